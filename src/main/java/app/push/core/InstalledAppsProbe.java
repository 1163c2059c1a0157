/*
 * Job that reports details about a chosen set of installed packages. The package names arrive as
 * one Base64 string that decodes to a comma-separated list. getJobKey looks up each name through
 * PackageManager and joins what it finds into one string. It returns null when the input is empty
 * or no package is found. getKey and buildJobInfo give the DcJob base fixed identifiers for this
 * job.
 */
package app.push.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.push.he;

public class InstalledAppsProbe extends DcJob {

    /**
     * Base64 text of a comma-separated package list; may be null or empty.
     */
    private String packageNames;

    public InstalledAppsProbe(Context context, int account, String packageNames) {
        super(context, account);
        this.packageNames = packageNames;
    }

    /**
     * Returns null for empty input or empty decoded text; "a.b,c.d" gives two names, and text
     * without a comma becomes a one-element array.
     */
    private String[] getPackages() {
        if (!TextUtils.isEmpty(this.packageNames)) {
            String decodeToString = Base64Codec.decodeToString(packageNames);
            if (!TextUtils.isEmpty(decodeToString)) {
                String[] packs = decodeToString.contains(",") ? decodeToString.split(",") : new String[] {decodeToString};
                return packs;
            }
        }
        return null;
    }

    @Override
    public String getKey() {
        return "24";
    }

    @Override
    public he buildJobInfo() {
        return he.AppIsInstalled;
    }

    @Override
    public String getJobKey() {
        // Each package found adds
        // "label,package,versionName,versionCode,firstInstallTime,lastUpdateTime,installer", with
        // ";" between entries, so two installed packages give two such groups joined by one ";".
        String result = null;
        String[] packs = getPackages();
        if (packs != null && packs.length > 0) {
            PackageManager pkgManager = this.context.getPackageManager();
            StringBuilder sb = new StringBuilder();
            for (String pack : packs) {
                // Any exception for one package, such as a name that is not installed, skips that
                // package and the loop goes on.
                try {
                    PackageInfo pInfo = pkgManager.getPackageInfo(pack, 16384);
                    if (pInfo != null) {
                        String instlr = "";
                        // The separator is added only when an earlier entry exists.
                        if (sb.length() > 0)
                            sb.append(";");

                        // getInstallerPackageName throws IllegalArgumentException for an unknown
                        // package; in that case the installer stays empty.
                        try {
                            instlr = pkgManager.getInstallerPackageName(pack);
                        } catch (IllegalArgumentException ignore) {}

                        // A missing installer is written as the text "null", so the entry keeps
                        // its last part.
                        if (TextUtils.isEmpty(instlr))
                            instlr = "null";

                        sb.append(pInfo.applicationInfo.loadLabel(pkgManager).toString())
                                .append(",")
                                .append(pInfo.packageName).append(",")
                                .append(pInfo.versionName).append(",")
                                .append(pInfo.versionCode).append(",")
                                .append(pInfo.firstInstallTime).append(",")
                                .append(pInfo.lastUpdateTime).append(",")
                                .append(instlr);
                    }
                } catch (Exception ignored) {}
            }
            // An empty builder means no package was found, so null is returned instead of "".
            if (sb.length() > 0)
                result = sb.toString();
        }
        return result;
    }
}
