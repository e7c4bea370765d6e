/*
 * Saves the ticked fish into the static selectedFish, which the wallpaper engine consumes when it
 * becomes visible. It then asks the system live-wallpaper chooser to preview
 * AquariumWallpaperService; the other button starts showmore.
 */
package com.telralio.koi;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * The launcher screen: a CheckBox per fish, labelled with the fish's name, and buttons that set
 * the wallpaper and open the "more apps" list.
 */
public class MainActivity extends Activity {

	// The ticked fish names joined by '-', read and cleared by Aquarium.loadSprites.
	static String selectedFish="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		findViewById(R.id.setWallpaper).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Saved first, so the choice is in place before the chooser can show the
				// wallpaper.
				selectFish();
				Intent intent=new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(MainActivity.this, AquariumWallpaperService.class));
				startActivity(intent);
			}
		});

		findViewById(R.id.moreApps).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, showmore.class));
			}
		});
	}

	/**
	 * Joins the labels of the ticked boxes in screen order; with none ticked selectedFish stays "".
	 */
	private void selectFish(){
		ViewGroup fishList=findViewById(R.id.fishList);
		String fish="";
		for(int i=0; i<fishList.getChildCount();i++){
			// Every child of fishList is cast to CheckBox; any other view placed there throws
			// ClassCastException.
			CheckBox box=(CheckBox)fishList.getChildAt(i);
			if(box.isChecked())
				fish+=(fish.equals("") ? "" : "-")+box.getText();
		}
		// Always overwrites, so tapping with nothing ticked also drops an earlier choice not yet
		// consumed.
		selectedFish=fish;
	}
}
