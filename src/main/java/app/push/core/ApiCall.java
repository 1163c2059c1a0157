/*
 * Wraps an identifier provider class that is loaded by name when the object is built, and serves
 * its OAID, VAID and AAID lookups through ConfigProvider. The constructor resolves the class,
 * creates one instance and looks up four methods that take a Context. Later calls invoke the
 * cached methods by reflection, using the stored context. A failure while loading is logged and
 * leaves the remaining fields null, so isSupported decides whether the getters can return
 * anything.
 */
package app.push.core;

import android.content.Context;

import app.logging.LogUtil;

import java.lang.reflect.Method;

class ApiCall implements ConfigProvider
{

    private Class<?> idProviderClass;
    private Object providerInstance;
    private Context context;
    private Method getUdidMethod = null;
    private Method getOaidMethod = null;
    private Method getVaidMethod = null;
    private Method getAaidMethod = null;


    /**
     * Returns null in three cases: the instance or method was never resolved, the call returned
     * null, or invoking or casting threw. A non-String result raises ClassCastException inside the
     * try, so it is logged and also yields null.
     */
    private String invokeStringMethod(Context context, Method method) {
        if (providerInstance != null && method != null) {
            try {
                Object result = method.invoke(providerInstance, context);
                if (result != null)
                    return (String) result;
            } catch (Exception e) {
                LogUtil.logError("miui invoke error", e);
            }
        }
        return null;
    }

    private void loadProvider(Context context) {
        try {
            // Fields are assigned in order, so a failure part way keeps the earlier ones. If the
            // instance is created but a method lookup throws, isSupported is true while that
            // getter and the ones after it return null.
            idProviderClass = ReflectUtils.loadClass(context, "com.android.id.impl.IdProviderImpl");
            providerInstance = idProviderClass.newInstance();
            getUdidMethod = idProviderClass.getMethod("getUDID", Context.class);
            getOaidMethod = idProviderClass.getMethod("getOAID", Context.class);
            getVaidMethod = idProviderClass.getMethod("getVAID", Context.class);
            getAaidMethod = idProviderClass.getMethod("getAAID", Context.class);
        } catch (Exception e) {
            LogUtil.logError("miui load class error", e);
        }
    }

    public ApiCall(Context context) {
        this.context = context;
        loadProvider(context);
    }

    @Override
    public boolean isSupported() {
        return idProviderClass != null && providerInstance != null;
    }

    @Override
    public String getOaid() {
        return invokeStringMethod(context, getOaidMethod);
    }

    @Override
    public String getUdid() {
        return null;
    }

    @Override
    public String getVaid() {
        return invokeStringMethod(context, getVaidMethod);
    }

    @Override
    public String getAaid() {
        return invokeStringMethod(context, getAaidMethod);
    }

    public static boolean isXmsfPackage(Context context) {
        return "com.xiaomi.xmsf".equals(context.getPackageName());
    }
}
