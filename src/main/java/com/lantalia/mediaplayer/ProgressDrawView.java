/*
 * Draws a progress bar three pixels tall: a light background track of fixed width with a blue
 * segment over it whose length is proportional to position over duration. setDpi and setProgress
 * only store values, and onDraw reads them on the next draw. While duration is not positive,
 * nothing is drawn.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View that draws a thin horizontal progress bar scaled by the screen density.
 */
public class ProgressDrawView extends View
{
	int dpi;
	Paint progressPaint;
	Paint backgroundPaint;
	long duration;
	long position;

	public ProgressDrawView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		{
			progressPaint = new Paint();
			progressPaint.setColor(Color.rgb(85, 170, 255));
			progressPaint.setStyle(Paint.Style.STROKE);
			progressPaint.setStrokeJoin(Paint.Join.ROUND);
			progressPaint.setStrokeWidth(6);
		}

		{
			backgroundPaint = new Paint();
			backgroundPaint.setColor(Color.rgb(192, 208, 238));
			backgroundPaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
			backgroundPaint.setStrokeWidth(6);
		}
		// -1 means no progress is known yet, so onDraw skips drawing until setProgress supplies a
		// positive duration.
		duration = -1;
		position = -1;
	}

	final void setDpi(int dpi)
	{
		this.dpi = dpi;
	}

	final void setProgress(long position, long duration)
	{
		this.duration = duration;
		this.position = position;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (duration > 0) {
			int width;

			// The width is 96 density-independent units on phones and 120 on tablets, converted to
			// pixels with integer math; at dpi 240 a phone gets 96 * 240 / 160 = 144.
			width = (MediaHelper.isTablet() ? 120 : 96)  * dpi / 160;
			canvas.drawRect(0, 0, width, 3, backgroundPaint);
			// The product is computed in long because position is long, so it cannot overflow int;
			// with width 144, position 30000 and duration 60000 the fill ends at 72.
			canvas.drawRect(0, 0, (int)(width * position / duration), 3, progressPaint);
		}
	}
}
