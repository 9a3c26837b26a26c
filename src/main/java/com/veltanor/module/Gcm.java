/*
 * ConnectGCM returns at once. It reads the stored id on the caller's thread and, only when that is
 * empty, starts a plain thread that registers and commits the id. There is no result or callback,
 * so code that needs the id must read the preferences later.
 */
package com.veltanor.module;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/** Registers the device for push once and keeps the id in the m2comm preferences. */
public class Gcm {
    public static final String PROPERTY_REG_ID = "registration_id";
    static final String SENDER_ID = "oldassessment";

    Activity activity;

    public Gcm(Activity activity) {
        this.activity = activity;
    }

    public void ConnectGCM() {
        final SharedPreferences prefs = activity.getSharedPreferences("m2comm", Activity.MODE_PRIVATE);
        // The empty-string default makes a missing id and an empty id both count as unregistered.
        if (!prefs.getString(PROPERTY_REG_ID, "").isEmpty())
            return;
        new Thread() {
            @Override
            public void run() {
                try {
                    String regId = GoogleCloudMessaging.getInstance(activity).register(SENDER_ID);
                    // commit writes synchronously on the worker thread. On an IOException nothing
                    // is stored, so the next call registers again.
                    prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
