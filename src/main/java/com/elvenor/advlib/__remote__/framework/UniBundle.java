/*
 * Keeps string values by key in the app's private SharedPreferences file SP_NAME, looking the
 * application up through ICliUtils.ContextUtil on every call.
 */
package com.elvenor.advlib.__remote__.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/**
 * Values kept across restarts, in one SharedPreferences file of the app.
 */
public class UniBundle {
    private static final String SP_NAME = "uni_bundle";

    private static SharedPreferences getSharedPreferences() {
        return ICliUtils.ContextUtil.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // commit writes before it returns, so a read right after sees the value; its boolean
        // result is dropped.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }
}
