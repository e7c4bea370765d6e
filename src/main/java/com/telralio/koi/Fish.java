/*
 * A swimming creature built from two separate bitmaps: the normal one is shown while moving left
 * and the flipped one while moving right. Each is a strip of three frames animated at 5 fps.
 * Movement, turning and drawing all come from Creature.
 */
package com.telralio.koi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

public class Fish extends Creature {

	
	public Fish(Context context, Aquarium aquarium, Point initialPosition,int movementSpeed, int normalVersionResourceID, int flippedVersionResourceID, int direction) {
		
		super(context, aquarium, direction);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable=true;
		Bitmap sprite = BitmapFactory.decodeResource(this.getContext().getResources(), normalVersionResourceID, opts);
		BitmapFactory.Options opts2 = new BitmapFactory.Options();
		opts2.inPurgeable=true;
		Bitmap sprite2 = BitmapFactory.decodeResource(this.getContext().getResources(), flippedVersionResourceID,opts2);
		
		// three animation frames at 5 fps
		setFrames(sprite, sprite2, 5, 3, initialPosition, movementSpeed);
		System.gc();
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
	}

}
