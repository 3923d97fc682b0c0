/*
 * Shows or hides the connect dialog's credential widgets as the anonymous checkbox changes. Each
 * change gives one visibility to all five views: both hints, both fields and the hidePassword
 * checkbox. The view references are fixed at construction and no other state is kept, so the
 * widgets simply follow the last checked state.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Hides the user ID and password fields while the anonymous checkbox is checked and shows them
 * again when it is cleared.
 */
final class AnonymousCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ConnectInfoDialog dialog;

    private final TextView userIdHint;
    private final EditText userIdEdit;
    private final TextView passwordHint;
    private final EditText passwordEdit;
    private final CheckBox hidePassword;

    AnonymousCheckListener(final ConnectInfoDialog dialog,
                           final TextView userIdHint,
                           final EditText userIdEdit,
                           final TextView passwordHint,
                           final EditText passwordEdit,
                           final CheckBox hidePassword) {
        this.dialog = dialog;
        this.userIdHint = userIdHint;
        this.userIdEdit = userIdEdit;
        this.passwordHint = passwordHint;
        this.passwordEdit = passwordEdit;
        this.hidePassword = hidePassword;
    }

    @Override
    final public void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        // GONE rather than INVISIBLE, so the hidden widgets also give up their space in the
        // layout. When the box is cleared, VISIBLE brings all five back together.
        final int visibility = isChecked ? View.GONE : View.VISIBLE;
        userIdHint.setVisibility(visibility);
        userIdEdit.setVisibility(visibility);
        passwordHint.setVisibility(visibility);
        passwordEdit.setVisibility(visibility);
        hidePassword.setVisibility(visibility);
    }
}
