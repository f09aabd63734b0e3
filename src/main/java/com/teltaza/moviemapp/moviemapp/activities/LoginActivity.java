/*
 * Runs the app's entry screen. A wobbling logo shows while a Firebase auth-state listener decides
 * whether to go straight on or to build the login form. From the form the user can switch to an
 * account-creation form, or sign in by email, by Google or anonymously. The email, Google and
 * account-creation paths end in checkLoginSuccess when Firebase reports success, and anonymous
 * sign-in ends there through its success listener. That method unregisters the listener, sets up
 * the current user in the App singleton and leaves the activity. The App singleton's mAuth,
 * firebaseUser and currentUser are the state shared with the rest of the program.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.UserController;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult for the Google chooser and matched again in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 123;
    private static final int SPLASH_SCREEN_PAGE = 0;
    private static final int LOGIN_PAGE = 1;
    private static final int SIGN_IN = 2;



    @BindView(R.id.signInLayout) LinearLayout signInLayout;
    @BindView(R.id.loginLayout) LinearLayout loginLayout;
    @BindView(R.id.bottomLayout) LinearLayout bottomLayout;
    @BindView(R.id.usernameSignInText) EditText usernameSignInText;
    @BindView(R.id.emailSignInText) EditText emailSignInText;
    @BindView(R.id.logo) ImageView logoView;
    @BindView(R.id.getstarted) Button normalLoginButton;
    @BindView(R.id.loginAnonymously) TextView loginAnonymouslyButton;
    @BindView(R.id.changePageButton) TextView changePage;
    @BindView(R.id.signinPassword) EditText signinPassword;
    @BindView(R.id.signinPasswordRepeat) EditText signinPasswordRepeat;
    @BindView(R.id.loginPassword) EditText loginTextPassword;
    @BindView(R.id.holderLayout) LinearLayout holderLayout;
    @BindView(R.id.signinButton) Button signInButton;
    @BindView(R.id.emailLoginText) EditText emailLoginText;
    @BindView(R.id.forgotPassword) TextView forgotPassword;
    @BindView(R.id.progressLayout) LinearLayout progressLayout;
    @BindView(R.id.google_login_button) SignInButton googleButton;

    UserController userController;
    GoogleSignInOptions gso;
    private GoogleSignInClient mGoogleSignInClient;
    ViewAnimator iconJump;
    FirebaseAuth.AuthStateListener authStateListener;
    FirebaseUser mUser = App.getInstance().firebaseUser;
    final String TAG = "LoginActivity";
    /**
     * Read from the launching intent. When true, the auth listener always shows the login form,
     * and a successful login finishes this activity without starting MainActivity, which returns
     * to the caller.
     */
    boolean alreadyIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        userController = new UserController();
        alreadyIn = getIntent().getBooleanExtra("alreadyIn", false);

        buildScreen();
    }

    private void buildScreen() {
        ((TextView) googleButton.getChildAt(0)).setText(getResources().getText(R.string.login_google_text));
        // The wobble repeats up to 100 times and is cancelled in checkLoginSuccess once a user is
        // in.
        iconJump = ViewAnimator.animate(logoView).wobble().repeatCount(100).start();

        loginAnonymouslyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                anonymousAccess();
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mail = emailLoginText.getText().toString();
                // A reset mail is requested only for a non-blank address that matches the email
                // pattern. Otherwise the field shows the "empty" error and takes focus, even when
                // the text is non-blank but malformed.
                if(mail.trim().length() > 0 && isEmailValid(mail)){
                    Log.v(TAG,"Mando la mail!");
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    auth.sendPasswordResetEmail(mail)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    showSnakeBar(getResources().getString(R.string.email_send_notify));
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    showSnakeBar(getResources().getString(R.string.email_not_found));
                                }
                            });
                }else {
                    emailLoginText.setError(getResources().getString(R.string.email_empty));
                    emailLoginText.requestFocus();
                }
            }
        });


        // Must run last in buildScreen, because the auth listener it registers may build the login
        // screen at once.
        buildSplashScreen();
    }

    private void showProgressDialog(){
        progressLayout.setVisibility(View.VISIBLE);

    }

    private void hideProgressDialog(){
        progressLayout.setVisibility(View.GONE);
    }

    private void buildSplashScreen() {
        Log.v(TAG,"buildSplashScreen");

        // Every section is hidden, so only the logo shows until the auth listener has decided
        // which screen to build.
        progressLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        signInLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        // Firebase calls this once on registration with the current state and again on each
        // sign-in or sign-out. It refreshes the App copies of the auth instance and user before
        // branching on them.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                Log.d(TAG, "onAuthStateChanged");
                App.getInstance().mAuth = firebaseAuth;
                App.getInstance().firebaseUser = userController.getLoggedUser();
                if (App.getInstance().firebaseUser != null && !alreadyIn) {
                    checkLoginSuccess();
                } else {
                    buildLoginScreen();
                }
            }
        };

        // Removed again in checkLoginSuccess and in onDestroy.
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
    }

    private void buildLoginScreen(){

        // The form swap is chained: sign-up fades out, the placeholder layout is shown, login
        // fades in, and only then is the placeholder hidden and the bottom bar shown. The toggle
        // label changes as soon as the first fade ends.
        ViewAnimator.animate(signInLayout).fadeOut().duration(100)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        signInLayout.setVisibility(View.GONE);
                        holderLayout.setVisibility(View.VISIBLE);
                        ViewAnimator.animate(loginLayout).fadeIn().duration(50)
                                .onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        holderLayout.setVisibility(View.GONE);
                                        loginLayout.setVisibility(View.VISIBLE);
                                        bottomLayout.setVisibility(View.VISIBLE);
                                    }
                                }).start();
                        changePage.setText(R.string.signInPage);
                    }
                })
                .start();

        // Each call re-sets these click listeners, replacing the previous ones, so switching forms
        // back and forth never stacks handlers.
        changePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildSignInScreen();
            }
        });

        normalLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mail = emailLoginText.getText().toString();
                String pass = loginTextPassword.getText().toString();
                if(checkLoginParametersValidation(mail,pass)) {
                    showProgressDialog();
                    login(mail,pass);
                }
            }
        });


        // The ID token is requested because firebaseAuthWithGoogle builds its Firebase credential
        // from acct.getIdToken().
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.google_id_client_oauth))
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // The chooser's result arrives in onActivityResult under RC_SIGN_IN, and that path
                // hides the progress overlay on failure.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    private void buildSignInScreen(){

        ViewAnimator.animate(loginLayout).fadeOut().duration(100)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        loginLayout.setVisibility(View.GONE);
                        holderLayout.setVisibility(View.VISIBLE);
                        ViewAnimator.animate(signInLayout).fadeIn().duration(50)
                                .onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        holderLayout.setVisibility(View.GONE);
                                        signInLayout.setVisibility(View.VISIBLE);
                                        bottomLayout.setVisibility(View.VISIBLE);
                                    }
                                }).start();
                        changePage.setText(R.string.loginPage);
                    }
                })
                .start();

        changePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildLoginScreen();
            }
        });

        Log.v(TAG,"buildSignInScreen");

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = usernameSignInText.getText().toString();
                String email = emailSignInText.getText().toString();
                String password = signinPassword.getText().toString();
                String passwordRepeat = signinPasswordRepeat.getText().toString();
                if(checkSignInParametersValidation(username,email,password,passwordRepeat)) {
                    showProgressDialog();
                    signIn(username, email, password);
                }
            }
        });
    }

    private void anonymousAccess() {
        Log.v(TAG,"anonymousAccess");

        // Passing the activity scopes both listeners to it, so they are dropped when the activity
        // stops. On failure only the overlay is hidden and nothing is shown to the user.
        App.getInstance().mAuth.signInAnonymously().addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                checkLoginSuccess();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e(TAG, "signInAnonymously:FAILURE", exception);
                hideProgressDialog();
            }
        });
    }

    /**
     * Does nothing while App.firebaseUser is null, so a caller that runs before the auth listener
     * has refreshed that field has no effect here. The listener is removed first so later auth
     * changes cannot rebuild the form while the activity is finishing.
     */
    private void checkLoginSuccess() {
        if(App.getInstance().firebaseUser != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
            iconJump.cancel();
            // Signed-in accounts get a listener on their uid, while anonymous sessions have no
            // stored profile, so currentUser is cleared.
            if(!App.getInstance().firebaseUser.isAnonymous()) {
                App.getInstance().listnerCurrentUser(App.getInstance().firebaseUser.getUid());
            } else {
                App.getInstance().currentUser = null;
            }
            if (!alreadyIn) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Also covers leaving the screen before any login succeeded.
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when the Google flow failed or was cancelled, which
            // sends control to the catch block.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e);
                showSnakeBar(getResources().getString(R.string.login_failed));
                hideProgressDialog();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // Only the ID token is used, so the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        App.getInstance().mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.v(TAG, "signInWithCredential:success");
                            // The Firebase user is stored, along with the Google profile photo,
                            // before navigation so the next screen can read them.
                            userController.saveUser();
                            userController.saveGoogleUserPhoto();
                            checkLoginSuccess();
                        } else {
                            // On failure the overlay is hidden and the error is only logged, with
                            // no message shown.
                            hideProgressDialog();
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }


    private boolean checkLoginParametersValidation(String email, String password) {
        if(email.trim().length() == 0) {
            emailLoginText.setError(getResources().getString(R.string.email_empty));
            emailLoginText.requestFocus();
            return false;
        }else if(!isEmailValid(email)){
            emailLoginText.setError(getResources().getString(R.string.email_not_valid));
            emailLoginText.requestFocus();
            return false;
        }

        if(password.trim().length() == 0){
            loginTextPassword.setError(getResources().getString(R.string.too_short_password));
            loginTextPassword.requestFocus();
            return false;
        }

        return true;
    }


    /**
     * The same first-failure order: username, email, password, then the repeat. "ab " trims to 2
     * characters and fails the length-3 check. The repeat must equal the password exactly,
     * untrimmed, so "abc" against "abc " is rejected.
     */
    private boolean checkSignInParametersValidation(String username, String email, String password, String passwordRepeat) {
        if(username.trim().length() < 3) {
            usernameSignInText.setError(getResources().getString(R.string.username_too_short));
            usernameSignInText.requestFocus();
            return false;
        }

        if(email.trim().length() == 0) {
            emailSignInText.setError(getResources().getString(R.string.email_empty));
            emailSignInText.requestFocus();
            return false;
        }else if(!isEmailValid(email)){
            emailSignInText.setError(getResources().getString(R.string.email_not_valid));
            emailSignInText.requestFocus();
            return false;
        }

        if(password.trim().length() == 0){
            signinPassword.setError(getResources().getString(R.string.too_short_password));
            signinPassword.requestFocus();
            return false;
        }

        if(passwordRepeat == null || passwordRepeat.compareTo(password) != 0){
            signinPasswordRepeat.setError(getResources().getString(R.string.password_not_equal));
            signinPasswordRepeat.requestFocus();
            return false;
        }

        return true;
    }

    public boolean isEmailValid(String email) {
        // matches() requires the whole string to fit the pattern, so leading or trailing spaces
        // make it fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void login(String email, String password) {
        App.getInstance().mAuth.signInWithEmailAndPassword(email,password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The overlay is hidden before the result is examined, so it disappears on
                        // both success and failure.
                        hideProgressDialog();
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithEmail:success");
                            userController.saveUser();
                            checkLoginSuccess();
                        } else {
                            // If sign in fails, display a message to the user.
                            showSnakeBar(getResources().getString(R.string.login_failed));
                            Log.w(TAG, "signInWithEmail:failure", task.getException());
                        }
                    }
                });

    }

    /**
     * Creates a new email/password account, then names and saves it on success.
     */
    private void signIn(String username, String email, String password) {
        App.getInstance().mAuth.createUserWithEmailAndPassword(email,password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if(task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.v(TAG, "createUserWithEmail:success");
                            // The name is set before saveUser so the stored record includes it.
                            userController.setUserName(username);
                            userController.saveUser();
                            checkLoginSuccess();
                        }else{
                            try {
                                // Rethrowing lets the catch clauses pick a message by exception
                                // type. FirebaseAuthWeakPasswordException is a subclass of
                                // FirebaseAuthInvalidCredentialsException, so it must be caught
                                // first. A null exception makes throw raise NullPointerException,
                                // which falls to the generic message.
                                throw task.getException();
                            } catch(FirebaseAuthWeakPasswordException e) {
                                Log.d(TAG, "onComplete: weak_password");
                                showSnakeBar(getResources().getString(R.string.password_too_weak));
                            } catch(FirebaseAuthInvalidCredentialsException e) {
                                Log.d(TAG, "onComplete: malformed_email");
                                showSnakeBar(getResources().getString(R.string.email_not_valid));
                            } catch(FirebaseAuthUserCollisionException e) {
                                Log.d(TAG, "onComplete: exist_email");
                                showSnakeBar(getResources().getString(R.string.mail_already_exist));
                            } catch(Exception e) {
                                showSnakeBar(getResources().getString(R.string.sign_in_failed));
                            }
                            hideProgressDialog();
                            Log.w(TAG, "createUserWithEmail:failure", task.getException());
                        }

                    }
                });
    }


    private void showSnakeBar(String message){
        // Anchored on the bottom bar, so messages appear over the form area. LENGTH_LONG keeps
        // each one visible for the longer built-in duration.
        Snackbar.make(bottomLayout, message, Snackbar.LENGTH_LONG).show();
    }

}
