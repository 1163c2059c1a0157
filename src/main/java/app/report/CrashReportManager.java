package app.report;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.AppPreferences;

import app.util.AppVersion;

import app.logreport.LogReporter;

import app.crypto.StringCipher;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

public class CrashReportManager {
    public static final String LAST_REPORT_TIME_KEY = StringCipher.decrypt( "");
    public static final String FIELD_DELIMITER = StringCipher.decrypt( "");

    private static volatile CrashReportManager instance = null;

    private SimpleDateFormat timeFormat;

    private CrashReportManager() {
        timeFormat = new SimpleDateFormat(StringCipher.decrypt( ""), Locale.getDefault());
    }

    /**
     * 上报崩溃日志
     */
    private void reportPendingCrashes() {
        List<File> files = listCrashFiles();
        if (files.isEmpty()) {
            return;
        }
        for (File f : files) {
            try {
                String crashFile = f.getAbsolutePath();
                Map<String, String> infoMap = TombstoneParser.parse(crashFile, null);
                String timeStr = infoMap.get(StringCipher.decrypt( ""));
                long time = timeFormat.parse(timeStr).getTime();
                if (time < System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 14) {
                    continue;
                }
                String content = null;
                if (TombstoneManager.isJavaCrash(f)) {
                    content = infoMap.get(StringCipher.decrypt( ""));
                } else if (TombstoneManager.isNativeCrash(f)) {
                    content = infoMap.get(StringCipher.decrypt( "")) + StringCipher.decrypt( "") + infoMap.get(StringCipher.decrypt( ""));
                }
                if (TextUtils.isEmpty(content)) {
                    continue;
                }
                String[] items = this.parseReportParts(infoMap.get(StringCipher.decrypt( "")));
                if (items == null) {
                    continue;
                }
                if (LogReporter.getInstance().saveCrash(content, items[0], items[1], items[2], time)) {
                    AppPreferences.setLongByKey(LAST_REPORT_TIME_KEY, f.lastModified());
                    continue;
                }
                break;
            } catch (Exception e) {
                AppPreferences.setLongByKey(LAST_REPORT_TIME_KEY, f.lastModified() + 1);
            }
        }
        LogReporter.getInstance().forceUpload();
    }

    private String[] parseReportParts(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return null;
        }
        String[] parts = origin.split(FIELD_DELIMITER);
        if (parts.length != 3) {
            return null;
        }
        return parts;
    }

    private List<File> listCrashFiles() {
        long lastReport = AppPreferences.getLongByKey(LAST_REPORT_TIME_KEY, 0L);
        List<File> list = new ArrayList<>();
        String dir = FileHelper.getCrashDir();
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] fs = file.listFiles();
                    if (fs != null && fs.length > 0) {
                        for (int i = 0; i < fs.length; i++) {
                            File f = fs[i];
                            if (f.exists() && f.isFile() && f.length() > 0 && f.lastModified() > lastReport) {
                                list.add(f);
                            }
                        }
                    }
                } else {
                    if (file.length() > 0 && file.lastModified() > lastReport) {
                        list.add(file);
                    }
                }
            }
        }
        Collections.sort(list, (f1, f2) -> compareByModified(f1, f2));
        if (!list.isEmpty()) {
            list = Arrays.asList(list.get(list.size() - 1));
        }
        return list;
    }

    public static CrashReportManager getInstance() {
        if (instance == null) {
            synchronized (CrashReportManager.class) {
                if (instance == null) {
                    instance = new CrashReportManager();
                }
            }
        }
        return instance;
    }

    private static int compareByModified(File file1, File file2) {
        if (file1.lastModified() == file2.lastModified()) {
            return 0;
        }
        return file1.lastModified() > file2.lastModified() ? 1 : -1;
    }

    public final String buildReportKey() {
        String versionName = AppVersion.getVersionName(DrawApplication.getInstance());
        int versionCode = AppVersion.getVersionCode(DrawApplication.getInstance());
        String versionTime = StringCipher.decrypt( "");
        return versionName + FIELD_DELIMITER + versionCode + FIELD_DELIMITER + versionTime;
    }

    public void startAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                reportPendingCrashes();
            }
        }).start();
    }
}
