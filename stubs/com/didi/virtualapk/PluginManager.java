/*
 * Stand-in for the VirtualAPK plug-in framework, which no package registry serves.
 * It only lets CalculatorApplication start: the app loads no plug-in.
 */
package com.didi.virtualapk;

import android.content.Context;

public class PluginManager {

    private static PluginManager instance;

    public static synchronized PluginManager getInstance(Context base) {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void init() {
    }
}
