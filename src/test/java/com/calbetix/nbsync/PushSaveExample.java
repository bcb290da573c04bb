package com.calbetix.nbsync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the game's part of a push, with Robolectric as Android: stores the save in PlayerPrefs as
 * Unity does, calls NBSyncPushSave, runs the service that it started and prints the stored version.
 * Run against a sync server (or its stand-in in stubs/) with
 * mvn -q test -Dtest=PushSaveExample -Drobolectric.logging=stdout [-Dsave=... -Dhost=... ...]
 */
@RunWith(RobolectricTestRunner.class)
public class PushSaveExample {
    @Test
    public void pushSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String prefName = System.getProperty("pref_name", "save");
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        prefs.edit().putString(prefName, URLEncoder.encode(System.getProperty("save", "{\"coins\":120,\"playerS\":\"s1\"}"), "UTF-8")).commit();

        NBSync.NBSyncPushSave(app, System.getProperty("player_id", "player1"), System.getProperty("player_ss", "PLAYER_SECRET"),
                System.getProperty("host", "http://127.0.0.1:8080"), System.getProperty("host_ss", "HOST_SECRET"),
                System.getProperty("app_name", "mygame"), prefName, System.getProperty("meta_post", "level=3"));
        Robolectric.buildIntentService(SyncPush.class, shadowOf(app).getNextStartedService()).create().handleIntent();

        System.out.println("NBSync_" + prefName + "_version = " + prefs.getInt("NBSync_" + prefName + "_version", 0));
    }
}
