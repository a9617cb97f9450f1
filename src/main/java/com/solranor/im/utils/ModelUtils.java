/*
 * Reflection helpers that call a declared method by name, read and write declared fields whatever
 * their access, and create instances with a no-argument constructor. Lookups by name use
 * getDeclaredField on the object's runtime class only, not its superclasses, and then delegate to
 * the Field overloads. Those overloads make the field accessible for the access and reset the flag
 * afterwards. invokeMethod and newInstanceOf print failures and return null, while field lookup
 * and access failures are rethrown unchecked.
 */
package com.solranor.im.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ModelUtils   {
    public static Object invokeMethod(Object instance, String methodName, Object... params) {
        Object result = null;

        // Parameter types come from the arguments' runtime classes, so a method declared with int
        // or Object is not found for an Integer or String argument. Every argument must be
        // non-null, because a null one throws NullPointerException here.
        Class<?>[] paramTypes = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            paramTypes[i] = params[i].getClass();
        }
        try {
            // Only methods declared on the runtime class itself are found, and no setAccessible
            // call is made, so a private method fails with IllegalAccessException and gives null.
            Method method = instance.getClass().getDeclaredMethod(methodName, paramTypes);
            result = method.invoke(instance, params);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // null is returned both on failure and for void or null-returning methods.
        return result;
    }

    /**
     * Never returns null; a missing field throws a RuntimeException that wraps
     * NoSuchFieldException.
     */
    public static Field getDeclaredField(Class<?> type, String fieldName) {
        Field field = null;
        try {
            field = type.getDeclaredField(fieldName);
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        return field;
    }

    public static Field[] getDeclaredFields(Class<?> type) {
        return type.getDeclaredFields();
    }

    public static Object getFieldValue(Object instance, String fieldName) {
        Field field = getDeclaredField(instance.getClass(), fieldName);
        return getFieldValue(instance, field);
    }

    public static Object getFieldValue(Object instance, Field field) {
        Object result = null;
        // The field's previous accessibility is saved so it can be put back after the read.
        boolean accessible = field.isAccessible();
        field.setAccessible(true);
        try {
            result = field.get(instance);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        if (!accessible) {
            field.setAccessible(false);
        }
        return result;
    }

    /**
     * Needs an accessible no-argument constructor; access and instantiation failures are printed
     * and give null, while an exception thrown inside the constructor propagates.
     */
    public static <T> T newInstanceOf(Class<T> type) {
        try {
            return type.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setFieldValue(Object obj, String fieldName, Object value) {

        Field field = getDeclaredField(obj.getClass(), fieldName);
        if (field != null)
            setFieldValue(obj, field, value);
    }

    public static void setFieldValue(Object obj, Field field, Object value) {
        // Primitive fields are set by parsing value.toString(), so "42" and Integer 42 both work
        // for an int field, and a char field takes the first character. Parse errors throw
        // NumberFormatException uncaught. Every other type, boxed types included, receives value
        // unchanged.
        Class<?> fieldType = field.getType();
        boolean accessible = field.isAccessible();
        field.setAccessible(true);
        try {
            if (fieldType.equals(int.class))
                field.setInt(obj, Integer.parseInt(value.toString()));
            else if (fieldType.equals(float.class))
                field.setFloat(obj, Float.parseFloat(value.toString()));
            else if (fieldType.equals(double.class))
                field.setDouble(obj, Double.parseDouble(value.toString()));
            else if (fieldType.equals(long.class))
                field.setLong(obj, Long.parseLong(value.toString()));
            else if (fieldType.equals(short.class))
                field.setShort(obj, Short.parseShort(value.toString()));
            else if (fieldType.equals(boolean.class))
                field.setBoolean(obj, Boolean.parseBoolean(value.toString()));
            else if (fieldType.equals(byte.class))
                field.setByte(obj, Byte.parseByte(value.toString()));
            else if (fieldType.equals(char.class))
                field.setChar(obj, value.toString().charAt(0));
            else
                field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (!accessible) {
            field.setAccessible(false);
        }
    }
}
