// Stands in for AndEngine, which no registry serves here: a box showing a texture region, its x,y the top-left corner.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
	private final float mWidth, mHeight;
	private final ITextureRegion mTextureRegion;

	public Sprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		mTextureRegion = pTextureRegion;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public ITextureRegion getTextureRegion() {
		return mTextureRegion;
	}

	/**
	 * This stub tests only the unrotated, unscaled box, whereas AndEngine's contains transforms
	 * the point through the sprite's rotation and scale.
	 */
	public boolean contains(float pX, float pY) {
		return pX >= getX() && pX <= getX() + mWidth && pY >= getY() && pY <= getY() + mHeight;
	}

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
