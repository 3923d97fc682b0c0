/*
 * Receives settings-screen changes and applies each in two steps: the new value is stored in the
 * activity's controller, then the matching view (subtitle view, controls overlay or video view) is
 * updated from the value read back from the controller. Every handler swallows exceptions, so one
 * bad value or missing view does not stop later settings, though a value may end up stored without
 * being shown. Changes to the subtitle source (enabled, order, encoding, embedded) only raise
 * restartPending. onClosed performs that subtitle restart when the settings close, and only when
 * resumeOnFocus is set.
 */
package com.lantalia.mediaplayer;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.lantalia.mediaplayer.preferences.SettingsListener;

final class ControlCallback implements SettingsListener
{
	final PlayerActivity activity;
	
	ControlCallback(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClosed()
	{
		// If resumeOnFocus is false, restartPending stays set and is not acted on until a later
		// close finds resumeOnFocus true.
		if (this.activity.resumeOnFocus)
		{
			if (this.activity.videoView != null)
			{
				this.activity.videoView.start();
			}

			this.activity.resumeOnFocus = false;

			// Checked after the video is restarted, so the subtitle restart runs with playback
			// already going.
			if (this.activity.restartPending)
			{
				PlayerActivity.restartSubtitleSync(this.activity);
				this.activity.restartPending = false;
			}
		}
	}
	
	public final void onScreenSizeChanged(int size)
	{
		try
		{
			// The display mode below uses the value read back from the controller, not size
			// itself.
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
			
			// Turning the brightness mode off shows the overlay at the stored brightness level.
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

			// The overlay is shown only when the stored mode reads 0; any other mode only stores
			// the value.
			if (this.activity.controller.getBrightnessMode() == 0)
			{
				this.activity.showBrightnessOverlay(this.activity.controller.getBrightness());
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleSyncTimeChanged(String syncTime)
	{
		try
		{
			// Parsed before anything is stored. A non-numeric string such as "abc" throws and
			// leaves both the controller and the sync step unchanged, while "500" sets both to
			// 500.
			int step = Integer.parseInt(syncTime);
			this.activity.controller.setSubtitleSyncTimes(step);
			
			if (this.activity.subtitleSync != null)
			{
				this.activity.subtitleSync.setDelayStep(step);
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
				// Disabling takes effect at once: the running sync is stopped and dropped instead
				// of waiting for a restart.
				if (this.activity.subtitleSync != null)
				{
					this.activity.subtitleSync.stop();
					this.activity.subtitleSync = null;
				}
			}
			else if (!this.activity.controller.isSubtitle())
			{
				// isSubtitle is read before setSubtitle below, so it compares against the old
				// value. Enabling while already on raises no restart.
				this.activity.restartPending = true;
			}
			
			this.activity.controller.setSubtitle(enabled);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleOrderChanged(int order)
	{
		try
		{
			// The comparison uses the old stored order, so re-selecting the current order raises
			// no restart.
			if (this.activity.controller.getSubtitleOrder() != order)
			{
				this.activity.restartPending = true;
			}

			this.activity.controller.setSubtitleOrder(order);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleEncodingChanged(String encoding)
	{
		try
		{
			// Throws on a null encoding, which the catch below swallows.
			if (!encoding.equals(this.activity.controller.getSubtitleEncodings()))
			{
				this.activity.restartPending = true;
			}

			this.activity.controller.setSubtitleEncodings(encoding);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onEmbeddedSubtitleChanged(boolean enabled)
	{
		try
		{
			// A restart is raised only when the embedded flag actually flips.
			if (this.activity.controller.isEmbeddedSubtitle() != enabled)
			{
				this.activity.restartPending = true;
			}

			this.activity.controller.setEmbeddedSubtitle(enabled);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleSavePositionChanged(int position)
	{
		try
		{
			// Only stored; nothing on screen changes here.
			this.activity.controller.setSubtitleSavePosition(position);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleFontChanged(String font)
	{
		try
		{
			this.activity.controller.setSubtitleFonts(font);
			// Runs only after the font is stored; if storing throws, the typeface is not
			// reapplied.
			this.activity.applySubtitleTypeface();
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleBoldChanged(boolean bold)
	{
		try
		{
			this.activity.controller.setSubtitleBold(bold);
			// subtitleView is not null-checked here or in the other subtitle style handlers. If it
			// is missing, the exception is swallowed after the setting was already stored.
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
			// BOTTOM is OR-ed into the given gravity, so for example Gravity.CENTER_HORIZONTAL
			// gives a bottom-centred subtitle. Each call replaces the whole layout params object.
			this.activity.subtitleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, (Gravity.BOTTOM | gravity)));
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onGestureSeekRangeChanged(String range)
	{
		try
		{
			// A non-numeric range throws and leaves the range unchanged.
			int id = Integer.parseInt(range);
			this.activity.controller.setGestureSeekRanges(id);
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleShadowChanged(boolean shadow)
	{
		try
		{
			this.activity.controller.setSubtitleShadow(shadow);
			this.activity.subtitleView.setShadowEnabled(this.activity.controller.isSubtitleShadow());
		}
		catch (Exception ex)
		{
		}
	}

	public final void onSubtitleColorChanged(int color)
	{
		try
		{
			this.activity.controller.setSubtitleColor(color);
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
	
	public final void onSubtitleBordersChanged(int borders)
	{
		try
		{
			this.activity.controller.setSubtitleBorders(borders);
			this.activity.subtitleView.setOutlineMode(this.activity.controller.getSubtitleBorders());
		}
		catch (Exception ex)
		{
		}
	}
	
	public final void onSubtitleFontSizeChanged(int size)
	{
		try
		{
			this.activity.controller.setSubtitleFontSize(size);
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
	
	public final void onSeekIntervalChanged(int seconds)
	{
		try
		{
			this.activity.controller.setSeekTimeout(seconds);
		}
		catch (Exception ex)
		{
		}
	}
}
