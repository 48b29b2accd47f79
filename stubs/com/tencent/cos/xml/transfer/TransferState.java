package com.tencent.cos.xml.transfer;

/** Stand-in for the Tencent COS Android SDK (cloud object storage, not served): a small working replacement that keeps objects as files under <files dir>/cos/<bucket>/<cosPath>; only the members SgCosMgr calls. */
public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
