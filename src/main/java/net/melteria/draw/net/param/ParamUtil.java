package net.melteria.draw.net.param;

import android.os.Build;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.net.ExcludeField;

import app.util.AppInfo;

import app.state.AppState;

import app.crypto.StringCipher;

public class ParamUtil {

    public static final String PLATFORM = StringCipher.decrypt("");
    public static final String OS_VERSION = StringCipher.decrypt("");
    public static final String VERSION_CODE = StringCipher.decrypt("");
    public static final String DEVICE_BRAND = StringCipher.decrypt("");
    public static final String DEVICE_MODEL = StringCipher.decrypt("");
    public static final String USER_TOKEN = StringCipher.decrypt("");
    public static final String CUR_USER_ID = StringCipher.decrypt("");
    public static final String CHANNEL = StringCipher.decrypt("");

    public static String generateStringCode(Map<String, String> map) {

        StringBuilder builder = new StringBuilder();

        for (String key : map.keySet()) {
            builder.append(map.get(key));
        }

        return builder.toString();
    }

    public static HashMap<String, String> getCommonParams() {
        int versionCode = AppInfo.getVersionCode(DrawApplication.getInstance());

        int curUserId = -1;
        if (AppState.currentUser != null) {
            curUserId = AppState.currentUser.getId();
        }

        String token = "";
        if (AppState.currentUser != null
                && AppState.currentUser.getTokeninfo() != null) {
            token = AppState.currentUser.getTokeninfo().getToken();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(ParamUtil.CUR_USER_ID, String.valueOf(curUserId));
        params.put(ParamUtil.PLATFORM, StringCipher.decrypt(""));
        params.put(ParamUtil.OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        params.put(ParamUtil.VERSION_CODE, String.valueOf(versionCode));
        params.put(ParamUtil.DEVICE_BRAND, Build.BRAND);
        params.put(ParamUtil.DEVICE_MODEL, Build.MODEL);
        params.put(ParamUtil.CHANNEL, AppState.getChannelTag());

        if (curUserId > 0) {
            params.put(ParamUtil.USER_TOKEN, token);
        }

        return params;
    }

    public static Map<String, String> getMapParam(Object object) {

        Map<String, String> params = new HashMap<>();

        Field[] fields = object.getClass().getDeclaredFields();
        try {
            for( Field field : fields ){
                field.setAccessible(true);
                if (field.get(object) == null) {
                    continue;
                }

                boolean needField = true;

                Annotation[] annotations = field.getDeclaredAnnotations();

                for (Annotation annotation : annotations) {
                    if (annotation instanceof ExcludeField) {
                        needField = false;
                        break;
                    }
                }

                if (needField) {
                    params.put(field.getName(), String.valueOf(field.get(object)));
                }

            }
        } catch(IllegalAccessException e){
            e.printStackTrace();
        }

        return params;
    }
}
