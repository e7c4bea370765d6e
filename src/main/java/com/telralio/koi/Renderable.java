/*
 * Anything Aquarium can paint onto a frame's canvas.
 */
package com.telralio.koi;

import android.graphics.Canvas;

public interface Renderable {

	public void draw(Canvas canvas);
	
}
