/*
 * Shows an about dialog whose image buttons open external pages through ACTION_VIEW intents, and
 * whose OK button closes it. Listeners are attached as soon as the layout is inflated, and every
 * view lookup assumes the ids exist in R.layout.about.
 */
package com.solsaria.com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class AlertAboutFragment extends DialogFragment {
  ImageButton faceButton;
  ImageButton googlePlayButton;
  ImageButton googleRateButton;
  Button okButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.about, container, false);

    faceButton = root.findViewById(R.id.face);
    googlePlayButton = root.findViewById(R.id.googlePlay);
    googleRateButton = root.findViewById(R.id.googleRate);
    okButton = root.findViewById(R.id.bt_ok);

    // OK only dismisses the dialog; no state is kept, so closing it has no other effect.
    okButton.setOnClickListener(v -> dismiss());
    faceButton.setOnClickListener(v -> {
      String url = "https://www.facebook.com/ExampleDeveloperPage/";
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));

      startActivity(i);
    });
    googlePlayButton.setOnClickListener(v -> {
      String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));

      startActivity(i);
    });
    // Tries the store app's market scheme for this app's own package first, and falls back to the
    // web store page only when no activity can handle that scheme. requireNonNull throws if the
    // fragment is already detached when the button is tapped.
    googleRateButton.setOnClickListener(v -> {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id="
                        + Objects.requireNonNull(getContext()).getPackageName()));
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + Objects.requireNonNull(getContext()).getPackageName())));
        }
    });

    return root;
  }
}
