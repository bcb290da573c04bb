/*
 * Starts a background push of the player's save data and supplies the Deflate-plus-Base64 string
 * codec that the push uses. NBSyncPushSave packs its arguments into an Intent for SyncPush and
 * starts it only when isServiceRunning finds no SyncPush instance already running. compress turns
 * text into a single-line Base64 string of zlib-format Deflate output, which SyncPush posts as
 * saveData. decompress reverses that and yields an empty string when the data can't be inflated.
 */
package com.calbetix.nbsync;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class NBSync {

    /**
     * Every argument travels as a string extra, and pack_name is taken from the context so that
     * the service can open that package's prefs file; a call made while a push is still running is
     * dropped, not queued.
     */
    public static void NBSyncPushSave(Context context, String player_id, String player_ss, String host, String host_ss, String app_name, String pref_name, String meta_post)
    {
        // Start the push service only if it isn't already running
        if(!isServiceRunning(context))
        {
            Intent serviceIntent = new Intent(context, SyncPush.class);

            serviceIntent.putExtra("player_id", player_id);
            serviceIntent.putExtra("player_ss", player_ss);
            serviceIntent.putExtra("host", host);
            serviceIntent.putExtra("host_ss", host_ss);
            serviceIntent.putExtra("app_name", app_name);
            serviceIntent.putExtra("pref_name", pref_name);
            serviceIntent.putExtra("pack_name", context.getPackageName());

            serviceIntent.putExtra("meta_post", meta_post);
            context.startService(serviceIntent);
        }
    }

    /**
     * Matching is by the literal class name, so renaming or moving SyncPush makes this return
     * false every time and allows duplicate starts; Integer.MAX_VALUE asks for every running
     * service.
     */
    private static boolean isServiceRunning(Context context){
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if ("com.calbetix.nbsync.SyncPush".equals(service.service.getClassName())){
                    return true;
                }
            }
            return false;
    }

    /**
     * Deflater's default mode writes a zlib header and checksum, and NO_WRAP keeps the Base64
     * output free of line breaks so it fits in one form field.
     */
    public static String compress(String text) throws IOException {

        byte[] input = text.getBytes();
        // Compress the bytes
        Deflater compresser = new Deflater();
        compresser.setInput(input);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        // finish() must come before the loop; without it deflate() waits for more input,
        // finished() never turns true and the loop never ends.
        compresser.finish();
        byte[] buf = new byte[1024];
        while (!compresser.finished()) {
            int count = compresser.deflate(buf);
            bos.write(buf, 0, count);
        }
        bos.close();
        byte[] output = bos.toByteArray();
        compresser.end();
        // Integer division floors the sizes, so anything under 1024 bytes logs as 0 Kb and 3000
        // bytes logs as 2 Kb.
        Log.d("NBSync", "Original: " + input.length/1024 + " Kb");
        Log.d("NBSync", "Compressed: " + output.length/1024 + " Kb");
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    /**
     * Corrupt or truncated deflate data yields an empty string, but malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static String decompress(String zipText) {
        byte[] compressedBytes = Base64.decode(zipText, Base64.NO_WRAP);
        String outputString = "";
        // Decompressor
        Inflater decompressor = new Inflater();
        try {
            decompressor.setInput(compressedBytes);
            // Create an expandable byte array to hold the decompressed data
            ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedBytes.length);
            // Decompress the data
            byte[] buf = new byte[1024];
            while (!decompressor.finished()) {
                int count = decompressor.inflate(buf);
                // A truncated stream makes inflate() return 0 while asking for more input that
                // will never arrive, so this check prevents an endless loop.
                if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary()))
                    throw new DataFormatException("Incomplete compressed data");
                bos.write(buf, 0, count);
            }
            bos.close();
            byte[] decompressedBytes = bos.toByteArray();

            Log.d("NBSync", "Original: " + compressedBytes.length);
            Log.d("NBSync", "Uncompressed: " + decompressedBytes.length);
            outputString = new String(decompressedBytes, 0, decompressedBytes.length, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (DataFormatException ex) {
            ex.printStackTrace();
        } finally {
            // end() frees the inflater's native buffers on every path, including the ones that
            // throw.
            decompressor.end();
        }
        return outputString;
    }
}
