/*
 * Runs each queued push on the IntentService worker thread, using extras produced by
 * NBSync.NBSyncPushSave. It reads one entry from the package's Unity player-prefs file, strips the
 * playerS and playerE fields, compresses the text with NBSync.compress and signs the request with
 * an MD5 over the identifiers, a random salt, the data and two shared secrets. The form is POSTed
 * to host/sync/push/app/player/salt/hash. A reply of "Saved" is accepted only if its hash "h"
 * matches one recomputed from the same salt, and then the returned id is stored as the save
 * version sent on the next push.
 */
package com.calbetix.nbsync;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPush extends IntentService {
    public SyncPush()
    {
        super("SyncPush");
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        pushSave(intent);
    }

    private void pushSave(Intent intent)
    {
        Log.d("NBSync", "Pushing");
        String player_id = intent.getStringExtra("player_id");
        String player_ss = intent.getStringExtra("player_ss");
        String host = intent.getStringExtra("host");
        String host_ss = intent.getStringExtra("host_ss");
        String app_name = intent.getStringExtra("app_name");
        String pref_name = intent.getStringExtra("pref_name");
        String pack_name = intent.getStringExtra("pack_name");
        String meta_post = intent.getStringExtra("meta_post");
        // Get the Unity PlayerPrefs
        SharedPreferences prefs =  getSharedPreferences(pack_name + ".v2.playerprefs", MODE_PRIVATE);

        // The version defaults to 0 before any successful push and changes only after a verified
        // "Saved" reply.
        Integer saveVersion = prefs.getInt("NBSync_" + pref_name + "_version", 0);

        String saveData = prefs.getString(pref_name,"");
        // The stored value is URL-encoded, so it must be decoded before the regexes can match its
        // JSON text.
        saveData = URLDecoder.decode(saveData);
        // The lazy .*? stops at the next quote, so {"a":1,"playerS":"x"} becomes {"a":1}; a field
        // with no preceding comma is not removed.
        saveData = saveData.replaceAll(",\"playerS\":\".*?\"", "");
        saveData = saveData.replaceAll(",\"playerE\":\".*?\"", "");
        saveData = saveData.replaceAll(",\"playerE\":null", "");
        Log.d("NBSync", saveData);
        try
        {
            // A compression failure ends the push silently and leaves the stored version
            // unchanged.
            saveData = NBSync.compress(saveData);
        } catch (IOException ex) {
            return;
        }

        // The salt's string form goes into both the hash and the URL path, and later into the
        // verification hash, so all three must use this same value.
        Double salt = new SecureRandom().nextDouble();
        try
        {
            // The parts are joined with no separator after the salt, so the server has to
            // concatenate them in exactly this order to reproduce the hash.
            String hash = computeMD5Hash(app_name + "/" + player_id + "/" + salt.toString() + saveData + player_ss + host_ss);
            // app_name and player_id are URI-encoded in the path but go raw into the hash.
            String url = host + "/sync/push/" + Uri.encode(app_name) + "/" + Uri.encode(player_id) + "/" + salt + "/" + hash;
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("saveData", saveData));
            params.add(new BasicNameValuePair("saveVersion", saveVersion.toString()));
            // meta_post is read as k=v&k=v; an item without exactly one '=' is skipped, so
            // "k=v&flag&x=a=b" adds only k=v.
            for (String metaItem : meta_post.split("&"))
            {
                if(!metaItem.isEmpty())
                {
                    String[] metaItemSplit = metaItem.split("=");
                    if(metaItemSplit.length == 2)
                    {
                        params.add(new BasicNameValuePair(metaItemSplit[0], metaItemSplit[1]));
                    }
                }
            }
            InputStream is = null;
            String outPut = "";
            try{
                HttpParams httpParameters = new BasicHttpParams();
                // The connect timeout is 10 s and the read timeout is 20 s.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 20000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }catch(ClientProtocolException e){
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }
            // Any transport failure leaves is null and ends the push with no retry.
            if(is == null) return;
            try{
                // Lines are joined without newlines, which leaves a JSON reply intact.
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                is.close();
                outPut = sb.toString();
            }catch(Exception e){
                Log.e("NBSync", "Error converting result " + e.toString());
            }
            //parse json data
            JSONObject json;
            try{
                json = new JSONObject(outPut);
            }catch(JSONException e){
                Log.e("NBSync", "Error parsing data " + e.toString());
                return;
            }
            // Only the exact value "Saved" counts as success; any other reply without "error" is
            // ignored.
            if(json.has("success") && json.getString("success").equals("Saved"))
            {
                String h = json.getString("h");
                String save_id = json.getString("id");
                // Verify the server response hash
                String verify_md5 = computeMD5Hash(player_id + salt + save_id + player_ss + host_ss);
                if(h.equals(verify_md5))
                {
                    // Update the save version for next sync
                    SharedPreferences.Editor prefEdit = prefs.edit();
                    // The id must parse as an int; NumberFormatException is not caught in this
                    // method.
                    prefEdit.putInt("NBSync_" + pref_name + "_version", Integer.parseInt(save_id));
                    // The timestamp is whole seconds since the epoch and is stored as a float.
                    prefEdit.putFloat("NBSyncLastPush", System.currentTimeMillis()/1000);

                    prefEdit.commit();
                    Log.d("NBSync", "Sync push success version: " + save_id);
                }
                else
                {
                    Log.d("NBSync", "Sync push responsed verifcation failed");
                }
            }
            else if(json.has("error"))
            {
                Log.e("NBSync", "Sync push error: " + json.getString("error"));
            }
        }
        catch( NoSuchAlgorithmException e )
        {
            Log.e("NBSync", "NBSync Push Error");
        }
        catch( JSONException e )
        {
            Log.e("NBSync", "NBSync Push Error");
        }
    }

    /**
     * Returns 32 lowercase hex characters, two for each digest byte, padded so that byte 0x0a
     * becomes "0a".
     */
    public String computeMD5Hash(String text) throws NoSuchAlgorithmException
    {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(text.getBytes());
        byte messageDigest[] = digest.digest();
        StringBuffer MD5Hash = new StringBuffer();

        for (int i = 0; i < messageDigest.length; i++) {
            // Masking with 0xFF stops sign extension, so the byte -1 becomes "ff" rather than
            // "ffffffff".
            String h = Integer.toHexString(0xFF & messageDigest[i]);
            while (h.length() < 2)
                h = "0" + h;
            MD5Hash.append(h);
        }
        return MD5Hash.toString();
    }
}
