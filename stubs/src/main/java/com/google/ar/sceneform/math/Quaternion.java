/* Stand-in for Sceneform's Quaternion (com.google.ar.sceneform.math; Sceneform is not served): rotation maths its callers use. */
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1;

    /** The rotation by angle degrees about axis. */
    public static Quaternion axisAngle(Vector3 axis, float angle) {
        Quaternion q = new Quaternion();
        double half = Math.toRadians(angle) / 2;
        float length = axis.length();
        float s = length == 0 ? 0 : (float) Math.sin(half) / length;
        q.x = axis.x * s;
        q.y = axis.y * s;
        q.z = axis.z * s;
        q.w = (float) Math.cos(half);
        return q;
    }
}
