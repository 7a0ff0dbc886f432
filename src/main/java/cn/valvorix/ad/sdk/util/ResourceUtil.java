/*
 * Looks up Android resource ids by name at run time, with one wrapper per resource type passing
 * its type name to getResourceId.
 */
package cn.valvorix.ad.sdk.util;

import android.content.Context;

public class ResourceUtil {
    /**
     * These strings are the resource type names Android uses in R classes and resource folders,
     * such as drawable or layout.
     */
    private static final String stringType = "string";
    private static final String idType = "id";
    private static final String drawableType = "drawable";
    private static final String layoutType = "layout";
    private static final String styleType = "style";
    private static final String colorType = "color";
    private static final String dimenType = "dimen";
    private static final String animType = "anim";
    private static final String menuType = "menu";

    public static int getStringResource(Context appContext, String id) {
        return getResourceId(appContext, id, stringType);
    }

    public static int getIdResource(Context appContext, String id) {
        return getResourceId(appContext, id, idType);
    }

    public static int getDrawableResource(Context appContext, String id) {
        return getResourceId(appContext, id, drawableType);
    }

    public static int getLayoutResource(Context appContext, String id) {
        return getResourceId(appContext, id, layoutType);
    }

    public static int getStyleResource(Context appContext, String id) {
        return getResourceId(appContext, id, styleType);
    }

    public static int getColorResource(Context appContext, String id) {
        return getResourceId(appContext, id, colorType);
    }

    public static int getDimenResource(Context appContext, String id) {
        return getResourceId(appContext, id, dimenType);
    }

    public static int getAnimResource(Context appContext, String id) {
        return getResourceId(appContext, id, animType);
    }

    public static int getMenuResource(Context appContext, String id) {
        return getResourceId(appContext, id, menuType);
    }

    /**
     * getIdentifier searches the context's own package under the given type, so ("icon",
     * "drawable") finds R.drawable.icon; it returns 0 when no such resource exists, so callers
     * should check for 0 before using the id.
     */
    public static int getResourceId(Context context, String id, String type) {
        return context.getResources().getIdentifier(id, type, context.getPackageName());
    }
}
