/*
 * Lets a test step the engine's render thread frame by frame. The test's draw hands out permits
 * that lockCanvas takes, and it waits on the count that unlockCanvasAndPost raises. show and
 * destroy replay the engine lifecycle in order, and newProcess resets the static state that the
 * tests share.
 */
package com.telralio.koi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;

/**
 * A wallpaper surface as a host hands it: lockCanvas gives a Canvas over one Bitmap, but only for
 * the frames allowed with draw, and null (surface not ready) otherwise.
 */
class BitmapHolder implements SurfaceHolder {

	final Bitmap bitmap;
	/**
	 * Frames the render thread may still draw; it starts at zero, so nothing is drawn until draw
	 * or drawFreely.
	 */
	private final Semaphore allowed = new Semaphore(0);
	/**
	 * Atomic because the render thread increments it while the test thread reads it.
	 */
	private final AtomicInteger posted = new AtomicInteger();

	BitmapHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Gives the app's static state the values a new process starts with: tests share one, and
	 * Aquarium keeps the spawn points of its first display for good.
	 */
	static void newProcess() throws Exception {
		Field spawnPoints = Aquarium.class.getDeclaredField("spawnPoints");
		spawnPoints.setAccessible(true);
		((List<?>) spawnPoints.get(null)).clear();
		AquariumWallpaperService.tiltDelta = 0;
		MainActivity.selectedFish = "";
	}

	/** Binds the wallpaper and shows its engine on this surface, as the wallpaper picker does. */
	WallpaperService.Engine show(Class<? extends WallpaperService> service) {
		WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
		engine.onCreate(this);
		engine.onSurfaceCreated(this);
		// Visibility comes last, after the surface exists, in the order the system uses.
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Hides the engine, destroys the surface and then the engine. */
	void destroy(WallpaperService.Engine engine) {
		// The reverse order: hidden, then surface gone, then engine.
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(this);
		engine.onDestroy();
	}

	/** Lets the render thread draw n more frames and waits until they are posted. */
	void draw(int n) throws InterruptedException {
		// Counted from the current total, so frames posted earlier do not count toward n.
		int target = posted.get() + n;
		allowed.release(n);
		// After 20 seconds without n more frames the test fails with the counts reached.
		long end = System.currentTimeMillis() + 20000;
		while (posted.get() < target && System.currentTimeMillis() < end)
			Thread.sleep(1);
		if (posted.get() < target)
			throw new AssertionError("only " + posted.get() + " of " + target + " frames were posted");
	}

	/** Lets the render thread draw as fast as it can. */
	void drawFreely() {
		// Half the int range leaves room for later release calls without overflowing the
		// semaphore's permit count.
		allowed.release(Integer.MAX_VALUE / 2);
	}

	int posted() {
		return posted.get();
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		try {
			// Without a permit within 5 ms the render thread gets null, as from a surface not
			// ready, and must try again; every Canvas draws straight into the one shared bitmap.
			return allowed.tryAcquire(5, TimeUnit.MILLISECONDS) ? new Canvas(bitmap) : null;
		} catch (InterruptedException e) {
			return null;
		}
	}

	@Override
	public Canvas lockCanvas() {
		return lockCanvas(null);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		// The pixels are already in bitmap, so posting only counts the frame.
		posted.incrementAndGet();
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Callbacks are not kept, so the engine never hears surface events from here; show and destroy
	 * call the engine directly.
	 */
	@Override public void addCallback(Callback callback) {}
	@Override public void removeCallback(Callback callback) {}
	@Override public boolean isCreating() { return false; }
	@Override public void setType(int type) {}
	@Override public void setFixedSize(int width, int height) {}
	@Override public void setSizeFromLayout() {}
	@Override public void setFormat(int format) {}
	@Override public void setKeepScreenOn(boolean screenOn) {}
	@Override public Surface getSurface() { return null; }
}
