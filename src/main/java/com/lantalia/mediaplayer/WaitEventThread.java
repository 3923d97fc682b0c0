package com.lantalia.mediaplayer;

/**
 * Polls native events until waitEvent0 returns false or throws. Any exception ends the loop.
 */
final class WaitEventThread extends Thread
{
	final MediaPlayer player;
	WaitEventThread(MediaPlayer p)
	{
		super();
		player = p;
	}
	@Override
	public final void run()
	{
		boolean retval = true;
		while ( retval )
		{
			try
			{
				retval = player.waitEvent0();
			}
			catch( Exception e )
			{
				retval = false;
			}
		}
		return;
	}
}
