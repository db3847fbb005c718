/*
 * Copies a file into a per-folder backup directory, packs a file or directory tree into a zip
 * archive, and unpacks a fixed archive under the app's data directory. Packing walks directories
 * recursively through zip. Unpacking walks the archive entries in upZipFile and resolves each
 * file's target with getRealFileName, which also creates the missing parent directories. The
 * no-argument compressFile and unZip build their paths from the context that copyDbFile stores, so
 * copyDbFile must run first on the same instance.
 */
package com.sytator.base.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩与解压
 *
 */
public class CompressionUtil {
    private static final String TAG = "Fill";

    /**
     * Copies the file at path to /sdcard/lingmouback/<folderName>/<dbName>. An existing copy is never
     * overwritten. This also stores the context that the no-argument compressFile and unZip read.
     */
    public void copyDbFile(Context context, String path, String dbName, String folderName) {
        this.context = context;
        String dstDir = "/sdcard/lingmouback/" + folderName;
        String dstPath = dstDir + "/" + dbName;
        File dbFile = new File(dstPath);
        File dstFile = new File(dstDir);
        // The directories are created before the existence check, so they appear even when the
        // copy is skipped.
        if (!dstFile.exists()) {
            dstFile.mkdirs();
        }
        // An existing destination counts as done, and the source is not read at all.
        if (dbFile.exists()) {
            return;
        }
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            in = new FileInputStream(path);
            fos = new FileOutputStream(dbFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written copy so that a later call does not take it for a finished
            // one and return early.
            dbFile.delete();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩指定文件(夹)
     *
     * @param path 指定路径
     * @param name 压缩文件名
     */
    public void compressFile(String path, String name) {
        // path and name are joined without a separator, so path must end with one: path "/a/b/"
        // and name "x" zip "/a/b/x" into "/a/b/x.zip".
        String outPath = path + name + ".zip";
        File outFile = new File(outPath);
        File savePath = new File(path);
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        if (outFile.exists()) {
            return;
        }
        // 建立压缩文件输出流ZipOutputStream
        try (ZipOutputStream out = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(outFile), new CRC32()))) {
            // 入口ZipEntry要与压缩方式相同，同是ZipEntry或JarEntry
            zip(out, name, new File(path + name));
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed run removes the partial archive so the existence check above does not keep
            // it on later calls.
            outFile.delete();
        }
    }

    /**
     * Stays null until copyDbFile is called, and the no-argument compressFile and unZip
     * dereference it to find the package's data directory.
     */
    private Context context;

    /**
     * 压缩资源文件res中的所有文件和文件夹
     */
    public void compressFile() {
        // Zips the res folder under the app's data directory into res.zip beside it, with every
        // entry name starting with "res/".
        String assetPath = "/data/data/" + context.getPackageName() + "/file/";
        String outPath = assetPath + "res.zip";
        File outFile = new File(outPath);
        File savePath = new File(assetPath);
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        if (outFile.exists()) {
            return;
        }
        //建立压缩文件输出流ZipOutputStream
        try (ZipOutputStream out = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(outFile), new CRC32()))) {
            //入口ZipEntry要与压缩方式相同，同是ZipEntry或JarEntry
            zip(out, "res", new File(assetPath + "res/"));
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            outFile.delete();
        }
    }

    /**
     * 解压
     */
    public void unZip(View view) {
        // The view argument is not used, and the method always extracts the res.zip that
        // compressFile() writes into the unzip folder next to it.
        String outPath = "/data/data/" + context.getPackageName() + "/file/unzip/";
        String path = "/data/data/" + context.getPackageName() + "/file/res.zip";
        File file = new File(path);
        try {
            upZipFile(file, outPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain file becomes one entry named name. A directory becomes an entry named name plus "/",
     * followed by a recursive call for each child. For a folder res that holds a.txt and
     * sub/b.png, the entries are res/, res/a.txt, res/sub/ and res/sub/b.png, in the child order
     * that listFiles gives.
     */
    private void zip(ZipOutputStream out, String name, File file) throws IOException {
        if (!file.isDirectory()) {
            // file
            out.putNextEntry(new ZipEntry(name));
            try (FileInputStream in = new FileInputStream(file)) {
                // 写入字节流
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }
        } else {
            File[] files = file.listFiles();
            // The slash marks the entry as a directory and also becomes the prefix for the child
            // names.
            name += "/";
            // 文件夹
            out.putNextEntry(new ZipEntry(name));
            for (File f : files) {
                // 递归调用
                zip(out, name + f.getName(), f);
            }

        }
    }

    /**
     * 解压zip文件
     */
    private void upZipFile(File zipfile, String path) throws IOException {

        // Entries are handled in archive order. A directory entry makes a single directory level,
        // while a file entry relies on getRealFileName to create every missing parent, so files
        // extract even when no directory entry comes before them.
        try (ZipFile zipFile = new ZipFile(zipfile)) {
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            ZipEntry zipEntry;
            byte[] buf = new byte[1024];
            while (enumeration.hasMoreElements()) {
                zipEntry = enumeration.nextElement();
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    Log.d(TAG, "ze.getName() = " + zipEntry.getName());
                    String dirPath = path + zipEntry.getName();
                    // Re-encodes the name's characters as ISO-8859-1 bytes and decodes those bytes
                    // as GB2312, the same conversion that getRealFileName applies to each segment.
                    String str = new String(dirPath.getBytes("8859_1"), "GB2312");
                    Log.d(TAG, "str = " + str);
                    File fd = new File(str);
                    fd.mkdir();
                    continue;
                }
                Log.d(TAG, "ze.getName() = " + zipEntry.getName());
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(getRealFileName(path, zipEntry.getName())));
                     InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
                    int readLen;
                    while ((readLen = is.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                }
            }
        }
    }


    /**
     * Splits an entry name on "/", converts each segment's charset, creates the parent directories
     * and returns the target file. For baseDir "/d/unzip/" and the name "res/sub/b.png", the
     * segments are res, sub and b.png; the method creates /d/unzip/res/sub and returns
     * /d/unzip/res/sub/b.png.
     */
    public File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");

        File ret = new File(baseDir);
        String substr;
        // A name made only of slashes, such as "/", splits to an empty array, and baseDir itself
        // is returned.
        if (dirs.length > 0) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);
            }
            Log.d(TAG, "1ret = " + ret);
            if (!ret.exists())
                ret.mkdirs();
            substr = dirs[dirs.length - 1];
            try {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
                Log.d(TAG, "substr = " + substr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, substr);
            Log.d(TAG, "2ret = " + ret);
            return ret;
        }
        return ret;
    }
}
