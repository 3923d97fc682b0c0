/*
 * Holds a cue time and its text with no setters; null text becomes an empty string, and getText
 * returns a new copy each time.
 */
package com.lantalia.mediaplayer;

public final class TimedText
{
  private int time;
  private String text = null;
  
  public TimedText(int time, String text)
  {
    this.time = time;
    
    if (this.text == null) {
      this.text = "";
    }
    
    if (text != null) {
      this.text = text;
    }
  }
  
  public final int getTime()
  {
    return this.time;
  }
  
  public final String getText()
  {
    return new String(this.text);
  }
}
