/*
 * Looks up the login screen's views by resource id and assigns them to the package-visible fields
 * of a LoginActivity, then sets those fields back to null on unbind. The one-argument constructor
 * passes the window's decor view to the two-argument one as the search root, so the activity's
 * layout must already be set when it runs. Each lookup is required, so a missing id or a view of
 * the wrong class fails construction instead of leaving a null field. unbind works once per
 * binding; a second call throws.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.common.SignInButton;
import com.teltaza.moviemapp.moviemapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // The decor view is the root of the whole window, so the activity's content layout is
        // included in the search. Calling this before setContentView would leave the ids
        // unresolved.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        // The target is stored first so that unbind can later find and clear the same fields.
        this.target = target;

        // Each description string names the field, so a failed lookup reports which field could
        // not be bound. The lookups read different ids, so their order does not matter.
        target.changePage = Utils.findRequiredViewAsType(source, R.id.changePageButton, "field 'changePage'", TextView.class);
        target.loginAnonymouslyButton = Utils.findRequiredViewAsType(source, R.id.loginAnonymously, "field 'loginAnonymouslyButton'", TextView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.holderLayout = Utils.findRequiredViewAsType(source, R.id.holderLayout, "field 'holderLayout'", LinearLayout.class);
        target.logoView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoView'", ImageView.class);
        target.loginLayout = Utils.findRequiredViewAsType(source, R.id.loginLayout, "field 'loginLayout'", LinearLayout.class);
        // The layout element with this id must be a SignInButton, or the type check in the lookup
        // fails.
        target.googleButton = Utils.findRequiredViewAsType(source, R.id.google_login_button, "field 'googleButton'", SignInButton.class);
        target.normalLoginButton = Utils.findRequiredViewAsType(source, R.id.getstarted, "field 'normalLoginButton'", Button.class);
        target.loginTextPassword = Utils.findRequiredViewAsType(source, R.id.loginPassword, "field 'loginTextPassword'", EditText.class);
        target.emailLoginText = Utils.findRequiredViewAsType(source, R.id.emailLoginText, "field 'emailLoginText'", EditText.class);
        target.forgotPassword = Utils.findRequiredViewAsType(source, R.id.forgotPassword, "field 'forgotPassword'", TextView.class);
        target.signInLayout = Utils.findRequiredViewAsType(source, R.id.signInLayout, "field 'signInLayout'", LinearLayout.class);
        target.emailSignInText = Utils.findRequiredViewAsType(source, R.id.emailSignInText, "field 'emailSignInText'", EditText.class);
        target.signinPassword = Utils.findRequiredViewAsType(source, R.id.signinPassword, "field 'signinPassword'", EditText.class);
        target.signinPasswordRepeat = Utils.findRequiredViewAsType(source, R.id.signinPasswordRepeat, "field 'signinPasswordRepeat'", EditText.class);
        target.signInButton = Utils.findRequiredViewAsType(source, R.id.signinButton, "field 'signInButton'", Button.class);
        target.usernameSignInText = Utils.findRequiredViewAsType(source, R.id.usernameSignInText, "field 'usernameSignInText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A null target means the fields were already cleared, so a second unbind is rejected
        // rather than ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so this binding no longer holds
        // the activity even while the object itself still exists.
        this.target = null;

        // Every field set in the constructor is reset here, so the activity stops holding its
        // views once they are unbound.
        target.changePage = null;
        target.loginAnonymouslyButton = null;
        target.bottomLayout = null;
        target.progressLayout = null;
        target.holderLayout = null;
        target.logoView = null;
        target.loginLayout = null;
        target.googleButton = null;
        target.normalLoginButton = null;
        target.loginTextPassword = null;
        target.emailLoginText = null;
        target.forgotPassword = null;
        target.signInLayout = null;
        target.emailSignInText = null;
        target.signinPassword = null;
        target.signinPasswordRepeat = null;
        target.signInButton = null;
        target.usernameSignInText = null;
    }
}
