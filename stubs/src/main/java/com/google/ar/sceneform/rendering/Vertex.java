/* Stand-in for Sceneform's Vertex (com.google.ar.sceneform.rendering; Sceneform is not served). */
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public class Vertex {
    private Vector3 position;
    private Vector3 normal;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Vertex vertex = new Vertex();

        public Builder setPosition(Vector3 position) {
            vertex.position = position;
            return this;
        }

        public Builder setNormal(Vector3 normal) {
            vertex.normal = normal;
            return this;
        }

        public Vertex build() {
            // Hands out the builder's single vertex; Sceneform's build makes a new one.
            return vertex;
        }
    }
}
