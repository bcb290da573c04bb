package com.calbetix.nbsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SyncPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SyncServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, which push reads back through server.port().
        server = new SyncServer("PLAYER_SECRET", "HOST_SECRET").start(0);
        // Unity keeps PlayerPrefs strings URL-encoded
        prefs = app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        // The first test expects the uploaded copy to lack playerS and playerE and to keep the
        // other fields in order.
        prefs.edit().putString("save", URLEncoder.encode("{\"coins\":120,\"playerS\":\"s1\",\"playerE\":null,\"name\":\"Zoë\"}", "UTF-8")).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int push(String playerSecret) {
        NBSync.NBSyncPushSave(app, "player1", playerSecret, "http://127.0.0.1:" + server.port(), "HOST_SECRET", "mygame", "save", "level=3&mode=hard");
        // handleIntent runs the service's work on this thread, so the push has finished before the
        // version is read.
        Robolectric.buildIntentService(SyncPush.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // A save that was never pushed successfully reads as the default 0.
        return prefs.getInt("NBSync_save_version", 0);
    }

    @Test
    public void savedPushStoresTheServersIdAsTheNextVersion() {
        assertEquals(1, push("PLAYER_SECRET"));
        assertTrue(prefs.contains("NBSyncLastPush"));
        // The second push sends version 1, and the server answers with id 2 because its list now
        // holds two saves.
        assertEquals(2, push("PLAYER_SECRET"));

        List<Map<String, String>> saves = server.saves("mygame", "player1");
        assertEquals("{\"coins\":120,\"name\":\"Zoë\"}", NBSync.decompress(saves.get(0).get("saveData")));
        // Each push sends the version stored before it: 0 first, then 1.
        assertEquals("0", saves.get(0).get("saveVersion"));
        // The meta_post string "level=3&mode=hard" arrives as separate form fields beside
        // saveData.
        assertEquals("3", saves.get(0).get("level"));
        assertEquals("hard", saves.get(0).get("mode"));
        assertEquals("1", saves.get(1).get("saveVersion"));
    }

    @Test
    public void wrongSecretLeavesTheVersion() {
        assertEquals(0, push("WRONG_SECRET"));
        assertTrue(server.saves("mygame", "player1").isEmpty());
    }

    @Test
    public void unreachableHostLeavesTheVersion() {
        // With the server stopped, the connection fails and the stored version stays 0.
        server.stop();
        assertEquals(0, push("PLAYER_SECRET"));
    }
}
