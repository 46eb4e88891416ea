/*
 * Carries the settings for one upload from construction to a single async put. The constructor
 * stores the bucket, object key, file path, key pair and result callback.
 * asyncPutObjectFromLocalFile then builds a fresh client from them and reports the outcome through
 * Putimage.
 */
package com.dramevio.drawmajor.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads one local file to OSS with the Aliyun SDK. The endpoint is the "drawmajor.oss" setting;
 * an IP endpoint (the stand-in) gets path-style requests: PUT endpoint/bucket/objectKey.
 */
public class PutObjectSamplesnew {

    /**
     * Every field is final and set once, so an instance describes one upload; starting it again
     * puts the same file again with a new client.
     */
    private final Context context;
    private final String bucket;
    private final String objectKey;
    private final String localFile;
    private final String accessKey;
    private final String secret;
    private final Putimage putimage;

    public PutObjectSamplesnew(Context context, String bucket, String objectKey, String localFile, String accessKey, String secret, Putimage putimage) {
        this.context = context;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.localFile = localFile;
        this.accessKey = accessKey;
        this.secret = secret;
        this.putimage = putimage;
    }

    /**
     * Starts the upload; onSuccess (with endpoint + "/" + bucket + "/" + objectKey) or onFailure
     * is called on the SDK's thread.
     */
    public void asyncPutObjectFromLocalFile() {
        // The property is read on every call, so a changed setting applies to the next upload; the
        // default endpoint is used while it is unset.
        String endpoint = System.getProperty("drawmajor.oss", "https://oss-cn-hangzhou.aliyuncs.com");
        // The key pair goes straight into a plain-text credential provider, which signs each
        // request with these keys.
        OSS oss = new OSSClient(context, endpoint, new OSSPlainTextAKSKCredentialProvider(accessKey, secret));
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localFile);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("print", "PutObjectSamplesnew>>>>-----上传成功-------->" + objectKey);
                putimage.onSuccess(endpoint + "/" + bucket + "/" + objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Both exceptions are only logged; onFailure takes no argument, so callers cannot
                // tell the cause.
                Log.d("print", "PutObjectSamplesnew>>>>-----上传失败-------->" + clientException + " " + serviceException);
                putimage.onFailure();
            }
        });
    }

    /**
     * Both methods run on the SDK's thread, so implementations must post to the main thread before
     * touching views.
     */
    public interface Putimage {
        void onSuccess(String url);

        void onFailure();
    }
}
