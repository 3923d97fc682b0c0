package com.lantalia.mediaplayer;

/**
 * Blocks on native events until waitEvent0 returns false.
 */
final class PlayerEventLoop extends Thread
{

	final SoftwarePlayer player;
	
	PlayerEventLoop(SoftwarePlayer obj) {
		super();
		player = obj;
	}
	
	@Override
	public final void run() {
		while (player.waitEvent0()) {
		}
	}
}
