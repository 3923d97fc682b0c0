package com.lantalia.mediaplayer;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.lantalia.mediaplayer.settings.SettingsChangeListener;

/**
 * Applies settings changes to the live player. Each handler swallows exceptions, so a bad value or
 * a missing view leaves the old setting in place without an error.
 */
final class ControlCallback implements SettingsChangeListener
{
	final PlayerActivity activity;
	
	ControlCallback(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClosed()
	{
		// Settings are applied only if the panel paused playback; restartPending is acted on only
		// in that case too.
		if (this.activity.resumePending)
		{
			if (this.activity.playControl != null)
			{
				this.activity.playControl.resume();
			}

			this.activity.resumePending = false;

			if (this.activity.restartPending)
			{
				this.activity.restartPlayback();
				// Cleared after the restart, so a restart that throws leaves it set for the next
				// close.
				this.activity.restartPending = false;
			}
		}
	}
	
	public final void onScreenSizeChanged(int size)
	{
		try
		{
			this.activity.playerInfo.setScreenSize(size);

			if (this.activity.gestureOverlay != null)
			{
				this.activity.gestureOverlay.setSeekPosition(size);
			}
			
			if (this.activity.playControl != null)
			{
				this.activity.playControl.setDisplayOffset(this.activity.playerInfo.getDisplayOffset());
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onRotationChanged(String rotation)
	{
		try
		{
			this.activity.playerInfo.setRotation(rotation);
			this.activity.setScreenOrientation(rotation);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onBrightnessModeChanged(boolean useBrightness)
	{
		try
		{
			this.activity.playerInfo.setBrightnessMode(useBrightness);
			
			if (!useBrightness)
			{
				this.activity.showBrightnessOverlay(this.activity.playerInfo.getBrightness());
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onBrightnessChanged(int brightness)
	{
		try
		{
			this.activity.playerInfo.setBrightness((float) brightness);

			// Mode 0 means manual brightness; only then is the overlay shown.
			if (this.activity.playerInfo.getBrightnessMode() == 0)
			{
				this.activity.showBrightnessOverlay(this.activity.playerInfo.getBrightness());
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleFontChanged(String font)
	{
		try
		{
			// The value arrives as text; a non-numeric value throws and nothing is changed.
			int size = Integer.parseInt(font);
			this.activity.playerInfo.setSubtitleFont(size);
			
			if (this.activity.subtitleManager != null)
			{
				this.activity.subtitleManager.setDelayStep(size);
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleEnabledChanged(boolean enabled)
	{
		try
		{
			if (!enabled)
			{
				if (this.activity.subtitleManager != null)
				{
					this.activity.subtitleManager.stop();
					this.activity.subtitleManager = null;
				}
			}
			else if (!this.activity.playerInfo.isSubtitleEnabled())
			{
				this.activity.restartPending = true;
			}
			
			this.activity.playerInfo.setSubtitleEnabled(enabled);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleSizeChanged(int size)
	{
		try
		{
			// Restart is flagged only on a real change, so picking the same value does not restart
			// playback.
			if (this.activity.playerInfo.getSubtitleSize() != size)
			{
				this.activity.restartPending = true;
			}

			this.activity.playerInfo.setSubtitleSize(size);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleColorChanged(String color)
	{
		try
		{
			// Throws on a null colour, which the catch below swallows.
			if (!color.equals(this.activity.playerInfo.getSubtitleColor()))
			{
				this.activity.restartPending = true;
			}

			this.activity.playerInfo.setSubtitleColor(color);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleBoldChanged(boolean bold)
	{
		try
		{
			if (this.activity.playerInfo.isSubtitleBold() != bold)
			{
				this.activity.restartPending = true;
			}

			this.activity.playerInfo.setSubtitleBold(bold);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleDelayChanged(int delay)
	{
		try
		{
			this.activity.playerInfo.setSubtitleDelay(delay);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleEncodingChanged(String encoding)
	{
		try
		{
			this.activity.playerInfo.setSubtitleEncoding(encoding);
			this.activity.applySubtitleTypeface();
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleShadowChanged(boolean shadow)
	{
		try
		{
			this.activity.playerInfo.setSubtitleShadow(shadow);
			this.activity.subtitleView.setShadowColor(this.activity.playerInfo.getShadowColor());
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitlePositionChanged(int gravity)
	{
		try
		{
			this.activity.playerInfo.setSubtitlePosition(gravity);
			// Subtitles always sit at the bottom; the setting only picks the horizontal gravity.
			this.activity.subtitleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, (Gravity.BOTTOM | gravity)));
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleLanguageChanged(String language)
	{
		try
		{
			// A non-numeric language id throws and leaves the language unchanged.
			int id = Integer.parseInt(language);
			this.activity.playerInfo.setSubtitleLanguage(id);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleItalicChanged(boolean italic)
	{
		try
		{
			this.activity.playerInfo.setSubtitleItalic(italic);
			this.activity.subtitleView.setTextStyle(this.activity.playerInfo.getTextStyle());
		}
		catch (Exception ex)
		{
		}
	}

	public final void onSeekIntervalChanged(int interval)
	{
		try
		{
			this.activity.playerInfo.setSeekInterval(interval);
			this.activity.subtitleView.setTextColor(this.activity.playerInfo.getSeekInterval());
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureEnabledChanged(boolean enabled)
	{
		try
		{
			this.activity.playerInfo.setGestureEnabled(enabled);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureSensitivityChanged(int sensitivity)
	{
		try
		{
			this.activity.playerInfo.setGestureSensitivity(sensitivity);
			this.activity.subtitleView.setBottomPadding(this.activity.playerInfo.getGestureSensitivity());
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onTextColorChanged(int color)
	{
		try
		{
			this.activity.playerInfo.setTextColor(color);
			this.activity.subtitleView.setTextSize((float)this.activity.playerInfo.getTextSize());
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureRowChanged(int row)
	{
		try
		{
			this.activity.playerInfo.setGestureRow(row);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureLeftOptionChanged(int option)
	{
		try
		{
			this.activity.playerInfo.setGestureLeftOption(option);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureRightOptionChanged(int option)
	{
		try
		{
			this.activity.playerInfo.setGestureRightOption(option);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleTrackChanged(int track)
	{
		try
		{
			this.activity.playerInfo.setSubtitleTrack(track);
		}
		catch (Exception ex)
		{
		}
	}
}
