/*
 * Wraps Firebase Authentication: email registration, verification and reset mails, Google and
 * Facebook sign-in, and sign-out. Each call starts a Firebase task and reports through an
 * AuthListener or a toast when it completes. The ISGOOGLEACCOUNT preference is set true by Google
 * and Facebook sign-in and false by email registration and signOut. Listeners tied to an activity
 * are dropped when that activity stops.
 */
package com.solsaria.com.wilink;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.solsaria.com.R;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.utils.PreferenceHelper;

import java.util.Objects;

public class UserAuthManager {
    private String logTag = "userManager";
    private FirebaseAuth firebaseAuth;
    private AuthListener listener;
    private Activity activity;
    /**
     * Leaves listener null and skips PreferenceHelper.init. It therefore fits only
     * sendVerificationEmail, sendPasswordReset and getCurrentUser.
     */
    public UserAuthManager(Activity activity) {
        this.activity = activity;
        this.firebaseAuth = FirebaseAuth.getInstance();
    }



    public UserAuthManager(Activity activity, AuthListener listener) {
        this.activity = activity;
        this.firebaseAuth = FirebaseAuth.getInstance();
        this.listener = listener;
        // Needed because the sign-in callbacks write the ISGOOGLEACCOUNT flag.
        PreferenceHelper.init(activity);
    }
    /**
     * Requires a signed-in user. The success toast appends that user's email, and a failure is
     * also logged with its exception.
     */
    public void sendVerificationEmail(){

        firebaseAuth.getCurrentUser().sendEmailVerification()
                .addOnCompleteListener(activity, task -> {
                    Toast.makeText(activity,
                            task.isSuccessful()?(activity.getString(R.string.send_email)+ (firebaseAuth.getCurrentUser().getEmail())):activity.getString(R.string.send_email_failed),Toast.LENGTH_SHORT).show();

                    if (!task.isSuccessful()) {

                        Log.e(logTag, "sendEmailVerification", task.getException());

                    }
                });
    }

    /**
     * Exchanges the Facebook token for a Firebase credential; the activity parameter, not the
     * field, scopes the listener. A user-collision failure, where the email already belongs to an
     * account using another sign-in method, gets a fixed localized message.
     */
    public void signInWithFacebook(Activity activity, AccessToken token) {
        Log.d(logTag, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, task -> {

                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(logTag, "signInWithCredential:success");
                        listener.onSignedIn();
                        PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",true);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(logTag, "signInWithCredential:failure" + task.getException());
                        if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                            listener.onAuthError(activity.getString(R.string.message_face_auth_1));
                        } else {
                            // Concatenating with an empty string turns a null message into the
                            // text "null" instead of passing null to the listener.
                            listener.onAuthError(""+Objects.requireNonNull(task.getException()).getMessage());
                        }

                    }
                });
    }


    /**
     * Builds the credential from the Google ID token alone, with a null access token, and reports
     * through onSignedIn or onAuthError.
     */
    public void signInWithGoogle(Activity activity,GoogleSignInAccount account) {
        Log.d(logTag, "firebaseAuthWithGoogle:" + account.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(logTag, "signInWithCredential:success");
                        listener.onSignedIn();
                        PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",true);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(logTag, "signInWithCredential:failure" + task.getException().getMessage());

                        listener.onAuthError(""+task.getException().getMessage());

                    }
                });
    }

    /**
     * A null or empty email only shows an invalid-email toast. Otherwise a toast reports whether
     * the reset mail was sent, and this listener is not tied to an activity.
     */
    public void sendPasswordReset(String email) {

        if(email==null || email.isEmpty()){
            Toast.makeText(activity,activity.getString(R.string.reset_pass_email_invalid),Toast.LENGTH_SHORT).show();

        }else  {
            firebaseAuth.sendPasswordResetEmail(email)
                    .addOnCompleteListener(task -> Toast.makeText(activity, task.isSuccessful()?activity.getString(R.string.forget_email_sent):
                            activity.getString(R.string.forget_email_failed), Toast.LENGTH_SHORT).show());

        }


    }

    public void registerWithEmail(String email, String password) {

        // With no network, only a toast is shown and Firebase is not called.
        if(!NetworkUtils.isNetworkAvailable(activity)){

            Toast.makeText(activity,activity.getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
        else {
            firebaseAuth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(activity, task -> {

                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(logTag, "createUserWithEmail:success");
                            listener.onSignedIn();
                            PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",false);
                            // Account creation signs the new user in, so this mail goes to the
                            // account just created.
                            sendVerificationEmail();
                        } else {
                            listener.onAuthError(task.getException().getMessage());
                            // If sign in fails, display a message to the user.
                            Log.w(logTag, "createUserWithEmail:failure", task.getException());



                        }

                    });
        }
    }

    public FirebaseUser getCurrentUser() {
        return firebaseAuth.getCurrentUser();
    }


    /**
     * Same credential flow as signInWithGoogle, but reports through the Google-specific callbacks
     * onGoogleSignedIn and onGoogleAuthError.
     */
    public void signInWithGoogleOnLogin(Activity activity,GoogleSignInAccount account) {
        Log.d(logTag, "firebaseAuthWithGoogle:" + account.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(logTag, "signInWithCredential:success");
                        listener.onGoogleSignedIn();
                        PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",true);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(logTag, "signInWithCredential:failure" + task.getException().getMessage());

                        listener.onGoogleAuthError(""+task.getException().getMessage());

                    }
                });
    }

    /**
     * Also clears the social-account flag and logs out of Facebook's LoginManager.
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",false);
        if(LoginManager.getInstance()!=null)
            LoginManager.getInstance().logOut();

    }

    public interface AuthListener {
        void onGoogleAuthError(String error);
        void onAuthError(String error);
        void onSignedIn();
        public void onGoogleSignedIn();
    }
}
