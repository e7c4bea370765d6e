/*
 * A rising bubble that moves and paints one bitmap itself rather than using Creature's frame
 * animation, drifting sideways by AquariumWallpaperService.tiltDelta and wrapping across the side
 * edges. By default it loops from the top back to the bottom at its starting column. With
 * clearOnSettle it rises only once, and Aquarium's bubbles list is cleared as soon as every bubble
 * there has gone past the top.
 */
package com.telralio.koi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

public class Bubble extends Creature {

	private Point position;
	Bitmap image;
	/**
	 * Kept so a looping bubble returns to the column it started in.
	 */
	final int startX;
	boolean clearOnSettle=false;
	
	public Bubble(Context context, Aquarium aquarium, Point initialPosition,int movementSpeed, int normalVersionResourceID, int flippedVersionResourceID, int direction) {
		
		super(context, aquarium, direction);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable=true;
		Bitmap sprite = BitmapFactory.decodeResource(this.getContext().getResources(), normalVersionResourceID, opts);
		
		// single frame at 5 fps
		setFrames(sprite, sprite, 5, 1, initialPosition, movementSpeed);
		this.image= BitmapFactory.decodeResource(this.getContext().getResources(),normalVersionResourceID,opts);
		// The same Point object was given to both sprite sheets, so moves made here move them too.
		position=initialPosition;
		startX=initialPosition.x;
	}
	
	public Bubble(Context context, Aquarium aquarium, Point initialPosition,int movementSpeed, int normalVersionResourceID, int flippedVersionResourceID, int direction, boolean clearOnSettle) {
		
		super(context, aquarium, direction);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable=true;
		Bitmap sprite = BitmapFactory.decodeResource(this.getContext().getResources(), normalVersionResourceID, opts);
		
		// single frame at 5 fps
		setFrames(sprite, sprite, 5, 1, initialPosition, movementSpeed);
		this.image= BitmapFactory.decodeResource(this.getContext().getResources(),normalVersionResourceID,opts);
		position=initialPosition;
		startX=initialPosition.x;
		this.clearOnSettle=clearOnSettle;
	}


	/**
	 * Replaces Creature.draw entirely, so the sprite sheets and Creature.update are never used for
	 * bubbles.
	 */
	@Override
	public void draw(Canvas canvas)
	{ 	if(!clearOnSettle){
			// After passing the top (y below 0), return to the bottom edge and the starting
			// column.
			if(position.y<0) {
				position.y=(int)Aquarium.screenHeight;
				position.x=startX;
			}
			// right side
			position.x+=AquariumWallpaperService.tiltDelta;
			// Wrap horizontally: on a 1280-wide screen, x 5 with a tilt of -7 becomes -2 and jumps
			// to 1280; an x past 1280 jumps to 0.
			if(position.x <=0)
			{
				position.x=(int)Aquarium.screenWidth;
			}
			// left side
			else if(position.x> Aquarium.screenWidth)
			{
				position.x=0;
			}
			// Post-decrement draws at the current y and then lifts the bubble one pixel, so it
			// rises one pixel per drawn frame.
			canvas.drawBitmap(this.image, position.x, position.y--, null);	
		}
		else {
				position.x+=AquariumWallpaperService.tiltDelta;
				if(position.x <=0)
				{
					position.x=(int)Aquarium.screenWidth;
				}
				// left side
				else if(position.x> Aquarium.screenWidth)
				{
					position.x=0;
				}
				canvas.drawBitmap(this.image, position.x, position.y--, null);
				// If this runs while drawSprites is looping over bubbles, that loop's next step
				// throws ConcurrentModificationException, which drawSprites catches, ending the
				// frame.
				if(Aquarium.allBubblesSettled())
					Aquarium.bubbles.clear();
		}	
	}
	
	/**
	 * Returns the live Point, not a copy.
	 */
	Point currentPosition(){
		
		return position;
	}
}
