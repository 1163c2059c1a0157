package app.baidu.cloud;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log.Logger;

import app.crypto.StringCipher;

public class HttpHelper {
    private static final String logTag = StringCipher.decrypt("");

    public static boolean cancelled = false;

    public static String md5(byte[] data) throws Exception {
        MessageDigest md = MessageDigest.getInstance(StringCipher.decrypt(""));
        md.update(data, 0, data.length);
        return toHex(md.digest());
    }

    public static List<String> chunkMd5s(String filePath, int blockSize) throws Exception {
        List<String> md5s = new ArrayList<>();
        MessageDigest md = MessageDigest.getInstance(StringCipher.decrypt(""));

        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(filePath))) {
            byte[] buffer = new byte[blockSize];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
                md5s.add(toHex(md.digest()));
            }
        }

        return md5s;
    }

    public static String post(String urlStr, String body, Map<String, String> headers) throws Exception {
        if (cancelled) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        conn.setRequestMethod(StringCipher.decrypt(""));
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        os.write(body.getBytes(StringCipher.decrypt("")));

        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String l;
        while ((l = br.readLine()) != null) {
            buffer.append(l);
        }
        br.close();
        Logger.log(logTag, StringCipher.decrypt("") + urlStr + StringCipher.decrypt("") + buffer);
        return buffer.toString();
    }

    public static String uploadPart(String urlStr, byte[] data, Map<String, String> headers, ProgressListener callback) throws Exception {
        Logger.log(logTag, StringCipher.decrypt("") + md5(data));

        if (cancelled) {
            return null;
        }

        int read;
        byte[] buffer = new byte[2048];
        StringBuffer strBuffer = new StringBuffer();

        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        conn.setRequestMethod(StringCipher.decrypt(""));
        conn.setDoOutput(true);

        String boundary = Long.toHexString(System.currentTimeMillis());
        conn.setRequestProperty(StringCipher.decrypt(""), StringCipher.decrypt("") + boundary);

        DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        ds.write((StringCipher.decrypt("") + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));

        String fileHead = StringCipher.decrypt("") + "\r\n";
        ds.write(fileHead.getBytes(StandardCharsets.UTF_8));

        ds.write("\r\n".getBytes(StandardCharsets.UTF_8));

        long uploaded = 0;
        while (((read = bais.read(buffer)) != -1) && !cancelled) {
            ds.write(buffer, 0, read);
            uploaded += read;
            if (callback != null) {
                callback.onProgress(uploaded);
            }
        }
        bais.close();

        if (cancelled) {
            return null;
        }

        try (OutputStream os = conn.getOutputStream()) {
            os.write("\r\n".getBytes(StandardCharsets.UTF_8));

            os.write((StringCipher.decrypt("") + boundary + StringCipher.decrypt("") + "\r\n").getBytes(StandardCharsets.UTF_8));
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String l;
        while ((l = br.readLine()) != null) {
            strBuffer.append(l);
        }
        br.close();
        Logger.log(logTag, StringCipher.decrypt("") + urlStr + StringCipher.decrypt("") + strBuffer);
        return strBuffer.toString();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format(StringCipher.decrypt(""), b));
        }
        return builder.toString();
    }

    public interface ProgressListener {
        void onProgress(long current);
    }
}
