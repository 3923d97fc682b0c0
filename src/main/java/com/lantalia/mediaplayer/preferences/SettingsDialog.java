/*
 * Shows one settings page in a dialog. show builds the page for its category, gives it the
 * dialog's listener, builds its view and installs that view as the content before showing.
 */
package com.lantalia.mediaplayer.preferences;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lantalia.mediaplayer.dice.R;

public final class SettingsDialog extends Dialog {
  private SettingsCategory category;
  SettingsListener listener = null;

  public SettingsDialog(Context context, SettingsCategory category) {
    super(context);
    this.category = category;
  }

  public final void setListener(SettingsListener listener) {
    this.listener = listener;
  }

  @Override
  public final void show() {
    SettingsPage page = null;

    Context context = getContext();
    String title = "";
    // Every constant has a case, so page is set for any non-null category; a null category makes
    // the switch throw.
    switch (category) {
      case DISPLAY:
        page = new DisplaySettingsPage(context);
        title = context.getString(R.string.subtitle_setting_display);
        break;
      case SUBTITLE:
        title = context.getString(R.string.subtitle_setting_subtitle);
        page = new SubtitleSettings(context);
        break;
      case SUBTITLE_TEXT:
        title = context.getString(R.string.subtitle_setting_subtitletext);
        page = new SubtitleSettingsPanel(context);
        break;
      case GESTURE:
        title = context.getString(R.string.subtitle_setting_gesture);
        page = new GesturePage(context);
        break;
      case SEEK:
        page = new SeekSettingsPanel(context);
        title = context.getString(R.string.subtitle_setting_seek);
        break;
    }

    setTitle(title);
    // The listener goes in before createView because building the view can already call it, as the
    // display page's refreshBrightness does.
    page.setListener(listener);
    setOnDismissListener(new SettingsDismissListener(this));

    View view = page.createView(null);
    setContentView(view);
    super.show();
  }

}
