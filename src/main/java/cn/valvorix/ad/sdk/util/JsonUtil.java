/*
 * Maps JSON objects to plain Java objects and back by reflection, and offers getters that read
 * single keys without throwing. parseObject creates an instance through its no-argument
 * constructor and fills fields by their declared type, recursing into JSONConvertable fields.
 * toJson walks the object's fields the other way and recurses into JSONConvertable values and
 * collection elements. JSON keys come from a JSONProperty annotation when present, otherwise from
 * the Java field name. Failures in one field are logged and skipped, so both directions return
 * partial results instead of throwing.
 */
package cn.valvorix.ad.sdk.util;

import android.text.TextUtils;

import cn.valvorix.ad.sdk.JSONConvertable;
import cn.valvorix.ad.sdk.JSONProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Only fields declared on clazz itself are visited, because getDeclaredFields leaves out
     * superclass fields. clazz needs an accessible no-argument constructor, or newInstance throws
     * out of this method before any field is read.
     */
    public static <T> T parseObject(JSONObject json, Class<T> clazz) throws Exception {
        T ret = clazz.newInstance();
        Field[] fields = clazz.getDeclaredFields();
        for (Field f : fields) {
            String propKey = null;
            try {
                if (f.isAnnotationPresent(JSONProperty.class) ) {
                    JSONProperty jsonProp = f.getAnnotation(JSONProperty.class);
                    propKey = jsonProp.value();
                }
                // An annotation with an empty value falls back to the field name, so
                // @JSONProperty("") behaves like no annotation.
                if (TextUtils.isEmpty(propKey)) {
                    propKey = f.getName();
                }
                // Keys absent from the JSON leave the field at whatever value the constructor gave
                // it.
                if (json.has(propKey) && json.get(propKey) != null) {
                    Class<?> type = f.getType();
                    if (type.equals(String.class)) {
                        ClassFieldChecker.setFieldValue(ret, f.getName(), json.getString(propKey));
                    } else if (type.equals(String[].class)) {
                        // getStringArray returns null when the value is not an array, and that
                        // null is then written to the field.
                        ClassFieldChecker.setFieldValue(ret, f.getName(), getStringArray(propKey, json));
                    } else if ((type.equals(int.class)) || (type.equals(Integer.class))) {
                        ClassFieldChecker.setFieldValue(ret, f.getName(), json.getInt(propKey));
                    } else if ((type.equals(float.class)) || type.equals(Float.class)) {
                        // JSON numbers are read as double and narrowed, so 0.1 stored in a float
                        // field becomes the nearest float.
                        ClassFieldChecker.setFieldValue(ret, f.getName(), (float) json.getDouble(propKey));
                    } else if ((type.equals(double.class)) || type.equals(Double.class)) {
                        ClassFieldChecker.setFieldValue(ret, f.getName(), json.getDouble(propKey));
                    } else if ((type.equals(boolean.class)) || (type.equals(Boolean.class))) {
                        ClassFieldChecker.setFieldValue(ret, f.getName(), json.getBoolean(propKey));
                    } else if ((type.equals(long.class)) || (type.equals(Long.class))) {
                        ClassFieldChecker.setFieldValue(ret, f.getName(), json.getLong(propKey));
                    } else if (Map.class.isAssignableFrom(type)) {
                        // Map fields are filled as Map<String,String>: each value is read with
                        // getString, so a nested number 3 is stored as text.
                        Map<String, String> map = new HashMap<>();
                        JSONObject mapJson = json.getJSONObject(propKey);
                        JSONArray names = mapJson.names();
                        for (int i = 0; i < names.length(); i++) {
                            String key = names.getString(i);
                            map.put(key, mapJson.getString(key));
                        }
                        ClassFieldChecker.setFieldValue(ret, f.getName(), map);
                    } else if (JSONConvertable.class.isAssignableFrom(type)) {
                        // Recursion uses the field's declared type, so that type must itself have
                        // a no-argument constructor.
                        ClassFieldChecker.setFieldValue(ret, f.getName(), parseObject(json.getJSONObject(propKey), type));
                    } else {
                        // Fields of unmapped types, such as lists or int arrays, are left
                        // untouched here even though toJson can write them.
                        Logger.debug("parse from json py type not mapped..." + clazz.getName());
                    }
                }
            } catch (Exception err) {
                // Only the field name is logged, and parsing continues with the next field.
                Logger.error("", f.getName());
            }
        }
        return ret;
    }

    /**
     * The field list comes from ClassFieldChecker.getNonStaticFields rather than from
     * getDeclaredFields as in parseObject. Null field values are skipped entirely, so the output
     * has no key for them rather than a JSON null.
     */
    public static JSONObject toJson(Object obj) {
        Class clazz = obj.getClass();
        JSONObject json = new JSONObject();
        List<Field> fields = ClassFieldChecker.getNonStaticFields(clazz);
        for (Field f : fields) {
            Object value = ClassFieldChecker.getFieldValue(obj, f);
            String jsonKey;
            if (f.isAnnotationPresent(JSONProperty.class)) {
                 // The annotation value is used here even when it is empty, whereas parseObject
                 // falls back to the field name.
                 jsonKey = f.getAnnotation(JSONProperty.class).value();
            } else {
                jsonKey = f.getName();
            }
            if (value != null) {
                Class<?> type = f.getType();
                try {
                    // This check comes before the type tests, so any value implementing
                    // JSONConvertable is written through its own toJSON regardless of the field's
                    // declared type.
                    if (value instanceof JSONConvertable) {
                        JSONConvertable converable = (JSONConvertable) value;
                        json.put(jsonKey, converable.toJSON());
                    } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
                        json.put(jsonKey, ((Boolean) value).booleanValue());
                    } else if (type.equals(double.class) || type.equals(Double.class)) {
                        json.put(jsonKey, ((Double) value).doubleValue());
                    } else if (type.equals(float.class) || type.equals(Float.class)) {
                        json.put(jsonKey, ((Float) value).floatValue());
                    } else if (type.equals(String.class)) {
                        json.put(jsonKey, value);
                    } else if ((type.equals(long.class)) || (type.equals(Long.class))) {
                        json.put(jsonKey, ((Long) value).longValue());
                    } else if ((type.equals(int.class)) || (type.equals(Integer.class))) {
                        json.put(jsonKey, ((Integer) value).intValue());
                    } else if (value instanceof Map) {
                        JSONObject mapJson = new JSONObject();
                        Map<String, Object> map = (Map<String, Object>) value;
                        for (Map.Entry<String, Object> e : map.entrySet()) {
                            // Map values are put as they are, without the recursive conversion
                            // applied to collection elements.
                            mapJson.put(e.getKey(), e.getValue());
                        }
                        json.put(jsonKey, mapJson);
                    } else if (value instanceof Collection) {
                        Collection<?> values = (Collection<?>) value;
                        JSONArray array = new JSONArray();
                        for (Object v : values) {
                            // Strings, numbers and booleans go in directly, and any other element
                            // is converted by a recursive toJson, so a list of beans becomes an
                            // array of objects.
                            array.put(v instanceof String || v instanceof Number || v instanceof Boolean ? v : toJson(v));
                        }
                        json.put(jsonKey, array);
                    } else if (type.equals(String[].class)) {
                        JSONArray array = new JSONArray();
                        for (String v : (String[]) value) {
                            array.put(v);
                        }
                        json.put(jsonKey, array);
                    } else if (type.equals(int[].class)) {
                        JSONArray array = new JSONArray();
                        for (int v : (int[]) value) {
                            array.put(v);
                        }
                        json.put(jsonKey, array);
                    } else if (type.equals(float[].class)) {
                        JSONArray array = new JSONArray();
                        for (float v : (float[]) value) {
                            array.put(v);
                        }
                        json.put(jsonKey, array);
                    } else if (type.equals(double[].class)) {
                        JSONArray array = new JSONArray();
                        for (double v : (double[]) value) {
                            array.put(v);
                        }
                        json.put(jsonKey, array);
                    } else {
                        // Unhandled types, such as long[] or nested arrays, are dropped with only
                        // a debug log.
                        Logger.debug("json parse %s ignored", jsonKey);
                    }
                } catch (Exception e) {
                    // The failing field is logged and left out, and the remaining fields are still
                    // written.
                    SdkUtils.logException(e, 100);
                }
            }
        }
        return json;
    }

    /**
     * These getters return a default when the key is absent or its value cannot be converted: 0
     * for numbers, null for strings, objects and arrays. Only the conversion failure is logged.
     */
    public static int getInt(String key, JSONObject json) {
        int val = 0;
        if(json.has(key)) {
            try {
                val = json.getInt(key);
            } catch (Exception e) {
                SdkUtils.logException(e, 100);
            }
        }
        return val;
    }

    public static String getString(String key, JSONObject json) {
        String val = null;
        if (json.has(key)) {
            try {
                val = json.getString(key);
            } catch (JSONException e) {
                SdkUtils.logException(e, 100);
            }
        }
        return val;
    }

    public static double getDouble(String key, JSONObject json) {
        double val = 0.0D;
        if (json.has(key)) {
            try {
                val = json.getDouble(key);
            } catch (JSONException e) {
                SdkUtils.logException(e, 100);
            }
        }
        return val;
    }

    public static float getFloat(String key, JSONObject json) {
        float val = 0.0F;
        if (json.has(key)) {
            try {
                // Read as double and then narrowed, the same way parseObject handles float fields.
                val = (float)json.getDouble(key);
            } catch (JSONException e) {
                SdkUtils.logException(e, 100);
            }
        }
        return val;
    }

    public static JSONObject getJSONObject(String key, JSONObject json) {
        JSONObject val = null;
        if (json.has(key)) {
            try {
                val = json.getJSONObject(key);
            } catch (JSONException e) {
                SdkUtils.logException(e, 100);
            }
        }
        return val;
    }

    public static JSONArray getJSONArray(String key, JSONObject json) {
        JSONArray val = null;
        if (json.has(key)) {
            try {
                val = json.getJSONArray(key);
            } catch (JSONException e) {
                SdkUtils.logException(e, 100);
            }
        }
        return val;
    }

    public static int[] getIntArray(String key, JSONObject json) {
        int[] val = null;
        if (json.has(key)) {
            try {
                JSONArray jsonArray = json.getJSONArray(key);
                // toIntArray turns an element that is not an int into an empty array rather than a
                // partial one.
                val = toIntArray(jsonArray);
            } catch (Exception e) {
                SdkUtils.logException(e, 100);
            }
        }
        return val;
    }

    public static String[] getStringArray(String key, JSONObject json) {
        String[] val = null;
        if (json.has(key)) {
            try {
                JSONArray jsonArray = json.getJSONArray(key);
                val = toStringArray(jsonArray);
            } catch (Exception e) {
                SdkUtils.logException(e, 100);
            }
        }
        return val;
    }

    /**
     * A missing key gives an empty list, but a present and empty array gives null, so callers must
     * handle both. If an element fails to parse, the exception is logged and the elements parsed
     * before it are returned.
     */
    public static <T> List<T> getList(String key, JSONObject json, Class<T> clazz) {
        List<T> result = new ArrayList();
        try {
            if (json.has(key)) {
                JSONArray array = json.getJSONArray(key);
                if ((array == null) || (array.length() == 0)) {
                    return null;
                }
                for (int i = 0; i < array.length(); i++) {
                    result.add(parseObject(array.getJSONObject(i), clazz));
                }
            }
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
        return result;
    }

    public static int[] toIntArray(JSONArray jsonArray) {
        int[] ret = null;
        if (jsonArray == null) {
            ret = null;
        } else {
            // The array is sized first and replaced by an empty array on any element error, so the
            // result is either complete or empty. For example, [1, "x", 3] gives int[0].
            ret = new int[jsonArray.length()];
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ret[i] = jsonArray.getInt(i);
                }
            } catch (JSONException e) {
                SdkUtils.logException(e, 100);
                ret = new int[0];
            }
        }
        return ret;
    }

    public static String[] toStringArray(JSONArray jsonArray) {
        String[] ret = null;
        if (jsonArray == null) {
            ret = null;
        } else {
            // Follows the same all-or-nothing rule as toIntArray: one failing element yields
            // String[0].
            ret = new String[jsonArray.length()];
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ret[i] = jsonArray.getString(i);
                }
            } catch (JSONException e) {
                SdkUtils.logException(e, 100);
                ret = new String[0];
            }
        }
        return ret;
    }

}
