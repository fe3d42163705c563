/*
 * Robolectric tests for the launcher. Each test starts HomeActivity, drains the main looper and
 * checks the fragment shown in R.id.container: the storage request, the year spinner, the home and
 * info buttons, and NetworkInformation. The static helpers start, await and shown are imported by
 * LookupTest, RecordsTest and ScanTest too, so a change to them affects every test class.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    static HomeActivity start() {
        // setup runs create, start and resume, so onCreate's permission request and fragment
        // commit have both been issued; the idle then runs the committed transaction so that shown
        // finds the fragment.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to ten seconds. Each pass runs pending main-looper work, which is where
        // answers posted from other threads show up, then tests the condition and sleeps 20 ms to
        // let those threads progress. A condition that is already true returns after one idle; one
        // that never holds ends in an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in time");
    }

    static Fragment shown(HomeActivity activity) {
        // The fragment now in R.id.container, or null when none has been added.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startAsksForStorageAndShowsTheYears() {
        HomeActivity activity = start();
        // start has already run onCreate, so this is the request made there; the test relies on an
        // SDK level where the M branch applies.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(activity.utils.MEMORY_REQUEST_CODE, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        Spinner year = (Spinner) shown(activity).getView().findViewById(R.id.year);
        // The spinner is expected to hold the YEAR prompt plus every year from 2000 through next
        // year: if next is N, the count is N - 2000 + 2, that is one prompt and the N - 1999 years
        // from 2000 to N.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertEquals(next - 2000 + 2, year.getCount());
        assertEquals("YEAR", year.getItemAtPosition(0));
        assertEquals("2000", year.getItemAtPosition(1));
        assertEquals(Integer.toString(next), year.getItemAtPosition(year.getCount() - 1));
    }

    @Test
    public void homeButtonShowsAFreshSetUpScreen() {
        HomeActivity activity = start();
        Fragment first = shown(activity);
        first.getView().findViewById(R.id.home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof TireSetUp1);
        // assertNotSame proves that the home button commits a new TireSetUp1 instead of keeping
        // the one already shown.
        assertNotSame(first, shown(activity));
    }

    @Test
    public void infoButtonShowsTheInformationPage() {
        HomeActivity activity = start();
        shown(activity).getView().findViewById(R.id.info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment info = shown(activity);
        assertTrue(info instanceof TitledWebviewActivity);
        assertEquals("Information", ((TextView) info.getView().findViewById(R.id.header_title)).getText().toString());
        WebView web = (WebView) info.getView().findViewById(R.id.mainWebView);
        // Robolectric's WebView shadow records the URL given to loadUrl without rendering it, so
        // this checks which page was asked for.
        assertEquals(HomeActivity.INFO_URL, shadowOf(web).getLastLoadedUrl());

        // Back pops the back stack (Robolectric's shadow of onBackPressed only finishes).
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        // The set-up screen returns because informationView put its replace on the back stack.
        assertTrue(shown(activity) instanceof TireSetUp1);
    }

    @Test
    public void noActiveNetworkIsNotAvailable() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's ConnectivityManager reports a connected active network by default, so the
        // first check is true. Clearing the active network info makes getActiveNetworkInfo give
        // null, which counts as unavailable.
        assertTrue(NetworkInformation.isNetworkAvailable(context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkInformation.isNetworkAvailable(context));
    }
}
