// Stand-in for the SMS verification SDK's server and the carrier that delivers the text message.
package service;

import android.content.Context;

import com.mob.MobSDK;

import cn.smssdk.wrapper.TokenVerifyException;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Issues a 4-digit code for zone+phone, "delivers" it to that phone's inbox (lastCodeSentTo),
 * and hands it to the app's API server (POST api/stub/smsCode: zone, phone, code), which checks it
 * at sign-in and registration. submitVerificationCode checks a code against the last one issued.
 * The API server address is the app's setting (preferences "api_config", key "api_base_url").
 */
public class SmsService {
    private static final SmsService INSTANCE = new SmsService();
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final HashMap<String, String> codes = new HashMap<>();
    private final HashMap<String, Long> issuedAt = new HashMap<>();
    private ArrayList<HashMap<String, Object>> countryData;

    public static SmsService getInstance() {
        return INSTANCE;
    }

    private static String key(String zone, String phone) {
        return zone + "-" + phone;
    }

    /** Sends a new code to phone; answers {"smart": false} (the code goes by text message). */
    public Object sendVerificationCode(String country, String phone, String sign, String template) throws Throwable {
        if (phone == null || !phone.matches("\\d{5,15}")) {
            throw new TokenVerifyException(603, "invalid phone number");
        }
        String code = String.format("%04d", random.nextInt(10000));
        handToApiServer(country, phone, code);
        synchronized (this) {
            codes.put(key(country, phone), code);
            issuedAt.put(key(country, phone), System.currentTimeMillis());
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("smart", false);
        return res;
    }

    /** Throws unless code is the last code sent to zone+phone and still fresh. */
    public synchronized void submitVerificationCode(String country, String phone, String code) throws Throwable {
        String sent = codes.get(key(country, phone));
        Long at = issuedAt.get(key(country, phone));
        if (code == null || code.trim().isEmpty()) {
            throw new TokenVerifyException(466, "empty code");
        }
        if (sent == null || at == null || System.currentTimeMillis() - at > CODE_LIFETIME_MS) {
            throw new TokenVerifyException(467, "code expired, request a new one");
        }
        if (!sent.equals(code.trim())) {
            throw new TokenVerifyException(468, "wrong code");
        }
    }

    /** The last code delivered to zone+phone: what the phone's owner reads in the message. */
    public synchronized String lastCodeSentTo(String zone, String phone) {
        return codes.get(key(zone, phone));
    }

    public Object requestToken(String zone, String country, String tag) throws Throwable {
        throw new TokenVerifyException(613, "token login is not offered");
    }

    public boolean isCountryDataExpired() {
        return false;
    }

    /** The zones codes can be sent to, each {"zone", "rule"} (rule: a phone-number pattern). */
    public synchronized ArrayList<HashMap<String, Object>> getCountryData() {
        if (countryData == null) {
            countryData = new ArrayList<>();
            String[][] zones = {{"86", "^1\\d{10}$"}, {"852", "^\\d{8}$"}, {"853", "^\\d{8}$"}, {"886", "^\\d{9,10}$"}, {"1", "^\\d{10}$"}};
            for (String[] z : zones) {
                HashMap<String, Object> m = new HashMap<>();
                m.put("zone", z[0]);
                m.put("rule", z[1]);
                countryData.add(m);
            }
        }
        return countryData;
    }

    public void initToken() {
    }

    private static void handToApiServer(String zone, String phone, String code) throws Exception {
        String base = DEFAULT_BASE_URL;
        Context context = MobSDK.getContext();
        if (context != null) {
            String url = context.getSharedPreferences("api_config", Context.MODE_PRIVATE).getString("api_base_url", null);
            if (url != null && !url.isEmpty()) {
                base = url.endsWith("/") ? url : url + "/";
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "api/stub/smsCode").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String body = "zone=" + URLEncoder.encode(zone, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8")
                + "&code=" + URLEncoder.encode(code, "UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        int status = conn.getResponseCode();
        conn.disconnect();
        if (status != 200) {
            throw new TokenVerifyException(500, "SMS server could not hand the code on (HTTP " + status + ")");
        }
    }
}
