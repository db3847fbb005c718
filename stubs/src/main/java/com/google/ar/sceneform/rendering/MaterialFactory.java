/* Stand-in for Sceneform's MaterialFactory (com.google.ar.sceneform.rendering; Sceneform is not served). */
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public class MaterialFactory {
    public static CompletableFuture<Material> makeTransparentWithColor(Context context, Color color) {
        return CompletableFuture.completedFuture(new Material(color));
    }
}
