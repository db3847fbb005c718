/*
 * A plain event value whose public, mutable fields are set by its constructor.
 */
package com.torlario.cameralibrary.model.event;

/**
 * 拍照（isAdd true，带图片路径）或删除最后一张（isAdd false）的事件
 */
public class TakePictureResult {
    public String mPath;
    public boolean isAdd;

    public TakePictureResult(String mPath, boolean isAdd) {
        this.mPath = mPath;
        this.isAdd = isAdd;
    }
}
