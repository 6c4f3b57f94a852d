/*
 * Shows a dialog fragment with an e-mail field for requesting a password reset. The host assigns
 * the presenter and listener fields before showing it. On OK the typed text is passed to the
 * presenter's sendPasswordReset, the listener is told, and the dialog closes. Cancel only closes
 * it.
 */
package com.solsaria.com.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.solsaria.com.R;
import com.solsaria.com.wilink.UserAuthManager;

public class ResetPassAlert extends DialogFragment {
    Button okButton;
    Button cancelButton;
    EditText emailField;
    ResetPassListener listener;

    UserAuthManager presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reset_pass, container, true);

        okButton = root.findViewById(R.id.bt_ok);
        cancelButton = root.findViewById(R.id.bt_cancel);
        emailField = root.findViewById(R.id.email);

        okButton.setOnClickListener(v -> {
            // The text is sent unchecked, so an empty field is passed as an empty string.
            presenter.sendPasswordReset(emailField.getText().toString());
            // The listener runs immediately after the request is made and does not wait for its
            // result.
            listener.onResetSent();
            dismiss();

        });

        cancelButton.setOnClickListener(v -> dismiss());

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Applied in onResume, when the dialog window exists, so the dialog fills the screen width
        // and only grows as tall as its content.
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    public interface ResetPassListener {
        void onResetSent();
    }
}
