/*
 * Keeps the session fields the login screen saves, as strings in the app's SharedPreferences; a key
 * never saved reads as "".
 */
package com.zenvetec.shreerinkuwsw.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareprefManager {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("shreerinku", Context.MODE_PRIVATE);
    }

    public static String getExamData(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void setExamData(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }
}
