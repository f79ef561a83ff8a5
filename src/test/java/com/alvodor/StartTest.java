/*
 * Robolectric tests of the start-up path: the splash screen, and the main screen's styled title
 * and its start button, both with and without a permission rationale. Each test builds its
 * activity directly and advances the main looper by hand, so timers and dialog callbacks run only
 * when the test idles it.
 */
package com.alvodor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.view.View;

import com.alvodor.activity.MainActivity;
import com.alvodor.activity.SelectVideoActivity;
import com.alvodor.activity.SplashActivity;
import com.alvodor.utils.CustomTypefaceSpan;
import com.alvodor.utils.PermissionHelper;
import com.energiastudio.share2umusicalbitparticlevideostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashFadesInItsImagesThenOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds of simulated time run every posted fade-in and start delay; a visible
        // ivImg4 is taken as the last image shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivImg4).getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself after it has started MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainButtonAsksForStorageThenOpensCategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spanned title = (Spanned) main.getSupportActionBar().getTitle();
        // Exactly one CustomTypefaceSpan must cover the title, the one added by setTitleFont.
        assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);

        main.findViewById(R.id.btnStart).performClick();
        // With nothing granted yet, the first click requests PermissionHelper.permissions in that
        // same order.
        assertArrayEquals(PermissionHelper.permissions,
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. The categories screen has not started, so the queue is empty
        // after this.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only READ_EXTERNAL_STORAGE is granted, and the second click is still expected to open
        // the categories.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.btnStart).performClick();
        assertEquals(SelectVideoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rationaleIsShownBeforeAskingWhenAndroidSaysToExplain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Makes shouldShowRequestPermissionRationale true for the read permission, which sends the
        // click to the rationale dialog first.
        shadowOf(main.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);

        main.findViewById(R.id.btnStart).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.external_storage_and_camera_permission_are_necessary),
                shadowOf(dialog).getMessage().toString());
        // Nothing has been requested while the dialog is showing.
        assertNull(shadowOf(main).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button before the request is checked.
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(PermissionHelper.permissions,
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
