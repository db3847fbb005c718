/* Stand-in for Sceneform's AnchorNode (com.google.ar.sceneform; Sceneform is not served): a node whose world pose
 * is its ARCore anchor's pose while it has one. */
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;

public class AnchorNode extends Node {
    private Anchor anchor;

    public AnchorNode() {
    }

    public AnchorNode(Anchor anchor) {
        this.anchor = anchor;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    @Override
    Pose getWorldPose() {
        return anchor != null ? anchor.getPose() : super.getWorldPose();
    }
}
