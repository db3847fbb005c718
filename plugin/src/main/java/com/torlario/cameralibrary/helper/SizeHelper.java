/*
 * Immutable width and height pair used as a size value. Equality and hashing go by both
 * dimensions, while ordering goes by area, so sizes sort from smallest to largest pixel count.
 */
package com.torlario.cameralibrary.helper;

import android.support.annotation.NonNull;

public class SizeHelper implements Comparable<SizeHelper> {

    private final int mWidth;

    private final int mHeight;

    public SizeHelper(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof SizeHelper) {
            SizeHelper size = (SizeHelper) o;
            return mWidth == size.mWidth && mHeight == size.mHeight;
        }
        return false;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * For 1920 x 1080 the width moves to the upper 16 bits and the height fills the lower 16, so
     * distinct sizes under 65536 never collide.
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return mWidth+" x "+mHeight;
    }

    @Override
    public int compareTo(@NonNull SizeHelper another) {
        return mWidth*mHeight - another.mWidth * another.mHeight;
    }
}
