/*
 * Runs a training program on a one-second timer, tracks unpaused training time, fires scheduled
 * program tasks and keeps persistent usage counters. startTimer schedules doOnTaskTimer, which
 * adds wall-clock deltas while not paused, notifies IVAProgramEvents listeners, and calls the
 * subclass hooks doOnTaskTimer(total, training, diff), doOnProgramTask and
 * programSetProgramValues. Every 30 s of unpaused time, the accumulated time goes to a background
 * task that increments and saves counters. Subclasses come from newProgram and may implement
 * IVAProgramVacuum, IVAProgramSpeed or IVAProgramIncline, which the base class detects with
 * runtime type checks.
 */
package pl.brivovia.va.program;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.device.VADeviceCapsuleBike;
import pl.brivovia.va.device.VADeviceCapsuleStepper;
import pl.brivovia.vacuactivapp.MainActivity;
import pl.brivovia.vacuactivapp.config.ConfigCounters;
import pl.brivovia.vacuactivapp.config.ConfigVacuum;
import pl.brivovia.vacuactivapp.ui.Utils;
import pl.brivovia.vacuactivapp.update.LockApp;

public class Program implements IVAProgram {

	private static final String tag = "VacuActivApp";
	
	protected MainActivity mMainActivity;
	protected VADevice mDevice;
	protected VAMode mMode;
	/**
	 * Read from LockApp at creation; the value 2 additionally grows the subscription time counter.
	 */
	protected int mDeviceMode = 0;

	public static final int PROGRAM_MANUAL = 1;
	public static final int PROGRAM_AEROBIC = 2;
	public static final int PROGRAM_SOFT_WALK = 3;
	public static final int PROGRAM_HEAVY_TRAINING = 4;
	public static final int PROGRAM_FAST_BURNING = 5;
	public static final int PROGRAM_LYMPHATIC_DRAINAGE = 6;

	// configuration
	protected int mVacuumPercentMin;
	protected int mVacuumPercentMax;
	/**
	 * Never negative because of Math.abs, even if the configured minimum exceeds the maximum.
	 */
	protected int mVacuumPercentRange;

	/**
	 * Reused by DoOnTaskTimerBackground, which clears it and refills it with the updated counter
	 * items before each batch save.
	 */
	private ArrayList<DBConfig> mCountersConfigs = new ArrayList<DBConfig>();

	// program
	private boolean mStarted = false;
	private boolean mPause = false;
	private Timer mTimer;
	protected long mTotalTimeMillis; // program total time
	/**
	 * Wall-clock time of the previous tick, updated on every tick whether paused or not, so paused
	 * periods never enter the training time.
	 */
	private long mLastTimeMillis;
	/**
	 * Unpaused training time in millis; ProgramTask times are compared against it.
	 */
	private long mDiffTimeMillis; // current time training
	private int mVideoSeek = 0;
	private String mVideoPath;
	private String mVideoName;
	private String mYoutubeSearchQuery;
	private String mYoutubeSearchQueryNextToken;
	private String mYoutubeKey;
	private String mYoutubeVideoId;

	// additional counters
	private long mLongDiffTime = 0;

	/**
	 * An action scheduled at a training time in millis. doOnTaskTimer marks it done after passing
	 * it to doOnProgramTask, and removeDoneTasks drops it on the same tick.
	 */
	public class ProgramTask {
		public final static int TASK_VACUUM_SMOOTH = 1;
		private long mProgramTime;
		private int mTaskId;
		private float mValue;
		private boolean mFlagDone = false;

		public ProgramTask(long programTime, int taskId, float value) {

			mProgramTime = programTime;
			mTaskId = taskId;
			mValue = value;
		}

		public boolean isInThePast(long programTime) {

			return mProgramTime < programTime;
		}

		public boolean isNow(long programTime) {

			return mProgramTime == programTime;
		}

		public boolean isInThePastOrNow(long programTime) {

			return mProgramTime <= programTime;
		}

		public float getValue() {

			return mValue;
		}

		public byte getValueByte() {

			// The narrowing cast drops the fraction, so 12.9 gives 12, and values outside
			// -128..127 wrap around.
			return (byte) mValue;
		}

		public int getTaskId() {

			return mTaskId;
		}

		public void setDone() {

			mFlagDone = true;
		}

		public boolean isDone() {

			return mFlagDone;
		}

		@Override
		public String toString() {

			long s = TimeUnit.MILLISECONDS.toSeconds(mProgramTime);

			// Prints the time as minutes:seconds, so 125000 ms gives "02:05".
			return String.format("done: %s; taskId: %d; time: (%02d:%02d); value: %f",
					mFlagDone ? "true" : "false", mTaskId, (int)(s / 60), (int)(s % 60), mValue);
		}
	}

	/**
	 * Holds any object, but only those implementing IVAProgramEvents receive events.
	 */
	protected List<Object> mListeners = new ArrayList<Object>();
	protected List<ProgramTask> mProgramTasks = new ArrayList<ProgramTask>();
	protected float mDistance = 0.0f; // program distance
	protected float mCalories = 0.0f; // program calories
	protected float mCaloriesindex = (float) 1.0; // calories index from configuration

	/**
	 * Maps a program id constant to its subclass, passing the device mode read from LockApp; an
	 * unknown id returns null.
	 */
	public static Program newProgram(MainActivity mainActivity, VADevice device, VAMode mode, int programid) {

		int devicemode = LockApp.getInstance().getDevicemode(mainActivity);

		switch (programid) {
		case PROGRAM_AEROBIC: {
			return new ProgramAerobic(mainActivity, device, mode, devicemode);
		}
		case PROGRAM_SOFT_WALK: {
			return new ProgramSoftWalk(mainActivity, device, mode, devicemode);
		}
		case PROGRAM_HEAVY_TRAINING: {
			return new ProgramHeavyTraining(mainActivity, device, mode, devicemode);
		}
		case PROGRAM_FAST_BURNING: {
			return new ProgramFastBurning(mainActivity, device, mode, devicemode);
		}
		case PROGRAM_LYMPHATIC_DRAINAGE: {
			return new ProgramLymphaticDrainage(mainActivity, device, mode, devicemode);
		}
		case PROGRAM_MANUAL: {
			return new ProgramManual(mainActivity, device, mode, devicemode);
		}
		}

		return null;
	}

	/**
	 * The params are, in order: elapsed millis, vacuum-program flag, speed-program flag and
	 * current vacuum value; a flag counts as present when it is above zero. The work runs through
	 * AsyncTask, off the thread that fired the tick.
	 */
	private class DoOnTaskTimerBackground extends AsyncTask<Long, Void, Void> {
		@Override
		protected Void doInBackground(Long... params) {

			long mtTimeMillis = params[0];
			int vacuumExist = params[1] > 0 ? 1 : 0;
			int treadmillExist = params[2] > 0 ? 1 : 0;
			long vacuum = params[3];

			Log.d("VAApplication", "COUNTER ON TIME BG " + Long.toString(mtTimeMillis));

			// Each counter grows by the elapsed millis, and the returned items are collected so
			// that one saveConfigItems call stores them all.
			mCountersConfigs.clear();
			mCountersConfigs.add(ConfigCounters.incCounterSoft(mMainActivity.getConfigManager(), "ALL_TIME_COUNTER",
					mtTimeMillis));
			mCountersConfigs.add(ConfigCounters.incCounterSoft(mMainActivity.getConfigManager(),
					"ALL_TIME_COUNTER_TRIP", mtTimeMillis));
			mCountersConfigs.add(ConfigCounters.incCounterSoft(mMainActivity.getConfigManager(),
					"INVISIBLE_TIME_COUNTER", mtTimeMillis));
			// subscription device mode
			if (mDeviceMode == 2) {
				mCountersConfigs.add(ConfigCounters.incCounterSoft(mMainActivity.getConfigManager(),
						"SUBSCRIPTION_TIME_COUNTER", mtTimeMillis));
			}

			if (vacuumExist > 0) {
				// The vacuum counters grow only when the vacuum value read at flush time is above
				// zero; a batch whose final vacuum is zero is not counted for vacuum at all.
				if (vacuum > 0) {
					Log.d("VAApplication", "COUNTER VACUUM_COUNTER");
					mCountersConfigs.add(ConfigCounters.incCounterSoft(mMainActivity.getConfigManager(),
							"VACUUM_COUNTER", mtTimeMillis));
					mCountersConfigs.add(ConfigCounters.incCounterSoft(mMainActivity.getConfigManager(),
							"VACUUM_COUNTER_TRIP", mtTimeMillis));
				} else {
					Log.d("VAApplication", "COUNTER VACUUM_COUNTER DISABLED");
				}
			}
			if (treadmillExist > 0) {
				Log.d("VAApplication", "COUNTER TREADMILL_COUNTER");
				ConfigCounters.getCounter(mMainActivity.getConfigManager(), "TREADMILL_COUNTER");
				mCountersConfigs.add(ConfigCounters.incCounterSoft(mMainActivity.getConfigManager(),
						"TREADMILL_COUNTER", mtTimeMillis));
				mCountersConfigs.add(ConfigCounters.incCounterSoft(mMainActivity.getConfigManager(),
						"TREADMILL_COUNTER_TRIP", mtTimeMillis));
			}

			mMainActivity.getConfigManager().saveConfigItems(mCountersConfigs);

			Log.d("VAApplication",
					"COUNTER TREADMILL_COUNTER after:" + ConfigCounters.getCounter(mMainActivity.getConfigManager(),
							"TREADMILL_COUNTER") + " (minutes: "
							+ ConfigCounters.getCounterMinutes(mMainActivity.getConfigManager(), "TREADMILL_COUNTER")
							+ ")");

			return null;
		}
	}

	

	/**
	 * Reads the vacuum percent bounds and the calories index from configuration once, so later
	 * config changes only take effect in a new Program.
	 */
	public Program(MainActivity mainActivity, VADevice device, VAMode mode, int deviceMode) {

		mMainActivity = mainActivity;
		mDevice = device;
		mMode = mode;
		mPause = false;
		mDeviceMode = deviceMode;

		// configuration
		mVacuumPercentMin = ConfigVacuum.getMinVacuumPercent(mainActivity.getConfigManager());
		mVacuumPercentMax = ConfigVacuum.getMaxVacuumPercent(mMainActivity.getConfigManager());
		mVacuumPercentRange = Math.abs(mVacuumPercentMax - mVacuumPercentMin);

		// If the item is missing, "1.0" is the stored default, and 1.0f is passed to Utils.toFloat
		// as its fallback.
		mCaloriesindex = Utils.toFloat(
				mMainActivity.getConfigManager().getConfigItemValue("CALORIESINDEX", Double.toString(1.0)), 1.0f);

	}

	public void addListener(IVAProgram listener) {
		Log.d(tag, "Program.addListener()");
		mListeners.add(listener);
	}

	public void removeListener(IVAProgram listener) {
		Log.d(tag, "Program.removeListener()");
		mListeners.remove(listener);
	}

	public void removeAllListeners() {
		Log.d(tag, "Program.removeAllListeners()");
		mListeners.clear();
	}

	public String getVideoName() {
		return mVideoName;
	}

	public void setVideoName(String videoname) {
		mVideoName = videoname;
	}

	public String getVideoPath() {
		return mVideoPath;
	}

	public void setVideoPath(String videopath) {
		mVideoPath = videopath;
	}

	public int getVideoSeek() {
		return mVideoSeek;
	}

	public void setVideoSeek(int videoseek) {
		mVideoSeek = videoseek;
	}

	/**
	 * Hook called on every unpaused tick with program length, training time and this tick's delta;
	 * it is empty by default.
	 */
	protected void doOnTaskTimer(long totalTimeMillis, long timeTrainingMillis, long diffTimeMillis) {

	}

	protected void doOnProgramTask(ProgramTask programTask) {
	}

	/**
	 * Tick handler, run on the Timer thread about once per second. The delta comes from the wall
	 * clock rather than the nominal 1000 ms period, so a late tick still adds the real elapsed
	 * time.
	 */
	protected void doOnTaskTimer() {

		Log.d("VAApplication", "COUNTER doOnTaskTimer");

		long time = System.currentTimeMillis();
		long diffTime = time - mLastTimeMillis; 	// diff current and last time
													// (millis)
		mLastTimeMillis = time;

		if (!mPause) {
			mDiffTimeMillis += diffTime; // sum time in millis

			for (Object obj : mListeners) {
				if (IVAProgramEvents.class.isInstance(obj)) {
					((IVAProgramEvents) obj).onProgramTime(this, mTotalTimeMillis, mDiffTimeMillis);
				}
			}

			mLongDiffTime += diffTime;
			Log.d("VAApplication", "COUNTER doOnTaskTimer mLongDiffTime:" + mLongDiffTime);

			// Counters are saved in batches. For example, with 1000 ms ticks the 30th unpaused
			// tick reaches 30 000 and sends that whole sum in one background save.
			if (mLongDiffTime >= 30 * 1000) {

				// vacuum exist ?
				long vacuum = IVAProgramVacuum.class.isInstance(this) ? 1 : 0;

				// treadmill exist ?
				long treadmill = IVAProgramSpeed.class.isInstance(this) ? 1 : 0;

				// current vacuum value
				long vacuumValue = ((IVAProgramVacuum) (this)).getVacuum();

				new DoOnTaskTimerBackground().execute(mLongDiffTime, vacuum, treadmill, vacuumValue);

				mLongDiffTime = 0;
			}

			doOnTaskTimer(mTotalTimeMillis, mDiffTimeMillis, diffTime);

			// A task fires once, on the first tick where training time reaches or passes its time.
			// For example, a task at 60000 fires when training time is first at least 60000. Due
			// tasks run in list order.
			for (int i = 0; i < mProgramTasks.size(); i++) {
				if (!mProgramTasks.get(i).isDone()) {

					// time in the past ? do it
					if (mProgramTasks.get(i).isInThePastOrNow(mDiffTimeMillis)) {
						doOnProgramTask(mProgramTasks.get(i));
						// add task done
						mProgramTasks.get(i).setDone();
					}
				}
			}

			// Subclass values are set after this tick's tasks have run, and done tasks are removed
			// only afterwards.
			programSetProgramValues(mDiffTimeMillis);
			removeDoneTasks();
		}
	}

	/**
	 * Does nothing when no timer exists; otherwise it stops future ticks and drops the reference
	 * so that startTimer can create a new one.
	 */
	public void cancelTimer() {
		if (null != mTimer) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Sets the program length, resets training time to zero and replaces any running timer; the
	 * first tick runs at once, with an initial delay of 0. The pending counter batch in
	 * mLongDiffTime is kept.
	 */
	public void startTimer(long time) {
		Log.d(tag, "Program.startTimer()");
		mPause = false;
		mTotalTimeMillis = (long) time;
		mLastTimeMillis = System.currentTimeMillis();
		mDiffTimeMillis = 0;

		cancelTimer();

		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				doOnTaskTimer();
			}
		}, 0, 1000);
	}

	public void pauseTimer(boolean isPause) {
		mPause = isPause;
	}

	@Override
	public long programTimeTotal() {
		return mTotalTimeMillis;
	}

	@Override
	public long programTimeTraining() {
		return mDiffTimeMillis;
	}

	@Override
	public boolean programIsPause() {
		return mPause;
	}

	@Override
	public boolean programIsStarted() {
		return mStarted;
	}

	/**
	 * Marks the program as started and unpaused; listeners get onProgramPause(false) before
	 * onProgramStart. The session counters grow on every call, and the timer is not started here.
	 */
	@Override
	public void programStart() {

		mStarted = true;

		programPause(false);

		for (Object obj : mListeners) {
			if (IVAProgramEvents.class.isInstance(obj)) {
				((IVAProgramEvents) obj).onProgramStart(this);
			}
		}

		ConfigCounters.incCounter(mMainActivity.getConfigManager(), "SESSION_COUNTER", 1);
		ConfigCounters.incCounter(mMainActivity.getConfigManager(), "SESSION_COUNTER_TRIP", 1);
	}

	/**
	 * Stops ticking before notifying listeners. Speed is set to zero only for bike or stepper
	 * devices, and only when the subclass implements IVAProgramSpeed.
	 */
	@Override
	public void programStop() {

		mStarted = false;
		mPause = false;
		cancelTimer();
		if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
			if (IVAProgramSpeed.class.isInstance(this)) {
				((IVAProgramSpeed) this).setSpeed(0);
			}
		} else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
			if (IVAProgramSpeed.class.isInstance(this)) {
				((IVAProgramSpeed) this).setSpeed(0);
			}
		}

		for (Object obj : mListeners) {
			if (IVAProgramEvents.class.isInstance(obj)) {
				((IVAProgramEvents) obj).onProgramStop(this);
			}
		}

	}

	/**
	 * Same sequence as programStop, but listeners receive onProgramEmergencyStop.
	 */
	@Override
	public void programEmergencyStop() {

		mStarted = false;
		mPause = false;
		cancelTimer();

		if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
			if (IVAProgramSpeed.class.isInstance(this)) {
				((IVAProgramSpeed) this).setSpeed(0.0f);
			}
		} else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
			if (IVAProgramSpeed.class.isInstance(this)) {
				((IVAProgramSpeed) this).setSpeed(0.0f);
			}
		}

		for (Object obj : mListeners) {
			if (IVAProgramEvents.class.isInstance(obj)) {
				((IVAProgramEvents) obj).onProgramEmergencyStop(this);
			}
		}

	}

	/**
	 * Listeners receive the pause flag after it has been stored.
	 */
	@Override
	public void programPause(boolean isPause) {
		pauseTimer(isPause);

		for (Object obj : mListeners) {
			if (IVAProgramEvents.class.isInstance(obj)) {
				((IVAProgramEvents) obj).onProgramPause(this, mPause);
			}
		}

	}

	@Override
	public void programSetProgramValues(long programTime) {
	}

	protected float km2mi(float kilometers) {
		return Utils.km2mi(kilometers);
	}

	protected float c2f(float celsius) {
		return Utils.c2f(celsius);
	}

	/**
	 * Scales a percent into the configured vacuum window: percent / device maximum * range +
	 * minimum. For example, with min 20, max 80, device maximum 100 and percent 50, the result is
	 * 50 / 100 * 60 + 20 = 50, cast to byte.
	 */
	protected byte getVacuumDevicePercentValue(byte percent) {
		return (byte) ((float) percent / mDevice.getMaxVacuum() * mVacuumPercentRange + mVacuumPercentMin);
	}

	protected void removeDoneTasks() {

		for (int i = 0; i < mProgramTasks.size(); i++) {
			if (mProgramTasks.get(i).isDone()) {

				// Decrementing i after a removal keeps the loop on the element that shifted into
				// this index, so consecutive done tasks are all removed.
				mProgramTasks.remove(i);
				// stay on the same index after removal
				i--;
			}
		}
	}

	public void clearProgramTasks() {
		mProgramTasks.clear();
	}

	public void addProgramTask(long time, int taskId, float value) {
		mProgramTasks.add(new ProgramTask(time, taskId, value));
	}

	public void deviceStart() {

		mDistance = 0.0f;
		mCalories = 0.0f;
	}

	/**
	 * Builds a hardware-off command from the device and sends it five times, then zeroes the
	 * incline when the subclass implements IVAProgramIncline.
	 */
	public void deviceStop() {

		byte[] cmd = mMainActivity.getDevice().getHardwareOffFunCmd((byte) 65, (byte) -61);

		mMainActivity.sendVACommand(cmd);
		mMainActivity.sendVACommand(cmd);
		mMainActivity.sendVACommand(cmd);
		mMainActivity.sendVACommand(cmd);
		mMainActivity.sendVACommand(cmd);


		if (IVAProgramIncline.class.isInstance(this)) {
			Log.d(tag, "Program.deviceStop() VACanBus.HL_SET_INCLINE_ZERO_POS_FUN_CMD");
			((IVAProgramIncline) this).setInclineDeviceZero();
		}
	}

	public void deviceEmergencyStop() {

		byte[] cmd = mMainActivity.getDevice().getHardwareOffFunCmd((byte) 65, (byte) -61);

		mMainActivity.sendVACommand(cmd);
		mMainActivity.sendVACommand(cmd);
		mMainActivity.sendVACommand(cmd);
		mMainActivity.sendVACommand(cmd);
		mMainActivity.sendVACommand(cmd);

	}

	/**
	 * Only pausing sends a command; resuming sends nothing.
	 */
	public void devicePause(boolean isPause) {

		if (isPause) {
			Log.d(tag, "Program.devicePause(true) VACanBus.HL_HARDWARE_OFF_FUN_CMD");
			byte[] cmd = mMainActivity.getDevice().getHardwareOffFunCmd((byte) 65, (byte) -61);

			mMainActivity.sendVACommand(cmd);
		}
	}

	public int getProgramID() {
		return 0;
	}

	public String getName() {
		return "";
	}

	public String getNameDecorate(Context ctx) {
		return "";
	}

	/**
	 * Clears distance, calories, both flags and training time; the timer, the program length and
	 * the pending counter batch are left as they are.
	 */
	public void programReset() {
		mDistance = 0.0f;
		mCalories = 0.0f;
		mStarted = false;
		mPause = false;
		mLastTimeMillis = 0;
		mDiffTimeMillis = 0;
	}

	/**
	 * Adds a speed term and a speed-scaled incline term, then adds a vacuum-factor share and,
	 * above zero temperature, an infrared share, and divides by 3600. Example: speed 5, incline 0,
	 * vacuum 0 and temperature 0 give c = 473.36 + 2.59 = 475.95 and cv = 0.5, so the result is
	 * (475.95 + 237.97) / 3600 ≈ 0.198.
	 */
	public static float calcCalories(float speed, byte incline, byte vacuum, float infraredtemperature) {
		float c = 0.0f;
		float cs = 0.0f; // speed
		float ci = 0.0f; // incline
		float cv = 0.0f; // vacuum
		float ct = 0.0f; // infrared
		float sx = speed;
		float ix = (float) incline;
		float vx = (float) vacuum;
		float tx = (float) infraredtemperature;

		cs = (float) (-0.322f * Math.pow(sx, 2) + 89.314f * sx + 34.839f);
		ci = (float) ((0.01f * Math.pow(ix, 2) + 5.601f * ix + 0.846f) * 0.6124f * sx);
		c = cs + ci;
		cv = 0.0134f * vx + 0.5f;
		if (tx <= 0.0f) {
			ct = 0.0f;
		} else {
			// The expression reduces to tx * 0.02 + 0.2, so a temperature of 40 gives 1.0 and ct
			// equals c.
			float br = ((float) 50.0f - ((float) 50.0f - tx)) * 0.02f + 0.2f;
			ct = br * c;
		}

		return (c + cv * c + ct) * 1.0f / 3600.0f;
	}

	/**
	 * Example: speed 3.6 gives 3.6 / 3600 * 1000 = 1.0.
	 */
	public static float calcDistance(float speed) {
		return speed * 1.0f / 3600.0f * 1000.0f;
	}

	
	/**
	 * Divides a daily base value by the seconds in a day, multiplies it by a gender factor and
	 * adds half of the given calories. Example: gender 0, age 25, weight 70, height 180 and
	 * calories 0.2 give (672 + 655 + 324 - 117.5) / 86400 ≈ 0.01775; times 14.5 that is ≈ 0.257,
	 * and adding 0.1 gives ≈ 0.357.
	 */
	public static float calcCalories2(float calories, int gender, int age, int weight, int height) {
		float cal = 0.0f;
		// The factor is 14.5 for gender 0 and 15.4 for any other value.
		float gk = gender == 0 ? 1.45f * 10.0f : 1.54f * 10.0f;
		double bcpd = 0.0f;

		if (gender == 0) {
			// men
			if (age < 30) {
				bcpd = (weight * 9.6f + 655.0f + height * 1.8f - age * 4.7f) / (24.0 * 60.0 * 60.0);
			} else {
				bcpd = (weight * 2.4f + height * 9.0f - age * 4.7f - 65.0f) / (24.0 * 60.0 * 60.0);
			}
		} else {
			// woman
			if (age < 30) {
				bcpd = (weight * 13.7f + 66.5f + height * 5.0f - age * 6.8f) / (24.0 * 60.0 * 60.0);

			} else {
				bcpd = (weight * 3.4f + height * 15.3f - age * 6.8f - 961.0f) / (24.0 * 60.0 * 60.0);
			}
		}

		cal = (float) (bcpd * gk + calories * 0.5f);

		return cal;
	}

	public void addCalories(float calories) {
		mCalories += calories;
	}

	public void addDistance(float distance) {
		mDistance += distance;
	}

	@Override
	public float programCalories() {
		return mCalories;
	}

	public float getCaloriesindex() {
		return mCaloriesindex;
	}

	@Override
	public float programDistance() {
		return mDistance;
	}

	public float calcFullProgramCalories() {
		return 0.0f;
	}

	/**
	 * Like the other YouTube getters below, this returns an empty string when no value has been
	 * set.
	 */
	public String getYoutubeSearchQuery() {
		return (null == mYoutubeSearchQuery) ? "" : mYoutubeSearchQuery;
	}

	public String getYoutubeSearchQueryNextToken() {
		return (null == mYoutubeSearchQueryNextToken) ? "" : mYoutubeSearchQueryNextToken;
	}

	public void setYoutubeSearchQuery(String searchKey, String searchNextToken) {
		mYoutubeSearchQuery = searchKey;
		mYoutubeSearchQueryNextToken = searchNextToken;
	}

	public void setYoutubeKey(String youtubekey) {
		mYoutubeKey = youtubekey;
	}

	public String getYoutubeKey() {
		return (null == mYoutubeKey) ? "" : mYoutubeKey;
	}

	public String getYoutubeVideoId() {
		return (null == mYoutubeVideoId) ? "" : mYoutubeVideoId;
	}

	public void setYoutubeVideoId(String videoid) {
		mYoutubeVideoId = videoid;
	}

}
