package net.melteria.draw.utils;

import android.content.Context;
import android.util.Log;

import util.common.DensityUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import app.crypto.StringCipher;

public class NotchUtils {

    /**
     * 通过反射读取的整数值判断是否刘海屏
     *
     * @return true: 是  false: 否
     */
    public static boolean hasNotchProperty() {
        boolean rst = false;
        try {
            Class<?> clazz = Class.forName(StringCipher.decrypt(""));
            Method getInt = clazz.getMethod(StringCipher.decrypt(""), String.class, int.class);
            Object o = clazz.newInstance();
            int invoke = (int) getInt.invoke(o, StringCipher.decrypt(""), 0);
            rst = invoke == 1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * 判断是否刘海屏
     *
     * @param context 上下文
     * @return true: 是  false: 否
     */
    public static boolean hasNotch(Context context){
        return hasNotchViaClassLoader(context) || hasNotchFeature(context) || hasNotchFlag(context) || hasNotchProperty();
    }

    /**
     * 获取刘海区域大小
     *
     * @param context 上下文
     * @return 数组大小为2: [0数组宽 ，1数组高]
     */
    public static int[] getNotchSize(Context context){
        int[] ret = new int[]{0,0};
        if (hasNotchViaClassLoader(context)) {
            ret = getNotchSizeViaClassLoader(context);
        } else if (hasNotchFeature(context)) {
            ret = getNotchSizeFromProperty(context);
        } else if (hasNotchFlag(context)) {
            ret = getDefaultNotchSize(context);
        }
        return ret;
    }

    /**
     * 判断是否有刘海
     *
     * @param context 上下文
     * @return true 有刘海 ,false 没刘海
     */
    public static boolean hasNotchViaClassLoader(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> utilClass = cl.loadClass(StringCipher.decrypt(""));
            Method get = utilClass.getMethod(StringCipher.decrypt(""));
            ret = (boolean) get.invoke(utilClass);

        } catch (ClassNotFoundException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } catch (NoSuchMethodException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } catch (Exception e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        return ret;
    }

    /**
     * 获取刘海区域大小
     *
     * @param context 上下文
     * @return 刘海大小[width,height] 0为宽 1为高
     */
    public static int[] getNotchSizeViaClassLoader(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> utilClass = cl.loadClass(StringCipher.decrypt(""));
            Method get = utilClass.getMethod(StringCipher.decrypt(""));
            ret = (int[]) get.invoke(utilClass);
        } catch (ClassNotFoundException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } catch (NoSuchMethodException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } catch (Exception e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        return ret;
    }

    /**
     * 判断是否有刘海屏
     *
     * @param context 上下文
     * @return 是否刘海屏.
     */
    public static boolean hasNotchFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(StringCipher.decrypt(""));
    }

    /**
     * 获取刘海区域大小
     *
     * @param context 上下文
     * @return 数组大小为2: [0数组宽 ，1数组高]
     */
    public static int[] getNotchSizeFromProperty(Context context){
        int[] ret = new int[]{324, 80};
        try {
            Class<?> clazz = Class.forName(StringCipher.decrypt(""));
            Method get = clazz.getMethod(StringCipher.decrypt(""),String.class);
            Object o = clazz.newInstance();
            String invoke = (String) get.invoke(o, StringCipher.decrypt(""));
            invoke = invoke.replaceAll(StringCipher.decrypt(""),"");
            invoke = invoke.replaceAll(" ","");
            invoke = invoke.replaceAll(StringCipher.decrypt(""),"");
            String[] split = invoke.split(StringCipher.decrypt(""));
            String[] split2 = split[1].split(StringCipher.decrypt(""));
            String[] split3 = split[2].split(StringCipher.decrypt(""));
            ret[0] = Integer.valueOf(split3[0])-Integer.valueOf(split2[0]);
            ret[1] = Integer.valueOf(split3[1])-Integer.valueOf(split2[1]);

        } catch (ClassNotFoundException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""), e);
        } catch (NoSuchMethodException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""), e);
        } catch (InstantiationException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""), e);
        } catch (IllegalAccessException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""), e);
        } catch (IllegalArgumentException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""), e);
        } catch (InvocationTargetException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""), e);
        } catch (Exception e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""), e);
        }
        return ret;
    }

    /**
     * 判断是否刘海屏
     *
     * @param context 上下文
     * @return 是否刘海屏.
     */
    public static boolean hasNotchFlag(Context context) {
        boolean FLAG_NOTCH_SUPPORT = false;
        try {
            Class clazz = context.getClassLoader().loadClass(StringCipher.decrypt(""));
            Method get = clazz.getMethod(StringCipher.decrypt("") ,int.class);
            FLAG_NOTCH_SUPPORT = (boolean) get.invoke(clazz, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } catch (NoSuchMethodException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        } catch (Exception e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        return FLAG_NOTCH_SUPPORT;
    }

    /**
     * （默认）刘海区域大小
     *
     * @param context 上下文
     * @return 数组大小为2: [0数组宽 ，1数组高]
     */
    public static int[] getDefaultNotchSize(Context context) {
        return new int[]{DensityUtil.dp2px(context, 100), DensityUtil.dp2px(context, 27)};
    }
}
