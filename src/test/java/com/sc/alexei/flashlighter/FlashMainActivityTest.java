/*
 * Drives the manifest's launcher activity under Robolectric and checks, after each user-style
 * click, the camera the activity holds, the selector view's background colour and the window
 * brightness. Each test starts from a fresh activity built by start() and reads the activity's
 * camera field directly, so a null camera means the torch was released. Blinking modes are driven
 * by sleeping real time and then idling the main looper, where their ticks land. The close test
 * swaps in a SecurityManager and restores it afterwards.
 */
package com.sc.alexei.flashlighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alexei.cs.flashlighterfree.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamera;

import java.security.Permission;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FlashMainActivityTest {
    /**
     * Idle background the tests expect: opaque with every channel 1, so it is 0xFF010101 and an
     * equality check tells it apart from Color.BLACK (0xFF000000).
     */
    private static final int NEAR_BLACK = Color.argb(255, 1, 1, 1);
    private Activity launched;

    /** Starts the manifest's launcher activity, as Android does when the app is opened. */
    @Before
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher, which
        // makes the next line throw and fails every test.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so views report isShown() as
        // on a real screen.
        launched = Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void startShowsTheIdleScreenWithTheBanner() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launched.getRequestedOrientation());
        assertFalse(((AppCompatActivity) launched).getSupportActionBar().isShowing());
        assertTrue(view(R.id.adView) instanceof AdView && view(R.id.adView).isShown());
        for (int id : new int[] {R.id.lightoff, R.id.linternaoff, R.id.screenphoneoff, R.id.sosoff, R.id.close, R.id.compartir}) {
            assertTrue(view(id).isShown());
        }
        // The lit counterparts and both screen-SOS controls stay hidden until their mode is
        // entered.
        for (int id : new int[] {R.id.lighton, R.id.ononphone, R.id.linternaon, R.id.screenphoneon, R.id.soson, R.id.sosoffscreen, R.id.sosonscreen}) {
            assertFalse(view(id).isShown());
        }
        // Screen light and all-on wait for a light mode.
        assertFalse(view(R.id.screenphoneoff).isEnabled());
        assertFalse(view(R.id.linternaoff).isEnabled());
        assertEquals(NEAR_BLACK, background());
    }

    @Test
    public void torchTurnsOnAndOff() {
        click(R.id.lightoff);
        // Kept before switching off, because camera() returns null once the activity releases it,
        // while the shadow still reports its state.
        Camera camera = camera();
        assertTrue(torchOn());
        assertTrue(shadowOf(camera).isPreviewing());
        click(R.id.lighton);
        assertNull(camera());
        assertTrue(shadowOf(camera).isReleased());
        // Flash mode must be set back to off on the same Camera object before it is released.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    /** Camera.open() as it fails while another app holds the camera. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void torchStaysIdleWhileAnotherAppHoldsTheCamera() {
        // With open() throwing, the activity must swallow the failure, hold no camera and keep the
        // idle controls.
        click(R.id.lightoff);
        assertNull(camera());
        assertTrue(view(R.id.lightoff).isShown());
        assertFalse(view(R.id.lighton).isShown());
    }

    @Test
    public void screenLightTurnsTheScreenWhiteAndBack() {
        // Recorded so the test can check that leaving screen light restores exactly this value,
        // not a fixed one.
        float start = brightness();
        click(R.id.lightoff);
        Camera camera = camera();
        // Screen light is only enabled once a light mode is on; entering it must release the torch
        // camera.
        click(R.id.screenphoneoff);
        assertNull(camera());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(1.0f, brightness(), 0);
        assertEquals(Color.WHITE, background());
        click(R.id.ononphone);
        assertEquals(NEAR_BLACK, background());
        assertEquals(start, brightness(), 0);
    }

    @Test
    public void sosTorchBlinksUntilStoppedWithTheTorchOn() throws Exception {
        click(R.id.sosoff);
        idleUntil(this::torchOn);
        // Seeing the torch lit and then the camera released proves at least one on and one off
        // tick ran.
        idleUntil(() -> camera() == null);
        // Stopping during an off phase must light the torch.
        click(R.id.soson);
        assertTrue(torchOn());
        // Gives any still-scheduled tick time to come due; the torch still being lit after idling
        // shows the timer stopped.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torchOn());
    }

    @Test
    public void sosTorchStoppedWhileLitStaysLit() throws Exception {
        click(R.id.sosoff);
        idleUntil(this::torchOn);
        click(R.id.soson);
        assertTrue(torchOn());
    }

    @Test
    public void sosScreenBlinksUntilStoppedWhite() throws Exception {
        click(R.id.lightoff);
        click(R.id.screenphoneoff);
        click(R.id.sosoffscreen);
        // Dark, white, dark: three changes in a row prove the screen is blinking rather than set
        // once.
        idleUntil(() -> background() == NEAR_BLACK);
        idleUntil(() -> background() == Color.WHITE);
        idleUntil(() -> background() == NEAR_BLACK);
        click(R.id.sosonscreen);
        // As with the torch, lets any stray tick come due before checking the screen ended white
        // at full brightness.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, background());
        assertEquals(1.0f, brightness(), 0);
    }

    @Test
    public void allOnLightsTheTorchOverTheDarkScreen() {
        float start = brightness();
        click(R.id.lightoff);
        click(R.id.screenphoneoff);
        // All-on is clicked from screen light; the torch must light while the screen returns to
        // the dark colour and starting brightness.
        click(R.id.linternaoff);
        Camera camera = camera();
        assertTrue(torchOn());
        assertEquals(NEAR_BLACK, background());
        assertEquals(start, brightness(), 0);
        click(R.id.lighton);
        assertNull(camera());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void shareOffersTheStoreLinkAsPlainText() {
        click(R.id.compartir);
        Intent chooser = shadowOf(launched).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the prefix is fixed; the package id that follows is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void closeExitsTheProcess() {
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so restoring the old manager in finally is not
        // blocked; only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops the JVM from exiting and carries the status back through
                // performClick to the catch below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(R.id.close);
            fail("close did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void leavingTurnsTheTorchOffAndReleasesIt() {
        click(R.id.lightoff);
        Camera camera = camera();
        // After finish() the activity must have turned the flash off and released the camera.
        launched.finish();
        assertNull(camera());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void leavingDuringSosTorchDropsTheQueuedTick() throws Exception {
        click(R.id.sosoff);
        idleUntil(this::torchOn);
        // The next tick is now queued; after finish() released the camera it would open it again.
        Thread.sleep(400);
        launched.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(camera());
    }

    @Test
    public void optionsMenuHandlesSettings() {
        // RoboMenu lets the activity inflate its menu without a real window; both calls must
        // report the event as handled.
        RoboMenu menu = new RoboMenu(launched);
        assertTrue(launched.onCreateOptionsMenu(menu));
        assertTrue(launched.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    private View view(int id) {
        return launched.findViewById(id);
    }

    /** Clicks as a user can: only a control that is shown and enabled. */
    private void click(int id) {
        // Fails the test instead of clicking a control the user could not reach.
        assertTrue(view(id).isShown() && view(id).isEnabled());
        view(id).performClick();
    }

    private Camera camera() {
        // Needs the launcher to be FlashMainActivity and reads its camera field directly.
        return ((FlashMainActivity) launched).camera;
    }

    private boolean torchOn() {
        // A null camera counts as off, so this never throws after release.
        return camera() != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera().getParameters().getFlashMode());
    }

    private int background() {
        // Assumes the selector's background is a ColorDrawable; any other drawable fails with a
        // ClassCastException.
        return ((ColorDrawable) view(R.id.selector).getBackground()).getColor();
    }

    private float brightness() {
        // Per-window brightness override that screen light sets to 1.0.
        return launched.getWindow().getAttributes().screenBrightness;
    }

    /** Runs the main looper, where the timers post their ticks, until the condition holds. */
    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Five-second wall-clock limit; each pass sleeps 10 ms so timer ticks can come due, then
        // idles the looper to run them.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("no tick changed the state in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
