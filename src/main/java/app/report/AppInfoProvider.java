package app.report;

import app.util.AppVersion;
import app.crypto.StringCipher;

import net.melteria.draw.DrawApplication;

public class AppInfoProvider implements app.logreport.contract.AppInfoProvider {

    @Override
    public int getVersionCode() {
        return AppVersion.getVersionCode(DrawApplication.getInstance());
    }

    @Override
    public String getVersionName() {
        return AppVersion.getVersionName(DrawApplication.getInstance());
    }

    @Override
    public String getVersionTime() {
        return StringCipher.decrypt( "");
    }
}
