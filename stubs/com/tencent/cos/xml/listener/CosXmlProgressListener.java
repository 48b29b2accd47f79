package com.tencent.cos.xml.listener;

/** Stand-in for the Tencent COS Android SDK (cloud object storage, not served): a small working replacement that keeps objects as files under <files dir>/cos/<bucket>/<cosPath>; only the members SgCosMgr calls. */
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
