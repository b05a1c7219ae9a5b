/*
 * Wraps one private SharedPreferences file, named by PREF_NAME unless a prefName is given, and
 * defines the key names used with it. Setters use apply, which returns at once and saves in the
 * background. deletePreference uses commit and returns whether the clearing was saved.
 */
package com.symerix.bobaebanjum.utils

import android.content.Context

class PreferencesUtil {
    companion object {
        const val PREF_NAME = "WMPO_PLUS"
        const val TOKEN = "TOKEN"
        const val UUID = "UUID"
        const val USER_AGENT = "USER_AGENT"
        const val PERMISSION_DIALOG = "PERMISSION_DIALOG"
        const val SPLASH_PATH = "SPLASH_PATH"
        const val PUSH_EVENT = "PUSH_EVENT"

        @JvmStatic
        fun setPreferenceString(context: Context, key: String, value: String, prefName: String = PREF_NAME) {
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }

        @JvmStatic
        fun setPreferenceInt(context: Context, key: String, value: Int, prefName: String = PREF_NAME) {
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
        }

        @JvmStatic
        fun getPreferenceString(context: Context, key: String, prefName: String = PREF_NAME): String =
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "") ?: ""

        @JvmStatic
        fun getPreferenceInt(context: Context, key: String, prefName: String = PREF_NAME): Int =
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, 0)

        @JvmStatic
        fun deletePreference(context: Context, prefName: String = PREF_NAME): Boolean =
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit()
    }
}
