/* Stand-in for Sceneform's Node (com.google.ar.sceneform; Sceneform is not served, a renderer): a world pose, a
 * parent scene, an optional collision box and renderable; nothing is drawn. */
package com.google.ar.sceneform;

import com.google.ar.core.Pose;
import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;

public class Node {
    private Pose pose = Pose.IDENTITY;
    private Scene scene;
    private Box collisionShape;
    private ModelRenderable renderable;

    public void setParent(Scene parent) {
        if (scene != null) {
            scene.children.remove(this);
        }
        scene = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    Pose getWorldPose() {
        return pose;
    }

    public void setWorldPosition(Vector3 position) {
        pose = Pose.makeTranslation(position.x, position.y, position.z).compose(pose.extractRotation());
    }

    public Vector3 getWorldPosition() {
        Pose p = getWorldPose();
        return new Vector3(p.tx(), p.ty(), p.tz());
    }

    public void setCollisionShape(Box box) {
        collisionShape = box;
    }

    Box getCollisionShape() {
        return collisionShape;
    }

    public void setRenderable(ModelRenderable renderable) {
        this.renderable = renderable;
    }
}
