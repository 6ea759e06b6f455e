/*
 * Resolves resource IDs from names with three dot-separated segments, such as "R.drawable.icon":
 * the first segment is ignored, the second is the resource type and the third the entry name.
 * getIdentifier asks Resources by name. getResource and getResouceArray use reflection on the R
 * class of the context's package, find the nested class named after the type and read the named
 * static field. Malformed names and failed lookups give 0 or an empty array.
 */
package com.selvabex.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceHelper {
    public static int getIdentifier(Context context, String paramString) {
        int identifier = 0;
        if (paramString == null) {
            return identifier;
        }
        // With a limit of 3, extra dots stay in the name, so "R.id.a.b" looks up "a.b"; fewer than
        // three segments give 0.
        String parts[] = paramString.split("\\.", 3);
        if (parts.length == 3) {
            identifier = context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
        }
        return identifier;
    }

    public static int[] getResouceArray(Context context, String paramString) {
        String parts[] = paramString.split("\\.", 3);
        if (parts.length == 3) {
            Object resourceId = getResourceId(context, parts[2], parts[1]);
            if (resourceId == null) {
                return new int[0];
            }
            // The field must hold an int[]; a field of any other type makes this cast throw.
            return (int[]) resourceId;
        } else {
            return new int[0];
        }
    }

    public static int getResource(Context context, String paramString) {
        String parts[] = paramString.split("\\.", 3);
        if (parts.length == 3) {
            Object resourceId = getResourceId(context, parts[2], parts[1]);
            if (resourceId != null) {
                // Unboxing needs an Integer field value; a field of another type makes this cast
                // throw.
                return (Integer) resourceId;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * paramString1 is the field name and paramString2 the nested class's simple name, as the
     * callers pass parts[2] and parts[1]. get(null) reads a static field. Returns null when the R
     * class is missing, nothing matches or any reflection step throws.
     */
    private static Object getResourceId(Context context, String paramString1, String paramString2) {
        String rClassName = context.getPackageName() + ".R";
        try {
            Class<?> cls = Class.forName(rClassName);
            // getClasses lists public member classes only.
            for (Class<?> classes : cls.getClasses()) {
                if (classes.getSimpleName().equals(paramString2)) {
                    for (Field field : classes.getFields()) {
                        if (field.getName().equals(paramString1)) {
                            return field.get (null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
