/*
 * Drives the wallpaper engine under Robolectric on a BitmapHolder that releases frames one by one.
 * The tests then inspect Aquarium's static sprite and bubble lists and the pixels of the last
 * frame. A drawable counts as drawn when the colour at its centre appears anywhere in the frame,
 * so the checks rely on each listed drawable having its own centre colour. Static state is reset
 * before each test, because all tests share one process.
 */
package com.telralio.koi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AquariumWallpaperServiceTest {

	private BitmapHolder holder;
	private WallpaperService.Engine engine;

	@Before
	public void reset() throws Exception {
		BitmapHolder.newProcess();
	}

	@After
	public void destroy() {
		// Tests that destroy the engine themselves set it to null, so it is not destroyed twice.
		if (engine != null)
			holder.destroy(engine);
	}

	/** Every colour of the last frame drawn. */
	static Set<Integer> colours(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		Set<Integer> colours = new HashSet<Integer>();
		for (int pixel : pixels)
			colours.add(pixel);
		return colours;
	}

	/** How many of Aquarium's sprites are of that type. */
	static int drawn(Class<? extends Renderable> type) {
		int n = 0;
		// Aquarium.sprites is static, so this counts whatever the most recently loaded aquarium
		// holds.
		for (Renderable r : Aquarium.sprites)
			n += type.isInstance(r) ? 1 : 0;
		return n;
	}

	/** The colour of a placeholder drawable, read at its centre. */
	static int colour(int drawable) {
		Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp-land")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsBackgroundEightFishAndEighteenBubbles() throws Exception {
		// The surface matches the screen qualifiers above, so the background chosen for 1280 by
		// 720 fills it.
		holder = new BitmapHolder(1280, 720);
		engine = holder.show(AquariumWallpaperService.class);
		holder.draw(2);
		holder.destroy(engine);
		engine = null;

		// Passes only if onSurfaceDestroyed, through Aquarium.stop, has ended the render thread
		// before destroy returns.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			assertFalse("render thread still runs", thread instanceof RenderThread && thread.isAlive());
		// With no fish chosen, the default scene holds eight fish, and after them eighteen
		// bubbles.
		assertEquals(8, drawn(Fish.class));
		assertEquals(18, drawn(Bubble.class));
		Set<Integer> drawn = colours(holder.bitmap);
		int[] shown = { R.drawable.h1280x720, R.drawable.ca5l, R.drawable.ca2l, R.drawable.caxanhr, R.drawable.ca7l,
				R.drawable.e1, R.drawable.e2, R.drawable.e3, R.drawable.e4, R.drawable.e5, R.drawable.e6,
				R.drawable.e7, R.drawable.e8 };
		for (int drawable : shown)
			assertTrue(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(drawable) + " not drawn",
					drawn.contains(colour(drawable)));
	}

	@Test
	public void tiltDriftsBubblesSidewaysUntilTheEngineIsDestroyed() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's sensor manager lists no accelerometer until one is added, and it must be
		// added before show so that onCreate registers the engine.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		holder = new BitmapHolder(320, 470);
		engine = holder.show(AquariumWallpaperService.class);
		// Index 8 is the first bubble, because the eight fish come first in sprites.
		Bubble first = (Bubble) Aquarium.sprites.get(8);
		int x = first.currentPosition().x;

		// Left edge raised.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { -3.5f, 0, 9f }).build());
		assertEquals(-3, AquariumWallpaperService.tiltDelta);
		holder.draw(1);
		// One frame moves the bubble by exactly tiltDelta: x - 3.
		assertEquals(x - 3, first.currentPosition().x);

		holder.destroy(engine);
		engine = null;
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 4f, 0, 9f }).build());
		// 4 would have replaced -3 had the engine still been registered.
		assertEquals(-3, AquariumWallpaperService.tiltDelta);
	}

	@Test
	public void touchReleasesBubblesThatClearOnceAllHaveRisen() throws Exception {
		holder = new BitmapHolder(320, 470);
		engine = holder.show(AquariumWallpaperService.class);
		// Touches near the top put the bubbles close to leaving the screen; the ACTION_UP in
		// between adds nothing, hence two bubbles.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 2, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 2, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 4, 0));
		assertEquals(2, Aquarium.bubbles.size());
		Point second = ((Bubble) Aquarium.bubbles.get(1)).currentPosition();

		holder.draw(2);
		// The first is past the top, the second not yet.
		assertEquals(2, Aquarium.bubbles.size());
		// second was taken before the frames, yet it is expected to have moved from y 4 to y 2, so
		// the Point returned follows the bubble.
		assertEquals(new Point(200, 2), second);
		holder.draw(2);
		// Two more frames take the second bubble past the top as well, and the list empties only
		// then.
		assertTrue(Aquarium.bubbles.isEmpty());
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp-land")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void landscapeBackgroundBandStartsAt1920() throws Exception {
		// At 1920 wide the largest background is already used, so that size band starts at 1920.
		assertEquals(colour(R.drawable.h2560x1600), topRightOfFirstFrame(1920, 1080));
	}

	@Test
	@Config(qualifiers = "w2960dp-h1440dp-land")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void landscapeWiderThan2560TakesTheLargestBackground() throws Exception {
		assertEquals(colour(R.drawable.h2560x1600), topRightOfFirstFrame(2960, 1440));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void narrowPortraitBackgroundBand() throws Exception {
		// With no qualifiers this runs on Robolectric's default screen, which the 320 by 470
		// surface matches.
		assertEquals(colour(R.drawable.h400x854), topRightOfFirstFrame(320, 470));
	}

	/** No sprite starts in the top right corner, so the background shows there. */
	private int topRightOfFirstFrame(int width, int height) throws Exception {
		holder = new BitmapHolder(width, height);
		engine = holder.show(AquariumWallpaperService.class);
		holder.draw(1);
		return holder.bitmap.getPixel(width - 1, 0);
	}

	@Test
	public void fishTurnsOnlyOnceFullyOffAnEdge() {
		// Not initialized; the screen width alone is what updateDirection needs here.
		Aquarium aquarium = new Aquarium();
		aquarium.setScreenWidth(320);
		Point position = new Point(-48, 10);
		Fish fish = new Fish(RuntimeEnvironment.getApplication(), aquarium, position, 100, R.drawable.ca5l, R.drawable.ca5r, -1);

		// Frames are 48 wide: its right edge is at 0, still on the edge.
		assertEquals(-1, fish.updateDirection());
		position.x = -49;
		assertEquals(1, fish.updateDirection());
		// At -49 the right edge is at -1, fully off the left, so it turns right; at 320 the left
		// edge still touches the right side and it keeps going right, and only at 321 does it turn
		// back.
		position.x = 320;
		assertEquals(1, fish.updateDirection());
		position.x = 321;
		assertEquals(-1, fish.updateDirection());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void spriteSheetFramesWrapAfterTheLast() {
		Bitmap frames = Bitmap.createBitmap(new int[] { Color.RED, Color.GREEN, Color.BLUE }, 3, 1, Bitmap.Config.ARGB_8888);
		// One-pixel frames at 5 fps, three frames, drawn at the origin onto a one-pixel screen.
		SpriteSheet sheet = new SpriteSheet(frames, 5, 3, new Point(0, 0));
		Bitmap screen = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);

		// Steps of 201 ms land just past each 200 ms boundary: 0, 201 and 402 give frames 0, 1 and
		// 2, and 603 wraps back to frame 0.
		int[] expected = { Color.RED, Color.GREEN, Color.BLUE, Color.RED };
		for (int i = 0; i < expected.length; i++) {
			// 5 fps: one frame each 200 ms.
			sheet.draw(canvas, i * 201);
			assertEquals("frame at " + i * 201 + " ms", expected[i], screen.getPixel(0, 0));
		}
	}
}
