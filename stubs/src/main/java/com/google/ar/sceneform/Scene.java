/* Stand-in for Sceneform's Scene (com.google.ar.sceneform; Sceneform is not served, a renderer): the nodes, the
 * camera, and hit tests of a ray against the nodes' collision boxes, nearest first. Nothing is drawn. */
package com.google.ar.sceneform;

import com.google.ar.core.Pose;
import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Vector3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Scene {
    final List<Node> children = new ArrayList<>();
    private final Camera camera;

    Scene(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public void removeChild(Node node) {
        node.setParent(null);
    }

    public ArrayList<HitTestResult> hitTestAll(Ray ray) {
        ArrayList<HitTestResult> results = new ArrayList<>();
        Vector3 o = ray.getOrigin();
        Vector3 d = ray.getDirection();
        for (Node node : children) {
            Box box = node.getCollisionShape();
            if (box == null) {
                continue;
            }
            Pose toLocal = node.getWorldPose().inverse();
            float t = box.intersect(toLocal.transformPoint(new float[]{o.x, o.y, o.z}),
                    toLocal.rotateVector(new float[]{d.x, d.y, d.z}));
            if (t >= 0) {
                results.add(new HitTestResult(node, new Vector3(o.x + d.x * t, o.y + d.y * t, o.z + d.z * t), t));
            }
        }
        Collections.sort(results, (a, b) -> Float.compare(a.distance, b.distance));
        return results;
    }
}
