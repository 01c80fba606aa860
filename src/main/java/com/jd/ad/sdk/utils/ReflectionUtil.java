package com.jd.ad.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtil {
    public static final String TAG = "ReflectionUtil";
    public static Method FOR_NAME_METHOD;
    public static Method GET_DECLARED_METHOD;
    public static Method GET_DECLARED_FIELD;

    static {
        try {
            FOR_NAME_METHOD = Class.class.getDeclaredMethod("forName", String.class);
            GET_DECLARED_METHOD = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            GET_DECLARED_FIELD = Class.class.getDeclaredMethod("getDeclaredField", String.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取字段值
     * <p>
     * e.g:
     * <p>
     * ReflectionUtil.getFieldValue(this, "android.os.Build", "TYPE", "");
     *
     * @param target       被操作对象
     * @param className    类名
     * @param fieldName    字段名称
     * @param defaultValue 反射失败时的默认值
     * @return 字段的值
     */
    public static Object getFieldValue(Object target, String className, String fieldName, Object defaultValue) {
        try {
            Field field = getField(className, fieldName);
            if (null == field) {
                return defaultValue;
            }
            // Pass null as target for static fields. Exceptions such as a wrong target type
            // fall through to defaultValue.
            return field.get(target);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 调用对象的方法
     * <p>
     * e.g:
     * <p>
     * ReflectionUtil.invokeMethod(this, "android.os.PowerManager", "reboot", new Class[]{String.class}, "lock");
     *
     * @param target       操作对象
     * @param className    类名
     * @param methodName   反射的方法名
     * @param parameters   方法的参数类型
     * @param args         方法的参数值
     * @return 反射结果
     */
    public static Object invokeMethod(
            Object target, String className, String methodName, Class[] parameters, Object... args) {
        try {
            Method method = getMethod(className, methodName, parameters);
            if (null != method) {
                // A null result is ambiguous. It can mean failure, a method that could not be
                // found, or a void or null-returning method.
                return method.invoke(target, args);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取字段对象
     *
     * @param className 类名
     * @param fieldName 字段名
     * @return 字段对象
     */
    public static Field getField(String className, String fieldName) {
        Class<?> clsObject;
        Field field = null;
        if (!isReflectionAvailable()) {
            return null;
        }
        try {
            clsObject = (Class<?>) FOR_NAME_METHOD.invoke(null, className);
            // getDeclaredField only finds fields declared on that exact class, not inherited ones.
            // setAccessible allows private members.
            field = (Field) GET_DECLARED_FIELD.invoke(clsObject, fieldName);
            // If the lookup threw, field remains null and null is returned.
            field.setAccessible(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return field;
    }

    /**
     * 获取类方法
     *
     * @param className  类名
     * @param methodName 方法名称
     * @param parameters 方法的参数类型
     * @return 类方法
     */
    public static Method getMethod(String className, String methodName, Class[] parameters) {
        if (!isReflectionAvailable()) {
            return null;
        }
        Class<?> clsObject;
        Method method = null;
        try {
            clsObject = (Class<?>) FOR_NAME_METHOD.invoke(null, className);
            // The parameter types must match exactly. Inherited methods are not found.
            method = (Method) GET_DECLARED_METHOD.invoke(clsObject, methodName, parameters);
            method.setAccessible(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * 检测基础反射方法是否都已获取
     *
     * @return 基础反射操作是否可用
     */
    public static boolean isReflectionAvailable() {
        return FOR_NAME_METHOD != null && GET_DECLARED_METHOD != null && GET_DECLARED_FIELD != null;
    }

    /**
     * 设置字段值
     * <p>
     * e.g:
     * <p>
     * ReflectionUtil.setFieldValue(this, "android.os.Build", "TYPE", "");
     *
     * @param target       被操作对象
     * @param className    类名
     * @param fieldName    字段名称
     * @param value        字段值
     */
    public static void setFieldValue(Object target, String className, String fieldName, Object value) {
        try {
            Field field = getField(className, fieldName);
            if (field != null) {
                // Failures, including final fields or type mismatches, are only printed. The
                // caller gets no signal.
                field.set(target, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
