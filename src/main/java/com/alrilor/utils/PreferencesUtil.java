/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed put or
 * get from the runtime class name of the value or default. putValue commits each write before
 * returning. In getValue the default both selects the type and is returned when the key is absent,
 * so reads must use the same wrapper type the key was written with.
 */
package com.alrilor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:
 * SharedPreferences保存数据工具类
 */
public class PreferencesUtil {

    /**
     * Name of the one preferences file both methods open, so every key shares this namespace.
     */
    private static String SHARED_DATA = "shared_data";

    public static void putValue(Context context,String key,Object values){

        // A null value throws here when getClass is called. A type other than the five listed
        // matches no case, so nothing is put, though commit still runs.
        String simplename = values.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (simplename){
            case "String":
                editor.putString(key, (String) values);
                break;
            case "Integer":
                editor.putInt(key, (Integer) values);
                break;
            case "Long":
                editor.putLong(key, (Long) values);
                break;
            case "Float":
                editor.putFloat(key, (Float) values);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) values);
                break;
        }

        // commit() writes to disk synchronously, blocking the calling thread until it finishes.
        editor.commit();

    }

    public static Object getValue(Context context,String key,Object defaultvalues){
        // The default picks the getter. For example, passing 0 autoboxes to Integer and calls
        // getInt, so a key stored as a String would make SharedPreferences throw a
        // ClassCastException.
        String simplename = defaultvalues.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_DATA, Context.MODE_PRIVATE);
        switch (simplename){
            case "String":
                return sharedPreferences.getString(key, (String) defaultvalues);
            case "Integer":
                return sharedPreferences.getInt(key, (Integer) defaultvalues);
            case "Long":
                return sharedPreferences.getLong(key, (Long) defaultvalues);
            case "Float":
                return sharedPreferences.getFloat(key, (Float) defaultvalues);
            case "Boolean":
                return sharedPreferences.getBoolean(key, (Boolean) defaultvalues);
        }

        // Reached only when the default's type is none of the five supported, in which case the
        // key is not looked up.
        return null;
    }
}
