// Stands in for AndEngine, which no registry serves here; nothing is rendered, so textures are not sent anywhere.
package org.andengine.opengl.texture;

public class TextureManager {
}
