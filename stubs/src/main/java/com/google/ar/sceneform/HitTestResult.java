/* Stand-in for Sceneform's HitTestResult (com.google.ar.sceneform; Sceneform is not served). */
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Vector3;

public class HitTestResult {
    private final Node node;
    private final Vector3 point;
    /**
     * Sceneform's class exposes this through RayHit.getDistance(); this stub has no getter.
     */
    final float distance;

    HitTestResult(Node node, Vector3 point, float distance) {
        this.node = node;
        this.point = point;
        this.distance = distance;
    }

    public Node getNode() {
        return node;
    }

    public Vector3 getPoint() {
        return point;
    }
}
