/*
 * Runs the login screen. Google sign-in either reuses a still-valid cached account or launches the
 * account chooser under request code 9001, which onActivityResult matches. Facebook results reach
 * the same method and are handed to the callback manager. Both providers finish in the
 * UserAuthManager presenter, which reports back through the AuthListener methods. Those methods
 * close any progress dialog, show the outcome and enable the buttons again. How the success dialog
 * leaves the screen depends on the startProfile extra read in onCreate.
 */
package com.solsaria.com.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.solsaria.com.R;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.ui.profile.ProfileActivity;
import com.solsaria.com.ui.register.RegisterActivity;
import com.solsaria.com.wilink.UserAuthManager;

/**
 * Login screen with Google and Facebook sign-in, and the way to register by e-mail or reset a
 * password. While a sign-in is running both sign-in buttons are disabled, and the auth listener
 * callbacks below enable them again.
 */
public class LoginActivity extends AppCompatActivity implements UserAuthManager.AuthListener {

    UserAuthManager presenter;
    /**
     * Same object as context; the Facebook callback uses it because inside that anonymous class
     * `this` is the callback, not the activity.
     */
    Activity activity;
    LoginButton facebookLoginButton;
    SignInButton signInButton;
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    GoogleSignInOptions signInOptions;
    ProgressDialog progressDialog;
    private Context context;
    /**
     * Read from the launching intent in onCreate, defaulting to true; showMessage uses it to open
     * the profile screen or to return a result.
     */
    Boolean startProfile = true;
    String TAG = "Login";

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when the chooser produced no account; that case is
            // only logged, with the exception message.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            presenter.signInWithGoogle(LoginActivity.this, account);

        } catch (ApiException e) {
            Log.w("sign", "signInResult:failed code=" + e.getMessage());
        }
    }

    private void signIn() {
        // The request code must stay equal to the one onActivityResult checks, or the chooser
        // result would be sent to the Facebook callback manager instead.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    @Override
    public void onGoogleAuthError(String error) {
        // dismissProgress tolerates a null dialog, so this is fine on the chooser path, which
        // never showed one.
        dismissProgress();
        // Passing false keeps the login screen open after OK, so the user can try again with the
        // re-enabled buttons.
        showMessageAndFinish(getString(R.string.login_failed), error, false);
        signInButton.setEnabled(true);
        facebookLoginButton.setEnabled(true);
    }

    @Override
    public void onGoogleSignedIn() {
        dismissProgress();
        showMessage(getString(R.string.login_succesful), getString(R.string.welcome));
        signInButton.setEnabled(true);
        facebookLoginButton.setEnabled(true);

    }

    /**
     * Nulling the field after dismissing makes repeated calls harmless, since every auth callback
     * calls this whether or not a dialog was shown.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onAuthError(String error) {
        dismissProgress();
        showMessageAndFinish(getString(R.string.login_failed), error, false);
        signInButton.setEnabled(true);
        facebookLoginButton.setEnabled(true);
        // Facebook is also logged out so the Facebook button returns to its logged-out state and a
        // retry begins a new Facebook login.
        if (LoginManager.getInstance() != null)
            LoginManager.getInstance().logOut();
    }

    /**
     * Replaces the field without closing an earlier dialog, so it relies on being shown at most
     * once per attempt; setCancelable(false) leaves closing to dismissProgress.
     */
    public void showProgress(String title, String message) {
        progressDialog = new ProgressDialog(context, R.style.AlertDialogTheme);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onSignedIn() {
        signInButton.setEnabled(true);
        facebookLoginButton.setEnabled(true);
        dismissProgress();
        showMessage(getString(R.string.login_succesful), getString(R.string.welcome));
    }

    /**
     * OK always finishes this activity: with startProfile true it first opens ProfileActivity,
     * otherwise it returns RESULT_OK with isSuccessful=true to the caller.
     */
    public void showMessage(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (startProfile)
                        startActivity(new Intent(this, ProfileActivity.class));
                    else {
                        Intent intent = new Intent();
                        intent.putExtra("isSuccessful", true);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                });
        alertDialog.show();
    }

    /**
     * When finish is false, OK only closes the dialog and the activity stays open.
     */
    public void showMessageAndFinish(String title, String message, Boolean finish) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (finish)
                        finish();
                });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9001 matches signIn; every other request code is treated as a Facebook login result.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            // The callback manager delivers the result to the FacebookCallback registered in
            // onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        context = this;
        activity = this;

        startProfile = getIntent().getBooleanExtra("startProfile", true);
        presenter = new UserAuthManager(this, this);

        GoogleSignInOptions.Builder signBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        signBuilder.requestEmail();
        // Asks for an ID token for the configured web client, so the returned account carries a
        // token that the presenter's Google sign-in can use.
        signBuilder.requestIdToken(getString(R.string.default_web_client_id));
        signInOptions = signBuilder.build();
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);

        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setOnClickListener(v -> {
            // With no connection the click stops here and leaves both buttons enabled.
            if (!NetworkUtils.isConnected(LoginActivity.this)) {
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            GoogleSignInAccount googleSingedAccount = GoogleSignIn.getLastSignedInAccount(LoginActivity.this);
            // A cached, unexpired account skips the chooser. A progress dialog covers the wait
            // here, though the buttons stay enabled on this path.
            if (googleSingedAccount != null && !googleSingedAccount.isExpired()) {
                showProgress(getString(R.string.title_message_alert_dialog), getString(R.string.message_alert_dialog));
                presenter.signInWithGoogleOnLogin(this, googleSingedAccount);
            } else {
                // Both buttons stay disabled until an AuthListener callback enables them again.
                signInButton.setEnabled(false);
                facebookLoginButton.setEnabled(false);
                signIn();
            }
        });
        // Assumes the first child of SignInButton is its label TextView, so the default caption
        // can be replaced.
        TextView textView = (TextView) signInButton.getChildAt(0);
        textView.setText(R.string.continue_with_google);

        // The SDK is fully initialized before the login button's callback is registered below.
        FacebookSdk.fullyInitialize();

        AppEventsLogger.activateApp(getApplication());

        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = findViewById(R.id.sign_in_face);
        facebookLoginButton.setReadPermissions("email", "public_profile");
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                // Disabled while the presenter exchanges the Facebook access token; cancel and
                // error only log, because no button was disabled on those paths.
                signInButton.setEnabled(false);
                facebookLoginButton.setEnabled(false);
                presenter.signInWithFacebook(activity, loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
            }
        });

        findViewById(R.id.bt_register).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        // The outcome reaches the user as the toast sendPasswordReset shows; the listener only logs.
        findViewById(R.id.bt_forgot_pass).setOnClickListener(v -> {
            ResetPassAlert resetPassAlert = new ResetPassAlert();
            // Both fields must be set before show, because the dialog's OK handler calls the
            // presenter and the listener with no null checks.
            resetPassAlert.presenter = presenter;
            resetPassAlert.listener = () -> Log.d(TAG, "reset:sent");
            resetPassAlert.show(getSupportFragmentManager(), "resetpass");
        });
    }
}
