package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;

/**
 * Upload credentials for the file storage: a short-lived token fetched from the app server's
 * token address (the OSS SDK's auth-server provider, which reads AccessKeyId, AccessKeySecret,
 * SecurityToken and Expiration from the answer and refreshes it before it runs out).
 */
public class CredentialProvider extends OSSAuthCredentialsProvider {

    /**
     * The address must answer the token fields named above; this class adds no behaviour beyond
     * the SDK provider.
     */
    public CredentialProvider(String authServerUrl) {
        super(authServerUrl);
    }
}
