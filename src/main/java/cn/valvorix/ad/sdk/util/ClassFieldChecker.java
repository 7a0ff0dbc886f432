/*
 * Reflection helpers that collect fields across a class and its superclasses, read or write field
 * values, follow dotted field paths, find methods and derive JavaBean-style getter and setter
 * names. Reads go through readFieldValue: getFieldValue and getNestedFieldValue use its raw mode,
 * and its getter mode relies on getGetterName and toGetterName to pick the method. Most failures
 * are logged and become null or false rather than thrown, so callers can't tell a missing field
 * from one holding null.
 */
package cn.valvorix.ad.sdk.util;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ClassFieldChecker {

    /**
     * Gathers annotated fields of any visibility from this class, then recursively from each
     * superclass until the next one is Object, so subclass fields come before inherited ones.
     */
    public static List<Field> collectAnnotatedFields(Class<?> cc, Class<? extends Annotation> key) {
        List<Field> vals = new ArrayList<>();

        for (Field f : cc.getDeclaredFields()) {
            if (f.isAnnotationPresent(key)) {
                vals.add(f);
            }
        }

        if (cc.getSuperclass() != Object.class) {
            vals.addAll(collectAnnotatedFields(cc.getSuperclass(), key));
        }

        return vals;
    }

    /**
     * Builds the same list, in the same order, as collectAnnotatedFields.
     */
    public static List<Field> getAnnotatedFieldsInHierarchy(Class<?> cc, Class<? extends Annotation> key) {
        List<Field> fields = new ArrayList<>();

        for (Field f : cc.getDeclaredFields()) {
            if (f.isAnnotationPresent(key)) {
                fields.add(f);
            }
        }

        if (cc.getSuperclass() != Object.class) {
            fields.addAll(getAnnotatedFieldsInHierarchy(cc.getSuperclass(), key));
        }

        return fields;
    }

    /**
     * Collects instance fields of any visibility up the superclass chain, subclass first; static
     * fields are skipped at every level.
     */
    public static List<Field> getNonStaticFields(Class<?> cc) {
        List<Field> fields = new ArrayList<>();

        for (Field f : cc.getDeclaredFields()) {
            if (!isStaticModifier(f.getModifiers())) {
                fields.add(f);
            }
        }

        if (cc.getSuperclass() != Object.class) {
            fields.addAll(getNonStaticFields(cc.getSuperclass()));
        }

        return fields;
    }

    /**
     * Walks a path such as "config.size" by reading o.config and then its size field; empty
     * segments from ".a" or "a..b" are skipped, so an empty path returns o itself.
     * getDeclaredField on the runtime class misses inherited fields, and any failure is logged and
     * ends the walk with null.
     */
    public static Object getNestedFieldValue(Object o, String name) {
        Object value = o;

        String[] segments = name.split("\\.");
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];

            if (TextUtils.isEmpty(segment)) {
                continue;
            }

            try {
                // each path segment is looked up on the value reached so far
                Field field = value.getClass().getDeclaredField(segment);
                value = getFieldValue(value, field);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                value = null;
            }

            if (value == null) {
                break;
            }
        }

        return value;
    }

    public static boolean isStaticMethod(Method method) {
        return isStaticModifier(method.getModifiers());
    }

    public static boolean isStaticModifier(int mods) {
        return Modifier.isStatic(mods);
    }

    /**
     * getField finds public fields only, inherited ones included, and throws instead of returning
     * null, so true means a public field of this name exists, static or not; a missing class or
     * field prints the trace and gives false.
     */
    public static Boolean hasStaticField(String className, String fieldName) {
        try {
            Class<?> cls = Class.forName(className);
            if (cls != null) {
                return cls.getField(fieldName) != null;
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * With isRaw the field is made accessible and read directly; otherwise the public getter named
     * by getGetterName is looked up on o's runtime class and invoked, and every failure logs and
     * returns null.
     */
    public static Object readFieldValue(Object o, Field field, boolean isRaw) {
        // Check parameters
        if (o == null || field == null) {
            return null;
        }

        if (isRaw) {
            try {
                field.setAccessible(true);
                return field.get(o);
            } catch (IllegalArgumentException ex) {
                Logger.error(ex.getMessage());
                return null;
            } catch (IllegalAccessException ex) {
                Logger.error(ex.getMessage());
                return null;
            } catch (SecurityException ex) {
                Logger.error(ex.getMessage());
                return null;
            }
        }

        // Read the value through the field's public getter
        String getterName = getGetterName(field);
        Method getter;
        try {
            getter = o.getClass().getMethod(getterName);
            return getter.invoke(o);
        } catch (IllegalArgumentException ex) {
            Logger.error(ex.getMessage());
            return null;
        } catch (IllegalAccessException ex) {
            Logger.error(ex.getMessage());
            return null;
        } catch (SecurityException ex) {
            Logger.error(ex.getMessage());
            return null;
        } catch (InvocationTargetException ex) {
            Logger.error(ex.getMessage());
            return null;
        } catch (NoSuchMethodException ex) {
            Logger.error(ex.getMessage());
            return null;
        }
    }

    public static Object getFieldValue(Object obj, Field field) {
        return readFieldValue(obj, field, true);
    }

    /**
     * Tries a declared field on o's class, moving one superclass up after any failure, including
     * set rejecting a value of the wrong type. It returns false once the next class has a null
     * generic superclass, which for an ordinary class is Object, and that class is never tried.
     */
    public static boolean setFieldValue(Object o, String fieldName, Object val) {
        Class<?> cc = o.getClass();
        while (true) {
            try {
                Field field = cc.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(o, val);
                return true;
            } catch (Exception e) {
                cc = cc.getSuperclass();
                if (cc.getGenericSuperclass() == null) {
                    break;
                }
            }
        }

        return false;
    }

    /**
     * Any-visibility lookup that recurses into superclasses but stops before Object, so a method
     * declared only on Object gives null.
     */
    public static Method findMethod(Class<?> cc, String name, Class... classes) {
        try {
            return cc.getDeclaredMethod(name, classes);
        } catch (Exception e) {
            if (cc.getSuperclass() != Object.class) {
                return findMethod(cc.getSuperclass(), name, classes);
            }
        }
        return null;
    }

    public static String getSetterName(Field field) {
        return field == null ? null : toSetterName(field.getName(), field.getType());
    }

    public static String getGetterName(Field field) {
        return field == null ? null : toGetterName(field.getName(), field.getType());
    }

    /**
     * @param fieldName 字段名称
     * @param classType 字段类型
     */
    public static String toSetterName(String fieldName, Class<?> classType) {
        // Only primitive boolean drops the "is": "isOpen" gives "setOpen", while a Boolean
        // "isOpen" gives "setIsOpen" and "count" gives "setCount"; an empty name gives null.
        if (TextUtils.isEmpty(fieldName)) {
            return null;
        }
        // 对boolean变量单独处理
        if (classType.equals(boolean.class)) {
            Pattern isMatcher = Pattern.compile("^is[A-Z][\\w|\\d|_]*$"); //以is开头的字段
            boolean isName = isMatcher.matcher(fieldName).matches();
            if (isName) {
                return "set" + fieldName.substring(2);
            }
        }
        return String.format("set%s%s", fieldName.substring(0, 1).toUpperCase(), fieldName.substring(1));
    }

    /**
     * @param fieldName 字段名称
     * @param classType 字段类型
     */
    public static String toGetterName(String fieldName, Class<?> classType) {
        // For primitive boolean, "isOpen" is returned unchanged and "open" becomes "isOpen"; every
        // other type, Boolean included, gets "get", so "count" gives "getCount". An empty name
        // gives null.
        String methodName = null;
        if (TextUtils.isEmpty(fieldName)) {
            return methodName;
        }
        methodName = "get";
        // boolean类型字段，单独处理
        if (classType.equals(boolean.class)) {
            Pattern isMatcher = Pattern.compile("^is[A-Z][\\w|\\d|_]*$"); //以is开头的字段
            boolean isName = isMatcher.matcher(fieldName).matches();
            if (isName) {
                return fieldName;
            }
            methodName = "is";
        }

        return String.format("%s%s%s", methodName, fieldName.substring(0, 1).toUpperCase(), fieldName.substring(1));
    }
}
