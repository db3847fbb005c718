/*
 * Holds a width:height ratio reduced by the greatest common divisor. of keeps one instance per
 * reduced pair in a cache keyed first by x, then by y.
 */
package com.torlario.cameralibrary.helper;

import android.support.v4.util.SparseArrayCompat;

/**
 * 宽高比，按最大公约数约分后缓存，同一比例只有一个实例
 */
public class AspectRatio {

    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> sCache = new SparseArrayCompat<>(16);

    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public static AspectRatio of(int x, int y) {
        // For example, of(1920, 1080) divides both values by 120 and returns the cached 16:9
        // instance.
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArrayCompat<AspectRatio> arrayX = sCache.get(x);
        if (arrayX == null) {
            arrayX = new SparseArrayCompat<>();
            sCache.put(x, arrayX);
        }
        AspectRatio ratio = arrayX.get(y);
        if (ratio == null) {
            ratio = new AspectRatio(x, y);
            arrayX.put(y, ratio);
        }
        return ratio;
    }

    public boolean matches(SizeHelper size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        // Reduces the size the same way before comparing, so a 1280 by 720 size matches 16:9.
        return mX == size.getWidth() / gcd && mY == size.getHeight() / gcd;
    }

    public float toFloat() {
        return (float) mX / mY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return mX == ratio.mX && mY == ratio.mY;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of mX and XORs in mY, so 16:9 and 9:16 hash differently.
        return mY ^ ((mX << (Integer.SIZE / 2)) | (mX >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }

    private static int gcd(int a, int b) {
        // Euclid's algorithm: for 1920 and 1080 the remainders run 840, 240, 120 and 0, leaving
        // 120.
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }
}
