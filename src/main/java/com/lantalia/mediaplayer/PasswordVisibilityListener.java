/*
 * Switches the password field between masked and plain input as the "hide password" checkbox in
 * ConnectInfoDialog is toggled.
 */
package com.lantalia.mediaplayer;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final ConnectInfoDialog dialog;
    
    PasswordVisibilityListener(final ConnectInfoDialog dialog, final EditText passwordEdit) {
        this.dialog = dialog;
        this.passwordEdit = passwordEdit;
    }
    
    private final EditText passwordEdit;
    
    @Override
    final public void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        // Checked means masked. Both branches keep TYPE_CLASS_TEXT and change only the variation
        // bits.
        if (isChecked) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
        }
    }
}
