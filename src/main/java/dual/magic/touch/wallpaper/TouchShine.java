package dual.magic.touch.wallpaper;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Touch effect that shows a shine of the chosen image and colour at each touched point. Each
 * shine fades out over a second and then leaves the effect, so a drag leaves a fading trail.
 */
public class TouchShine extends Touch {
	// Red, green and blue of the colour numbers 0..7, in the order of the settings' colour list:
	// yellow, white, red, orange, green, cyan, blue, pink.
	static final float[][] COLORS = {{1, 1, 0.2f}, {1, 1, 1}, {1, 0.2f, 0.2f}, {1, 0.6f, 0.1f},
		{0.2f, 1, 0.3f}, {0.2f, 1, 1}, {0.3f, 0.4f, 1}, {1, 0.4f, 0.8f}};

	private final float mSize;
	private final ITextureRegion mRegion;
	private final VertexBufferObjectManager mVertexBufferObjectManager;
	private final float[] mColor;

	public TouchShine(int screenWidth, ITextureRegion region, VertexBufferObjectManager vbom, int color) {
		// A shine is an eighth of the screen width across, 60 px at a width of 480.
		mSize = screenWidth / 8f;
		mRegion = region;
		mVertexBufferObjectManager = vbom;
		mColor = COLORS[color];
	}

	@Override
	public void touch(float pX, float pY) {
		Sprite shine = new Sprite(pX - mSize/2, pY - mSize/2, mSize, mSize, mRegion, mVertexBufferObjectManager) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				setAlpha(getAlpha() - pSecondsElapsed);
				if(getAlpha() <= 0)
					detachSelf();
			}
		};
		shine.setColor(mColor[0], mColor[1], mColor[2]);
		attachChild(shine);
	}
}
