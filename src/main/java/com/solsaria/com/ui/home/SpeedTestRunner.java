package com.solsaria.com.ui.home;

import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.solsaria.com.R;
import com.solsaria.com.ads.InterstitialAds;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.speedtest.DownloadTester;
import com.solsaria.com.speedtest.PingTester;
import com.solsaria.com.speedtest.UploadTester;
import com.solsaria.com.data.model.item_test;
import com.solsaria.com.database.CupboardDbHelper;

import nl.qbusict.cupboard.CupboardFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Runs one full ping, download and upload test off the UI thread. Every view change is posted with
 * runOnUiThread and only applied when isAdded() holds.
 */
class SpeedTestRunner implements Runnable {

    final View rootView;
    final HomeFragment fragment;
    RotateAnimation rotateAnimation;
    final DecimalFormat decimalFormat;

    // VIEWS
    TextView pingText;
    TextView statusText;
    TextView downloadText;
    TextView uploadText;

    SpeedTestRunner(HomeFragment fragment, View view, DecimalFormat decimalFormat)
    {
        // SET FRAGMENT
        this.fragment = fragment;

        // SET ROOT VIEW
        this.rootView = view;

        // SET DECIMAL FORMAT
        this.decimalFormat = decimalFormat;

        // VIEWS
        pingText = rootView.findViewById(R.id.ping);
        statusText = rootView.findViewById(R.id.textmsg);
        downloadText = rootView.findViewById(R.id.download);
        uploadText = rootView.findViewById(R.id.upload);
    }

    // GUARDAR RESULT
    private void saveResult() {
        // The row is filled from the text the views show, so fields hold formatted strings such as
        // "12.5 Mbps", and the server field gets the status line.
        SQLiteDatabase db = new CupboardDbHelper(fragment.getActivity()).getWritableDatabase();
        item_test item = new item_test();
        item.setDownload(downloadText.getText().toString());
        item.setUpload(uploadText.getText().toString());
        item.setPin(pingText.getText().toString());
        item.setServer(statusText.getText().toString());
        // Epoch milliseconds, the same unit deleteOlderThan compares against.
        item.setTimestamp(Calendar.getInstance().getTimeInMillis());
        item.setNetwork(NetworkUtils.getNetworkName(fragment.getContext()));
        CupboardFactory.cupboard().withDatabase(db).put(item);
        db.close();
    }

    // RUN
    @Override
    public void run() {
        // SHOW IN TEXTVIEW
        if(fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> {
                if(fragment.isAdded()) {
                    // OBTENIENDO SERVERS
                    statusText.setText(fragment.getResources().getString(R.string.server));
                }
            });
        }

        // INTENTOS RESTANTES (600 x 100 ms)
        int serverPortion = 600;

        // HASTA FINALIZAR
        // FETCH SERVERS WITH TIMEOUT
        while(!fragment.serverFetcher.isFinished()) {
            // One unit is spent per 100 ms sleep, so 600 units give at most about 60 s of waiting
            // for the server list.
            serverPortion -= 1;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            // On timeout the fetcher is dropped so the next tap builds a new one. Clearing
            // testRunning stops the graph timer on its next tick.
            if(serverPortion <= 0) {
                if(fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(() -> {
                        if(fragment.isAdded()) {
                            // NO GET SERVERS
                            Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                            // ENABLE THE PLAY BUTTON
                            fragment.startButton.setEnabled(true);
                            // DESVANECER ANIMACION DE BOTON
                            fragment.startButton.revertAnimation();
                            // START BUTTON
                            statusText.setText(fragment.getResources().getString(R.string.inittest));
                        }
                    });
                }
                // PARAR SERVER FETCHER
                fragment.serverFetcher = null;
                fragment.testRunning = false;
                // LIMPIAR GRAFICO
                fragment.graphView.post(() -> fragment.graphView.setData(null));
                // RETURN
                return;
            }
        }

        // GET SERVERS
        HashMap<Integer, String> servers = fragment.serverFetcher.getServers();
        // GET SERVER INFO
        HashMap<Integer, List<String>> serverInfoMap = fragment.serverFetcher.getServerInfo();
        // GET GEOLOCATION DATA
        double currentLat = fragment.serverFetcher.getLatitude();
        double currentLon = fragment.serverFetcher.getLongitude();

        // SERVER PARA EL TEST
        double closestDistance = 19349458;
        // Any server closer than this starting bound becomes the candidate. serverDistance keeps
        // the winning distance for the status line.
        double serverDistance = 0.0;

        // Stays 0 when every server is blocked or none is closer. If 0 is not a server key, the
        // info lookup below is null and the run stops.
        int closestServer = 0;

        // GET LOWEST DISTANCE
        for (int sid : servers.keySet()) {

            // ITERAR SERVERS BLOQUEADOS
            if(fragment.blockedServers.contains(serverInfoMap.get(sid).get(5))) {
                continue;
            }

            Location sourceLoc = new Location("Source");
            sourceLoc.setLatitude(currentLat);
            sourceLoc.setLongitude(currentLon);

            // Info list layout used here: index 0 latitude, 1 longitude, 2 display name, 5 the key
            // checked against blockedServers, 6 the ping host.
            List<String> destInfo = serverInfoMap.get(sid);

            Location destLoc = new Location("Dest");
            destLoc.setLatitude(Double.parseDouble(destInfo.get(0)));
            destLoc.setLongitude(Double.parseDouble(destInfo.get(1)));

            // Location.distanceTo returns metres.
            double distanceInMeters = sourceLoc.distanceTo(destLoc);
            if(closestDistance > distanceInMeters) {
                serverDistance = distanceInMeters;
                closestDistance = serverDistance;
                closestServer = sid;
            }
        }

        // GET TEST SERVER URL
        String testServerURL = servers.get(closestServer);
        // GET TEST SERVER INFO MAP
        List<String> testServerInfo = serverInfoMap.get(closestServer);

        // SI NO SE CONSIGUE INFO DE SERVER
        if(testServerInfo == null) {
            // With no server info the run ends here. The button is left disabled and the status
            // shows the problem text.
            if(fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(() -> {
                    if(fragment.isAdded()) {
                        fragment.startButton.setEnabled(false);
                    }
                });

                if(fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(() -> {
                        if(fragment.isAdded()) {
                            statusText.setText(fragment.getResources().getString(R.string.problem));
                        }
                    });
                }
            }
            // RETORNAR SI NO HAY SERVER
            return;
        }

        // MOSTRAR SERVIDOR
        if(fragment.getActivity() != null) {
            // Copied to a local so the lambda captures a final value. It is shown in km with up to
            // two decimals, for example 8500 m shows as "8.5".
            double distanceToShow = serverDistance;
            fragment.getActivity().runOnUiThread(() -> {
                if(fragment.isAdded()) {
                    // UPDATE STATUS
                    statusText.setText(String.format("Servidor en : %s ( %s km)", testServerInfo.get(2), new DecimalFormat("#.##").format(distanceToShow / 1000)));
                }
            });
        }

        // RESET TEXTVIEWS
        if(fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> {
                if(fragment.isAdded()) {
                    // TEXTVIEW PINGS : 0 ms
                    pingText.setText("0 ms");
                    // TEXTVIEW DOWNLOAD SPEED : 0 Mbps
                    downloadText.setText("0 Mbps");
                    // TEXTVIEW UPLOAD SPEED : 0 Mbps
                    uploadText.setText("0 Mbps");
                }
            });
        }

        // LATENCIAS DE PING
        List<Double> pingRates = new ArrayList<>();

        // VELOCIDADES DE DESCARGA EN MBPS
        List<Double> downloadRates = new ArrayList<>();

        // VELOCIDADES DE SUBIDA EN MBPS
        List<Double> uploadRates = new ArrayList<>();

        // VARIABLES PARA INICIAR LOS TEST
        Boolean pingTest = false;
        // A "Test" flag means that tester was started. The matching "Finished" flag is set only at
        // the end of a loop pass.
        Boolean downloadTest = false;
        Boolean uploadTest = false;

        // VARIABLES PARA CONOCER EL FIN DE LOS TEST
        Boolean pingTestFinished = false;
        Boolean downloadTestFinished = false;
        Boolean uploadTestFinished = false;

        // CREAR LOS TEST
        PingTester pingTester = new PingTester(testServerInfo.get(6).replace(":8080",""), 6);
        // The ping host is field 6 without ":8080". The download base is the upload URL with its
        // last path segment removed, for example ".../speedtest/upload.php" becomes
        // ".../speedtest/".
        DownloadTester downloadTester = new DownloadTester(testServerURL.replace(testServerURL.split("/")[testServerURL.split("/").length - 1], ""));
        // The loop runs the testers strictly in sequence. Each one starts on the pass after the
        // previous one's finished flag was set.
        UploadTester uploadTester = new UploadTester(testServerURL);

        // BUCLE PRINCIPAL
        while (true) {

            // SI PING TEST NO ESTA INICIADO
            if (!pingTest) {
                // INICIAR PING TEST
                pingTester.start();

                // CAMBIAR VARIABLE
                pingTest = true;
            }

            // SI PING TEST FINALIZO
            // SI DOWNLOAD TEST NO ESTA INICIADO
            if (pingTestFinished && !downloadTest) {
                // INICIAR DOWNLOAD TEST
                downloadTester.start();

                // CAMBIAR VARIABLE
                downloadTest = true;
            }

            // SI DOWNLOAD TEST FINALIZO
            // SI UPLOAD TEST NO ESTA INICIADO
            if (downloadTestFinished && !uploadTest) {
                // INICIAR UPLOAD TEST
                uploadTester.start();

                // CAMBIAR VARIABLE
                uploadTest = true;

            }

            // SI PING TEST FINALIZO
            if (pingTestFinished) {
                // SI ERROR
                if (pingTester.getFinalValue() == 0) {
                    // A final value of exactly 0 is treated as a failed test, and the last shown
                    // value stays.
                    System.out.println("Ping error...");
                }
                // SI NO HAY ERROR
                else {
                    // SHOW IN TEXTVIEW
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(() -> {
                            if (fragment.isAdded()) {
                                pingText.setText(decimalFormat.format(pingTester.getFinalValue()) + " ms");
                            }
                        });
                    }
                }
            }
            // SI NO
            else {
                // SEND RESULT AN ARRAY
                pingRates.add(pingTester.getInstantValue());
                // SHOW IN TEXTVIEW
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(() -> {
                        if (fragment.isAdded()) {
                            pingText.setText(decimalFormat.format(pingTester.getInstantValue()) + " ms");
                        }
                    });
                }
            }

            // SI PING TEST FINALIZO
            if (pingTestFinished) {
                // SI DOWNLOAD TEST FINALIZO
                if (downloadTestFinished) {
                    // SI ERROR
                    if (downloadTester.getFinalValue() == 0) {
                        System.out.println("Download error...");
                    }
                    // SI NO HAY ERROR
                    else {
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().runOnUiThread(() -> {
                                if (fragment.isAdded()) {
                                    // SHOW IN TEXTVIEW
                                    downloadText.setText(decimalFormat.format(downloadTester.getFinalValue()) + " Mbps");
                                }
                            });
                        }
                    }
                }
                // SI NO
                else {
                    // The instant rate is sampled once per pass, about every 100 ms during
                    // download, recorded in the list and shown on the gauge.
                    double downloadRate = downloadTester.getInstantValue();
                    // SEND RESULT AN ARRAY
                    downloadRates.add(downloadRate);
                    // GET ANGLE
                    HomeFragment.currentAngle = fragment.speedToAngle(downloadRate);
                    // SHOW IN TEXTVIEW
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(() -> {
                            if (fragment.isAdded()) {
                                // SHOW IN TEXTVIEW
                                downloadText.setText(decimalFormat.format(downloadTester.getInstantValue()) + " Mbps");
                            }
                        });
                    }

                    // GUARDAR ANGULO ANTERIOR
                    HomeFragment.previousAngle = HomeFragment.currentAngle;
                    // ANIMATE SPEED VIEW
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(() -> {
                            if (fragment.isAdded()) {
                                // ANIMATE VELOCIMETRO
                                fragment.speedView.setTargetValue((float) downloadTester.getInstantValue());
                                // POSICIONAR EL VALOR ACTUAL
                                fragment.valueText.setText(downloadTester.getInstantValue() + " Mbps");
                            }
                        });
                    }

                }
            }

            // SI DOWNLOAD TEST FINALIZO
            if (downloadTestFinished) {
                // SI UPLOAD TEST FINALIZO
                if (uploadTestFinished) {
                    // SI ERROR
                    if (uploadTester.getFinalValue() == 0) {

                        System.out.println("Upload error...");

                    }
                    // SI NO HAY ERROR
                    else {
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().runOnUiThread(() -> {
                                if (fragment.isAdded()) {
                                    // SHOW IN TEXTVIEW
                                    uploadText.setText(decimalFormat.format(uploadTester.getFinalValue()) + " Mbps");

                                }
                            });
                        }
                    }
                }
                // SI NO
                else {
                    // Upload is sampled the same way once download has finished.
                    double uploadRate = uploadTester.getInstantValue();
                    // SEND RESULT AN ARRAY
                    uploadRates.add(uploadRate);
                    // GET ANGLE
                    HomeFragment.currentAngle = fragment.speedToAngle(uploadRate);

                    // SHOW IN TEXTVIEW
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(() -> {
                            if (fragment.isAdded()) {
                                // ANIMAR VELOCIMETRO
                                rotateAnimation = new RotateAnimation(HomeFragment.previousAngle, HomeFragment.currentAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                rotateAnimation.setInterpolator(new LinearInterpolator());
                                rotateAnimation.setDuration(100);
                                // ANIMAR TEXTO SPEED
                                uploadText.setText(decimalFormat.format(uploadTester.getInstantValue()) + " Mbps");
                            }
                        });
                    }

                    // GUARDAR ANGULO ANTERIOR
                    HomeFragment.previousAngle = HomeFragment.currentAngle;
                    // ANIMATE SPEED VIEW
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(() -> {
                            if (fragment.isAdded()) {
                                // ANIMATE VELOCIMETRO
                                fragment.speedView.setTargetValue((float) uploadTester.getInstantValue());
                                // UPDATE TEXTOVIEW
                                fragment.valueText.setText(uploadTester.getInstantValue() + " Mbps");
                            }
                        });
                    }
                }
            }

            // SI LOS 3 TEST FINALIZARON
            if (pingTestFinished && downloadTestFinished && uploadTestFinished) {

                // ENABLE THE PLAY BUTTON
                if(fragment.getActivity() != null) {
                    // Completion re-enables the start button, stops its animation, may show the
                    // interstitial and resets the gauge to 0.
                    fragment.getActivity().runOnUiThread(() -> {
                        if(fragment.isAdded()) {
                            // HABILITAR BOTON
                            fragment.startButton.setEnabled(true);
                            // DESVANECER ANIMACION DE BOTON
                            fragment.startButton.revertAnimation();

                            // SI ESTA LISTO EL ANUNCIO INTERSTITIAL
                            if(InterstitialAds.getInstance().isLoaded()) {
                                InterstitialAds.getInstance().show();
                            }

                            // RESETEAR VELOCIMETRO
                            if(fragment.getActivity() != null) {
                                fragment.getActivity().runOnUiThread(() -> {
                                    // VELOCIMETRO
                                    fragment.speedView.setTargetValue(0);
                                    // POSICIONAR EL VALOR ACTUAL
                                    fragment.valueText.setText( "0 Mbps");
                                });
                            }
                        }
                    });
                }

                // COLOCAR BORDER EN BOTON DE HISTORY
                if(fragment.getActivity() != null) {
                    // GUARDAR RESULTADO EN LA BASE DE DATOS
                    // Posted after the final values, so the row holds what the views show.
                    fragment.getActivity().runOnUiThread(() -> {
                        if(fragment.getActivity() != null) {
                            saveResult();
                        }
                    });
                    // SI HAY CONTEXTO
                    if(fragment.getActivity() != null && fragment.isAdded()) {
                        // SE ACTUALIZA VISTA
                        fragment.getActivity().runOnUiThread(() -> fragment.historyButton.setBackground(fragment.getActivity().getDrawable(R.drawable.border_rounded_button_blue)));
                    }
                }

                // Clearing testRunning lets the next graph tick cancel its own timer.
                fragment.testRunning = false;
                // LIMPIAR GRAFICO
                fragment.graphView.post(() -> fragment.graphView.setData(null));

                // RETORNAR
                return;
            }

            // SI PING TESTED FINALIZO
            if (pingTester.isFinished()) {
                // Set after the display steps, so each phase change takes effect on the next pass.
                pingTestFinished = true;
            }

            // SI DOWNLOAD TESTED FINALIZO
            if (downloadTester.isFinished()) {
                downloadTestFinished = true;
            }

            // SI UPLOAD TESTED FINALIZO
            if (uploadTester.isFinished()) {
                uploadTestFinished = true;
            }

            // ESPERAR ANTES DE LA SIGUIENTE VUELTA
            if (pingTest && !pingTestFinished) {
                // Passes are 300 ms apart while ping runs and 100 ms apart after that.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

        }


    }

}
