package com.bumptech.glide.manager;

import android.view.WindowManager;

import app.bridge2.JsBridge;

/** Sets or clears the window's secure flag (setSecurity). */
public final class p_2 implements Runnable {
    public final JsBridge bridge;
    public final boolean mode;
    public final int kind;

    public p_2(JsBridge bridge, boolean mode, int kind) {
        this.bridge = bridge;
        this.mode = mode;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (mode) bridge.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        else bridge.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
