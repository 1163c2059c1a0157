/*
 * Resolves one device identifier per process by trying stored copies in a fixed order and
 * generating a new one only when none is readable. The sources are this app's private file, the
 * same file in other apps that declare a galaxy receiver with matching metadata, an encrypted
 * system setting, hidden files on external storage, and legacy settings. The result is cached in a
 * static IdRecord. A background thread then writes it to each store the app may write to, but a
 * store that already holds a readable record keeps that record, rewritten in normalized form when
 * normalizeId changes it. Stored text goes through ValueCipher with cryptoKey and the
 * StringDecoder encoding, and IdRecord converts between JSON and value/tag pairs.
 */
package app.deviceid;

import digest.DigestUtil;
import crypto.SignatureHasher;
import crypto.StringDecoder;
import crypto.ValueCipher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a stable, persistent device identifier.
 */
public final class DeviceId
{
    /**
     * Chooses how writeLibFile opens and chmods libcuid.so. When true, files are group- and
     * other-readable. When false, they are limited to owner and group.
     */
    public static boolean worldReadable = true;
    /**
     * Cached result of the first resolution. It is set once inside the lock in getInstance and
     * returned to every later caller.
     */
    public static IdRecord instance;
    /**
     * Passed as both key arguments to ValueCipher on every encrypt and decrypt, so all stores
     * share one cipher setup.
     */
    public static final String cryptoKey = new String(StringDecoder.decode(new byte[] {}))
            + new String(StringDecoder.decode(new byte[] {}));

    /**
     * Filled by loadPublicKey during construction and left null if that fails. queryGalaxyInfos
     * uses it to check the galaxy_sf value, and a null key makes that receiver's entry throw and
     * be dropped.
     */
    public PublicKey publicKey;
    /** Bit flags recording which id sources were consulted while resolving. */
    public int sourceFlags = 0;
    /**
     * Always the application context. The sync Runnable reaches it through getContext after the
     * constructor returns.
     */
    public final Context context;

    /**
     * The public key is loaded here so that it is ready before resolveDeviceId runs the galaxy
     * queries.
     */
    public DeviceId(Context context)
    {
        this.context = context.getApplicationContext();
        loadPublicKey();
    }

    /**
     * The first call does the whole resolution on the calling thread, including package-manager
     * queries and file and settings reads. Later calls only read the cached record.
     */
    public static String getDeviceId(Context context)
    {
        return getInstance(context).value;
    }

    /**
     * Double-checked locking on IdRecord.class makes concurrent first callers wait, so only one of
     * them runs resolveDeviceId.
     */
    public static IdRecord getInstance(Context context)
    {
        if (instance == null) {
            synchronized (IdRecord.class) {
                if (instance == null) {
                    SystemClock.uptimeMillis();
                    instance = new DeviceId(context).resolveDeviceId();
                    SystemClock.uptimeMillis();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a new thread on every call. resolveDeviceId calls it once, at the end of a
     * resolution.
     */
    private synchronized void startSync(IdRecord idRecord)
    {
        new Thread(createSyncTask(idRecord)).start();
    }

    /**
     * The legacy value comes from the setting "com.baidu.deviceid" and its tag from
     * "bd_setting_i". createRecord returns null when the value setting is empty or unreadable.
     */
    private IdRecord readLegacyId()
    {
        return IdRecord.createRecord(readSystemSetting("com.baidu.deviceid"),
                readSystemSetting("bd_setting_i"));
    }

    /**
     * Reads baidu/.cuid, or the backups copy only when the first file does not exist. The lines
     * are joined with CRLF, then decoded and decrypted. The plain text must split on '=' into
     * exactly two parts, tag then value, as writeCuidFile writes it. Example: "t1=abc" gives tag
     * "t1" and value "abc". "a=b=c" splits into three parts, leaves the value empty, and so
     * createRecord returns null.
     */
    private IdRecord readCuidRecord(String defaultValue)
    {
        String value = "";
        File file = new File(Environment.getExternalStorageDirectory(), "baidu/.cuid");
        if (!file.exists()) {
            file = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid");
        }
        String tag;
        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            StringBuilder content = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                content.append(line);
                content.append("\r\n");
            }
            bufferedReader.close();
            String[] parts = new String(ValueCipher.decrypt(cryptoKey, cryptoKey,
                    StringDecoder.decode(content.toString().getBytes()))).split("=");
            if (parts == null || parts.length != 2) {
                tag = "";
            } else {
                tag = parts[0];
                value = parts[1];
            }
        } catch (Exception e) {
            tag = "";
        }

        return IdRecord.createRecord(value, tag);
    }

    /**
     * The file holds encoded, encrypted record JSON, as saveCuid2 writes it. The method returns
     * null when the file is missing or empty, or when decrypting or parsing fails.
     */
    private IdRecord readCuid2File()
    {
        File file = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2");
        if (file.exists()) {
            String fileText = readFileText(file);
            if (!TextUtils.isEmpty(fileText)) {
                try {
                    return IdRecord.parseRecord(new String(ValueCipher.decrypt(cryptoKey, cryptoKey,
                            StringDecoder.decode(fileText.getBytes()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Each source below runs only while record is still null, so the order sets which stored copy
     * wins. Each fallback also ORs a bit into sourceFlags: 0x10 when the private file is missing
     * or unreadable, 0x02 for .cuid2, 0x08 for legacy settings, 0x01 for .cuid and 0x04 when a new
     * value is generated.
     */
    private IdRecord resolveDeviceId()
    {
        boolean signatureValid;
        // The intent is restricted to this app's own package, so every entry is this app. The
        // signatureValid flag of the first entry decides whether the wider query below verifies
        // signatures.
        List<GalaxyInfo> galaxyInfos = queryGalaxyInfos(new Intent("com.baidu.intent.action.GALAXY").setPackage(this.context.getPackageName()), true);
        if (galaxyInfos == null || galaxyInfos.size() == 0) {
            signatureValid = false;
            for (int i = 0; i < 3; i++) {
                Log.w("DeviceId", "galaxy lib host missing meta-data,make sure you know the right way to integrate galaxy");
            }
        } else {
            signatureValid = galaxyInfos.get(0).signatureValid;
            if (!signatureValid) {
                for (int i = 0; i < 3; i++) {
                    Log.w("DeviceId", "galaxy config err, In the release version of the signature should be matched");
                }
            }
        }
        File file = new File(this.context.getFilesDir(), "libcuid.so");
        // A file that cannot be read yields null text. decryptString turns that into null and
        // parseRecord into a null record, so an unreadable file falls through to the next source.
        IdRecord record = (file.exists()) ? IdRecord.parseRecord(decryptString(readFileText(file))) : null;
        if (record == null) {
            this.sourceFlags |= 0x10;
            // Look for an id stored by other apps that declare the galaxy receiver.
            galaxyInfos = queryGalaxyInfos(new Intent("com.baidu.intent.action.GALAXY"), signatureValid);
            if (galaxyInfos != null) {
                // Other apps' data dirs are assumed to use the same files-dir name as this app. If
                // this app's dir is not named "files", its actual name is used for the lookup
                // instead.
                String dirName = "files";
                File filesDir = this.context.getFilesDir();
                if (!"files".equals(filesDir.getName())) {
                    Log.e("DeviceId", "fetal error:: app files dir name is unexpectedly :: " + filesDir.getAbsolutePath());
                    dirName = filesDir.getName();
                }
                // Walks the entries in sorted order, highest priority first. Entries for this app
                // are skipped because its own file was already tried, and the loop stops at the
                // first file that parses.
                for (GalaxyInfo info : galaxyInfos) {
                    if (!info.isSelf) {
                        File hostFile = new File(new File(info.appInfo.dataDir, dirName), "libcuid.so");
                        if (hostFile.exists() && (record = IdRecord.parseRecord(decryptString(readFileText(hostFile)))) != null) {
                            break;
                        }
                    }
                }
            }
        }
        if (record == null) {
            record = IdRecord.parseRecord(decryptString(readSystemSetting("com.baidu.deviceid.v2")));
        }
        // Checked once here. The flag gates both external-storage sources below.
        boolean readPermission = checkPermission("android.permission.READ_EXTERNAL_STORAGE");
        if (record == null && readPermission) {
            this.sourceFlags |= 0x02;
            record = readCuid2File();
        }
        if (record == null) {
            this.sourceFlags |= 0x08;
            record = readLegacyId();
        }
        // Stays null unless the .cuid branch runs. The generate branch then reads it only if it is
        // still null.
        String defaultValue = null;
        if (record == null && readPermission) {
            this.sourceFlags |= 0x01;
            defaultValue = readDefaultValue("");
            record = readCuidRecord(defaultValue);
        }
        if (record == null) {
            this.sourceFlags |= 0x04;
            if (defaultValue == null) {
                defaultValue = readDefaultValue("");
            }
            String androidId = getAndroidId(this.context);
            // Below API 23 the input is defaultValue, then the Android ID, then a random UUID, for
            // example "0" + id + uuid, so each generation differs. From API 23 it is "com.baidu" +
            // the Android ID, so the same Android ID always gives the same digest.
            byte[] bytes = (Build.VERSION.SDK_INT < 23 ? defaultValue + androidId + UUID.randomUUID().toString() : "com.baidu" + androidId).getBytes();
            IdRecord newRecord = new IdRecord();
            newRecord.value = DigestUtil.digestHex(bytes, true);
            newRecord.tag = defaultValue;
            record = newRecord;
        }
        // Normalizing here gives the cached record and the sync copy the same tag rules as records
        // read back from storage.
        normalizeId(record);
        startSync(record);
        return record;
    }

    /**
     * Runs on the background thread. It copies the value and tag into a fresh record, whose
     * version is the default 2 and whose length is 0. Stores are handled in this order: the
     * private file, the v2 setting, .cuid2, bd_setting_i and the legacy .cuid.
     */
    private Runnable createSyncTask(final IdRecord idRecord)
    {
        return new Runnable() {
            @Override
            public void run() {
                IdRecord record = new IdRecord();
                record.tag = idRecord.tag;
                record.value = idRecord.value;
                File file = new File(getContext(DeviceId.this).getFilesDir(), "libcuid.so");
                // Computed once and reused for every store that is missing or holds unreadable
                // text.
                String encrypted = encryptValue(record.toJson());
                if (!file.exists()) {
                    writeLibCuid(DeviceId.this, encrypted);
                } else {
                    // An existing readable record is kept. It is rewritten only when normalizeId
                    // changes its tag, and left untouched otherwise. The resolved record replaces
                    // it only when the stored text does not decrypt or parse, since decryptValue
                    // returns "" on failure and parseRecord then gives null.
                    IdRecord record2 = IdRecord.parseRecord(decryptValue(readFile(file)));
                    if (record2 != null) {
                        if (isIdValid(DeviceId.this, record2)) {
                            writeLibCuid(DeviceId.this, encryptValue(record2.toJson()));
                        }
                    } else if (record2 == null) {
                        writeLibCuid(DeviceId.this, encrypted);
                    }
                }
                // Checks the WRITE_SETTINGS permission through checkPermission. putSystemString
                // still catches failures and returns false.
                boolean canWrite = canWriteSettings(DeviceId.this);
                if (canWrite) {
                    String v2 = getSystemSetting(DeviceId.this, "com.baidu.deviceid.v2");
                    if (TextUtils.isEmpty(v2)) {
                        writeSystemSetting(DeviceId.this, "com.baidu.deviceid.v2", encrypted);
                    } else {
                        // Handled the same way as the private file: a readable stored record takes
                        // precedence over the resolved one.
                        IdRecord record2 = IdRecord.parseRecord(decryptValue(v2));
                        if (record2 != null) {
                            if (isIdValid(DeviceId.this, record2)) {
                                writeSystemSetting(DeviceId.this, "com.baidu.deviceid.v2", encryptValue(record2.toJson()));
                            }
                        } else if (record2 == null) {
                            writeSystemSetting(DeviceId.this, "com.baidu.deviceid.v2", encrypted);
                        }
                    }
                }
                // One permission check gates both external-storage writes below.
                boolean writePermission = isPermissionGranted(DeviceId.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (writePermission) {
                    File file2 = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2");
                    if (!file2.exists()) {
                        saveCuid2(encrypted);
                    } else {
                        IdRecord record3 = readCuidFileRecord(DeviceId.this);
                        if (record3 != null) {
                            if (isIdValid(DeviceId.this, record3)) {
                                saveCuid2(encryptValue(record3.toJson()));
                            }
                        } else if (record3 == null) {
                            saveCuid2(encrypted);
                        }
                    }
                }
                if (canWrite) {
                    String v3 = getSystemSetting(DeviceId.this, "bd_setting_i");
                    // A tag of 14 or more characters is cleared to "", and an empty or missing one
                    // is set to "0". Anything else is left as is. Example: 20 characters gives "",
                    // null gives "0" and "ab" stays "ab".
                    if (IdRecord.isLengthValid(TextUtils.isEmpty(v3) ? 0 : v3.length())) {
                        writeSystemSetting(DeviceId.this, "bd_setting_i", "");
                    } else if (IdRecord.isEmptyString(v3)) {
                        writeSystemSetting(DeviceId.this, "bd_setting_i", "0");
                    }
                }
                if (writePermission) {
                    File file3 = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid");
                    // Existence is checked on the backups path, while readCuidRecord reads
                    // baidu/.cuid first whenever that file exists.
                    if (file3.exists()) {
                        String v4 = getDefaultValue(DeviceId.this, "");
                        IdRecord record3 = readCuidFileWrapper(DeviceId.this, v4);
                        if (record3 != null && isIdValid(DeviceId.this, record3)) {
                            // saveCuid writes nothing when the normalized tag is empty.
                            saveCuid(record3.tag, record3.value);
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns whether the tag was changed. It looks at the length field, not at the tag text.
     * Length 14 or more sets the tag to "". A shorter length with an empty tag sets it to "0".
     * Otherwise nothing changes and the result is false. Example: length 20 gives tag "" and true.
     * Length 3 with tag "abc" gives false.
     */
    private boolean normalizeId(IdRecord idRecord)
    {
        boolean changed = true;
        if (idRecord.isValid()) {
            idRecord.tag = "";
        } else if (idRecord.hasEmptyTag()) {
            idRecord.tag = "0";
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * Returns "0" whatever name is passed.
     */
    private String readDefaultValue(String name)
    {
        return "0";
    }

    /**
     * Returns null when the setting is absent or the read throws. Callers treat null the same as
     * an empty stored value.
     */
    private String readSystemSetting(String name)
    {
        try {
            return Settings.System.getString(this.context.getContentResolver(), name);
        } catch (Exception e) {
            logThrowable(e);
            return null;
        }
    }

    /**
     * Returns false instead of throwing when the write is rejected, for example without the
     * WRITE_SETTINGS permission.
     */
    private boolean putSystemString(String name, String value)
    {
        try {
            return Settings.System.putString(this.context.getContentResolver(), name, value);
        } catch (Exception e) {
            logThrowable(e);
            return false;
        }
    }

    /**
     * Checks the permission for this process's own pid and uid, so it reflects what this app holds
     * at call time.
     */
    private boolean checkPermission(String permission)
    {
        return this.context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Collects each receiver of the intent whose "galaxy_data" metadata decodes to JSON with an
     * int "priority". Any exception skips that receiver, including a missing key, bad JSON, a
     * failed signature lookup or decryption. When verifySignature is set, signatureValid becomes
     * true only if galaxy_sf is present, the package's signature hashes equal "sigs" as sets, and
     * the RSA-decrypted galaxy_sf equals SignatureHasher.hash of the decoded galaxy_data bytes.
     */
    private List<GalaxyInfo> queryGalaxyInfos(Intent intent, boolean verifySignature)
    {
        ArrayList<GalaxyInfo> galaxyInfos = new ArrayList<GalaxyInfo>();
        PackageManager packageManager = this.context.getPackageManager();
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        if (receivers != null) {
            for (ResolveInfo resolveInfo : receivers) {
                if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null) {
                    try {
                        Bundle bundle = packageManager.getReceiverInfo(new ComponentName(
                                resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name),
                                PackageManager.GET_META_DATA).metaData;
                        String galaxyData;
                        if (bundle != null && (galaxyData = bundle.getString("galaxy_data")) != null && !TextUtils.isEmpty(galaxyData)) {
                            byte[] bytes = StringDecoder.decode(galaxyData.getBytes("utf-8"));
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                            GalaxyInfo galaxyInfo = new GalaxyInfo();
                            galaxyInfo.priority = jsonObject.getInt("priority");
                            galaxyInfo.appInfo = resolveInfo.activityInfo.applicationInfo;
                            // An entry is marked as this app when the receiver's package matches
                            // ours. The sort uses this to break priority ties.
                            if (this.context.getPackageName().equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
                                galaxyInfo.isSelf = true;
                            }
                            if (verifySignature) {
                                String signedDigest = bundle.getString("galaxy_sf");
                                if (!TextUtils.isEmpty(signedDigest)) {
                                    PackageInfo packageInfo = packageManager.getPackageInfo(
                                            resolveInfo.activityInfo.applicationInfo.packageName,
                                            PackageManager.GET_SIGNATURES);
                                    JSONArray sigs = jsonObject.getJSONArray("sigs");
                                    int length = sigs.length();
                                    String[] expectedHashes = new String[length];
                                    for (int i = 0; i < length; i++) {
                                        expectedHashes[i] = sigs.getString(i);
                                    }
                                    if (signaturesMatch(expectedHashes, getSignatureHashes(packageInfo.signatures))) {
                                        byte[] decrypted = rsaDecrypt(StringDecoder.decode(signedDigest.getBytes()), this.publicKey);
                                        byte[] dataHash = SignatureHasher.hash(bytes);
                                        if (decrypted != null && Arrays.equals(decrypted, dataHash)) {
                                            galaxyInfo.signatureValid = true;
                                        }
                                    }
                                }
                            }
                            galaxyInfos.add(galaxyInfo);
                        }
                    } catch (Exception e) {}
                }
            }
        }
        // Sorts by descending priority, and on equal priority puts this app's entries first.
        // Example: priorities 5 and 9 give 9 first. Two entries at 5 put the own-package entry
        // ahead.
        Collections.sort(galaxyInfos, new Comparator<GalaxyInfo>() {
            @Override
            public int compare(GalaxyInfo thisGalaxyInfo, GalaxyInfo thatGalaxyInfo) {
                int priorityDiff = thatGalaxyInfo.priority - thisGalaxyInfo.priority;
                if (priorityDiff == 0) {
                    if (thisGalaxyInfo.isSelf && thatGalaxyInfo.isSelf) {
                        return 0;
                    }
                    if (thisGalaxyInfo.isSelf) {
                        return -1;
                    }
                    if (thatGalaxyInfo.isSelf) {
                        return 1;
                    }
                    return 0;
                }
                return priorityDiff;
            }
        });
        return galaxyInfos;
    }

    /**
     * Produces one lowercase hex hash per signature, in the same order as the input array.
     */
    private String[] getSignatureHashes(Signature[] signatures)
    {
        int length = signatures.length;
        String[] hashes = new String[length];
        for (int i = 0; i < length; i++) {
            hashes[i] = toHex(SignatureHasher.hash(signatures[i].toByteArray()));
        }
        return hashes;
    }

    /**
     * The lengths must match, then the hashes are compared as sets, so order does not matter but
     * duplicates can. Example: [a,b] against [b,a] is true. [a,a] against [a,b] passes the length
     * check, but {a} does not equal {a,b}, so the result is false.
     */
    private boolean signaturesMatch(String[] expected, String[] actual)
    {
        if (expected == null || actual == null) {
            return false;
        }
        if (expected.length != actual.length) {
            return false;
        }
        HashSet hashSet = new HashSet();
        for (String hash : expected) {
            hashSet.add(hash);
        }
        HashSet hashSet2 = new HashSet();
        for (Object hash : actual) {
            hashSet2.add(hash);
        }
        return hashSet.equals(hashSet2);
    }

    private boolean hasWriteSettingsPermission()
    {
        return checkPermission("android.permission.WRITE_SETTINGS");
    }

    /**
     * When worldReadable is true below API 24, the file is opened with MODE_WORLD_READABLE and no
     * chmod follows. From API 24 it is opened private and then, on API 21 and later, set to 0664.
     * With worldReadable false it is always opened private and, from API 21, set to 0660. The
     * method returns false when the write throws or a chmod fails.
     */
    @SuppressLint("NewApi")
    private boolean writeLibFile(String content)
    {
        int mode;
        boolean result = true;
        if (worldReadable && Build.VERSION.SDK_INT < 24) {
            mode = Context.MODE_WORLD_READABLE;
        } else {
            mode = Context.MODE_PRIVATE;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = this.context.openFileOutput("libcuid.so", mode);
            outputStream.write(content.getBytes());
            outputStream.flush();
        } catch (Exception e) {
            logThrowable(e);
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                    logThrowable(e2);
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            if (mode == Context.MODE_PRIVATE && worldReadable) {
                String absolutePath = new File(this.context.getFilesDir(), "libcuid.so").getAbsolutePath();
                if (!FileChmod.chmod(absolutePath, 0664)) {
                    result = false;
                }
            } else if (!worldReadable) {
                String absolutePath2 = new File(this.context.getFilesDir(), "libcuid.so").getAbsolutePath();
                if (!FileChmod.chmod(absolutePath2, 0660)) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Decodes text using the platform default charset bytes. A null argument throws.
     */
    public static String decodeBase(String text)
    {
        return new String(StringDecoder.decode(text.getBytes()));
    }

    public static String readFile(File file)
    {
        return readFileText(file);
    }

    /**
     * Never returns null. It gives "" when the Android ID setting is unset or empty.
     */
    public static String getAndroidId(Context context)
    {
        String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        return TextUtils.isEmpty(string) ? "" : string;
    }

    public static void saveCuid2(String content)
    {
        writeCuid2File(content);
    }

    public static void saveCuid(String tag, String value)
    {
        writeCuidFile(tag, value);
    }

    /**
     * Writes nothing when the tag is empty. Otherwise it overwrites .cuid with "tag=value"
     * encrypted and encoded, which is the form readCuidRecord splits on '='.
     */
    public static void writeCuidFile(String tag, String value)
    {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String entry = tag + "=" + value;
        File dir = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
        File cuidFile = new File(dir, ".cuid");
        try {
            // A plain file blocking the directory path is moved aside and deleted.
            if (dir.exists() && !dir.isDirectory()) {
                Random random = new Random();
                File parentFile = dir.getParentFile();
                String name = dir.getName();
                while (true) {
                    File tempFile = new File(parentFile, name + random.nextInt() + ".tmp");
                    if (!tempFile.exists()) {
                        dir.renameTo(tempFile);
                        tempFile.delete();
                        break;
                    }
                }
            }
            dir.mkdirs();
            FileWriter fileWriter = new FileWriter(cuidFile, false);
            fileWriter.write(StringDecoder.encode(ValueCipher.encrypt(cryptoKey, cryptoKey, entry.getBytes()), "utf-8"));
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {}
    }

    /**
     * Writes content exactly as given, so callers pass text that encryptValue has already
     * encrypted. Every error is swallowed.
     */
    public static void writeCuid2File(String content)
    {
        File dir = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
        File cuid2File = new File(dir, ".cuid2");
        try {
            if (dir.exists() && !dir.isDirectory()) {
                Random random = new Random();
                File parentFile = dir.getParentFile();
                String name = dir.getName();
                while (true) {
                    File tempFile = new File(parentFile, name + random.nextInt() + ".tmp");
                    if (!tempFile.exists()) {
                        dir.renameTo(tempFile);
                        tempFile.delete();
                        break;
                    }
                }
            }
            dir.mkdirs();
            FileWriter fileWriter = new FileWriter(cuid2File, false);
            fileWriter.write(content);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {}
    }

    /**
     * Produces two lowercase hex digits per byte, zero-padded. Example: bytes 0x0A and 0xFF give
     * "0aff". A null array throws IllegalArgumentException.
     */
    public static String toHex(byte[] bytes)
    {
        if (bytes == null) {
            throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
        }
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            String digit = Integer.toHexString(bytes[i] & 0xFF);
            if (digit.length() == 1) {
                hex = hex + "0" + digit;
            } else {
                hex = hex + digit;
            }
        }
        return hex.toLowerCase();
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE. With a public key and PKCS#1 padding, this recovers data that
     * was encrypted with the matching private key. It throws on a null key or bad data.
     */
    public static byte[] rsaDecrypt(byte[] data, PublicKey key)
            throws Exception
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(2, key);
        return cipher.doFinal(data);
    }

    /**
     * Leaves publicKey null if reading the certificate or extracting the key throws.
     */
    private void loadPublicKey()
    {
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(CertificateBytes.get());
            publicKey = CertificateFactory.getInstance("").generateCertificate(inputStream).getPublicKey();
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e4) {
                    logThrowable(e4);
                }
            }
        }
    }

    public static String encryptValue(String text)
    {
        return encryptString(text);
    }

    public static String decryptValue(String text)
    {
        return decryptString(text);
    }

    /**
     * Returns null for empty input and "" when decoding or decryption fails. parseRecord treats
     * both as having no record.
     */
    public static String decryptString(String text)
    {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new String(ValueCipher.decrypt(cryptoKey, cryptoKey, StringDecoder.decode(text.getBytes())));
        } catch (Exception e) {
            logThrowable(e);
            return "";
        }
    }

    /**
     * Returns null for empty input and "" on failure. Callers store the result as the encrypted
     * form of a record.
     */
    public static String encryptString(String text)
    {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return StringDecoder.encode(ValueCipher.encrypt(cryptoKey, cryptoKey, text.getBytes()), "utf-8");
        } catch (UnsupportedEncodingException e) {
            logThrowable(e);
            return "";
        } catch (Exception e2) {
            logThrowable(e2);
            return "";
        }
    }

    public static String decodeString(String text)
    {
        return decodeBase(text);
    }

    /**
     * Reads the whole file in 8 KB chunks. It returns null on any error, such as a missing file or
     * one in another app's data dir that cannot be read.
     */
    public static String readFileText(File file)
    {
        int count;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            char[] buffer = new char[8192];
            CharArrayWriter charArrayWriter = new CharArrayWriter();
            while (true) {
                count = fileReader.read(buffer);
                if (count <= 0) {
                    break;
                }
                charArrayWriter.write(buffer, 0, count);
            }
            return charArrayWriter.toString();
        } catch (Exception e) {
            logThrowable(e);
            return null;
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e3) {
                    logThrowable(e3);
                }
            }
        }
    }

    /**
     * This and the static helpers below route the sync Runnable to the outer instance's private
     * methods and fields.
     */
    public static boolean canWriteSettings(DeviceId deviceId)
    {
        return deviceId.hasWriteSettingsPermission();
    }

    /**
     * Returns normalizeId's changed flag and normalizes the passed record in place. The sync task
     * rewrites a stored record only when this is true.
     */
    public static boolean isIdValid(DeviceId deviceId, IdRecord idRecord)
    {
        return deviceId.normalizeId(idRecord);
    }

    public static String getSystemSetting(DeviceId deviceId, String name)
    {
        return deviceId.readSystemSetting(name);
    }

    public static String getDefaultValue(DeviceId deviceId, String name)
    {
        return deviceId.readDefaultValue(name);
    }

    public static boolean writeSystemSetting(DeviceId deviceId, String name, String value)
    {
        return deviceId.putSystemString(name, value);
    }

    public static boolean writeLibCuid(DeviceId deviceId, String content)
    {
        return deviceId.writeLibFile(content);
    }

    public static IdRecord readCuidFileRecord(DeviceId deviceId)
    {
        return deviceId.readCuid2File();
    }

    public static IdRecord readCuidFileWrapper(DeviceId deviceId, String defaultValue)
    {
        return deviceId.readCuidRecord(defaultValue);
    }

    public static void logError(Throwable th)
    {
        logThrowable(th);
    }

    /**
     * The body is empty, so every error passed here or through logError produces no output.
     */
    public static void logThrowable(Throwable th)
    {
    }

    public static boolean isPermissionGranted(DeviceId deviceId, String permission)
    {
        return deviceId.checkPermission(permission);
    }

    public static Context getContext(DeviceId deviceId)
    {
        return deviceId.context;
    }

    /**
     * A value with an optional tag. length is the tag's length as read from storage, and it drives
     * isValid and normalizeId. The tag is filled only when that length is under 14, and version
     * defaults to 2.
     */
    public static class IdRecord
    {
        public String value;
        public String tag;
        public int version = 2;
        public int length = 0;

        public IdRecord()
        {
        }

        public boolean isValid()
        {
            return isLengthValid(this.length);
        }

        public boolean hasEmptyTag()
        {
            return isEmptyString(this.tag);
        }

        public static boolean isEmptyString(String text)
        {
            return TextUtils.isEmpty(text);
        }

        /**
         * 14 characters is the threshold used everywhere for a long tag.
         */
        public static boolean isLengthValid(int length)
        {
            return length >= 14;
        }

        /**
         * Any key other than the two compared names becomes the tag, and the last one iterated
         * wins. The value and version must be present, or getString or getInt throws and null is
         * returned. Example: tag "abc" gives length 3 and tag "abc". A 16-character tag gives
         * length 16 and leaves tag null. An empty tag gives "0".
         */
        public static IdRecord parseRecord(String json)
        {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                JSONObject obj = new JSONObject(json);
                Iterator<String> it = obj.keys();
                String defaultTag = "0";
                String tagValue = "0";
                while (it.hasNext()) {
                    String key = it.next();
                    if (!decodeString("").equals(key) && !decodeString("").equals(key)) {
                        tagValue = obj.optString(key, "0");
                    }
                }
                String idValue = obj.getString(decodeString(""));
                int recordVersion = obj.getInt(decodeString(""));
                int tagLength = TextUtils.isEmpty(tagValue) ? 0 : tagValue.length();
                if (!TextUtils.isEmpty(idValue)) {
                    IdRecord idRecord = new IdRecord();
                    idRecord.value = idValue;
                    idRecord.version = recordVersion;
                    idRecord.length = tagLength;
                    if (tagLength < 14) {
                        if (!TextUtils.isEmpty(tagValue)) {
                            defaultTag = tagValue;
                        }
                        idRecord.tag = defaultTag;
                    }
                    return idRecord;
                }
            } catch (JSONException e) {
                logError(e);
            }
            return null;
        }

        public static IdRecord createRecord(String value, String tag)
        {
            return createRecordWithTag(value, tag);
        }

        /**
         * Returns null when the value is empty. The tag follows the same rule as parseRecord:
         * empty becomes "0", and 14 or more characters leaves tag null.
         */
        public static IdRecord createRecordWithTag(String value, String tag)
        {
            int length;
            if (!TextUtils.isEmpty(value)) {
                IdRecord idRecord = new IdRecord();
                idRecord.value = value;
                if (TextUtils.isEmpty(tag)) {
                    length = 0;
                } else {
                    length = tag.length();
                }
                idRecord.length = length;
                if (length < 14) {
                    idRecord.tag = TextUtils.isEmpty(tag) ? "0" : tag;
                }
                return idRecord;
            }
            return null;
        }

        /**
         * Returns null on JSONException. A null tag leaves its key out, because JSONObject.put
         * with a null value removes the mapping.
         */
        public String toJson()
        {
            try {
                return new JSONObject().put(decodeString(""), this.value)
                        .put(decodeString(""), this.tag)
                        .put(decodeString(""), version).toString();
            } catch (JSONException e) {
                logError(e);
                return null;
            }
        }
    }

    /**
     * Holds one receiver's parsed galaxy metadata, as filled in and sorted by queryGalaxyInfos.
     */
    public static class GalaxyInfo
    {
        public ApplicationInfo appInfo;
        public int priority = 0;
        public boolean signatureValid = false;
        public boolean isSelf = false;

        public GalaxyInfo()
        {
        }
    }

    public static class FileChmod
    {
        /**
         * Returns false instead of throwing when Os.chmod fails. The modes are octal: 0664 gives
         * owner and group read-write and others read, and 0660 gives others no access.
         */
        public static boolean chmod(String path, int mode)
        {
            try {
                Os.chmod(path, mode);
                return true;
            } catch (ErrnoException e) {
                logError(e);
                return false;
            } catch (Exception e2) {
                logError(e2);
                return false;
            }
        }
    }
}
