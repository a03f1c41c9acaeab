package com.tm.util;

import java.lang.reflect.Method;

/** Finds methods of an object that its declared type doesn't expose. */
public final class ReflectionProxy {
    private final Object target;
    private final Class<?> type;

    public ReflectionProxy(Object target, Class<?> type) {
        this.target = target;
        this.type = type;
    }

    /** The method, made accessible, or null when the class has none of that name and parameters. */
    public Method findMethod(String name, Class[] parameterTypes) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public Object getObject() {
        return target;
    }
}
