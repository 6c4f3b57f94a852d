// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK). Its view is a
// plain coloured box with the text "Map"; getMapAsync answers on the main looper once the view
// exists, always with the same GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Draws a labelled box at least 120 dp tall, not a map.
        TextView box = new TextView(inflater.getContext());
        box.setText("Map");
        box.setTextColor(Color.DKGRAY);
        box.setTextSize(18);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(0xB3, 0xD9, 0xB0));
        box.setMinHeight((int) (120 * inflater.getContext().getResources().getDisplayMetrics().density));
        return box;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
    }

    /**
     * Runs from any thread here; the Maps SDK throws when getMapAsync is not called on the main
     * thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            deliver(callback);
        } else {
            pending.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
