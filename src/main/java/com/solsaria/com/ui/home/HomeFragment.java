/*
 * Runs the speed-test screen. onCreateView wires the gauge, value text, graph and buttons, starts
 * a ServerFetcher and the graph timer, and each start click launches a SpeedTestRunner on a new
 * thread. The runner reads and writes this class's package-visible fields: serverFetcher,
 * testRunning, blockedServers, the views and the static angles. Those fields are therefore shared
 * between the UI thread and the worker thread. onResume, on API 23+, prunes stored results older
 * than 30 days on a background thread, then colours and wires the history button according to
 * whether any stored result remains.
 */
package com.solsaria.com.ui.home;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import co.blankkeys.animatedlinegraphview.AnimatedLineGraphView;

import com.solsaria.com.HistoryTestActivity;
import com.solsaria.com.R;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.ServerFetcher;
import com.solsaria.com.data.model.item_test;
import com.solsaria.com.speedview.SpeedView;
import com.solsaria.com.utils.AppUtils;
import com.solsaria.com.database.CupboardDbHelper;

import nl.qbusict.cupboard.CupboardFactory;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment {

    SpeedView speedView;
    TextView valueText;
    CircularProgressButton startButton;
    ImageButton historyButton;
    HashSet<String> blockedServers;
    ServerFetcher serverFetcher = null;
    AnimatedLineGraphView graphView;
    /**
     * Static, so both angles are shared by every instance; the runner writes them from
     * speedToAngle while a download or upload is in progress.
     */
    static int previousAngle;
    static int currentAngle;
    /**
     * Set true by the click handler and false by the runner or onDestroy. The graph task reads it
     * on the UI thread to decide whether to draw or to cancel itself.
     */
    Boolean testRunning = false;
    Timer graphTimer;
    TimerTask graphTask;
    long graphDelay = 0;
    /**
     * With graphDelay 0 the first tick fires at once, and later ticks follow every 10000 ms.
     */
    long graphPeriod = 10 * 1000;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // INFLAR LA VISTA
        View homeView = inflater.inflate(R.layout.fragment_speedtest, container, false);

        // TITULO
        getActivity().setTitle(getResources().getString(R.string.test_title));

        // BOTON
        startButton = homeView.findViewById(R.id.bt_play);

        // HISTORY BUTTON
        historyButton = homeView.findViewById(R.id.bt_history);

        // VELOCIMETRO
        speedView = homeView.findViewById(R.id.circular_progress);
        speedView.setTargetValue(0);

        // VALUE TEXT
        valueText = homeView.findViewById(R.id.value);
        valueText.setText("0 Mbps");

        // GRAPH
        graphView = homeView.findViewById(R.id.graph);

        // The pattern gives at most two decimals and drops trailing zeros, so 5.0 formats as "5"
        // and 7.126 as "7.13". The runner uses it for all the result texts.
        final DecimalFormat dec = new DecimalFormat("#.##");
        // Starts empty; the runner skips any server whose info entry at index 5 is in this set.
        blockedServers = new HashSet<>();

        serverFetcher = new ServerFetcher();
        // Fetching starts when the view is created, so the server list may already be ready by the
        // time the user taps start. The runner waits up to 60 s for isFinished.
        serverFetcher.start();

        // testRunning is still false here, so the first tick (delay 0) takes the self-cancel
        // branch and this timer stops almost at once.
        restartGraphTimer();

        // ACCION DEL BOTON
        startButton.setOnClickListener(v -> {

            // SI NO HAY INTERNET
            if(!NetworkUtils.isConnected(getContext())) {
                Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                return;
            }

            // DESHABILITAR
            startButton.setEnabled(false);
            testRunning = true;
            startButton.startAnimation();
            // Restarting the timer gives an immediate tick, so the graph starts drawing as soon as
            // testRunning is true.
            restartGraphTimer();
            // The runner clears serverFetcher after its 60 s timeout, so a retry starts a fresh
            // fetch here.
            if(serverFetcher==null) {
                serverFetcher = new ServerFetcher();
                serverFetcher.start();
            }

            // CORRER EL TEST
            new Thread(new SpeedTestRunner(this, homeView, dec)).start();

        });

        return homeView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // LLAMAR A LA SUPERCLASE
        super.onResume();

        // SOLO API 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // MOSTRAR EL BOTON
            historyButton.setVisibility(View.VISIBLE);

            // THREAD
            new Thread(() -> {

                // DELETE OLDER THAN 30 DAYS
                deleteOlderThan(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));

                // GET LATEST TEST
                item_test latestTest = getLatestTest();

                // SI HAY UN TEST
                if (latestTest != null) {

                    // SI HAY CONTEXTO
                    if (getActivity() != null && isAdded()) {
                        // A blue background means at least one result survived the pruning; the
                        // else branch uses red when none did.
                        getActivity().runOnUiThread(() -> historyButton.setBackground(getActivity().getDrawable(R.drawable.button_blue_pressed)));
                    }

                } else {
                    if (getActivity() != null && isAdded()) {
                        getActivity().runOnUiThread(() -> historyButton.setBackground(getActivity().getDrawable(R.drawable.button_red_pressed)));
                    }
                }

                // RUN ON THREAD SI HAY CONTEXTO
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (isAdded()) {
                            // Each tap queries the database again, because results can be saved or
                            // pruned after this listener is attached.
                            historyButton.setOnClickListener(view -> {
                                // SI HAY TEST
                                if (getLatestTest() != null) {
                                    Intent intent = new Intent(getContext(), HistoryTestActivity.class);
                                    getActivity().startActivity(intent);
                                }
                                // SI NO
                                else {
                                    // TOAST
                                    Toast.makeText(getActivity(), getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }

            }).start();
        }
    }


    private void restartGraphTimer() {
        // Both the old task and the old timer are cancelled before new ones are made, so this
        // method leaves at most one live timer.
        if(graphTimer != null || graphTask != null) {
            if(graphTask != null) {
                graphTask.cancel();
                graphTask = null;
            }
            if(graphTimer != null) {
                graphTimer.cancel();
                graphTimer.purge();
                graphTimer = null;
            }
        }

        graphTimer = new Timer();

        graphTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick is handed to the UI thread, where the graph is drawn and where
                // restartGraphTimer sets the fields, so a late tick never clears a newer timer. Once
                // testRunning is false the task cancels its own timer, so the graph stops without
                // an outside cancel.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if(testRunning) {
                        graphView.setData(createRandomSamples());
                        Log.d("Graph", "Iniciando");
                    }
                    else if(graphTask == this) {
                        graphTask.cancel();
                        graphTask = null;
                        graphTimer.cancel();
                        graphTimer.purge();
                        graphTimer = null;
                    }
                });
            }
        };

        // With a fixed rate, ticks keep to the 10 s schedule even if one runs late.
        graphTimer.scheduleAtFixedRate(graphTask, graphDelay, graphPeriod);
    }


    /**
     * Opens its own database, deletes every item_test row whose timestamp is below the cutoff, and
     * returns the count. onResume passes the current time minus 30 days, which is 2,592,000,000
     * ms.
     */
    private int deleteOlderThan(Long timestamp) {
        Log.d("D", "Borrando antes de :" + AppUtils.formatTimestamp(timestamp));
        SQLiteDatabase db = new CupboardDbHelper(getActivity()).getWritableDatabase();
        int rowsDeleted = CupboardFactory.cupboard().withDatabase(db).delete(item_test.class, "timestamp < ?", timestamp.toString());
        db.close();
        return rowsDeleted;
    }


    /**
     * Fills 30 floats from nextFloat, each in the range 0 (inclusive) to 1 (exclusive). These
     * values are not measurements.
     */
    private float[] createRandomSamples() {
        float[] test = new float[30];
        Random rand = new Random();
        for(int idx=0; idx<30; ++idx) {
            test[idx] = rand.nextFloat();
        }
        return test;
    }


    /**
     * Returns one item_test row from the table. Callers only check whether it is null, to tell an
     * empty history from a non-empty one.
     */
    private item_test getLatestTest() {
        SQLiteDatabase db = new CupboardDbHelper(getActivity()).getWritableDatabase();
        item_test test = CupboardFactory.cupboard().withDatabase(db).query(item_test.class).get();
        db.close();
        return test;
    }


    @Override
    public void onDestroy()
    {
        // Clearing testRunning means any tick already posted stops drawing. Cancelling the timer
        // stops further ticks from being scheduled.
        super.onDestroy();

        testRunning = false;

        // PARAR LISTENER DE BOTON
        if(startButton != null) {
            startButton.dispose();
        }

        // LIMPIAR GRAFICO
        if(graphTimer != null) {
            graphTimer.cancel();
        }
    }


    /**
     * Maps a speed to an angle piecewise. Examples: 0.5 gives 15, 5 gives 60, 20 gives 120, 40
     * gives 165 and 80 gives 216. Above 1 the segments join at 10 (90), 30 (150) and 50 (180). At
     * 100 the angle is 240, and any speed above 100 returns 0.
     */
    public int speedToAngle(double speed)
    {
        if(speed <= 1)
            return (int) (speed * 30);
        else if(speed <=  10)
            return 30 + (int) (speed * 6);
        else if(speed <= 30)
            return 90 + (int) ((speed - 10) * 3);
        else if(speed <= 50)
            return 150 + (int) ((speed - 30) * 1.5);
        else if(speed <= 100)
            return 180 + (int) ((speed - 50) * 1.2);
        else
            return 0;
    }

}
