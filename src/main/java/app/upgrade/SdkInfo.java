/*
 * Assembles the semicolon-separated device and client descriptor that buildPayParams returns, from
 * values gathered through DeviceInfo, DeviceUtils, PhoneState and SdkEnvironment. The one shared
 * SdkInfo from getInstance caches the user agent and the last extra info between calls. Virtual
 * IMEI and IMSI values are created on first use and kept in the virtualImeiAndImsi preferences, so
 * later calls return the same ids. SdkEnvironment must already hold a context, since several
 * methods read it.
 */
package app.upgrade;

import rewardView.SystemInfo;

import app.config.PayConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Random;

import isLoading.PayContext;
import com.alipay.sdk.m.u.SdkEnvironment;

import com.alipay.sdk.m.u.PhoneState;

import app.result.DeviceInfo;
import app.result.AlipayLogger;
import app.result.DeviceUtils;

import replyTargetComment.RequestSigner;

public class SdkInfo {

    public static volatile SdkInfo instance;
    public String sdkTag;
    /**
     * Built on the first buildPayParams call and reused afterwards; it opens with "(" and the
     * matching ")" is only added at the very end of buildPayParams.
     */
    public String userAgent;
    /**
     * Extra info from the most recent non-null PhoneState, reused when buildPayParams is called
     * with null.
     */
    public String extraInfo;

    public SdkInfo() {
        sdkTag = "sdk-and-lite";
        String variant = SystemInfo.getVariant();
        // A non-default variant gets an underscore and its name appended, so variant x gives
        // sdk-and-lite_x.
        if (!SystemInfo.isDefaultVariant()) {
            sdkTag = sdkTag + "_" + variant;
        }
    }

    public static String getVirtualImei() {
        Context context = SdkEnvironment.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("virtualImeiAndImsi", 0);
        String string = sharedPreferences.getString("virtual_imei", null);
        // An empty stored value counts as missing, so it is replaced and written back.
        if (TextUtils.isEmpty(string)) {
            // Without a PhoneState token a generated fake id is used instead of the device IMEI.
            if (TextUtils.isEmpty(PhoneState.getInstance(context).getToken())) {
                string = generateFakeId();
            } else {
                string = DeviceInfo.getInstance(context).getImei();
            }
            // Persisting the value makes every later call return this same id.
            sharedPreferences.edit().putString("virtual_imei", string).apply();
        }
        return string;
    }

    /**
     * Lazily creates the single shared instance under the class lock, so concurrent callers get
     * the same object.
     */
    public static synchronized SdkInfo getInstance() {
        SdkInfo sdkInfo;
        synchronized (SdkInfo.class) {
            if (instance == null) {
                instance = new SdkInfo();
            }
            sdkInfo = instance;
        }
        return sdkInfo;
    }

    public static String getTextScale(Context context) {
        // Creates a throwaway TextView and reports its default text size in pixels, so a size of
        // 42.0 becomes the string "42.0".
        return Float.toString(new TextView(context).getTextSize());
    }

    public static synchronized void setRsaPublicKey(String key) {
        AlipayLogger.logDebug("mspl", "setRsaPublicKey");
        // Null or empty keys are ignored; a non-empty key is both persisted under trideskey and
        // swapped into PayConfig.rsaPublicKey for this process.
        if (!TextUtils.isEmpty(key)) {
            PreferenceManager.getDefaultSharedPreferences(SdkEnvironment.getInstance().getContext()).edit().putString("trideskey", key).apply();
            PayConfig.rsaPublicKey = key;
        }
    }

    public static String getPackageVersion(Context context) {
        if (context != null) {
            try {
                String packageName = context.getPackageName();
                // The result looks like (com.example.app;12); a lookup failure such as an unknown
                // package yields an empty string, as does a null context.
                return "(" + packageName + ";" + context.getPackageManager().getPackageInfo(packageName, 0).versionCode + ")";
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public static String generateFakeId() {
        // Hex millisecond time followed by a four-digit number from 1000 to 9999; time 255 with
        // draw 3321 gives ff4321.
        return Long.toHexString(System.currentTimeMillis()) + (new Random().nextInt(9000) + 1000);
    }

    public static String getUnknownValue() {
        return "-1";
    }

    public static String getDefaultStatus() {
        return "00";
    }

    public static String getEmptyLocation() {
        return "-1;-1";
    }

    public static String getPlatformCode() {
        return "1";
    }

    public static String getVirtualImsi() {
        Context context = SdkEnvironment.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("virtualImeiAndImsi", 0);
        String string = sharedPreferences.getString("virtual_imsi", null);
        if (TextUtils.isEmpty(string)) {
            if (TextUtils.isEmpty(PhoneState.getInstance(context).getToken())) {
                String deviceKey = SdkEnvironment.getInstance().getDeviceKey();
                // A device key of at least 18 characters contributes its 15 characters at indices
                // 3 through 17; a shorter or empty key falls back to a fake id.
                string = (TextUtils.isEmpty(deviceKey) || deviceKey.length() < 18) ? generateFakeId() : deviceKey.substring(3, 18);
            } else {
                string = DeviceInfo.getInstance(context).getImsi();
            }
            sharedPreferences.edit().putString("virtual_imsi", string).apply();
        }
        return string;
    }

    /**
     * Builds the semicolon-separated device parameter string.
     *
     * @param payContext  context passed to the request signer
     * @param phoneState  phone state snapshot; when null the last extra info is reused and no signature is appended
     * @param requestSign not used
     * @return device parameter string closed with ")"
     */
    public String buildPayParams(PayContext payContext, PhoneState phoneState, boolean requestSign) {
        String currentExtraInfo;

        // Collect device info
        Context context = SdkEnvironment.getInstance().getContext();
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        // The user agent is computed once per instance, so later changes to language or screen are
        // not reflected in it.
        if (TextUtils.isEmpty(this.userAgent)) {
            this.userAgent = "Msp/15.8.37 (" + DeviceUtils.getOsName() + ";" + DeviceUtils.getOsVersion() + ";" + DeviceUtils.getLanguage(context) + ";" + DeviceUtils.getScreenInfo(context) + ";" + DeviceUtils.getDeviceProfile(context) + ";" + getTextScale(context);
        }
        String clientInfo = DeviceInfo.getDefault(context).getClientInfo();
        String networkInfo = DeviceUtils.getNetworkInfo(context);
        String platformCode = getPlatformCode();
        String imsi = deviceInfo.getImsi();
        String imei = deviceInfo.getImei();
        // Each virtual id may be created and persisted here on first use.
        String virtualImsi = getVirtualImsi();
        String virtualImei = getVirtualImei();
        // A null phoneState reuses the previous extra info; if none was ever stored, StringBuilder
        // appends the text null.
        if (phoneState != null) {
            currentExtraInfo = phoneState.getExtraInfo();
            this.extraInfo = currentExtraInfo;
        } else {
            currentExtraInfo = this.extraInfo;
        }

        // Semicolons in manufacturer and model become spaces so they cannot split a field.
        String manufacturer = Build.MANUFACTURER.replace(";", " ");
        String model = Build.MODEL.replace(";", " ");
        boolean enabled = SdkEnvironment.isEnabled();
        String macAddress = deviceInfo.getMacAddress();
        String unknownValue = getUnknownValue();
        String defaultStatus = getDefaultStatus();
        String emptyLocation = getEmptyLocation();

        // Build the raw parameter string
        StringBuilder sb = new StringBuilder();
        // Fields are positional and joined by semicolons, so adding, removing or reordering any
        // append shifts every later field.
        sb.append(this.userAgent);
        sb.append(";");
        sb.append(clientInfo);
        sb.append(";");
        sb.append(networkInfo);
        sb.append(";");
        sb.append(platformCode);
        sb.append(";");
        sb.append(imsi);
        sb.append(";");
        sb.append(imei);
        sb.append(";");
        sb.append(currentExtraInfo);
        sb.append(";");
        sb.append(manufacturer);
        sb.append(";");
        sb.append(model);
        sb.append(";");
        sb.append(enabled);
        sb.append(";");
        sb.append(macAddress);
        sb.append(";");
        sb.append(emptyLocation);
        sb.append(";");
        sb.append(this.sdkTag);
        sb.append(";");
        sb.append(virtualImsi);
        sb.append(";");
        sb.append(virtualImei);
        sb.append(";");
        sb.append(unknownValue);
        sb.append(";");
        sb.append(defaultStatus);
        // The signature is built from the shared PhoneState token rather than the phoneState
        // argument, and is appended after ;;; only when non-empty.
        if (phoneState != null) {
            String nonce = RequestSigner.createNonce(payContext, context);
            String signature = RequestSigner.sign(payContext, context, PhoneState.getInstance(context).getToken(), nonce);

            if (!TextUtils.isEmpty(signature)) {
                sb.append(";;;");
                sb.append(signature);
            }
        }
        // Closes the parenthesis opened at the start of userAgent.
        sb.append(")");
        return sb.toString();
    }
}
