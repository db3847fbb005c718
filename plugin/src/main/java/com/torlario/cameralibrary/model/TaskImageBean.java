/*
 * Serializable holder for a task's image list with scene type, total count and upload count. Each
 * Image entry carries a key, a local file path and an upload flag.
 */
package com.torlario.cameralibrary.model;

import java.io.Serializable;
import java.util.List;

public class TaskImageBean implements Serializable{
    /**
     * Stays null until setImages is called; the counts default to zero.
     */
    private List<Image> images;
    private int sceneType;
    private int totalCount;
    private int updateCount;
    public List<Image> getImages() {
        return images;
    }

    public int getSceneType() {
        return sceneType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    /**
     * Image is a non-static inner class, so each instance needs an enclosing TaskImageBean to be
     * created. Serializing an Image also serializes that enclosing bean.
     */
    public class Image implements Serializable{
        private boolean isUpload;
        private  String key;
        private String localPath;
        public String getKey() {
            return key;
        }

        public String getLocalPath() {
            return localPath;
        }

        public boolean isUpload() {
            return isUpload;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setUpload(boolean upload) {
            isUpload = upload;
        }
    }
}
