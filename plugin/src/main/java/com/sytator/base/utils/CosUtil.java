/*
 * Uploads one local image to a cloud object-storage bucket and reports the outcome through an
 * UploadPathCallback. upload builds the storage client and the transfer task from a single JSON
 * object, and MySessionCredentialProvider reads the temporary credentials from that same object.
 * When the compress flag is true, qualityCompress first writes a JPEG copy, and that copy is
 * uploaded in place of the original. upload returns as soon as the task is started, and the result
 * reaches the callback later through the listener.
 */
package com.sytator.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.sytator.base.Interface.UploadPathCallback;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CosUtil {

    /**
     * The JSON must carry region, bucket, userId, path and compress, plus the credential keys that
     * the provider reads. The object key is userId, then the current epoch milliseconds, then a
     * six-digit random number from 100000 to 999999, then ".png". For example, userId u1, millis
     * 1234 and random 0.5 give (0.5*9+1)*100000 = 550000, so the key is u11234550000.png.
     */
    public static void upload(Context context, JSONObject jsonObject, UploadPathCallback callback) {

        //获取服务和启临时秘钥凭证
        MySessionCredentialProvider credentialProvider = new MySessionCredentialProvider(jsonObject);

        //创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(jsonObject.getString("region"))
                .isHttps(true)
                .builder();
        // 创建 CosXmlService 对象，实现对象存储服务各项操作.
        CosXmlService cosXmlService = new CosXmlService(context, serviceConfig, credentialProvider);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //初始化 TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        // 设置存储桶名称，格式为 BucketName
        String bucket = jsonObject.getString("bucket");
        // 设置上传到云端的文件名称
        String cosPath = jsonObject.getString("userId") + (new Date()).getTime() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000)) + ".png"; //对象在存储桶中的位置标识符，即称对象键

        // 设置本地文件的绝对路径
        String srcPath = jsonObject.getString("path"); //本地文件的绝对路径  如String srcPath=Environment.getExternalStorageDirectory().getPath() + "/test.txt";

        //不续传分块上传，uploadId 为空字符串
        String uploadId = "";
        // 上传文件
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, jsonObject.getBoolean("compress") ? qualityCompress(srcPath) : srcPath, uploadId);
        // 设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // On success the callback gets the object's access URL with the error flag false.
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                callback.setImagepath(cOSXMLUploadTaskResult.accessUrl, false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // A client-side failure takes precedence: the callback receives that exception's
                // message, or otherwise the service exception's message, with the error flag true.
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
                callback.setImagepath(clientException != null ? clientException.getMessage() : serviceException.getMessage(), true);

            }
        });
    }

    /**
     * Supplies the fixed temporary credentials from the upload JSON to the storage client.
     */
    public static class MySessionCredentialProvider extends BasicLifecycleCredentialProvider {
        private JSONObject jsonObject;

        public MySessionCredentialProvider(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            String tmpSecretId = this.jsonObject.getString("tmpSecretId");// 临时密钥 secretId
            String tmpSecretKey = this.jsonObject.getString("tmpSecretKey");// 临时密钥 secretKey
            String sessionToken = this.jsonObject.getString("sessionToken");// 临时密钥 token
            long expiredTime = this.jsonObject.getLong("expiredTime");// 临时密钥有效截止时间戳
            long startTime = this.jsonObject.getLong("startTime");
            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
        }

    }

    //质量压缩
    public static String qualityCompress(String oldPath) {
        // Writes a JPEG at quality 60 to /mnt/sdcard/acme/<millis> with no extension. It returns
        // that path even when writing fails, and oldPath itself when that is no decodable image.
        Bitmap image = BitmapFactory.decodeFile(oldPath);
        if (image == null) {
            return oldPath;
        }
        // The file is named by epoch milliseconds, so two calls within the same millisecond target
        // the same file.
        String path = "/mnt/sdcard/acme/" + (new Date()).getTime();
        File file = new File(path);
        try {
            //建立输出流
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            //压缩bitmap到输出流中
            if (image.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream)) {
                fileOutputStream.flush();
            }
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

}
