/*
 * Decides, from counters kept in PreferenceHelper, when to show a rating prompt, and records the
 * user's choice. showRateDialog counts one call per invocation and shows the dialog only on the
 * matching call. The three buttons and onDismiss then rewrite the same keys: rate_done stops all
 * future prompts, the reminder postpones the next one, and a plain dismissal restarts the count.
 * PreferenceHelper.init must run before these reads and writes, which is why both entry points
 * call it.
 */
package com.solsaria.com;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsaria.com.utils.PreferenceHelper;

import java.util.Objects;

public class AlertRateFragment extends DialogFragment {
  public Boolean rateDone = false;

  public static void showRateDialog(Context c, FragmentManager manager) {
    AlertRateFragment alert;

    PreferenceHelper.init(c);

    try {
      // With the defaults (count 3, threshold 5), the calls read 3, 4 and 5 and store 4, 5 and 6,
      // so the dialog first appears on the third call. Setting either key to -1 turns the prompt
      // off, and any exception while reading or writing the preferences also skips it.
      int CountToShowRate = PreferenceHelper.getInt("count_to_show_rate", 3);
      int NumberToShowRate = PreferenceHelper.getInt("number_to_show_rate", 5);
      boolean RateDone = PreferenceHelper.getBoolean("rate_done", false);

      if (RateDone) {
        return;
      }
      PreferenceHelper.putInt("count_to_show_rate", CountToShowRate + 1);
      // Only show once the launch count reaches the configured threshold
      if (CountToShowRate == -1 || NumberToShowRate == -1 || CountToShowRate != NumberToShowRate) {
        return;
      }
    } catch (Exception e) {
      return;
    }

    // Removing an existing "rate" fragment first keeps a second prompt from stacking on top of one
    // that is still showing.
    FragmentTransaction ft = manager.beginTransaction();
    Fragment prev = manager.findFragmentByTag("rate");

    if (prev != null) {
      ft.remove(prev);
    }

    ft.addToBackStack(null);

    alert = new AlertRateFragment();
    alert.show(ft, "rate");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.alert_fragment_rate, container, false);
    PreferenceHelper.init(getContext());

    Button nowButton = view.findViewById(R.id.bt_now);
    Button noButton = view.findViewById(R.id.bt_no);
    Button reminderButton = view.findViewById(R.id.bt_reminder);

    nowButton.setOnClickListener(v -> {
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

      // The preference is marked done whether or not the store actually opened, so the prompt
      // never returns after this button.
      PreferenceHelper.putBoolean("rate_done", true);
      rateDone = true;
      dismiss();
    });

    noButton.setOnClickListener(v -> {
      PreferenceHelper.putBoolean("rate_done", true);
      rateDone = true;
      dismiss();
    });

    // The threshold grows by one and the count restarts at 0. For example, threshold 5 becomes 6,
    // and the next prompt appears on the seventh call, the one that reads 6. If the preference
    // write throws, the dialog stays open.
    reminderButton.setOnClickListener(v -> {
      try {
        int NumberToShowRate = PreferenceHelper.getInt("number_to_show_rate", 5);

        PreferenceHelper.putInt("number_to_show_rate", NumberToShowRate + 1);
        PreferenceHelper.putInt("count_to_show_rate", 0);
      } catch (Exception e) {
        return;
      }
      rateDone = true;
      dismiss();
    });

    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // Dismissed without choosing an option: restart the count
    if (!rateDone) {
      PreferenceHelper.putInt("count_to_show_rate", 0);
    }
  }
}
