// Stand-in for the face verification SDK's modes (com.tencent.cloud.huiyansdkface, not served by Maven Central).
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE, ACT, NUM, REFLECTION
    }
}
