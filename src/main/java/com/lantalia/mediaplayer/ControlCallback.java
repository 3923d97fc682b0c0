package com.lantalia.mediaplayer;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.lantalia.mediaplayer.preferences.SettingsListener;

/**
 * Applies settings changes to the live player. Each handler swallows exceptions, so a bad value or
 * a missing view leaves the old setting in place without an error.
 */
final class ControlCallback implements SettingsListener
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
		if (this.activity.resumeOnFocus)
		{
			if (this.activity.videoView != null)
			{
				this.activity.videoView.start();
			}

			this.activity.resumeOnFocus = false;

			if (this.activity.restartPending)
			{
				PlayerActivity.restartSubtitleSync(this.activity);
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
			this.activity.controller.setScreenSize(size);

			if (this.activity.controlsOverlay != null)
			{
				this.activity.controlsOverlay.setBottomProgress(size);
			}
			
			if (this.activity.videoView != null)
			{
				this.activity.videoView.setDisplayMode(this.activity.controller.getScreenSize());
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
			this.activity.controller.setRotation(rotation);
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
			this.activity.controller.setBrightnessMode(useBrightness);
			
			if (!useBrightness)
			{
				this.activity.showBrightnessOverlay(this.activity.controller.getBrightness());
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
			this.activity.controller.setBrightness((float) brightness);

			// Mode 0 means manual brightness; only then is the overlay shown.
			if (this.activity.controller.getBrightnessMode() == 0)
			{
				this.activity.showBrightnessOverlay(this.activity.controller.getBrightness());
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
			this.activity.controller.setSubtitleSyncTimes(size);
			
			if (this.activity.subtitleSync != null)
			{
				this.activity.subtitleSync.setDelayStep(size);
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
				if (this.activity.subtitleSync != null)
				{
					this.activity.subtitleSync.stop();
					this.activity.subtitleSync = null;
				}
			}
			else if (!this.activity.controller.isSubtitle())
			{
				this.activity.restartPending = true;
			}
			
			this.activity.controller.setSubtitle(enabled);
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
			if (this.activity.controller.getSubtitleOrder() != size)
			{
				this.activity.restartPending = true;
			}

			this.activity.controller.setSubtitleOrder(size);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleColorChanged(String color)
	{
		try
		{
			// Throws on a null encoding, which the catch below swallows.
			if (!color.equals(this.activity.controller.getSubtitleEncodings()))
			{
				this.activity.restartPending = true;
			}

			this.activity.controller.setSubtitleEncodings(color);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleBoldChanged(boolean bold)
	{
		try
		{
			if (this.activity.controller.isEmbeddedSubtitle() != bold)
			{
				this.activity.restartPending = true;
			}

			this.activity.controller.setEmbeddedSubtitle(bold);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleDelayChanged(int delay)
	{
		try
		{
			this.activity.controller.setSubtitleSavePosition(delay);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleEncodingChanged(String encoding)
	{
		try
		{
			this.activity.controller.setSubtitleFonts(encoding);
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
			this.activity.controller.setSubtitleBold(shadow);
			this.activity.subtitleView.setBold(this.activity.controller.isSubtitleBold());
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitlePositionChanged(int gravity)
	{
		try
		{
			this.activity.controller.setSubtitleGravity(gravity);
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
			// A non-numeric range throws and leaves the range unchanged.
			int id = Integer.parseInt(language);
			this.activity.controller.setGestureSeekRanges(id);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleItalicChanged(boolean italic)
	{
		try
		{
			this.activity.controller.setSubtitleShadow(italic);
			this.activity.subtitleView.setShadowEnabled(this.activity.controller.isSubtitleShadow());
		}
		catch (Exception ex)
		{
		}
	}

	public final void onSeekIntervalChanged(int interval)
	{
		try
		{
			this.activity.controller.setSubtitleColor(interval);
			this.activity.subtitleView.setTextColor(this.activity.controller.getSubtitleColor());
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureEnabledChanged(boolean enabled)
	{
		try
		{
			this.activity.controller.setGestureUse(enabled);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureSensitivityChanged(int sensitivity)
	{
		try
		{
			this.activity.controller.setSubtitleBorders(sensitivity);
			this.activity.subtitleView.setOutlineMode(this.activity.controller.getSubtitleBorders());
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onTextColorChanged(int color)
	{
		try
		{
			this.activity.controller.setSubtitleFontSize(color);
			this.activity.subtitleView.setTextSize((float)this.activity.controller.getSubtitleFontSize());
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureRowChanged(int row)
	{
		try
		{
			this.activity.controller.setGestureSeekRow(row);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureLeftOptionChanged(int option)
	{
		try
		{
			this.activity.controller.setGestureLeftOptions(option);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureRightOptionChanged(int option)
	{
		try
		{
			this.activity.controller.setGestureRightOptions(option);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleTrackChanged(int track)
	{
		try
		{
			this.activity.controller.setSeekTimeout(track);
		}
		catch (Exception ex)
		{
		}
	}
}
