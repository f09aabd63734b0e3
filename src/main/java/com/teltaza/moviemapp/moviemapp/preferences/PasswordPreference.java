/*
 * A settings entry that opens a dialog built from the password_preference layout; each of the four
 * constructors only forwards its arguments to DialogPreference, so the entry can be declared in
 * preference XML or created in code.
 */
package com.teltaza.moviemapp.moviemapp.preferences;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.teltaza.moviemapp.moviemapp.R;

public class PasswordPreference extends DialogPreference {
    public PasswordPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PasswordPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PasswordPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordPreference(Context context) {
        super(context);
    }

    @Override
    public int getDialogLayoutResource() {
        // The support preference library reads this id when it builds the dialog for this entry.
        return R.layout.password_preference;
    }
}
