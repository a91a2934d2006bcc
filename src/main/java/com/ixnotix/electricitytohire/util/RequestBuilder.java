/*
 * Flattens an object's public fields, inherited ones included, into a map from field name to
 * current value. Null values are kept as null entries, and a null argument fails at getClass.
 */
package com.ixnotix.electricitytohire.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {
    public static HashMap<String, Object> request(Object request) {
        HashMap<String, Object> result = new HashMap<>();
        Map<String, Field> publicField = new HashMap<>();
        for (Field field : request.getClass().getFields()) {
            field.setAccessible(true);
            publicField.put(field.getName(), field);
            try {
                result.put(field.getName(), field.get(request));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            field.setAccessible(false);
        }
        return result;
    }
}
