/*
 * Every lookup goes through getIdentifier with a fixed type string, so paired methods such as
 * getLayoutIdentifier and getLayoutId return the same id. getString goes one step further and
 * loads the text itself.
 */
package com.selvabex.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package. Both argument orders are kept, as callers use
 * both; 0 means not found.
 */
public class ResourceUtils {

    /**
     * Searches only the package returned by getPackageName, so a name that exists only in another
     * package resolves to 0.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringIdentifier(String name, Context context) {
        return getIdentifier(context, name, "string");
    }

    public static int getIdIdentifier(String name, Context context) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutIdentifier(String name, Context context) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableIdentifier(String name, Context context) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleIdentifier(String name, Context context) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorIdentifier(String name, Context context) {
        return getIdentifier(context, name, "color");
    }

    /**
     * The context-first forms below repeat the name-first ones above, type for type, and add anim
     * and dimen.
     */
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    /**
     * A missing name gives id 0, and Context.getString then throws Resources.NotFoundException
     * rather than returning null.
     */
    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }
}
