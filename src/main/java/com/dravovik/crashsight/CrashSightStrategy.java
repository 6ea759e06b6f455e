/*
 * Holds reflection helpers that read a static field or call a static method of a class named at
 * run time. Any failure, from class lookup to the call itself, is caught and turned into null.
 */
package com.dravovik.crashsight;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CrashSightStrategy {

    /**
     * Reads static members of classes that may not be present (game engines); a missing class or
     * member gives null.
     */
    public static class Reflector {

        /**
         * obj is handed to Field.get; for a static field the JVM ignores it, so null works.
         */
        public static Object getStaticField(String className, String fieldName, Object obj) {
            try {
                Field field = Class.forName(className).getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (Throwable e) {
                return null;
            }
        }

        public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
            try {
                Method method = null;
                int argCount = args == null ? 0 : args.length;
                // The first declared method with this name and argument count is used, so
                // overloads that differ only in parameter types are not told apart. A null args
                // counts as zero arguments. If nothing matches, method stays null, and the
                // exception from the next line ends in the catch, giving null.
                for (Method m : Class.forName(className).getDeclaredMethods()) {
                    if (m.getName().equals(methodName) && m.getParameterTypes().length == argCount) {
                        method = m;
                        break;
                    }
                }
                method.setAccessible(true);
                return method.invoke(null, args);
            } catch (Throwable e) {
                return null;
            }
        }
    }
}
