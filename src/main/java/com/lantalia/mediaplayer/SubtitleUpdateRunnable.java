/*
 * Moves subtitles to the current playback position on each tick that SubtitleTimerTask posts. For
 * an mp3 path it shows only the file name. With an image subtitle source it seeks, fetches and
 * shows bitmap frames. Otherwise it walks the primary and secondary cue lists, showing a cue once
 * the position reaches it. Its state is split between the fields here and SubtitleManager fields
 * that each tick reads and rewrites.
 */
package com.lantalia.mediaplayer;

final class SubtitleUpdateRunnable implements Runnable
{
	final SubtitleTimerTask owner;
	
	/**
	 * index and secondIndex point at the cue each list is tracking; lastPositionA and
	 * lastPositionB hold the previous tick's position so jumps can be detected.
	 */
	int index;
	int secondIndex;
	int position;
	int lastPositionA;
	int lastPositionB;
	
	long itemTime;
	long secondItemTime;
	
	SubtitleUpdateRunnable(SubtitleTimerTask o) {
		this.owner = o;
		
		this.index = 0;
		this.secondIndex = 0;
		this.position = 0;
		this.lastPositionA = 0;
		this.lastPositionB = 0;
		
		this.itemTime = 0L;
		this.secondItemTime = 0L;
	}
	
	@Override
	public final void run() {		
		// Shows the text after the last '/', so /music/song.mp3 becomes song.mp3, and skips all
		// subtitle work.
		if (owner.owner.videoPath.endsWith("mp3")) {
			owner.owner.updateText(owner.owner.videoPath.substring(owner.owner.videoPath.lastIndexOf('/') + 1), null);
			return;
		}
		
		if (owner.owner.videoView != null) {
			this.position = owner.owner.videoView.getCurrentPosition();
			// delay is multiplied by 1000 and added, so a delay of 1.5 moves position 5000 to
			// 6500.
			this.position = (int)(this.position + SubtitleManager.delay * 1000.0F);
		}
		
		if (owner.owner.vobSubtitle != null) {
			// A pending reselect turns the position into a whole-second seek target, so 65432
			// gives 65; positions under 1000 give 0, which the > 0 test never seeks to.
			if (owner.owner.vobSelected) {
				owner.owner.selectedTrack = (this.position / 1000);
				owner.owner.vobSelected = false;
			}
			// The seek happens once: the buffered frame and the threshold are dropped so the next
			// frame is read fresh, and selectedTrack becomes -1.
			if (owner.owner.selectedTrack > 0) {
				owner.owner.vobSubtitle.seek(owner.owner.selectedTrack);
				owner.owner.vobFrame = null;
				owner.owner.subtitleView.setImageThreshold(0);
				owner.owner.selectedTrack = -1;
			}
			owner.owner.subtitleView.updateImageVisibility(this.position);
			
			if (owner.owner.vobFrame == null) {
				owner.owner.vobFrame = owner.owner.vobSubtitle.getFrame();
			}
			if (owner.owner.vobFrame != null) {
				owner.owner.currentCueId = owner.owner.vobFrame.getCur();
				// A frame is shown once position passes its getCur value, and its getEnd value
				// becomes the hide threshold. A frame starting more than 10000 ahead requests a
				// reseek on the next tick instead, so position 20000 with a frame at 35000 seeks
				// to 20.
				if (this.position > owner.owner.currentCueId) {
					owner.owner.subtitleView.setImage(owner.owner.vobFrame.getBitmap());
					owner.owner.subtitleView.setImageThreshold(owner.owner.vobFrame.getEnd());
					owner.owner.vobFrame = null;
				}
				else if (owner.owner.currentCueId > this.position + 10000) {
					owner.owner.vobSelected = true;
					owner.owner.vobFrame = null;
				}
			}
		} else {		
			// The list is rescanned from the start when the position went backwards or moved ahead
			// by more than 1000 since the last tick. The scan stops on the first cue timed at or
			// after the position; if no cue qualifies, currentCue ends on the last cue and index
			// keeps its value.
			if ((owner.owner.cues != null) && (this.index < owner.owner.cues.size()))
			{
				if ((this.position < this.lastPositionA) || (this.position - this.lastPositionA > 1000))
				{
					for (int i =0;i < owner.owner.cues.size(); i++)
					{
						owner.owner.currentCue = ((TimedText)owner.owner.cues.elementAt(i));
						owner.owner.currentCueId = owner.owner.currentCue.getTime();
						if (owner.owner.currentCueId >= this.position)
						{
							this.index = i;
							break;
						}
					}
				}
				
				this.lastPositionA = this.position;
				
				// A tracked cue that is still in the future is re-synced by the same scan, and
				// nothing is shown on this tick.
				if (owner.owner.currentCueId > this.position)
				{
					for (int j = 0; j < owner.owner.cues.size(); j++)
					{
						owner.owner.currentCue = (TimedText)owner.owner.cues.elementAt(j);
						owner.owner.currentCueId = owner.owner.currentCue.getTime();
						if (owner.owner.currentCueId >= this.position)
						{
							this.index = j;
							break;
						}
					}
				} else {
					// A tracked cue more than 1000 behind the position is stale, so the list is
					// rescanned before anything is shown.
					if (this.position - owner.owner.currentCueId > 1000) {
						for (int i = 0; i < owner.owner.cues.size(); i++)
						{
							owner.owner.currentCue = ((TimedText)owner.owner.cues.elementAt(i));
							owner.owner.currentCueId = owner.owner.currentCue.getTime();
							if (owner.owner.currentCueId >= this.position)
							{
								this.index = i;
								break;
							}
						}
					}
					
					// Text is shown only when the position has reached the cue and subtitles are
					// enabled. index still advances and the next cue becomes the tracked one even
					// when nothing was shown.
					if (owner.owner.currentCue != null && this.position >= owner.owner.currentCueId && owner.owner.enabled)
					{
						String str = owner.owner.currentCue.getText();
						owner.owner.updateText(str, null);
					}
					
					this.index += 1;
					if (this.index < owner.owner.cues.size()) {
						owner.owner.currentCue = (TimedText)owner.owner.cues.elementAt(this.index);
						if (owner.owner.currentCue != null) {
							owner.owner.currentCueId = owner.owner.currentCue.getTime();
						}
					}
				}
			}
			else {
				// Past the end of the list, or with no list, index returns to 0 for the next tick.
				this.index = 0;
			}
			
			// The secondary list repeats the same steps with its own index, its last position and
			// the pendingCue fields, and passes its text as the second argument of updateText.
			if ((owner.owner.secondaryCues != null) && (this.secondIndex < owner.owner.secondaryCues.size()))
			{
				if ((this.position < this.lastPositionB) || (this.position - this.lastPositionB > 1000))
				{
					for (int i = 0; i < owner.owner.secondaryCues.size(); i++)
					{
						owner.owner.pendingCue = (TimedText)owner.owner.secondaryCues.elementAt(i);
						owner.owner.pendingIndex = owner.owner.pendingCue.getTime();
						if (owner.owner.pendingIndex >= this.position)
						{
							this.secondIndex = i;
							break;
						}
					}
				}
				
				this.lastPositionB = this.position;
				if (owner.owner.pendingIndex > this.position)
				{
					for (int j = 0; j < owner.owner.secondaryCues.size(); j++)
					{
						owner.owner.pendingCue = (TimedText)owner.owner.secondaryCues.elementAt(j);
						owner.owner.pendingIndex = owner.owner.pendingCue.getTime();
						if (owner.owner.pendingIndex >= this.position)
						{
							this.secondIndex = j;
							break;
						}
					}
				} else {
					if (this.position - owner.owner.pendingIndex > 1000) {
						for (int i = 0; i < owner.owner.secondaryCues.size(); i++)
						{
							owner.owner.pendingCue = (TimedText)owner.owner.secondaryCues.elementAt(i);
							owner.owner.pendingIndex = owner.owner.pendingCue.getTime();
							if (owner.owner.pendingIndex >= this.position)
							{
								this.secondIndex = i;
								break;
							}
						}
					}
					
					if (owner.owner.pendingCue != null && this.position >= owner.owner.pendingIndex && owner.owner.enabled)
					{
						String str = owner.owner.pendingCue.getText();
						owner.owner.updateText(null, str);
					}
					
					this.secondIndex +=1 ;
					if (this.secondIndex < owner.owner.secondaryCues.size()) {
						owner.owner.pendingCue = (TimedText)owner.owner.secondaryCues.elementAt(this.secondIndex);
						if (owner.owner.pendingCue != null) {
							owner.owner.pendingIndex = owner.owner.pendingCue.getTime();
						}
					}
				}
			} else
				this.secondIndex = 0;
		}
	}
}
