/* Stand-in for Sceneform's Box collision shape (com.google.ar.sceneform.collision; Sceneform is not served):
 * a box of the given size centred on its node, tested by Scene.hitTestAll. */
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

public class Box {
    private final Vector3 size;

    public Box(Vector3 size) {
        this.size = size;
    }

    /**
     * Distance along the ray (origin o, direction d, both in the box's frame) where it enters the
     * box, or -1 when it misses.
     */
    public float intersect(float[] o, float[] d) {
        float[] half = {size.x / 2, size.y / 2, size.z / 2};
        float near = 0;
        float far = Float.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (Math.abs(o[i]) > half[i]) {
                    return -1;
                }
                continue;
            }
            float t1 = (-half[i] - o[i]) / d[i];
            float t2 = (half[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : -1;
    }
}
