// Stands in for AndEngine's live-wallpaper extension, which no registry serves here: builds the
// engine and the scene when the service is created and runs frames while the wallpaper is visible.
package org.andengine.extension.ui.livewallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class BaseLiveWallpaperService extends WallpaperService implements IGameInterface {
	private static final long FRAME_MILLIS = 16;
	protected org.andengine.engine.Engine mEngine;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		mEngine = new org.andengine.engine.Engine(onCreateEngineOptions());
		try {
			onCreateResources(() -> {});
			onCreateScene(pScene -> mEngine.setScene(pScene));
			onPopulateScene(mEngine.getScene(), () -> {});
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Engine onCreateEngine() {
		return new Engine() {
			private long mLastFrame;
			// AndEngine renders through its own GL surface and threads. Here frames instead run on
			// the main looper every 16 ms while visible, each passing the real time elapsed since
			// the previous frame.
			private final Runnable mFrame = new Runnable() {
				@Override
				public void run() {
					final long now = SystemClock.uptimeMillis();
					mEngine.onUpdate((now - mLastFrame) / 1000f);
					mLastFrame = now;
					mHandler.postDelayed(this, FRAME_MILLIS);
				}
			};

			@Override
			public void onCreate(SurfaceHolder pSurfaceHolder) {
				super.onCreate(pSurfaceHolder);
				setTouchEventsEnabled(true);
			}

			@Override
			public void onSurfaceChanged(SurfaceHolder pSurfaceHolder, int pFormat, int pWidth, int pHeight) {
				super.onSurfaceChanged(pSurfaceHolder, pFormat, pWidth, pHeight);
				BaseLiveWallpaperService.this.onSurfaceChanged(new GLState(), pWidth, pHeight);
			}

			@Override
			public void onTouchEvent(MotionEvent pEvent) {
				_onTouch(pEvent);
			}

			@Override
			public void onVisibilityChanged(boolean pVisible) {
				mHandler.removeCallbacks(mFrame);
				if(pVisible) {
					mLastFrame = SystemClock.uptimeMillis();
					mHandler.postDelayed(mFrame, FRAME_MILLIS);
				}
			}

			@Override
			public void onDestroy() {
				mHandler.removeCallbacks(mFrame);
				super.onDestroy();
			}
		};
	}

	public org.andengine.engine.Engine getEngine() {
		return mEngine;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight) {
	}

	/**
	 * AndEngine converts the touch to scene coordinates through the camera and offers it to the
	 * scene after the HUD. This stub passes raw surface coordinates to the HUD only.
	 */
	public void _onTouch(MotionEvent pEvent) {
		final HUD hud = mEngine.getCamera().getHUD();
		if(hud != null) {
			hud.onSceneTouchEvent(new TouchEvent(pEvent));
		}
	}
}
