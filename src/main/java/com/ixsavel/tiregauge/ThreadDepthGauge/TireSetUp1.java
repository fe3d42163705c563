/*
 * Lets the user set front and rear standard tire pressures for a vehicle in one of two ways. The
 * first is to step through year, make, model, submodel and tire-size spinners filled from a year
 * lookup. The second is to enter or scan a 17-character VIN, which a second lookup turns into one
 * vehicle with its tire sizes. Both paths build a map from a size-plus-speed-rating key to a front
 * and rear inflation pair, and the tire-size listeners copy that pair into the value fields. The
 * manual spinners depend on call order: the year response sets jmake, and each later selection
 * descends one level of that JSON into jmodel, jsubmodel and jtiresize. Save copies the visible
 * values and the VIN into Model's static fields, and a separate task exports stored records to a
 * CSV file it offers to share.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TireSetUp1 extends Fragment {
    /**
     * Tire sizes of the chosen submodel, keyed by size followed directly by speed rating, each
     * mapped to a two-element list of front then rear inflation; a new map replaces it on every
     * submodel selection.
     */
    Map<String, List<String>> map;
    /**
     * The same kind of map for the VIN path, made anew on every VIN lookup response, including one
     * whose status is not success.
     */
    Map<String, List<String>> vinmap;
    private int REQUEST_CODE = 456;
    Spinner year;
    Spinner make;
    Spinner model;
    Spinner submodel;
    Spinner fronttiresize;
    Spinner reartiresize;
    LinearLayout dropdown;
    LinearLayout vindropdown;
    LinearLayout rl;
    EditText frontstdvalue;
    EditText rearstdvalue;
    EditText vinnumber;
    EditText vinfrontstdvalue;
    EditText vinrearstdvalue;
    Button scanbarcode;
    Button home;
    Button save;
    Button getrecords;
    Button getdefault;
    Button info;
    FrameLayout progressframe;
    ProgressBar progress;
    TextView txtyear;
    TextView txtmake;
    TextView txtmodel;
    TextView txtsubmodel;
    TextView spinnertext;
    /**
     * Written by the export task's background step: true when the record cursor had no rows, which
     * makes the post step show a toast instead of the share dialog.
     */
    boolean nullvalue = false;
    Spinner vin_fronttiresize;
    Spinner vin_reartiresize;
    /**
     * Whole year lookup response. jmake is its object for the selected year, and jmodel, jsubmodel
     * and jtiresize are each the child object picked by the next spinner down, so a level can only
     * be read after the level above it has been chosen.
     */
    JSONObject json;
    JSONObject jmake;
    JSONObject jmodel;
    JSONObject jsubmodel;
    JSONObject jtiresize;
    /**
     * Passed as-is, 0, to every CustomAdapter built on this screen; the spinner lists are filled
     * with their placeholder label at index 0 first.
     */
    int hidingItemIndex = 0;
    public static String FV;
    public static String RV;
    public static String VIN;
    /**
     * Each list below backs one spinner. The listeners treat position 0 as the placeholder and act
     * only on positions above 0.
     */
    ArrayList<String> yearlist = new ArrayList<>();
    ArrayList<String> makelist = new ArrayList<>();
    ArrayList<String> modellist = new ArrayList<>();
    ArrayList<String> submodellist = new ArrayList<>();
    ArrayList<String> fronttiresizelist = new ArrayList<>();
    ArrayList<String> reartiresizelist = new ArrayList<>();
    ArrayList<String> vin_fronttiresizelist = new ArrayList<>();
    ArrayList<String> vin_reartiresizelist = new ArrayList<>();
    /**
     * The selected year is appended directly to this query string.
     */
    public String vehicleInfoUrl = "https://api.tiregauge.example/data.php?year=";
    /**
     * The VIN is appended directly to this query string.
     */
    public String vinUrl = "https://api.tiregauge.example/vinapi.php?vin=";
    String response;
    String selectedyear;
    String empty;
    String VinNumber;
    String DFV;
    String DRV;
    String mDeviceAddress;
    public Vibrator vib;
    ProgressDialog dialog;
    /**
     * Static, so one data source is shared by every instance of this fragment; each onCreateView
     * replaces it with one bound to the current activity, and the export task reads it.
     */
    static CommentsDataSource comments;
    /**
     * Kept as a field because the background step creates it and the share button in onPostExecute
     * hands the same file to FileProvider.
     */
    File file;
    /**
     * One request queue serves every lookup of this screen, and stops when the screen is destroyed.
     */
    RequestQueue queue;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, fills the year spinner, wires the spinner cascade, the VIN watcher and
        // the buttons, then prefills values left by a pressure scan.
        View rootView = inflater.inflate(R.layout.tiresetup, container, false);
        mDeviceAddress = Model.mAddress;
        rl = (LinearLayout) rootView.findViewById(R.id.rl);
        vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        comments = new CommentsDataSource(getActivity());
        vinnumber = (EditText) rootView.findViewById(R.id.vinnumber);
        frontstdvalue = (EditText) rootView.findViewById(R.id.frontstdvalue);
        rearstdvalue = (EditText) rootView.findViewById(R.id.rearstdvalue);
        vinfrontstdvalue = (EditText) rootView.findViewById(R.id.vinfrontstdvalue);
        vinrearstdvalue = (EditText) rootView.findViewById(R.id.vinrearstdvalue);
        spinnertext = (TextView) rootView.findViewById(R.id.spinnertext);
        progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
        year = (Spinner) rootView.findViewById(R.id.year);
        make = (Spinner) rootView.findViewById(R.id.make);
        model = (Spinner) rootView.findViewById(R.id.model);
        submodel = (Spinner) rootView.findViewById(R.id.submodel);
        fronttiresize = (Spinner) rootView.findViewById(R.id.fronttiresize);
        reartiresize = (Spinner) rootView.findViewById(R.id.reartiresize);
        progressframe = (FrameLayout) rootView.findViewById(R.id.frame_container);
        txtyear = (TextView) rootView.findViewById(R.id.txt_year);
        txtmake = (TextView) rootView.findViewById(R.id.txt_make);
        txtmodel = (TextView) rootView.findViewById(R.id.txt_model);
        txtsubmodel = (TextView) rootView.findViewById(R.id.txt_submodel);
        vin_fronttiresize = (Spinner) rootView.findViewById(R.id.vin_fronttiresize);
        vin_reartiresize = (Spinner) rootView.findViewById(R.id.vin_reartiresize);
        dropdown = (LinearLayout) rootView.findViewById(R.id.dropdown);
        vindropdown = (LinearLayout) rootView.findViewById(R.id.vindropdown);
        // The manual panel starts visible and the VIN panel hidden; a successful VIN lookup swaps
        // them, and choosing a real year while online swaps them back. Save reads whichever panel
        // is visible.
        dropdown.setVisibility(View.VISIBLE);
        vindropdown.setVisibility(View.GONE);

        // Get current year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Placeholder first, then every year from 2000 through next year, so with current year Y
        // the list holds Y − 1997 entries and position 1 is "2000".
        yearlist.add("YEAR");
        for (int i = 2000; i <= currentYear + 1; i++) {
            yearlist.add(Integer.toString(i));
        }
        CustomAdapter yearadapter = new CustomAdapter(getActivity(), R.layout.custom_spinner, yearlist, hidingItemIndex);
        year.setAdapter(yearadapter);

        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stored in a field because the lookup response reads selectedyear, not its argument,
            // when it picks the year's object.
            selectedyear = parent.getItemAtPosition(position).toString();
            makelist.clear();
            // For the placeholder, and when offline, only the make list is reset to its label; the
            // lower lists and the value fields are left as they are.
            if (!selectedyear.equals("YEAR")) {
                if(NetworkInformation.isNetworkAvailable(getActivity())) {
                    // The lookup is asynchronous and Volley delivers the response on the main
                    // thread after this listener returns, so "MAKE" is already at index 0 when the
                    // makes are appended.
                    getVehicleInfo(selectedyear);
                    frontstdvalue.setText("");
                    rearstdvalue.setText("");
                    makelist.clear();
                    modellist.clear();
                    submodellist.clear();
                    fronttiresizelist.clear();
                    reartiresizelist.clear();
                    make.setClickable(true);
                    dropdown.setVisibility(View.VISIBLE);
                    vindropdown.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "Check your Internet Connection!", Toast.LENGTH_LONG).show();
                }
            }
            makelist.add("MAKE");
            CustomAdapter spinnerArrayAdapter = new CustomAdapter(getActivity(), R.layout.custom_spinner,
                    makelist, hidingItemIndex);
            make.setAdapter(spinnerArrayAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });

        make.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is always the placeholder label added first, so only a real make leads to
            // a model lookup. The list is cleared for the placeholder too, so it is not listed twice.
            modellist.clear();
            if (position > 0) {
                String selectedmake = parent.getItemAtPosition(position).toString();
                // Only a real make clears the values: the placeholder is selected as the screen
                // opens, and must keep the values prefilled from the pressure scan.
                frontstdvalue.setText("");
                rearstdvalue.setText("");
                try {
                    // Selecting a make descends into the year response; if no response has arrived
                    // yet, jmake is null, the exception is caught and printed, and the model
                    // spinner gets an empty list.
                    jmodel = jmake.getJSONObject(selectedmake);
                    Iterator<String> iterator = jmodel.keys();
                    modellist.add("MODEL");
                    while (iterator.hasNext()) {
                        String modelkey = iterator.next();
                        modellist.add(modelkey);
                    }
                    // The model spinner becomes clickable only after its list has been filled from
                    // the chosen make.
                    model.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                modellist.add("MODEL");
            }
            CustomAdapter spinnerArrayAdapter = new CustomAdapter(getActivity(), R.layout.custom_spinner,
                    modellist, hidingItemIndex);
            model.setAdapter(spinnerArrayAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    });

        model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same pattern one level down: jsubmodel is the chosen model's object inside jmodel,
            // and the placeholder position leaves only the "SUBMODEL" label.
            submodellist.clear();
            if (position > 0) {
                String selectedmodel = parent.getItemAtPosition(position).toString();
                try {
                    jsubmodel = jmodel.getJSONObject(selectedmodel);
                    Iterator<String> iterator = jsubmodel.keys();
                    submodellist.add("SUBMODEL");
                    while (iterator.hasNext()) {
                        String submodelkey = iterator.next();
                        submodellist.add(submodelkey);
                    }
                    submodel.setClickable(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                submodellist.add("SUBMODEL");
            }

            CustomAdapter spinnerArrayAdapter = new CustomAdapter(getActivity(), R.layout.custom_spinner,
                    submodellist, hidingItemIndex);
            submodel.setAdapter(spinnerArrayAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    });

        submodel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)  {
            // A new map is made on every call, including the placeholder, so sizes from an earlier
            // submodel can no longer be looked up.
            map = new HashMap<String, List<String>>();
            fronttiresizelist.clear();
            reartiresizelist.clear();
            if (position > 0) {
                String selectedsubmodel = parent.getItemAtPosition(position).toString();
                try {
                    jtiresize = jsubmodel.getJSONObject(selectedsubmodel);
                    Iterator<String> iterator = jtiresize.keys();
                    fronttiresizelist.add("FRONT TIRE SIZE");
                    reartiresizelist.add("REAR TIRE SIZE");
                    while (iterator.hasNext()) {
                        String tiresize = iterator.next();
                        // Each size key holds an array of variants; with size "S" and entries
                        // rated "H" and "V", both spinners get "SH" and "SV". If two entries give
                        // the same key, the spinners list it twice and the later pair overwrites
                        // the earlier one in the map.
                        JSONArray jarray = jtiresize.getJSONArray(tiresize);
                        for (int i = 0; i < jarray.length(); i++) {
                            List<String> list = new ArrayList<String>();
                            JSONObject objtiresize = jarray.getJSONObject(i);
                            String st = objtiresize.getString("speed_rating");
                            String frontInflation = objtiresize.getString("front_inflation");
                            String rearInflation = objtiresize.getString("rear_inflation");
                            list.add(frontInflation);
                            list.add(rearInflation);
                            fronttiresizelist.add(tiresize + st);
                            reartiresizelist.add(tiresize + st);
                            // Each key is the tire size joined directly to the speed rating, and
                            // each entry of one size's array gets a list of its own pair. The front
                            // and rear spinners get identical entries.
                            map.put(tiresize + st, list);
                        }
                    }
                    fronttiresize.setClickable(true);
                    reartiresize.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                fronttiresizelist.add("FRONT TIRE SIZE");
                reartiresizelist.add("REAR TIRE SIZE");
            }

            // Front and rear get separate lists and adapters with the same entries, so each
            // spinner keeps its own selection.
            CustomAdapter spinnerArrayAdapter = new CustomAdapter(getActivity(), R.layout.custom_spinner_small,
                    fronttiresizelist, hidingItemIndex);
            fronttiresize.setAdapter(spinnerArrayAdapter);

            CustomAdapter spinnerArrayAdapter2 = new CustomAdapter(getActivity(), R.layout.custom_spinner_small,
                    reartiresizelist, hidingItemIndex);
            reartiresize.setAdapter(spinnerArrayAdapter2);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    });

        fronttiresize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                String selectedfronttiresize = parent.getItemAtPosition(position).toString();
                // The pair prints as "[35, 32]"; splitting on "," gives "[35" and " 32]", and
                // removing "[" from the first part leaves "35" for the front field.
                String inflations = map.get(selectedfronttiresize).toString();
                String frontvalue = inflations.split(",")[0].replace("[", "");
                frontstdvalue.setText(frontvalue);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });

        reartiresize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                String selectedreartiresize = parent.getItemAtPosition(position).toString();
                String inflations = map.get(selectedreartiresize).toString();
                // Element 1 with "]" removed keeps the leading space from the list's ", "
                // separator, giving " 32"; Save trims it before storing.
                String rearvalue = inflations.split(",")[1].replace("]", "");
                rearstdvalue.setText(rearvalue);
            }
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });

        // All dependent spinners start unclickable. Each cascade listener makes the next spinner
        // clickable once it has filled that spinner's list, and the VIN spinners become clickable
        // after a successful VIN lookup.
        make.setClickable(false);
        model.setClickable(false);
        submodel.setClickable(false);
        fronttiresize.setClickable(false);
        reartiresize.setClickable(false);
        vin_fronttiresize.setClickable(false);
        vin_reartiresize.setClickable(false);

        vin_fronttiresize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
                String selectedfronttiresize = parent.getItemAtPosition(position).toString();
                // Same string split as the manual front listener, but read from vinmap built by
                // the VIN lookup.
                String inflations = vinmap.get(selectedfronttiresize).toString();
                String frontvalue = inflations.split(",")[0].replace("[", "");
                vinfrontstdvalue.setText(frontvalue);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    });

        vin_reartiresize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
                String selectedreartiresize = parent.getItemAtPosition(position).toString();
                // Element 1 with "]" removed, leaving the leading space that Save trims.
                String inflations = vinmap.get(selectedreartiresize).toString();
                String rearvalue = inflations.split(",")[1].replace("]", "");
                vinrearstdvalue.setText(rearvalue);

            }
        }
         @Override
         public void onNothingSelected(AdapterView<?> parent) {
         }

    });

        vinnumber.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Fires on every edit that leaves exactly 17 characters, whether typed, pasted or set
            // from a scan. Each such change starts a new lookup, and longer or shorter text starts
            // none.
            if (s.length() == 17) {
                if (NetworkInformation.isNetworkAvailable(getActivity())) {
                    validateVin(s.toString().trim());
                } else {
                    Toast.makeText(getActivity(), "Check your Internet Connection!", Toast.LENGTH_LONG).show();
                }
            }
        }
    });

        scanbarcode = (Button) rootView.findViewById(R.id.scanbarcode);
        home = (Button) rootView.findViewById(R.id.home);
        save = (Button) rootView.findViewById(R.id.save);
        getrecords = (Button) rootView.findViewById(R.id.getrecords);
        getdefault = (Button) rootView.findViewById(R.id.getdefault);
        info = (Button) rootView.findViewById(R.id.info);
        vinnumber.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        frontstdvalue.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        rearstdvalue.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // To get the std tire pressure value from standard tire pressure scan function
        if ((Model.value != "") && (Model.value != null)) {
            // Every run of digits in Model.value is collected. For example, "F 35 R 32" becomes
            // "35,32,", which splits into {"35","32"} because split drops the trailing empty
            // string, so the front value is 35 and the rear 32.
            StringBuffer strTemp = new StringBuffer();
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher matcher = pattern.matcher(Model.value);
            while (matcher.find()) {
                strTemp.append(matcher.group() + ",");
            }
            String[] str = strTemp.toString().split(",");
            System.out.println("str" + str);
            if ((str.length > 0) && !str.equals("")) {
                // With fewer than two numbers (one number, or none, which splits to {""}), FSV and
                // RSV keep their earlier values; with more than two, only the first two are used.
                if (str.length != 1) {
                    Model.FSV = str[0].trim();
                    Model.RSV = str[1].trim();
                }
            } else {
                Toast.makeText(getActivity(), "Try again!", Toast.LENGTH_LONG).show();
            }
            // The watcher is already registered, so a 17-character Model.VIN set here also starts
            // a VIN lookup.
            vinnumber.setText(Model.VIN);
            frontstdvalue.setText(Model.FSV);
            rearstdvalue.setText(Model.RSV);
        }

        // When scan button is clicked
        scanbarcode.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onClick(View v) {
            // On Android 6.0 and later the camera permission is checked at run time; if it is
            // missing, it is requested and this press returns without scanning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
                    return;
                }
            }
            // forFragment routes the scan result to this fragment's onActivityResult.
            // ONE_D_CODE_TYPES limits recognition to linear barcode formats, and camera 0 is used.
            IntentIntegrator.forFragment(TireSetUp1.this)
                    .setPrompt("")
                    .setBeepEnabled(true)
                    .setCameraId(0)
                    .setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES)
                    .setCaptureActivity(ScanningActivity.class) // set the custom activity here
                    .initiateScan();
        }
    });

        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            System.out.println("button works ");
            // Casts the host activity, so this button needs the fragment to be hosted by
            // HomeActivity; the info button does the same.
            HomeActivity mainActivity = (HomeActivity) getActivity();
            mainActivity.homeView();
        }
    });

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            vib.vibrate(50);
            VinNumber = vinnumber.getText().toString();
            // The value source follows the visible panel: the manual fields while dropdown is
            // shown, the VIN fields after a successful VIN lookup has hidden it.
            if (dropdown.getVisibility() == View.VISIBLE) {
                DFV = frontstdvalue.getText().toString();
                DRV = rearstdvalue.getText().toString();
            } else {
                DFV = vinfrontstdvalue.getText().toString();
                DRV = vinrearstdvalue.getText().toString();
            }
            // Front is checked before rear, so one press shows at most one message; the literal
            // text "NULL" is treated like an empty field.
            if (DFV.equals("") || DFV.equals("NULL")) {
                Toast.makeText(getActivity(), "ENTER FRONT STANDARD VALUE", Toast.LENGTH_LONG).show();
            } else if (DRV.equals("") || DRV.equals("NULL")) {
                Toast.makeText(getActivity(), "ENTER REAR STANDARD VALUE", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "VALUE SAVED!", Toast.LENGTH_LONG).show();
                // Model is written only when both values pass. The VIN is stored as typed, without
                // a length check, and the values are trimmed, which removes the rear value's
                // leading space.
                Model.VIN = VinNumber;
                Model.FSV = DFV.trim();
                Model.RSV = DRV.trim();
            }
        }

    });

        getrecords.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            vib.vibrate(50);
            try {
                // The task's argument is not read by doInBackground; the task itself reports
                // success or failure in onPostExecute.
                new ExportDatabaseCSVTask().execute("");

            } catch (Exception e) {
                Log.e("Error in Scanning", e.toString());
            }
        }
    });
        getdefault.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            vib.vibrate(50);
            // Fills both panels with 33, so Save picks up 33 whichever panel is visible.
            frontstdvalue.setText("33");
            rearstdvalue.setText("33");
            vinfrontstdvalue.setText("33");
            vinrearstdvalue.setText("33");
        }
    });

        info.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            HomeActivity mainActivity = (HomeActivity) getActivity();
            mainActivity.informationView();
            vib.vibrate(50);
        }
    });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("Bar code scanning : got reponse");
        // parseActivityResult is only used for the scanner's request code; its contents are null
        // when the scan was cancelled.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
                    resultCode, data);
            String content = result.getContents();
            System.out.println("Bar code scanning : VIN number " + content);
            // Only non-null content shorter than 17 characters is rejected. Null from a cancelled
            // scan, and anything of 17 or more, go into the field, where null shows as empty text
            // and only exactly 17 characters then start a lookup through the watcher.
            if (content != null && content.length() < 17) {
                Toast.makeText(getActivity(), "Invalid VIN Number", Toast.LENGTH_SHORT).show();
            } else {
                vinnumber.setText(content);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue stays null when no lookup was ever made on this screen.
        if (queue != null) {
            queue.stop();
        }
    }

    // To get the vehicle information by selecting the year.
    public void getVehicleInfo(String vehicleYear) {
        progressframe.setVisibility(View.VISIBLE);
        // Shows the progress frame until either listener hides it again.
        String url = vehicleInfoUrl + vehicleYear;
        // The screen's request queue is created at its first lookup.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressframe.setVisibility(View.INVISIBLE);
                        try {
                            json = new JSONObject(response);
                            // Reads the selectedyear field rather than vehicleYear, so if a second
                            // year is chosen before the first response arrives, each response
                            // reads the latest selection.
                            jmake = json.getJSONObject(selectedyear);
                            Iterator<String> iterator = jmake.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                makelist.add(key);
                                // Makes are appended to makelist, the same list the year listener
                                // hands to the make spinner. The makes after the placeholder label
                                // are re-sorted after every key; the label stays at index 0.
                                Collections.sort(makelist.subList(1, makelist.size()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure, including a missing year key, gives the same
                            // toast as a network error, and the make list keeps whatever was
                            // appended before the failure.
                            Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress frame is hidden on both outcomes, so it never stays up after a
                // finished request.
                progressframe.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    /* VIN Number validation and get the vehicle information.
    * VIN number is decoded and the vehicle information is get by API function(vinapi.php).
    * By using the vehicle information, the front and rear standard values can be found.
    * */
    private void validateVin(String vinnumber) {
        progressframe.setVisibility(View.VISIBLE);
        String URL = vinUrl + vinnumber;
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // vinmap is replaced before the status check, so a failed status also
                        // discards the sizes of the previous VIN.
                        vinmap = new HashMap<String, List<String>>();
                        // Hidden before parsing, so a parse failure cannot leave the progress
                        // frame showing.
                        progressframe.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            System.out.println("Response from VIN Validation = " + jsonobj);
                            String status = jsonobj.getString("status");
                            String message = jsonobj.getString("message");
                            // Only status "success" builds the VIN panel. Any other status shows
                            // the server's message and leaves both panels as they were; a missing
                            // "message" key throws even on success and is only printed.
                            if (status.equals("success")) {
                                vin_fronttiresize.setClickable(true);
                                vin_reartiresize.setClickable(true);
                                dropdown.setVisibility(View.GONE);
                                vindropdown.setVisibility(View.VISIBLE);
                                JSONObject objdata = jsonobj.getJSONObject("data");
                                // Nested levels run year, make, model, submodel, then tire size.
                                // Each label is overwritten for every key, so when a level has
                                // several keys the last one iterated is shown.
                                Iterator<String> iterator1 = objdata.keys();
                                while (iterator1.hasNext()) {
                                    String year = iterator1.next();
                                    txtyear.setText(year);
                                    JSONObject objyear = objdata.getJSONObject(year);
                                    Iterator<String> iterator2 = objyear.keys();
                                    while (iterator2.hasNext()) {
                                        String make = iterator2.next();
                                        txtmake.setText(make);
                                        JSONObject objmake = objyear.getJSONObject(make);
                                        Iterator<String> iterator3 = objmake.keys();
                                        while (iterator3.hasNext()) {
                                            String model = iterator3.next();
                                            txtmodel.setText(model);
                                            JSONObject objmodel = objmake.getJSONObject(model);
                                            Iterator<String> iterator4 = objmodel.keys();
                                            while (iterator4.hasNext()) {
                                                String submodel = iterator4.next();
                                                txtsubmodel.setText(submodel);
                                                JSONObject objsubmodel = objmodel.getJSONObject(submodel);
                                                Iterator<String> iterator5 = objsubmodel.keys();
                                                // The size lists are reset for each submodel, so the
                                                // spinners end with only the last submodel's sizes,
                                                // while vinmap keeps entries from every submodel.
                                                vin_fronttiresizelist.clear();
                                                vin_reartiresizelist.clear();
                                                vin_fronttiresizelist.add("FRONT TIRE SIZE");
                                                vin_reartiresizelist.add("REAR TIRE SIZE");
                                                while (iterator5.hasNext()) {
                                                    String tiresize = iterator5.next();
                                                    JSONArray jarray = objsubmodel.getJSONArray(tiresize);
                                                    for (int i = 0; i < jarray.length(); i++) {
                                                        List<String> rimpressurelist = new ArrayList<String>();
                                                        JSONObject objtiresize = jarray.getJSONObject(i);
                                                        String st = objtiresize.getString("speed_rating");
                                                        String frontInflation = objtiresize.getString("front_inflation");
                                                        String rearInflation = objtiresize.getString("rear_inflation");
                                                        rimpressurelist.add(frontInflation);
                                                        rimpressurelist.add(rearInflation);
                                                        vin_fronttiresizelist.add(tiresize + st);
                                                        vin_reartiresizelist.add(tiresize + st);
                                                        // The key scheme and the list per entry are the same as
                                                        // in the manual submodel listener. The front and
                                                        // rear VIN listeners read elements 0 and 1 of this
                                                        // list's string form.
                                                        vinmap.put(tiresize + st, rimpressurelist);
                                                    }
                                                    // The adapters are rebuilt after each tire-size key,
                                                    // and the last rebuild for a submodel holds all of
                                                    // that submodel's sizes.
                                                    CustomAdapter spinnerArrayAdapter = new CustomAdapter(getActivity(), R.layout.custom_spinner_color,
                                                            vin_fronttiresizelist, hidingItemIndex);
                                                    vin_fronttiresize.setAdapter(spinnerArrayAdapter);
                                                    CustomAdapter spinnerArrayAdapter2 = new CustomAdapter(getActivity(), R.layout.custom_spinner_color,
                                                            vin_reartiresizelist, hidingItemIndex);
                                                    vin_reartiresize.setAdapter(spinnerArrayAdapter2);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Parse failures are only printed; if one happens after the panels
                            // were swapped, the VIN panel stays shown with whatever had been
                            // filled so far.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error keeps the current panels and maps and shows a fixed message
                // instead of the server's.
                Toast.makeText(getActivity(), "Unable to connect. Please try again", Toast.LENGTH_SHORT).show();
                progressframe.setVisibility(View.INVISIBLE);
            }
        });
        queue.add(stringRequest);

    }

    // Exports the saved records to a CSV file and offers to share it.
    public class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The dialog is kept in a field so onPostExecute can dismiss it once the export ends.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Exporting database...");
            dialog.show();
        }
        protected Boolean doInBackground(final String... args) {
            // The target is the root of external storage, created if absent; "VehicleRecord.csv"
            // is replaced on each export because FileWriter opens without append.
            File exportDir = new File(Environment.getExternalStorageDirectory(), "");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            file = new File(exportDir, "VehicleRecord" + ".csv");
            try {
                file.createNewFile();
                // The header row comes from the cursor's column names and is written even when
                // there are no rows, so an empty table still gives a header-only file.
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                Cursor curCSV = comments.selectAll();
                csvWrite.writeNext(curCSV.getColumnNames());
                if (curCSV.getCount() > 0) {
                    System.out.println("Inside if");
                    nullvalue = false;
                    // The do-while reads the current row before moving on, so rows are exported
                    // from the cursor's current position. Columns 0 to 17 are written in order, 18
                    // fields per row.
                    do {
                        String vin = curCSV.getString(1);
                        String date = curCSV.getString(2);
                        String time = curCSV.getString(3);
                        String pressureUnit = curCSV.getString(4);
                        String defaultLeftFrontPressure = curCSV.getString(5);
                        String leftFrontPressure = curCSV.getString(6);
                        String defaultRightFrontPressure = curCSV.getString(7);
                        String rightFrontPressure = curCSV.getString(8);
                        String defaultLeftRearPressure = curCSV.getString(9);
                        String leftRearPressure = curCSV.getString(10);
                        String defaultRightRearPressure = curCSV.getString(11);
                        String rightRearPressure = curCSV.getString(12);
                        String depthUnit = curCSV.getString(13);
                        String leftFrontDepth = curCSV.getString(14);
                        String rightFrontDepth = curCSV.getString(15);
                        String leftRearDepth = curCSV.getString(16);
                        String rightRearDepth = curCSV.getString(17);

                        String arrStr[] = {curCSV.getString(0), vin, date, time, pressureUnit, defaultLeftFrontPressure, leftFrontPressure,
                                defaultRightFrontPressure, rightFrontPressure, defaultLeftRearPressure, leftRearPressure,
                                defaultRightRearPressure, rightRearPressure, depthUnit, leftFrontDepth, rightFrontDepth,
                                leftRearDepth, rightRearDepth};
                        csvWrite.writeNext(arrStr);
                        System.out.println("select " + arrStr);
                    } while (curCSV.moveToNext());
                } else {
                    System.out.println("Inside else");
                    // Signals onPostExecute to skip the share dialog, although the header-only
                    // file has already been written.
                    nullvalue = true;
                }
                csvWrite.close();
                curCSV.close();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
                // Both failure paths return false, which shows "Export failed"; the writer and
                // cursor are not closed on these paths.
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        protected void onPostExecute(final Boolean success) {
            // Runs on the main thread after the background step, so reading the file and nullvalue
            // fields here sees the values that step wrote.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (success) {
                // The share dialog is offered only when the export succeeded and found rows; an
                // empty table shows "NO VALUE INSERTED!" instead.
                if (!nullvalue) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Records will be deleted after sending file. Would you like to continue?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/csv");
                                    // The authority must match a FileProvider declared with that
                                    // authority in the manifest, or getUriForFile throws
                                    // IllegalArgumentException.
                                    Uri fileUri = FileProvider.getUriForFile(
                                            getActivity(),
                                            getActivity().getPackageName() + ".my.package.name.provider",
                                            file);
                                    sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                    startActivity(Intent.createChooser(sharingIntent, "Send mail..."));
                                    // Called right after the chooser is launched; startActivity
                                    // does not wait for the user to pick a target or for the send
                                    // to finish.
                                    comments.deleteComment();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                // Choosing no closes the dialog without calling deleteComment, and
                                // the exported file stays on storage.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    Toast.makeText(getActivity(), "NO VALUE INSERTED!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
