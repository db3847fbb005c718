/* Stand-in for Sceneform's Material (com.google.ar.sceneform.rendering; Sceneform is not served, a renderer):
 * holds its colour; nothing is drawn. */
package com.google.ar.sceneform.rendering;

public class Material {
    private final Color color;

    Material(Color color) {
        this.color = color;
    }

    public Material makeCopy() {
        return new Material(color);
    }
}
