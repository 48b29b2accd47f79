package com.tencent.cos.xml.transfer;

/** Stand-in for the Tencent COS Android SDK (cloud object storage, not served): a small working replacement that keeps objects as files under <files dir>/cos/<bucket>/<cosPath>; only the members SgCosMgr calls. The local bucket copies every file whole, so the sizes are not used. */
public class TransferConfig {

    public static class Builder {
        public Builder setDividsionForCopy(long v) {
            return this;
        }

        public Builder setSliceSizeForCopy(long v) {
            return this;
        }

        public Builder setDivisionForUpload(long v) {
            return this;
        }

        public Builder setSliceSizeForUpload(long v) {
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
