package com.tencent.qcloud.core.auth;

/** Stand-in for the Tencent COS Android SDK (cloud object storage, not served): a small working replacement that keeps objects as files under <files dir>/cos/<bucket>/<cosPath>; only the members SgCosMgr calls. Holds the key pair; the local bucket checks no signature. */
public class ShortTimeCredentialProvider {
    public final String secretId;
    public final String secretKey;
    public final long keyDuration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.keyDuration = keyDuration;
    }
}
