/*
 * Builds an instance of a class from a React Native ReadableMap by copying each entry into the
 * public field of the same name. Every value is stored as its toString() text.
 */
package com.ixnotix.electricitytohire.util;

import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Parser,用于map转对象
 */
public class Parser {
    public static <T> T parse(ReadableMap map,Class<T> clz){
        if (map==null){
            throw new IllegalArgumentException("map must not null");
        }

        if (clz==null){
            throw new IllegalArgumentException("clz must not null");
        }

        T result = null;
        try {
            result = clz.newInstance();
            // Numbers from JavaScript arrive as Double, so 3 becomes "3.0".
            HashMap<String,Object> stringObjectHashMap = map.toHashMap();
            Map<String,Field> publicField = new HashMap<>();
            // getFields lists public fields only, inherited ones included, so private fields are
            // never filled.
            for (Field field:clz.getFields()){
                publicField.put(field.getName(),field);
            }

            for (Map.Entry<String,Object> entry : stringObjectHashMap.entrySet()){
                // Unmatched keys and null values are skipped, leaving those fields as the
                // no-argument constructor set them.
                if (publicField.containsKey(entry.getKey())){
                    if (entry.getValue()!=null){
                        publicField.get(entry.getKey()).set(result,entry.getValue().toString());
                    }
                }
            }

            return result;
        } catch (InstantiationException e) {
            //catch InstantiationException
            e.printStackTrace();
            throw e;
        } catch (IllegalAccessException e) {
            //catch IllegalAccessException
            e.printStackTrace();
            throw e;
        }finally {
            // Returning from finally means no exception reaches the caller. The caller gets null
            // if instantiation fails, or the partly filled object if a set fails.
            return result;
        }
    }
}
