/*
 * Builds and shows the connection-details dialog for an Http, Samba or Ftp source. show fills a
 * layout from the previous ConnectionInfo, hides the fields the connection type does not use, and
 * wires listeners for password masking and the anonymous toggle. ConnectDialogClickListener reads
 * the widgets back when OK is pressed, and notifyListener passes the result to onSave or
 * onConnect. The connection type and previous info are kept in static fields, so each call to show
 * replaces them for every instance.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

public final class ConnectInfoDialog {

    /**
     * Set at the start of each show call; because it is static, a later show replaces it for any
     * dialog still open.
     */
    static ConnectionType type;
    /**
     * notifyListener chooses between onSave and onConnect from this value, so it must still hold
     * what show stored when OK is handled.
     */
    static ConnectionInfo lastInfo = null;

    // Data member
    Context context = null;
    /**
     * Created in show from the context; every dialog setting goes through it before builder.show()
     * displays the dialog.
     */
    private AlertDialog.Builder builder = null;
    /**
     * May be null, in which case notifyListener reports nothing.
     */
    ConnectionListener listener = null;

    /**
     * Private, so show is the only way an instance is made and configured.
     */
    private ConnectInfoDialog(final Context context) {
        this.context = context;
    }
    
    /**
     * Does a linear, case-sensitive search of the subtitle encoding list and returns the matching
     * index, or -1 when the list is null or has no match. Example: with a list {"Default",
     * "UTF-8"}, the title "UTF-8" gives 1.
     */
    private int indexOfEncoding(final String title) {
        final String[] encodings = MediaHelper.getSubtitleEncodings(context);

        if (encodings != null) {
            for (int i = 0 ; i < encodings.length ; i++) {
                if (title.equals(encodings[i])) {
                    return i;
                }
            }
        }
        
        return -1;
    }
    
    /**
     * recentInfo may be null for a new entry; the prefill below then uses port 21 and leaves
     * active mode unchecked.
     */
    public static void show(final Context context,
                            final ConnectionInfo recentInfo,
                            final ConnectionType connectionType,
                            final ConnectionListener connectionListener) {
        // The statics are written before anything is built, so the rest of show and the later OK
        // handling see the same values.
        ConnectInfoDialog.lastInfo = recentInfo;
        ConnectInfoDialog.type = connectionType;
        
        final ConnectInfoDialog dialog = new ConnectInfoDialog(context);
        dialog.listener = connectionListener;
        dialog.builder = new AlertDialog.Builder(dialog.context);
        
        // Setup alert dialog of connect information
        final String title = ConnectInfoDialog.type.name().toUpperCase();
        // The title is the enum constant's name upper-cased, so Ftp shows as "FTP" and Samba as
        // "SAMBA".
        dialog.builder.setTitle(title);

        //Linear Layout
        final LinearLayout linear=new LinearLayout(dialog.context);
        linear.setOrientation(LinearLayout.VERTICAL);
        
        //Layout Inflation
        LayoutInflater inflater = (LayoutInflater) dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View layout;
        // Tablets get their own layout. Both layouts must define every id looked up below, because
        // the results are cast and used without null checks.
        if (MediaHelper.isTablet()) {
        	layout = inflater.inflate(R.layout.layout_diceconnectinfo_tablet, null);
        	dialog.builder.setView(layout);
        } else {
        	layout = inflater.inflate(R.layout.layout_diceconnectinfo, null);
        	dialog.builder.setView(layout);
        }
        
        // Widgets
        layout.findViewById(R.id.pathtextview);
        EditText pathEdit = (EditText) layout.findViewById(R.id.pathedittext);
        TextView portHint = (TextView) layout.findViewById(R.id.porttextview);
        EditText portEdit = (EditText) layout.findViewById(R.id.portedittext);
        CheckBox anonymous = (CheckBox) layout.findViewById(R.id.anonymouscheckbox);
        TextView userIdHint = (TextView) layout.findViewById(R.id.useridtextview);
        EditText userIdEdit = (EditText) layout.findViewById(R.id.useridedittext);
        TextView passwordHint = (TextView) layout.findViewById(R.id.pathwdtextview);
        EditText passwordEdit = (EditText) layout.findViewById(R.id.pathwdedittext);
        TextView encodingHint = (TextView) layout.findViewById(R.id.encodingtextview);
        Spinner encodings = (Spinner) layout.findViewById(R.id.encodingspinner);
        CheckBox hidePassword = (CheckBox) layout.findViewById(R.id.hidepasswdcheckbox);
        CheckBox isActiveMode = (CheckBox) layout.findViewById(R.id.isActiveMode);
        
        // The initial masking follows the checkbox state the layout starts with;
        // PasswordVisibilityListener keeps it in step with later toggles.
        if (hidePassword.isChecked()) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
        }        
        hidePassword.setOnCheckedChangeListener(new PasswordVisibilityListener(dialog, passwordEdit));
        
        // This is the same list that indexOfEncoding searches, so an index it returns is a valid
        // position in this adapter.
        final String[] encodingList = MediaHelper.getSubtitleEncodings(dialog.context);
        final ArrayAdapter<String> encodingAdapter = new ArrayAdapter<String>(dialog.context,
                                                                              android.R.layout.simple_spinner_item,
                                                                              encodingList);
        
        encodingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encodings.setAdapter(encodingAdapter);

        // Prefill from the previous entry, with each text field written only when the saved value
        // is non-empty.
        if (ConnectInfoDialog.lastInfo != null) {
            if (ConnectInfoDialog.lastInfo.url != null && ConnectInfoDialog.lastInfo.url.length() > 0) {
                pathEdit.setText(ConnectInfoDialog.lastInfo.url);
            }
            if (ConnectInfoDialog.lastInfo.port != null && ConnectInfoDialog.lastInfo.port.length() > 0) {
                portEdit.setText(ConnectInfoDialog.lastInfo.port);
            } else {
                // The port falls back to 21 when the saved one is null or empty.
                portEdit.setText("21");
            }
            // User id and password are restored only when both a user id and a URL were saved;
            // otherwise the entry is shown as anonymous.
            if (ConnectInfoDialog.lastInfo.userId != null
                    && ConnectInfoDialog.lastInfo.userId.length() > 0
                    && ConnectInfoDialog.lastInfo.url != null
                    && ConnectInfoDialog.lastInfo.url.length() > 0) {
                userIdEdit.setText(ConnectInfoDialog.lastInfo.userId);
                passwordEdit.setText(ConnectInfoDialog.lastInfo.password);
                anonymous.setChecked(false);
            } else {
                anonymous.setChecked(true);
            }
            if (ConnectInfoDialog.lastInfo.charset != null && ConnectInfoDialog.lastInfo.charset.length() > 0) {
                // A charset that MediaHelper.isDefaultTitle accepts is swapped for the
                // R.string.default_title text ("Default" as the fallback), so it matches the label
                // in the encoding list.
                String englishTitle = MediaHelper.isDefaultTitle(dialog.context, ConnectInfoDialog.lastInfo.charset) ? 
                                       MediaHelper.getStringOrDefault(dialog.context, R.string.default_title, "Default")
                                       : ConnectInfoDialog.lastInfo.charset;
                
                int idx = dialog.indexOfEncoding(englishTitle);
                encodings.setSelection(idx);
            }
            isActiveMode.setChecked(ConnectInfoDialog.lastInfo.activeMode);
        } else {
            // A new entry starts on port 21 with active mode unchecked.
            portEdit.setText("21");
            isActiveMode.setChecked(false);
        }
        
        // Applies the anonymous state once, before the listener exists; AnonymousCheckListener
        // handles later toggles. This runs before the type switch, so for Http these widgets end
        // up hidden either way.
        if (anonymous.isChecked()) {
            userIdHint.setVisibility(View.GONE);
            userIdEdit.setVisibility(View.GONE);
            passwordHint.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            hidePassword.setVisibility(View.GONE);
        }
        
        anonymous.setOnCheckedChangeListener(new AnonymousCheckListener(dialog,
                                                                        userIdHint,
                                                                        userIdEdit,
                                                                        passwordHint,
                                                                        passwordEdit,
                                                                        hidePassword));

        // Hides widgets by connection type. Http keeps only the path field, Samba keeps the path
        // and credentials, and Ftp keeps everything. Only the path hint text differs between
        // types.
        switch (ConnectInfoDialog.type) {
        case Http:
            pathEdit.setHint("Http URL");
            portHint.setVisibility(View.GONE);
            portEdit.setVisibility(View.GONE);
            anonymous.setVisibility(View.GONE);
            userIdHint.setVisibility(View.GONE);
            userIdEdit.setVisibility(View.GONE);
            passwordHint.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            hidePassword.setVisibility(View.GONE);

            encodingHint.setVisibility(View.GONE);
            encodings.setVisibility(View.GONE);
            isActiveMode.setVisibility(View.GONE);
            break;
        case Samba:
            pathEdit.setHint("ex)192.168.0.2 or 192.168.0.2/shared");
            portHint.setVisibility(View.GONE);
            portEdit.setVisibility(View.GONE);
            
            encodingHint.setVisibility(View.GONE);
            encodings.setVisibility(View.GONE);
            isActiveMode.setVisibility(View.GONE);
            break;
        case Ftp:
            pathEdit.setHint("FTP Host server");
            break;
        default:
            break;
        }

        // The listener receives the widgets rather than their values, so it reads whatever the
        // user has entered when OK is pressed.
        dialog.builder.setPositiveButton(R.string.ok_title, new ConnectDialogClickListener(dialog,
                                                                                           pathEdit,
                                                                                           anonymous,
                                                                                           userIdEdit,
                                                                                           passwordEdit,
                                                                                           portEdit,
                                                                                           encodings,
                                                                                           isActiveMode));

        // Cancelling goes to ConnectCancelListener instead of the OK path, so notifyListener is
        // not reached through this route.
        dialog.builder.setOnCancelListener(new ConnectCancelListener(dialog));

        dialog.builder.show();
    }

    // Without previous info the entry is new, otherwise it is an edit
    static void notifyListener(final ConnectInfoDialog dialog, final ConnectionInfo info) {
        if (dialog.listener != null) {
            // The static lastInfo is read here, so the value from the most recent show call
            // decides which callback runs.
            if (lastInfo == null) {
                dialog.listener.onSave(info);
            } else {
                dialog.listener.onConnect(info);
            }
        }
    }
}

//---------------------------------------------------------------------------------------------------------------------
// End of file

//=====================================================================================================================
