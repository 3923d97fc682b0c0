/*
 * Stand-in for the colour picker library's ColorPanelView (afzkl.development.mColorPicker, which
 * no repository serves): a view of our own that shows one colour; setColor(color) sets it.
 */
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {

	public ColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		setBackgroundColor(color);
	}
}
