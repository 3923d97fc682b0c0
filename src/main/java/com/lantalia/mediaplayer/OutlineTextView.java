/*
 * A TextView tied to an OutlineTextContainer. Its paint uses round stroke caps and joins, and
 * every non-empty text it receives is wrapped so that the container's shared OutlineSpan covers
 * all of it.
 */
package com.lantalia.mediaplayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

final class OutlineTextView extends TextView
{
  private final OutlineTextContainer owner;
  
  public OutlineTextView(OutlineTextContainer container)
  {
    super(container.getContext());
    owner = container;
    
    TextPaint p = super.getPaint();
    p.setStrokeCap(Paint.Cap.ROUND);
    p.setStrokeJoin(Paint.Join.ROUND);
    p.setFlags(257);
  }
  
  @Override
  protected final void onDraw(Canvas c)
  {
    super.onDraw(c);
  }
  
  @Override
  public final void setText(CharSequence text, BufferType type)
  {
    // Null or empty text passes through unchanged, since it has no range to span.
    if ((text == null) || (text.length() <= 0)) {
      super.setText(text, type);
    }
    else {      
      SpannableString s = new SpannableString(text);
      // Text inserted at either end is not covered by the span.
      s.setSpan(OutlineTextContainer.getStyle(this.owner), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      super.setText(s, BufferType.SPANNABLE);
    }
  }
}
