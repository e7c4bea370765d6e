/*
 * Thread that calls Aquarium.drawFrame back to back from begin until requestStop clears the
 * running flag.
 */
package com.telralio.koi;

public class RenderThread extends Thread{

	private Aquarium aquarium;
	/**
	 * volatile so that the loop sees the flag cleared from another thread.
	 */
	private volatile boolean running;

	public RenderThread(Aquarium aquarium){
		this.aquarium = aquarium;
	}

	public void begin(){
		running = true;
		this.start();
	}

	public void requestStop(){
		running = false;
		synchronized (this) {
			this.notify();
		}		
	}

	public void run(){
		while (running){			
			aquarium.drawFrame();			
		}
	}
}
