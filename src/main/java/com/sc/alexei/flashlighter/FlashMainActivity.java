/*
 * Runs a one-screen flashlight with two light sources, the camera torch and a full-brightness
 * white screen, and each can also blink. Click listeners set up in onCreate move between idle,
 * torch, screen-light and the two blink modes by showing, hiding, enabling and disabling image
 * views. The layout each listener leaves decides which listener can run next. Torch paths share
 * one camera field, where null means the device is released. Blinks run on a java.util.Timer whose
 * ticks go through a main-thread Handler, and their stop listeners are attached when the blink
 * starts.
 */
package com.sc.alexei.flashlighter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alexei.cs.flashlighterfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class FlashMainActivity extends AppCompatActivity {
    /**
     * Images are switched in pairs, one hidden while its partner is shown. The visibility and
     * enabled flags the handlers set are what records the current mode and decides which controls
     * can still be clicked.
     */
    private ImageView linternaon, linternaoff, screenphoneoff, screenphoneon, ononphone, sosoff, soson;
    private ImageView close, compartir;
    /**
     * Holds the open camera, or null once released. Every path that opens the camera assigns it
     * here, and every path that releases it sets it back to null. Handlers test for null to choose
     * between opening and releasing.
     */
    Camera camera=null;
    Camera.Parameters parameters;
    // The timer and handler of the SOS blink that ran last, so its stop and finish() can end it.
    private Timer timer;
    private Handler handler;
    private RelativeLayout selector;
    private ImageView lightoff;
    private ImageView lighton;
    private ImageView sosonscreen;
    private ImageView sosoffscreen;
    /**
     * colorfondo is 1 after the background was made white and 2 after it was made dark, and the
     * screen blink reads it to alternate. brilloOriginal is the window brightness read in
     * onCreate, and it is written back when screen light ends.
     */
    private float brilloOriginal, modomorse, colorfondo, flashing;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();

        //banner
        AdView mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // These are the same values that the idle handlers write back.
        modomorse=1;
        colorfondo=2;
        flashing=1;
        lighton = (ImageView) findViewById(R.id.lighton);
        lightoff = (ImageView) findViewById(R.id.lightoff);
        linternaon = (ImageView) findViewById(R.id.linternaon);
        screenphoneon = (ImageView) findViewById(R.id.screenphoneon);
        linternaoff = (ImageView) findViewById(R.id.linternaoff);
        screenphoneoff = (ImageView) findViewById(R.id.screenphoneoff);
        ononphone = (ImageView) findViewById(R.id.ononphone);
        soson = (ImageView) findViewById(R.id.soson);
        sosoff = (ImageView) findViewById(R.id.sosoff);
        close = (ImageView) findViewById(R.id.close);
        compartir = (ImageView) findViewById(R.id.compartir);
        sosonscreen = (ImageView) findViewById(R.id.sosonscreen);
        sosoffscreen = (ImageView) findViewById(R.id.sosoffscreen);
        // This is read before any handler raises brightness, so writing it back later undoes the
        // full-brightness override.
        brilloOriginal = getWindow().getAttributes().screenBrightness;
        // Screen light and the return-to-torch control start disabled. lightoff enables screen
        // light once the torch is lit, and screenphoneoff enables linternaoff.
        screenphoneoff.setEnabled(false);
        linternaoff.setEnabled(false);

//CLASE PARA COMPARTIR EL LINK DE LA APP.
        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a plain-text link through the system chooser, so the user picks the app
                // that shares it.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.flashlighterfree");
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, "Share link. Thanks \u263a"));
            }
        });
//CLASE PULSAR PARA ENCENDER EL FLASH
        lightoff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Torch on: lighton becomes the visible off control, and screen light and flash
                // SOS are enabled. lighton disables them again.
                modomorse=1;
                colorfondo=2;
                View button_variou = findViewById(R.id.lightoff);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.lighton);
                button_variou.setVisibility(View.VISIBLE);
                button_variou = findViewById(R.id.sosoffscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosonscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.linternaoff);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.linternaon);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.screenphoneoff);
                button_variou.setEnabled(true);
                button_variou = findViewById(R.id.sosoff);
                button_variou.setEnabled(true);
                // Camera.open() throws if the camera is already in use, by another app too; then
                // the lighton handler puts the idle state back. startPreview follows because many
                // devices only light the torch while a preview is running.
                try {
                    camera = Camera.open();
                } catch (Exception e) {
                    lighton.performClick();
                    return;
                }
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                camera.startPreview();
                // Keeps the camera's parameters in the field. linternaoff's off branch reuses them
                // instead of reading them again.
                parameters = camera.getParameters();
                camera.setParameters(parameters);
            }
        });

        lighton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the idle layout: lightoff is the visible control, and screen light,
                // flash SOS and linternaoff are shown but disabled. This handler is also run
                // through performClick when opening the camera fails.
                modomorse=1;
                colorfondo=2;
                View button_variou = findViewById(R.id.lightoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou = findViewById(R.id.lighton);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosoffscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosonscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.linternaoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.linternaon);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.screenphoneoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.sosoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(false);
                // camera is null when no handler could open it, and then there is nothing to
                // release. Order matters: flash off, stop preview, then release so the device is
                // free for the next Camera.open().
                if (camera == null) {
                    return;
                }
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        });
        //Zona ScreenPhone ENCENDIDO=false
        screenphoneoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //brillo al maximo
                LayoutParams lp = getWindow().getAttributes();
                // The top of the 0..1 override range; the window value only affects this
                // activity.
                lp.screenBrightness = LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                getWindow().setAttributes(lp);
                //cambios de variables
                modomorse=2;
                // colorfondo 1 records the white background set at the end of this handler. The
                // first tick of sosoffscreen reads it and turns the screen dark.
                colorfondo=1;
                //apagado de flash
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
                camera.release();
                camera = null;
                //cambios de imagen
                View button_variou = findViewById(R.id.ononphone);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(true);
                button_variou = findViewById(R.id.lighton);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.lightoff);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.linternaoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(true);
                button_variou = findViewById(R.id.linternaon);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.screenphoneon);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.screenphoneoff);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.sosoffscreen);
                button_variou.setVisibility(View.VISIBLE);
                button_variou = findViewById(R.id.sosonscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosoff);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.soson);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.selector);
                button_variou.setBackgroundColor(Color.WHITE);
            }
        });

        //Zona ScreenPhone ENCENDIDO=true

        ononphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves screen light for the idle layout: dark background, original brightness
                // and lightoff enabled. The camera is left alone because entering screen light
                // already released it.
                modomorse=1;
                colorfondo=2;
                View button_variou = findViewById(R.id.lighton);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.lightoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(true);
                button_variou = findViewById(R.id.ononphone);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.linternaoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.linternaon);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.screenphoneoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.screenphoneon);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.soson);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosoffscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosonscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.selector);
                // Alpha 255 with red, green and blue at 1 gives an opaque, almost black
                // background. It is the dark counterpart of the white used in screen light.
                button_variou.setBackgroundColor(Color.argb(255,1,1,1));
                LayoutParams lp = getWindow().getAttributes();
                // Writing back the value read in onCreate removes the full-brightness override.
                lp.screenBrightness = brilloOriginal;
                getWindow().setAttributes(lp);
            }
        });

//CLASE PULSAR PARA SOS CON FLASH
        sosoff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts flash SOS: soson replaces sosoff as the stop control. lighton and
                // screenphoneoff are disabled, so no other handler opens or releases the camera
                // while the timer toggles it.
                View button_variou = findViewById(R.id.sosoffscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosonscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosoff);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.soson);
                button_variou.setVisibility(View.VISIBLE);
                button_variou = findViewById(R.id.lighton);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.screenphoneoff);
                button_variou.setEnabled(false);

                // The Handler is created inside the click, on the main thread. Runnables posted to
                // it from the timer's own thread therefore run on the main thread, where the
                // camera and views are used.
                handler = new Handler();
                final TimerTask timertask = new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick flips the torch: with no camera it opens one and lights it,
                        // and otherwise it turns the flash off and releases it. Any exception is
                        // swallowed, so the next tick tries again from whatever camera then holds.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (camera == null){
                                        camera = Camera.open();
                                    Camera.Parameters p = camera.getParameters();
                                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    camera.setParameters(p);
                                    camera.startPreview();
                                    parameters = camera.getParameters();
                                    camera.setParameters(parameters);
                                    }
                                    else {
                                        Camera.Parameters p = camera.getParameters();
                                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                        camera.setParameters(p);
                                        camera.stopPreview();
                                        camera.release();
                                        camera = null;
                                    }
                                } catch (Exception e) {
                            }
                            }
                        });
                    }
                };
                // The first tick comes after 100 ms and the rest every 350 ms. Each tick flips the
                // torch, so it is lit at 100 ms, dark at 450 and lit at 800, which makes one 700
                // ms on/off cycle.
                timer = new Timer();
                timer.schedule(timertask, 100, 350);

                // The stop listener is attached only here, so soson does nothing until sosoff has
                // been clicked. Each start replaces it with a listener bound to that start's task,
                // while timer and handler are read from the fields when it runs.
                soson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View button_variou = findViewById(R.id.sosoffscreen);
                        button_variou.setVisibility(View.INVISIBLE);
                        button_variou = findViewById(R.id.sosonscreen);
                        button_variou.setVisibility(View.INVISIBLE);
                        button_variou = findViewById(R.id.sosoff);
                        button_variou.setVisibility(View.VISIBLE);
                        button_variou = findViewById(R.id.soson);
                        button_variou.setVisibility(View.INVISIBLE);
                        button_variou = findViewById(R.id.lighton);
                        button_variou.setEnabled(true);
                        button_variou = findViewById(R.id.screenphoneoff);
                        button_variou.setEnabled(true);
                        // Cancelling stops future ticks and the timer's thread; removing the
                        // handler's messages drops a tick already posted.
                        timertask.cancel();
                        timer.cancel();
                        handler.removeCallbacksAndMessages(null);
                        // After stopping, the torch is left lit, which matches lighton being
                        // re-enabled as the control that turns it off.
                        try {
                            if (camera == null) {
                                camera = Camera.open();

                                Camera.Parameters p = camera.getParameters();
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(p);
                                camera.startPreview();
                                parameters = camera.getParameters();
                                camera.setParameters(parameters);
                            } else {
                                camera = Camera.open();
                                Camera.Parameters p = camera.getParameters();
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(p);
                                camera.startPreview();
                                parameters = camera.getParameters();
                                camera.setParameters(parameters);

                            }
                        }

                       catch (Exception e) {
                        }
                    }
                });
            }

        });


        //SOS MENSSAGE SCREEN
        sosoffscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the screen blink. The Handler is built on the main thread for the same
                // reason as in flash SOS, and it and the timer overwrite the same fields flash SOS
                // uses.
                handler = new Handler();
                final TimerTask timertask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick reapplies the same blink layout, which is harmless to
                                // repeat, before it flips the background. The flash and
                                // screen-light controls are disabled, so they cannot be used while
                                // the screen blinks.
                                View button_variou = findViewById(R.id.sosoffscreen);
                                button_variou.setVisibility(View.INVISIBLE);
                                button_variou = findViewById(R.id.sosonscreen);
                                button_variou.setVisibility(View.VISIBLE);
                                button_variou = findViewById(R.id.sosoff);
                                button_variou.setVisibility(View.INVISIBLE);
                                button_variou = findViewById(R.id.soson);
                                button_variou.setVisibility(View.INVISIBLE);
                                button_variou.setEnabled(true);

                                //Caracteristicas de halt
                                button_variou = findViewById(R.id.linternaoff);
                                button_variou.setEnabled(false);
                                button_variou = findViewById(R.id.screenphoneon);
                                button_variou.setEnabled(false);
                                //Imagees de halt
                                button_variou = findViewById(R.id.ononphone);
                                button_variou.setVisibility(View.VISIBLE);
                                button_variou.setEnabled(false);
                                button_variou = findViewById(R.id.lighton);
                                button_variou.setVisibility(View.INVISIBLE);
                                button_variou = findViewById(R.id.lightoff);
                                button_variou.setVisibility(View.INVISIBLE);
                                try {
                                    //alterna fondo negro y fondo blanco con brillo al maximo

                                    if (colorfondo==1){
                                        View mselector = findViewById(R.id.selector);
                                        mselector.setBackgroundColor(Color.argb(255,1,1,1));
                                        colorfondo=2;
                                    }
                                    else {
                                        LayoutParams lp = getWindow().getAttributes();
                                        lp.screenBrightness = LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                                        getWindow().setAttributes(lp);
                                        View mselector = findViewById(R.id.selector);
                                        mselector.setBackgroundColor(Color.WHITE);
                                        colorfondo=1;
                                    }
                                }
                                catch (Exception e) {
                                }
                            }
                        });
                    }
                };
                timer = new Timer();
                // There is no initial delay and then a tick every 250 ms, so one dark-and-white
                // cycle lasts 500 ms.
                timer.schedule(timertask, 0, 250);
                // As with soson, this stop listener exists only after a start and is bound to that
                // start's task.
                sosonscreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling and clearing the handler first means no queued tick repaints
                        // the background after the reset below.
                        timertask.cancel();
                        timer.cancel();
                        handler.removeCallbacksAndMessages(null);
                        View button_variou = findViewById(R.id.sosoffscreen);
                        button_variou.setVisibility(View.VISIBLE);
                        button_variou = findViewById(R.id.sosonscreen);
                        button_variou.setVisibility(View.INVISIBLE);
                        button_variou = findViewById(R.id.sosoff);
                        button_variou.setVisibility(View.INVISIBLE);
                        button_variou = findViewById(R.id.soson);
                        button_variou.setVisibility(View.INVISIBLE);
                        //Caracteristicas de halt
                        button_variou = findViewById(R.id.linternaoff);
                        button_variou.setVisibility(View.VISIBLE);
                        button_variou.setEnabled(true);
                        button_variou = findViewById(R.id.linternaon);
                        button_variou.setVisibility(View.INVISIBLE);
                        button_variou = findViewById(R.id.screenphoneon);
                        button_variou.setVisibility(View.VISIBLE);
                        button_variou.setEnabled(false);
                        //Imagees de halt
                        button_variou = findViewById(R.id.ononphone);
                        button_variou.setVisibility(View.VISIBLE);
                        button_variou.setEnabled(true);
                        button_variou = findViewById(R.id.lighton);
                        button_variou.setVisibility(View.INVISIBLE);
                        button_variou = findViewById(R.id.lightoff);
                        button_variou.setVisibility(View.INVISIBLE);
                        // Ends in the same state screenphoneoff produces: white, full brightness,
                        // colorfondo 1, with ononphone and linternaoff enabled. A new blink
                        // therefore starts on a dark phase again.
                        LayoutParams lp = getWindow().getAttributes();
                        lp.screenBrightness = LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                        getWindow().setAttributes(lp);
                        View mselector = findViewById(R.id.selector);
                        mselector.setBackgroundColor(Color.WHITE);
                        colorfondo=1;
                    }

                });
            }

        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the process directly instead of finishing the activity, so finish() below
                // is not called on this path.
                System.exit(0);
            }
        });



//CLASE PULSAR PARA ENCENDER TODO
        linternaoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes from screen light back to the torch: dark background and original
                // brightness, with lighton shown as the off control and screenphoneoff enabled
                // again.
                modomorse=1;
                colorfondo=2;
                //modiicacion de caracteristicas de button
                View button_variou = findViewById(R.id.linternaon);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.linternaoff);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou.setEnabled(false);
                button_variou = findViewById(R.id.ononphone);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.lightoff);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.lighton);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(true);
                button_variou = findViewById(R.id.sosoffscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosonscreen);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.sosoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou = findViewById(R.id.soson);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.screenphoneon);
                button_variou.setVisibility(View.INVISIBLE);
                button_variou = findViewById(R.id.screenphoneoff);
                button_variou.setVisibility(View.VISIBLE);
                button_variou.setEnabled(true);
                //Set de selector tipo screenphone
                button_variou = findViewById(R.id.selector);
                button_variou.setBackgroundColor(Color.argb(255,1,1,1));

                LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = brilloOriginal;
                getWindow().setAttributes(lp);
                try {
                    // Uses the same null test as the SOS tick: it opens and lights the torch when
                    // nothing is held, and otherwise turns it off with the stored parameters and
                    // releases it.
                    if (camera == null){
                        camera = Camera.open();
                        parameters=camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                    }
                    else {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                        camera.release();
                        camera = null;
                    }
                } catch (Exception e) {
                    // The torch could not be switched: the lighton handler puts the idle state back.
                    lighton.performClick();
                }
            }
        });

    }

    @Override
    public void finish() {
        // Every path that opens the camera also stores its parameters (after opening in lightoff,
        // in the SOS tick, in the SOS stop and in linternaoff), so parameters is non-null whenever
        // camera is. That lets this turn the flash off and release the device before the activity
        // goes away. A running SOS blink is stopped first, so that no later tick opens it again.
        if (timer != null) {
            timer.cancel();
            // Both blink starts assign handler just before timer, so handler is non-null whenever
            // timer is.
            handler.removeCallbacksAndMessages(null);
        }
        if (camera != null) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.release();
            camera = null;
        }
        super.finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_flash_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled with no action, and other ids go to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
