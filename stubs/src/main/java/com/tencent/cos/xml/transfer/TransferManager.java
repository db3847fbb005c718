/*
 * Stand-in for the Tencent COS SDK (not served; see README): a small working replacement, only what
 * CosUtil calls. upload PUTs the whole file with OkHttp on its own thread to the object's URL (see
 * CosXmlService), sending the provider's credentials as plain headers (no request signing).
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TransferManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final CosXmlService cosXmlService;

    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
    }

    public COSXMLUploadTask upload(final String bucket, final String cosPath, final String srcPath, String uploadId) {
        final COSXMLUploadTask task = new COSXMLUploadTask(new CosXmlRequest(bucket, cosPath));
        new Thread(new Runnable() {
            @Override
            public void run() {
                put(task, bucket, cosPath, srcPath);
            }
        }, "cos-upload").start();
        return task;
    }

    private void put(COSXMLUploadTask task, String bucket, String cosPath, String srcPath) {
        File file = srcPath == null ? null : new File(srcPath);
        if (file == null || !file.isFile()) {
            task.finish(null, new CosXmlClientException("upload file does not exist: " + srcPath, null), null);
            return;
        }
        String url = cosXmlService.getObjectUrl(bucket, cosPath);
        try {
            QCloudLifecycleCredentials credentials = cosXmlService.getCredentialProvider().getCredentials();
            Request.Builder builder = new Request.Builder().url(url)
                    .header("Authorization", "q-ak=" + credentials.getSecretId() + "&q-key-time=" + credentials.getKeyTime())
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), file));
            if (credentials instanceof SessionQCloudCredentials && ((SessionQCloudCredentials) credentials).getToken() != null) {
                builder.header("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    task.finish(null, null, new CosXmlServiceException(
                            response.code() + " " + response.message() + " " + response.body().string()));
                    return;
                }
                COSXMLUploadTask.COSXMLUploadTaskResult result = new COSXMLUploadTask.COSXMLUploadTaskResult();
                result.httpCode = response.code();
                result.accessUrl = url;
                task.finish(result, null, null);
            }
        } catch (QCloudClientException | IOException | RuntimeException e) {
            task.finish(null, new CosXmlClientException(String.valueOf(e.getMessage()), e), null);
        }
    }
}
