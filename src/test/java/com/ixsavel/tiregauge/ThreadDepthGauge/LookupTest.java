/*
 * Tests the set-up screen's vehicle lookups against a local VehicleApiServer that reads
 * vehicles.csv. Choosing year, make, model and submodel in turn fills the next spinner and then
 * the tire sizes. A typed VIN switches to the VIN panel. WebService returns the raw response body.
 * The offline, wrong-check-digit and stopped-server cases each show their own toast. Every test
 * gets its own server on a free port, points TireSetUp1's URL fields at it before any lookup runs,
 * and stops the server afterwards.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import static com.ixsavel.tiregauge.ThreadDepthGauge.HomeActivityTest.await;
import static com.ixsavel.tiregauge.ThreadDepthGauge.HomeActivityTest.shown;
import static com.ixsavel.tiregauge.ThreadDepthGauge.HomeActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavel.tiregauge.stubs.VehicleApiServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    /**
     * A VIN that the server answers with success; ScanTest reuses it as a scan result.
     */
    static final String VIN = "19UUB1F34FA000123";

    HttpServer server;
    String base;
    HomeActivity activity;
    TireSetUp1 screen;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back on the next line, so repeated or
        // parallel runs do not clash. The CSV path is relative to the tests' working directory.
        server = VehicleApiServer.start(0, Paths.get("stubs/vehicle-api/vehicles.csv"));
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = start();
        screen = (TireSetUp1) shown(activity);
        // The URLs can be changed after the screen is shown because no lookup has run yet: the
        // first request goes out only when a year is chosen or a VIN typed.
        screen.vehicleInfoUrl = base + "/data.php?year=";
        screen.vinUrl = base + "/vinapi.php?vin=";
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    <T extends View> T view(int id) {
        // The generic return type lets a caller assign the view to a Spinner, EditText or TextView
        // without a cast; a wrong type fails with ClassCastException at the assignment.
        return screen.getView().findViewById(id);
    }

    /**
     * Reads every adapter item as a string, the prompt at index 0 included, so that whole spinner
     * contents can be compared with one list.
     */
    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    void choose(int id, String item) {
        Spinner spinner = view(id);
        // The item must match exactly, since a missing one gives indexOf -1. The idle delivers the
        // posted selection event, which starts the next lookup or fills the next spinner.
        spinner.setSelection(items(spinner).indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void yearMakeModelSubmodelAndSizesGiveTheStandardValues() throws Exception {
        choose(R.id.year, "2015");
        Spinner make = view(R.id.make);
        // Only the year choice goes to the server and its answer arrives from another thread, so
        // the test waits until more than the MAKE prompt is present.
        await(() -> items(make).size() > 1);
        assertEquals(Arrays.asList("MAKE", "Acura", "Toyota"), items(make));
        choose(R.id.make, "Acura");
        // Models fill without a wait, so they come from the year's data already received; the
        // submodel spinner keeps only its prompt until a model is chosen.
        assertEquals(Arrays.asList("MODEL", "MDX", "TLX"), items(view(R.id.model)));
        assertEquals(Arrays.asList("SUBMODEL"), items(view(R.id.submodel)));
        choose(R.id.model, "MDX");
        assertEquals(Arrays.asList("SUBMODEL", "Base", "Advance"), items(view(R.id.submodel)));
        choose(R.id.submodel, "Base");
        // Each speed rating of a size is expected as its own entry, so 245/55R19 appears twice,
        // once as V and once as W.
        List<String> sizes = Arrays.asList("FRONT TIRE SIZE", "245/60R18H", "245/55R19V", "245/55R19W");
        assertEquals(sizes, items(view(R.id.fronttiresize)));
        assertEquals("REAR TIRE SIZE", items(view(R.id.reartiresize)).get(0));
        // a later speed rating of one size gives its own pressures
        choose(R.id.fronttiresize, "245/55R19W");
        choose(R.id.reartiresize, "245/55R19W");
        // The pressure fields are trimmed before comparing, so the screen may write them with
        // surrounding spaces.
        assertEquals("36", ((EditText) view(R.id.frontstdvalue)).getText().toString().trim());
        assertEquals("34", ((EditText) view(R.id.rearstdvalue)).getText().toString().trim());
    }

    @Test
    public void typedVinShowsTheVinPanelAndItsValues() throws Exception {
        ((EditText) view(R.id.vinnumber)).setText(VIN);
        // Typing the full VIN is expected to start the VIN lookup with no button press; once the
        // VIN panel shows, the year/make panel is gone.
        await(() -> view(R.id.vindropdown).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.dropdown).getVisibility());
        assertEquals("2015", ((TextView) view(R.id.txt_year)).getText().toString());
        assertEquals("Acura", ((TextView) view(R.id.txt_make)).getText().toString());
        assertEquals("TLX", ((TextView) view(R.id.txt_model)).getText().toString());
        assertEquals("Tech", ((TextView) view(R.id.txt_submodel)).getText().toString());
        assertEquals(Arrays.asList("FRONT TIRE SIZE", "225/55R17V", "225/55R17W"), items(view(R.id.vin_fronttiresize)));
        choose(R.id.vin_fronttiresize, "225/55R17W");
        choose(R.id.vin_reartiresize, "225/55R17W");
        assertEquals("35", ((EditText) view(R.id.vinfrontstdvalue)).getText().toString().trim());
        assertEquals("34", ((EditText) view(R.id.vinrearstdvalue)).getText().toString().trim());
        view(R.id.save).performClick();
        // Save is expected to copy the VIN and the VIN panel's two standard values into Model's
        // static fields.
        assertEquals(Arrays.asList(VIN, "35", "34"), Arrays.asList(Model.VIN, Model.FSV, Model.RSV));
    }

    @Test
    public void webServiceReturnsTheServersBody() throws Exception {
        // WebService's URLs are static fields, so these values outlast this test within the same
        // JVM; offlineWrongCheckDigitAndUnreachableServer sets URL again itself.
        WebService.URL = base + "/data.php?year=";
        WebService.VINURL = base + "/vinapi.php?vin=";
        // Info returns data.php's body: an object keyed by the year, whose value maps each make to
        // its data.
        assertTrue(new JSONObject(WebService.Info("2015")).getJSONObject("2015").has("Acura"));
        assertEquals("success", new JSONObject(WebService.VIN(VIN)).getString("status"));
        // a VIN that can't go in a URL gives the error, not the last body
        String message = WebService.VIN("19UUB1F34 A000123");
        // The space is not allowed in a URL, so the message checked comes from the rejected
        // address, not from the server.
        assertTrue(message, message.contains("Illegal character"));
    }

    @Test
    public void offlineWrongCheckDigitAndUnreachableServer() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // With no active network, choosing a year is expected only to toast and to leave make with
        // its prompt; the saved NetworkInfo is put back before the VIN part.
        shadowOf(manager).setActiveNetworkInfo(null);
        choose(R.id.year, "2015");
        assertEquals("Check your Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("MAKE"), items(view(R.id.make)));
        shadowOf(manager).setActiveNetworkInfo(connected);

        ((EditText) view(R.id.vinnumber)).setText("19UUB1F30FA000123");
        // This VIN differs from VIN only in its ninth character, so the server rejects it with the
        // check-digit message, which the screen shows as a toast while keeping the year/make
        // panel.
        await(() -> "Invalid VIN: check digit 0 should be 4".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, view(R.id.dropdown).getVisibility());
        assertEquals(View.GONE, view(R.id.vindropdown).getVisibility());

        // With the server stopped, connections to its port are refused: the year lookup is
        // expected to toast R.string.request_failed, and the VIN lookup a fixed connection
        // message.
        server.stop(0);
        choose(R.id.year, "2016");
        String failed = activity.getString(R.string.request_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(R.id.vinnumber)).setText(VIN);
        await(() -> "Unable to connect. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        WebService.URL = base + "/data.php?year=";
        // On a failed connection, Info is expected to return the exception text, which contains
        // "refused", in place of a body.
        String message = WebService.Info("2015");
        assertNotNull(message);
        assertTrue(message, message.contains("refused"));
    }
}
