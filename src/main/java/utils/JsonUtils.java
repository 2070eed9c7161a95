package utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills beans from JSON: each instance field (its own and its superclasses') takes the value of
 * the key of the same name. A missing or null key leaves the field as it is; a number sent as a
 * string, or a string sent for a number, is converted.
 */
public class JsonUtils {

    /**
     * An empty array gives an empty list. Any element that is not an object throws.
     */
    public static <T> List<T> parseList(JSONArray array, Class<T> type) throws JSONException {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseObject(array.getJSONObject(i), type));
        }
        return list;
    }

    public static <T> T parseObject(JSONObject object, Class<T> type) throws JSONException {
        try {
            // This needs an accessible no-argument constructor. If there is none, the failure
            // comes back as a JSONException naming the class.
            T bean = type.newInstance();
            // Walks up to, but not including, Object, so inherited fields are filled as well.
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String key = field.getName();
                    // Static fields, and keys that are absent or JSON null, are skipped, so the
                    // field keeps its initial value.
                    if (Modifier.isStatic(field.getModifiers()) || object.isNull(key)) continue;
                    field.setAccessible(true);
                    Class<?> t = field.getType();
                    // Fields of any other type (boxed numbers, lists, nested beans) stay unset. A
                    // value that cannot be converted throws.
                    if (t == String.class) field.set(bean, object.getString(key));
                    else if (t == int.class) field.setInt(bean, object.getInt(key));
                    else if (t == long.class) field.setLong(bean, object.getLong(key));
                    else if (t == double.class) field.setDouble(bean, object.getDouble(key));
                    else if (t == boolean.class) field.setBoolean(bean, object.getBoolean(key));
                }
            }
            return bean;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new JSONException(type.getName() + ": " + e);
        }
    }

    public static int getInt(JSONObject object, String key) throws JSONException {
        return object.getInt(key);
    }

    public static String getString(JSONObject object, String key) throws JSONException {
        return object.getString(key);
    }
}
