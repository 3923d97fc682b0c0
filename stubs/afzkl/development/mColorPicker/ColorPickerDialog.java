/*
 * Stand-in for the colour picker library afzkl.development.mColorPicker, which no repository
 * serves: a small dialog of our own with the members the subtitle text page calls. It shows the
 * colour being picked in a ColorPanelView, one slider each for red, green and blue, and an OK
 * button that closes it; getColor() returns the picked colour (the alpha of the first colour is
 * kept).
 */
package afzkl.development.mColorPicker;

import afzkl.development.mColorPicker.views.ColorPanelView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private int color;
	private ColorPanelView colorPanel;
	private SeekBar redBar;
	private SeekBar greenBar;
	private SeekBar blueBar;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		color = initialColor;
		setTitle("Color");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(12, 12, 12, 12);

		colorPanel = new ColorPanelView(context, null);
		colorPanel.setColor(color);
		int height = (int) (48 * context.getResources().getDisplayMetrics().density);
		layout.addView(colorPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

		redBar = addBar(context, layout, "Red", Color.red(color));
		greenBar = addBar(context, layout, "Green", Color.green(color));
		blueBar = addBar(context, layout, "Blue", Color.blue(color));

		Button okButton = new Button(context);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(this);
		layout.addView(okButton);

		setContentView(layout);
	}

	private SeekBar addBar(Context context, LinearLayout layout, String label, int value) {
		TextView labelView = new TextView(context);
		labelView.setText(label);
		layout.addView(labelView);

		SeekBar bar = new SeekBar(context);
		bar.setMax(255);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(this);
		layout.addView(bar);
		return bar;
	}

	public int getColor() {
		return color;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		color = Color.argb(Color.alpha(color), redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
		colorPanel.setColor(color);
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
}
