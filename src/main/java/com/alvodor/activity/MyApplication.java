package com.alvodor.activity;

import android.app.Application;

import com.b.g_2;
import com.b.h;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity or adapter is created.
        g_2.a(this, h.f().a(true).a());
    }
}
