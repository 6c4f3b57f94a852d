/*
 * Collects an email and a password typed twice, checks them in the register button's click
 * handler, and passes them to UserAuthManager for email registration. A progress dialog is shown
 * before the request, and the auth callbacks show a result dialog and then close it. The OK button
 * of the result dialog can set a result for a caller that started the activity with the
 * WAITINGRESULT extra, and it finishes the activity only after a success. Pressing done on the
 * repeat-password field runs the same click path.
 */
package com.solsaria.com.ui.register;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;
import com.solsaria.com.R;
import com.solsaria.com.wilink.UserAuthManager;

public class RegisterActivity extends AppCompatActivity implements UserAuthManager.AuthListener {


    private String logTag = "register";
    UserAuthManager presenter;

    Button registerButton;
    EditText username;
    EditText password;
    EditText email;
    EditText repassword;
    Context context;
    ProgressDialog progressDialog;

    /**
     * Read from the WAITINGRESULT intent extra in onCreate; when true, the OK button of the result
     * dialog sets result code 1.
     */
    Boolean waitingResult = false;

    /**
     * The dialog goes up before the request starts and stays until onAuthError or onSignedIn calls
     * dismissProgress.
     */
    private void registerUser(String emaill, String pass){

        showProgress(getString(R.string.new_wifi_title), getString(R.string.new_wifi_message));
        presenter.registerWithEmail(emaill, pass);
    }

    private boolean isValidEmail(String emaill){
        if (emaill != null && !emaill.isEmpty()) {

            if (emaill.contains("@")) {
                return android.util.Patterns.EMAIL_ADDRESS.matcher(emaill).matches();
            } else {
                return !emaill.trim().isEmpty();
            }

        }
        return false;
    }

    /**
     * The comparison is case-sensitive, and it throws NullPointerException if tex1 is null.
     */
    public static boolean isSameText(String tex1, String text2){

        return tex1.equals(text2);
    }


    private void showToast(String message){

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

    }


    /**
     * goBack is false, so after OK the form stays open for another try.
     */
    @Override
    public void onAuthError(String errorMessage) {

        showResult(getString(R.string.tite_failed_regiter), errorMessage, false);
        dismissProgress();
    }

    /**
     * Does nothing, because this activity only calls registerWithEmail.
     */
    @Override
    public void onGoogleAuthError(String errorMessage) {

    }

    /**
     * goBack is true, so pressing OK finishes the activity.
     */
    @Override
    public void onSignedIn() {

        showResult(getString(R.string.title_successful_regiter), getString(R.string.message_successful_regiter), true);
        dismissProgress();
    }

    @Override
    public void onGoogleSignedIn() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;

        registerButton = findViewById(R.id.register);
         username = findViewById(R.id.username);
         email = findViewById(R.id.email);
         password = findViewById(R.id.password);
         repassword = findViewById(R.id.repassword);
        // The activity is both the context and the AuthListener, so the manager's results arrive
        // in onAuthError and onSignedIn.
        presenter = new UserAuthManager(this,this);
        waitingResult = getIntent().getBooleanExtra("WAITINGRESULT", false);

        // The checks run in the order email, match, length, and the first failure shows a toast
        // and returns before registerUser. Example: "abc12345" against "abc1234" stops at the
        // match check.
        registerButton.setOnClickListener(v -> {
            // procesamos el registro

            if(!isValidEmail(email.getText().toString())){

                showToast(getString(R.string.regiter_email_invalid));
                return;
            }


            if(!isSameText(password.getText().toString(), repassword.getText().toString())){

                showToast(getString(R.string.regiter_pass_not_match));
                return;
            }

            // Only the first field is measured, since it already equals the repeat. "1234567" (7
            // chars) is rejected and "12345678" is accepted.
            if(password.getText().toString().length() < 8){

                showToast(getString(R.string.regiter_pass_invalid));
                return;
            }

            registerUser(email.getText().toString(), password.getText().toString());


        });

        // Returning false lets the keyboard's default handling go on after the simulated click.
        repassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Log.d(logTag, "sign in clicked");
                registerButton.performClick();
            }
            return false;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only logs the email of a user who is already signed in. Nothing is skipped or
        // redirected.
        FirebaseUser currentUser = presenter.getCurrentUser();

        if (currentUser != null) {
            Log.d(logTag, currentUser.getEmail());
        }
    }


    /**
     * Each call creates a new dialog, closing one still showing from an earlier call. It is not
     * cancelable, so it stays up until a callback dismisses it.
     */
    public void showProgress(String title, String message){
        dismissProgress();

        progressDialog = new ProgressDialog(context, R.style.AlertDialogTheme);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();


    }

    /**
     * A new dialog is built on every call. goBack decides whether OK finishes the activity.
     */
    public void showResult(String title, String message, Boolean goBack){

        AlertDialog.Builder alertaNormal = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

        AlertDialog alert = alertaNormal.create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();

            // With waitingResult true and goBack false, the result is set but the activity stays
            // open. The caller receives it only when the activity later finishes.
            if (waitingResult){
                Intent resultado = new Intent();
                setResult(1, resultado);
            }
            if (goBack)
                finish();

        });


        alert.show();



    }

    /**
     * The field is cleared after dismissal, so a second callback (a register sent twice) finds
     * nothing to close.
     */
    public void dismissProgress(){

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
