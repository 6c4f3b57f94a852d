package com.solsaria.com.wilink;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.login.k;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.d_2;
import com.google.firebase.auth.e_2;
import com.google.firebase.auth.q;
import com.google.firebase.auth.t;
import com.google.firebase.auth.y;
import com.solsaria.com.R;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.utils.PreferenceHelper;

import java.util.Objects;

public class UserAuthManager {
    private String logTag = "userManager";
    private FirebaseAuth firebaseAuth;
    private AuthListener listener;
    private Activity activity;
    public UserAuthManager(Activity activity) {
        this.activity = activity;
        this.firebaseAuth = FirebaseAuth.getInstance();
    }



    public UserAuthManager(Activity activity, AuthListener listener) {
        this.activity = activity;
        this.firebaseAuth = FirebaseAuth.getInstance();
        this.listener = listener;
        PreferenceHelper.init(activity);
    }
    public void sendVerificationEmail(){

        firebaseAuth.a().E()
                .a(activity, (d.b.b.b.g.c_2<Void>) task -> {
                    Toast.makeText(activity,
                            task.e()?(activity.getString(R.string.send_email)+ (firebaseAuth.a().h())):activity.getString(R.string.send_email_failed),Toast.LENGTH_SHORT).show();

                    if (!task.e()) {

                        Log.e(logTag, "sendEmailVerification", task.a());

                    }
                });
    }

    public void signInWithFacebook(Activity activity, com.facebook.a_2 token) {
        Log.d(logTag, "handleFacebookAccessToken:" + token);

        d_2 credential = com.google.firebase.auth.h_2.a(token.j());
        firebaseAuth.a(credential)
                .a(activity, task -> {

                    if (task.e()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(logTag, "signInWithCredential:success");
                        listener.onSignedIn();
                        PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",true);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(logTag, "signInWithCredential:failure" + task.a());
                        if (task.a() instanceof q) {
                            listener.onAuthError(activity.getString(R.string.message_face_auth_1));
                        } else {
                            listener.onAuthError(""+Objects.requireNonNull(task.a()).getMessage());
                        }

                    }
                });
    }


    public void signInWithGoogle(Activity activity,GoogleSignInAccount account) {
        Log.d(logTag, "firebaseAuthWithGoogle:" + account.z());
        d_2 credential = y.a(account.E(), null);
        firebaseAuth.a(credential)
                .a(activity, task -> {
                    if (task.e()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(logTag, "signInWithCredential:success");
                        listener.onSignedIn();
                        PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",true);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(logTag, "signInWithCredential:failure" + task.a().getMessage());

                        listener.onAuthError(""+task.a().getMessage());

                    }
                });
    }

    public void sendPasswordReset(String email) {

        if(email==null || email.isEmpty()){
            Toast.makeText(activity,activity.getString(R.string.reset_pass_email_invalid),Toast.LENGTH_SHORT).show();

        }else  {
            firebaseAuth.a(email)
                    .a((d.b.b.b.g.c_2<Void>) task -> Toast.makeText(activity, task.e()?activity.getString(R.string.forget_email_sent):
                            activity.getString(R.string.forget_email_failed), Toast.LENGTH_SHORT).show());

        }


    }

    public void registerWithEmail(String email, String password) {

        if(!NetworkUtils.isNetworkAvailable(activity)){

            Toast.makeText(activity,activity.getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
        else {
            firebaseAuth.a(email, password)
                    .a(activity, (d.b.b.b.g.c_2<e_2>) task -> {

                        if (task.e()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(logTag, "createUserWithEmail:success");
                            listener.onSignedIn();
                            PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",false);
                            sendVerificationEmail();
                        } else {
                            listener.onAuthError(task.a().getMessage());
                            // If sign in fails, display a message to the user.
                            Log.w(logTag, "createUserWithEmail:failure", task.a());



                        }

                    });
        }
    }

    public t getCurrentUser() {
        return firebaseAuth.a();
    }


    public void signInWithGoogleOnLogin(Activity activity,GoogleSignInAccount account) {
        Log.d(logTag, "firebaseAuthWithGoogle:" + account.z());
        d_2 credential = y.a(account.E(), null);
        firebaseAuth.a(credential)
                .a(activity, task -> {
                    if (task.e()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(logTag, "signInWithCredential:success");
                        listener.onGoogleSignedIn();
                        PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",true);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(logTag, "signInWithCredential:failure" + task.a().getMessage());

                        listener.onGoogleAuthError(""+task.a().getMessage());

                    }
                });
    }

    public void signOut() {
        FirebaseAuth.getInstance().b();
        PreferenceHelper.putBoolean("ISGOOGLEACCOUNT",false);
        if(k.b()!=null)
            k.b().a();

    }

    public interface AuthListener {
        void onGoogleAuthError(String error);
        void onAuthError(String error);
        void onSignedIn();
        public void onGoogleSignedIn();
    }
}
