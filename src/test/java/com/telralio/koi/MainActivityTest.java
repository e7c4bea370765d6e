/*
 * Clicks through MainActivity under Robolectric. One test follows a two-fish choice into the
 * wallpaper and checks that only those fish are drawn. The other checks that the chooser intent
 * names this wallpaper. Shared static state is reset before a fresh activity is built for each
 * test.
 */
package com.telralio.koi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.ViewGroup;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		// Reset before the activity exists, so no choice left by an earlier test leaks in.
		BitmapHolder.newProcess();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tickedFishReplaceTheWallpapersFish() throws Exception {
		ViewGroup fishList = activity.findViewById(R.id.fishList);
		fishList.getChildAt(0).performClick();
		fishList.getChildAt(1).performClick();
		activity.findViewById(R.id.setWallpaper).performClick();
		// The first two boxes are labelled ca5 and ca2.
		assertEquals("ca5-ca2", MainActivity.selectedFish);

		BitmapHolder holder = new BitmapHolder(320, 470);
		WallpaperService.Engine engine = holder.show(AquariumWallpaperService.class);
		// One frame is enough, because loadSprites runs when show makes the engine visible.
		holder.draw(1);
		holder.destroy(engine);

		// Showing the engine consumed the choice.
		assertEquals("", MainActivity.selectedFish);
		// Two fish instead of the default eight.
		assertEquals(2, AquariumWallpaperServiceTest.drawn(Fish.class));
		Set<Integer> drawn = AquariumWallpaperServiceTest.colours(holder.bitmap);
		// Both chosen fish show their right-facing frames in the first frame; no frame of any
		// other fish, nor a left-facing frame of these two, appears.
		assertTrue(drawn.contains(AquariumWallpaperServiceTest.colour(R.drawable.ca5r)));
		assertTrue(drawn.contains(AquariumWallpaperServiceTest.colour(R.drawable.ca2r)));
		int[] notChosen = { R.drawable.ca5l, R.drawable.ca2l, R.drawable.caxanhl, R.drawable.caxanhr, R.drawable.ca7l, R.drawable.ca7r };
		for (int drawable : notChosen)
			assertFalse(drawn.contains(AquariumWallpaperServiceTest.colour(drawable)));
	}

	@Test
	public void setWallpaperOpensTheLiveWallpaperChooserOnThisWallpaper() {
		activity.findViewById(R.id.setWallpaper).performClick();

		// With nothing ticked, the choice stays blank.
		assertEquals("", MainActivity.selectedFish);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		// ComponentName equality compares package and class name.
		assertEquals(new ComponentName(activity, AquariumWallpaperService.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}
}
