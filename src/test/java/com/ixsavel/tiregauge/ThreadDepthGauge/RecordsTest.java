/*
 * Tests how the set-up screen saves, fills defaults and prefills values, then the CSV export with
 * its share step, and finally CommentsDataSource and CustomAdapter on their own. The export test
 * fills the database, presses the records button and waits for the progress dialog to be replaced.
 * It then reads VehicleRecord.csv back and follows the share dialog to a chooser intent. The
 * helpers read, type into or click fields of the shown TireSetUp1 by id.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import static com.ixsavel.tiregauge.ThreadDepthGauge.HomeActivityTest.await;
import static com.ixsavel.tiregauge.ThreadDepthGauge.HomeActivityTest.shown;
import static com.ixsavel.tiregauge.ThreadDepthGauge.HomeActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * One reading in insertItem's argument order: a VIN, a date, a time, a PSI unit followed by
     * eight values, and an MM unit followed by four values.
     */
    static final String[] ROW = {"1HGCM82690A004352", "2026-12-16", "10:30", "PSI", "33", "32", "33", "31",
            "30", "29", "30", "28", "MM", "7", "6", "5", "4"};

    @After
    public void resetModel() {
        // Model's fields are static and outlast a test in the same JVM; a leftover value or VIN
        // would prefill the next screen, as pressureScanValuesPrefillTheScreen shows.
        Model.value = null;
        Model.VIN = "";
        Model.FSV = null;
        Model.RSV = null;
    }

    static void insertRow(CommentsDataSource data) {
        // Passes ROW's 17 strings as insertItem's 17 arguments, in order.
        data.insertItem(ROW[0], ROW[1], ROW[2], ROW[3], ROW[4], ROW[5], ROW[6], ROW[7], ROW[8], ROW[9], ROW[10],
                ROW[11], ROW[12], ROW[13], ROW[14], ROW[15], ROW[16]);
    }

    static String text(TireSetUp1 screen, int id) {
        return ((EditText) screen.getView().findViewById(id)).getText().toString();
    }

    static void type(TireSetUp1 screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    static void click(TireSetUp1 screen, int id) {
        screen.getView().findViewById(id).performClick();
        // The idle runs anything the click posted to the main looper before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveChecksFrontThenRearThenKeepsTheValues() {
        TireSetUp1 screen = (TireSetUp1) shown(start());
        click(screen, R.id.save);
        // With both fields empty, save is expected to stop at the front check; the rear message
        // only appears once the front field holds a value.
        assertEquals("ENTER FRONT STANDARD VALUE", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.frontstdvalue, "35 ");
        // "NULL" in the rear field is expected to count as missing, like an empty field.
        type(screen, R.id.rearstdvalue, "NULL");
        click(screen, R.id.save);
        assertEquals("ENTER REAR STANDARD VALUE", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.rearstdvalue, " 32");
        type(screen, R.id.vinnumber, "1HGCM8269");
        click(screen, R.id.save);
        assertEquals("VALUE SAVED!", ShadowToast.getTextOfLatestToast());
        // The saved values are trimmed, so "35 " and " 32" become "35" and "32"; the VIN is kept
        // even though it has fewer than 17 characters.
        assertEquals(Arrays.asList("1HGCM8269", "35", "32"), Arrays.asList(Model.VIN, Model.FSV, Model.RSV));
    }

    @Test
    public void defaultButtonWrites33() {
        TireSetUp1 screen = (TireSetUp1) shown(start());
        click(screen, R.id.getdefault);
        // The default button is expected to write 33 into all four standard-value fields, in both
        // the year/make panel and the VIN panel.
        for (int id : new int[]{R.id.frontstdvalue, R.id.rearstdvalue, R.id.vinfrontstdvalue, R.id.vinrearstdvalue}) {
            assertEquals("33", text(screen, id));
        }
    }

    @Test
    public void pressureScanValuesPrefillTheScreen() {
        // These are set before the screen is created so that its start-up reads them; "F35 R32" is
        // expected to split into front 35 and rear 32.
        Model.value = "F35 R32";
        Model.VIN = "1HGCM8269";
        TireSetUp1 screen = (TireSetUp1) shown(start());
        assertEquals("1HGCM8269", text(screen, R.id.vinnumber));
        assertEquals("35", text(screen, R.id.frontstdvalue));
        assertEquals("32", text(screen, R.id.rearstdvalue));
    }

    @Test
    public void recordsAreExportedSharedAndDeleted() throws Exception {
        HomeActivity activity = start();
        TireSetUp1 screen = (TireSetUp1) shown(activity);
        CommentsDataSource data = new CommentsDataSource(activity);
        insertRow(data);
        // A second row with empty readings must still be exported, which gives a header plus two
        // rows.
        data.insertItem("JTDKB20U093000001", "2026-12-17", "11:00", "PSI", "", "", "", "", "", "", "", "", "MM", "", "", "", "");
        click(screen, R.id.getrecords);
        // The export runs behind a ProgressDialog; once the latest dialog is no longer one, the
        // file is written and the share dialog is up.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        File file = new File(Environment.getExternalStorageDirectory(), "VehicleRecord.csv");
        List<String[]> lines = new ArrayList<>(new CSVReader(new FileReader(file)).readAll());
        assertEquals(3, lines.size());
        assertEquals("Vin_Number", lines.get(0)[1]);
        // Each line has 18 fields, one column ahead of the 17 ROW values; the header names index 1
        // Vin_Number, so subList(1, 18) must equal ROW.
        assertEquals(18, lines.get(1).length);
        assertEquals(Arrays.asList(ROW), Arrays.asList(lines.get(1)).subList(1, 18));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is expected to start a chooser around an ACTION_SEND intent whose
        // stream is a content URI, and to delete the exported rows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.ixsavel.tiregauge.ThreadDepthGauge.my.package.name.provider", stream.getAuthority());
        // After sharing, the readings table is empty.
        assertEquals(0, data.selectAll().getCount());
    }

    @Test
    public void noRecordsToExport() throws Exception {
        TireSetUp1 screen = (TireSetUp1) shown(start());
        click(screen, R.id.getrecords);
        // With no rows, the records button is expected only to toast, and the latest dialog, the
        // progress dialog, must be closed again.
        await(() -> "NO VALUE INSERTED!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void dataSourceKeepsReadingsAndDefaults() {
        CommentsDataSource data = new CommentsDataSource(RuntimeEnvironment.getApplication());
        insertRow(data);
        Cursor all = data.selectAll();
        // The readings cursor has 18 columns, one more than insertItem's arguments. getString is
        // called at once, so selectAll must return the cursor already on its first row.
        assertEquals(18, all.getColumnCount());
        assertEquals(ROW[0], all.getString(all.getColumnIndexOrThrow(CommentsDataSource.VIN)));
        // LFP is trimmed before the lookup, as the constant holds whitespace around the column
        // name.
        assertEquals(ROW[5], all.getString(all.getColumnIndexOrThrow(CommentsDataSource.LFP.trim())));
        assertEquals(ROW[16], all.getString(all.getColumnIndexOrThrow(CommentsDataSource.RRD)));

        // A null VIN is expected to be refused with -1, the value SQLite's insert gives on
        // failure.
        assertEquals(-1, data.insertDefaultValue(null, "PSI", "33", "33", "33", "33"));
        data.insertDefaultValue(ROW[0], "PSI", "35", "35", "33", "33");
        // Inserting the same VIN twice still leaves one defaults row, and selectvin counts one
        // VIN.
        data.insertDefaultValue(ROW[0], "PSI", "35", "35", "33", "33");
        Cursor defaults = data.selectDefaultValues(ROW[0]);
        assertEquals(1, defaults.getCount());
        assertEquals(Arrays.asList("35", "35", "33", "33"), Arrays.asList(defaults.getString(0), defaults.getString(1),
                defaults.getString(2), defaults.getString(3)));
        assertEquals(1, data.selectvin().getCount());

        // UpdateItem returns the number of rows changed: 0 for a VIN with no reading, 1 for ROW's
        // VIN.
        assertEquals(0, data.UpdateItem("d", "t", "UNKNOWN", "1", "2", "3", "4", "5", "6", "7", "8", "PSI", "MM"));
        assertEquals(1, data.UpdateItem("d", "t", ROW[0], "1", "2", "3", "4", "5", "6", "7", "8", "PSI", "MM"));
        all = data.selectAll();
        // insertItem's first value after the unit lands in DLFP and its second in LFP; UpdateItem
        // overwrites LFP with "1" and leaves DLFP at ROW[4].
        assertEquals("1", all.getString(all.getColumnIndexOrThrow(CommentsDataSource.LFP.trim())));
        assertEquals(ROW[4], all.getString(all.getColumnIndexOrThrow(CommentsDataSource.DLFP)));

        data.deleteComment();
        // deleteComment empties the readings but keeps the saved defaults, so selectvin still
        // finds the VIN.
        assertEquals(0, data.selectAll().getCount());
        assertEquals(1, data.selectvin().getCount());
    }

    @Test
    public void adapterLeavesTheHiddenItemOutOfTheDropDown() {
        CustomAdapter adapter = new CustomAdapter(RuntimeEnvironment.getApplication(), R.layout.custom_spinner,
                new ArrayList<>(Arrays.asList("YEAR", "2015")), 0);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The constructor's last argument, 0 here, marks the item hidden in the drop-down: the
        // YEAR prompt is GONE, while the year stays VISIBLE.
        assertEquals(View.GONE, adapter.getDropDownView(0, null, parent).getVisibility());
        assertEquals(View.VISIBLE, adapter.getDropDownView(1, null, parent).getVisibility());
    }
}
