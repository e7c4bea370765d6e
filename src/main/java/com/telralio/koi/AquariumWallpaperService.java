/*
 * Hands out one engine per request. The engine listens to the accelerometer from its creation to
 * its destruction, builds and starts a new Aquarium each time a surface is created and stops it
 * when the surface goes, and reloads sprites when shown with a fish choice pending. Touch-downs
 * append to the static Aquarium.bubbles list and tilt overwrites the static tiltDelta, so every
 * engine and aquarium in the process shares both.
 */
package com.telralio.koi;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper. Its engine runs an Aquarium from surface creation to surface destruction,
 * loads a fish choice when shown, drifts bubbles with the tilt and releases a bubble on each touch.
 */
public class AquariumWallpaperService extends WallpaperService {

	// Whole pixels of sideways drift per frame, read by Bubble.draw.
	static int tiltDelta=0;

	@Override
	public Engine onCreateEngine() {
		return new AquariumEngine();
	}

	class AquariumEngine extends Engine implements SensorEventListener {

		private Aquarium aquarium;
		private SensorManager sensorManager;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			sensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
			Sensor accelerometer=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// With no accelerometer nothing is registered, so this engine never writes tiltDelta
			// and it keeps its last value, 0 in a new process.
			if(accelerometer!=null)
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Unregistering here is what stops later tilt from reaching tiltDelta once the engine
			// is gone.
			sensorManager.unregisterListener(this);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			aquarium=new Aquarium();
			aquarium.initialize(AquariumWallpaperService.this, holder);
			aquarium.start();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			aquarium.stop();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// A blank choice means nothing was picked since the last load, so the current sprites
			// stay.
			if(visible && !MainActivity.selectedFish.equals(""))
				Aquarium.loadSprites();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				Point touched=new Point((int)event.getX(), (int)event.getY());
				Aquarium.bubbles.add(new Bubble(AquariumWallpaperService.this, Aquarium.scene, touched,200,R.drawable.e1,R.drawable.e1, -1, true));
			}
			super.onTouchEvent(event);
		}

		/**
		 * x reads negative while the left edge is raised, so the bubbles drift toward the raised edge.
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {
			// The cast truncates toward zero: -3.5 gives -3 and 4.9 gives 4, so a tilt under one
			// unit gives 0.
			tiltDelta=(int)event.values[0];
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
