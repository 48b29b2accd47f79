package com.tencent.cos.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;

/** Stand-in for the Tencent COS Android SDK (cloud object storage, not served): a small working replacement that keeps objects as files under <files dir>/cos/<bucket>/<cosPath>; only the members SgCosMgr calls. */
public class CosXmlService {
    private final Context context;

    public CosXmlService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentials) {
        this.context = context.getApplicationContext();
    }

    /** Where the object of that bucket and key is kept. */
    public File objectFile(String bucket, String cosPath) {
        return new File(context.getFilesDir(), "cos/" + bucket + "/" + cosPath);
    }

    /** Runs the request's work off the calling thread once the caller has set its listeners. */
    public static void async(Runnable work) {
        new Handler(Looper.getMainLooper()).post(() -> new Thread(work, "cos").start());
    }

    /** Deleting a key that is not there succeeds, as in COS; a file that stays is a failure. */
    public void deleteObjectAsync(DeleteObjectRequest request, CosXmlResultListener listener) {
        async(() -> {
            File f = objectFile(request.bucket, request.cosPath);
            if (!f.exists() || f.delete()) {
                listener.onSuccess(request, new CosXmlResult());
            } else {
                listener.onFail(request, new CosXmlClientException("cannot delete " + f), null);
            }
        });
    }
}
