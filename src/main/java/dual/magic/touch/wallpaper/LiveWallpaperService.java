/*
 * Runs an AndEngine live wallpaper: the camera pans across a wide background image as the user
 * drags, with a touch effect layer, a fireflies particle layer and a spinning settings icon on the
 * HUD that opens the preference screen. onCreateEngineOptions sizes the camera to the display.
 * onCreateResources reads the preferences and loads the texture atlases, and onCreateScene builds
 * the sprites through LoadResources. Touch and firefly preference changes only store values and
 * raise volatile flags, which an update handler applies on the engine's update pass. A background
 * change reloads its atlas at once, and a surface size change tears down and rebuilds the sprites.
 */
package dual.magic.touch.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;

/**
 * The service is its own preference listener, so the instance registered in onCreateResources
 * receives the changes made to the wallpaper's preference store.
 */
public class LiveWallpaperService extends BaseLiveWallpaperService implements OnSharedPreferenceChangeListener{
	
    /**
     * Created in onCreateScene; LoadResources and the update handler attach children to it, so it
     * must exist before either runs.
     */
    private Scene mScene;
    private SmoothCamera mCamera;
    /**
     * Used only to give RatioResolutionPolicy a 480:720 (2:3) ratio; the camera itself is sized
     * from the real display.
     */
    private static int CAMERA_WIDTH = 480;
    private static int CAMERA_HEIGHT = 720;
    
    private BitmapTextureAtlas atlas9;
    private BitmapTextureAtlas atlas1;
    private BitmapTextureAtlas atlas_sett;
	private BitmapTextureAtlas atlas_fire;
	private BitmapTextureAtlas atlas2, atlas6, atlas7, atlas11, atlas10;
	ITextureRegion regionTouchFlow;
	
	ITextureRegion regionBkg_back, regionTree, regionWater, regionSplash;
	ITextureRegion regionStar, regionMoon, region_sett, region_fire;
	ITextureRegion regionSunRay;

    Sprite spriteBkg_back, spriteSky, spriteMoon, sprite_sett;
	
	ParticleFireflies fireflies;
	ITextureRegion regionTouchShine;
	Touch touchEffect;
	
	/**
	 * Pixel size first read from DisplayMetrics, then replaced by the surface size in
	 * onSurfaceChanged; sprite sizes, camera bounds and touch offsets are derived from these.
	 */
	int screenWidth, screenHeight;
	public final String SHARED_PREFS_NAME = "dual.magic.touch.wallpaper";
    /**
     * Static and set only in onCreateResources, which is why onDestroy checks it for null.
     */
    private static SharedPreferences mPrefs = null;
    HUD mhud = new HUD();
    private BitmapTextureAtlas atlas17, atlas16, atlas15, atlas14;
    /**
     * Last x and y of a down or move event, so each move measures its drag from the previous
     * event, not from the first touch.
     */
    float mTouchX = 0; // touch x position
    float mTouchY = 0;
    int i = 1;
    ITextureRegion [] regionClouds = new ITextureRegion [3];
    /**
     * Preference values parsed from strings: mfore picks one of eleven background files, mtouch
     * one of three touch images, touchcolor the int given to TouchShine, and the last two are
     * passed to ParticleFireflies.
     */
    int mfore = 0, mtouch = 0, touchcolor = 0, pref_fireflies_color = 0, fireflies_quantity = 0;
    public static boolean touchOnOff = true;
    /**
     * Written by the preference listener and read and cleared by the update handler, which runs on
     * the engine's update thread; volatile makes a write on one thread visible to the other.
     */
    volatile boolean mTouchChanged = false, mFirefliesChanged = false, res = false;
    public static boolean firefliesOnOff = true;
    
    public EngineOptions onCreateEngineOptions() {
    	// The display size must be known before the camera is built, because the camera is made
    	// exactly one screen wide and tall.
    	getScreenWidthHeight();
        // Max velocity 70 on both axes: after setCenter the view glides toward the new target at
        // no more than 70 units per second instead of jumping.
        mCamera = new SmoothCamera(0, 0, screenWidth, screenHeight, 70, 70, 5f);
		// Starts the view at the top left of the scene; a 1080x1920 display gives a centre of
		// (540, 960).
		mCamera.setCenterDirect(screenWidth/2, screenHeight/2);
		mCamera.setResizeOnSurfaceSizeChanged(true);
		mCamera.setHUD(mhud);
		mhud.setPosition(0, 0);
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
    }
 
    /**
     * Preferences are read before any atlas is built because AtlasesLoad picks the background and
     * touch images from mfore and mtouch.
     */
    public void onCreateResources(org.andengine.ui.IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)throws Exception {
    	mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		// A stored string that is not a number makes Integer.parseInt throw NumberFormatException,
		// which leaves through the throws clause before the callback below runs.
		mfore = Integer.parseInt(mPrefs.getString("forePref", "1"));
		mtouch = Integer.parseInt(mPrefs.getString("touchPref", "0"));
		touchcolor = Integer.parseInt(mPrefs.getString("touchcolor", "1"));
		fireflies_quantity = Integer.parseInt(mPrefs.getString("firequantity", "1"));
		touchOnOff = mPrefs.getBoolean("touchonoff", true);
		firefliesOnOff = mPrefs.getBoolean("firepref", true);
		pref_fireflies_color = Integer.parseInt(mPrefs.getString("firecolor", "0"));
    	// The fields were just loaded from this same store, so each comparison in the listener
    	// matches: no flag is raised and the background branch is skipped.
    	onSharedPreferenceChanged(mPrefs, "");
    	AtlasesLoad(false);
    	// Signalled only after the atlases are loaded, so scene creation finds the regions it
    	// needs.
    	pOnCreateResourcesCallback.onCreateResourcesFinished();
    }
    
    @Override
    public void onDestroy() {
    	// The listener was registered in onCreateResources, so a destroyed wallpaper gets no more
    	// callbacks.
    	if(mPrefs != null)
    		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
    	super.onDestroy();
    }
    
    public void onCreateScene(org.andengine.ui.IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)throws Exception {
        // Applies pending preference changes on every frame update
        mEngine.registerUpdateHandler(new FPSLogger() {
        	@Override
        	public void onUpdate(float pSecondsElapsed) {
        		// The listener only raises the mTouchChanged and mFirefliesChanged flags. The detach
        		// and attach work runs here, inside the engine's update pass. Each flag is cleared
        		// before it is handled, so a change made meanwhile raises it again for the next update.
        		if(mTouchChanged) {
        			mTouchChanged = false;
        			// The old effect is detached before a new one is built, so there is never more
        			// than one touch effect in the scene.
        			if(touchEffect != null) {
        				touchEffect.detachSelf();
        				touchEffect = null;
        			}
        			if(touchOnOff) {
        				// atlas1 is the 32x32 atlas from AtlasesLoad; its source is cleared and
        				// the chosen image is written back at 0,0 before reloading, so the atlas
        				// never holds two images.
        				if(atlas1 != null)
        					atlas1.clearTextureAtlasSources();
	        			// mtouch 0 gives particle.png, 1 gives heart.png, and any other value
	        			// gives z004.png.
	        			if(mtouch == 0) {
	        				regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1, LiveWallpaperService.this, "particle.png", 0, 0);
	        			}
	        			else if(mtouch == 1) {
	        				regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1, LiveWallpaperService.this, "heart.png", 0, 0);
	        			}
	        			else {
	        				regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1, LiveWallpaperService.this, "z004.png", 0, 0);
	        			}
	        			atlas1.load();
	        			// The branches differ only in the int given to TouchShine: 0 to 6 pass
	        			// through, and any other value, such as 9 or -1, becomes 7.
	        			if(touchcolor == 0) {
	        				touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 0);
	        				// Z-index 55 keeps the effect above the background (50) and below the
	        				// fireflies (70).
	        				touchEffect.setZIndex(55);
	        				mScene.attachChild(touchEffect);
	        			}
	        			else if(touchcolor == 1) {
	        				touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 1);
	        				touchEffect.setZIndex(55);
	        				mScene.attachChild(touchEffect);
	        			}
	        			else if(touchcolor == 2) {
	        				touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 2);
	        				touchEffect.setZIndex(55);
	        				mScene.attachChild(touchEffect);
	        			}
	        			else if(touchcolor == 3) {
	        				touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 3);
	        				touchEffect.setZIndex(55);
	        				mScene.attachChild(touchEffect);
	        			}
	        			else if(touchcolor == 4) {
	        				touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 4);
	        				touchEffect.setZIndex(55);
	        				mScene.attachChild(touchEffect);
	        			}
	        			else if(touchcolor == 5) {
	        				touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 5);
	        				touchEffect.setZIndex(55);
	        				mScene.attachChild(touchEffect);
	        			}
	        			else if(touchcolor == 6) {
	        				touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 6);
	        				touchEffect.setZIndex(55);
	        				mScene.attachChild(touchEffect);
	        			}
	        			else {
	        				touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 7);
	        				touchEffect.setZIndex(55);
	        				mScene.attachChild(touchEffect);
	        			}
	        			// attachChild appends to the end of the child list and the z-index only
	        			// takes effect on sorting; without this the new effect would draw on top
	        			// of the fireflies.
	        			mScene.sortChildren();
        			}
        		}
        		if(mFirefliesChanged) {
        			mFirefliesChanged = false;
        			if(fireflies != null) {
						fireflies.detachSelf();
						fireflies = null;
						}
					if(firefliesOnOff) {
						// The fireflies span the full scrollable background width, not only one
						// screen, so they stay visible while the camera pans.
						fireflies = new ParticleFireflies(pref_fireflies_color, fireflies_quantity, 0, spriteBkg_back.getWidth(), screenHeight, region_fire, LiveWallpaperService.this.getVertexBufferObjectManager());
						fireflies.setZIndex(70);
						mScene.attachChild(fireflies);
					}
        		}
        	}

        	@Override
        	public void reset() {
        	}
        });
        // The scene must exist before LoadResources, which attaches the sprites to it.
        mScene = new Scene();
        LoadResources(false);
        pOnCreateSceneCallback.onCreateSceneFinished(mScene);
    }

    public void onPopulateScene(Scene pScene,org.andengine.ui.IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)throws Exception {	
    	pOnPopulateSceneCallback.onPopulateSceneFinished();
    }
    
    @Override
	public void onSurfaceChanged(GLState pGLState, int width, int height) {
		// Sprites are rebuilt only when the size really changes. Unload runs first so the old
		// background, touch effect, fireflies and settings icon are detached before new ones are
		// attached.
		if(screenWidth != width || screenHeight != height) {
			screenWidth = width;
			screenHeight = height;
			LoadResources(true);
			LoadResources(false);
		}
		// The camera surface is updated on every call, even when the size did not change.
		mCamera.setSurfaceSize(0, 0, width, height);
		// Moves the camera target back to half the surface width. With a width of 1080 this is
		// 540, the lowest centre the bounds allow, so any pan is undone and the view glides back
		// to the left edge of the background.
		mCamera.setCenter(screenWidth/2, screenHeight/2);
		mhud.setPosition(0, 0);
		super.onSurfaceChanged(pGLState, width, height);
	}
    
    @Override
	public void _onTouch(MotionEvent pEvent) {
		if(pEvent != null) {
			// Converts screen x to scene x. With a centre of 800 and a width of 1080 the offset is
			// 260, so a touch at screen x 100 lands at scene x 360. Y needs no offset because the
			// bounds pin the camera's vertical centre at half the screen.
			final float offset = mCamera.getCenterX() - screenWidth/2;
			if(touchEffect != null) {
				touchEffect.touch(pEvent.getX() + offset, pEvent.getY());
			}
			if(fireflies != null) {
				fireflies.touch(pEvent.getX() + offset, pEvent.getY());
			}
			if (pEvent.getAction() == MotionEvent.ACTION_DOWN) { 
	            mTouchX = pEvent.getX(); 
	            mTouchY = pEvent.getY();
	        }
			// dx is measured against the previous event, and mTouchX then moves to the current x,
			// so a long drag becomes a run of small deltas.
			if(pEvent.getAction() == MotionEvent.ACTION_MOVE) {
				float x = pEvent.getX();
				float y = pEvent.getY();
				float dx = x - mTouchX;
				mTouchX = x;
				mTouchY = y;
				// A leftward drag (negative dx) moves the camera right. The value passed is |dx| /
				// screenWidth * 5: a 54 px step on a 1080 px screen gives 0.25.
				if(dx<0) {
					smoothMoveSprites(true, -1 *( dx / screenWidth ) * 5.0f);
				} else {
					smoothMoveSprites(false, (dx / screenWidth ) * 5.0f);
				}
			}
			super._onTouch(pEvent);
		}
	}
    
	/**
	 * The time argument only acts as a threshold. Each call that passes it shifts the camera
	 * target by a quarter of the screen width, whatever the drag size.
	 */
	void smoothMoveSprites(boolean back, float time) {
		// Drag steps below 0.02 of the screen width are ignored. For a 1080 px screen, steps under
		// 21.6 px do nothing.
		if (time < 0.1f) return;
		float camX = mCamera.getCenterX();
		float camY = mCamera.getCenterY();
		if (back) {
			// Integer division: a width of 1080 shifts by 270, and a width of 1082 also shifts by
			// 270.
			camX = camX + screenWidth/4;
		} else {
			camX = camX - screenWidth/4;
		}
		// This sets the SmoothCamera target, and bounds keep the centre inside the background.
		// With a 1080 px width the centre stays between 540 and 1296.
		mCamera.setCenter(camX, camY);
	}
	
	void getScreenWidthHeight() {
    	DisplayMetrics dm = new DisplayMetrics();    
		((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
    }
	
	void AtlasesLoad(boolean unload) {
		// The base path must be set before createFromAsset, so the file names below resolve under
		// the gfx/ asset folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Sprites are detached before their atlases are unloaded. Each atlas is unloaded from the
		// GPU, cleared of sources and nulled.
		if(unload) {
			if(spriteBkg_back != null) {
				spriteBkg_back.detachSelf();
				spriteBkg_back = null;
			}
			if(spriteSky != null) {
				spriteSky.detachSelf();
				spriteSky = null;
			}
			if(spriteMoon != null) {
				spriteMoon.detachSelf();
				spriteMoon = null;
			}
			if(touchEffect != null) {
				touchEffect.detachSelf();
				touchEffect = null;
			}
			if(atlas9 != null) {
				atlas9.unload();
				atlas9.clearTextureAtlasSources();
				atlas9 = null;
			}
			if(atlas10 != null) {
				atlas10.unload();
				atlas10.clearTextureAtlasSources();
				atlas10 = null;
			}
			if(atlas6 != null) {
				atlas6.unload();
				atlas6.clearTextureAtlasSources();
				atlas6 = null;
			}
			if(atlas7 != null) {
				atlas7.unload();
				atlas7.clearTextureAtlasSources();
				atlas7 = null;
			}
			if(atlas11 != null) {
				atlas11.unload();
				atlas11.clearTextureAtlasSources();
				atlas11 = null;
			}
			if(atlas2 != null) {
				atlas2.unload();
				atlas2.clearTextureAtlasSources();
				atlas2 = null;
			}
			if(atlas1 != null) {
				atlas1.unload();
				atlas1.clearTextureAtlasSources();
				atlas1 = null;
			}
			if(atlas15 != null) {
				atlas15.unload();
				atlas15.clearTextureAtlasSources();
				atlas15 = null;
			}
			if(atlas16 != null) {
				atlas16.unload();
				atlas16.clearTextureAtlasSources();
				atlas16 = null;
			}
			if(atlas17 != null) {
				atlas17.unload();
				atlas17.clearTextureAtlasSources();
				atlas17 = null;
			}
			if(atlas14 != null) {
				atlas14.unload();
				atlas14.clearTextureAtlasSources();
				atlas14 = null;
			}
		}else {
			// A 1500x938 atlas holds exactly one background image at 0,0; the same atlas is
			// refilled later by the preference listener.
			atlas9 = new BitmapTextureAtlas(this.getTextureManager(), 1500, 938, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// mfore 0 to 9 selects background1 to background10. Any other value, such as 10 or -1,
			// selects background11.
			if(mfore == 0) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background1.jpg", 0, 0);
			}
			else if(mfore == 1) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background2.jpg", 0, 0);
			}
			else if(mfore == 2) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background3.jpg", 0, 0);
			}
			else if(mfore == 3) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background4.jpg", 0, 0);
			}
			else if(mfore == 4) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background5.jpg", 0, 0);
			}
			else if(mfore == 5) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background6.jpg", 0, 0);
			}
			else if(mfore == 6) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background7.jpg", 0, 0);
			}
			else if(mfore == 7) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background8.jpg", 0, 0);
			}
			else if(mfore == 8) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background9.jpg", 0, 0);
			}
			else if(mfore == 9) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background10.jpg", 0, 0);
			}
			else {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background11.jpg", 0, 0);
			}
			atlas9.load();
			// The touch image atlas is 32x32; the update handler refills this same atlas when the
			// touch image changes.
			atlas1 = new BitmapTextureAtlas(this.getTextureManager(), 32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			if(mtouch == 0) {
				regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1, this, "particle.png", 0, 0);
			}
			else if(mtouch == 1) {
				regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1, this, "heart.png", 0, 0);
			}
			else {
				regionTouchShine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1, this, "z004.png", 0, 0);
			}
			atlas1.load();
			// The settings icon has its own 64x64 atlas, and the fireflies below have a 256x256
			// one.
			atlas_sett = new BitmapTextureAtlas(this.getTextureManager(), 64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			region_sett = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_sett, this, "wiodget_icon_settings.png", 0, 0);
			atlas_sett.load();
			atlas_fire = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			region_fire = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_fire, this, "glowworms_1.png", 0, 0);
			atlas_fire.load();
		}
	}
	
	/**
	 * Builds the scene content from the regions that AtlasesLoad loaded, so it must run after
	 * AtlasesLoad(false) and after mScene is created. The true branch only detaches what the false
	 * branch attached.
	 */
	void LoadResources(boolean unload) {
		if(unload) {
			if(spriteBkg_back != null) {
				spriteBkg_back.detachSelf();
				spriteBkg_back = null;
			}
			if(spriteSky != null) {
				spriteSky.detachSelf();
				spriteSky = null;
			}
			if(spriteMoon != null) {
				spriteMoon.detachSelf();
				spriteMoon = null;
			}
			if(touchEffect != null) {
				touchEffect.detachSelf();
				touchEffect = null;
			}
			if(fireflies != null) {
				fireflies.detachSelf();
				fireflies = null;
			}
			if(sprite_sett != null) {
				sprite_sett.detachSelf();
				// sprite_sett is detached and unregistered but not nulled; the false branch
				// replaces it with a new sprite.
				mhud.unregisterTouchArea(sprite_sett);
			}
		}else {
	    	// The background is 1.7 screens wide so the camera has room to pan. A 1080x1920 screen
	    	// gives a 1836x1920 sprite.
	    	spriteBkg_back = new Sprite(0, 0, 1.7f*screenWidth, screenHeight, regionBkg_back, LiveWallpaperService.this.getVertexBufferObjectManager());
			spriteBkg_back.setZIndex(50);
			mCamera.setBoundsEnabled(true);
			// Horizontal bounds run from 0 to the background width. Min and max y are both
			// screenHeight/2, which pins the view vertically and allows horizontal panning only.
			mCamera.setBounds(0, screenHeight/2, spriteBkg_back.getWidth(), screenHeight/2);
			mScene.attachChild(spriteBkg_back);
			if(touchOnOff) {
				// Same touchcolor mapping as in the update handler: 0 to 6 pass through, and
				// anything else becomes 7.
				if(touchcolor == 0) {
					touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 0);
					touchEffect.setZIndex(55);
					mScene.attachChild(touchEffect);
				}
				else if(touchcolor == 1) {
					touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 1);
					touchEffect.setZIndex(55);
					mScene.attachChild(touchEffect);
				}
				else if(touchcolor == 2) {
					touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 2);
					touchEffect.setZIndex(55);
					mScene.attachChild(touchEffect);
				}
				else if(touchcolor == 3) {
					touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 3);
					touchEffect.setZIndex(55);
					mScene.attachChild(touchEffect);
				}
				else if(touchcolor == 4) {
					touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 4);
					touchEffect.setZIndex(55);
					mScene.attachChild(touchEffect);
				}
				else if(touchcolor == 5) {
					touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 5);
					touchEffect.setZIndex(55);
					mScene.attachChild(touchEffect);
				}
				else if(touchcolor == 6) {
					touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 6);
					touchEffect.setZIndex(55);
					mScene.attachChild(touchEffect);
				}
				else {
					touchEffect = new TouchShine(screenWidth, regionTouchShine, LiveWallpaperService.this.getVertexBufferObjectManager(), 7);
					touchEffect.setZIndex(55);
					mScene.attachChild(touchEffect);
				}
			}
			
			// Placed by screen height with integer division. A height of 1920 puts the icon at
			// (24, 76) on the HUD, which does not move with the camera.
			sprite_sett = new Sprite(screenHeight/80, screenHeight/25, region_sett.getWidth(), region_sett.getHeight(), region_sett, LiveWallpaperService.this.getVertexBufferObjectManager()) {
		 		@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			 		// Only the down action opens the settings. The method returns true for every
			 		// event, so all touches on the icon are consumed.
			 		if(pSceneTouchEvent.isActionDown()) {
			 			Intent intent = new Intent(Intent.ACTION_MAIN);
			 			intent.setClass(LiveWallpaperService.this.getApplicationContext(), WallpaperPreference.class);
			 			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
			 			// the application context, not from an activity.
			 			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 			LiveWallpaperService.this.getApplicationContext().startActivity(intent);
			 		}
		 			return true;
		 		}
		 		@Override
				protected void onManagedUpdate(float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);
					// Turns one degree per update, so the speed follows the frame rate: at 60
					// updates a second, one full turn takes 6 seconds. The modulo keeps the angle
					// within 0 to 359.
					setRotation((getRotation() + 1)%360);
				}
		 	};
		 	mhud.attachChild(sprite_sett);
			mhud.registerTouchArea(sprite_sett);	
		 	mCamera.setHUD(mhud);
			
			if(firefliesOnOff) {
				fireflies = new ParticleFireflies(pref_fireflies_color, fireflies_quantity, 0, spriteBkg_back.getWidth(), screenHeight, region_fire, LiveWallpaperService.this.getVertexBufferObjectManager());
				fireflies.setZIndex(70);
				mScene.attachChild(fireflies);
			}
			// Sorting applies the z-indices 50, 55 and 70 regardless of the order in which the
			// children were attached.
			mScene.sortChildren();
		}
	}
	
	//sharedPreferencesChanged Method
	//----------------------------------------------------
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key argument is ignored; all seven values are re-read and compared with the stored
		// fields, so a call with any key, or with "", behaves the same. A non-numeric string
		// throws out of the listener.
		int mfore_listener_int = Integer.parseInt(sharedPreferences.getString("forePref", "1"));
		int touchcolor_listener_int = Integer.parseInt(sharedPreferences.getString("touchcolor", "1"));
		int mtouch_listener_int = Integer.parseInt(sharedPreferences.getString("touchPref", "0"));
		boolean pref_firefliesOnOff_listener = sharedPreferences.getBoolean("firepref", true);
		boolean pref_touchOnOff_listener = sharedPreferences.getBoolean("touchonoff", true);
		int fireflies_quantity_listener_int = Integer.parseInt(sharedPreferences.getString("firequantity", "1"));
		int pref_fireflies_color_listener_int = Integer.parseInt(sharedPreferences.getString("firecolor", "0"));
		
		if(touchOnOff != pref_touchOnOff_listener) {
			touchOnOff = pref_touchOnOff_listener;
			mTouchChanged = true;
		}
		// A background change is applied right here, not through a flag. atlas9's source is
		// replaced at 0,0 and the atlas is reloaded, and no sprite is rebuilt.
		if(mfore != mfore_listener_int) {
			mfore = mfore_listener_int;
			if(atlas9 != null)
				atlas9.clearTextureAtlasSources();
			if(mfore == 0) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background1.jpg", 0, 0);
			}
			else if(mfore == 1) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background2.jpg", 0, 0);
			}
			else if(mfore == 2) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background3.jpg", 0, 0);
			}
			else if(mfore == 3) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background4.jpg", 0, 0);
			}
			else if(mfore == 4) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background5.jpg", 0, 0);
			}
			else if(mfore == 5) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background6.jpg", 0, 0);
			}
			else if(mfore == 6) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background7.jpg", 0, 0);
			}
			else if(mfore == 7) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background8.jpg", 0, 0);
			}
			else if(mfore == 8) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background9.jpg", 0, 0);
			}
			else if(mfore == 9) {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background10.jpg", 0, 0);
			}
			else {
				regionBkg_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "magic_touch_fantasy_fairy_background11.jpg", 0, 0);
			}
			atlas9.load();
		}
		// Image, colour and on/off changes all share mTouchChanged, so the next update rebuilds
		// the touch effect once with all the current touch settings.
		if(mtouch != mtouch_listener_int) {
			mtouch = mtouch_listener_int;
			mTouchChanged = true;
		}
		if(touchcolor != touchcolor_listener_int) {
			touchcolor = touchcolor_listener_int;
			mTouchChanged = true;
		}
		if(firefliesOnOff != pref_firefliesOnOff_listener) {
			firefliesOnOff = pref_firefliesOnOff_listener;
			mFirefliesChanged = true;
		}
		
		// Several firefly changes made before the next update collapse into a single rebuild,
		// because the handler reads the current fields when it runs.
		if(fireflies_quantity != fireflies_quantity_listener_int) {
			fireflies_quantity = fireflies_quantity_listener_int;
			mFirefliesChanged = true;
		}
		
		if(pref_fireflies_color != pref_fireflies_color_listener_int) {
			pref_fireflies_color = pref_fireflies_color_listener_int;
			mFirefliesChanged = true;
		}
	}
}
