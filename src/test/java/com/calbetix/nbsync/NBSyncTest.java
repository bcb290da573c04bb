/*
 * Checks in Robolectric that NBSyncPushSave passes its arguments to SyncPush as intent extras and
 * starts nothing while the ActivityManager lists SyncPush as running. It also checks that compress
 * and decompress round-trip UTF-8 text, and that decompress gives empty text for bad or cut-off
 * input.
 */
package com.calbetix.nbsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NBSyncTest {
    /**
     * Robolectric's application, whose shadow records each service started through it so the tests
     * can read the intents back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void pushSave() {
        NBSync.NBSyncPushSave(app, "player1", "PLAYER_SECRET", "http://127.0.0.1:8080", "HOST_SECRET", "mygame", "save", "level=3");
    }

    @Test
    public void pushSaveStartsSyncPushWithTheGamesArguments() {
        pushSave();
        // Takes the intent that NBSyncPushSave gave to startService; it is null when no service
        // was started.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SyncPush.class.getName(), intent.getComponent().getClassName());
        assertEquals("player1", intent.getStringExtra("player_id"));
        assertEquals("PLAYER_SECRET", intent.getStringExtra("player_ss"));
        assertEquals("http://127.0.0.1:8080", intent.getStringExtra("host"));
        assertEquals("HOST_SECRET", intent.getStringExtra("host_ss"));
        assertEquals("mygame", intent.getStringExtra("app_name"));
        assertEquals("save", intent.getStringExtra("pref_name"));
        // pack_name is not a parameter of NBSyncPushSave; it comes from the context's own package
        // name.
        assertEquals(app.getPackageName(), intent.getStringExtra("pack_name"));
        assertEquals("level=3", intent.getStringExtra("meta_post"));
    }

    @Test
    public void pushSaveStartsNothingWhileSyncPushRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SyncPush.class);
        // Makes the shadow ActivityManager report SyncPush among the running services, which is
        // the case NBSyncPushSave must skip.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        pushSave();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void compressRoundTripsUtf8Text() throws IOException {
        // The accented and CJK characters need multi-byte UTF-8, so a wrong charset on either side
        // would break the round trip.
        String text = "{\"name\":\"Zoë\",\"city\":\"東京\",\"coins\":120}";
        String zipped = NBSync.compress(text);
        assertNotEquals(text, zipped);
        assertEquals(text, NBSync.decompress(zipped));
    }

    @Test
    public void decompressOfNoDeflateOrTruncatedDataGivesEmptyText() throws Exception {
        assertEquals("", NBSync.decompress(Base64.encodeToString("not deflate".getBytes(), Base64.NO_WRAP)));
        // compress gives Base64 text with no line wraps, so it is decoded the same way to reach
        // the raw bytes.
        byte[] zipped = Base64.decode(NBSync.compress("{\"coins\":120}"), Base64.NO_WRAP);
        // Cutting off the last four bytes leaves input that stops before its end.
        String truncated = Base64.encodeToString(Arrays.copyOf(zipped, zipped.length - 4), Base64.NO_WRAP);
        // On a thread of its own, so that a decompress that never ends fails the test instead of hanging it
        FutureTask<String> decompress = new FutureTask<>(() -> NBSync.decompress(truncated));
        Thread thread = new Thread(decompress);
        // As a daemon, a thread still stuck after the timeout does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        // get throws TimeoutException after ten seconds, which fails the test.
        assertEquals("", decompress.get(10, TimeUnit.SECONDS));
    }
}
