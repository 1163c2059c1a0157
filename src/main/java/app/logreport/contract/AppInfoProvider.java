/*
 * Version name, code and time handed to the factory for each saved crash log.
 */
package app.logreport.contract;

public interface AppInfoProvider {
    String getVersionName();
    int getVersionCode();

    String getVersionTime();
}
