/*
 * Runs a foreground Android service that shows a draggable floating overlay with live training
 * readings: elapsed time, speed, incline or resistance, vacuum and infrared. Tapping the overlay
 * posts a switch event. The first start command inflates the layout, caches its TextViews, builds
 * the FloatingViewManager with options read from default shared preferences, and moves the service
 * to the foreground. Later start commands that carry a device name only refresh labels, visibility
 * and values from intent extras. Dragging saves the last position, and the manager's finish
 * callback stops the service, whose onDestroy removes the overlay.
 */
package pl.brivovia.vacuactivapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

import org.greenrobot.eventbus.EventBus;

import pl.brivovia.vacuactivapp.R;
import pl.brivovia.vacuactivapp.VAApplication;

public class SwitchService extends Service implements FloatingViewListener {
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Hands back the enclosing service instance to a caller in the same process.
	 */
	public class LocalBinder extends Binder {
		public SwitchService getService() {
			return SwitchService.this;
		}
	}

	/**
	 * Intent extra key whose Parcelable value is passed to setSafeInsetRect on the first start; a
	 * null intent or missing extra gives null.
	 */
	public static final String EXTRA_CUTOUT_SAFE_AREA = "cutout_safe_area";

	private static final int NOTIFICATION_ID = 909119;

	/**
	 * Written by onTouchFinished and read by loadOptions only when settings_save_last_position is
	 * true.
	 */
	private static final String PREF_KEY_LAST_POSITION_X = "switchservice_last_position_x";
	private static final String PREF_KEY_LAST_POSITION_Y = "switchservice_last_position_y";

	private FloatingViewManager mFloatingViewManager;

	/**
	 * Assigned only on the first start, so they stay null until the overlay exists; the update
	 * branch relies on a non-null mFloatingViewManager meaning these are already set.
	 */
	private TextView mTrainingTimeView = null;
	private TextView mSpeedView = null;
	private TextView mVacuumView = null;
	private TextView mInfraredView = null;
	private TextView mInclineView = null;
	private TextView mInfraredlabel = null;
	private TextView mSpeedLabel = null;
	private TextView mInclineLabel = null;
	private TextView mVacuumLabel = null;


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Floating view already shown: only refresh the displayed values
		if (mFloatingViewManager != null && intent != null) {
			// A missing unit extra defaults to 1, which selects Celsius and km/h labels.
			String	devicename = intent.getStringExtra("device");
			int units = intent.getIntExtra("unit", 1);

			// An intent without a device name leaves the overlay untouched but still keeps the
			// service sticky.
			if (devicename == null) return START_STICKY;
			if (units == 1) {
				mInfraredlabel.setText("\u00b0C");
				mSpeedLabel.setText("km/h");
			} else {
				mInfraredlabel.setText("F");
				mSpeedLabel.setText("mph");
			}

			// Stepper and bike report resistance in the incline slot, so the label becomes an ohm
			// sign instead of degrees.
			if (devicename.equalsIgnoreCase("VADeviceCapsuleStepper") || devicename.equalsIgnoreCase("VADeviceCapsuleBike")) {
				mInclineLabel.setText("\u03a9");
			} else {
				mInclineLabel.setText("\u00b0");
			}
			mVacuumLabel.setText("mbar");

			// INVISIBLE hides the infrared and vacuum fields but keeps their space in the layout,
			// so the other fields do not shift.
			if (devicename.equalsIgnoreCase("VADeviceTreadmillMini")) {
				mInfraredView.setVisibility(View.INVISIBLE);
				mInfraredlabel.setVisibility(View.INVISIBLE);
				mVacuumView.setVisibility(View.INVISIBLE);
				mVacuumLabel.setVisibility(View.INVISIBLE);
			} else {
				mInfraredView.setVisibility(View.VISIBLE);
				mInfraredlabel.setVisibility(View.VISIBLE);
				mVacuumView.setVisibility(View.VISIBLE);
				mVacuumLabel.setVisibility(View.VISIBLE);
			}

			// -1 marks a missing extra; both times must be present, otherwise the placeholder is
			// shown.
			long total_time = intent.getLongExtra("total_time", -1);
			long training_time = intent.getLongExtra("training_time", -1);
			Log.d("VAApplication", "devicename: " + devicename + " total_time: " + total_time + ", training_time: " + training_time);
			if (mTrainingTimeView != null) {
				if (total_time > -1 && training_time > -1) {
					// Each value is truncated to whole seconds before subtracting, e.g. total
					// 125900 ms -> 125 s minus training 5000 ms -> 5 s gives 120 s, shown as
					// "02:00".
					long mProgressTime = TimeUnit.MILLISECONDS.toSeconds(total_time) - TimeUnit.MILLISECONDS.toSeconds(training_time);
					Log.d("VAApplication", "total_time: " + total_time + ", training_time: " + training_time + " = mProgressTime: " + mProgressTime);
					int min = (int) (mProgressTime / 60);
					int sec = (int) (mProgressTime % 60);
					mTrainingTimeView.setText(String.format(Locale.getDefault(), "%02d:%02d", min, sec));
				} else {
					mTrainingTimeView.setText("--:--");
				}
			}
			float speed = intent.getFloatExtra("speed", -1.0f);
			Log.d("VAApplication", "SwitchService speed: " + speed);
			// Values at or below -1 are skipped, so the view keeps its previous text.
			if (mSpeedView != null && speed > -1) {
				// A fractional part selects one decimal, e.g. 4.5 -> "4.5" while 6.0 -> "6";
				// Locale.ENGLISH keeps a dot separator on any device locale.
				if (((speed - (int) speed) > 0)) {
					mSpeedView.setText(String.format(Locale.ENGLISH, "%.1f", speed));
				} else {
					mSpeedView.setText(String.format(Locale.ENGLISH, "%.0f", speed));
				}
			}
			// The device name decides which extra feeds the incline view: stepper_resistance,
			// bike_resistance, or incline for all other devices.
			int incline, stepper_resistance, bike_resistance;
			if (devicename.equalsIgnoreCase("VADeviceCapsuleStepper")) {
				stepper_resistance = intent.getIntExtra("stepper_resistance", -1);
				Log.d("VAApplication", "SwitchService stepper_resistance: " + stepper_resistance);
				if (mInclineView != null && stepper_resistance > -1)
					mInclineView.setText(String.format(Locale.ENGLISH, "%d", stepper_resistance));
			} else if (devicename.equalsIgnoreCase("VADeviceCapsuleBike")) {
				bike_resistance = intent.getIntExtra("bike_resistance", -1);
				Log.d("VAApplication", "SwitchService bike_resistance: " + bike_resistance);
				if (mInclineView != null && bike_resistance > -1)
					mInclineView.setText(String.format(Locale.ENGLISH, "%d", bike_resistance));
			} else {
				incline = intent.getIntExtra("incline", -1);
				Log.d("VAApplication", "SwitchService incline: " + incline);
				if (mInclineView != null && incline > -1)
					mInclineView.setText(String.format(Locale.ENGLISH, "%d", incline));
			}
			// As with speed, a missing or negative vacuum or infrared reading leaves the previous
			// text in place.
			int vacuum = intent.getIntExtra("vacuum", -1);
			Log.d("VAApplication", "SwitchService vacuum: " + vacuum);
			if (mVacuumView != null && vacuum > -1)
				mVacuumView.setText(String.format(Locale.ENGLISH, "%d", vacuum));
			int infrared = intent.getIntExtra("infrared", -1);
			Log.d("VAApplication", "SwitchService infrared: " + infrared);
			if (mInclineView != null && infrared > -1)
				mInfraredView.setText(String.format(Locale.ENGLISH, "%d", infrared));
			return START_STICKY;
		}

		// Screen size and density are needed by loadOptions to turn a fractional start position
		// into pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent because the floating view manager attaches it to the window
		// itself.
		LinearLayout iconView = (LinearLayout)inflater.inflate(R.layout.switchlayout, null, false);

		//noinspection AndroidLintClickableViewAccessibility
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("VAApplication", "SWITCH click");
				EventBus.getDefault().post(VAApplication.EVENT_SWITCH_APP);
			}
		});

		// Values start blank or as a placeholder, and labels stay empty until an update intent
		// supplies a device name and unit.
		mTrainingTimeView = iconView.findViewById(R.id.trainingtime);
		mTrainingTimeView.setText("--:--");
		mSpeedView = iconView.findViewById(R.id.speed);
		mSpeedView.setText("");
		mVacuumView = iconView.findViewById(R.id.vacuum);
		mVacuumView.setText("");
		mInfraredView = iconView.findViewById(R.id.infrared);
		mInfraredView.setText("");
		mInclineView = iconView.findViewById(R.id.incline);
		mInclineView.setText("");
		mInfraredlabel = iconView.findViewById(R.id.infrared_label);
		mInfraredlabel.setText("");
		mSpeedLabel = iconView.findViewById(R.id.speed_label);
		mSpeedLabel.setText("");
		mInclineLabel = iconView.findViewById(R.id.incline_label);
		mInclineLabel.setText("");
		mVacuumLabel = iconView.findViewById(R.id.vacuum_label);
		mVacuumLabel.setText("");


		// The service serves as both context and listener, receiving onFinishFloatingView and
		// onTouchFinished.
		mFloatingViewManager = new FloatingViewManager(this, this);
		mFloatingViewManager.setFixedTrashIconImage(R.drawable.ic_baseline_delete_outline_24);
		mFloatingViewManager.setActionTrashIconImage(R.drawable.ic_baseline_delete_24);
		mFloatingViewManager.setTrashViewEnabled(false);

		mFloatingViewManager.setSafeInsetRect(intent != null ? intent.getParcelableExtra(EXTRA_CUTOUT_SAFE_AREA) : null);

		loadDynamicOptions();

		FloatingViewManager.Options options = loadOptions(metrics);
		mFloatingViewManager.addViewToWindow(iconView, options);

		// Android O and later need a notification channel before a foreground notification can be
		// posted; here, startForeground runs only if the NotificationManager is available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = "switchservice";
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_NONE);
			notificationChannel.setLightColor(Color.BLUE);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (mNotifyManager != null) {
				mNotifyManager.createNotificationChannel(notificationChannel);
				Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
						.setSmallIcon(R.mipmap.ic_launcher)
						.build();
				startForeground(NOTIFICATION_ID, notification);
			}
		} else {
			startForeground(NOTIFICATION_ID, createNotification(this));
		}
		// Asks the system to restart with the original intent if the process is killed, so the
		// overlay is rebuilt with the same safe area.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Removes the overlay window before the service is torn down so no view outlives the
		// service.
		destroyFloatingView();
		super.onDestroy();
	}

	@Override
	public void onFinishFloatingView() {
		// stopSelf leads to onDestroy, which detaches the views and clears the manager.
		stopSelf();
	}

	@Override
	public void onTouchFinished(boolean isFinishing, int x, int y) {
		// The position is saved only when the gesture does not end the view; apply writes
		// asynchronously.
		if (!isFinishing) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(PREF_KEY_LAST_POSITION_X, x);
			editor.putInt(PREF_KEY_LAST_POSITION_Y, y);
			editor.apply();
		}
	}

	private void destroyFloatingView() {
		if (mFloatingViewManager != null) {
			mFloatingViewManager.removeAllViewToWindow();
			// Clearing the reference makes a later start command rebuild the overlay instead of
			// taking the update path.
			mFloatingViewManager = null;
		}
	}

	/**
	 * Builds the notification used before Android O: ongoing and minimum priority, so it stays
	 * unobtrusive while the service runs.
	 */
	private static Notification createNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.switch_channel_id))
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(context.getString(R.string.switch_content_title))
				.setContentText(context.getString(R.string.switch_content_text))
				.setOngoing(true)
				.setPriority(NotificationCompat.PRIORITY_MIN)
				.setCategory(NotificationCompat.CATEGORY_SERVICE);

		return builder.build();
	}

	private void loadDynamicOptions() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Builds overlay options from preferences; missing or unrecognised strings keep the Options
	 * defaults.
	 */
	private FloatingViewManager.Options loadOptions(DisplayMetrics metrics) {
		FloatingViewManager.Options options = new FloatingViewManager.Options();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String shape = prefs.getString("settings_shape", "");
		if ("Circle".equals(shape)) {
			options.shape = FloatingViewManager.SHAPE_CIRCLE;
		} else if ("Rectangle".equals(shape)) {
			options.shape = FloatingViewManager.SHAPE_RECTANGLE;
		}

		// The margin is stored as a string, so a non-numeric value makes parseInt throw
		// NumberFormatException.
		options.overMargin = Integer.parseInt(
				prefs.getString("settings_margin", String.valueOf(options.overMargin)));

		String moveDirection = prefs.getString("settings_move_direction", "");
		if ("Default".equals(moveDirection)) {
			options.moveDirection = FloatingViewManager.MOVE_DIRECTION_DEFAULT;
		} else if ("Left".equals(moveDirection)) {
			options.moveDirection = FloatingViewManager.MOVE_DIRECTION_LEFT;
		} else if ("Right".equals(moveDirection)) {
			options.moveDirection = FloatingViewManager.MOVE_DIRECTION_RIGHT;
		} else if ("Nearest".equals(moveDirection)) {
			options.moveDirection = FloatingViewManager.MOVE_DIRECTION_NEAREST;
		} else if ("Fix".equals(moveDirection)) {
			// "Fix" maps to MOVE_DIRECTION_NONE, so the view stays where it is dropped.
			options.moveDirection = FloatingViewManager.MOVE_DIRECTION_NONE;
		} else if ("Thrown".equals(moveDirection)) {
			options.moveDirection = FloatingViewManager.MOVE_DIRECTION_THROWN;
		}

		options.usePhysics = prefs.getBoolean("settings_use_physics", true);

		// A saved position wins over the fractional start position; without a saved value the
		// Options defaults remain.
		if (prefs.getBoolean("settings_save_last_position", false)) {
			int defaultX = options.floatingViewX;
			int defaultY = options.floatingViewY;
			options.floatingViewX = prefs.getInt(PREF_KEY_LAST_POSITION_X, defaultX);
			options.floatingViewY = prefs.getInt(PREF_KEY_LAST_POSITION_Y, defaultY);
		} else {
			String x = prefs.getString("settings_init_x", "");
			String y = prefs.getString("settings_init_y", "");
			if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
				// The start fractions are scaled to screen pixels minus an offset, e.g. density
				// 2.0 gives 2*8+48 = 64 px, so x "0.5" on a 1080 px width gives 540-64 = 476;
				// non-numeric strings make parseFloat throw.
				final int offset = (int) (metrics.density * 8f + 48f);
				options.floatingViewX = (int) (Float.parseFloat(x) * metrics.widthPixels - offset);
				options.floatingViewY = (int) (Float.parseFloat(y) * metrics.heightPixels - offset);
			}
		}

		// When the preference is unset, the library's own default for animating the first move is
		// kept.
		options.animateInitialMove = prefs.getBoolean("settings_animation", options.animateInitialMove);

		return options;
	}
}
