package com.tencent.cos.xml;

/** Stand-in for the Tencent COS Android SDK (cloud object storage, not served): a small working replacement that keeps objects as files under <files dir>/cos/<bucket>/<cosPath>; only the members SgCosMgr calls. The local bucket needs no region or protocol. */
public class CosXmlServiceConfig {

    public static class Builder {
        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
