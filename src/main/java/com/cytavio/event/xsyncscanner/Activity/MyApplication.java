/*
 * Initializes Realm once at process start, before any activity can use it.
 */
package com.cytavio.event.xsyncscanner.Activity;

import android.app.Application;

import io.realm.Realm;

public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        // initialize the Realm library
        Realm.init(this);
    }
}
