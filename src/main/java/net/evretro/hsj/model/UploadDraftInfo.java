package net.evretro.hsj.model;

import net.melteria.draw.utils.SignatureHelper;

public class UploadDraftInfo {

    public static String getRetStr() {
        return SignatureHelper.getAppSignatureHash();
    }
}
