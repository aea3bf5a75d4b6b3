package dual.magic.touch.wallpaper;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Fireflies that drift and glow over an area, and fly toward a touch near them.
 */
public class ParticleFireflies extends Entity {
	// How many fireflies the firequantity values 0, 1 and 2 give: a few, more, many.
	static final int[] QUANTITIES = {10, 25, 50};
	static final float SIZE = 24;
	static final float DRIFT_SPEED = 30;
	static final float TOUCH_SPEED = 120;
	static final float TOUCH_RADIUS = 150;

	private final float mAreaX, mAreaWidth, mAreaHeight;
	private final Random mRandom = new Random();

	public ParticleFireflies(int color, int quantity, float x, float width, float height, ITextureRegion region, VertexBufferObjectManager vbom) {
		mAreaX = x;
		mAreaWidth = width;
		mAreaHeight = height;
		float[] rgb = TouchShine.COLORS[color];
		for(int i = 0; i < QUANTITIES[quantity]; i++) {
			Firefly firefly = new Firefly(x + mRandom.nextFloat() * (width - SIZE), mRandom.nextFloat() * (height - SIZE), region, vbom);
			firefly.setColor(rgb[0], rgb[1], rgb[2]);
			attachChild(firefly);
		}
	}

	// Fireflies whose centre is within TOUCH_RADIUS of the touched point turn and fly toward it.
	public void touch(float pX, float pY) {
		for(int i = 0; i < getChildCount(); i++) {
			Firefly firefly = (Firefly) getChildByIndex(i);
			float dx = pX - (firefly.getX() + SIZE/2);
			float dy = pY - (firefly.getY() + SIZE/2);
			float distance = (float) Math.sqrt(dx*dx + dy*dy);
			if(distance > 0 && distance <= TOUCH_RADIUS) {
				firefly.mVelocityX = dx / distance * TOUCH_SPEED;
				firefly.mVelocityY = dy / distance * TOUCH_SPEED;
			}
		}
	}

	private class Firefly extends Sprite {
		float mVelocityX, mVelocityY;
		private float mPhase;

		Firefly(float pX, float pY, ITextureRegion region, VertexBufferObjectManager vbom) {
			super(pX, pY, SIZE, SIZE, region, vbom);
			mVelocityX = (mRandom.nextFloat() * 2 - 1) * DRIFT_SPEED;
			mVelocityY = (mRandom.nextFloat() * 2 - 1) * DRIFT_SPEED;
			mPhase = mRandom.nextFloat() * 2 * (float) Math.PI;
		}

		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			super.onManagedUpdate(pSecondsElapsed);
			float x = getX() + mVelocityX * pSecondsElapsed;
			float y = getY() + mVelocityY * pSecondsElapsed;
			// A firefly that reaches an edge of the area turns back from it.
			if(x < mAreaX || x > mAreaX + mAreaWidth - SIZE) {
				mVelocityX = -mVelocityX;
				x = Math.max(mAreaX, Math.min(mAreaX + mAreaWidth - SIZE, x));
			}
			if(y < 0 || y > mAreaHeight - SIZE) {
				mVelocityY = -mVelocityY;
				y = Math.max(0, Math.min(mAreaHeight - SIZE, y));
			}
			setPosition(x, y);
			// The glow rises and falls about once every two seconds.
			mPhase += pSecondsElapsed * (float) Math.PI;
			setAlpha(0.6f + 0.4f * (float) Math.sin(mPhase));
		}
	}
}
