/*
 * Base for sprites that swim horizontally. It holds one SpriteSheet used while moving left and one
 * used while moving right; both share a single position. draw paints the sheet for the current
 * direction, then steps the position one pixel along that direction whenever frameDelay
 * milliseconds have passed. A creature reverses only after moving wholly past the left or right
 * edge reported by its Aquarium. setFrames must run before draw, because it creates the sheets.
 */
package com.telralio.koi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

public abstract class Creature implements Renderable{
	// Direction = 1 if left to right else -1

	// speed is a factor of base frame delay
	private static int baseFrameDelay = 100;

	private int direction= -1;
	// Individual frames are stored in a SpriteSheet
	
	private SpriteSheet normalSprite;
	private SpriteSheet flippedSprite;
	private long lastUpdate;
	private int frameDelay;
	
	private Context context;
	private Aquarium scene;

	public Creature(Context context, Aquarium aquarium, int direction){
		this.context = context;
		this.scene = aquarium;
		this.direction = direction;
	}
	
	protected void setFrames(Bitmap normalVersion, Bitmap flippedVersion, int fps, int frameCount, Point initialPos, int movementSpeed){
		normalSprite = new SpriteSheet(normalVersion, fps, frameCount, initialPos);
		flippedSprite = new SpriteSheet(flippedVersion, fps, frameCount, initialPos);
		// Integer maths: speed 100 gives (100/100)*10 = 10 ms and speed 30 gives 30 ms; any speed
		// above 100 gives 0, and a speed of 0 throws ArithmeticException.
		frameDelay = (baseFrameDelay/movementSpeed)*10;
	}
	
	private SpriteSheet currentSprite(){
		return this.direction<0 ? normalSprite : flippedSprite;
	}
	
	public int updateDirection(){
		// While moving left it tests the right edge (x plus frame width), so it turns only once
		// wholly off the left side; while moving right it tests x itself, turning once wholly past
		// the right edge. The returned direction is what update adds to x as a one-pixel step.
		SpriteSheet s = currentSprite();
		int x=s.getX();
		if (this.direction < 0)
			x+=s.getFrameWidth();
		if (x<scene.getOffset()){
			direction = 1;
		} else if (x> scene.getScreenWidth()){
			direction=-1;
		}
		return direction;
	}
	
	public Context getContext(){
		return context;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		long gameTime = System.currentTimeMillis();
		// Paint first and then possibly move, so a move shows on the next frame.
		currentSprite().draw(canvas, gameTime);
		update(gameTime);
	}

	
	public void update(long gameTime){
		// lastUpdate starts at 0, so the first call always moves.
		if (gameTime-lastUpdate> frameDelay)
		{
			int x = currentSprite().getX();
			
			currentSprite().setX(x + updateDirection());
			lastUpdate=gameTime;
		}
	}
	
	public SpriteSheet getNormalSprite(){
		return normalSprite;
	}
	
	public int getDirection(){
		return this.direction;
	}
	public void setDirection(int direction){
		this.direction = direction;
	}
	public int getFrameDelay(){
		return frameDelay;
	}
	public void setFrameDelay(int delay){
		this.frameDelay=delay;
	}
}
