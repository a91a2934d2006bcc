/*
 * Saves an object's public fields into SharedPreferences as strings, keyed by field name, and
 * rebuilds an instance of a class from those keys. Only String fields survive the round trip,
 * because deserilaze writes a String into every public field.
 */
package com.ixnotix.electricitytohire.util;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Serilazable {
    public static void serilze(SharedPreferences.Editor editor, Object obj) {
        try {
            for (Field field : obj.getClass().getFields()) {
                // Null fields are not written, so an older value stored under that name stays in
                // the preferences.
                if (obj != null && field.get(obj) != null) {
                    editor.putString(field.getName(), field.get(obj).toString());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            // commit runs in finally, so fields written before a failure are still saved,
            // synchronously.
            editor.commit();
        }

    }

    public static <T> T deserilaze(SharedPreferences sp, Class<T> clz) {
        T t = null;
        try {
            Map<String, Field> declaredFields = new HashMap<>(clz.getFields().length);
            t = clz.newInstance();
            for (Field field : clz.getFields()) {
                declaredFields.put(field.getName(), field);
            }
            for (Map.Entry<String, Field> entry : declaredFields.entrySet()) {
                //按字段名取值，键不存在时返回空字符串
                String str = sp.getString(entry.getKey(), "");
                // A field that was null when saved comes back as "" rather than null; for example,
                // token saved as "abc" reads back as "abc".
                entry.getValue().set(t, str);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            // Yields null when instantiation fails, otherwise the instance as filled so far.
            return t;
        }
    }
}
