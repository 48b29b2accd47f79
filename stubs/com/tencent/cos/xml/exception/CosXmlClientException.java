package com.tencent.cos.xml.exception;

/** Stand-in for the Tencent COS Android SDK (cloud object storage, not served): a small working replacement that keeps objects as files under <files dir>/cos/<bucket>/<cosPath>; only the members SgCosMgr calls. A failure on this side (e.g. the source file cannot be read). */
public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
