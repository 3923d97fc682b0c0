/*
 * A character span that draws the text it covers as an outline in a fixed opaque black. It
 * switches the paint to stroke style each time the span's draw state is applied.
 */
package com.lantalia.mediaplayer;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

final class OutlineSpan extends CharacterStyle {

    // Private data members
    private int color = 0xFF000000; // Black

    // Constructor
    public OutlineSpan() {
    }

    // Overriding public methods
    @Override
    public final void updateDrawState(final TextPaint textPaint) {

        // This overrides any text color set by other spans or the view for the covered range.
        textPaint.setColor(color);

        // STROKE draws only the glyph edges, which produces the outline.
        textPaint.setStyle(Paint.Style.STROKE);
        // The outline is drawn without strike-through
        if ((textPaint.getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
            // AND-ing with the inverted flag clears only that bit and keeps the other paint flags.
            textPaint.setFlags(textPaint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================
