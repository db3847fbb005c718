/* Stand-in for Sceneform's Vector3 (com.google.ar.sceneform.math; Sceneform is not served): the vector maths its callers use. */
package com.google.ar.sceneform.math;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector3 up() {
        return new Vector3(0, 1, 0);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /** The angle between a and b in degrees, 0 to 180. */
    public static float angleBetweenVectors(Vector3 a, Vector3 b) {
        float lengths = a.length() * b.length();
        if (lengths == 0) {
            return 0;
        }
        float cos = (a.x * b.x + a.y * b.y + a.z * b.z) / lengths;
        return (float) Math.toDegrees(Math.acos(Math.max(-1f, Math.min(1f, cos))));
    }
}
