/*
 * Settings screen built from R.xml.preferences. The map type list shows and updates App's map
 * type. The password entry is hidden when nobody is signed in. Its dialog is replaced by
 * PasswordDialog, which sends a new password to UserController when the text is non-blank and
 * matches the repeat field.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.UserController;
import com.teltaza.moviemapp.moviemapp.preferences.PasswordPreference;

/**
 * Map type and password. The map type is kept by App, not by the preference; the password can
 * be changed only by a signed-in user.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        ListPreference mapType = (ListPreference) findPreference("mapType");
        // The list works with strings, so the int map type is shown as its decimal text.
        mapType.setValue(String.valueOf(App.getInstance().getMapType()));
        mapType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Entry values are parsed as ints. Returning true lets the preference keep the new
                // value as well.
                App.getInstance().setMapType(Integer.parseInt((String) newValue));
                return true;
            }
        });
        findPreference("password").setVisible(App.getInstance().currentUser != null);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The base class has no dialog for this custom type, so the dialog is shown from here.
        if (preference instanceof PasswordPreference) {
            PasswordDialog dialog = new PasswordDialog();
            Bundle args = new Bundle();
            // PreferenceDialogFragmentCompat finds its preference through the "key" argument and
            // the target fragment, so both must be set before show.
            args.putString("key", preference.getKey());
            dialog.setArguments(args);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "password");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * The password_preference dialog: the new password is set when both fields match.
     */
    public static class PasswordDialog extends PreferenceDialogFragmentCompat {
        EditText password;
        EditText passwordRepeat;

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
            password = view.findViewById(R.id.password);
            passwordRepeat = view.findViewById(R.id.password_repeat);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // Cancel changes nothing.
            if (!positiveResult) return;
            String newPassword = password.getText().toString();
            // Blank or whitespace-only input is refused. A non-blank password is sent exactly as
            // typed, including spaces.
            if (newPassword.trim().length() > 0 && newPassword.equals(passwordRepeat.getText().toString())) {
                new UserController().setPassword(newPassword);
            } else {
                // Blank input gets the too-short message; any other failure here means the two
                // fields differ.
                Toast.makeText(getContext(), newPassword.trim().length() == 0 ? R.string.too_short_password : R.string.password_not_equal, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
