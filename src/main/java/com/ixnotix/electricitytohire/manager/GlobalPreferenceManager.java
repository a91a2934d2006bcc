/*
 * Binds once, at construction, to the default SharedPreferences of the given Context. Each edit()
 * call returns a new Editor, which must be applied or committed for changes to take effect.
 */
package com.ixnotix.electricitytohire.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 封装SharedPreferences 提供统一的Preference及Edit接口
 */
public class GlobalPreferenceManager {

    SharedPreferences sharedPreferences;
    public GlobalPreferenceManager(Context context){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences.Editor edit(){
        return sharedPreferences.edit();
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
}
