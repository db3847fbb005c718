/* Stand-in for Sceneform's ShapeFactory (com.google.ar.sceneform.rendering; Sceneform is not served). */
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShapeFactory {
    /** A box of the given size around center: its eight corners and twelve triangles. */
    public static ModelRenderable makeCube(Vector3 size, Vector3 center, Material material) {
        // Eight shared corners with no normals or UVs, unlike Sceneform's cube, which gives each
        // face its own vertices carrying both.
        List<Vertex> vertices = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            vertices.add(Vertex.builder().setPosition(new Vector3(
                    center.x + ((i & 1) == 0 ? -size.x : size.x) / 2,
                    center.y + ((i & 2) == 0 ? -size.y : size.y) / 2,
                    center.z + ((i & 4) == 0 ? -size.z : size.z) / 2)).build());
        }
        List<Integer> indices = Arrays.asList(0, 2, 1, 1, 2, 3, 4, 5, 6, 5, 7, 6, 0, 1, 4, 1, 5, 4,
                2, 6, 3, 3, 6, 7, 0, 4, 2, 2, 4, 6, 1, 3, 5, 3, 7, 5);
        RenderableDefinition.Submesh submesh = RenderableDefinition.Submesh.builder()
                .setTriangleIndices(indices).setMaterial(material).build();
        return new ModelRenderable(RenderableDefinition.builder().setVertices(vertices)
                .setSubmeshes(Collections.singletonList(submesh)).build());
    }
}
