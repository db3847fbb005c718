/*
 * Groups sizes by aspect ratio and keeps each ratio's sizes in an area-ordered TreeSet. add places
 * a size under the first existing ratio whose matches check accepts it, or opens a new ratio key
 * built from the size itself. Callers then read ratios() and sizes(ratio) to pick sizes.
 */
package com.torlario.cameralibrary.helper;

import android.support.v4.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SizeMap {

    private final ArrayMap<AspectRatio, SortedSet<SizeHelper>> mRatios = new ArrayMap<>();

    /**
     * Returns false only when the matched ratio already holds an equal-area size. The TreeSet
     * compares with compareTo, so contains goes by area, not by equals.
     */
    public boolean add(SizeHelper size) {
        for (AspectRatio ratio : mRatios.keySet()) {
            if (ratio.matches(size)) {
                final SortedSet<SizeHelper> sizes = mRatios.get(ratio);
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }

        // None of the existing ratio matches the provided size; add a new key
        SortedSet<SizeHelper> sizes = new TreeSet<>();
        sizes.add(size);
        // The new key comes from this size's own width and height, so later sizes join it only if
        // matches accepts them against this ratio.
        mRatios.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    public void clear() {
        mRatios.clear();
    }

    public boolean isEmpty() {
        return mRatios.isEmpty();
    }

    public Set<AspectRatio> ratios() {
        return mRatios.keySet();
    }

    public void remove(AspectRatio ratio) {
        mRatios.remove(ratio);
    }

    /**
     * Yields null for a ratio that is not a key, for example after remove.
     */
    public SortedSet<SizeHelper> sizes(AspectRatio ratio) {
        return mRatios.get(ratio);
    }

    @Override
    public String toString() {
        // Each ratio prints as its bracketed name followed by its sizes in ascending area, each
        // followed by a comma, as in {1280 x 720, 1920 x 1080, }.
        StringBuilder sizeStr = new StringBuilder("");
        for (AspectRatio ratio : ratios()) {
            final SortedSet<SizeHelper> sizes = sizes(ratio);
            sizeStr.append("[");
            sizeStr.append(ratio.toString());
            sizeStr.append("]:{");
            for (SizeHelper size : sizes) {
                sizeStr.append(size.toString());
                sizeStr.append(", ");
            }
            sizeStr.append("}; ");
        }
        return sizeStr.toString();
    }
}
