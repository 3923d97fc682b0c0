/*
 * Shows subtitles either as a bitmap or as styled text inside a RelativeLayout. The ImageView and
 * a plain TextView always exist, and setOutlineMode adds an OutlineTextView behind them for every
 * mode except 3 and removes it for 3. While the outline view exists, the setters for text, size,
 * typeface, gravity, bold and min lines copy each change onto both text views, and applyShadow
 * moves the drop shadow onto the outline view. Stroke width and shadow offset are derived from the
 * text size, so they are recomputed whenever the size, bold state, outline mode or shadow setting
 * changes.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class OutlineTextContainer extends RelativeLayout
{
  private TextView textView = null;
  /**
   * Null until setOutlineMode asks for an outline, so every method checks it before use.
   */
  private OutlineTextView outlineView = null;
  private ImageView imageView;
  /**
   * Compared with the time passed to updateImageVisibility to decide when the image is hidden.
   */
  private int imageThreshold;
  /**
   * One span instance, shared by way of getStyle, that OutlineTextView attaches to all of its
   * text.
   */
  private OutlineSpan style = new OutlineSpan();
  
  private int minLines;
  /**
   * Last mode given to setOutlineMode or setOutlineWidth; applyShadow reuses it to recompute the
   * stroke width.
   */
  private int outlineStyle;
  
  private boolean bold;
  private boolean shadowEnabled;
  
  public OutlineTextContainer(Context context)
  {
    super(context);
    
    textView = new TextView(getContext());
    textView.getPaint().setFlags(257);
    bold = false;
    shadowEnabled = true;
    minLines = 2;
    outlineStyle = 0;
    imageThreshold = 0;  
    // The image view is added before the text view, so the text is drawn over it; it stays
    // invisible until setImage shows it.
    imageView = new ImageView(getContext());
    imageView.setVisibility(View.INVISIBLE);
    addView(imageView);
    addView(textView);
  }
  
  static OutlineSpan getStyle(OutlineTextContainer container)
  {
    return container.style;
  }
  
  /**
   * The typeface tested is always textView's, whichever view is passed; only the passed view's
   * paint flags change.
   */
  private void applyBoldFlag(TextView view, boolean isBold)
  {
    TextPaint p = view.getPaint();
    // The fake-bold flag is set only when bold is requested and the typeface exists and is
    // not already bold, so bold is never applied twice.
    if ((!isBold) || (textView.getTypeface() == null) || (textView.getTypeface().isBold())) {
      p.setFlags(p.getFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
    } else {
      p.setFlags(p.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    }
  }
  
  /**
   * The shadow offset is the text size over 20, so 40 px text gets a shadow shifted 2 px right and
   * 2 px down. With an outline view present, only the outline view gets the shadow and the text
   * view's shadow is cleared.
   */
  private void applyShadow()
  {
    if (shadowEnabled)
    {
      float r = textView.getTextSize() / 20.0F;
      if (outlineView == null) {
        textView.setShadowLayer(1.0F, r, r, -2147483648);
      }
      else
      {
        textView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        outlineView.setShadowLayer(1.0F, r, r, -2147483648);
      }
    }
    else
    {
      if (outlineView != null) {
        outlineView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
      }
      textView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
    }
    // Stroke width depends on the text size, so it is refreshed after every size or style change
    // that ends here.
    setOutlineWidth(outlineStyle);
  }
  
  public final int getLineHeight()
  {
    if (outlineView != null) {
      return outlineView.getLineHeight();
    }
    return textView.getLineHeight();
  }
  
  public final void resetMinLines()
  {
    minLines = 2;
    textView.setMinLines(minLines);
    if (outlineView != null) {
      outlineView.setMinLines(minLines);
    }
  }
  
  /**
   * Size is given here in scaled pixels, while setOutlineMode copies getTextSize, which is in
   * pixels, using COMPLEX_UNIT_PX.
   */
  public final void setTextSize(float size)
  {
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    if (outlineView != null) {
      outlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
    applyShadow();
  }
  
  /**
   * Only the text view's colour changes; the outline view keeps its own.
   */
  public final void setTextColor(int color)
  {
    textView.setTextColor(color);
  }
  
  /**
   * Recycles the bitmap currently shown before swapping in the new one, so a bitmap must not be
   * reused after it has been replaced. If no drawable is set yet, or it is not a BitmapDrawable,
   * the resulting exception is swallowed and the new bitmap is still shown.
   */
  public final void setImage(Bitmap bitmap)
  {
    if (imageView != null) {
      try {
        BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
        drawable.getBitmap().recycle();
        drawable.setCallback(null);
      } catch (Exception localException) {}
    }
    imageView.setVisibility(View.VISIBLE);
    imageView.setImageBitmap(bitmap);
  }
  
  public final void setTypeface(Typeface t)
  {
    // Style 0 clears the fake-bold flag, so the bold setting is applied again.
    textView.setTypeface(t, Typeface.NORMAL);
    applyBoldFlag(textView, bold);
    if (outlineView != null) {
      outlineView.setTypeface(t, Typeface.NORMAL);
      applyBoldFlag(outlineView, bold);
    }
  }
  
  public final void setText(CharSequence text)
  {
    textView.setText(text, TextView.BufferType.SPANNABLE);
    if (outlineView != null) {
      outlineView.setText(text, TextView.BufferType.SPANNABLE);
    }
  }
  
  public final void setText(CharSequence text, TextView.BufferType type)
  {
    textView.setText(text, type);
    if (outlineView != null) {
      outlineView.setText(text, type);
    }
  }
  
  public final void setBold(boolean flag)
  {
    bold = flag;
    applyBoldFlag(textView, flag);
    if (outlineView != null) {
      applyBoldFlag(outlineView, flag);
    }
    applyShadow();
  }
  
  /**
   * Every mode except 3 needs an outline view. If the outline view already exists, or already does
   * not exist, as required, only the stored mode changes and the method returns before
   * applyShadow.
   */
  public final void setOutlineMode(int mode)
  {
    int needsOutline = 1;
    if (mode != 3) {
      needsOutline = 1;
    } else {
      needsOutline = 0;
    }
    outlineStyle = mode;
    if (needsOutline == (outlineView == null ? 0 : 1)) {
      return;
    }
    
    if (needsOutline != 0)
    {
      // The new view copies the current text, pixel size, typeface, gravity, min lines and bold
      // state. It is inserted at child index 0, so it draws first, under the image and the text.
      outlineView = new OutlineTextView(this);
      outlineView.setText(textView.getText());
      outlineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
      outlineView.setTypeface(textView.getTypeface());
      outlineView.setGravity(textView.getGravity());
      outlineView.setMinLines(minLines);
      applyBoldFlag(outlineView, bold);
      addView(outlineView, 0);
    }
    else
    {
      removeView(outlineView);
      outlineView = null;
    }
    applyShadow();
  }
  
  public final void setShadowEnabled(boolean enable)
  {
    shadowEnabled = enable;
    applyShadow();
  }
  
  /**
   * Width is a fraction of the text size in pixels: mode 0 uses 1/8, mode 1 uses 1/16 and mode 2
   * uses 1/4, so 32 px text gives 4, 2 and 8. Any other mode, including 3, is stored but leaves
   * the stroke width unchanged.
   */
  public final void setOutlineWidth(int styleIndex)
  {
    float width;    
    outlineStyle = styleIndex;
    if (outlineStyle == 0) {
      width = textView.getTextSize() / 8.0F;
    } else if (outlineStyle == 1) {
      width = textView.getTextSize() / 16.0F;
    } else if (outlineStyle == 2) {      
      width = textView.getTextSize() / 4.0F;
    } else {
    	return;
    }
    
    textView.getPaint().setStrokeWidth(width);
    if (outlineView != null) {
      outlineView.getPaint().setStrokeWidth(width);
    }
  }
  
  @Override
  public final void setGravity(int gravity)
  {
    textView.setGravity(gravity);
    if (outlineView != null) {
      outlineView.setGravity(gravity);
    }
    super.setGravity(gravity);
  }
  
  public final void setShowingImage(boolean showImage)
  {
	if (showImage) {
      textView.setVisibility(View.GONE);
      if (outlineView != null) {
        outlineView.setVisibility(View.GONE);
      }      
      imageView.setVisibility(View.VISIBLE);
    }
    else {
      textView.setVisibility(View.VISIBLE);
      if (outlineView != null) {
        outlineView.setVisibility(View.VISIBLE);
      }   
      imageView.setVisibility(View.GONE);
    }
  }
  
  public final void setImageThreshold(int time)
  {
	  this.imageThreshold = time;
  }
  
  /**
   * Hides the image once time passes the threshold, for example threshold 5000 and time 5001; -1
   * hides it unconditionally. This method never makes the image visible.
   */
  public final void updateImageVisibility(int time)
  {
    if ((time > imageThreshold) || (time == -1)) {
      imageView.setVisibility(View.GONE);
    }
  }
}
