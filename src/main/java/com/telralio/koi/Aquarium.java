/*
 * Runs a live aquarium scene drawn on a SurfaceHolder. initialize reads the screen size, picks a
 * background, lays out spawn points and fills the shared sprites list with fish and bubbles. start
 * then launches a RenderThread that calls drawFrame in a loop; each frame locks the canvas, paints
 * the scaled background and then every Renderable in sprites and bubbles, and posts the result.
 * The sprite lists, context, screen size and spawn points are static, so the static helpers
 * loadSprites and addBubbles work on whatever the latest initialize set up. stop ends the loop and
 * waits for it to finish.
 */
package com.telralio.koi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class Aquarium {
	
	/**
	 * Created by initialize; start and stop only work after that call.
	 */
	private RenderThread thread;
	private SurfaceHolder surfaceHolder;
	private Bitmap background;
	/**
	 * Static, so every Aquarium and the render thread see the same lists; initialize replaces both
	 * with new empty lists.
	 */
	public static ArrayList<Renderable> sprites;
	public static ArrayList<Renderable> bubbles;
	public static Context context;
	boolean landscape= false;
	
	static Aquarium instance;
	/**
	 * A second Aquarium built by initialize and handed to creatures made by the static helpers;
	 * creatures call only getOffset and getScreenWidth on it, and neither reads instance state.
	 */
	static Aquarium scene;
	
	/**
	 * Defaults until initScreen reads the display; Bubble and addBubbles read these directly.
	 */
	static float screenWidth=1280, screenHeight=720;
	/**
	 * initialize appends eight points per call and fish are placed by index, so a selection in
	 * loadSprites with more fish than points held makes get throw IndexOutOfBoundsException.
	 */
	private static ArrayList<Point> spawnPoints = new ArrayList<Point>();
	
	public void drawFrame(){
		Canvas canvas=null;
		try {
			// Locking the whole surface returns null while the surface is not ready; the frame is
			// then skipped and the loop simply tries again.
			canvas=surfaceHolder.lockCanvas(null);
			if(canvas != null){
				// Holding the holder's lock keeps drawing from overlapping other code that
				// synchronizes on the same holder.
				synchronized (surfaceHolder) {
					drawSprites(canvas);
					
				}				
			}
		} finally{
			// Only a canvas that was locked may be posted; errors from posting are swallowed so
			// the render loop keeps running.
			if (canvas != null){
				try{
					surfaceHolder.unlockCanvasAndPost(canvas);							
					System.gc();
				}			
				catch(Exception e){}
			}
		}

	}
	
	protected void drawSprites(Canvas canvas){
		
		// If a list changes while it is being iterated, the exception ends this frame early and
		// the next drawFrame paints a full frame again.
		try{
		// Nothing, not even the background, is drawn until sprites has entries.
		if(canvas!=null && sprites.size()!=0){
			
			// Background first, then entries in list order, so later entries paint over earlier
			// ones.
			this.drawBackground(canvas);
			for(Renderable r : sprites){
				r.draw(canvas);	
			}
			if(bubbles.size()!=0){
				for (Renderable b: bubbles){
					b.draw(canvas);
				}
			}
		}
	}catch(ConcurrentModificationException e){
		
	}
	}
	
	public void start(){
		// begin starts the Java thread, which can be started only once, so running again after
		// stop needs the fresh thread that initialize creates.
		thread.begin();		//run thread
	}
	public void stop(){
		boolean retry=true;
		// Clear the running flag first, then join, so that when stop returns no drawFrame is still
		// using the surface; an interrupt only repeats the wait.
		thread.requestStop();
		while (retry){
			try{
				thread.join();
				retry=false;
			}catch(InterruptedException e){
				
			}
		}
	}
	public int getOffset(){
		// Left edge that Creature.updateDirection uses when deciding a creature has left the
		// screen.
		return 0;
	}
	
	public void setScreenWidth(int screenWidth){
		// Writes the static field, so every Aquarium and every Bubble sees the new width.
		this.screenWidth=screenWidth;
	}
	public void setScreenHeight(int screenHeight){
		this.screenHeight=screenHeight;
	}
	public int getScreenWidth(){
		return (int)screenWidth;
	}
	/**
	 * Sets landscape when the display is wider than tall, then picks the background by width.
	 * Landscape bands are 1920 and up, 1600–1919, 960–1599 and below 960. Portrait bands are 720
	 * and up, or below 720.
	 */
	private void initScreen(Context context){
		//Get window size
		Display display=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight=display.getHeight();
		
		// For example, a 1280x720 display is landscape and falls in the 960–1599 band, giving
		// h1280x720; a 720x1280 display takes the first portrait branch.
		if (screenWidth>screenHeight)
			landscape=true;
		
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// Purgeable decoding lets the system drop the bitmap's pixel memory when memory runs
		// short.
		bitmapOptions.inPurgeable=true;
		
		// A decoding failure is swallowed and leaves background as it was.
		try {
			if(screenWidth>=1920 && landscape==true){
				background=BitmapFactory.decodeResource(context.getResources(),R.drawable.h2560x1600, bitmapOptions);
			}
			else if(screenWidth>=1600 && screenWidth< 1920 && landscape==true){
				background=BitmapFactory.decodeResource(context.getResources(),R.drawable.h1920x1080, bitmapOptions);
			}
			else if (screenWidth>=960 && screenWidth< 1600 && landscape==true)
			{
				background=BitmapFactory.decodeResource(context.getResources(),R.drawable.h1280x720, bitmapOptions);
				
			}
			else if (screenWidth<960 && landscape==true)
			{
				background=BitmapFactory.decodeResource(context.getResources(),R.drawable.h800x480, bitmapOptions);
				
			}
			//portrait
			else if (screenWidth>=720 && landscape==false)
			{
				background=BitmapFactory.decodeResource(context.getResources(),R.drawable.h720x1280,bitmapOptions);
				
			}
			else if(landscape==false && screenWidth<720){
				background=BitmapFactory.decodeResource(context.getResources(),R.drawable.h400x854,bitmapOptions);
			}
		
		System.gc();
		}
		catch (Exception e){}
		}
	
	public void initialize(Context context, SurfaceHolder surfaceHolder){
		
		
		// A new render thread on each call, drawing through this instance so that it uses this
		// holder and background.
		thread = new RenderThread(this);			
	
		this.surfaceHolder=surfaceHolder;
		scene= new Aquarium();
		sprites = new ArrayList<Renderable>();
		bubbles = new ArrayList<Renderable>();
		
		Aquarium.context=context;
		// The screen size must be known before spawn points and bubbles are placed, because both
		// scale with it.
		initScreen(context);
		
		// Heights are fractions of the screen height with fixed x offsets; at a height of 720 they
		// come to 90, 135, 225, 315, 360, 432, 495 and 585.
		spawnPoints.add(new Point(100, (int)(screenHeight*0.125f)));
		spawnPoints.add(new Point(100, (int)(screenHeight*0.1875f)));
		spawnPoints.add(new Point (250, (int)(screenHeight*0.3125f)));
		spawnPoints.add(new Point (250, (int)(screenHeight*0.4375f)));
		spawnPoints.add(new Point (300, (int)(screenHeight*0.5f)));
		spawnPoints.add(new Point(400, (int)(screenHeight*0.6)));
		spawnPoints.add(new Point (350, (int)(screenHeight*0.6875f)));
		spawnPoints.add(new Point (350, (int)(screenHeight*0.8125f)));
		addFish();
	}
	
	
	static void loadSprites(){
		
		
		// Runs only when a selection is pending; the selection is a "-"-separated list of drawable
		// base names, each with an "l" and an "r" variant.
		if (!MainActivity.selectedFish.equals("")){
			int normalResourceID,flippedResourceID;
			sprites.clear();
			// For example, "ca2-ca5" gives a fish from ca2l/ca2r at spawn point 0 and one from
			// ca5l/ca5r at spawn point 1, both starting to move right (direction 1).
			String []fishArray= MainActivity.selectedFish.split("-");
			for(int i=0; i<fishArray.length;i++){
				String fish=fishArray[i];
				// getIdentifier resolves the name at run time and returns 0 when no drawable has
				// that name.
				normalResourceID = context.getResources().getIdentifier(fish+"l", "drawable", context.getPackageName());
				flippedResourceID= context.getResources().getIdentifier(fish+"r", "drawable", context.getPackageName());
				sprites.add(new Fish(context, scene, spawnPoints.get(i),100,normalResourceID, flippedResourceID,1));
			}	
			// Clearing the selection makes later calls skip the rebuild until a new selection is
			// set.
			MainActivity.selectedFish="";
	}
		// Bubbles are added on every call, even when no selection was pending, on top of any
		// already in sprites.
		addBubbles();
		
}
	
	
	public void addFish(){
		// Re-reads the screen size and background before placing the fixed starting fish.
		initScreen(context);
			// Eight fish go on spawn points 0–7; all but the caxanh pair start moving left. The
			// last pair's speed of 200 gives a frame delay of 0, so they step on every frame in
			// which the clock has moved.
			sprites.add(new Fish(context, this, spawnPoints.get(0),100,R.drawable.ca5l,R.drawable.ca5r, -1));
			sprites.add(new Fish(context, this, spawnPoints.get(1),100,R.drawable.ca5l,R.drawable.ca5r, -1));
			
			sprites.add(new Fish(context, this, spawnPoints.get(2),100,R.drawable.ca2l,R.drawable.ca2r, -1));
			sprites.add(new Fish(context, this, spawnPoints.get(3),100,R.drawable.ca2l,R.drawable.ca2r, -1));
			
			sprites.add(new Fish(context, this, spawnPoints.get(4),100,R.drawable.caxanhl,R.drawable.caxanhr, 1));
			sprites.add(new Fish(context, this, spawnPoints.get(5),100,R.drawable.caxanhl,R.drawable.caxanhr, 1));
			
			sprites.add(new Fish(context, this, spawnPoints.get(6),200,R.drawable.ca7l,R.drawable.ca7r, -1));
			sprites.add(new Fish(context, this, spawnPoints.get(7),200,R.drawable.ca7l,R.drawable.ca7r, -1));
		
		addBubbles();
	}
	
	/**
	 * Places 18 bubbles in three rows: at the bottom edge, at half and at a third of the screen
	 * height, each row at 15, 30, 45, 60, 75 and 90 percent of the width; on 1280x720 the first
	 * column sits at x 192 with y 720, 360 and 240.
	 */
	private static void addBubbles()
	{
		Point b1=new Point((int)(screenWidth*0.15),(int)screenHeight);
		Point b2=new Point((int)(screenWidth*0.3),(int)screenHeight);
		Point b3=new Point((int)(screenWidth*0.45),(int)screenHeight);
		Point b4=new Point((int)(screenWidth*0.6),(int)screenHeight);
		Point b5=new Point((int)(screenWidth*0.75),(int)screenHeight);
		Point b6=new Point((int)(screenWidth*0.90),(int)screenHeight);
		Point b7=new Point((int)(screenWidth*0.15),(int)screenHeight/2);
		Point b8=new Point((int)(screenWidth*0.30),(int)screenHeight/2);
		Point b9=new Point((int)(screenWidth*0.45),(int)screenHeight/2);
		Point b10=new Point((int)(screenWidth*0.6),(int)screenHeight/2);
		Point b11=new Point((int)(screenWidth*0.75),(int)screenHeight/2);
		Point b12=new Point((int)(screenWidth*0.90),(int)screenHeight/2);
		Point b13=new Point((int)(screenWidth*0.15),(int)screenHeight/3);
		Point b14=new Point((int)(screenWidth*0.30),(int)screenHeight/3);
		Point b15=new Point((int)(screenWidth*0.45),(int)screenHeight/3);
		Point b16=new Point((int)(screenWidth*0.60),(int)screenHeight/3);
		Point b17=new Point((int)(screenWidth*0.75),(int)screenHeight/3);
		Point b18=new Point((int)(screenWidth*0.90),(int)screenHeight/3);
		
		// These go into sprites and use scene; each loops upward from its own point.
		sprites.add(new Bubble(context, scene, b1,200,R.drawable.e1,R.drawable.e1, -1));
		sprites.add(new Bubble(context, scene, b2,200,R.drawable.e2,R.drawable.e2, -1));
		sprites.add(new Bubble(context, scene, b3,200,R.drawable.e3,R.drawable.e3, -1));
		sprites.add(new Bubble(context, scene, b4,200,R.drawable.e4,R.drawable.e4, -1));
		sprites.add(new Bubble(context, scene, b5,200,R.drawable.e5,R.drawable.e5, -1));
		sprites.add(new Bubble(context, scene, b6,200,R.drawable.e6,R.drawable.e6, -1));
		sprites.add(new Bubble(context, scene, b7,200,R.drawable.e2,R.drawable.e2, -1));
		sprites.add(new Bubble(context, scene, b8,200,R.drawable.e3,R.drawable.e3, -1));
		sprites.add(new Bubble(context, scene, b9,200,R.drawable.e4,R.drawable.e4, -1));
		sprites.add(new Bubble(context, scene, b10,200,R.drawable.e5,R.drawable.e5, -1));
		sprites.add(new Bubble(context, scene, b11,200,R.drawable.e6,R.drawable.e6, -1));
		sprites.add(new Bubble(context, scene, b12,200,R.drawable.e7,R.drawable.e7, -1));
		sprites.add(new Bubble(context, scene, b13,200,R.drawable.e3,R.drawable.e3, -1));
		sprites.add(new Bubble(context, scene, b14,200,R.drawable.e4,R.drawable.e4, -1));
		sprites.add(new Bubble(context, scene, b15,200,R.drawable.e5,R.drawable.e5, -1));
		sprites.add(new Bubble(context, scene, b16,200,R.drawable.e6,R.drawable.e6, -1));
		sprites.add(new Bubble(context, scene, b17,200,R.drawable.e7,R.drawable.e7, -1));
		sprites.add(new Bubble(context, scene, b18,200,R.drawable.e8,R.drawable.e8, -1));
	}
	/**
	 * Scales the canvas on each axis separately so the bitmap fills the screen exactly, ignoring
	 * its aspect ratio; a 2560x1600 image on 1280x720 scales by 0.5 and 0.45. save and restore
	 * keep that scale off the sprites drawn afterwards.
	 */
	private void drawBackground(Canvas canvas){
		//scale background to the screen size
		if(canvas==null) return;
		
		canvas.save();
		// The screen size is a float, so these are float divisions, not integer ones.
		canvas.scale(screenWidth/background.getWidth(), screenHeight/background.getHeight());
		canvas.drawBitmap(background, 0, 0, null);
		canvas.restore();			
	
	}
	
	/**
	 * True when every entry in bubbles has reached y 0 or gone past the top; an empty list counts
	 * as settled. Each entry must be a Bubble or the cast throws.
	 */
	public static boolean allBubblesSettled(){
		
		for (Renderable r: bubbles)
		{
			Bubble b=(Bubble)r;
			if(b.currentPosition().y>0)
				return false;
		}
		return true;
	}
	
	
}
