/* Stand-in for Sceneform's RenderableDefinition (com.google.ar.sceneform.rendering; Sceneform is not served): a
 * mesh of vertices and submeshes (triangle indices and a material). */
package com.google.ar.sceneform.rendering;

import java.util.List;

public class RenderableDefinition {
    private List<Vertex> vertices;
    private List<Submesh> submeshes;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final RenderableDefinition definition = new RenderableDefinition();

        public Builder setVertices(List<Vertex> vertices) {
            definition.vertices = vertices;
            return this;
        }

        public Builder setSubmeshes(List<Submesh> submeshes) {
            definition.submeshes = submeshes;
            return this;
        }

        public RenderableDefinition build() {
            // Returns the builder's single instance, so later setter calls change a definition
            // already built; Sceneform's build makes a new one.
            return definition;
        }
    }

    public static class Submesh {
        private List<Integer> triangleIndices;
        private Material material;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final Submesh submesh = new Submesh();

            public Builder setTriangleIndices(List<Integer> triangleIndices) {
                submesh.triangleIndices = triangleIndices;
                return this;
            }

            public Builder setMaterial(Material material) {
                submesh.material = material;
                return this;
            }

            public Submesh build() {
                // The same single shared instance as the outer builder's build.
                return submesh;
            }
        }
    }
}
