/*
 * Builds a full-screen service and configuration panel entirely in code: a top row of controls for
 * leaving kiosk mode, going back, updating the app, shutting down, choosing the device type and
 * editing the device UID, then a column of usage counters and a pair of vacuum percentage limits.
 * Every read and write goes through mVacuActivAppCallback, its config manager and the
 * ConfigCounters and ConfigVacuum helpers. Widgets are placed with Params built from mDesignScale,
 * with left and top offsets given as numbers. Click and selection listeners act on the stored
 * configuration and then refresh the widget they belong to.
 */
package pl.brivovia.vacuactivapp.config;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import pl.brivovia.design.Params;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.vacuactivapp.R;
import pl.brivovia.vacuactivapp.RootFragment;
import pl.brivovia.vacuactivapp.ui.Utils;

/**
 * Keeps no state between calls apart from two input fields; everything else is created fresh in
 * onCreateView and captured by listeners.
 */
public class ConfigFirmwareFragment extends RootFragment {
    /**
     * Kept as a field so the save listener can read the UID the user typed when it is clicked.
     */
    private EditText editDeviceUID;
    /**
     * Held as a field, while the max field is a final local; the save listener reads and rewrites
     * both.
     */
    private EditText vacuumEditTextMin;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class runs first; mDesignScale and mVacuActivAppCallback are used as soon as
        // the first widget is built.
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_fitscreen, container, false);

        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.fitlayout);
        // The layout comes from the shared fitscreen resource, so this colour is applied in code.
        rl.setBackgroundColor(android.graphics.Color.rgb(34, 85, 152));

        // Top-row controls share one height and get increasing left offsets (110, 280, 390, 550,
        // 810, 1000) so they line up side by side.
        Button buttonU = new Button(container.getContext());
        buttonU.setText("Unpin");
        buttonU.setTextColor(0xFFFF0000);
        Params paramsU = new Params(mDesignScale);
        paramsU.setSize(110, 70).setPadding(10).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(buttonU, paramsU);
        buttonU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch service is stopped before kiosk mode is left; both calls go through
                // the host callback.
                mVacuActivAppCallback.stopSwitchService();
                mVacuActivAppCallback.stopKioskMode();
            }
        });

        Button buttonF = new Button(container.getContext());
        buttonF.setText("back");
        Params paramsF = new Params(mDesignScale);
        paramsF.setSize(110, 70).setPadding(10).setPaddingLeft(110).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(buttonF, paramsF);
        buttonF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVacuActivAppCallback.showScreenMain();
            }
        });

        Button buttonA = new Button(container.getContext());
        buttonA.setText("update");
        Params paramsA = new Params(mDesignScale);
        paramsA.setSize(110, 70).setPadding(10).setPaddingLeft(280).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(buttonA, paramsA);
        buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVacuActivAppCallback.updateApk();
            }
        });

        Button buttonS = new Button(container.getContext());
        buttonS.setText("shutdown");
        Params paramsS = new Params(mDesignScale);
        paramsS.setSize(150, 70).setPadding(10).setPaddingLeft(390).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(buttonS, paramsS);
        buttonS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes effect on a single tap, with no confirmation step.
                Utils.shutdown_sys();
            }
        });
        /*
        *   Devices spinner
        */
        final Spinner spinner = new Spinner(container.getContext());
        spinner.setBackgroundColor(Color.WHITE);
        Params paramsSp = new Params(mDesignScale);
        paramsSp.setSize(250, 70).setPadding(10).setPaddingLeft(550).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(spinner, paramsSp);

        // Spinner entries are the fixed strings in VADevice.DEVICESLIST, so a saved device type
        // matches only if it equals one of them exactly.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                container.getContext(),
                android.R.layout.simple_spinner_item,
                VADevice.DEVICESLIST);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        // ArrayAdapter.getPosition looks the stored type up by equals and returns its index in
        // DEVICESLIST.
        int spinnerPosition = spinnerArrayAdapter.getPosition(mVacuActivAppCallback.getDeviceType());
        spinner.setSelection(spinnerPosition);
        // Because the stored type is preselected, a callback for that same entry saves the same
        // type again, leaves the node ID unchanged and so does not reconnect.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The text is read from the selected row view; simple_spinner_item is a TextView
                // layout, which is what makes this cast hold.
                TextView tx = (TextView)spinner.getSelectedView();
                mVacuActivAppCallback.saveDeviceType(tx.getText().toString());
                // The node ID is captured before setDeviceFromConfig replaces the device, so the
                // old and new values can be compared afterwards.
                int masterNodeID = mVacuActivAppCallback.getDevice().getMasterSlaveNodeID();
                mVacuActivAppCallback.setDeviceFromConfig();
                // Logs both node IDs in hex before the comparison below.
                Log.d("VacuActivApp", String.format("CONNECTING if(0x%x != 0x%x) {",masterNodeID,mVacuActivAppCallback.getDevice().getMasterSlaveNodeID()));
                // Reconnect only when the selected device type uses a different node ID
                if(masterNodeID != mVacuActivAppCallback.getDevice().getMasterSlaveNodeID()) {
                    Log.d("VacuActivApp", String.format("CONNECTING..."));
                    mVacuActivAppCallback.connectDevice(mVacuActivAppCallback.getDevice());
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        /*
        *   Device UID
         */
        editDeviceUID= new EditText(container.getContext());
        editDeviceUID.setBackgroundColor(Color.WHITE);
        editDeviceUID.setHint("deviceuid");
        Params paramsET = new Params(mDesignScale);
        paramsET.setSize(200, 70).setPadding(10).setPaddingLeft(810).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(editDeviceUID, paramsET);
        // Prefills the field with the stored UID so that saving without edits keeps it.
        editDeviceUID.setText(mVacuActivAppCallback.getDeviceUID());

        Button buttonBT = new Button(container.getContext());
        buttonBT.setText("save");
        Params paramsBT = new Params(mDesignScale);
        paramsBT.setSize(100, 70).setPadding(10).setPaddingLeft(1000).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(buttonBT, paramsBT);
        buttonBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed before storing; an empty field is passed on as
                // an empty string.
                mVacuActivAppCallback.saveDeviceUID(editDeviceUID.getText().toString().trim());
            }
        });

        // One counter row height in pixels; every row below is placed at heightTrip times the row
        // index plus 98.
        int heightTrip = Utils.getSizeInPixels(42.0f, rootView.getContext());
        Utils.getSizeInPixels(8.0f, rootView.getContext());
        // One text size, shared by every counter label and vacuum title.
        float textSize = Utils.dp2px(getResources(), 24);

        /*
        *   ALL TIME COUNTER
         */
        TextView counterTextView = new TextView(rootView.getContext());
        Params params_0 = new Params(mDesignScale);
        // Row 0: with heightTrip at 100 px the top offset is 98, row 1 gets 198, and so on up to
        // row 5 at 598.
        params_0.setSize(300, heightTrip).setPadding(0).setPaddingLeft(80).setPaddingTop(heightTrip*0+98).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(counterTextView, params_0);

        // Counters are read through getCounterMinutes and printed with %d, so the label shows a
        // whole number.
        String textViewText = String.format("Total time: %d",ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "ALL_TIME_COUNTER"));
        counterTextView.setTextColor(Color.WHITE);
        counterTextView.setTextSize(textSize);
        counterTextView.setText(textViewText);

        // Captured by the reset listener below, so this local must stay effectively final.
        TextView counterTextViewAllTimeTrip = new TextView(rootView.getContext());
        Params params_t_all = new Params(mDesignScale);
        params_t_all.setSize(300, heightTrip).setPadding(0).setPaddingLeft(80).setPaddingTop(heightTrip*1+98).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(counterTextViewAllTimeTrip, params_t_all);

        String textViewTextAllTimeTrip = String.format("Total time trip: %d",ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "ALL_TIME_COUNTER_TRIP"));
        counterTextViewAllTimeTrip.setTextColor(Color.WHITE);
        counterTextViewAllTimeTrip.setTextSize(textSize);
        counterTextViewAllTimeTrip.setText(textViewTextAllTimeTrip);

        // Sits on row 1, at left offset 390, beside the trip label it resets.
        Button buttonReset= new Button(rootView.getContext());
        Params params_t_all_res = new Params(mDesignScale);
        params_t_all_res.setSize(80, heightTrip).setPadding(0).setPaddingLeft(390).setPaddingTop(heightTrip*1+98).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(buttonReset, params_t_all_res);

        buttonReset.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        buttonReset.setText("Reset");
        buttonReset.setTextColor(Color.WHITE);
        buttonReset.setBackgroundColor(Color.BLACK);
        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trip counter is zeroed; the all-time counter on row 0 is untouched. The
                // label is then rebuilt by reading the stored value back, not by printing 0
                // directly.
                ConfigCounters.setCounter(mVacuActivAppCallback.getConfigManager(), "ALL_TIME_COUNTER_TRIP", 0L);
                String textViewTextAllTimeTrip = String.format("Total time trip: %d",ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "ALL_TIME_COUNTER_TRIP"));
                counterTextViewAllTimeTrip.setText(textViewTextAllTimeTrip);
            }
        });

        /*
         *   VACUUM TIME COUNTER
         */
        TextView vacuumTimeTextView = new TextView(rootView.getContext());
        // Row 2 holds the total vacuum time and row 3 its resettable trip value.
        Params params_1 = new Params(mDesignScale);
        params_1.setSize(300, heightTrip).setPadding(0).setPaddingLeft(80).setPaddingTop(heightTrip*2+98).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(vacuumTimeTextView, params_1);

        String vacuumTimeText = String.format("Vacuum time: %d",ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "VACUUM_COUNTER"));
        vacuumTimeTextView.setTextColor(Color.WHITE);
        vacuumTimeTextView.setTextSize(textSize);
        vacuumTimeTextView.setText(vacuumTimeText);

        TextView counterTextViewT_V = new TextView(rootView.getContext());
        Params params_t_v = new Params(mDesignScale);
        params_t_v.setSize(300, heightTrip).setPadding(0).setPaddingLeft(80).setPaddingTop(heightTrip*3+98).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(counterTextViewT_V, params_t_v);

        String textViewTextVacuumTrip = String.format("Vacuum time trip: %d",ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "VACUUM_COUNTER_TRIP"));
        counterTextViewT_V.setTextColor(Color.WHITE);
        counterTextViewT_V.setTextSize(textSize);
        counterTextViewT_V.setText(textViewTextVacuumTrip);

        Button buttonResetV = new Button(rootView.getContext());
        Params params_t_v_res = new Params(mDesignScale);
        // Placed on row 3, in line with the vacuum trip label it refreshes.
        params_t_v_res.setSize(80, heightTrip).setPadding(0).setPaddingLeft(390).setPaddingTop(heightTrip*3+98).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(buttonResetV, params_t_v_res);

        buttonResetV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        buttonResetV.setText("Reset");
        buttonResetV.setTextColor(Color.WHITE);
        buttonResetV.setBackgroundColor(Color.BLACK);
        buttonResetV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset-then-reread sequence as the total trip counter, applied to
                // VACUUM_COUNTER_TRIP.
                ConfigCounters.setCounter(mVacuActivAppCallback.getConfigManager(), "VACUUM_COUNTER_TRIP", 0L);
                String textViewTextAllTimeTrip = String.format("Vacuum time trip: %d",ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "VACUUM_COUNTER_TRIP"));
                counterTextViewT_V.setText(textViewTextAllTimeTrip);
            }
        });



        /*
         *   Treadmill TIME COUNTER
         */
        TextView treadmillTimeTextView = new TextView(rootView.getContext());
        Params params_2 = new Params(mDesignScale);
        // Row 4 holds the total treadmill time and row 5 its trip value.
        params_2.setSize(300, heightTrip).setPadding(0).setPaddingLeft(80).setPaddingTop(heightTrip*4+98).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(treadmillTimeTextView, params_2);

        String treadmillTimeText = String.format("Treadmill time: %d",ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "TREADMILL_COUNTER"));
        treadmillTimeTextView.setTextColor(Color.WHITE);
        treadmillTimeTextView.setTextSize(textSize);
        treadmillTimeTextView.setText(treadmillTimeText);

        TextView counterTextViewT_T = new TextView(rootView.getContext());
        Params params_t_t = new Params(mDesignScale);
        params_t_t.setSize(300, heightTrip).setPadding(0).setPaddingLeft(80).setPaddingTop(heightTrip*5+98).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(counterTextViewT_T, params_t_t);

        String textViewTextTreadmillTrip = String.format("Treadmill time trip: %d",ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "TREADMILL_COUNTER_TRIP"));
        counterTextViewT_T.setTextColor(Color.WHITE);
        counterTextViewT_T.setTextSize(textSize);
        counterTextViewT_T.setText(textViewTextTreadmillTrip);

        Button buttonResetT = new Button(rootView.getContext());
        Params params_t_t_res = new Params(mDesignScale);
        params_t_t_res.setSize(80, heightTrip).setPadding(0).setPaddingLeft(390).setPaddingTop(heightTrip*5+98).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(buttonResetT, params_t_t_res);

        buttonResetT.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        buttonResetT.setText("Reset");
        buttonResetT.setTextColor(Color.WHITE);
        buttonResetT.setBackgroundColor(Color.BLACK);
        buttonResetT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroes TREADMILL_COUNTER_TRIP only, then refreshes the row 5 label from the
                // stored value.
                ConfigCounters.setCounter(mVacuActivAppCallback.getConfigManager(), "TREADMILL_COUNTER_TRIP", 0L);
                String textViewTextAllTimeTrip = String.format("Treadmill time trip: %d",ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "TREADMILL_COUNTER_TRIP"));
                counterTextViewT_T.setText(textViewTextAllTimeTrip);
            }
        });

        // Starts at row 7, so row 6 stays empty as a gap between the counters and the vacuum
        // limits; with heightTrip at 100 px this is 798.
        int vacuumMarginTop=heightTrip*7+98;

        /*
         *   Vacuum [Min]
         */
        TextView vacuumMinTitle = new TextView(rootView.getContext());
        Params params_v_min_title = new Params(mDesignScale);
        // Titles use left offset 80 and the input fields use 260, so each title sits to the left
        // of its field.
        params_v_min_title.setSize(170, heightTrip).setPadding(0).setPaddingLeft(80).setPaddingTop(vacuumMarginTop).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(vacuumMinTitle, params_v_min_title);

        vacuumMinTitle.setTextColor(Color.WHITE);
        vacuumMinTitle.setTextSize(textSize);
        vacuumMinTitle.setText("Vacuum min %: ");

        vacuumEditTextMin= new EditText(rootView.getContext());
        Params paramsVacuumMinText = new Params(mDesignScale);
        paramsVacuumMinText.setSize(100, heightTrip).setPadding(0).setPaddingLeft(260).setPaddingTop(vacuumMarginTop).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(vacuumEditTextMin, paramsVacuumMinText);

        vacuumEditTextMin.setBackgroundColor(Color.WHITE);
        vacuumEditTextMin.setSingleLine();
        // Combines the Android InputType constants TYPE_CLASS_NUMBER (2) and
        // TYPE_NUMBER_FLAG_SIGNED (4096), so a minus sign can be typed; the save handler turns
        // such values positive with Math.abs.
        vacuumEditTextMin.setInputType(4096|0x00000002);

        /*
         *   Vacuum [Max]
         */
        int vacuumMaxMarginTop=vacuumMarginTop+heightTrip+4;
        TextView vacuumMaxTitle = new TextView(rootView.getContext());
        Params params_v_max_title = new Params(mDesignScale);
        params_v_max_title.setSize(170, heightTrip).setPadding(0).setPaddingLeft(80).setPaddingTop(vacuumMaxMarginTop).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(vacuumMaxTitle, params_v_max_title);

        vacuumMaxTitle.setTextColor(Color.WHITE);
        vacuumMaxTitle.setTextSize(textSize);
        vacuumMaxTitle.setText("Vacuum max %: ");

        // Declared final because the save listener captures it.
        final EditText vacuumEditTextMax= new EditText(rootView.getContext());
        Params paramsVacuumMaxText = new Params(mDesignScale);
        paramsVacuumMaxText.setSize(100, heightTrip).setPadding(0).setPaddingLeft(260).setPaddingTop(vacuumMaxMarginTop).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(vacuumEditTextMax, paramsVacuumMaxText);

        vacuumEditTextMax.setBackgroundColor(Color.WHITE);
        vacuumEditTextMax.setSingleLine();
        vacuumEditTextMax.setInputType(4096|0x00000002);

        /*
        *   Restore values.
        */
        vacuumEditTextMin.setText(String.format("%d",ConfigVacuum.getMinVacuumPercent(mVacuActivAppCallback.getConfigManager())));
        vacuumEditTextMax.setText(String.format("%d",ConfigVacuum.getMaxVacuumPercent(mVacuActivAppCallback.getConfigManager())));

        Button buttonSave= new Button(rootView.getContext());
        Params params_save = new Params(mDesignScale);
        // The save button shares the max row, at the same left offset as the reset buttons.
        params_save.setSize(80, heightTrip).setPadding(0).setPaddingLeft(390).setPaddingTop(vacuumMaxMarginTop).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(buttonSave, params_save);
        buttonSave.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        buttonSave.setText("Save");
        buttonSave.setTextColor(Color.WHITE);
        buttonSave.setBackgroundColor(Color.parseColor("#5a9327"));
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These defaults apply when parsing fails, for example on an empty field,
                // non-digit text or a value beyond int range. A bad max becomes 100 and a bad min
                // becomes 0.
                int vacuumEditTextMaxValue = 100;
                try{vacuumEditTextMaxValue = Integer.parseInt(vacuumEditTextMax.getText().toString());}catch(Exception ex){}
                int vacuumEditTextMinValue = 0;
                try{vacuumEditTextMinValue = Integer.parseInt(vacuumEditTextMin.getText().toString());}catch(Exception ex){}
                // Signs are stripped, so an entry of -20 is treated as 20.
                vacuumEditTextMinValue = Math.abs(vacuumEditTextMinValue);
                vacuumEditTextMaxValue = Math.abs(vacuumEditTextMaxValue);
                // The fields are rewritten with the normalized numbers before validation, so the
                // user sees what was checked even when it is rejected.
                vacuumEditTextMin.setText(String.format("%d",vacuumEditTextMinValue));
                vacuumEditTextMax.setText(String.format("%d",vacuumEditTextMaxValue));
                // The gap check runs first. Min 20 and max 50 give a gap of 30, which is rejected;
                // min 20 and max 51 pass. Max 150 with min 0 passes the gap check and is then
                // caught by the max>100 branch.
                if((vacuumEditTextMaxValue-vacuumEditTextMinValue) < 31)
                {
                    Toast.makeText(rootView.getContext(),
                            "Minimal value between vacuum min and max is: 31",
                            Toast.LENGTH_LONG).show();
                }
                else if(vacuumEditTextMaxValue>100)
                {
                    Toast.makeText(rootView.getContext(),
                            "Vacuum max is incorrect.",
                            Toast.LENGTH_LONG).show();
                }
                else if(vacuumEditTextMinValue<0)
                {
                    Toast.makeText(rootView.getContext(),
                            "Vacuum min is incorrect.",
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    /*
                    *   Save current values in settings.
                     */
                    ConfigVacuum.setMinVacuumPercent(mVacuActivAppCallback.getConfigManager(),vacuumEditTextMinValue);
                    ConfigVacuum.setMaxVacuumPercent(mVacuActivAppCallback.getConfigManager(),vacuumEditTextMaxValue);
                    Toast.makeText(rootView.getContext(),
                            "Vacuum values has been saved.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // Every widget was added to rl inside this view, so the returned root carries the whole
        // screen.
        return rootView;
    }
}
