package net.melteria.draw.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.UUID;

import app.util.AppInfo;
import app.util.FileUtils2;

import net.melteria.draw.DrawApplication;

import app.crypto.StringCipher;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/***
 * 获取设备唯一标识
 */
public class DeviceIdUtils {
    public static final String deviceIdKey = StringCipher.decrypt("");
    public static final String cacheFileName = StringCipher.decrypt("");

    private static String readMacAddress(Context ctx) {
        String strMacAddr = "";
        try {
            StringBuilder b = new StringBuilder();
            NetworkInterface ni = NetworkInterface.getByName(StringCipher.decrypt(""));
            if (ni == null) {
                ni = NetworkInterface.getByName(StringCipher.decrypt(""));
            }
            if (ni == null)
                return "";

            byte[] mac = ni.getHardwareAddress();
            for (byte aMac : mac) {
                b.append(String.format(StringCipher.decrypt(""), aMac));
            }

            if (b.length() > 0) {
                b.deleteCharAt(b.length() - 1);
            }
            strMacAddr = b.toString();

        } catch (SocketException e1) {
            e1.printStackTrace();
            return "";
        } catch (Exception localException) {

        }
        return strMacAddr;
    }


    /**
     * 获取设备ID
     */
    public static void loadDeviceId(final Context context, final DeviceIdCallback callback) {
        Observable.concat(
                Observable.<String>create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        String banner = AppPreferences.getStringByKey(deviceIdKey, "");
                        if (banner.isEmpty()) {
                            emitter.onComplete();
                        } else {
                            //本地缓存
                            emitter.onNext(banner);
                        }
                    }
                }),
                Observable.<String>create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        PermissionUtils.requestPermissions(context, new PermissionUtils.PermissionCallback() {

                            @Override
                            public void onPermissionGranted() {
                                if (TextUtils.isEmpty(cachedDeviceId))
                                    cachedDeviceId = FileHelper.getStorageDir(true) + File.separator + cacheFileName;

                                String id = FileUtils2.readFile(new File(cachedDeviceId), StringCipher.decrypt(""));
                                if (TextUtils.isEmpty(id))
                                    id = buildDeviceId();

                                emitter.onNext(id);
                            }

                            @Override
                            public void onPermissionDenied(String[] permissions) {
                                //未授权的读取设备唯一Id
                                String id = buildDeviceId();

                                emitter.onNext(id);
                            }
                        });
                    }
                })
        ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(final String deviceId) throws Exception {

                                    //存入文本
                                    PermissionUtils.requestPermissions(context, new PermissionUtils.PermissionCallback() {

                                        @Override
                                        public void onPermissionGranted() {
                                            if (TextUtils.isEmpty(cachedDeviceId))
                                                cachedDeviceId = FileHelper.getStorageDir(true) + File.separator + cacheFileName;

                                            FileUtils2.writeFile(new File(cachedDeviceId), deviceId, false);
                                        }

                                        @Override
                                        public void onPermissionDenied(String[] permissions) {
                                        }
                                    });

                                    AppPreferences.setStringByKey(deviceIdKey, deviceId);

                                    //通过回调返回
                                    if (callback != null)
                                        callback.onResult(deviceId);
                                }
                            }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                            }
                        });
    }

    private static String cachedDeviceId = null;


    private static String buildDeviceId() {
        Context ctx = DrawApplication.getInstance().getApplicationContext();
        String uniqueId = null;
        if (hasLightSensor(ctx))
            uniqueId = readMacAddress(ctx);
        if (!TextUtils.isEmpty(uniqueId) && !StringCipher.decrypt("").equals(uniqueId)) {
            uniqueId=uniqueId.replace(StringCipher.decrypt(""),"");
            return uniqueId;
        } else {
            uniqueId = AppInfo.readValue(ctx);
            if (!TextUtils.isEmpty(uniqueId) && !StringCipher.decrypt("").equals(uniqueId)) {
                return uniqueId;
            } else {
                //UUID
                uniqueId = UUID.randomUUID().toString();
                uniqueId=uniqueId.replace(StringCipher.decrypt(""),"");
                return uniqueId;
            }
        }
    }

    public static Boolean hasLightSensor(Context context) {
        SensorManager mSensorManager = (SensorManager) context.getSystemService(StringCipher.decrypt(""));
        Sensor mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return mLightSensor != null;
    }

    public static boolean isLowApiLevel() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public interface DeviceIdCallback {
        void onResult(String deviceId);
    }
}
