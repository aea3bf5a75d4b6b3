// Stands in for AndEngine, which no registry serves here; nothing is rendered, so the options carry nothing.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
