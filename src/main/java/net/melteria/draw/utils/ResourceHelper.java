package net.melteria.draw.utils;

import android.content.res.Resources;

import net.melteria.draw.DrawApplication;

public class ResourceHelper {

    private static Resources resources;

    static {
        resources = DrawApplication.getInstance().getResources();
    }

    public static int getColor(int id) {
        return resources.getColor(id);
    }

    public static float getDimension(int id) {
        return resources.getDimension(id);
    }

    public static int getDimensionPixelSize(int id) {
        return resources.getDimensionPixelSize(id);
    }

    public static int[] getIntArray(int id) {
        return resources.getIntArray(id);
    }

    public static String getString(int id) {
        return resources.getString(id);
    }
}
