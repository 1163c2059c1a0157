// Stand-in for the face verification SDK (com.tencent.cloud.huiyansdkface, not served by Maven Central).
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/**
 * initSdk accepts an order that carries a faceId, order number and sign; the face scan itself
 * cannot run here (no camera or liveness service), so startWbFaceVerifySdk finishes unverified.
 * The app then asks its own server for the verification outcome.
 */
public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private InputData order;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        InputData input = null;
        // Every Bundle key is searched and the last InputData value found wins, whereas the SDK
        // reads the order from one fixed key of its own.
        for (String key : data.keySet()) {
            if (data.get(key) instanceof InputData) {
                input = (InputData) data.get(key);
            }
        }
        // Only three fields are checked, and only for being present; nothing contacts a server,
        // whereas the SDK's login sends the order to its service and can fail there on a bad sign.
        if (input == null || empty(input.faceId) || empty(input.agreementNo) || empty(input.openApiSign)) {
            order = null;
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "incomplete verification order"));
            return;
        }
        order = input;
        listener.onLoginSuccess();
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        WbFaceError error = order == null
                ? new WbFaceError("WBFaceErrorDomainParams", "11000", "no verification order")
                : new WbFaceError("WBFaceErrorDomainNativeProcess", "41000", "face scan is not available on this device");
        listener.onFinish(new WbFaceVerifyResult(false, error));
    }
}
