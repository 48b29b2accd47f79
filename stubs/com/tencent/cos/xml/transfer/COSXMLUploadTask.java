package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the Tencent COS Android SDK (cloud object storage, not served): a small working replacement that keeps objects as files under <files dir>/cos/<bucket>/<cosPath>; only the members SgCosMgr calls. The upload runs off the caller's thread after the caller has set its listeners. */
public class COSXMLUploadTask {
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        CosXmlRequest request = new CosXmlRequest(bucket, cosPath);
        CosXmlService.async(() -> {
            state(TransferState.IN_PROGRESS);
            File src = new File(srcPath);
            File dst = service.objectFile(bucket, cosPath);
            dst.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[8192];
                long done = 0, total = src.length();
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) progressListener.onProgress(done, total);
                }
            } catch (Exception e) {
                // Every failure here is a local file error, so onFail always gets a client
                // exception and a null service exception, unlike COS, where server-side errors
                // arrive as a CosXmlServiceException.
                dst.delete();
                state(TransferState.FAILED);
                if (resultListener != null) resultListener.onFail(request, new CosXmlClientException(e.toString()), null);
                return;
            }
            state(TransferState.COMPLETED);
            if (resultListener != null) resultListener.onSuccess(request, new CosXmlResult());
        });
    }

    private void state(TransferState s) {
        if (stateListener != null) stateListener.onStateChanged(s);
    }

    public void setCosXmlProgressListener(CosXmlProgressListener l) {
        progressListener = l;
    }

    public void setCosXmlResultListener(CosXmlResultListener l) {
        resultListener = l;
    }

    public void setTransferStateListener(TransferStateListener l) {
        stateListener = l;
    }
}
