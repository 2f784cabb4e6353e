/*
 * Builds the landscape home screen: a month ring, a day-of-month ring and a clock, all centred on
 * a press-to-start button, kept at the current date and time by a Timer that posts a refresh to
 * the UI thread every REFRESH_PERIOD seconds. Releasing the centre button runs a chain of gates
 * (connection ready, permissions, device-owner status, then LockApp subscription or trial checks)
 * before opening the body-parameters dialog or going on through nextView to program or mode
 * selection. A bare tap area at the top opens a PIN dialog for the service screens, and an
 * emergency image can cover the centre button for three seconds. The UI fields are created in
 * onCreateViewLandscape, so setOnSynchReady, the emergency methods and the timer refresh rely on
 * it having run first.
 */
package pl.brivovia.vacuactivapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.device.VADeviceTreadmillMini;
import pl.brivovia.vacuactivapp.activities.bodydialog.BodyDialog;
import pl.brivovia.vacuactivapp.config.StoreConfig;
import pl.brivovia.vacuactivapp.ui.ArcMenu;
import pl.brivovia.vacuactivapp.ui.DaysProgress;
import pl.brivovia.vacuactivapp.ui.MapButtons;
import pl.brivovia.vacuactivapp.ui.RingLight;
import pl.brivovia.vacuactivapp.ui.TimeProgress;
import pl.brivovia.vacuactivapp.update.LockApp;

public class MainFragment extends WingsOptionsFragment implements BodyDialog.IBodyDialog {
	/**
	 * Twelve-item ring whose selected index comes from Calendar.MONTH, which is zero-based, so
	 * index 0 is the first item added.
	 */
	private ArcMenu mMonthCalendar;
	/**
	 * Ring whose scale is set to the number of days in the current month and whose value is
	 * today's day of month.
	 */
	private DaysProgress mDaysCalendar;
	private TimeProgress mTimeWatch;

	/**
	 * A cancelled java.util.Timer cannot take new tasks, so every (re)start creates a fresh Timer
	 * and a fresh TimeTimerTask.
	 */
	private Timer mTimer;
	private TimeTimerTask mTimeTimerTask;
	private ImageButton btnCenter;
    private ImageButton btnEmergency;
	private RingLight mButtonCenterRing;
	private TextView btnCenterText1;
	private TextView btnCenterText2;

	/**
	 * Created in onCreate on the main thread. The only thing posted to it in this class is
	 * mEmergencyDelayed, so clearing it in cancelEmergency only drops the pending hide.
	 */
	private Handler mEmergencyHandler;

	protected MapButtons mapButtonsLeft;

	protected ImageView buttonsLeftView;
	protected StateListDrawable btnLeftStates;
	protected ImageView buttonsLeftViewPressed1;
	protected ImageView buttonsLeftViewPressed2;
	protected ImageView buttonsLeftViewPressed3;
	protected ImageView buttonsLeftViewPressed4;

    /**
     * showPincodeDialogConfig2 compares the entered PIN against these: the first opens the service
     * config screen, the second the firmware screen.
     */
    public static final String PINCODE_CONFIG_NUMBER = "8253";
    public static final String PINCODE_CONFIG_FIRMWARE_NUMBER = "3528";
    public static final String PINCODE_CONFIG_PANELID_NUMBER = "35283528";
	
	/**
	 * Period in seconds, multiplied by 1000 for Timer's millisecond argument: 10 gives a refresh
	 * every 10000 ms.
	 */
	private int REFRESH_PERIOD = 10; // 10sec.

	/**
	 * While false, every touch on the centre button is consumed and ignored. It is read from
	 * arguments and later set through setOnSynchReady.
	 */
	private boolean mIsSynchReady = true;
	private boolean mShowEmergency = false;
    /**
     * Posted by showEmergency with a 3000 ms delay so the emergency image removes itself.
     */
    private Runnable mEmergencyDelayed = new Runnable() {
		@Override
		public void run() {
			hideEmergency();
		}};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments bundle the screen starts as ready, and a bundle without the key also
		// counts as ready. Only an explicit false marks it as not synchronised.
		mIsSynchReady = (getArguments() == null || getArguments().getBoolean("isSynchReady",true));
		if (getArguments()!=null) mShowEmergency = getArguments().getBoolean("showEmergency",false);
		// A Handler built without a Looper binds to the calling thread's looper. onCreate runs on
		// the main thread, so the delayed hide touches views on the UI thread.
		mEmergencyHandler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_fitscreen, container, false);

		RelativeLayout fitLayout = (RelativeLayout) rootView.findViewById(R.id.fitlayout);
		onCreateViewLandscape(rootView, fitLayout);

		// Drops a timer left from an earlier view creation so two tasks never refresh the clock at
		// once.
		if(mTimer != null) {
		    mTimer.cancel();
        }
		mTimer = new Timer();
		mTimeTimerTask = new TimeTimerTask();

		// Initial delay 0 refreshes the rings right away, then every REFRESH_PERIOD seconds.
		mTimer.schedule(mTimeTimerTask, 0, REFRESH_PERIOD*1000);

		return rootView;
	}

	/**
	 * Calling this again within three seconds restarts the countdown, because cancelEmergency
	 * removes the pending hide before a new one is posted. btnEmergency must already exist.
	 */
	public void showEmergency() {
        mShowEmergency = true;
		cancelEmergency();
		mEmergencyHandler.postDelayed(mEmergencyDelayed, 3000);
		btnEmergency.setVisibility(View.VISIBLE);
	}
	private void cancelEmergency() {
		// A null token removes every pending callback and message on this handler.
		mEmergencyHandler.removeCallbacksAndMessages(null);
	}
	private void hideEmergency() {
		mShowEmergency = false;
		cancelEmergency();
		// INVISIBLE hides the image but keeps its place in the layout.
		btnEmergency.setVisibility(View.INVISIBLE);
	}

    @Override
    protected void onCreateViewLandscape(View rootView, RelativeLayout fitLayout) {
		super.onCreateViewLandscape(rootView, fitLayout);

		TextView tv1 = new TextView(getActivity());
		// The font tag colours only the "01" part. The rest of the label takes the white set by
		// setTextColor below.
		String s1 = "\u031a   <font color='#0D67B5'>" + "01" + "</font> ";
		s1 += getResources().getString(R.string.main_home_screen);
		tv1.setText(Html.fromHtml(s1));
		tv1.setTextColor(Color.WHITE);
		// Text sizes are multiplied by mDesignScale in the same way each Params is built with it,
		// so the layout is written once in design units.
		tv1.setTextSize(14.0f*mDesignScale);
		tv1.setGravity(Gravity.RIGHT);
		Params prms2 = new Params(mDesignScale);
		prms2.setSize(300, 200).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT).setPaddingTop(36).setPaddingRight(30);
		fitLayout.addView(tv1, prms2);

		// Screen CONFIG-2 - Service Screen
		View button_map41 = new View(rootView.getContext());
		// A plain View with no background, 180 by 100 at the top edge. RelativeLayout places it at
		// the left by default because only ALIGN_PARENT_TOP is set. It serves as a tap target for
		// the service PIN dialog.
		Params params_map41 = new Params(mDesignScale);
		params_map41.setSize(180, 100).setPadding(0).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
		fitLayout.addView(button_map41, params_map41);
		button_map41.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPincodeDialogConfig2();
			}
		});

		// Arc Menu (month selector)
		Design.is19201080();
		mMonthCalendar = new ArcMenu(getActivity());
		mMonthCalendar.setDesignScale(mDesignScale);
		Params params_calendar = new Params(mDesignScale);
		// Centring rule: padding is half the design size minus half the view size (660 / 2 = 330).
		// The days ring (532, 266), clock (440, 220), centre button (345, 172) and ring light
		// (146, 73) use the same rule, so all five share one centre.
		params_calendar.setSize(660, 660).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop((int) ((Design.LANDSCAPE_DESIGN_HEIGHT / 2) - 330))
				.setPaddingLeft((int) ((Design.LANDSCAPE_DESIGN_WIDTH / 2) - 330));
		fitLayout.addView(mMonthCalendar, params_calendar);

		// Define Arc Menu Items
		mMonthCalendar
				.addItem(getResources().getString(R.string.main_january))
				.addItem(getResources().getString(R.string.main_february))
			    .addItem(getResources().getString(R.string.main_march))
				.addItem(getResources().getString(R.string.main_april))
				.addItem(getResources().getString(R.string.main_may))
				.addItem(getResources().getString(R.string.main_june))
				.addItem(getResources().getString(R.string.main_july))
				.addItem(getResources().getString(R.string.main_august))
				.addItem(getResources().getString(R.string.main_september))
                .addItem(getResources().getString(R.string.main_october))
				.addItem(getResources().getString(R.string.main_november))
				.addItem(getResources().getString(R.string.main_december));
		// Spreads the twelve months over a full 360-degree circle starting at -90 degrees.
		mMonthCalendar.setStartAngle(-90.0f).setAngle(360.0f);
		// This selection, the 30/30 days value and the 2:29 clock are overwritten by
		// setCalendarAndTimer at the end of this method.
		mMonthCalendar.setSelectedItem(9);

		// Arc Menu - Days
		mDaysCalendar = new DaysProgress(getActivity());
		mDaysCalendar.setDesignScale(mDesignScale);
		Params params_daysmenu = new Params(mDesignScale);
		params_daysmenu.setSize(532, 532).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop((int) ((Design.LANDSCAPE_DESIGN_HEIGHT / 2) - 266))
				.setPaddingLeft((int) ((Design.LANDSCAPE_DESIGN_WIDTH / 2) - 266));
		fitLayout.addView(mDaysCalendar, params_daysmenu);
		mDaysCalendar.setScale(30).setValue(30);

		// Time Watch
		mTimeWatch = new TimeProgress(getActivity());
		mTimeWatch.setDesignScale(mDesignScale);
		Params params_timewatch = new Params(mDesignScale);
		params_timewatch.setSize(440, 440).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop((int) ((Design.LANDSCAPE_DESIGN_HEIGHT / 2) - 220))
				.setPaddingLeft((int) ((Design.LANDSCAPE_DESIGN_WIDTH / 2) - 220));
		fitLayout.addView(mTimeWatch, params_timewatch);
		mTimeWatch.setHour(2).setMinutes(29);

		// CENTER
		btnCenter = new ImageButton(getActivity());
		btnCenter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getActionMasked();
				// Not synchronised: returning true consumes the event, so the button shows no
				// pressed state and nothing starts.
				if(!mIsSynchReady) return true;
				// Checked on every event, so the first touch-down already asks for permissions and
				// returns before any pressed look.
				if (!mVacuActivAppCallback.permissionsGranted()) {
					// request for permits
					mVacuActivAppCallback.permissionsRequest();
					return true;
				}
				boolean isStartAllowed = true;
				switch (action) {
					// Down and move only show the pressed background and hide the ring light. The
					// start checks run on ACTION_UP, so starting happens on release.
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						btnCenter.setBackgroundResource(R.drawable.centerbtn_pressed);
						mButtonCenterRing.setVisibility(View.INVISIBLE);
						btnCenter.setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
						btnCenter.setBackgroundResource(R.drawable.centerbtn);
						mButtonCenterRing.setVisibility(View.VISIBLE);
						btnCenter.setPressed(false);

						// Emulator runs skip the device-owner requirement. Elsewhere the release
						// only shows a toast.
						if (!isDeviceOwner() && !VAApplication.isRunEmulator) {
							Toast.makeText(getActivity(), "It is required to be Device Owner by VacuActivApp.", Toast.LENGTH_SHORT).show();
							return true;
						} else {
                            // Gate order: devicemode disabled allows the start. Mode 2 checks the
                            // subscription limit. Any other mode needs isTrialDisabled or an
                            // emulator run, and otherwise opens the trial dialog.
                            LockApp lockApp = LockApp.getInstance();
                            int devicemode = lockApp.getDevicemode(getActivity());
                            if (!lockApp.isDevicemodeEnabled(getActivity())) isStartAllowed = true;
                            else if (devicemode == 2) { // subscription mode
                                if (lockApp.isSubscriptionLimit((MainActivity)getActivity())) {
                                    showSubscriptionLimit();
                                    isStartAllowed = false;
                                    ((MainActivity) getActivity()).checkForDevicemode(null);
                                    return true;
                                } else {
                                    // A positive hour count only shows a warning. The start still
                                    // goes ahead.
                                    int hours = lockApp.isSubscriptionAlert((MainActivity)getActivity());
                                    if (hours > 0) {
                                        showSubscriptionAlert(hours);
                                    }
                                }
                            }
                            else if (isTrialDisabled() || VAApplication.isRunEmulator) {
                                // start allowed
                            } else {
                                // The trial dialog does its own navigation on a valid code, so the
                                // start here stops.
                                showTrialDialog();
                                isStartAllowed = false;
                            }

                            if (isStartAllowed) {
                                // Check if Body Dialog is ON
                                String isBodyDialogON = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_BODYDIALOG_ONOFF", "false");
                                if (isBodyDialogON.equalsIgnoreCase("true"))
                                {
                                    // Progress is hidden on all three rings while the dialog is
                                    // up. mButtonLeftRing and mButtonRightRing come from the
                                    // parent class.
                                    mButtonCenterRing.setProgressVisible(false);
                                    mButtonLeftRing.setProgressVisible(false);
                                    mButtonRightRing.setProgressVisible(false);

                                    showBodyDialog();
                                }
                                else
                                {
                                    // CALORIES
                                    ((MainActivity)getActivity()).isCaloriesPrecise(false);
                                    nextView();
                                }
                            }
                        }
						break;
					// Cancel and any other action restore the idle look, so an interrupted press
					// does not leave the button drawn as pressed.
					default:
						btnCenter.setBackgroundResource(R.drawable.centerbtn);
						mButtonCenterRing.setVisibility(View.VISIBLE);
						btnCenter.setPressed(false);
						break;
				}
				// Returning false after handled events lets the ImageButton's own touch handling
				// run as well.
				return false;
			}
		});
		Params params_CenterButton = new Params(mDesignScale);
		params_CenterButton.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
		fitLayout.addView(btnCenter, params_CenterButton);

		mButtonCenterRing = new RingLight(rootView.getContext());
		mButtonCenterRing.setDesignScale(mDesignScale);
		Params params_CenterRing = new Params(mDesignScale);
		params_CenterRing.setSize(146, 146).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 73)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 73);

		fitLayout.addView(mButtonCenterRing, params_CenterRing);
		// Same cyan as the ready state in setOnSynchReady. That call at the end of this method
		// recolours the ring if the screen is not ready.
		mButtonCenterRing.setRingAlpha(255).setRingWeight(6.0f).setRingColor(Color.rgb(110, 255, 255)).setProgressColor(Color.rgb(110, 255, 255)).setProgressVisible(true);
		btnCenter.setBackgroundResource(R.drawable.centerbtn);

		btnCenterText1 = new TextView(getActivity());
		btnCenterText1.setText(getResources().getString(R.string.main_press_for));
		btnCenterText1.setTextSize(9.6f * mDesignScale); //9.6
		btnCenterText1.setTextColor(Color.WHITE);
		btnCenterText1.setGravity(Gravity.CENTER);
		Params params_txtCenter1 = new Params(mDesignScale);
		params_txtCenter1.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop( Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172 - 15)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
		fitLayout.addView(btnCenterText1, params_txtCenter1);

		btnCenterText2 = new TextView(getActivity());
		// Treadmill Mini devices lead to program selection and others to mode selection, the same
		// split nextView uses.
		btnCenterText2.setText( VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) ?
				getResources().getString(R.string.main_select_program) : getResources().getString(R.string.main_select_mode));
		btnCenterText2.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
		btnCenterText2.setTextSize(12.0f * mDesignScale);
		btnCenterText2.setTextColor(Color.WHITE);
		btnCenterText2.setGravity(Gravity.CENTER);
		Params params_txtCenter2 = new Params(mDesignScale);
		params_txtCenter2.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop( Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172 + 5)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
		fitLayout.addView(btnCenterText2, params_txtCenter2);

		// Added after the button and its labels, so when visible it draws over them in the same
		// 345 box.
		btnEmergency = new ImageButton(getActivity());
		Params params_btnEmergency = new Params(mDesignScale);
		params_btnEmergency.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop( Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2  - 172);
		fitLayout.addView(btnEmergency, params_btnEmergency);
        btnEmergency.setBackgroundResource(R.drawable.emergency_stop);
        // Starts hidden, which also sets mShowEmergency to false.
        hideEmergency();

		// Both calls touch views created above, so they run only once everything is in place.
		setOnSynchReady(mIsSynchReady);
		setCalendarAndTimer();
	}

	/**
	 * Shows a PIN dialog whose OK handler is replaced after show(), so a wrong PIN leaves the
	 * dialog open with an error message instead of closing it.
	 */
	private void showPincodeDialogConfig2() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getResources().getString(R.string.config_pincode_title));

        View viewInflated = LayoutInflater.from(getActivity()).inflate(R.layout.config2_dialog_pin, (ViewGroup) getView(), false);

        final TextView pindialogText = (TextView) viewInflated.findViewById(R.id.pindialogMessage);
        pindialogText.setText("");

        final EditText input = (EditText) viewInflated.findViewById(R.id.pindialogInput);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error text from the previous attempt.
                pindialogText.setText("");
            }
        });
        dialog.setView(viewInflated);
        // An empty listener is still needed so the dialog gets an OK button at all. Its real
        // behaviour is attached below, after show().
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

		// PASSWORD FROM DB
        final String passwordCfg = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_PINCODE", "0000");

        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // AlertDialog.getButton only returns the button after show(), hence this order.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get user input
                String newPin = input.getText().toString();
                // The service check runs before the firmware check, so input matching both the
                // stored PIN and the firmware constant opens the service screen.
                if (    newPin.equalsIgnoreCase(PINCODE_CONFIG_NUMBER) ||
						newPin.equalsIgnoreCase(passwordCfg))
                {
                    mVacuActivAppCallback.showScreenConfig2();
                    alertDialog.dismiss();
                }
                else if (newPin.equalsIgnoreCase(PINCODE_CONFIG_FIRMWARE_NUMBER))
                {
                    mVacuActivAppCallback.showScreenConfigFirmware();
                    alertDialog.dismiss();
                }
                else
                {
                    pindialogText.setText(getResources().getString(R.string.config_pincode_incorrect_password));
                }
            }
        });
    }

	private void checkTrialCode(String devUUID, String codeTrial) {
        try {
            Log.d("VAApplication", "TRIAL " + codeTrial);
            SimpleDateFormat DATE_FORMAT_SIMPLE = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date secreteDate = Security10digits.instance(getActivity()).validateCode10(devUUID, codeTrial);
            if (secreteDate != null) {
                final Calendar trialDate = Calendar.getInstance();
                trialDate.setTime(secreteDate);
                trialDate.set(Calendar.HOUR_OF_DAY, 23);
                trialDate.set(Calendar.MINUTE, 59);
                trialDate.set(Calendar.SECOND, 59);
                trialDate.set(Calendar.MILLISECOND, 0);

                Calendar nowDate = Calendar.getInstance();
                if (nowDate.getTimeInMillis() <= trialDate.getTimeInMillis()) {
                    Log.d("VAApplication", "TRIAL now() < code date " + DATE_FORMAT_SIMPLE.format(secreteDate));
                } else {
                    Log.d("VAApplication", "TRIAL now() > code date " + DATE_FORMAT_SIMPLE.format(secreteDate));
                }
            } else {
                Log.w("VAApplication", "TRIAL secreteDate is NULL");
            }
        } catch (Exception ex) {
            Log.e("VacuActivApp", "TRIAL exception " + codeTrial + ": " + ex.getMessage());
        }
    }

	/**
	 * Returns true when the start needs no trial dialog: modes 1 and 2 always qualify. Mode 0
	 * qualifies only if TRIAL_CODE holds a code that validateCode10 maps to a date not yet passed.
	 * A missing item, a null date or any exception gives false.
	 */
	private boolean isTrialDisabled() {
        boolean isDisabled = false;

        int devicemode = LockApp.getInstance().getDevicemode(getActivity());
        switch (devicemode) {
            case 0:
                Log.d("VacuActivApp","devicemode WERSJA CZASOWA"); break;
            case 1:
                Log.d("VacuActivApp","devicemode WERSJA PELNA"); break;
            case 2:
                Log.d("VacuActivApp","devicemode WERSJA SUBSKRYPCJA"); break;
        }

        // Returns before the config store is read, so full and subscription modes never look at a
        // trial code.
        if (devicemode == 1 || devicemode == 2)
            return true;

        DBConfig dbConfig = StoreConfig.getInstance(getActivity()).getConfigItem("TRIAL_CODE");
        if (dbConfig == null)
            return false;

        String codeTrial = dbConfig.getValue();

        // Sprawdzamy czy wygasl okres TRIAL dla danego kodu.
        Date secreteDate = null;
        try {
            secreteDate = Security10digits.instance(getActivity()).validateCode10(mVacuActivAppCallback.getDeviceUID(), codeTrial);
            if (secreteDate != null) {
                // The code's date is moved to 23:59:59.000 local time, so a code stays usable
                // through the whole of its day and fails from the next midnight.
                final Calendar trialDate = Calendar.getInstance();
                trialDate.setTime(secreteDate);
                trialDate.set(Calendar.HOUR_OF_DAY, 23);
                trialDate.set(Calendar.MINUTE, 59);
                trialDate.set(Calendar.SECOND, 59);
                trialDate.set(Calendar.MILLISECOND, 0);

                Calendar nowDate = Calendar.getInstance();
                if (nowDate.getTimeInMillis() <= trialDate.getTimeInMillis()) {
                    // Okres TRIAL obowiazuje bo jeszcze nie wygasl.
                    isDisabled = true;
                }
            }
        } catch (Exception ex) {

        }
        return isDisabled;
    }

	/**
	 * Saves the typed code under TRIAL_CODE before any validation, because isTrialDisabled reads
	 * the code back from StoreConfig rather than taking it as a parameter.
	 */
	private void storeTrialCode(String codeTrial) {
        DBConfig dbConfig;
        dbConfig = new DBConfig( 0L, "TRIAL_CODE", "", codeTrial, 0);
        mVacuActivAppCallback.getConfigManager().saveConfigItem(dbConfig, true);
    }
	/**
	 * Appends one record with the code, the current UTC time and the validity flag to a JSON array
	 * kept under ENTERED_TRIAL_CODES. The config item is created when absent.
	 */
	private void storeEnteredTrialCode(String codeTrial, boolean valid) {
        DBConfig dbConfig = mVacuActivAppCallback.getConfigManager().getConfigItem("ENTERED_TRIAL_CODES");
        if (dbConfig == null) {
            dbConfig = DBConfig.getInstance("ENTERED_TRIAL_CODES", "", "");
        }
        JSONArray jsonArray = new JSONArray();
        // A value that does not parse as a JSON array, such as an empty one, leaves the new empty
        // array in place, so the history starts over.
        try {jsonArray = new JSONArray(dbConfig.getValue());} catch (JSONException jex) {}

        JSONObject jsonObject = new JSONObject();
        try {
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // Minute-precision UTC timestamp in the pattern yyyy-MM-dd'T'HH:mm'Z'. The Z is a
            // literal because the zone is forced to UTC on the next line.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.getDefault()); // Quoted "Z" to indicate UTC, no timezone offset
            df.setTimeZone(tz);
            jsonObject.put("code", codeTrial);
            jsonObject.put("date", df.format(Calendar.getInstance().getTime()));
            jsonObject.put("valid", valid);
            jsonArray.put(jsonObject);
            dbConfig.setValue(jsonArray.toString());
            mVacuActivAppCallback.getConfigManager().saveConfigItem(dbConfig);
        } catch (JSONException jex) {}
    }

    /**
     * Informational only: OK just closes the dialog. The touch handler has already blocked the
     * start.
     */
    private void showSubscriptionLimit() {
        new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Subscription")
                .setMessage(getResources().getString(R.string.subscription_limit_time_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

	private void showSubscriptionAlert(int hours) {
		new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
				.setTitle("Subscription warning")
				.setMessage(getResources().getString(R.string.subscription_alert_message, hours))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}


	/**
	 * Same show-then-override pattern as the PIN dialog, so an invalid code keeps the dialog open
	 * and shows an error.
	 */
	private void showTrialDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getResources().getString(R.string.trial_title));

        View viewInflated = LayoutInflater.from(getActivity()).inflate(R.layout.trial_dialog, (ViewGroup) getView(), false);

        final TextView trialdialogText = (TextView) viewInflated.findViewById(R.id.trialdialogMessage);
        trialdialogText.setText("");

        final EditText input = (EditText) viewInflated.findViewById(R.id.trialdialogInput);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                trialdialogText.setText("");
            }
        });
        dialog.setView(viewInflated);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String codeTrial = input.getText().toString();

                // Stores first, then validates through isTrialDisabled, which reads back the code
                // just saved.
                storeTrialCode(codeTrial);
                if (isTrialDisabled()) {
                    // Valid codes are logged to the history and the dialog closes before
                    // navigating.
                    storeEnteredTrialCode(codeTrial, true);

                    alertDialog.dismiss();

                    // Same routing as nextView. Treadmill Mini also sets mode 1 before program
                    // selection.
                    if ( VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
						mVacuActivAppCallback.getModeModel().setMode(1);
						mVacuActivAppCallback.showScreenSelectProgram();
					} else {
						mVacuActivAppCallback.showScreenSelectMode();
					}
                }
                else
                {
                    storeEnteredTrialCode(codeTrial, false);
                    trialdialogText.setText(getResources().getString(R.string.trial_incorrect_key));
                }
            }
        });
    }

    @Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
        // Removes a pending hide so it cannot touch btnEmergency after the fragment is destroyed.
        cancelEmergency();
		super.onDestroy();
	}

	/**
	 * Reads month, day, days in month, hour and minute from a single Calendar snapshot.
	 * getActualMaximum gives 28 to 31, so in a 28-day February the day ring's scale is 28 and the
	 * 15th fills about half of it.
	 */
	private void setCalendarAndTimer() {
		Calendar calendar = Calendar.getInstance();
		int actMonth = calendar.get(Calendar.MONTH);
		int actDay = calendar.get(Calendar.DAY_OF_MONTH);
		int daysMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int actHours = calendar.get(Calendar.HOUR_OF_DAY);
		int actMinutes = calendar.get(Calendar.MINUTE);

		mMonthCalendar.setSelectedItem(actMonth);
		mDaysCalendar.setScale(daysMonth).setValue(actDay);
		mTimeWatch.setHour(actHours).setMinutes(actMinutes);
	}

	/**
	 * Called on the UI thread by TimeTimerTask on each tick.
	 */
	public void onTimerRequest() {
		setCalendarAndTimer();
	}

	@Override
	public void onResume() {
		// Replaces any running timer so only one task refreshes the clock after resuming.
		super.onResume();
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		mTimeTimerTask = new TimeTimerTask();
		mTimer.schedule(mTimeTimerTask, 0, REFRESH_PERIOD*1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

    /**
     * The emulator flag forces the ready state. Ready uses a cyan ring, the prompt labels and the
     * normal background. Not ready uses a red ring, the waiting labels and the red background. It
     * changes views created in onCreateViewLandscape.
     */
    public void setOnSynchReady(boolean synchReady) {
        mIsSynchReady = synchReady || VAApplication.isRunEmulator;

        // On emulator runs, a warning dialog and a long toast appear on every call, including the
        // one from onCreateViewLandscape.
        if (VAApplication.isRunEmulator)
        {
            new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
                    .setTitle("UWAGA!")
                    .setMessage("Wersja deweloperska aplikacji. Nie dystrybuować!")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            Toast.makeText(getActivity(), "TEST MODE. Change isRunEmulator flag!", Toast.LENGTH_LONG).show();
        }

		Log.d("VacuActivApp", "MainFragment.setOnSynchReady(" + mIsSynchReady + ")");
		if(mIsSynchReady) {
            mButtonCenterRing.setRingAlpha(255).setRingWeight(6.0f).setRingColor(Color.rgb(110, 255, 255)).setProgressColor(Color.rgb(110, 255, 255));
			btnCenterText1.setText(getResources().getString(R.string.main_press_for));
            btnCenterText2.setText( VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) ?
					getResources().getString(R.string.main_select_program) : getResources().getString(R.string.main_select_mode));
			btnCenter.setBackgroundResource(R.drawable.centerbtn);
		}
        else {
            mButtonCenterRing.setRingAlpha(255).setRingWeight(6.0f).setRingColor(Color.rgb(232, 65, 65)).setProgressColor(Color.rgb(232, 65, 65));
			btnCenterText1.setText(getResources().getString(R.string.main_wait_for));
			btnCenterText2.setText(getResources().getString(R.string.main_connection));
			btnCenter.setBackgroundResource(R.drawable.centerbtn_red);
		}
	}

	@Override
	public void onDeviceSynchReady(VADevice device) {
		Log.d("VacuActivApp", "MainFragment.onDeviceSynchReady()");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setOnSynchReady(true);
				Toast.makeText(getActivity(), "DEVICE synchReady", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs on the Timer's background thread and hands the refresh to the UI thread through the
	 * callback cast to Activity. A tick is skipped while the callback is null.
	 */
	class TimeTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mVacuActivAppCallback != null) {
				((Activity) mVacuActivAppCallback).runOnUiThread(new Runnable() {
					public void run() {
						onTimerRequest();
					}
				});
			}
		}
	}

	@Override
	public void onConnectToDevice(VADevice device) {
		// nothing
	}

	@Override
	public void onComplete(int gender, int age, int weight, int height) {
		bodyDialogVisible = false;

        ((MainActivity)getActivity()).setAthleteParams(age, gender, height, weight);
		((MainActivity)getActivity()).isCaloriesPrecise(true);
	}

	@Override
	public void onDismiss() {
        nextView();
	}

	/**
	 * Set true when the body dialog opens and false in onComplete.
	 */
	private Boolean bodyDialogVisible = false;

	private void showBodyDialog()
	{
		bodyDialogVisible = true;
		((MainActivity)getActivity()).isCaloriesPrecise(false);
		BodyDialog.Companion.show(getActivity(), this);
	}

	private void nextView() {
		// Treadmill Mini devices get mode 1 and go to program selection. Every other device goes
		// to mode selection.
		if ( VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
			mVacuActivAppCallback.getModeModel().setMode(1);
			mVacuActivAppCallback.showScreenSelectProgram();
		} else {
			mVacuActivAppCallback.showScreenSelectMode();
		}
	}

    /**
     * True only when this app's package is the Android device owner. The centre button requires
     * this outside emulator runs.
     */
    private boolean isDeviceOwner() {
        boolean isOwner = false;
        DevicePolicyManager dpm = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm.isDeviceOwnerApp(getActivity().getPackageName())) {
            isOwner = true;
        }
        return isOwner;
    }
}
