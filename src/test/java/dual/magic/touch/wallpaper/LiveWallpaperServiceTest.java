/*
 * Drives LiveWallpaperService under Robolectric the way Android would, then checks the scene, HUD,
 * camera and effect entities that the service exposes as fields. start() creates the service and
 * its wallpaper engine, gives it a 480x800 surface and makes it visible. frames() then advances
 * the main looper's clock so the posted frame updates run. Touches go in as MotionEvents in screen
 * coordinates. Settings reach the service through the shared preferences file named after the
 * package, either written before start() or set through a WallpaperPreference activity.
 */
package dual.magic.touch.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
	private LiveWallpaperService mService;
	private WallpaperService.Engine mWallpaper;

	private static SharedPreferences prefs() {
		// The file name matches the one WallpaperPreference sets. Values committed here before
		// start() are therefore what the service reads when it is created.
		return RuntimeEnvironment.getApplication().getSharedPreferences("dual.magic.touch.wallpaper", 0);
	}

	// Binds the wallpaper as Android does, gives it a 480x800 surface, shows it and lets the
	// camera settle.
	private void start() {
		mService = Robolectric.buildService(LiveWallpaperService.class).create().get();
		mWallpaper = mService.onCreateEngine();
		mWallpaper.onCreate(null);
		mWallpaper.onSurfaceChanged(null, 0, 480, 800);
		mWallpaper.onVisibilityChanged(true);
		frames(5000);
	}

	private static void frames(long millis) {
		// Idling the main looper runs every frame callback that falls due within the given time,
		// so the scene's elapsed seconds follow the virtual clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void touch(int action, float x, float y) {
		// The down and event times are both 0 and the meta state is 0. The x and y are surface
		// coordinates, not scene coordinates.
		mWallpaper.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * The tests below show the drag threshold. A move of 5 px leaves the camera in place, while a
	 * move of 48 px pans it by 120 px.
	 */
	private void drag(float dx) {
		touch(MotionEvent.ACTION_DOWN, 300, 400);
		touch(MotionEvent.ACTION_MOVE, 300 + dx, 400);
	}

	private SmoothCamera camera() {
		return mService.getEngine().getCamera();
	}

	private static void assertColor(float[] rgb, Entity entity) {
		assertArrayEquals(rgb, new float[] {entity.getRed(), entity.getGreen(), entity.getBlue()}, 0);
	}

	/**
	 * The scene must hold exactly background, touch effect and fireflies in that order, and the
	 * HUD only the settings icon. The background is 1.7 times the surface width: 816 for 480 and
	 * 1020 for 600.
	 */
	private void assertOneOfEach(float backgroundWidth) {
		Scene scene = mService.getEngine().getScene();
		assertEquals(3, scene.getChildCount());
		assertSame(mService.spriteBkg_back, scene.getChildByIndex(0));
		assertSame(mService.touchEffect, scene.getChildByIndex(1));
		assertSame(mService.fireflies, scene.getChildByIndex(2));
		assertEquals(backgroundWidth, mService.spriteBkg_back.getWidth(), 0.01);
		assertEquals(1, mService.mhud.getChildCount());
		assertSame(mService.sprite_sett, mService.mhud.getChildByIndex(0));
	}

	@Test
	public void startBuildsTheSceneInZOrder() {
		start();
		assertOneOfEach(816);
		Scene scene = mService.getEngine().getScene();
		// These Z indices (50, 55, 70) give the order that assertOneOfEach expects.
		assertEquals(50, scene.getChildByIndex(0).getZIndex());
		assertEquals(55, scene.getChildByIndex(1).getZIndex());
		assertEquals(70, scene.getChildByIndex(2).getZIndex());
		assertEquals("magic_touch_fantasy_fairy_background2.jpg", mService.regionBkg_back.getTexture().getTextureAtlasSources().get(0));
	}

	@Test
	public void dragPansTheCameraAQuarterScreenWithinTheBackground() {
		start();
		assertEquals(240, camera().getCenterX(), 0.01);
		drag(-5);
		frames(3000);
		assertEquals(240, camera().getCenterX(), 0.01);
		drag(-48);
		frames(1000);
		// One second in, the centre lies strictly between the start and the target, so the camera
		// glides rather than jumps.
		assertTrue(camera().getCenterX() > 240 && camera().getCenterX() < 360);
		frames(2000);
		// 360 is 240 + 120, a pan of a quarter of the 480 px screen.
		assertEquals(360, camera().getCenterX(), 0.01);
		for(int step = 0; step < 3; step++) {
			drag(-48);
			frames(3000);
		}
		// Three more pans would reach 720, but the centre stops at 576. That is 816 - 240, where
		// the camera's right edge meets the background's right edge.
		assertEquals(576, camera().getCenterX(), 0.01);
		drag(48);
		frames(3000);
		// Dragging the other way pans back from the bounded position, so 576 - 120 = 456. The y
		// centre stays at 400, half of 800.
		assertEquals(456, camera().getCenterX(), 0.01);
		assertEquals(400, camera().getCenterY(), 0.01);
	}

	@Test
	public void touchShowsAFadingShineAtTheScenePoint() {
		// touchPref "1" selects heart.png, and touchcolor "5" selects COLORS[5], cyan.
		prefs().edit().putString("touchcolor", "5").putString("touchPref", "1").commit();
		start();
		drag(-48);
		frames(3000);
		// Any shine left by the drag has faded by now, since a shine loses one unit of alpha per
		// second.
		assertEquals(0, mService.touchEffect.getChildCount());
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		Sprite shine = (Sprite) mService.touchEffect.getChildByIndex(0);
		// The camera centre is at 360, so its left edge is at 120. Screen x 100 therefore maps to
		// scene x 220, while y maps unchanged.
		assertEquals(220, shine.getX() + shine.getWidth() / 2, 0.01);
		assertEquals(200, shine.getY() + shine.getHeight() / 2, 0.01);
		assertColor(TouchShine.COLORS[5], shine);
		assertEquals("heart.png", shine.getTextureRegion().getTexture().getTextureAtlasSources().get(0));
		frames(500);
		// Half a second in, the alpha is about 0.5, so the shine is still attached. After a
		// further second it has dropped to 0 or below and detached itself.
		assertEquals(1, mService.touchEffect.getChildCount());
		frames(1000);
		assertEquals(0, mService.touchEffect.getChildCount());
	}

	@Test
	public void eachColourNumberGivesItsOwnColour() {
		HashSet<List<Float>> colors = new HashSet<List<Float>>();
		for(int color = 0; color < 8; color++) {
			// A null VertexBufferObjectManager and a region with no atlas are enough here, since
			// only the colour is read. A screen width of 480 gives a 60 px shine.
			TouchShine effect = new TouchShine(480, new TextureRegion(null, 0, 0, 32, 32), null, color);
			effect.touch(0, 0);
			Entity shine = effect.getChildByIndex(0);
			colors.add(List.of(shine.getRed(), shine.getGreen(), shine.getBlue()));
		}
		// Eight distinct RGB triples mean no two rows of COLORS are equal.
		assertEquals(8, colors.size());
	}

	@Test
	public void firefliesGlowInsideTheBackgroundAndFlyToATouch() {
		// firequantity "2" gives QUANTITIES[2] = 50 fireflies, and firecolor "3" gives COLORS[3],
		// orange.
		prefs().edit().putString("firequantity", "2").putString("firecolor", "3").commit();
		start();
		ParticleFireflies fireflies = mService.fireflies;
		assertEquals(ParticleFireflies.QUANTITIES[2], fireflies.getChildCount());
		Sprite firefly = (Sprite) fireflies.getChildByIndex(0);
		float alpha = firefly.getAlpha();
		frames(5000);
		// After five seconds the phase has advanced by about 5π. This flips the sign of the sine
		// term, so the alpha changes unless the start phase sat near a zero of the sine.
		assertNotEquals(alpha, firefly.getAlpha(), 0.00001);
		for(int i = 0; i < fireflies.getChildCount(); i++) {
			Sprite each = (Sprite) fireflies.getChildByIndex(i);
			assertColor(TouchShine.COLORS[3], each);
			// Fireflies stay inside the 816 px wide, 800 px high background.
			assertTrue(each.getX() >= 0 && each.getX() + each.getWidth() <= 816);
			assertTrue(each.getY() >= 0 && each.getY() + each.getHeight() <= 800);
		}
		float half = firefly.getWidth() / 2;
		firefly.setPosition(300 - half, 200 - half);
		// With the camera centred at 240, the scene point equals the screen point. The touch lies
		// 100 px from the centre at (300, 200), within the 150 px radius. So the velocity becomes
		// (120, 0), and half a second moves the centre 60 px to 360. The x tolerance allows for
		// frame timing, while y stays exact because dy is 0.
		touch(MotionEvent.ACTION_DOWN, 400, 200);
		frames(500);
		assertEquals(360, firefly.getX() + half, 5);
		assertEquals(200, firefly.getY() + half, 0.01);
	}

	@Test
	public void settingsIconTurnsAndATapOpensTheSettings() {
		start();
		Sprite icon = mService.sprite_sett;
		float rotation = icon.getRotation();
		for(int frame = 0; frame < 10; frame++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// Ten frames turn the icon 10 degrees, one degree per frame, with wrapping at 360.
		assertEquals((rotation + 10) % 360, icon.getRotation(), 0.01);
		// Touching 5 px inside the icon's corner works because HUD coordinates equal screen
		// coordinates.
		touch(MotionEvent.ACTION_DOWN, icon.getX() + 5, icon.getY() + 5);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WallpaperPreference.class.getName(), intent.getComponent().getClassName());
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a service context.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// A single tap must start exactly one activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void settingsScreenShowsTheServiceDefaultsAndStoresInItsFile() {
		WallpaperPreference screen = Robolectric.buildActivity(WallpaperPreference.class).setup().get();
		// These are the values the preferences screen shows while the file holds none, which the
		// service must use as its defaults.
		String[][] defaults = {{"forePref", "1"}, {"touchPref", "0"}, {"touchcolor", "1"}, {"firequantity", "1"}, {"firecolor", "0"}};
		for(String[] key : defaults)
			assertEquals(key[1], ((ListPreference) screen.findPreference(key[0])).getValue());
		assertTrue(((CheckBoxPreference) screen.findPreference("touchonoff")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("firepref")).isChecked());
		((ListPreference) screen.findPreference("firecolor")).setValue("6");
		// setValue writes straight into the shared file that the service reads.
		assertEquals("6", prefs().getString("firecolor", null));
	}

	@Test
	public void changedPreferencesReachTheRunningWallpaper() {
		start();
		WallpaperPreference screen = Robolectric.buildActivity(WallpaperPreference.class).setup().get();
		Touch touchEffect = mService.touchEffect;
		ParticleFireflies fireflies = mService.fireflies;
		((ListPreference) screen.findPreference("forePref")).setValue("4");
		// Value "4" maps to background5, as the default "1" maps to background2. The same sprite
		// keeps its texture, whose atlas now lists only the new image.
		assertEquals(List.of("magic_touch_fantasy_fairy_background5.jpg"), mService.spriteBkg_back.getTextureRegion().getTexture().getTextureAtlasSources());
		((ListPreference) screen.findPreference("touchcolor")).setValue("1");
		((ListPreference) screen.findPreference("firequantity")).setValue("1");
		frames(100);
		// Setting values equal to the defaults already in force leaves both effects as the same
		// objects.
		assertSame(touchEffect, mService.touchEffect);
		assertSame(fireflies, mService.fireflies);
		((ListPreference) screen.findPreference("touchPref")).setValue("2");
		((ListPreference) screen.findPreference("touchcolor")).setValue("6");
		frames(100);
		// After the rebuild the scene still holds exactly one of each, so the old touch effect was
		// detached.
		assertOneOfEach(816);
		((ListPreference) screen.findPreference("firequantity")).setValue("0");
		frames(100);
		assertNotSame(touchEffect, mService.touchEffect);
		assertEquals(ParticleFireflies.QUANTITIES[0], mService.fireflies.getChildCount());
		assertOneOfEach(816);
		mService.touchEffect.touch(0, 0);
		Sprite shine = (Sprite) mService.touchEffect.getChildByIndex(0);
		assertColor(TouchShine.COLORS[6], shine);
		// touchPref "2" selects z004.png, and touchcolor "6" selects COLORS[6], blue.
		assertEquals(List.of("z004.png"), shine.getTextureRegion().getTexture().getTextureAtlasSources());
		((CheckBoxPreference) screen.findPreference("touchonoff")).setChecked(false);
		((CheckBoxPreference) screen.findPreference("firepref")).setChecked(false);
		frames(100);
		assertNull(mService.touchEffect);
		assertNull(mService.fireflies);
		// With both effects switched off, the fields become null and only the background remains
		// in the scene.
		assertEquals(1, mService.getEngine().getScene().getChildCount());
	}

	@Test
	public void surfaceChangeRebuildsOneOfEachForTheNewSize() {
		start();
		mWallpaper.onSurfaceChanged(null, 0, 600, 900);
		frames(5000);
		// The background is rebuilt at 1.7 × 600 = 1020 px wide, and the camera recentres on half
		// the new size, (300, 450).
		assertOneOfEach(1020);
		assertEquals(300, camera().getCenterX(), 0.01);
		assertEquals(450, camera().getCenterY(), 0.01);
	}
}
