/*
 * Builds a tabbed configuration screen: seven menu buttons switch between seven panels, and most
 * panels show a RecyclerView of editable rows backed by a Config2PropertyAdapter (the video panel
 * uses a Config2VideolistAdapter). Each load*listItems method reads current values through
 * mVacuActivAppCallback and its config manager, and rebuilds its adapter's rows. Row edits flow
 * back through onTextChangedRow into the adapter items, and nothing is stored until the panel's
 * Save button writes those items as DBConfig entries. Two panels stay hidden until the PIN dialog,
 * opened by a long press on the logo, accepts a code. onAttach must run before onCreateView
 * because the video panel relies on the FileDialogController built there. The adapters are created
 * in onCreateView and are then shared by the file picker, the remote device-data callback and the
 * BLE dialog.
 */
package pl.brivovia.vacuactivapp.config;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.vacuactivapp.MainActivity;
import pl.brivovia.vacuactivapp.R;
import pl.brivovia.vacuactivapp.RootFragment;
import pl.brivovia.vacuactivapp.VAApplication;
import pl.brivovia.vacuactivapp.boot.VAAdminDeviceReceiver;
import pl.brivovia.vacuactivapp.ui.NpaLinearLayoutManager;
import pl.brivovia.vacuactivapp.ui.Utils;
import pl.brivovia.vacuactivapp.update.Api;
import pl.brivovia.vacuactivapp.update.LockApp;

/**
 * The callback field mVacuActivAppCallback, the logo view mLogoImage and setLogoImage are not
 * declared in this class, so they come from RootFragment. The whole screen relies on that callback
 * for config storage, device identity and service access.
 */
public class Config2Fragment extends RootFragment {

    // Dialog
    private final int WIFI_REQUESTCODE = 9921;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them: the Wi-Fi code
     * refreshes the network row, and the file-dialog code hands the result to fileController.
     * WIFI_REQUESTCODE is a final int with a constant initializer, so it can be used as a case
     * label even though it is not static.
     */
    public static final int FILEDIALOG_REQUESTCODE = 9922;

    // config items
    public static final String CONFIG_PINCODE = "CONFIG_PINCODE";
    /**
     * The CONFIG_ADMIN_* strings serve both as row ids inside the adapters and as keys in the
     * config store. getItem and getItemPosition look rows up by these exact strings.
     */
    public static final String CONFIG_ADMIN_DEVICE_TYPE = "CONFIG_ADMIN_DEVICE_TYPE";
    public static final String CONFIG_ADMIN_DEVICE_UID = "CONFIG_ADMIN_DEVICE_UID";
    public static final String CONFIG_ADMIN_SENSOR_TYPE = "CONFIG_ADMIN_SENSOR_TYPE";
    public static final String CONFIG_ADMIN_UNIT_TYPE = "CONFIG_ADMIN_UNIT_TYPE";
    public static final String CONFIG_LAUNCH_ON_BOOT = "CONFIG_LAUNCH_ON_BOOT";
    public static final String CONFIG_MULTIMEDIA_ONOFF = "CONFIG_MULTIMEDIA_ONOFF";
    public static final String CONFIG_YOUTUBE_INNEROUTER = "CONFIG_YOUTUBE_INNEROUTER";
    /**
     * The stored key string is CONFIG_INTERNETTV_ONOFF, not the identifier's own name. Any code
     * that reads this setting directly from the store must use the same string.
     */
    public static final String CONFIG_SPOTIFY_ONOFF = "CONFIG_INTERNETTV_ONOFF";
    public static final String CONFIG_NETFLIX_ONOFF = "CONFIG_NETFLIX_ONOFF";
    public static final String CONFIG_AROMA_ONOFF = "CONFIG_AROMA_ONOFF";
    public static final String CONFIG_COLLAGEN_ONOFF = "CONFIG_COLLAGEN_ONOFF";
    public static final String CONFIG_BODYDIALOG_ONOFF = "CONFIG_BODYDIALOG_ONOFF";
    /**
     * The subscription keys only identify rows in the service list. loadServicelistItems fills
     * those rows from LockApp and a counter, and no save path writes them back.
     */
    public static final String CONFIG_SUBSCRIPTION_TIME = "CONFIG_SUBSCRIPTION_TIME";
    public static final String CONFIG_SUBSCRIPTION_LIMITTIME = "CONFIG_SUBSCRIPTION_LIMITTIME";
    public static final String CONFIG_SUBSCRIPTION_TIME_COUNTER = "CONFIG_SUBSCRIPTION_TIME_COUNTER";
    public static final String CONFIG_SUBSCRIPTION_TIME_LEFT = "CONFIG_SUBSCRIPTION_TIME_LEFT";
    public static final String CONFIG_LOGO = "CONFIG_LOGO";
    /**
     * CONFIG_LOCK and CONFIG_LOCK_CHECKING are shown as switches with switching disabled. Their
     * displayed state comes from LockApp and from a fixed true, not from user input.
     */
    public static final String CONFIG_LOCK = "CONFIG_LOCK";
    public static final String CONFIG_LOCK_CHECKING = "CONFIG_LOCK_CHECKING";
    /**
     * The stored value is a JSON object holding "name" and "address" for the chosen heart-rate
     * device, or an empty string when none is bound. loadSettingslistItems turns it into the row
     * text "name (address)".
     */
    public static final String CONFIG_BLE_HEART_RATE_MEASUREMENT = "CONFIG_BLE_HEART_RATE_MEASUREMENT";
    /**
     * The stored language value is compared case-insensitively on save, and a change triggers
     * recreateApp so the new language takes effect.
     */
    public static final String CONFIG_LANGUAGE = "CONFIG_LANGUAGE";

    /**
     * Row id for the administrator row whose button deletes the TRIAL_CODE entry from the store.
     * The id itself is never saved.
     */
    public static final String CONFIG_CLEAR_TRIAL_CODE = "CONFIG_CLEAR_TRIAL_CODE";


    public static final String CALORIESINDEX = "CALORIESINDEX";

    // Internal config keys
    public static final String TRIAL_CODE = "TRIAL_CODE";
    public static final String ENTERED_TRIAL_CODES = "ENTERED_TRIAL_CODES";

    /**
     * Row id for the application-version row in the information panel. It is a final String with a
     * literal initializer, so it counts as a compile-time constant and can be a case label in the
     * row-button switch.
     */
    private final String BUTTON_CHECK_FOR_UPDATE = "BUTTON_CHECK_FOR_UPDATE";

    /**
     * Custom row that shows the current Wi-Fi SSID. Its button opens the system Wi-Fi settings,
     * and the row is refreshed when that activity returns.
     */
    private Config2Row mRowWifi;
    private Button buttonExit;
    private Button buttonUnpin;
    private Button buttonShutdown;
    private Button buttonRemoveAdmin;

    private TextView mTextViewDeviceUID;
    private TextView mTextViewDeviceType;

    // Menu
    private Button menu1, menu2, menu3, menu4, menu6, menu7, menu5;
    /**
     * Panel N is visible only while menu button N is selected. setMenu keeps each menu and panel
     * pair in step, and panels 5 and 7 are reachable only after the PIN dialog reveals their
     * buttons.
     */
    private RelativeLayout panel1, panel2, panel3, panel4, panel6, panel5, panel7;
    private Config2PropertyAdapter mAdapterPropertyList;
    private RecyclerView mRecyclerViewPropertyList;
    /**
     * Built in onAttach with the external storage root. mFileDialogVideo is declared next to it.
     */
    private FileDialog mFileDialogPicture;
    private FileDialog mFileDialogVideo;
    private Config2PropertyAdapter mAdapterServiceList;
    private Button mButtonServiceSave;
    private RecyclerView mRecyclerViewServiceList;
    private Config2PropertyAdapter mAdapterSettingsList;
    private RecyclerView mRecyclerViewSettingsList;
    private Button mButtonSettingsSave;
    /**
     * Single file picker shared by every admin row that needs a path. mDialogFileFileRowId records
     * which row opened it, so the selection listener knows where to put the chosen path.
     */
    private FilePickerDialog mDialogFileFile;
    private String mDialogFileFileRowId;
    private Config2PropertyAdapter mAdapterPanelIDList;
    private RecyclerView mRecyclerViewPanelIDList;
    private Button mButtonPanelIDSave;
    private Config2PropertyAdapter mAdapterAdminList;
    private RecyclerView mRecyclerViewAdminList;
    private Button mButtonAdminSave;
    private RecyclerView mRecyclerViewVideoList;
    private Button mButtonVideolistAdd;
    private Button mButtonVideolistSave;
    private Button mButtonVideolistDefault;
    private Config2VideolistAdapter mAdapterVideoList;
    /**
     * Created in onAttach. Its onFile callback writes the chosen file into the video row at
     * mSelectedPosition.
     */
    private FileDialogController fileController;
    /**
     * Index of the video row whose image or video file is being chosen. It is set just before
     * fileController.selectFile and read when the result comes back, so it must not change in
     * between.
     */
    private int mSelectedPosition;



    /**
     * Inflates the layout, wires every button and list, loads each panel's rows and shows panel 1.
     * The adapters must exist before their load methods run, and mAdapterAdminList must exist
     * before the file picker or a remote data callback can fire, which holds because those only
     * react to later user actions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // The view returned by the superclass is ignored. This fragment inflates and returns its
        // own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_fitscreen_config, container, false);
        RelativeLayout layoutfit = (RelativeLayout)rootView.findViewById(R.id.fitlayout);

        // The header UID and device-type labels are also rewritten after Panel ID save, after
        // admin save and after a remote DEVICETYPE_APK entry, so they always show the last value
        // saved through the callback.
        this.mTextViewDeviceUID = layoutfit.findViewById(R.id.textIdValue);
        this.mTextViewDeviceUID.setText(this.mVacuActivAppCallback.getDeviceUID());

        this.mTextViewDeviceType = layoutfit.findViewById(R.id.textDeviceTypeValue);
        this.mTextViewDeviceType.setText(this.mVacuActivAppCallback.getDeviceType());

        buttonExit = layoutfit.findViewById(R.id.buttonExit);
        buttonExit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mVacuActivAppCallback.showScreenMain();
            }
        });

        // Stops the switch service before leaving kiosk mode, so the service cannot act while the
        // app is being unpinned.
        buttonUnpin = layoutfit.findViewById(R.id.buttonUnpin);
        buttonUnpin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mVacuActivAppCallback.stopSwitchService();
                mVacuActivAppCallback.stopKioskMode();
            }
        });

        buttonShutdown = layoutfit.findViewById(R.id.buttonShutdown);
        buttonShutdown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.shutdown_sys();
            }
        });

        // Gives up both privileges the app may hold. First it removes active device admin if
        // present and shows a toast. Then it separately clears device-owner status if the package
        // is owner. Each step is guarded, so the button does nothing when neither applies.
        buttonRemoveAdmin = layoutfit.findViewById(R.id.buttonRemoveAdmin);
        buttonRemoveAdmin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DevicePolicyManager devicePolicyManager =
                        (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);

                ComponentName adminReceiver = VAAdminDeviceReceiver.getComponentName(getActivity());
                boolean admin = devicePolicyManager.isAdminActive(adminReceiver);
                if (admin) {
                    devicePolicyManager.removeActiveAdmin(adminReceiver);
                    Toast.makeText(
                            ((Activity) mVacuActivAppCallback).getApplicationContext(),
                            getResources().getString(R.string.config_remove_admin_message),
                            Toast.LENGTH_SHORT).show();
                }

                if (devicePolicyManager.isDeviceOwnerApp(getActivity().getPackageName())) {
                    devicePolicyManager.clearDeviceOwnerApp(getActivity().getPackageName());
                }

            }
        });


        // Asks for confirmation first. Only the positive button finishes the host activity, and
        // cancel just closes the dialog.
        Button buttonCloseApp = layoutfit.findViewById(R.id.buttonCloseApp);
        buttonCloseApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.app.AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle("Message")
                        .setMessage(getResources().getString(R.string.close_app_message))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });



        // A long press on the logo is the only way into the PIN dialog, which reveals the hidden
        // panels 5 and 7. The click returns true so the long press is consumed.
        mLogoImage = layoutfit.findViewById(R.id.imageLogo);
        mLogoImage.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                showPincodeDialog();
                return true;
            }
        });
        // Shows the logo currently stored under CONFIG_LOGO. It is called again after admin save
        // so a new path appears at once.
        setLogoImage();

        // Menu
        panel1 = layoutfit.findViewById(R.id.panel1);
        panel2 = layoutfit.findViewById(R.id.panel2);
        panel3 = layoutfit.findViewById(R.id.panel3);
        panel4 = layoutfit.findViewById(R.id.panel4);
        panel5 = layoutfit.findViewById(R.id.panel5);
        panel6 = layoutfit.findViewById(R.id.panel6);
        panel7 = layoutfit.findViewById(R.id.panel7);

        // Menu
        menu1 = layoutfit.findViewById(R.id.menu1);
        menu1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { setMenu(1); }
        });
        menu2 = layoutfit.findViewById(R.id.menu2);
        menu2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { setMenu(2);}
        });
        menu3 = layoutfit.findViewById(R.id.menu3);
        menu3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { setMenu(3);}
        });
        menu4 = layoutfit.findViewById(R.id.menu4);
        menu4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { setMenu(4);}
        });
        menu6 = layoutfit.findViewById(R.id.menu6);
        menu6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { setMenu(6);}
        });
        menu5 = layoutfit.findViewById(R.id.menu5);
        menu5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { setMenu(5);}
        });
        // The menu 5 and menu 7 buttons start hidden. showPincodeDialog makes them visible after
        // an accepted code, and they stay visible until the view is rebuilt.
        menu5.setVisibility(View.GONE);
        menu7 = layoutfit.findViewById(R.id.menu7);
        menu7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { setMenu(7);}
        });
        menu7.setVisibility(View.GONE);
        // Opens on the information panel. It must run after all seven menu and panel fields are
        // assigned, because setMenu touches every one of them.
        setMenu(1);

        // Properties
        mRecyclerViewPropertyList = (RecyclerView) layoutfit.findViewById(R.id.recyclerViewPropertylist);
        NpaLinearLayoutManager layoutManager = new NpaLinearLayoutManager(layoutfit.getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerViewPropertyList.setLayoutManager(layoutManager);

        // Information panel adapter. Its rows are read-only, so only the row-button callback acts,
        // and only for the version row's update button.
        mAdapterPropertyList = new Config2PropertyAdapter(
                new ArrayList<Config2PropertyItem>(),
                new Config2PropertyAdapter.OnClickListener()
                {
                    @Override
                    public void onClick(View v, int position, Config2PropertyAdapter.ViewHolder holder, int clickid)
                    {

                    }

                    @Override
                    public void onTextChangedRow(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {

                    }

                    @Override
                    public void onClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Log.d("VacuActivApp", "CLICK ROW " + row.getIdRow());
                        switch(row.getIdRow())
                        {
                            case BUTTON_CHECK_FOR_UPDATE:
                                // Only the row created with id BUTTON_CHECK_FOR_UPDATE has a
                                // button. A click there asks the callback to fetch and install an
                                // APK update.
                                mVacuActivAppCallback.updateApk();
                                break;

                        }
                    }

                    @Override
                    public void onLongClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {

                    }
                }
                );

        mRecyclerViewPropertyList.setAdapter(mAdapterPropertyList);
        loadPropertylistItems();

        // Service
        mRecyclerViewServiceList = (RecyclerView) layoutfit.findViewById(R.id.recyclerViewServicelist);
        layoutManager = new NpaLinearLayoutManager(layoutfit.getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerViewServiceList.setLayoutManager(layoutManager);

        // Service panel adapter. Text edits are copied into the backing item, so the Save handler
        // reads the edited values from the adapter rather than from the views, which may be
        // recycled.
        mAdapterServiceList = new Config2PropertyAdapter(
                new ArrayList<Config2PropertyItem>(),
                new Config2PropertyAdapter.OnClickListener()
                {
                    @Override
                    public void onClick(View v, int position, Config2PropertyAdapter.ViewHolder holder, int clickid)
                    {

                    }

                    @Override
                    public void onTextChangedRow(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        // getItem looks the row up by id string. The item must exist for the
                        // edited row's id, and every editable row here has a non-empty id.
                        Config2PropertyItem item = mAdapterServiceList.getItem(row.getIdRow());
                        item.setValue(row.getValue());
                    }

                    @Override
                    public void onClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Log.d("VacuActivApp", "CLICK ROW " + row.getIdRow());
                        switch(row.getIdRow())
                        {
                            // Each trip reset writes 0 to its counter and then rebuilds the whole
                            // list, so the row shows the new value, for example "0:00". The
                            // matching total counters keep running.
                            case "ALL_TIME_COUNTER_TRIP":
                                ConfigCounters.setCounter(
                                        mVacuActivAppCallback.getConfigManager(),
                                        "ALL_TIME_COUNTER_TRIP",
                                        0L);
                                loadServicelistItems();
                                break;

                            case "VACUUM_COUNTER_TRIP":
                                ConfigCounters.setCounter(
                                        mVacuActivAppCallback.getConfigManager(),
                                        "VACUUM_COUNTER_TRIP",
                                        0L);
                                loadServicelistItems();
                                break;

                            case "TREADMILL_COUNTER_TRIP":
                                Log.d("VacuActivApp", "CLICK ROW ConfigCounters.TREADMILL_COUNTER_TRIP");
                                ConfigCounters.setCounter(
                                        mVacuActivAppCallback.getConfigManager(),
                                        "TREADMILL_COUNTER_TRIP",
                                        0L);
                                loadServicelistItems();
                                break;
                        }

                    }

                    @Override
                    public void onLongClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {

                    }
                }
        );

        mRecyclerViewServiceList.setAdapter(mAdapterServiceList);
        this.loadServicelistItems();

        mButtonServiceSave = (Button) layoutfit.findViewById(R.id.buttonServiceSave);
        mButtonServiceSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // -1 is a marker for "not parsed". It stays -1 when the text is not an integer,
                // because the parse exceptions below are swallowed.
                int vacuumMin = -1;
                int vacuumMax = -1;
                Config2PropertyItem pincode_item = mAdapterServiceList.getItem(CONFIG_PINCODE);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_PINCODE, "", pincode_item.getValue(), 0));

                int vacuumMinPosition = mAdapterServiceList.getItemPosition("VACUUM_MIN_PERCENT");
                int vacuumMaxPosition = mAdapterServiceList.getItemPosition("VACUUM_MAX_PERCENT");

                Config2PropertyItem vacuumMinProperty = mAdapterServiceList.getItem("VACUUM_MIN_PERCENT");
                Config2PropertyItem vacuumMaxPropperty = mAdapterServiceList.getItem("VACUUM_MAX_PERCENT");

                // If either vacuum row is missing from the adapter, nothing more happens. The PIN
                // has already been saved by this point.
                if (vacuumMinPosition <= -1 || vacuumMaxPosition <= -1 || vacuumMinProperty == null || vacuumMaxPropperty == null)
                {
                    Log.d("VacuActivApp", "VACUUM SAVE ERROR");
                    return;
                }

                try{ vacuumMin = Integer.parseInt(vacuumMinProperty.getValue()); } catch(Exception x) {}
                try{ vacuumMax = Integer.parseInt(vacuumMaxPropperty.getValue()); } catch(Exception x) {}

                String vacuumMinError = "";
                String vacuumMaxError = "";
                // Any unparsed or negative value gets the generic incorrect-value message. Both
                // fields are checked on their own, so both can show errors at once.
                if (vacuumMin < 0)
                {
                    vacuumMinError = getResources().getString(R.string.config_service_incorrectvalue);
                }
                if (vacuumMax < 0)
                {
                    vacuumMaxError = getResources().getString(R.string.config_service_incorrectvalue);
                }
                // Range and spacing checks run only when both values parsed as non-negative. The
                // maximum may not exceed 100. The min-versus-max rules run only if neither field
                // already has an error.
                if (vacuumMin > -1 && vacuumMax > -1)
                {
                    if (vacuumMin < 0)
                    {
                        vacuumMinError = getResources().getString(R.string.config_service_incorrectvalue_minimum);
                    }
                    if (vacuumMax > 100)
                    {
                        vacuumMaxError = getResources().getString(R.string.config_service_incorrectvalue_maximum);
                    }
                    if (vacuumMinError.isEmpty() && vacuumMaxError.isEmpty())
                    {
                        // The minimum must not be above the maximum, and the two must be at least
                        // 31 apart. For example, 40 and 70 differ by 30, so both fields get the
                        // between-min-max error. 40 and 71 differ by 31 and pass.
                        if (vacuumMin > vacuumMax)
                        {
                            vacuumMinError = getResources().getString(R.string.config_service_value_must_be_lower);
                            vacuumMaxError = getResources().getString(R.string.config_service_value_must_be_higher);
                        }
                        else if (vacuumMax - vacuumMin < 31)
                        {
                            vacuumMinError = getResources().getString(R.string.config_service_value_between_min_max);
                            vacuumMaxError = getResources().getString(R.string.config_service_value_between_min_max);
                        }
                    }
                }

                Log.d("VacuActivApp", "vacuumMin=" + vacuumMinProperty.getValue() + "; vacuumMax=" + vacuumMaxPropperty.getValue());

                Config2PropertyAdapter.ViewHolder holder;

                // findViewHolderForAdapterPosition returns null when the row is off screen. The
                // error is then not shown, but the rejected value is still not saved.
                holder = (Config2PropertyAdapter.ViewHolder) mRecyclerViewServiceList.findViewHolderForAdapterPosition(vacuumMinPosition);
                if (!vacuumMinError.isEmpty())
                {
                    if (holder != null)
                    {
                        holder.getRowConfigProperty().showError(vacuumMinError);
                    }
                }
                else
                {
                    if (holder != null && holder.getRowConfigProperty().isErrorVisible())
                    {
                        holder.getRowConfigProperty().hideError();
                    }
                    // Each limit is saved on its own. With min 20 and max 150, only the maximum
                    // gets an error, because the spacing check is skipped once an error exists. So
                    // 20 is stored while the old maximum stays. The parse cannot fail here,
                    // because the error string is empty only if the text already parsed as a
                    // non-negative int.
                    ConfigVacuum.setMinVacuumPercent(mVacuActivAppCallback.getConfigManager(), Long.parseLong(vacuumMinProperty.getValue()));
                }

                holder = (Config2PropertyAdapter.ViewHolder) mRecyclerViewServiceList.findViewHolderForAdapterPosition(vacuumMaxPosition);
                if (!vacuumMaxError.isEmpty())
                {
                    if (holder != null)
                    {
                        holder.getRowConfigProperty().showError(vacuumMaxError);
                    }
                }
                else
                {
                    if (holder != null && holder.getRowConfigProperty().isErrorVisible())
                    {
                        holder.getRowConfigProperty().hideError();
                    }
                    ConfigVacuum.setMaxVacuumPercent(mVacuActivAppCallback.getConfigManager(), Long.parseLong(vacuumMaxPropperty.getValue()));
                }
            }
        });



        // Settings (user)
        mRecyclerViewSettingsList = (RecyclerView) layoutfit.findViewById(R.id.recyclerViewSettingslist);
        layoutManager = new NpaLinearLayoutManager(layoutfit.getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerViewSettingsList.setLayoutManager(layoutManager);

        // User settings adapter. It holds the language spinner and the heart-rate row, whose
        // button opens the BLE scan dialog.
        mAdapterSettingsList = new Config2PropertyAdapter(
                new ArrayList<Config2PropertyItem>(),
                new Config2PropertyAdapter.OnClickListener()
                {
                    @Override
                    public void onClick(View v, int position, Config2PropertyAdapter.ViewHolder holder, int clickid)
                    {

                    }

                    @Override
                    public void onTextChangedRow(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Config2PropertyItem item = mAdapterSettingsList.getItem(row.getIdRow());
                        item.setValue(row.getValue());
                    }


                    @Override
                    public void onClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Log.d("VacuActivApp", "CLICK ROW " + row.getIdRow());

                        switch(row.getIdRow())
                        {
                            case CONFIG_BLE_HEART_RATE_MEASUREMENT:

                                // The dialog only changes the row in memory. The choice is stored
                                // when the settings Save button is pressed.
                                showBLEDevicesDialog();

                                break;
                        }
                    }

                    @Override
                    public void onLongClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {

                    }
                }
        );

        mRecyclerViewSettingsList.setAdapter(mAdapterSettingsList);
        this.loadSettingslistItems();

        mButtonSettingsSave = (Button) layoutfit.findViewById(R.id.buttonSettingsSave);
        mButtonSettingsSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Stores the row's JSON value, not its display text, so loadSettingslistItems can
                // rebuild "name (address)" later. After "Disable" the JSON value is an empty
                // string.
                Config2PropertyItem item = mAdapterSettingsList.getItem(CONFIG_BLE_HEART_RATE_MEASUREMENT);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_BLE_HEART_RATE_MEASUREMENT, "", item.getJsonValue().toString(), 0));

                // The old language is read before the new one is written, so the two can be
                // compared. A change such as "Polski" to "Italiano" recreates the app. "Polski" to
                // "polski" does not, because the comparison ignores case.
                String language = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_LANGUAGE, "");
                item = mAdapterSettingsList.getItem(CONFIG_LANGUAGE);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_LANGUAGE, "", item.getValue(), 0));

                if (language.compareToIgnoreCase(item.getValue()) != 0)
                {
                    mVacuActivAppCallback.recreateApp();
                }
            }
        });


        // FileDialog
        DialogProperties properties = new DialogProperties();

        // The picker is rooted at the filesystem root, with /mnt as its fallback directory. It is
        // shown from the admin logo row.
        properties.selection_mode = 0;
        properties.selection_type = 0;
        properties.root = new File("/");
        properties.error_dir = new File("/mnt");
        properties.extensions = null;
        mDialogFileFile = new FilePickerDialog(getActivity(),properties);

        // mDialogFileFileRowId is set by the admin row button just before show(), and only
        // CONFIG_LOGO is handled. The chosen path goes into the admin item and its row is redrawn.
        // It reaches the store only when the admin Save button runs.
        mDialogFileFile.setDialogSelectionListener(new DialogSelectionListener()
        {
            @Override
            public void onSelectedFilePaths(String[] files)
            {
                if (files.length > 0)
                {
                    Log.d("VacuActivApp", "DIR " + files[0]);
                    switch(mDialogFileFileRowId)
                    {
                        case CONFIG_LOGO:
                            mAdapterAdminList.getItem(CONFIG_LOGO).setValue(files[0]);
                            mAdapterAdminList.notifyItemChanged(mAdapterAdminList.getItemPosition(CONFIG_LOGO));
                            break;
                    }
                }
            }
        });


        // Panel ID (service)
        mRecyclerViewPanelIDList = (RecyclerView) layoutfit.findViewById(R.id.recyclerViewPanelIDlist);
        layoutManager = new NpaLinearLayoutManager(layoutfit.getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerViewPanelIDList.setLayoutManager(layoutManager);

        // Panel ID adapter. It holds the single editable device UID row, and it null-checks the
        // item because the edited row is looked up by id.
        mAdapterPanelIDList = new Config2PropertyAdapter(
                new ArrayList<Config2PropertyItem>(),
                new Config2PropertyAdapter.OnClickListener()
                {
                    @Override
                    public void onClick(View v, int position, Config2PropertyAdapter.ViewHolder holder, int clickid)
                    {

                    }

                    @Override
                    public void onTextChangedRow(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Config2PropertyItem item = mAdapterPanelIDList.getItem(row.getIdRow());
                        if (item != null)
                        {
                            item.setValue(row.getValue());
                        }
                    }

                    @Override
                    public void onClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Log.d("VacuActivApp", "CLICK ROW " + row.getIdRow());

                        // Nothing
                    }

                    @Override
                    public void onLongClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Log.d("VacuActivApp", "LONG CLICK ROW " + row.getIdRow());
                    }

                }
        );

        mRecyclerViewPanelIDList.setAdapter(mAdapterPanelIDList);
        this.loadPanelIdlistItems();

        mButtonPanelIDSave = (Button) layoutfit.findViewById(R.id.buttonPanelIDSave);
        mButtonPanelIDSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The UID is trimmed before saving, so leading or trailing spaces typed in the
                // field never reach the stored ID. The header label is then re-read from the
                // callback rather than taken from the field.
                Config2PropertyItem item = mAdapterPanelIDList.getItem(CONFIG_ADMIN_DEVICE_UID);
                mVacuActivAppCallback.saveDeviceUID(item.getValue().trim());
                Log.d("VacuActivApp", "DeviceUID " + mVacuActivAppCallback.getDeviceUID());

                mTextViewDeviceUID.setText(mVacuActivAppCallback.getDeviceUID());
                Toast.makeText(v.getContext(), "The settings has been saved.", Toast.LENGTH_LONG).show();


                // GET DATA FROM SERVER
                final int prevDeviceId = mVacuActivAppCallback.getDevice().getMasterSlaveNodeID();

                // Asks the callback to fetch this device's data from the server, and passes in the
                // handler that applies the reply. The three failure overloads only log, so on
                // failure the local config stays as it was.
                mVacuActivAppCallback.setDevicedataFromRemote(new JsonHttpResponseHandler ()
                {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        Log.d("VacuActivApp", "Api.getDeviceData onFailure 2 " +
                                ((errorResponse != null) ? errorResponse.toString() : " errorResponse=NULL"));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.d("VacuActivApp", "Api.getDeviceData onFailure 1 " +
                                ((errorResponse != null) ? errorResponse.toString() : " errorResponse=NULL"));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.d("VacuActivApp", "Api.getDeviceData onFailure 3 " + responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.d("VacuActivApp", String.format("Api.getDeviceData %s", response.toString()));

                        // All four groups are cleared before the reply is read. A reply with no
                        // "data" array, or an empty one, therefore leaves COUNTER, VIDEO, SETTING
                        // and DEVICE empty.
                        StoreConfig _cfg = mVacuActivAppCallback.getConfigManager();
                        _cfg.clearGroup("COUNTER");
                        _cfg.clearGroup("VIDEO");
                        _cfg.clearGroup("SETTING");
                        _cfg.clearGroup("DEVICE");

                        JSONArray list = response.optJSONArray("data");
                        if (list != null) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.optJSONObject(i);
                                if (item != null) {
                                    String dataId = "";
                                    String dataValue = "";
                                    // optString on org.json returns an empty string, not null, for
                                    // a missing key. An entry without data_id or data_value
                                    // therefore yields an empty key or value.
                                    if (item.optString("data_id") != null) {
                                        dataId = item.optString("data_id");
                                    }
                                    if (item.optString("data_value") != null) {
                                        dataValue = item.optString("data_value");
                                    }

                                    // A DEVICETYPE_APK entry is not stored as a config row. A
                                    // non-empty value is saved as the device type, shown in the
                                    // header and pushed into the admin spinner row. An empty value
                                    // is ignored.
                                    if (dataId.equalsIgnoreCase("DEVICETYPE_APK"))
                                    {
                                        Log.d("VacuActivApp", "DEVICETYPE DEVICETYPE_APK value: " + dataValue);

                                        if (!dataValue.isEmpty())
                                        {
                                            mVacuActivAppCallback.saveDeviceType(dataValue);
                                            mTextViewDeviceType.setText(mVacuActivAppCallback.getDeviceType());
                                            Log.d("VacuActivApp", "DEVICETYPE " + mVacuActivAppCallback.getDeviceType());

                                            // This uses the getItem overload that takes a
                                            // position. The null check covers the case where the
                                            // device-type row cannot be found.
                                            Config2PropertyItem itemOption = mAdapterAdminList.getItem(mAdapterAdminList.getItemPosition(CONFIG_ADMIN_DEVICE_TYPE));
                                            if (itemOption != null)
                                            {
                                                itemOption.setValue(mVacuActivAppCallback.getDeviceType());
                                                mAdapterAdminList.notifyItemChanged(mAdapterAdminList.getItemPosition(CONFIG_ADMIN_DEVICE_TYPE));
                                            }
                                        }
                                    }
                                    else
                                    {
                                        String dataGroup = item.optString("data_group");
                                        if (dataGroup != null)
                                        {
                                            // Only the four cleared groups are restored, matched
                                            // case-insensitively. For example, an entry with group
                                            // "counter" is saved under that group string, and one
                                            // with group "OTHER" is skipped. Each entry is saved
                                            // with the remote key, group and value.
                                            if (dataGroup.equalsIgnoreCase("COUNTER") || dataGroup.equalsIgnoreCase("VIDEO") || dataGroup.equalsIgnoreCase("SETTING") || dataGroup.equalsIgnoreCase("DEVICE"))
                                            {
                                                DBConfig dbConfig = new DBConfig();
                                                dbConfig.setKey(dataId);
                                                dbConfig.setGroup(dataGroup);
                                                dbConfig.setValue(dataValue);
                                                _cfg.saveConfigItem(dbConfig);
                                                Log.d("VacuActivApp", String.format("RESTORE DEVICE (%s, %s, %s)", dataId, dataGroup, dataValue));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Both lists are reloaded because their rows are built from the restored
                        // config. The device object is rebuilt from config, and it reconnects only
                        // when the node id differs from prevDeviceId.
                        loadVideolistItems();
                        loadPropertylistItems();
                        mVacuActivAppCallback.setDeviceFromConfig();
                        Log.d("VacuActivApp", String.format("CONNECTING if(0x%x != 0x%x) {", prevDeviceId, mVacuActivAppCallback.getDevice().getMasterSlaveNodeID()));
                        if (prevDeviceId != mVacuActivAppCallback.getDevice().getMasterSlaveNodeID())
                        {
                            Log.d("VacuActivApp", String.format("CONNECTING..."));
                            mVacuActivAppCallback.connectDevice(mVacuActivAppCallback.getDevice());
                        }
                    }
                });

            }
        });

        Button buttonPanelIDCheck = (Button) layoutfit.findViewById(R.id.buttonPanelIDCheck);
        buttonPanelIDCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Sends the text currently in the UID field, saved or not, and shows the server's
                // "msg" field as the device count. Any failure shows the same generic message.
                Config2PropertyItem item = mAdapterPanelIDList.getItem(CONFIG_ADMIN_DEVICE_UID);
                final String id = item.getValue();
                Log.d("VacuActivApp", "CHECK ID: " + id);

                Api.checkID(id, new JsonHttpResponseHandler()
                {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
                    {
                        Log.d("VacuActivApp", "checkID incorrect 2");
                        showDialog("Check ID", "Something went wrong. The ID has not been checked");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                    {
                        Log.d("VacuActivApp", "checkID incorrect 3");

                        showDialog("Check ID", "Something went wrong. The ID has not been checked");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        Log.d("VacuActivApp", "checkID incorrect 1");

                        showDialog("Check ID", "Something went wrong. The ID has not been checked");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        String answer = response.optString("msg");

                        showDialog("Check ID", "The number of devices for ID " + id + " is " + answer);
                    }
                });
            }
        });


        // Panel Administrator
        mRecyclerViewAdminList = (RecyclerView) layoutfit.findViewById(R.id.recyclerViewAdminlist);
        layoutManager = new NpaLinearLayoutManager(layoutfit.getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerViewAdminList.setLayoutManager(layoutManager);

        // Administrator adapter. Edits are copied into items, and changing the device type also
        // rewrites the sensor-type row. Row buttons clear the trial code or open the logo picker,
        // and a long press on the logo row clears its path.
        mAdapterAdminList = new Config2PropertyAdapter(
                new ArrayList<Config2PropertyItem>(),
                new Config2PropertyAdapter.OnClickListener()
                {
                    @Override
                    public void onClick(View v, int position, Config2PropertyAdapter.ViewHolder holder, int _clickid)
                    {

                    }

                    @Override
                    public void onTextChangedRow(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Log.d("VacuActivApp", "onTextChangedRow 557 " + row.getIdRow() + "; value: " + row.getValue());
                        Config2PropertyItem item = mAdapterAdminList.getItem(row.getIdRow());
                        if (item != null)
                        {
                            item.setValue(row.getValue());

                            switch (row.getIdRow())
                            {
                                case CONFIG_ADMIN_DEVICE_TYPE:
                                {
                                    // The sensor type follows the device type at once on screen,
                                    // but it is stored only on admin save. For example, picking
                                    // "capsule-bike" in any letter case sets the sensor row to
                                    // "2".
                                    Config2PropertyItem sensorTypeItem = mAdapterAdminList.getItem(CONFIG_ADMIN_SENSOR_TYPE);
                                    if (sensorTypeItem != null)
                                    {
                                        // capsule bike uses sensor type 2, other devices sensor type 1
                                        int sensor_type = row.getValue().equalsIgnoreCase("CAPSULE-BIKE") ? 2 : 1;
                                        sensorTypeItem.setValue(Integer.toString(sensor_type));
                                        mAdapterAdminList.notifyItemChanged(mAdapterAdminList.getItemPosition(CONFIG_ADMIN_SENSOR_TYPE));
                                    }
                                    break;
                                }
                                // Unit type needs no immediate reaction. It is validated against
                                // the device type only when Save is pressed.
                                case CONFIG_ADMIN_UNIT_TYPE:
                                {
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Log.d("VacuActivApp", "CLICK ROW " + row.getIdRow());

                        switch(row.getIdRow())
                        {
                            case CONFIG_CLEAR_TRIAL_CODE:
                                Log.d("VacuActivApp", "CONFIG_CLEAR_TRIAL_CODE");
                                // Deletes the stored trial code at once, without waiting for Save.
                                // The row's displayed value is not reloaded here.
                                StoreConfig.getInstance(getActivity()).deleteConfigItem(Config2Fragment.TRIAL_CODE);
                                break;

                            case CONFIG_LOGO:
                                mDialogFileFileRowId = CONFIG_LOGO;
                                mDialogFileFile.show();
                                break;
                        }
                    }

                    @Override
                    public void onLongClickRowButton(View v, int position, Config2PropertyAdapter.ViewHolder holder, Config2Row row)
                    {
                        Log.d("VacuActivApp", "LONG CLICK ROW " + row.getIdRow());

                        switch(row.getIdRow())
                        {
                            case CONFIG_LOGO:
                                // A long press empties the logo path in memory only. Saving then
                                // stores an empty CONFIG_LOGO, which loadAdminlistItems also uses
                                // as its default.
                                Config2PropertyItem item = mAdapterAdminList.getItem(CONFIG_LOGO);
                                item.setValue("");
                                mAdapterAdminList.notifyItemChanged(mAdapterAdminList.getItemPosition(CONFIG_LOGO));
                                break;
                        }

                    }

                }
        );

        mRecyclerViewAdminList.setAdapter(mAdapterAdminList);
        this.loadAdminlistItems();

        mButtonAdminSave = (Button) layoutfit.findViewById(R.id.buttonAdminSave);
        mButtonAdminSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // This check runs before anything is written. For example, device type "X" with
                // unit type "3" shows the toast and returns, so no admin setting from this click
                // is stored.
                String devicetype = mAdapterAdminList.getItem(CONFIG_ADMIN_DEVICE_TYPE).getValue();
                Config2PropertyItem itemUnitType = mAdapterAdminList.getItem(CONFIG_ADMIN_UNIT_TYPE);
                Log.d("VacuActivApp", "UNITTYPE: " + itemUnitType.getValue() + "; deviceType: " + devicetype);

                // unit type 3 (USA software mode) is only allowed for the capsule bike
                if (!devicetype.equalsIgnoreCase("CAPSULE-BIKE") && itemUnitType.getValue().equalsIgnoreCase(Integer.toString(3)))
                {
                    Toast.makeText(v.getContext(), "The settings has not been saved. Incorrect units of measurements.", Toast.LENGTH_LONG).show();
                    return;
                }

                Config2PropertyItem item = mAdapterAdminList.getItem(CONFIG_ADMIN_DEVICE_TYPE);
                // Device type is saved through the callback rather than as a plain DBConfig row,
                // and the header label is refreshed from the callback afterwards.
                mVacuActivAppCallback.saveDeviceType(item.getValue());
                mTextViewDeviceType.setText(mVacuActivAppCallback.getDeviceType());

                item = mAdapterAdminList.getItem(CONFIG_LAUNCH_ON_BOOT);
                // Each switch and spinner row is written under its own key with an empty group.
                // Switch rows are assumed to hold a value that compares equal to "true" when on,
                // matching how loadAdminlistItems reads them back.
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_LAUNCH_ON_BOOT, "", item.getValue(), 0));

                item = mAdapterAdminList.getItem(CONFIG_MULTIMEDIA_ONOFF);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_MULTIMEDIA_ONOFF, "", item.getValue(), 0));


                item = mAdapterAdminList.getItem(CONFIG_YOUTUBE_INNEROUTER);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_YOUTUBE_INNEROUTER, "", item.getValue(), 0));

                item = mAdapterAdminList.getItem(CONFIG_SPOTIFY_ONOFF);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_SPOTIFY_ONOFF, "", item.getValue(), 0));

                item = mAdapterAdminList.getItem(CONFIG_NETFLIX_ONOFF);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_NETFLIX_ONOFF, "", item.getValue(), 0));

                item = mAdapterAdminList.getItem(CONFIG_AROMA_ONOFF);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_AROMA_ONOFF, "", item.getValue(), 0));

                item = mAdapterAdminList.getItem(CONFIG_COLLAGEN_ONOFF);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_COLLAGEN_ONOFF, "", item.getValue(), 0));

                item = mAdapterAdminList.getItem(CONFIG_BODYDIALOG_ONOFF);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_BODYDIALOG_ONOFF, "", item.getValue(), 0));

                // -- save sensor type
                item = mAdapterAdminList.getItem(CONFIG_ADMIN_SENSOR_TYPE);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_ADMIN_SENSOR_TYPE, "", item.getValue(), 0));

                // -- save units of measurement type
                item = mAdapterAdminList.getItem(CONFIG_ADMIN_UNIT_TYPE);
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_ADMIN_UNIT_TYPE, "", item.getValue(), 0));

                // -- save logo
                item = mAdapterAdminList.getItem(CONFIG_LOGO);
                // The logo path is stored before setLogoImage runs, so the header image reflects
                // the new path, or an empty one after a long-press clear.
                mVacuActivAppCallback.getConfigManager().saveConfigItem(new DBConfig(0L, CONFIG_LOGO, "", item.getValue(), 0));
                setLogoImage();

                Toast.makeText(v.getContext(), "The settings has been saved.", Toast.LENGTH_LONG).show();

                // -- force communication reconnection
                final int prevDeviceId = mVacuActivAppCallback.getDevice().getMasterSlaveNodeID();
                mVacuActivAppCallback.setDeviceFromConfig();
                Log.d("VacuActivApp", String.format("CONNECTING if(0x%x != 0x%x) {", prevDeviceId, mVacuActivAppCallback.getDevice().getMasterSlaveNodeID()));
                if (prevDeviceId != mVacuActivAppCallback.getDevice().getMasterSlaveNodeID())
                {
                    Log.d("VacuActivApp", String.format("CONNECTING..."));
                    mVacuActivAppCallback.connectDevice(mVacuActivAppCallback.getDevice());
                }
            }
        });


        // Panel Video
        mRecyclerViewVideoList = (RecyclerView) layoutfit.findViewById(R.id.recyclerViewVideolist);
        layoutManager = new NpaLinearLayoutManager(layoutfit.getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerViewVideoList.setLayoutManager(layoutManager);

        ArrayList<DBConfigVideo> videolist = new ArrayList<DBConfigVideo>();

        // Video panel adapter. Click ids come from the adapter's row buttons. Removals and file
        // choices change only the in-memory list until the Save button rewrites the VIDEO group.
        mAdapterVideoList = new Config2VideolistAdapter(
                videolist,
                new Config2VideolistAdapter.OnClickListener()
                {
                    @Override
                    public void onClick(View view, int position, Config2VideolistAdapter.ViewHolder holder, int clickid)
                    {
                        switch(clickid)
                        {
                            // remove row
                            case 1:

                                // The item is removed before notifyItemRemoved, so the adapter
                                // count already matches what the RecyclerView expects.
                                mAdapterVideoList.removeItem(position);
                                mAdapterVideoList.notifyItemRemoved(position);
                                mAdapterVideoList.logItems();

                                break;

                            // change video file
                            case 2:
                                mSelectedPosition = position;
                                // The chosen file comes back asynchronously through
                                // onActivityResult and then fileController's onFile.
                                // mSelectedPosition tells onFile which row to update.
                                fileController.selectFile(FileDialogType.VIDEO);
                                break;

                            // change image file
                            case 3:
                                mSelectedPosition = position;
                                fileController.selectFile(FileDialogType.IMAGES);
                                break;
                        }

                    }
                }
        );
        mRecyclerViewVideoList.setAdapter(mAdapterVideoList);


        mButtonVideolistAdd = (Button) layoutfit.findViewById(R.id.buttonVideolistAdd);
        mButtonVideolistAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks the config manager for a new unique key and discards the result. appendItem
                // then adds a blank VIDEO row at the end, which is why the insert notification
                // uses count minus one.
                mVacuActivAppCallback.getConfigManager().getNewUniqueKey("video");
                mAdapterVideoList.appendItem("VIDEO");
                mAdapterVideoList.notifyItemInserted(mAdapterVideoList.getItemCount() - 1);
            }
        });

        mButtonVideolistSave = (Button) layoutfit.findViewById(R.id.buttonVideolistSave);
        mButtonVideolistSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rewrites the whole VIDEO group from the adapter, then logs every stored config
                // entry so the result can be checked in logcat.
                saveItems();

                logConfigs();
            }
        });

        mButtonVideolistDefault = (Button) layoutfit.findViewById(R.id.buttonVideolistDefault);
        mButtonVideolistDefault.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setDefaultItemsVideoList();
            }
        });
        this.loadVideolistItems();


        // Wifi networkname
        mRowWifi = layoutfit.findViewById(R.id.rowWifi);
        mRowWifi.setName(getResources().getString(R.string.config_wifi_network));
        mRowWifi.setButtonText(getResources().getString(R.string.config_wifi_change));
        mRowWifi.setOnClickListener
        (
            new Config2Row.IClickRow()
            {
                @Override
                public void onClickButton(View view, Config2Row row)
                {
                    // Launches the system Wi-Fi settings activity through an explicit component in
                    // com.android.settings. It uses a request code so onActivityResult can refresh
                    // the row when the user comes back.
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    intent.setComponent(cn);

                    startActivityForResult(intent, WIFI_REQUESTCODE);
                }
            }
        );
        setRowWifi();

        return rootView;
    }

    /**
     * Only the Wi-Fi and file-dialog codes are handled. Other results, including the Bluetooth
     * enable request, are passed to the superclass and then ignored here.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case WIFI_REQUESTCODE:
                setRowWifi();
                break;

            case FILEDIALOG_REQUESTCODE:
                fileController.onResultData(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * Runs before onCreateView, so fileController exists before any video row can ask for a file.
     * The Activity overload of onAttach is the one overridden here.
     */
    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);

        File rootFile = Environment.getExternalStorageDirectory();
        mFileDialogPicture = new FileDialog(_activity, rootFile);

        fileController = new FileDialogController(this, new FileDialogController.IOnFileDialog()
        {
            @Override
            public void onFile(String filePath, FileDialogType fileType)
            {
                // The controller reports a path that is joined onto /sdcard/Movies/. For example,
                // "Run.mp4" becomes "/sdcard/Movies/Run.mp4". An IMAGES result sets the row's
                // picture, and a VIDEO result sets its video file.
                String chosenFile = "/sdcard/Movies/" + filePath;
                if (fileType == FileDialogType.IMAGES)
                {
                    mAdapterVideoList.setItemPictureFile(mSelectedPosition, chosenFile);
                    mAdapterVideoList.notifyItemChanged(mSelectedPosition);
                }
                else if (fileType == FileDialogType.VIDEO)
                {
                    mAdapterVideoList.setItemVideoFile(mSelectedPosition, chosenFile);
                    mAdapterVideoList.notifyItemChanged(mSelectedPosition);
                }
            }
        });

    }


    /**
     * The VIDEO group is deleted first, so rows removed in the panel disappear from the store.
     * Each remaining row is then saved with its list index, 0 to count minus one, as id.
     */
    private void saveItems()
    {
        StoreConfig storeConfig = mVacuActivAppCallback.getConfigManager();
        String group = "VIDEO";
        storeConfig.deleteConfigGroup(group);

        int itemCount = mAdapterVideoList.getItemCount();
        for (int i = 0; i < itemCount; i++)
        {
            DBConfigVideo item = mAdapterVideoList.getItem(i);
            item.getValue();
            item.setId((long)i);
            storeConfig.saveConfigItem(item, true);
        }

    }

    private void logConfigs()
    {
        ArrayList<DBConfig> items = mVacuActivAppCallback.getConfigManager().configList();
        if (items != null)
        {
            for (DBConfig config : items)
            {
                Log.d("VacuActivApp", "logConfigs() " + config.toString());
            }
        }
    }

    /**
     * Replaces the panel contents with six built-in entries, each holding a name, a thumbnail path
     * and a video path under /sdcard/Movies. Nothing is stored until Save is pressed.
     */
    private void setDefaultItemsVideoList()
    {
        List<Triple<String, String, String>> items = new ArrayList<>();

        items.add(new Triple("Chicago", "/sdcard/Movies/Chicago_Run_Basic_HD.png", "/sdcard/Movies/Chicago_Run_Basic_HD.mp4"));
        items.add(new Triple("Costa Rica", "/sdcard/Movies/Costa_Rica_Run_HD.png", "/sdcard/Movies/Costa_Rica_Run_HD.mp4"));
        items.add(new Triple("Buenos Aires", "/sdcard/Movies/Buenos_Aires_Run_HD.png", "/sdcard/Movies/Buenos_Aires_Run_HD.mp4"));
        items.add(new Triple("San Francisco", "/sdcard/Movies/San_Francisco_Run_HD.png", "/sdcard/Movies/San_Francisco_Run_HD.mp4"));
        items.add(new Triple("Los Angeles", "/sdcard/Movies/Los_Angeles_Run_Basic_HD.png", "/sdcard/Movies/Los_Angeles_Run_Basic_HD.mp4"));
        items.add(new Triple("Northern Italy", "/sdcard/Movies/Northern_Italy_Run_Basic_HD.png", "/sdcard/Movies/Northern_Italy_Run_Basic_HD.mp4"));

        mAdapterVideoList.removeItems();
        for (int i = 0; i < items.size(); i++)
        {
            DBConfigVideo item = mAdapterVideoList.appendItem("VIDEO");
            item.setVideoName(items.get(i).getFirst());
            item.setImagePath(items.get(i).getSecond());
            item.setVideoPath(items.get(i).getThird());
            item.getValue();
        }

        // notifyDataSetChanged is used because rows were both removed and appended, so no single
        // range notification describes the change.
        mAdapterVideoList.notifyDataSetChanged();
    }

    /**
     * Rebuilds the panel from the stored VIDEO group. A null list leaves the panel empty, and a
     * non-null list is shown with the highest id first.
     */
    private void loadVideolistItems()
    {
        mAdapterVideoList.removeItems();

        ArrayList<DBConfig> list = mVacuActivAppCallback.getConfigManager().configGroupList("VIDEO");
        if (list != null)
        {
            // DESC
            Collections.sort(list, new Comparator<DBConfig>(){
                public int compare(DBConfig a, DBConfig b) {
                    if(a.getId() > b.getId()) {
                        return -1;
                    }
                    if(a.getId() < b.getId()) {
                        return 1;
                    }
                    return 0;
                }
            });

            for (DBConfig itemConfig : list)
            {
                Log.d("VacuActivApp", "loadVideoListItems() " + itemConfig.toString());
                DBConfigVideo itemVideoList = new DBConfigVideo(itemConfig);
                mAdapterVideoList.addItem(itemVideoList);
            }
        }
        mAdapterVideoList.notifyDataSetChanged();

    }

    /**
     * Every button is first reset to unselected white and every panel hidden, then only the
     * requested one is highlighted and shown. A value outside 1 to 7 leaves all panels hidden.
     */
    private void setMenu(int _menu)
    {
        menu1.setSelected(false);
        menu1.setTextColor(Color.WHITE);
        menu2.setSelected(false);
        menu2.setTextColor(Color.WHITE);
        menu3.setSelected(false);
        menu3.setTextColor(Color.WHITE);
        menu4.setSelected(false);
        menu4.setTextColor(Color.WHITE);
        menu5.setSelected(false);
        menu5.setTextColor(Color.WHITE);
        menu6.setSelected(false);
        menu6.setTextColor(Color.WHITE);
        menu7.setSelected(false);
        menu7.setTextColor(Color.WHITE);

        panel1.setVisibility(View.INVISIBLE);
        panel2.setVisibility(View.INVISIBLE);
        panel3.setVisibility(View.INVISIBLE);
        panel4.setVisibility(View.INVISIBLE);
        panel6.setVisibility(View.INVISIBLE);
        panel5.setVisibility(View.INVISIBLE);
        panel7.setVisibility(View.INVISIBLE);

        switch(_menu)
        {
            case 1:
                menu1.setSelected(true);
                menu1.setTextColor(Color.parseColor("#30fefe"));
                panel1.setVisibility(View.VISIBLE);
                break;

            case 2:
                menu2.setSelected(true);
                menu2.setTextColor(Color.parseColor("#30fefe"));
                panel2.setVisibility(View.VISIBLE);
                break;

            case 3:
                menu3.setSelected(true);
                menu3.setTextColor(Color.parseColor("#30fefe"));
                panel3.setVisibility(View.VISIBLE);
                break;

            case 4:
                menu4.setSelected(true);
                menu4.setTextColor(Color.parseColor("#30fefe"));
                panel4.setVisibility(View.VISIBLE);
                break;

            case 5:
                menu5.setSelected(true);
                menu5.setTextColor(Color.parseColor("#30fefe"));
                panel5.setVisibility(View.VISIBLE);
                break;

            case 6:
                menu6.setSelected(true);
                menu6.setTextColor(Color.parseColor("#30fefe"));
                panel6.setVisibility(View.VISIBLE);
                break;

            case 7:
                menu7.setSelected(true);
                menu7.setTextColor(Color.parseColor("#30fefe"));
                panel7.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns null when there is no active network, when it is not connected, or when the Wi-Fi
     * SSID is blank. The platform's WifiInfo.getSSID usually wraps a UTF-8 name in double quotes,
     * and that text is returned as is.
     */
    public static String getCurrentSsid(Context context)
    {
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null)
        {
            return null;
        }
        if (networkInfo.isConnected())
        {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isBlank(connectionInfo.getSSID()))
            {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }

    /**
     * Wi-Fi counts as connected only when the radio is enabled and the connection info has a
     * network id other than -1, which the platform uses for "not associated".
     */
    private boolean checkWifiOnAndConnected()
    {
        WifiManager wifiManager = (WifiManager) getActivity().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null)
                return false;
            if (wifiInfo.getNetworkId() == -1)
            {
                return false;
            }
            return true;
        }
        else
            return false;
    }

    /**
     * A connected state shows the SSID with the value image. Otherwise the row shows the
     * disconnected string without the image.
     */
    public void setRowWifi()
    {
        if (checkWifiOnAndConnected()) {
            String network = getCurrentSsid(getActivity());
            mRowWifi.setValue(network).setVisibilityValueImage(true);
        }
        else {
            mRowWifi.setValue(getResources().getString(R.string.config_wifi_disconnected)).setVisibilityValueImage(false);
        }
    }

    // Properties
    private void loadPropertylistItems()
    {
        // The adapter is emptied first so repeated calls, such as after a remote restore, do not
        // duplicate rows.
        mAdapterPropertyList.removeItems();


        String versionName = "";
        String versionCode = "";
        PackageInfo packageInfo = null;
        // A missing package leaves both version strings empty instead of failing. Only the numeric
        // version code is shown, in the row that carries the update button.
        try
        {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = Integer.toString(packageInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }


        List<Config2PropertyItem> list = new ArrayList<Config2PropertyItem>();

        list.add(Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_informations_system)));
        list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_system_release), mVacuActivAppCallback.getSystemRelease(), false, "", false));
        list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_system_sdk), Integer.toString(mVacuActivAppCallback.getSystemSDK()), false, "", false));

        list.add(Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_informations_device)));
        list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_device_id), mVacuActivAppCallback.getDeviceUID(), false, "", false));
        list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_device_type), mVacuActivAppCallback.getDeviceType(), false, "", false));

        list.add(Config2PropertyItem.instanceProperty(BUTTON_CHECK_FOR_UPDATE,getResources().getString(R.string.config_informations_application_version), versionCode, false, getResources().getString(R.string.config_informations_check_for_uppate), true));

        list.add(Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_informations_device_details)));
        // Hardware, software and CAN bus details come from the bound service, so they are added
        // only while it is connected. Otherwise the device-details group header stands alone.
        if (mVacuActivAppCallback.isBoundServiceConnected())
        {
            list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_device_hardware), mVacuActivAppCallback.getService().getDeviceHardwareFormat(false), false, "", false));
            list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_device_software), mVacuActivAppCallback.getService().getDeviceSoftwareFormat(false), false, "", false));
            list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_canbus_hardware_version), Integer.toString(mVacuActivAppCallback.getService().getCanbusHardwareVersion()), false, "", false));
            list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_canbus_software_version), Integer.toString(mVacuActivAppCallback.getService().getCanbusSoftwareVersion()), false, "", false));
            list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_canbus_serial), Integer.toString(mVacuActivAppCallback.getService().getCanbusSerialNumber()), false, "", false));
            list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_device_manufacturer), mVacuActivAppCallback.getService().getDeviceManufacturer(), false, "", false));
            list.add(Config2PropertyItem.instanceProperty("", getResources().getString(R.string.config_informations_device_description), mVacuActivAppCallback.getService().getDeviceDescription(), false, "", false));
        }

        mAdapterPropertyList.setItems(list);
        mAdapterPropertyList.notifyDataSetChanged();
    }


    // Services
    private String formatTime(long _minutes)
    {
        long hours = TimeUnit.MINUTES.toHours(_minutes);
        long remainMinutes = TimeUnit.MINUTES.toMinutes(_minutes) - (hours * 60);
        return String.format("%d:%02d", hours, remainMinutes);
    }

    /**
     * Rebuilds the service panel: each usage counter followed by its resettable trip counter, the
     * two editable vacuum limits, the PIN, whose default is "0000", and the subscription group in
     * one LockApp mode.
     */
    private void loadServicelistItems()
    {
        mAdapterServiceList.removeItems();

        List<Config2PropertyItem> list = new ArrayList<Config2PropertyItem>();
        list.add(Config2PropertyItem.instanceGroup("Service"));
        long minutes = ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "ALL_TIME_COUNTER");
        list.add(Config2PropertyItem.instanceProperty("ALL_TIME_COUNTER", getResources().getString(R.string.config_service_total_time), formatTime(minutes), false, "", false));
        minutes = ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "ALL_TIME_COUNTER_TRIP");
        list.add(
            Config2PropertyItem.instanceProperty
            (
                    "ALL_TIME_COUNTER_TRIP",
                    getResources().getString(R.string.config_service_total_time_trip),
                    formatTime(minutes),
                    false,
                    getResources().getString(R.string.config_service_reset),
                    true
            )
        );
        minutes = ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "VACUUM_COUNTER");
        list.add(Config2PropertyItem.instanceProperty("VACUUM_COUNTER", getResources().getString(R.string.config_service_vacuum_time), formatTime(minutes), false, "", false));
        minutes = ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "VACUUM_COUNTER_TRIP");
        list.add(
                Config2PropertyItem.instanceProperty
                (
                        "VACUUM_COUNTER_TRIP",
                        getResources().getString(R.string.config_service_vacuum_time_trip),
                        formatTime(minutes),
                        false,
                        getResources().getString(R.string.config_service_reset),
                        true
                )
        );
        minutes = ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "TREADMILL_COUNTER");
        list.add(Config2PropertyItem.instanceProperty("TREADMILL_COUNTER", getResources().getString(R.string.config_service_treadmill_time), formatTime(minutes), false, "", false));
        minutes = ConfigCounters.getCounterMinutes(mVacuActivAppCallback.getConfigManager(), "TREADMILL_COUNTER_TRIP");
        list.add(
                Config2PropertyItem.instanceProperty
                (
                        "TREADMILL_COUNTER_TRIP",
                        getResources().getString(R.string.config_service_treadmill_time_trip),
                        formatTime(minutes),
                        false,
                        getResources().getString(R.string.config_service_reset),
                        true
                )
        );

        list.add(Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_service_vacuum_settings)));
        int vacuumMin = ConfigVacuum.getMinVacuumPercent(mVacuActivAppCallback.getConfigManager());
        list.add(Config2PropertyItem.instancePropertyEditDigit("VACUUM_MIN_PERCENT", getResources().getString(R.string.config_service_vacuum_minimum), Integer.toString(vacuumMin)));
        int vacuumMax = ConfigVacuum.getMaxVacuumPercent(mVacuActivAppCallback.getConfigManager());
        list.add(Config2PropertyItem.instancePropertyEditDigit("VACUUM_MAX_PERCENT", getResources().getString(R.string.config_service_vacuum_maximum), Integer.toString(vacuumMax)));

        list.add(Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_service_security)));
        String pincode = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_PINCODE, "0000");
        list.add(Config2PropertyItem.instancePropertyEditDigit(CONFIG_PINCODE, getResources().getString(R.string.config_service_pincode), pincode));

        // SUBSCRIPTION
        if (LockApp.getInstance().getDevicemode(getActivity()) == 2) {
            list.add(Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_service_subscription)));

            LockApp.getInstance().getSubscriptionStartoffset(getActivity());
            long subscriptionTime = LockApp.getInstance().getSubscriptionHours(getActivity());

            // The host activity is cast to MainActivity here, so this panel requires that activity
            // as host.
            long subscriptionTimeCounter = ConfigCounters.getCounterHours(((MainActivity) getActivity()).getConfigManager(), "SUBSCRIPTION_TIME_COUNTER");
            // SUBSCRIPTION
            list.add(Config2PropertyItem.instanceProperty(CONFIG_SUBSCRIPTION_TIME, getResources().getString(R.string.config_service_subscription_time), formatTime((subscriptionTime * 60)), false, "", false));
            list.add(Config2PropertyItem.instanceProperty(CONFIG_SUBSCRIPTION_TIME_COUNTER, getResources().getString(R.string.config_service_subscription_time_counter), formatTime((subscriptionTimeCounter * 60)), false, "", false));
            Log.d("VAApplication","SUBSCRIPTIONCONFIG subscriptionHours:" + subscriptionTime);
            Log.d("VAApplication","SUBSCRIPTIONCONFIG subscriptionTimeCounter:" + subscriptionTimeCounter);

            long subscriptionTimeLeft = subscriptionTime - subscriptionTimeCounter;
            list.add(Config2PropertyItem.instanceProperty(CONFIG_SUBSCRIPTION_TIME_LEFT, getResources().getString(R.string.config_service_subscription_time_left), formatTime((subscriptionTimeLeft * 60)), false, "", false));
        }



        mAdapterServiceList.setItems(list);
        mAdapterServiceList.notifyDataSetChanged();
    }

    // User setttings
    private void loadSettingslistItems()
    {
        // Rebuilds the user settings panel: a language spinner over a fixed list of names, and the
        // heart-rate device row.
        mAdapterSettingsList.removeItems();

        StoreConfig.getInstance(getActivity());

        List<Config2PropertyItem> list = new ArrayList<Config2PropertyItem>();
        list.add(Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_settings_language)));
        String language = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_LANGUAGE, "");
        String[] languages = {
                "Default",
                "English",
                "Polski",
                "Italiano",
                "Русский",
                "Română",
        };
        list.add(Config2PropertyItem.instancePropertySpinner(CONFIG_LANGUAGE, getResources().getString(R.string.config_settings_language), language, languages));

        list.add(Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_settings_bluetooth)));
        String itemBleHeartRateValue = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_BLE_HEART_RATE_MEASUREMENT, "");
        String itemText = getResources().getString(R.string.config_settings_ble_none);

        // An empty or non-JSON stored value makes the constructor throw. The row then keeps the
        // "none" text. Missing name or address fields show as "-".
        try
        {
            JSONObject json = new JSONObject(itemBleHeartRateValue);
            itemText = json.optString("name", "-") + " (" + json.optString("address", "-") + ")";

            Log.d("VacuActivApp", "BLE itemText " + itemText);
        }
        catch(JSONException x)
        {

        }

        list.add(
            Config2PropertyItem.instanceProperty
            (
                CONFIG_BLE_HEART_RATE_MEASUREMENT,
                getResources().getString(R.string.config_settings_ble_heart_rate_measurement),
                itemText,
                false,
                getResources().getString(R.string.config_settings_ble_bind),
                true
            ).setJsonValue(itemBleHeartRateValue)
        );

        mAdapterSettingsList.setItems(list);
        mAdapterSettingsList.notifyDataSetChanged();
    }

    // Administrator
    public void loadAdminlistItems()
    {
        mAdapterAdminList.removeItems();
        List<Config2PropertyItem> list = new ArrayList<Config2PropertyItem>();

        list.add
        (
                Config2PropertyItem.instancePropertySpinner
                (
                        CONFIG_ADMIN_DEVICE_TYPE,
                        getResources().getString(R.string.config_administrator_device_type),
                        mVacuActivAppCallback.getDeviceType(),
                        VADevice.DEVICESLIST
                )
        );

        // -- Sensor type
        LinkedHashMap<Integer, String> sensortypeOptions = new LinkedHashMap<Integer, String>();
        // LinkedHashMap keeps the options in insertion order, so the spinners list 1, 2 and then
        // 3.
        sensortypeOptions.put(1, "Sensor type 1");
        sensortypeOptions.put(2, "Sensor type 2");
        String sensortypeValue = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_ADMIN_SENSOR_TYPE, Integer.toString(1));
        list.add(
                Config2PropertyItem.instancePropertySpinner(
                        CONFIG_ADMIN_SENSOR_TYPE,
                        getResources().getString(R.string.config_administrator_temp_sensor_type),
                        sensortypeValue,
                        sensortypeOptions
                )
        );

        // -- Units of measurements
        LinkedHashMap<Integer, String> unitTypeOptions = new LinkedHashMap<Integer, String>();
        unitTypeOptions.put(1, getResources().getString(R.string.config_administrator_unit_international));
        unitTypeOptions.put(2, getResources().getString(R.string.config_administrator_unit_imperial));
        unitTypeOptions.put(3, getResources().getString(R.string.config_administrator_unit_usa_software_mode));
        String unitTypeValue = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_ADMIN_UNIT_TYPE, Integer.toString(1));
        list.add(
            Config2PropertyItem.instancePropertySpinner
            (
                    CONFIG_ADMIN_UNIT_TYPE,
                    getResources().getString(R.string.config_administrator_units_of_mesurement),
                    unitTypeValue,
                    unitTypeOptions
            )
        );

        list.add
        (
                Config2PropertyItem.instanceGroup(getResources().getString(R.string.administrator_boot))
        );
        {
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_LAUNCH_ON_BOOT, "true");
            list.add
                    (
                            Config2PropertyItem.instancePropertySwitch
                                    (
                                            CONFIG_LAUNCH_ON_BOOT,
                                            getResources().getString(R.string.config_administrator_launch_on_boot),
                                            value.equalsIgnoreCase("true")
                                    )
                    );
        }

        list.add
        (
            Config2PropertyItem.instanceGroup(getResources().getString(R.string.administrator_lock))
        );
        {
            mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_LOCK_CHECKING, "false");

            // The lock-checking switch is always shown as on and cannot be changed. Its stored
            // value is read, but the result is not used.
            Config2PropertyItem item =
                Config2PropertyItem.instancePropertySwitch
                        (
                                CONFIG_LOCK_CHECKING,
                                getResources().getString(R.string.config_administrator_lock_checking),
                                true
                        );
            item.setSwitchEnabled(false);
            list.add(item);
        }
        {
            // The lock switch mirrors LockApp's current lock state and is disabled, so the admin
            // panel only displays it.
            String value = LockApp.getInstance().isLockedApp(getActivity()) ? "true" : "false";

            Log.d("VacuActivApp", "LockApp isLockedApp = " + value);
            Config2PropertyItem item =
                    Config2PropertyItem.instancePropertySwitch
                            (
                                    CONFIG_LOCK,
                                    getResources().getString(R.string.config_administrator_lock),
                                    value.equalsIgnoreCase("true")
                            );
            item.setSwitchEnabled(false);
            list.add(item);
        }

        list.add
        (
            Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_administrator_multimedia))
        );
        {
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_MULTIMEDIA_ONOFF, "true");
            list.add
            (
                Config2PropertyItem.instancePropertySwitch
                (
                    CONFIG_MULTIMEDIA_ONOFF,
                    getResources().getString(R.string.config_administrator_multimedia),
                    value.equalsIgnoreCase("true")
                )
            );
        }
        {
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_YOUTUBE_INNEROUTER, "false");
            list.add
            (
                Config2PropertyItem.instancePropertySwitch
                (
                    CONFIG_YOUTUBE_INNEROUTER,
                    getResources().getString(R.string.config_administrator_youtube_innerouter),
                    value.equalsIgnoreCase("true")
                )
            );
        }
        {
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_SPOTIFY_ONOFF, "true");
            list.add
            (
                Config2PropertyItem.instancePropertySwitch
                (
                    CONFIG_SPOTIFY_ONOFF,
                    getResources().getString(R.string.config_administrator_spotify),
                    value.equalsIgnoreCase("true")
                )
            );
        }
        {
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_NETFLIX_ONOFF, "true");
            list.add
            (
                    Config2PropertyItem.instancePropertySwitch
                    (
                            CONFIG_NETFLIX_ONOFF,
                            getResources().getString(R.string.config_administrator_netflix),
                            value.equalsIgnoreCase("true")
                    )
            );
        }
        {
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_AROMA_ONOFF, "true");
            list.add
            (
                    Config2PropertyItem.instancePropertySwitch
                    (
                            CONFIG_AROMA_ONOFF,
                            getResources().getString(R.string.config_administrator_aroma),
                            value.equalsIgnoreCase("true")
                    )
            );
        }
        {
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_COLLAGEN_ONOFF, "true");
            list.add
            (
                    Config2PropertyItem.instancePropertySwitch
                    (
                            CONFIG_COLLAGEN_ONOFF,
                            getResources().getString(R.string.config_administrator_collagen),
                            value.equalsIgnoreCase("true")
                    )
            );
        }

        list.add
        (
            Config2PropertyItem.instanceGroup(getResources().getString(R.string.administrator_athlete))
        );
        {
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_BODYDIALOG_ONOFF, "false");
            list.add
            (
                Config2PropertyItem.instancePropertySwitch
                (
                        CONFIG_BODYDIALOG_ONOFF,
                        getResources().getString(R.string.config_administrator_bodydialog),
                        value.equalsIgnoreCase("true")
                )
            );
        }


        list.add
        (
            Config2PropertyItem.instanceGroup(getResources().getString(R.string.administrator_logo))
        );
        {
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_LOGO, "");
            list.add
            (
                Config2PropertyItem.instancePropertyDirectory
                (
                    CONFIG_LOGO,
                    getResources().getString(R.string.administrator_logo),
                    value,
                    getResources().getString(R.string.administrator_logo_change)
                )
            );
        }

        list.add
        (
            Config2PropertyItem.instanceGroup(getResources().getString(R.string.administrator_trial))
        );
        {
            // Shows "Enabled" only when LockApp reports device mode 0, and "Disabled" for every
            // other mode.
            String value = LockApp.getInstance().getDevicemode(getActivity()) == 0 ? "Enabled" : "Disabled";
            list.add
            (
                Config2PropertyItem.instanceProperty
                (
                        "",
                        getResources().getString(R.string.administrator_devicemode),
                        value,
                        false,
                        "",
                        false
                )
            );
        }
        {
            // The trial code row is a path-style row whose button clears TRIAL_CODE. An empty
            // string is shown when no code is stored.
            String value = mVacuActivAppCallback.getConfigManager().getConfigItemValue(Config2Fragment.TRIAL_CODE, "");
            list.add
            (
                Config2PropertyItem.instancePropertyDirectory
                (
                        CONFIG_CLEAR_TRIAL_CODE,
                        getResources().getString(R.string.administrator_clear_trial_code),
                        value,
                        getResources().getString(R.string.administrator_remove)
                )
            );
        }

        mAdapterAdminList.setItems(list);
        mAdapterAdminList.notifyDataSetChanged();

        // After the rows are bound, a non-empty stored sensor type is written into its row again,
        // and that single row is redrawn.
        String sensortype = mVacuActivAppCallback.getConfigManager().getConfigItemValue(CONFIG_ADMIN_SENSOR_TYPE, "");
        if (!sensortype.isEmpty())
        {
            mAdapterAdminList.getItem(CONFIG_ADMIN_SENSOR_TYPE).setValue(sensortype);
            mAdapterAdminList.notifyItemChanged(mAdapterAdminList.getItemPosition(CONFIG_ADMIN_SENSOR_TYPE));
        }
    }

    // Panel ID (service)
    public void loadPanelIdlistItems()
    {
        // The Panel ID panel holds one editable alphanumeric row for the device UID, prefilled
        // from the callback.
        mAdapterPanelIDList.removeItems();
        List<Config2PropertyItem> list = new ArrayList<Config2PropertyItem>();

        list.add
        (
                Config2PropertyItem.instanceGroup(getResources().getString(R.string.config_administrator))
        );
        {
            String value = mVacuActivAppCallback.getDeviceUID();
            list.add(Config2PropertyItem.instancePropertyEditAlpha(CONFIG_ADMIN_DEVICE_UID, "ID", value, 180));
        }

        mAdapterPanelIDList.setItems(list);
        mAdapterPanelIDList.notifyDataSetChanged();
    }




    /********************************************************************************/
    /* BLE DEVICES                                                                  */
    /********************************************************************************/
    private AlertDialog mBleDialog;

    /**
     * The manager is cached across dialog openings, and the adapter is fetched again on every
     * initializeBLE call. Scanning uses this adapter's LE scanner.
     */
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private RecyclerView recyclerviewBLE;

    /**
     * One list that outlives each dialog and is passed to every new device adapter created in
     * showBLEDevicesDialog.
     */
    private ArrayList<BLEDeviceItem> bleItems = new ArrayList<>();

    /**
     * Adds each scanned device with a non-null name once. itemExists filters repeats, because the
     * same device is reported many times during a scan. Unnamed devices are only logged.
     */
    private ScanCallback mBTSCanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            super.onScanResult(callbackType, result);

            Log.d("VacuActivApp", "BLE SCAN device address: " + result.getDevice().getAddress() + "; " + result.getDevice().getName() + "; Type: " + result.getDevice().getType());

            if (result.getDevice().getName() != null)
            {
                Log.d("VacuActivApp", "BLE device: " + result.getDevice().getName() + " " + result.getDevice().getAddress());

                // recyclerviewBLE is assigned in showBLEDevicesDialog, so results are expected
                // only while that dialog's list exists.
                Config2BLEDevicesAdapter adapter = (Config2BLEDevicesAdapter)recyclerviewBLE.getAdapter();
                BLEDeviceItem item = new BLEDeviceItem();
                item.name = result.getDevice().getName();
                item.address = result.getDevice().getAddress();
                if (adapter.itemExists(item) == false)
                {
                    adapter.addItem(item);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Batched results are only logged. Devices reach the dialog list only through
        // onScanResult.
        @Override
        public void onBatchScanResults(List<ScanResult> results)
        {
            super.onBatchScanResults(results);

            Log.d("VacuActivApp", "BLE SCAN onBatchScanResults");

            for (ScanResult sr : results) {
                Log.d("VacuActivApp", "SCAN flush " + sr.getDevice().getName());
            }
        }

        @Override
        public void onScanFailed(int errorCode)
        {
            super.onScanFailed(errorCode);

            Log.d("VacuActivApp", "BLE SCAN failed");
        }
    };

    /**
     * Returns false when the Bluetooth system service or its adapter is missing. Callers need a
     * true result before using mBluetoothAdapter.
     */
    public boolean initializeBLE()
    {
        Log.d("VacuActivApp", "BLE initializeBLE()");

        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e("VacuActivApp", "BLE Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e("VacuActivApp", "BLE Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Starts a scan only if an adapter exists and Bluetooth is already enabled. If the enable
     * prompt was just shown, no scan starts from this call.
     */
    public void startBLEScan()
    {
        Log.d("VacuActivApp", "BLE Config2Fragment startBLEScan()");
        if (mBluetoothAdapter != null)
        {
            if (mBluetoothAdapter.isEnabled())
            {
                Log.d("VacuActivApp", "BLE Config2Fragment startBLEScan() isEnabled");
                mBluetoothAdapter.getBluetoothLeScanner().startScan(mBTSCanCallback);
            }
        }
    }

    /**
     * getBluetoothLeScanner returns null while Bluetooth is off, so the check avoids calling
     * stopScan on a missing scanner.
     */
    public void stopBLEScan()
    {
        if (mBluetoothAdapter != null && mBluetoothAdapter.getBluetoothLeScanner() != null)
        {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mBTSCanCallback);
        }
    }

    private static final int REQUEST_ENABLE_BT = 10021;
    /**
     * Assumes initializeBLE already set mBluetoothAdapter. It asks the user to turn Bluetooth on
     * only when it is off.
     */
    private void enableBLE()
    {
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Builds and shows the device picker. Tapping a device stores its name and address as JSON on
     * the settings row, redraws the row, then stops scanning and closes the dialog. "Disable"
     * clears the binding and cancel only closes. The dismiss listener stops the scan however the
     * dialog closes.
     */
    private void showBLEDevicesDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getResources().getString(R.string.config2_dialog_ble_title));
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.config2_dialog_ble_devices, (ViewGroup)getView(), false);
        recyclerviewBLE = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerviewBLE.setLayoutManager(layoutManager);

        Config2BLEDevicesAdapter mBLEDevicesAdapter = new Config2BLEDevicesAdapter(
                bleItems,
                new Config2BLEDevicesAdapter.OnClickListener()
                {
                    @Override
                    public void onClick(View view, int posirion, Config2BLEDevicesAdapter.ViewHolder holder, BLEDeviceItem item)
                    {
                        Log.d("VacuActivApp", "CLICK BLE DEVICE " + item.name);
                        Config2PropertyItem listitem = mAdapterSettingsList.getItem(CONFIG_BLE_HEART_RATE_MEASUREMENT);
                        String itemText = item.name + " (" + item.address + ")";

                        // JSON building can throw the checked JSONException. On failure the row is
                        // left unchanged, but scanning still stops and the dialog still closes.
                        JSONObject json = new JSONObject();
                        try
                        {
                            json.put("name", item.name);
                            json.put("address", item.address);
                            listitem.setJsonValue(json.toString());
                            listitem.setValue(itemText);
                            mAdapterSettingsList.notifyItemChanged(mAdapterSettingsList.getItemPosition(CONFIG_BLE_HEART_RATE_MEASUREMENT));
                        }
                        catch(JSONException x)
                        {
                        }

                        stopBLEScan();
                        mBleDialog.dismiss();
                    }
                }
        );

        recyclerviewBLE.setAdapter(mBLEDevicesAdapter);

        builder.setView(dialogView);
        // Add action buttons
        builder.setNeutralButton(getResources().getString(R.string.disable), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                Config2PropertyItem item = mAdapterSettingsList.getItem(CONFIG_BLE_HEART_RATE_MEASUREMENT);
                item.setJsonValue("");
                item.setValue(getResources().getString(R.string.config_settings_ble_none));

                mAdapterSettingsList.notifyItemChanged(mAdapterSettingsList.getItemPosition(CONFIG_BLE_HEART_RATE_MEASUREMENT));

                stopBLEScan();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                stopBLEScan();
                dialog.cancel();
            }
        });

        // Bluetooth is set up and the enable prompt requested before the dialog appears. The scan
        // starts last, after show, so results can fill the visible list.
        initializeBLE();
        enableBLE();

        mBleDialog = builder.create();
        mBleDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                stopBLEScan();
            }
        });
        mBleDialog.show();

        startBLEScan();
    }



    /**
     * Asks for a code to reveal the hidden panels. The error text is cleared whenever the input
     * changes. Cancel closes the dialog, and OK is handled by a listener attached after show.
     */
    private void showPincodeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getResources().getString(R.string.config_pincode_admin_title));
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.config2_dialog_pin, (ViewGroup)getView(), false);
        final TextView pindialogText = (TextView)dialogView.findViewById(R.id.pindialogMessage);
        pindialogText.setText("");

        final EditText input = (EditText)dialogView.findViewById(R.id.pindialogInput);
        input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                pindialogText.setText("");
            }
        });

        builder.setView(dialogView);
        // Add action buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Getting the button from the alert dialog and overriding its OnClickListener
        final Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // AlertDialog closes by itself on a positive-button click through the builder listener.
        // Replacing the button's own click listener after show keeps the dialog open when the code
        // is rejected.
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String pin = input.getText().toString();
                // A fixed code reveals and opens panel 5. On an emulator a second fixed code
                // reveals panel 7. Any other code is sent to the server through Api.getPincode.
                if (pin.equalsIgnoreCase("3528"))
                {
                    menu5.setVisibility(View.VISIBLE);
                    setMenu(5);
                    dialog.dismiss();
                }
                else if (VAApplication.isRunEmulator && pin.equalsIgnoreCase("12345"))
                {
                    menu7.setVisibility(View.VISIBLE);
                    setMenu(7);
                    dialog.dismiss();
                }
                else
                {
                    Api.getPincode(pin, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            Log.d("VacuActivApp", "PINCODE incorrect 2");
                            pindialogText.setText(getResources().getString(R.string.config_pincode_incorrect_password));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.d("VacuActivApp", "PINCODE incorrect 3");
                            pindialogText.setText(getResources().getString(R.string.config_pincode_incorrect_password));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.d("VacuActivApp", "PINCODE incorrect 1");
                            pindialogText.setText(getResources().getString(R.string.config_pincode_incorrect_password));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // Only a "status" of 200 in the reply opens panel 7 and closes the
                            // dialog. A missing status reads as 0 and, like a failed request,
                            // shows the incorrect-password text.
                            Integer answer = response.optInt("status");
                            Log.d("VacuActivApp", "PINCODE correct response STATUS:" + answer);
                            if (answer == 200) {
                                menu7.setVisibility(View.VISIBLE);
                                setMenu(7);
                                dialog.dismiss();
                            } else {
                                pindialogText.setText(getResources().getString(R.string.config_pincode_incorrect_password));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a message dialog with a title and no buttons, used by the ID check to report its
     * result or failure.
     */
    private void showDialog(String title, String message)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();
    }



}
