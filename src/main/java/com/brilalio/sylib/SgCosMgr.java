/*
 * Keeps one shared COS client that uploads and deletes head images under the "overseahead/" prefix
 * of one bucket. init stores the Activity and builds the client with short-lived signed
 * credentials, and uploadPic and deletePic return without acting until then. setUploadName must
 * run before uploadPic to set the object name, and the upload result goes back to PlatformMgr as a
 * finished name or a failure.
 */
package com.brilalio.sylib;

import android.app.Activity;

import com.brilalio.platform.PlatformMgr;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;

public class SgCosMgr {
    /**
     * Read by the success callback when it fires, not when the upload starts, so a setUploadName
     * call in between changes the reported name.
     */
    private String curUploadName = "";
    private static SgCosMgr gSgCosMgr = null;
    /**
     * Static, and set before initCos because the client and the cache-directory path both read it.
     */
    private static Activity gContext = null;
    private CosXmlService cosXmlService = null;
    private boolean isInit = false;

    public static SgCosMgr getInstance() {
        if (gSgCosMgr == null)
            gSgCosMgr = new SgCosMgr();
        return gSgCosMgr;
    }

    public static void init(Activity act, String SecretId, String SecretKey) {
        gContext = act;
        getInstance().initCos(SecretId, SecretKey);
    }

    private void initCos(String SecretId, String SecretKey) {
        isInit = true;
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-shanghai")
                .isHttps(true)
                .builder();

        //短密钥计算签名
        ShortTimeCredentialProvider credentialProvider = new ShortTimeCredentialProvider(SecretId, SecretKey, 300);

        cosXmlService = new CosXmlService(gContext, serviceConfig, credentialProvider);
    }

    public void uploadPic() {
        // Builds a new TransferManager on every call; the client itself is reused.
        if(cosXmlService==null || !isInit) return;
        //初始化 COS Transfer Manager
        TransferConfig config = new TransferConfig.Builder()
                .setDividsionForCopy(5 * 1024 * 1024) // 是否分块复制的最小对象大小限制
                .setSliceSizeForCopy(5 * 1024 * 1024) // 分块复制时的分块大小
                .setDivisionForUpload(2 * 1024 * 1024) // 是否分块上传的最小对象大小限制
                .setSliceSizeForUpload(1 * 1024 * 1024) // 分块上传时的分块大小
                .build();
        TransferManager transferManager = new TransferManager(cosXmlService, config);
        String bucket = "sanguo-image-YOUR_APPID"; //存储桶，格式：BucketName-APPID
        // If setUploadName was never called, the key is just "overseahead/".
        String cosPath = "overseahead/"+curUploadName; //对象在存储桶中的位置，即称对象键.
        // Always uploads the fixed file sghead.jpg from the cache directory; whatever last wrote
        // that file decides the content.
        File f = new File(gContext.getCacheDir().getAbsolutePath() +"/sghead.jpg");
        String srcPath = f.toString();
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, null);
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
            }
        });
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                // Passes the name with its ".jpg" suffix, the same text that forms the object key.
                PlatformMgr.getInstance().finishUploadPic(curUploadName);
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
                PlatformMgr.getInstance().failUploadPic();
            }
        });
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }
        });
    }

    /**
     * The name is used as given, without the ".jpg" that setUploadName appends, so callers pass
     * the full file name; the result of the delete is not reported.
     */
    public void deletePic(String fileName) {
        if(cosXmlService==null || !isInit) return;
        String bucket = "sanguo-image-YOUR_APPID"; //存储桶，格式：BucketName-APPID
        String cosPath = "overseahead/"+fileName;
        //创建删除对象请求
        //第二个参数 COS Path 为对象在存储桶中的绝对路径
        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(bucket, cosPath);
        cosXmlService.deleteObjectAsync(deleteObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException e, CosXmlServiceException e1) {
            }
        });
    }

    public void setUploadName(String name) {
        // For example "abc" becomes "abc.jpg", which is uploaded as "overseahead/abc.jpg".
        curUploadName = name + ".jpg";
    }
}
