// Stand-in for the unserved library view br.com.simplepass.loadingbutton CircularProgressButton:
// a plain button whose progress state is shown as text.
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {

    private static final String PROGRESS_TEXT = "\u2026";

    private CharSequence originalText;
    private boolean inProgress = false;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Start the progress state
    public void startAnimation() {
        if (!inProgress) {
            originalText = getText();
            inProgress = true;
            setEnabled(false);
            setText(PROGRESS_TEXT);
        }
    }

    // Leave the progress state, back to the original text
    public void revertAnimation() {
        if (inProgress) {
            inProgress = false;
            setText(originalText);
        }
    }

    public void dispose() {
        revertAnimation();
    }
}
