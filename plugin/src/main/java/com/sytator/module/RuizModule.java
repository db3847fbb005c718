/*
 * Exposes native device services to uni-app JavaScript: each JSMethod takes its arguments from the
 * page and answers through a JSCallback, usually with a map holding code, msg or data. Photos are
 * taken through CameraSnap and uploaded through CosUtil. Error logs are read from and cleared in
 * the rz_error_log SQLite table. Backups copy the listed images, the local database and the JSON
 * list into a staging folder under the backup root, zip it there, and then either upload the zip
 * over OkHttp or return its path for a later uploadBack. Login through the WeWork SDK runs in two
 * steps: loginByWechat saves the auth code in preferences, and getUserCode reads it and then
 * clears it.
 */
package com.sytator.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlario.cameralibrary.CameraSnap;
import com.torlario.cameralibrary.in.ImagePathCallback;
import com.sytator.base.Interface.UploadPathCallback;
import com.sytator.base.bean.ErrorLogBean;
import com.sytator.base.utils.CompressionUtil;
import com.sytator.base.utils.Config;
import com.sytator.base.utils.CosUtil;
import com.sytator.base.utils.ImagesUtil;
import com.sytator.base.utils.MySqliteHelper;
import com.sytator.base.utils.PreferencesUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import dc.squareup.okhttp3.Call;
import dc.squareup.okhttp3.Callback;
import dc.squareup.okhttp3.Headers;
import dc.squareup.okhttp3.MediaType;
import dc.squareup.okhttp3.MultipartBody;
import dc.squareup.okhttp3.OkHttpClient;
import dc.squareup.okhttp3.Request;
import dc.squareup.okhttp3.RequestBody;
import dc.squareup.okhttp3.Response;

import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class RuizModule extends UniDestroyableModule {
    String TAG = "LongMouModule";

    /**
     * 企业微信
     */
    private static final String APPID = "YOUR_WEWORK_APP_ID";//企业微信的appId
    private static final String SCHEMA = "YOUR_WEWORK_SCHEMA";//应用schema
    private static final String AGENTID = "YOUR_WEWORK_AGENT_ID";//应用id
    private WWAuthMessage.Resp resp;
    /**
     * Recreated and registered with SCHEMA again on every loginByWechat call.
     */
    IWWAPI iwwapi;

    /**
     * 选择图片
     */
    @JSMethod(uiThread = true)
    public void chooseImage(@NotNull JSONObject jsonObject, JSCallback jsCallback) {
        // Options passed to CameraSnap.startCamera: flash and the front camera are always enabled,
        // and grouping is enabled only when enableGroup is the string "1".
        Bundle bundle = new Bundle();

        //是否开启分组 true : 开 false: 关
        boolean group = "1".equals(jsonObject.getString("enableGroup"));
        bundle.putBoolean("enable_group", group);

        bundle.putBoolean("enable_light", true);//是否开启闪光灯
        bundle.putBoolean("enable_camera_facing_front", true);//开启打开前置摄像头

        // picNum is optional; without it no limit_pic_num key is set at all.
        if (jsonObject.getInteger("picNum") != null) {
            bundle.putInt("limit_pic_num", jsonObject.getInteger("picNum"));//最大上限图片张数
        }

        //自定义提示文字
        String exceedPhotoLimitHint = jsonObject.getString("exceedPhotoLimitHint");
        // A missing or empty hint is stored as an empty string, so this key is always present.
        if (TextUtils.isEmpty(exceedPhotoLimitHint)) {
            bundle.putString("lm_exceedPhotoLimitHint", "");
        } else {
            bundle.putString("lm_exceedPhotoLimitHint", exceedPhotoLimitHint);//超过拍照数量提示信息
        }

        //自定义分组按钮文字
        String group_text = jsonObject.getString("groupButtonText");
        // Unlike the hint, the group text key is left out entirely when the text is blank.
        if (!TextUtils.isEmpty(group_text)) {
            bundle.putString("group_text", group_text);//分组按钮文字
        }

        // The cast requires the page's context to be an Activity.
        CameraSnap.getInstance().startCamera((Activity) mWXSDKInstance.getContext(), bundle, new ImagePathCallback() {
            /**
             * 获取到前端专家上传的图片
             * @param imgpaths 图片路径
             * @param type  true：拍照获取   false：上传清单删除图片
             */
            @Override
            public void setImagepath(List<String> imgpaths, boolean type) {
                // Example: two photos taken (type true) give {code:0, type:1, data:[{url,
                // delFlag:0}, {url, delFlag:0}]}. A removal report (type false) gives type 2 with
                // an empty data list, because entries are added only when type is true.
                Map<String, Object> objectMap = new HashMap<>();
                objectMap.put("code", 0);
                objectMap.put("type", type ? 1 : 2);//1：拍照  2：上传图片清单

                List<Map<String, Object>> urlList = new ArrayList<>();
                // List.forEach needs API 24 (N), so on older devices data stays an empty list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Base64 is added only when includeBase64 is exactly the string "true". It is
                    // computed for each image, so the payload grows with the number of photos.
                    boolean includeBase64 = "true".equals(jsonObject.getString("includeBase64"));
                    imgpaths.forEach(img -> {
                        Map<String, Object> imgMap = new HashMap<>();
                        imgMap.put("url", img);
                        if(includeBase64){
                            imgMap.put("base64", ImagesUtil.imageToBase64(img));
                        }
                        // delFlag mirrors type: 0 for images just taken, 1 for images the library
                        // reports as removed.
                        imgMap.put("delFlag", type ? 0 : 1);//delFlag  0:表示这是上传的图片  1:表示这是删除的图片
                        if (type)//type为true才获取图片列表
                            urlList.add(imgMap);
                    });
                }
                objectMap.put("data", urlList);

                if (jsCallback != null) {
                    jsCallback.invoke(objectMap);
                }
            }

            // The area and single-photo callbacks are not used by this method.
            @Override
            public void setArea(float area) {
            }

            @Override
            public void takePhoto(String path, boolean b) {

            }

        });
    }

    /**
     * 图片上传
     */
    @JSMethod(uiThread = true)
    public void uploadImage(@NotNull JSONObject jsonObject, JSCallback jsCallback) {
        System.out.println("进入Cos图片上传");
        // CosUtil performs the upload with the options in jsonObject and reports back with one
        // path string and an error flag.
        CosUtil.upload(mWXSDKInstance.getContext(), jsonObject, new UploadPathCallback() {
            @Override
            public void setImagepath(String paths, Boolean error) {
                System.out.println(paths);
                Map<String, Object> objectMap = new HashMap<>();
                // The timeout check reads paths even on success, so both paths and error must be
                // non-null. Example: error true with a message containing RequestTimeout gives
                // {data:"", error:"RequestTimeout"}; any other error puts the full message in
                // error; success gives {data:paths, error:""}.
                boolean isRequestTimeOut = paths.contains("RequestTimeout");//请求超时

                objectMap.put("data", error ? "" : paths);//上传线路路径
                if (error) {
                    objectMap.put("error", isRequestTimeOut ? "RequestTimeout" : paths);
                } else {
                    objectMap.put("error", "");
                }
                jsCallback.invoke(objectMap);
            }
        });
    }

    /**
     * 获取图片base64
     */
    @JSMethod(uiThread = true)
    public void getBase64(@NotNull String imgPath, JSCallback jsCallback) {
        if (jsCallback != null) {
            // Sends the bare Base64 string rather than a map, unlike most methods here.
            jsCallback.invoke(ImagesUtil.imageToBase64(imgPath));
        }
    }

    /**
     * 获取所有错误日志
     */
    @JSMethod(uiThread = true)
    public void getErrorLog(JSCallback jsCallback) {
        // Nothing is queried when no callback is given.
        if (jsCallback != null) {
            MySqliteHelper mySqliteHelper = new MySqliteHelper(this.mWXSDKInstance.getContext());
            SQLiteDatabase db = mySqliteHelper.getWritableDatabase();
            // Reads every row in no set order. Columns are looked up by name, so the table must
            // have all ten columns read below.
            Cursor cursor = db.rawQuery("select * from rz_error_log", null);
            List<ErrorLogBean> errorLogBeanList = new ArrayList<>();
            //以下，将游标移动到第一项，依次读取（移动）到下一项。
            if (cursor.moveToFirst()) {
                do {
                    ErrorLogBean errorLogBean = new ErrorLogBean();
                    errorLogBean.setErrorText(cursor.getString(cursor.getColumnIndex("errorText")));
                    errorLogBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    errorLogBean.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
                    errorLogBean.setModel(cursor.getString(cursor.getColumnIndex("model")));
                    errorLogBean.setManufacturer(cursor.getString(cursor.getColumnIndex("manufacturer")));
                    errorLogBean.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));
                    errorLogBean.setVersionName(cursor.getString(cursor.getColumnIndex("versionName")));
                    errorLogBean.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
                    errorLogBean.setUpdateDate(cursor.getString(cursor.getColumnIndex("updateDate")));
                    errorLogBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    errorLogBeanList.add(errorLogBean);
                } while (cursor.moveToNext());//其中，moveToNext()方法的返回值是boolean类型，如果下一个结果存在则返回true，否则返回false。
            }

            // The cursor and the helper are closed only after the callback has returned.
            jsCallback.invoke(errorLogBeanList);
            cursor.close();
            mySqliteHelper.close();
        }
    }

    /**
     * 清空所有日志、拍摄和文件
     */
    @JSMethod(uiThread = false)
    public void deleteImage(JSCallback jsCallback) {
        try {
            // Although uiThread is false, the work still moves to a new thread, so the method
            // returns at once and the callback fires from that worker.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (jsCallback != null) {
                        // Only the photo folder's result is reported; the result for the uni-app
                        // save folder is discarded. Following deleteDirectory, false also means
                        // that the folder did not exist.
                        Boolean photosDeleted = deleteDirectory("/mnt/sdcard/sytator");//清空照片
                        //删除文件目录
                        String uniFilePath = "/sdcard/Android/data/" + mUniSDKInstance.getContext().getPackageName() + "/apps/" + Config.UNI_PACKAGE + "/doc/uniapp_save";
                        deleteDirectory(uniFilePath);
                        jsCallback.invoke(photosDeleted);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only if creating or starting the thread throws; exceptions inside run()
            // never arrive here.
            jsCallback.invoke(false);
        }
    }

    /**
     * 删除清单留下的照片
     */
    public Boolean deleteDirectory(String dir) {
        //如果dir不以文件分隔符结尾,则自动添加文件分隔符
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);

        //如果dir对应的文件不存在,或者不是一个目录,则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            // A missing path, or a path naming a plain file, returns false and deletes nothing.
            return false;
        }
        boolean flag = true;
        //删除文件夹中的所有文件
        File[] files = dirFile.listFiles();
        // Files are deleted one at a time, and the loop stops at the first failure. Subdirectories
        // are skipped and left in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {//子目录不删除
                // Resetting the flag to true keeps a subdirectory entry from counting as a
                // failure.
                flag = true;
            }
        }
        // Example: a folder holding only a.jpg and b.jpg loses both files and is then removed,
        // returning true. If it also holds a subfolder, that subfolder survives, so deleting the
        // non-empty folder returns false.
        if (!flag)
            return false;

        //删除当前目录
        return dirFile.delete();
    }

    /**
     * 删除清单留下的照片（只删文件）
     */
    @JSMethod(uiThread = true)
    public void deleteFiles(JSCallback jsCallback) {
        //删除文件目录
        String path = "/sdcard/Android/data/" + mUniSDKInstance.getContext().getPackageName();
        // Only the DCIM folder under the app's external files path is cleared; the folder itself
        // is removed too when it held nothing but files.
        String copyPath = path + "/files/DCIM";

        Boolean deleteDirectory = deleteDirectory(copyPath);//只删文件
        jsCallback.invoke(deleteDirectory);
    }

    /**
     * 删除所有错误日志
     */
    @JSMethod(uiThread = true)
    public void deleteLog(JSCallback jsCallback) {
        // Removes every row but keeps the table. The callback always receives true, because a
        // failing execSQL throws before reaching it.
        MySqliteHelper mySqliteHelper = new MySqliteHelper(this.mWXSDKInstance.getContext());
        SQLiteDatabase db = mySqliteHelper.getWritableDatabase();
        db.execSQL("delete from rz_error_log");
        mySqliteHelper.close();
        if (jsCallback != null) {
            jsCallback.invoke(true);
        }
    }

    /**
     * Returns false for a missing path or a directory, so this helper never removes folders;
     * otherwise it returns the result of File.delete.
     */
    public boolean deleteFile(String file) {
        File file_del = new File(file);
        if (file_del.isFile() && file_del.exists()) {
            return file_del.delete();
        }
        return false;
    }

    /**
     * 企业微信授权登录
     */
    @JSMethod(uiThread = true)
    public void loginByWechat(JSCallback jsCallback) {
        // A fresh API object is created and registered on every call, replacing the one held in
        // iwwapi.
        iwwapi = WWAPIFactory.createWWAPI(mUniSDKInstance.getContext());
        iwwapi.registerApp(SCHEMA);
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = SCHEMA;//应用schema
        req.agentId = AGENTID;//应用id
        req.appId = APPID;//应用AppID

        // Set to true once the client package is found; the scan still runs through the whole
        // list.
        Boolean isInstalledWX = false;
        //判断用户是否安装了企业微信
        PackageManager pm = mUniSDKInstance.getContext().getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.wework")) {
                    isInstalledWX = true;
                }
            }
        }

        // The page learns straight away whether the client is installed (code 1 or 0). The login
        // outcome never reaches this callback.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("code", isInstalledWX ? 1 : 0);
        jsCallback.invoke(objectMap);

        // The request is sent whether or not the client was found. The result arrives later in
        // handleResp, where only a success (errCode 0) saves the code under wxCode for getUserCode
        // to hand over; other message types are ignored.
        iwwapi.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage baseResp) {
                if (baseResp instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp resp = (WWAuthMessage.Resp) baseResp;
                    //授权成功时保存code
                    if (resp.errCode == 0) {
                        String userCode = resp.code;
                        PreferencesUtils.putString(mUniSDKInstance.getContext(), "wxCode", userCode);
                    }
                }
            }
        });
    }

    /**
     * 企业微信授权登录返回的userCode
     */
    @JSMethod(uiThread = true)
    public void getUserCode(JSCallback jsCallback) {
        // Read-once: the stored code is returned and then overwritten with an empty string, so a
        // second call before another successful login gets an empty value. Call this method only
        // after the login handler has run.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("userCode", PreferencesUtils.getString(mUniSDKInstance.getContext(), "wxCode"));
        PreferencesUtils.putString(mUniSDKInstance.getContext(), "wxCode", "");
        jsCallback.invoke(objectMap);
    }

    /**
     * 获取版本号等信息
     */
    @JSMethod(uiThread = true)
    public void getVersion(JSCallback jsCallback) {
        PackageManager packageManager = mWXSDKInstance.getContext().getPackageManager();
        try {
            Map<String, Object> objectMap = new HashMap<>();
            Map<String, Object> appInfo = new HashMap<>();
            PackageInfo info = packageManager.getPackageInfo(mWXSDKInstance.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            // versionCode is sent as a string, while the install and update times below stay as
            // millisecond longs.
            appInfo.put("versionCode", info.versionCode + "");
            appInfo.put("versionName", info.versionName);

            Map<String, Object> deviceInfo = new HashMap<>();
            // Copies every static field of Build into a map of names to strings by reflection. A
            // field whose value is null makes toString throw and is silently skipped, so a missing
            // BRAND, MODEL or MANUFACTURER comes out as null.
            for (Field field : Build.class.getDeclaredFields()) {
                try {
                    field.setAccessible(true);//使字段对象的修改清除Java语言的访问检查
                    deviceInfo.put(field.getName(), field.get(null).toString());
                } catch (Exception ignore) {
                }
            }

            appInfo.put("brand", deviceInfo.get("BRAND"));
            appInfo.put("model", deviceInfo.get("MODEL"));
            appInfo.put("manufacturer", deviceInfo.get("MANUFACTURER"));
            appInfo.put("firstInstallTime", info.firstInstallTime);
            appInfo.put("lastUpdateTime", info.lastUpdateTime);

            objectMap.put("appInfo", appInfo);
            if (jsCallback != null) {
                jsCallback.invoke(objectMap);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of the app's own package fails, only the stack trace is printed and
            // the callback is never invoked.
            e.printStackTrace();
        }
    }

    /**
     * 备份
     */
    @JSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void getJsonPath(@NotNull JSONObject jsonObject, JSCallback jsCallback) {
        FileInputStream fis = null;
        CompressionUtil compressionUtil = new CompressionUtil();
        final String state = Environment.getExternalStorageState();
        // copyname names both the staging folder and the zip. Example: userId u1, userCode c2 and
        // checkDate d3 give u1_c2_d3_ followed by the current epoch milliseconds, so repeated
        // backups get distinct names.
        String copyname = jsonObject.getString("userId") + "_" + jsonObject.getString("userCode") + "_" + jsonObject.getString("checkDate") + "_" + String.valueOf(new Date().getTime());
        try {
            // path names a JSON file whose allImgList array lists the images to back up. The lines
            // are joined without separators, which does not change the meaning of JSON.
            fis = new FileInputStream(String.valueOf(jsonObject.get("path")));
            BufferedReader bf = new BufferedReader(new InputStreamReader(fis));
            String info = "";//这个就是json,把读取的值赋给info
            String line = "";
            while ((line = bf.readLine()) != null) {
                info += line;
            }
            bf.close();
            JSONObject j = (JSONObject) JSONObject.parse(info);
            JSONArray allImgList = j.getJSONArray("allImgList");
            allImgList.forEach(con -> {
                // The storage state is read once, before the loop. When storage is not mounted,
                // every image is skipped, but the database and JSON copies below still run.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    String conBackName = String.valueOf(con);

                    // Entries in the uni-app _doc/uniapp_save form are mapped to the real app
                    // folder. substring(1) drops the first character, so "_doc/uniapp_save/a.jpg"
                    // becomes "doc/uniapp_save/a.jpg" under
                    // /sdcard/Android/data/<package>/apps/<UNI_PACKAGE>/. Other entries are used
                    // as given.
                    if (conBackName.contains("_doc/uniapp_save")) {
                        String path = conBackName.substring(1, conBackName.length());
                        conBackName = "/sdcard/Android/data/" + mUniSDKInstance.getContext().getPackageName() + "/apps/" + Config.UNI_PACKAGE + "/" + path;
                    }

                    // The last path segment, a.jpg in that example, becomes the name of the copy
                    // inside the copyname folder.
                    String[] conBackNameList = conBackName.split("/");
                    compressionUtil.copyDbFile(mUniSDKInstance.getContext(), conBackName, conBackNameList[conBackNameList.length - 1], copyname);
                }
            });

            //2、数据库文件
            String localDBPath = "/sdcard/Android/data/" + mUniSDKInstance.getContext().getPackageName() + "/apps/" + Config.UNI_PACKAGE + "/doc/local.db";
            // The database copy is always named local.db, and the JSON file keeps its own file
            // name.
            compressionUtil.copyDbFile(mUniSDKInstance.getContext(), localDBPath, "local.db", copyname);

            //3、json文件
            String jsonPathValue = jsonObject.get("path").toString();
            String[] jsonPathNameList = jsonPathValue.split("/");
            compressionUtil.copyDbFile(mUniSDKInstance.getContext(), jsonPathValue, jsonPathNameList[jsonPathNameList.length - 1], copyname);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any read failure ends the backup with {code:-1, msg}; nothing is zipped or uploaded
            // in that case.
            jsCallback.invoke(new JSONObject().fluentPut("code", -1).fluentPut("msg", e.getMessage()));
            return;
        } catch (IOException e) {
            e.printStackTrace();
            jsCallback.invoke(new JSONObject().fluentPut("code", -1).fluentPut("msg", e.getMessage()));
            return;
        }

        //压缩文件并上传
        String path = "/sdcard/lingmouback/";
        // The upload below reads the result of this step from copyname.zip in the backup root.
        compressionUtil.compressFile(path, copyname);

        File deleteFile = new File("/sdcard/lingmouback/" + copyname);
        // After zipping, the staging folder is removed and removeAllFolder clears any other
        // subfolders in the backup root. Only files such as zips stay there for getBackData to
        // list.
        deleteDirWihtFile(deleteFile);
        removeAllFolder(path);

        String zipPath = "/sdcard/lingmouback/" + copyname + ".zip";
        File file = new File(zipPath);

        //创建OKHttpClient
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(Config.TIME_OUT_TIME, TimeUnit.SECONDS)
                .readTimeout(Config.TIME_OUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(Config.TIME_OUT_TIME, TimeUnit.SECONDS)
                .build();
        // The zip goes out as the file part named copyname.zip, next to a fixed username field.
        // Connect, read and write each time out after Config.TIME_OUT_TIME seconds.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"username\""),
                        RequestBody.create(null, "demo_user"))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + copyname + ".zip\""), fileBody)
                .build();

        //创建Request
        final Request request = new Request.Builder().url(Config.UPLOAD_URL + "/sea/ftp/upload").post(requestBody).build();
        //新建一个Call对象
        Call call = client.newCall(request);
        // result starts at code -1 and is filled by exactly one of the callbacks below. Those
        // callbacks run on an OkHttp worker thread, not the UI thread.
        Map<String, Object> result = new HashMap<>();
        result.put("code", -1);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP success still needs the JSON body's code to be 0, and only then is the
                // zip deleted. Otherwise the server's msg is passed on and the zip stays in the
                // backup root.
                if (response.isSuccessful()) {
                    //回调的方法执行在子线程。
                    String string = response.body().string();
                    JSONObject answer = JSONObject.parseObject(string);

                    if (answer.getInteger("code").equals(0)) {
                        result.put("code", 0);
                        result.put("msg", "上传成功");
                        deleteFile(zipPath);
                    } else {
                        result.put("msg", answer.get("msg"));
                    }
                    jsCallback.invoke(result);
                } else {
                    // For a non-2xx status, the HTTP reason phrase becomes msg.
                    result.put("msg", response.message());
                    response.close();
                    jsCallback.invoke(result);
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // Network errors and timeouts land here, with code still -1.
                result.put("msg", e.getMessage());
                jsCallback.invoke(result);
            }
        });

    }

    /**
     * 单独备份
     */
    @JSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void saveBack(@NotNull JSONObject jsonObject, JSCallback jsCallback) {
        // Gathers and zips files exactly as getJsonPath does, but does not upload. The page gets
        // the zip's path, which it can later pass to uploadBack.
        FileInputStream fis = null;
        CompressionUtil compressionUtil = new CompressionUtil();
        final String state = Environment.getExternalStorageState();
        String copyname = jsonObject.getString("userId") + "_" + jsonObject.getString("userCode") + "_" + jsonObject.getString("checkDate") + "_" + String.valueOf(new Date().getTime());
        try {
            fis = new FileInputStream(String.valueOf(jsonObject.get("path")));
            BufferedReader bf = new BufferedReader(new InputStreamReader(fis));
            String info = "";//这个就是json,把读取的值赋给info
            String line = "";
            while ((line = bf.readLine()) != null) {
                info += line;
            }
            bf.close();
            JSONObject j = (JSONObject) JSONObject.parse(info);
            JSONArray allImgList = j.getJSONArray("allImgList");
            allImgList.forEach(con -> {
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    String conBackName = String.valueOf(con);

                    // Same _doc/uniapp_save path mapping as in getJsonPath.
                    if (conBackName.contains("_doc/uniapp_save")) {
                        String path = conBackName.substring(1, conBackName.length());
                        conBackName = "/sdcard/Android/data/" + mUniSDKInstance.getContext().getPackageName() + "/apps/" + Config.UNI_PACKAGE + "/" + path;
                    }

                    String[] conBackNameList = conBackName.split("/");
                    compressionUtil.copyDbFile(mUniSDKInstance.getContext(), conBackName, conBackNameList[conBackNameList.length - 1], copyname);
                }
            });

            //2、数据库文件
            String localDBPath = "/sdcard/Android/data/" + mUniSDKInstance.getContext().getPackageName() + "/apps/" + Config.UNI_PACKAGE + "/doc/local.db";
            compressionUtil.copyDbFile(mUniSDKInstance.getContext(), localDBPath, "local.db", copyname);

            //3、json文件
            String jsonPathValue = jsonObject.get("path").toString();
            String[] jsonPathNameList = jsonPathValue.split("/");
            compressionUtil.copyDbFile(mUniSDKInstance.getContext(), jsonPathValue, jsonPathNameList[jsonPathNameList.length - 1], copyname);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            jsCallback.invoke(new JSONObject().fluentPut("code", -1).fluentPut("msg", e.getMessage()));
            return;
        } catch (IOException e) {
            e.printStackTrace();
            jsCallback.invoke(new JSONObject().fluentPut("code", -1).fluentPut("msg", e.getMessage()));
            return;
        }

        //压缩文件
        String path = "/sdcard/lingmouback/";
        compressionUtil.compressFile(path, copyname);

        File deleteFile = new File("/sdcard/lingmouback/" + copyname);
        deleteDirWihtFile(deleteFile);
        removeAllFolder(path);

        String zipPath = "/sdcard/lingmouback/" + copyname + ".zip";

        Map<String, Object> result = new HashMap<>();
        // Only the path is returned; unlike the failure branches, there is no code field.
        result.put("path", zipPath);
        jsCallback.invoke(result);
    }

    /**
     * 上传文件
     */
    @JSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void uploadBack(@NotNull JSONObject object, JSCallback jsCallback) {
        // Uploads whatever file path the page gives, such as the one saveBack returned, using that
        // file's own name as the filename.
        String path = object.getString("path");
        File file = new File(path);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(Config.TIME_OUT_TIME, TimeUnit.SECONDS)
                .readTimeout(Config.TIME_OUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(Config.TIME_OUT_TIME, TimeUnit.SECONDS)
                .build();
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"username\""),
                        RequestBody.create(null, "demo_user"))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\""), fileBody)
                .build();

        //创建Request
        final Request request = new Request.Builder().url(Config.UPLOAD_URL + "/sea/ftp/upload").post(requestBody).build();
        //新建一个Call对象
        Call call = client.newCall(request);
        Map<String, Object> result = new HashMap<>();
        result.put("code", -1);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //回调的方法执行在子线程。
                    String string = response.body().string();
                    JSONObject answer = JSONObject.parseObject(string);

                    // When the server's code is 0 the uploaded file is deleted, so it drops out of
                    // getBackData's list.
                    if (answer.getInteger("code").equals(0)) {
                        result.put("code", 0);
                        result.put("msg", "上传成功");
                        deleteFile(path);
                    } else {
                        result.put("msg", answer.get("msg"));
                        System.out.println("失败1=======");
                        System.out.println(answer.get("msg"));
                    }
                    jsCallback.invoke(result);
                } else {
                    System.out.println("失败2=======");
                    System.out.println(response.message());
                    result.put("msg", response.message());
                    response.close();
                    jsCallback.invoke(result);
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                result.put("msg", e.getMessage());
                jsCallback.invoke(result);
            }
        });
    }

    /**
     * 获取所有备份内容
     */
    @JSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void getBackData(@NotNull JSONObject jsonObject, JSCallback jsCallback) {
        Map<String, Object> result = new HashMap<>();
        try {
            List<JSONObject> jsonList = new ArrayList<>();
            // Lists only the plain files directly in the backup root; subfolders are skipped. A
            // missing root makes listFiles return null, which gives code 0 with an empty data
            // list.
            File file = new File("/sdcard/lingmouback/");
            if (file.listFiles() != null) {
                for (File con : file.listFiles()) {
                    if (con.isFile()) {
                        JSONObject jsob = new JSONObject();
                        jsob.put("path", con.getPath());
                        jsob.put("name", con.getName());
                        jsonList.add(jsob);
                    }
                }
            }

            result.put("code", 0);
            result.put("msg", "查询成功");
            result.put("data", jsonList);
            jsCallback.invoke(result);
        } catch (Exception e) {
            result.put("code", -1);
            result.put("msg", e.getMessage());
            jsCallback.invoke(result);
        }
    }

    /**
     * 删除指定文件
     */
    @JSMethod(uiThread = true)
    public void removeFile(@NotNull JSONObject jsonObject, JSCallback jsCallback) {
        // Reports success whatever deleteFile returns, so a missing path or a directory also gets
        // code 0.
        deleteFile(jsonObject.getString("path"));
        JSONObject result = new JSONObject();
        result.put("msg", "删除成功");
        result.put("code", 0);
        jsCallback.invoke(result);
    }

    /**
     * Deletes every subfolder of path recursively but keeps the files that sit directly in it; a
     * missing path does nothing.
     */
    public void removeAllFolder(String path) {
        File file = new File(path);
        if (file.listFiles() != null) {
            for (File con : file.listFiles()) {
                if (!con.isFile()) {
                    deleteDirWihtFile(con);
                }
            }
        }
    }

    /**
     * 删除所有备份
     */
    @JSMethod(uiThread = true)
    public void removeBackFile(@NotNull JSONObject jsonObject, JSCallback jsCallback) {
        // Deletes the whole backup root, zips included, and answers with an empty object whether
        // or not anything was there.
        File recordFile = new File("/sdcard/lingmouback/");
        deleteDirWihtFile(recordFile);
        jsCallback.invoke(new JSONObject());
    }

    /**
     * 获取网络状态
     */
    @JSMethod(uiThread = false)
    public void getNetInfo(@NotNull JSONObject jsonObject, JSCallback jsCallback) {
        // uiThread is false because the ping below blocks until its process exits.
        ConnectivityManager manger = (ConnectivityManager) mUniSDKInstance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        System.out.println("信息");
        NetworkInfo info = manger.getActiveNetworkInfo();
        System.out.println(info);

        Map<String, Object> objectMap = new HashMap<>();
        // 2 is the default stateCode: it is sent unchanged when there is no active network, and
        // also when the ping cannot be started.
        objectMap.put("stateCode", 2);
        if (info == null){
            jsCallback.invoke(objectMap);
            return;
        }

        Runtime r = Runtime.getRuntime();
        objectMap.put("type", info.getTypeName());
        objectMap.put("state", info.getState());

        try {
            // Sends one ping to a fixed public host. stateCode becomes the process exit status: 0
            // when a reply came back, non-zero otherwise. This lets the page tell a connected but
            // offline network from a working one.
            Process p = r.exec("ping -c 1 www.baidu.com");
            objectMap.put("stateCode", p.waitFor());
            jsCallback.invoke(objectMap);
            return;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        jsCallback.invoke(objectMap);
    }

    //递归删除所有的文件、文件夹
    public static void deleteDirWihtFile(File filePath) {
        // Recursive: files are deleted, and subfolders are emptied and removed in turn before the
        // folder itself. Null, missing or non-directory input is ignored, and failed deletes are
        // not reported.
        if (filePath == null || !filePath.exists() || !filePath.isDirectory())
            return;
        for (File file : filePath.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWihtFile(file);
            }
        }
        filePath.delete();
    }

    public static int REQUEST_CODE = 1000;

    @Override
    public void destroy() {
    }
}
