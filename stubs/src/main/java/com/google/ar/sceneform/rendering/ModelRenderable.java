/* Stand-in for Sceneform's ModelRenderable (com.google.ar.sceneform.rendering; Sceneform is not served, a
 * renderer): holds its mesh definition and shadow flags; nothing is drawn. */
package com.google.ar.sceneform.rendering;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable {
    private final RenderableDefinition definition;
    private boolean shadowCaster = true;
    private boolean shadowReceiver = true;

    ModelRenderable(RenderableDefinition definition) {
        this.definition = definition;
    }

    public void setShadowCaster(boolean shadowCaster) {
        this.shadowCaster = shadowCaster;
    }

    public void setShadowReceiver(boolean shadowReceiver) {
        this.shadowReceiver = shadowReceiver;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private RenderableDefinition source;

        public Builder setSource(RenderableDefinition source) {
            this.source = source;
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            // Completes at once, whereas Sceneform's build finishes asynchronously while the model
            // loads.
            return CompletableFuture.completedFuture(new ModelRenderable(source));
        }
    }
}
