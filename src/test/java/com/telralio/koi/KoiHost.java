/*
 * Runs the user's path once, end to end. Two fish are ticked and Set wallpaper is tapped, then the
 * recorded chooser intent is read. The service it names is loaded by reflection and run
 * unthrottled on a 1280 by 720 BitmapHolder for a second. Finally More apps leads into showmore.
 * Each step is printed, and the wallpaper frame and both screens are saved as PNG files. The fish
 * and bubble counts come from AquariumWallpaperServiceTest's helpers, which read Aquarium's static
 * lists.
 */
package com.telralio.koi;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, doing Android's part and no more: the launcher, the
 * live-wallpaper chooser and the surface it hands the wallpaper. Run with mvn -q test -Dtest=KoiHost;
 * it writes what a screen would show to target/wallpaper.png, target/main.png and target/more.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KoiHost {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("launcher: MainActivity started");

		ViewGroup fishList = main.findViewById(R.id.fishList);
		// The first and third boxes, so selectedFish joins those two labels with '-'.
		fishList.getChildAt(0).performClick();
		fishList.getChildAt(2).performClick();
		main.findViewById(R.id.setWallpaper).performClick();
		System.out.println("ticked two fish, tapped Set wallpaper: selectedFish = " + MainActivity.selectedFish);
		// Robolectric only records the intent; no chooser opens, so the test plays its part from
		// here.
		Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
		ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		System.out.println("started " + chooser.getAction() + " naming " + wallpaper.getClassName());

		// The class comes from the intent, so the test runs whatever MainActivity named;
		// asSubclass throws ClassCastException for a class that is not a WallpaperService.
		Class<? extends WallpaperService> service = Class.forName(wallpaper.getClassName()).asSubclass(WallpaperService.class);
		BitmapHolder surface = new BitmapHolder(1280, 720);
		WallpaperService.Engine engine = surface.show(service);
		surface.drawFreely();
		// Frames are unthrottled for a fixed second, so the printed frame count varies with the
		// machine.
		Thread.sleep(1000);
		surface.destroy(engine);
		// Counts are read after destroy, from the static lists the stopped aquarium left behind.
		System.out.println("wallpaper drew " + surface.posted() + " frames of " + AquariumWallpaperServiceTest.drawn(Fish.class)
				+ " fish and " + AquariumWallpaperServiceTest.drawn(Bubble.class) + " bubbles on 1280x720: target/wallpaper.png");
		// The target folder must already exist, or FileOutputStream throws FileNotFoundException.
		write(surface.bitmap, "target/wallpaper.png");
		write(main, "target/main.png");

		main.findViewById(R.id.moreApps).performClick();
		Intent more = Shadows.shadowOf(main).getNextStartedActivity();
		// Built with the very intent MainActivity started, so showmore sees the same component and
		// extras.
		showmore list = Robolectric.buildActivity(showmore.class, more).setup().get();
		System.out.println("tapped More apps: started " + more.getComponent().getShortClassName() + ", listing "
				+ ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount() + " rows: target/more.png");
		write(list, "target/more.png");
	}

	private static void write(Activity activity, String file) throws IOException {
		View view = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; a view never laid out has zero size, and
		// createBitmap throws IllegalArgumentException for that.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		write(bitmap, file);
	}

	private static void write(Bitmap bitmap, String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
