/*
 * Creates the object by its public no-arg constructor, then, for each non-static field from the
 * class up through its superclasses, converts the JSON value of that name with toValue. toValue
 * recurses for nested Json DomainObjects and typed Lists; toArrayList applies toObject to each
 * array element.
 */
package com.cd.GovermentApp.support.core.net.json;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills domain objects from JSON: each key goes to the field of the same name, in the class or a
 * superclass. Where a subclass redeclares a field, the subclass's field is set (its getters read
 * it). Keys without a field, null values and values that do not fit the field are skipped.
 */
public class JSONParser {

    public static <T extends DomainObject> T toObject(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        T object;
        try {
            // getConstructor finds only public constructors, so a private or argument-taking one
            // ends here.
            object = clazz.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-arg constructor", e);
        }
        Set<String> done = new HashSet<String>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                // done.add runs before isNull, so a subclass field with a missing key still hides
                // the superclass field of that name; a static field reserves no name.
                if (Modifier.isStatic(field.getModifiers()) || !done.add(name) || json.isNull(name)) {
                    continue;
                }
                // Any failure converting or setting, such as "abc" for an int, skips only this
                // field.
                try {
                    Object value = toValue(json.get(name), field.getType(), field.getGenericType());
                    if (value != null) {
                        field.setAccessible(true);
                        field.set(object, value);
                    }
                } catch (Exception e) {
                    // 类型不符的值跳过
                }
            }
        }
        return object;
    }

    public static <T extends DomainObject> ArrayList<T> toArrayList(JSONArray array, Class<T> clazz) {
        if (array == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            // A non-object element gives null from optJSONObject and then from toObject, so the
            // list keeps the array's length.
            list.add(toObject(array.optJSONObject(i), clazz));
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toValue(Object raw, Class<?> type, Type genericType) throws Exception {
        // Catches JSONObject.NULL inside arrays, which toObject's isNull check never sees.
        if (raw == null || raw == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return raw.toString();
        }
        if (type == int.class || type == Integer.class) {
            // A number is truncated, 3.9 gives 3; a string is trimmed and parsed, so " 7 " gives 7
            // but "7.0" throws.
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.valueOf(raw.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : Long.valueOf(raw.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.valueOf(raw.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only "true" in any case gives true, so 1 or "yes" give false.
            return raw instanceof Boolean ? raw : Boolean.valueOf(raw.toString());
        }
        if (Json.class.isAssignableFrom(type) && DomainObject.class.isAssignableFrom(type)) {
            return toObject((JSONObject) raw, (Class<? extends DomainObject>) type);
        }
        // Only Lists with a declared element class are filled; a wildcard or nested generic gives
        // null.
        if (List.class.isAssignableFrom(type) && genericType instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            if (!(elementType instanceof Class)) {
                return null;
            }
            JSONArray array = (JSONArray) raw;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                // One element that fails to convert throws, and the whole field is skipped.
                list.add(toValue(array.get(i), (Class<?>) elementType, elementType));
            }
            return list;
        }
        return null;
    }
}
