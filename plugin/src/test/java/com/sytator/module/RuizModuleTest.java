/*
 * Drives RuizModule through ExampleHost.call as the page does, then checks each callback's answer
 * and the files left on storage. Each test builds a fresh host on a Robolectric activity and wipes
 * the fixed sdcard folders before and after, so photos, backups and logs cannot carry over between
 * tests. Upload tests start StandInServer on a free port and point both the cos.endpoint property
 * and Config.UPLOAD_URL at it. They then read what it stored from a temporary folder, and tearDown
 * stops it and restores both settings. Answers arrive from background work, so result(n) waits for
 * the n-th callback and turns it into a JSONObject.
 */
package com.sytator.module;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytator.base.utils.CompressionUtil;
import com.sytator.base.utils.Config;
import com.sytator.base.utils.MySqliteHelper;
import com.sytator.example.ExampleHost;
import com.sytator.module.ui.WxLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import stub.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RuizModule's jobs as the example host (the uni-app page) calls them, then their rules and error paths. */
@RunWith(RobolectricTestRunner.class)
public class RuizModuleTest {
    /**
     * Module name that every host.call in this class addresses.
     */
    private static final String M = "RuizModule";
    /**
     * Folder holding the backup zips; tests count and list its files.
     */
    private static final String BACK = "/sdcard/lingmouback";
    /**
     * Photo folder that the delete test fills and expects to be gone after deleteImage and
     * deleteFiles.
     */
    private static final String PHOTOS = "/mnt/sdcard/sytator";
    /**
     * Scratch folder for the tests' own input files.
     */
    private static final String WORK = "/sdcard/ruiz-test";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExampleHost host;
    private String appDir;
    /**
     * Holds Config.UPLOAD_URL as it was before the test, because startServer overwrites that
     * static field and tearDown puts it back.
     */
    private String uploadUrl;
    /**
     * Folder the server writes uploads into. It is created fresh for each test under tmp.
     */
    private File store;

    @Before
    public void setUp() throws Exception {
        host = new ExampleHost(Robolectric.buildActivity(Activity.class).setup().get());
        appDir = "/sdcard/Android/data/" + host.activity.getPackageName();
        uploadUrl = Config.UPLOAD_URL;
        // Cleans before the test as well as after, so files left by an aborted run do not skew
        // file counts.
        clean();
        store = tmp.newFolder("store");
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that started no server.
        StandInServer.stop();
        System.clearProperty("cos.endpoint");
        Config.UPLOAD_URL = uploadUrl;
        clean();
    }

    private void clean() {
        // appDir contains the package name, so it is computed from the host and cleared along with
        // the fixed folders.
        for (String dir : new String[]{BACK, PHOTOS, "/mnt/sdcard/acme", WORK, appDir}) {
            delete(new File(dir));
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or an absent path, which ends the recursion.
        // Children go first because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static File write(String path, byte[] bytes) throws IOException {
        File file = new File(path);
        // Creates the parent folders, which clean may have just removed.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The n-th callback (from 1), waiting for the module's background work. */
    private JSONObject result(int n) throws Exception {
        // Runs at most 500 rounds of host.settle(20) and stops as soon as n callbacks exist. If
        // they never arrive, the assert reports the host's output.
        for (int i = 0; i < 500 && host.callbacks.size() < n; i++) {
            host.settle(20);
        }
        assertTrue("callback " + n + " of " + host.output, host.callbacks.size() >= n);
        Object data = JSON.toJSON(host.callbacks.get(n - 1));
        // Answers that are not objects (a string, boolean, array or null) are wrapped as {value:
        // ...}. For example, getBase64's null comes back as value null.
        return data instanceof JSONObject ? (JSONObject) data : map("value", data);
    }

    private static JSONObject map(Object... keyValues) {
        JSONObject map = new JSONObject();
        // Reads the arguments in pairs, so the count must be even with a String at each even
        // index: ("a",1,"b",2) gives {a:1,b:2}.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static JSONObject cosArgs(String path, boolean compress) {
        // Argument object for uploadImage: storage region, bucket, user id, local path, compress
        // flag, temporary credentials and their start and expiry times.
        return map("region", "ap-guangzhou", "bucket", "photos-1250000000", "userId", "u7",
                "path", path, "compress", compress, "tmpSecretId", "id", "tmpSecretKey", "key",
                "sessionToken", "token", "startTime", 1700000000L, "expiredTime", 1700003600L);
    }

    private String startServer(File dir) throws IOException {
        // Port 0 lets the server take any free port; start returns the one it got.
        String endpoint = "http://127.0.0.1:" + StandInServer.start(0, dir);
        System.setProperty("cos.endpoint", endpoint);
        Config.UPLOAD_URL = endpoint;
        return endpoint;
    }

    /** The stored object behind the url that uploadImage answered. */
    private File uploaded(String endpoint, JSONObject r) {
        assertEquals("", r.getString("error"));
        // A success has an empty error and a url under endpoint/photos-1250000000/u7. Dropping the
        // endpoint and its slash maps, for example, endpoint/photos-1250000000/u7x to
        // store/photos-1250000000/u7x.
        assertTrue(r.getString("data"), r.getString("data").startsWith(endpoint + "/photos-1250000000/u7"));
        return new File(store, r.getString("data").substring(endpoint.length() + 1));
    }

    @Test
    public void uploadImageStoresTheFileAndAnswersItsUrl() throws Exception {
        String endpoint = startServer(store);
        // These are plain text bytes rather than image data, so without compression they must
        // arrive unchanged.
        byte[] bytes = "not only images".getBytes(StandardCharsets.UTF_8);
        File file = write(WORK + "/a.png", bytes);

        host.call(M, "uploadImage", cosArgs(file.getPath(), false));

        assertArrayEquals(bytes, Files.readAllBytes(uploaded(endpoint, result(1)).toPath()));
    }

    @Test
    public void uploadImageWithCompressUploadsAJpegEvenBeforeItsFolderExists() throws Exception {
        String endpoint = startServer(store);
        // A real 40×30 PNG is needed, because with compress set the module decodes the file and
        // re-encodes it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File png = new File(WORK + "/b.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        host.call(M, "uploadImage", cosArgs(png.getPath(), true));

        byte[] jpeg = Files.readAllBytes(uploaded(endpoint, result(1)).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG was re-encoded, and width 40
        // shows the picture kept its size.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void uploadImageOfAMissingFileAnswersTheError() throws Exception {
        startServer(store);

        // No file exists at this path, so the answer must have an empty data and an error that
        // names the file.
        host.call(M, "uploadImage", cosArgs(WORK + "/none.png", false));

        JSONObject r = result(1);
        assertEquals("", r.getString("data"));
        assertTrue(r.getString("error"), r.getString("error").contains("none.png"));
    }

    @Test
    public void uploadImageWithCompressOfAMissingFileAnswersTheError() throws Exception {
        startServer(store);
        // With invalid image data disallowed, Robolectric's BitmapFactory fails on unreadable
        // input instead of producing a bitmap, so the compress path meets the failure.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        host.call(M, "uploadImage", cosArgs(WORK + "/none.png", true));

        assertTrue(result(1).getString("error"), result(1).getString("error").contains("none.png"));
    }

    @Test
    public void getBase64GivesTheFilesBytesAndNullForNoFile() throws Exception {
        // The bytes start with 0x89 and hold a zero byte, so only a byte-exact Base64 round trip
        // passes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
        File file = write(WORK + "/c.png", bytes);

        host.call(M, "getBase64", file.getPath());
        host.call(M, "getBase64", WORK + "/none.png");

        assertArrayEquals(bytes, Base64.decode(result(1).getString("value"), Base64.DEFAULT));
        // An absent file answers null, which result wraps as value null.
        assertNull(result(2).get("value"));
    }

    @Test
    public void getErrorLogListsTheRowsAndDeleteLogEmptiesTheTable() throws Exception {
        // This first call runs before any row exists and must answer an empty array.
        host.call(M, "getErrorLog");
        ContentValues row = new ContentValues();
        row.put("brand", "b");
        row.put("model", "m");
        row.put("manufacturer", "f");
        row.put("versionName", "1.2");
        row.put("versionCode", 12);
        row.put("errorText", "boom");
        row.put("status", 0);
        row.put("createDate", "2024-05-01");
        row.put("updateDate", "2024-05-02");
        // Inserts a row straight into rz_error_log through MySqliteHelper, without going through
        // the module.
        new MySqliteHelper(host.activity).getWritableDatabase().insert("rz_error_log", null, row);

        host.call(M, "getErrorLog");
        host.call(M, "deleteLog");
        host.call(M, "getErrorLog");

        assertEquals(new JSONArray(), result(1).get("value"));
        JSONArray rows = (JSONArray) result(2).get("value");
        assertEquals(1, rows.size());
        // The first row gets id 1 and every column comes back under its own name, with versionCode
        // and status kept as numbers.
        assertEquals(JSON.parseObject("{id:1,brand:'b',model:'m',manufacturer:'f',versionName:'1.2',versionCode:12,"
                + "errorText:'boom',status:0,createDate:'2024-05-01',updateDate:'2024-05-02'}"), rows.get(0));
        // deleteLog answers true, and the list that follows is empty.
        assertEquals(true, result(3).get("value"));
        assertEquals(new JSONArray(), result(4).get("value"));
    }

    @Test
    public void deleteImageAndDeleteFilesEmptyTheirFoldersAndSayWhether() throws Exception {
        write(PHOTOS + "/p.jpg", new byte[]{1});
        // The uni-app save folder under the app's external data folder.
        String save = appDir + "/apps/" + Config.UNI_PACKAGE + "/doc/uniapp_save";
        write(save + "/s.jpg", new byte[]{2});
        write(appDir + "/files/DCIM/d.jpg", new byte[]{3});

        host.call(M, "deleteImage");
        assertEquals(true, result(1).get("value"));
        host.call(M, "deleteFiles");
        assertEquals(true, result(2).get("value"));
        // Checks that the folders themselves are gone, not just emptied.
        assertFalse(new File(PHOTOS).exists() || new File(save).exists() || new File(appDir + "/files/DCIM").exists());

        // Nothing is left to delete on this second round, so both calls answer false.
        host.call(M, "deleteImage");
        assertEquals(false, result(3).get("value"));
        host.call(M, "deleteFiles");
        assertEquals(false, result(4).get("value"));
    }

    private void installWeWork() {
        // Registers a package named com.tencent.wework with Robolectric's package manager so that
        // the module finds it installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.wework";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(host.activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void loginByWechatWithWeWorkStoresTheCodeThatGetUserCodeGivesOnce() throws Exception {
        installWeWork();

        host.call(M, "loginByWechat");
        host.call(M, "getUserCode");
        host.call(M, "getUserCode");

        // Code 1 comes back when the package is installed. The first getUserCode then gives a
        // 32-digit lowercase hex code, and the second gives an empty string because the code is
        // handed out once.
        assertEquals(1, result(1).get("code"));
        assertTrue(result(2).toJSONString(), result(2).getString("userCode").matches("[0-9a-f]{32}"));
        assertEquals("", result(3).getString("userCode"));
    }

    @Test
    public void loginByWechatWithoutWeWorkAnswersCode0AndStoresNoCode() throws Exception {
        host.call(M, "loginByWechat");
        host.call(M, "getUserCode");

        // Without the package, code is 0 and userCode is absent (read as null), unlike the empty
        // string given after a code was taken.
        assertEquals(0, result(1).get("code"));
        assertNull(result(2).get("userCode"));
    }

    @Test
    public void wxLoginActivityOpensAndPrintsTheOutcome() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures what WxLoginActivity prints. The finally block restores System.out so that a
        // failing assert does not leave later tests writing into the buffer.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // The first launch happens before the package is installed. The second, after
            // installWeWork, must show the hint text as the first child of its content layout.
            Robolectric.buildActivity(WxLoginActivity.class).setup();
            host.settle(0);
            installWeWork();
            Activity activity = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
            host.settle(0);
            ViewGroup content = activity.findViewById(android.R.id.content);
            TextView hint = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            assertEquals("企业微信登录中…", hint.getText().toString());
        } finally {
            System.setOut(out);
        }
        // The whole printed output must be 登录失败 (login failed), whitespace, then a 32-digit
        // lowercase hex code.
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").matches("(?s)登录失败\\s+[0-9a-f]{32}\\s*"));
    }

    @Test
    public void getVersionGivesTheAppAndDevice() throws Exception {
        host.call(M, "getVersion");

        JSONObject app = result(1).getJSONObject("appInfo");
        // Both versionCode and versionName are compared as strings, so the module answers them as
        // text.
        assertEquals("1", app.get("versionCode"));
        assertEquals("1.0.0", app.get("versionName"));
        assertEquals(Build.BRAND, app.get("brand"));
        assertEquals(Build.MODEL, app.get("model"));
        assertEquals(Build.MANUFACTURER, app.get("manufacturer"));
        PackageInfo info = host.activity.getPackageManager().getPackageInfo(host.activity.getPackageName(), 0);
        // getLongValue reads the time whether JSON holds it as Integer or Long; it must match the
        // package manager's value.
        assertEquals(info.firstInstallTime, app.getLongValue("firstInstallTime"));
        assertEquals(info.lastUpdateTime, app.getLongValue("lastUpdateTime"));
    }

    /** A check file naming a plain image and one in the uni-app save folder, and the uni-app database. */
    private String backupInput() throws IOException {
        // Marks external storage as mounted before the backup calls run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(WORK + "/a.jpg", "A".getBytes(StandardCharsets.UTF_8));
        String doc = appDir + "/apps/" + Config.UNI_PACKAGE + "/doc";
        write(doc + "/uniapp_save/b.jpg", "B".getBytes(StandardCharsets.UTF_8));
        write(doc + "/local.db", "DB".getBytes(StandardCharsets.UTF_8));
        // The check file lists one absolute path and one _doc/ path. assertBackup expects both
        // images to be found, so _doc resolves to the uni-app doc folder.
        write(WORK + "/check.json", ("{\"allImgList\":[\"" + WORK + "/a.jpg\",\"_doc/uniapp_save/b.jpg\"]}")
                .getBytes(StandardCharsets.UTF_8));
        return WORK + "/check.json";
    }

    private static JSONObject backupArgs(String path) {
        // userId, userCode and checkDate make up the zip name, as in u7_c9_20240501_<digits>.zip.
        return map("path", path, "userId", "u7", "userCode", "c9", "checkDate", "20240501");
    }

    /** The zip's files by name (without its folder), as text. */
    private static Map<String, String> zipContent(File zip) throws IOException {
        Map<String, String> files = new HashMap<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                if (!entry.isDirectory()) {
                    try (InputStream in = zipFile.getInputStream(entry)) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            bytes.write(buf, 0, n);
                        }
                        // Drops everything up to the first slash, so folder/a.jpg becomes a.jpg. A
                        // name without a slash stays whole, since indexOf gives -1 and
                        // substring(0) is the full name.
                        files.put(entry.getName().substring(entry.getName().indexOf('/') + 1), bytes.toString("UTF-8"));
                    }
                }
            }
        }
        return files;
    }

    private static void assertBackup(File zip) throws IOException {
        assertTrue(zip.getName(), zip.getName().matches("u7_c9_20240501_\\d+\\.zip"));
        Map<String, String> files = zipContent(zip);
        // Exactly four files: the two listed images, local.db and the check file itself.
        assertEquals(4, files.size());
        assertEquals("A", files.get("a.jpg"));
        assertEquals("B", files.get("b.jpg"));
        assertEquals("DB", files.get("local.db"));
        assertTrue(files.get("check.json").contains("allImgList"));
    }

    @Test
    public void getJsonPathUploadsTheBackupZipAndDeletesIt() throws Exception {
        startServer(store);

        host.call(M, "getJsonPath", backupArgs(backupInput()));

        // Success answers {code:0,msg:上传成功 (upload succeeded)}. The server then holds only the
        // zip, and the local copy is gone from BACK.
        assertEquals(JSON.parseObject("{code:0,msg:'上传成功'}"), result(1));
        File[] stored = store.listFiles();
        assertEquals(1, stored.length);
        assertBackup(stored[0]);
        // BACK must still exist, because list() on an absent folder gives null and the length read
        // would throw.
        assertEquals(0, new File(BACK).list().length);
    }

    @Test
    public void saveBackKeepsTheZipAndUploadBackSendsIt() throws Exception {
        startServer(store);

        host.call(M, "saveBack", backupArgs(backupInput()));
        String path = result(1).getString("path");
        assertBackup(new File(path));
        byte[] zip = Files.readAllBytes(new File(path).toPath());
        // saveBack leaves exactly one zip in BACK and answers its path.
        assertEquals(1, new File(BACK).list().length);
        host.call(M, "uploadBack", map("path", path));

        assertEquals(JSON.parseObject("{code:0,msg:'上传成功'}"), result(2));
        // The upload is stored under the zip's own file name, byte for byte, and the local file is
        // then deleted.
        assertArrayEquals(zip, Files.readAllBytes(new File(store, new File(path).getName()).toPath()));
        assertFalse(new File(path).exists());
    }

    @Test
    public void backupUploadsAnswerTheServersMessageOrTheFailureAndKeepTheZip() throws Exception {
        // With a plain file as the server's store, the upload fails: the answer is
        // {code:-1,msg:保存失败 (save failed)} and the zip stays in BACK.
        startServer(tmp.newFile("not-a-folder"));

        host.call(M, "getJsonPath", backupArgs(backupInput()));
        assertEquals(JSON.parseObject("{code:-1,msg:'保存失败'}"), result(1));
        assertEquals(1, new File(BACK).list().length);

        // An absent zip answers code -1 with a msg that names the file.
        host.call(M, "uploadBack", map("path", WORK + "/none.zip"));
        assertEquals(-1, result(2).get("code"));
        assertTrue(result(2).getString("msg").contains("none.zip"));
    }

    @Test
    public void backupsOfAMissingJsonFileAnswerTheErrorAndBuildNoZip() throws Exception {
        startServer(store);

        host.call(M, "getJsonPath", backupArgs(WORK + "/none.json"));
        host.call(M, "saveBack", backupArgs(WORK + "/none.json"));

        assertEquals(-1, result(1).get("code"));
        assertTrue(result(2).getString("msg"), result(2).getString("msg").contains("none.json"));
        // BACK is never created when the json file cannot be read, so no zip was built.
        assertFalse(new File(BACK).exists());
    }

    @Test
    public void getRealFileNameOfANameWithoutFolderIsThatFileInTheBase() {
        // A bare name with no folder resolves to that name directly under the base.
        assertEquals(new File(WORK, "a.txt"), new CompressionUtil().getRealFileName(WORK, "a.txt"));
    }

    @Test
    public void getBackDataListsTheBackupsAndRemoveFileAndRemoveBackFileDeleteThem() throws Exception {
        write(BACK + "/x.zip", new byte[]{1});
        write(BACK + "/y.zip", new byte[]{2});
        // The subfolder is left out of the listing: only the two zips come back.
        new File(BACK + "/folder").mkdirs();

        // Five calls in order (list, remove x.zip, list, remove all, list), so results 1 to 5
        // follow that order.
        host.call(M, "getBackData", new JSONObject());
        host.call(M, "removeFile", map("path", BACK + "/x.zip"));
        host.call(M, "getBackData", new JSONObject());
        host.call(M, "removeBackFile", new JSONObject());
        host.call(M, "getBackData", new JSONObject());

        JSONObject r = result(1);
        assertEquals(0, r.get("code"));
        assertEquals(2, r.getJSONArray("data").size());
        assertTrue(r.getJSONArray("data").contains(JSON.parseObject("{path:'" + BACK + "/y.zip',name:'y.zip'}")));
        assertEquals(JSON.parseObject("{code:0,msg:'删除成功'}"), result(2));
        assertEquals(JSON.parseArray("[{path:'" + BACK + "/y.zip',name:'y.zip'}]"), result(3).getJSONArray("data"));
        // removeBackFile deletes BACK itself, and the next list still answers an empty data array.
        assertFalse(new File(BACK).exists());
        assertEquals(new JSONArray(), result(5).getJSONArray("data"));
    }

    @Test
    public void getNetInfoReportsTheActiveNetworkOrStateCode2WithoutOne() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network supplies the expected type and state.
        NetworkInfo info = cm.getActiveNetworkInfo();

        host.call(M, "getNetInfo", new JSONObject());
        shadowOf(cm).setActiveNetworkInfo(null);
        host.call(M, "getNetInfo", new JSONObject());

        JSONObject r = result(1);
        assertEquals(info.getTypeName(), r.get("type"));
        assertEquals(info.getState().name(), r.getString("state"));
        assertTrue(r.get("stateCode") instanceof Integer);
        // The last callback comes from the call made after the active network was cleared, and it
        // holds only stateCode 2.
        assertEquals(JSON.parseObject("{stateCode:2}"), result(host.callbacks.size()));
    }
}
