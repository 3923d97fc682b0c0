/*
 * A thread that calls player.waitEvent0 repeatedly and ends as soon as that call returns false.
 */
package com.lantalia.mediaplayer;

final class PlayerEventLoop extends Thread
{

	final SoftwarePlayer player;
	
	PlayerEventLoop(SoftwarePlayer player) {
		super();
		this.player = player;
	}
	
	@Override
	public final void run() {
		while (player.waitEvent0()) {
		}
	}
}
