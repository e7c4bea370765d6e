/*
 * Animates a horizontal strip of equal-width frames. Each draw advances the frame index once its
 * duration has passed and copies that frame, unscaled, to the position Point. The Point is held by
 * reference, so moves made through setX or by another holder of the same Point show here.
 */
package com.telralio.koi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class SpriteSheet {

	private int frameWidth;
	private int frameHeight;
	private Rect sourceRect;
	
	private long lastFrameTime;
	private int frameDuration;
	private int frameIndex;
	private int frameCount;
	
	private Bitmap bitmap;
	private Point position;

	public SpriteSheet(Bitmap bitmap, int fps, int frameCount, Point initialPosition){
		reset();
		this.position					= initialPosition;
		this.bitmap						= bitmap;
		this.frameHeight 				= this.bitmap.getHeight();
		// A 300-pixel strip with 3 frames gives 100-pixel frames, and any remainder pixels on the
		// right are never shown; at 5 fps each frame lasts 1000/5 = 200 ms.
		this.frameWidth 				= this.bitmap.getWidth()/frameCount;
		this.sourceRect 				= new Rect(0,0, frameWidth, frameHeight);
		this.frameDuration				= 1000/fps;
		this.frameCount					= frameCount;
	}
	private void reset(){
		sourceRect 						= new Rect(0,0,0,0);
		lastFrameTime					= 0;
		frameIndex						= 0;
	}
	
	private void advanceFrame(long gameTime){
		// At most one frame per call; because lastFrameTime starts at 0, the first draw already
		// moves to index 1, or wraps to 0 for a single frame.
		if (gameTime > lastFrameTime + frameDuration){
			lastFrameTime 				= gameTime;
			frameIndex++;
			if (frameIndex >= frameCount){
				frameIndex 				= 0;
			}
		}
		// The source window slides along the strip; index 2 of 100-pixel frames covers pixels 200
		// to 300.
		sourceRect.left 				= frameIndex*this.frameWidth;
		sourceRect.right 				= sourceRect.left + this.frameWidth;
	}
	
	public void draw(Canvas canvas, long gameTime){
		advanceFrame(gameTime);
		Rect destinationRect 			= new Rect(this.getX(), this.getY(), this.getX()+frameWidth, this.getY()+frameHeight);
		canvas.drawBitmap(bitmap, sourceRect, destinationRect, null);
	}
	
	// GETTERS & SETTERS
	public Point getPosition(){
		return position;
	}
	public int getY(){
		return position.y;
	}
	public int getX(){
		return position.x;
	}
	public void setX(int x){
		position.x = x;
	}
	public int getFrameWidth(){
		return this.frameWidth;
	}
	public int getFrameHeight(){
		return this.frameHeight;
	}
	
}
