package com.tencent.cos.xml.transfer;

/** Stand-in for the Tencent COS Android SDK (cloud object storage, not served): a small working replacement that keeps objects as files under <files dir>/cos/<bucket>/<cosPath>; only the members SgCosMgr calls. The sizes are kept; the local bucket copies every file whole. */
public class TransferConfig {
    public long divisionForCopy, sliceSizeForCopy, divisionForUpload, sliceSizeForUpload;

    public static class Builder {
        private final TransferConfig c = new TransferConfig();

        public Builder setDividsionForCopy(long v) {
            c.divisionForCopy = v;
            return this;
        }

        public Builder setSliceSizeForCopy(long v) {
            c.sliceSizeForCopy = v;
            return this;
        }

        public Builder setDivisionForUpload(long v) {
            c.divisionForUpload = v;
            return this;
        }

        public Builder setSliceSizeForUpload(long v) {
            c.sliceSizeForUpload = v;
            return this;
        }

        public TransferConfig build() {
            return c;
        }
    }
}
