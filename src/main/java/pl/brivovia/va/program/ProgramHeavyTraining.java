/*
 * Runs a fixed 30-minute heavy-training plan on a capsule device: a per-minute table sets speed,
 * incline, vacuum, infrared and, for bike or stepper capsules, resistance, and each value is sent
 * to the device as a command frame through the main activity. Every setting is stored as a base
 * value plus a separately clamped offset, and the getters return their sum. The constructor
 * schedules vacuum smoothing tasks between minutes. programSetProgramValues applies one table row
 * whenever the program minute changes, and doOnProgramTask applies the smoothing steps in between.
 * The timer callback also switches aroma on and off in a duty cycle while the program runs
 * unpaused.
 */
package pl.brivovia.va.program;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.device.VADeviceCapsuleBike;
import pl.brivovia.va.device.VADeviceCapsuleStepper;
import pl.brivovia.va.device.VADeviceCapsuleTreadmillX;
import pl.brivovia.va.tools.SerialFrame;
import pl.brivovia.vacuactivapp.MainActivity;
import pl.brivovia.vacuactivapp.R;
import pl.brivovia.vacuactivapp.ui.Utils;

/**
 * Each set* method clamps against the limits that mDevice reports and then notifies the matching
 * listeners in mListeners. The *Device methods only build a frame with mDevice.getCmd and send it
 * with sendVACommand; they never change the stored values.
 */
public class ProgramHeavyTraining extends Program
    implements IVAProgramAroma, IVAProgramCollagen, IVAProgramSpeed, IVAProgramIncline, IVAProgramInfrared, IVAProgramVacuum, IVAProgramBikeResistance, IVAProgramStepperResistance {
	
	private static final String tag = "VacuActivApp"; // LogCat tag

	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, which matches the 30 one-minute rows in mProgramValues. It is
	 * used both as mTotalTimeMillis and as the timer length in programStart.
	 */
	public static final long PROGRAM_TIME_MILIS = 30 * 60 * 1000; // 30 minut
	
	// ---------------------------------------------------------------------------------------------
	// Data types & Fields
	// ---------------------------------------------------------------------------------------------
	public class ProgramHeavyProgramValues {
		/**
		 * One plan row. Unit 1 selects mSpeed and mInfrared; any other unit selects mSpeedMph and
		 * mInfraredF. mResistance is used only on bike or stepper capsules.
		 */
		long   mMinute;
		float  mSpeed;
		float  mSpeedMph;
		byte   mIncline;
		byte   mVacuum;
		byte   mInfrared;
		byte   mInfraredF;
		byte   mResistance;
				
		/**
		 * speed arrives as a whole byte and is widened to float, so the metric column can only
		 * hold integer speeds, while the mph column keeps its halves.
		 */
		public ProgramHeavyProgramValues(int minute, byte speed, float speedMph, byte incline, byte vacuum, byte infrared, byte infraredF, byte resistance) {
			mMinute    = minute;
			mSpeed     = speed;
			mSpeedMph  = speedMph;
			mIncline   = incline;
			mVacuum    = vacuum;
			mInfrared  = infrared;
			mInfraredF = infraredF;
			mResistance= resistance;
		}
		
		/**
		 * getProgramValue matches rows on this value, not on their position in the list.
		 */
		public long getMinute() {
			return mMinute;
		}

		public float getSpeed() {
			return mSpeed;
		}
		public float getSpeedMph() {
			return mSpeedMph;
		}
		public byte getIncline() {
			return mIncline;
		}
		public byte getVacuum() {
			return mVacuum;
		}
		public byte getInfrared() {
			return mInfrared;
		}
		public byte getInfraredF() {
			return mInfraredF;
		}		
		public byte getResistance() {
			return mResistance;
		}
	}

	/**
	 * Each setting is held as a base (from the plan, device start or a resume) plus an offset from
	 * the matching set*Offset call. An in-range plan update replaces only the base, so an offset
	 * chosen in one minute carries into later minutes.
	 */
	private float   mSpeedValue;
	private float   mSpeedValueOffset = 0.0f;
	private byte    mInclineValue;
	private byte    mInclineValueOffset = 0;
	private byte    mInfraredValue;
	private byte    mInfraredValueOffset = 0;
	private byte    mVacuumValue;
	private byte    mVacuumValueOffset = 0;
	private byte    mBikeValueResistance = 0;
	private byte    mBikeValueResistanceOffset = 0;
	private byte    mStepperValueResistance = 0;
	private byte    mStepperValueResistanceOffset = 0;
	/**
	 * mAroma says whether the aroma cycle is active. mAromaDeviceEnabled records the last on/off
	 * state actually sent with setAromaDevice, so doAromaAction can invert it.
	 */
	private boolean mAroma = false;
	private boolean mAromaDeviceEnabled = false;
	private boolean mCollagen = false;
	
	/**
	 * mAromaTickTimeMillis counts down by the timer interval until the next toggle.
	 * mAromaEnableTimeMillis is the on time, and mAromaPeriodTimeMillis is the whole on+off cycle.
	 */
	private long    mAromaTickTimeMillis;
	private long    mAromaEnableTimeMillis;
	private long    mAromaPeriodTimeMillis;
	
	/**
	 * Last plan minute applied by programSetProgramValues. programStart sets it to -1 so that
	 * minute 0 counts as a change.
	 */
	private long    mMinute = 0;
	/**
	 * An anonymous ArrayList subclass whose instance initializer adds the 30 rows. The constructor
	 * pairs minute n with n+1 through getProgramValue, so the minutes must run 0..29 without gaps
	 * for smoothing to cover every step.
	 */
	private List<ProgramHeavyProgramValues> mProgramValues = new ArrayList<ProgramHeavyProgramValues>() {
		private static final long serialVersionUID = -493446510150490835L;
		{
			//minute, speed, speedMph, incline, vacuum, infrared, infraredF, resistance
			add(new ProgramHeavyProgramValues(0, (byte) 2, 1.5f, (byte) 1, (byte) 00, (byte) 43, (byte) 105, (byte) 02));
			// Vacuum climbs 0→15→30 over the first two minutes, then holds 30 until minute 26 and
			// falls 30→20→10→0 at the end. Only these adjacent rows differ, so only they get
			// smoothing tasks.
			add(new ProgramHeavyProgramValues(1, (byte) 2, 1.5f, (byte) 2, (byte) 15, (byte) 43, (byte) 105, (byte) 02));  
			add(new ProgramHeavyProgramValues(2, (byte) 3, 2.0f, (byte) 2, (byte) 30, (byte) 43, (byte) 105, (byte) 04));
			add(new ProgramHeavyProgramValues(3, (byte) 3, 2.0f, (byte) 3, (byte) 30, (byte) 43, (byte) 105, (byte) 04));  
			add(new ProgramHeavyProgramValues(4, (byte) 5, 3.0f, (byte) 3, (byte) 30, (byte) 43, (byte) 105, (byte) 07));  
			add(new ProgramHeavyProgramValues(5, (byte) 5, 3.0f, (byte) 4, (byte) 30, (byte) 43, (byte) 105, (byte) 07));  
			add(new ProgramHeavyProgramValues(6, (byte) 6, 3.5f, (byte) 5, (byte) 30, (byte) 43, (byte) 105, (byte) 8));  
			add(new ProgramHeavyProgramValues(7, (byte) 7, 4.5f, (byte) 5, (byte) 30, (byte) 43, (byte) 105, (byte) 9));
			add(new ProgramHeavyProgramValues(8, (byte) 7, 4.5f, (byte) 6, (byte) 30, (byte) 43, (byte) 105, (byte) 10));
			add(new ProgramHeavyProgramValues(9, (byte) 7, 4.5f, (byte) 7, (byte) 30, (byte) 43, (byte) 105, (byte) 10));
			// Peak load: speed 8 (5.0 mph) from minute 10 to 14, with incline reaching 10 at
			// minutes 12–14.
			add(new ProgramHeavyProgramValues(10, (byte) 8, 5.0f, (byte) 8, (byte) 30, (byte) 43, (byte) 105, (byte) 10));
			add(new ProgramHeavyProgramValues(11, (byte) 8, 5.0f, (byte) 9, (byte) 30, (byte) 43, (byte) 105, (byte) 10));
			add(new ProgramHeavyProgramValues(12, (byte) 8, 5.0f, (byte) 10, (byte) 30, (byte) 43, (byte) 105, (byte) 10));
			add(new ProgramHeavyProgramValues(13, (byte) 8, 5.0f, (byte) 10, (byte) 30, (byte) 43, (byte) 105, (byte) 10));
			add(new ProgramHeavyProgramValues(14, (byte) 8, 5.0f, (byte) 10, (byte) 30, (byte) 43, (byte) 105, (byte) 10));
			add(new ProgramHeavyProgramValues(15, (byte) 7, 4.5f, (byte) 9, (byte) 30, (byte) 43, (byte) 105, (byte) 9));
			add(new ProgramHeavyProgramValues(16, (byte) 7, 4.5f, (byte) 9, (byte) 30, (byte) 43, (byte) 105, (byte) 9));
			add(new ProgramHeavyProgramValues(17, (byte) 7, 4.5f, (byte) 9, (byte) 30, (byte) 43, (byte) 105, (byte) 9));
			add(new ProgramHeavyProgramValues(18, (byte) 7, 4.5f, (byte) 9, (byte) 30, (byte) 43, (byte) 105, (byte) 9));
			add(new ProgramHeavyProgramValues(19, (byte) 7, 4.5f, (byte) 8, (byte) 30, (byte) 43, (byte) 105, (byte) 9));
			add(new ProgramHeavyProgramValues(20, (byte) 6, 3.5f, (byte) 8, (byte) 30, (byte) 43, (byte) 105, (byte) 07));
			add(new ProgramHeavyProgramValues(21, (byte) 6, 3.5f, (byte) 8, (byte) 30, (byte) 43, (byte) 105, (byte) 07));
			add(new ProgramHeavyProgramValues(22, (byte) 6, 3.5f, (byte) 8, (byte) 30, (byte) 43, (byte) 105, (byte) 07));
			add(new ProgramHeavyProgramValues(23, (byte) 5, 3.0f, (byte) 7, (byte) 30, (byte) 43, (byte) 105, (byte) 06));
			add(new ProgramHeavyProgramValues(24, (byte) 5, 3.0f, (byte) 6, (byte) 30, (byte) 43, (byte) 105, (byte) 06));
			add(new ProgramHeavyProgramValues(25, (byte) 5, 3.0f, (byte) 6, (byte) 30, (byte) 43, (byte) 105, (byte) 06));
			add(new ProgramHeavyProgramValues(26, (byte) 5, 3.0f, (byte) 5, (byte) 30, (byte) 43, (byte) 105, (byte) 06));
			add(new ProgramHeavyProgramValues(27, (byte) 5, 3.0f, (byte) 4, (byte) 20, (byte) 43, (byte) 105, (byte) 06));
			add(new ProgramHeavyProgramValues(28, (byte) 3, 2.0f, (byte) 3, (byte) 10, (byte) 43, (byte) 105, (byte) 05));
			add(new ProgramHeavyProgramValues(29, (byte) 2, 1.5f, (byte) 3, (byte) 00, (byte) 43, (byte) 105, (byte) 03));
		}
	};
	
	/**
	 * The smoothing tasks are scheduled here, once per instance. programReset does not rebuild
	 * them.
	 */
	public ProgramHeavyTraining(MainActivity mainActivity, VADevice device, VAMode vaMode, int mode) {
		super(mainActivity, device, vaMode, mode);
		
		// Set before the smoothing loop and again in programReset, so the base class sees the
		// 30-minute length in both cases.
		mTotalTimeMillis = PROGRAM_TIME_MILIS;

		// Plan wygladzania vacuum pomiedzy minutami
		for ( int minute = 0; minute != mProgramValues.size(); ++minute) {
			// The last row (minute 29) has no successor: getProgramValue(30) returns null and that
			// pair is skipped.
			ProgramHeavyProgramValues pwv0 = getProgramValue(minute+0);
			ProgramHeavyProgramValues pwv1 = getProgramValue(minute+1);
			if ( pwv0 != null && pwv1 != null ) {
				// Wypelniamy skokami
				byte watt0   = pwv0.getVacuum();
				byte watt1   = pwv1.getVacuum();
				// dwatt is the number of one-unit vacuum steps between the two rows, e.g. |0 − 15|
				// = 15.
				byte dwatt   = (byte)( Math.abs(watt0 - watt1) );
				if ( dwatt > 0 ) {
					// The 60-second minute is split into dwatt equal slots using integer division.
					// For 0→15: 60/15 = 4, so duration = 4000 ms.
					int   duration = (60 / dwatt) * 1000; // czas 1 skoku w ms
					// Signed per-step increment, so falling ramps count down. For 30→20 it is
					// −10/10 = −1.0.
					float dWatOneSec = ((float) watt1 - (float) watt0 ) / (float)dwatt;
					int second;
					// Runs dwatt−1 times and leaves the final value to the next minute's row. For
					// 0→15 it schedules 1..14 at 4000, 8000 … 56000 ms, and minute 1 (60,000 ms)
					// then sets 15. For 26→27 (30→20, 6000 ms slots) it schedules 29 down to 21.
					for ( second=0; second<(dwatt-1); ++second ) {
						// 1 = zadanie wygladzania vacuum
						addProgramTask(minute * 60 * 1000 + (second+1) * duration, 1, (float) ( (float) watt0 + (float)( (second+1) * dWatOneSec) ) );
					}
				}
				
			}
		}		
	}
	
	/***
	  Set Resistance value
	 */	
	@Override
	public void setBikeValueResistance(byte value) {
		// Bounding to min and max values
		byte val = (byte) (value + mBikeValueResistanceOffset);
		// The requested base is checked together with the current offset. If base + offset lies
		// within the device limits, only the base is stored and the offset stays as it is.
		if ( val <= mDevice.getMaxBikeValueResistance() && val >= mDevice.getMinBikeValueResistance() )
			mBikeValueResistance = value;
		else if ( val < mDevice.getMinBikeValueResistance() ) {
			// Below the minimum, the base is raised to at least the device minimum.
			mBikeValueResistance = (byte) ( value < mDevice.getMinBikeValueResistance() ? mDevice.getMinBikeValueResistance() : value );
			// If base + offset is still under the minimum, the offset is set to min − base so the
			// total equals the minimum. Example with min 0, offset −3, value 2: val −1 < 0, base
			// 2, offset −2, and the total becomes 0.
			mBikeValueResistanceOffset = (byte) ( mBikeValueResistance + mBikeValueResistanceOffset < mDevice.getMinBikeValueResistance() ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : value );
		}
		else if ( val > mDevice.getMaxBikeValueResistance() ) {
			// Mirror of the lower branch: the base is capped at the device maximum.
			mBikeValueResistance = (byte) ( value > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() : value );
			// If base + offset still exceeds the maximum, the offset becomes max − base, so the
			// total equals the maximum.
			mBikeValueResistanceOffset = (byte) ( mBikeValueResistance + mBikeValueResistanceOffset > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() - mBikeValueResistance : value );
								
		}
		// Listeners always receive the combined value from getBikeValueResistance, not the raw
		// base.
		for ( Object obj: mListeners )
			if ( IVAProgramBikeResistanceEvents.class.isInstance(obj) )
				((IVAProgramBikeResistanceEvents)obj).onProgramBikeResistance( getBikeValueResistance() );
	}

	/***
	  Get Resistance value
	 */
	@Override
	public byte getBikeValueResistance() {
		// Sum computed in int and narrowed to byte; the clamping in the setters keeps it within
		// the device limits.
		return (byte) (mBikeValueResistance + mBikeValueResistanceOffset);
	}

	@Override
	public void setBikeValueResistanceOffset(byte value) {
		byte val = (byte) (mBikeValueResistance + value);
		// The first assignment handles the lower limit. The second keeps that result unless the
		// upper limit is crossed. Example with base 8, max 10 and requested offset 5: val 13 > 10,
		// so the offset becomes 2 and the getter returns 10.
		mBikeValueResistanceOffset = (byte) ( val < mDevice.getMinBikeValueResistance() ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : value );
		mBikeValueResistanceOffset = (byte) ( val > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() - mBikeValueResistance: mBikeValueResistanceOffset );
		for ( Object obj: mListeners )
			if ( IVAProgramBikeResistanceEvents.class.isInstance(obj) )
				((IVAProgramBikeResistanceEvents)obj).onProgramBikeResistance( getBikeValueResistance() );
	}

	@Override
	public byte getBikeValueResistanceOffset() {
		return mBikeValueResistanceOffset;
	}

	@Override
	public void setBikeValueResistanceDevice(byte value) {
		// Builds a frame from the code and the resistance byte, logs it in hex under the name in
		// the string, and sends it.
		byte[] cmd = mDevice.getCmd( (byte) -54, value );
		Log.d(tag, 
			String.format("SEND HL_SET_LOAD_BIKE_VALUE_LEVEL_FUN_CMD %d /%s/", value, SerialFrame.bytesToHex(cmd) ) 
			);
		mMainActivity.sendVACommand(cmd);		
		
	}

	/***
	  Set Stepper Resistance value
	 */	
	@Override
	public void setStepperValueResistance(byte value) {
		// Bounding to min and max values
		byte val = (byte) (value + mStepperValueResistanceOffset);
		// Same clamping scheme as setBikeValueResistance, but applied to the stepper limits and
		// stepper fields.
		if ( val <= mDevice.getMaxStepperValueResistance() && val >= mDevice.getMinStepperValueResistance() )
			mStepperValueResistance = value;
		else if ( val < mDevice.getMinStepperValueResistance() ) {
			mStepperValueResistance = (byte) ( value < mDevice.getMinStepperValueResistance() ? mDevice.getMinStepperValueResistance() : value );
			mStepperValueResistanceOffset = (byte) ( mStepperValueResistance + mStepperValueResistanceOffset < mDevice.getMinStepperValueResistance() ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : value );
		}
		else if ( val > mDevice.getMaxStepperValueResistance() ) {
			mStepperValueResistance = (byte) ( value > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() : value );
			mStepperValueResistanceOffset = (byte) ( mStepperValueResistance + mStepperValueResistanceOffset > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() - mStepperValueResistance : value );
								
		}
		for ( Object obj: mListeners )
			if ( IVAProgramStepperResistanceEvents.class.isInstance(obj) )
				((IVAProgramStepperResistanceEvents)obj).onProgramStepperResistance( getStepperValueResistance() );
	}

	/***
	  Get Stepper Resistance value
	 */
	@Override
	public byte getStepperValueResistance() {
		// Sum of the stepper base and the stepper offset, narrowed to byte.
		return (byte) (mStepperValueResistance + mStepperValueResistanceOffset);
	}

	@Override
	public void setStepperValueResistanceOffset(byte value) {
		byte val = (byte) (mStepperValueResistance + value);
		// Same two-step clamping as setBikeValueResistanceOffset, using the stepper limits.
		mStepperValueResistanceOffset = (byte) ( val < mDevice.getMinStepperValueResistance() ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : value );
		mStepperValueResistanceOffset = (byte) ( val > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() - mStepperValueResistance: mStepperValueResistanceOffset );
		for ( Object obj: mListeners )
			if ( IVAProgramStepperResistanceEvents.class.isInstance(obj) )
				((IVAProgramStepperResistanceEvents)obj).onProgramStepperResistance( getStepperValueResistance() );
	}

	@Override
	public byte getStepperValueResistanceOffset() {
		return mStepperValueResistanceOffset;
	}

	@Override
	public void setStepperValueResistanceDevice(byte value) {
		// Like setBikeValueResistanceDevice, but with the stepper code and log name.
		byte[] cmd = mDevice.getCmd( (byte) -51, value );
		Log.d(tag,
			String.format("SEND HL_SET_LOAD_STEPPER_VALUE_LEVEL_FUN_CMD %d /%s/", value, SerialFrame.bytesToHex(cmd) )
			);
		mMainActivity.sendVACommand(cmd);		
		
	}

	@Override
	public float calcFullProgramCalories() {
		// Estimates the whole plan without running it. Each of the 30 rows counts as one minute:
		// calcCalories is multiplied by 60, optionally refined by calcCalories2 from the athlete's
		// data, then scaled by mCaloriesindex and summed.
		float calories = 0;
		for ( ProgramHeavyProgramValues ph : mProgramValues ) {
			// Units other than 1 use the mph column converted with Utils.mi2km, so calcCalories
			// always gets the speed in km.
			float speed = mMainActivity.getDevice().getUnit() == 1 ? ph.getSpeed() : Utils.mi2km(ph.getSpeedMph());
			byte  infrared = mMainActivity.getDevice().getUnit() == 1 ? ph.getInfrared() : ph.getInfraredF();
			float kcal = calcCalories(speed, ph.getIncline(), ph.getVacuum(), infrared) * 60; //speed, incline, vacuum, infrared
			if ( mMainActivity.isCaloriesPrecise() )
                kcal = calcCalories2(kcal, mMainActivity.athleteGender(), mMainActivity.athleteAge(), mMainActivity.athleteWeight(), mMainActivity.athleteHeight());
			calories += kcal * mCaloriesindex;			
		}
		return calories;
	}
	
	/**
	 * Linear search over the 30 rows by their minute field. It returns null for any minute outside
	 * 0..29, and callers treat that as "no change".
	 */
	private ProgramHeavyProgramValues getProgramValue(long minute) {
		
		for ( ProgramHeavyProgramValues ph : mProgramValues ) {
			if ( ph.getMinute() == minute )
				return ph;
		}
		return null;
	}

	@Override
	public void programReset() {
		// The base class resets first. Then the fields specific to this plan are cleared; the
		// offsets and the scheduled smoothing tasks are left as they are.
		super.programReset();
		
		// Reset specyficznych dla ProgramHeavyTraining pol
		mTotalTimeMillis = PROGRAM_TIME_MILIS;
		
		// Only the flag is cleared here. Unlike programStop, no aroma-off frame is sent.
		mAroma = false;
		
		mCollagen = false;
	}
	
	@Override
	public String getName() {
		return "Heavy training";
	}
	
	@Override
	public String getNameDecorate(Context c) {
		return c.getString(R.string.program_decorate_heavytraining).toUpperCase();
	}	

	@Override
	public int getProgramID() {
		// Fixed identifier returned for this plan.
		return 4;
	}
	
	private void startBikeCyclicSpeedReading() {

		// The frame from getCmd is then patched in bytes 1 and 2 to request cyclic reading, so the
		// frame must have at least three bytes.
		byte[] cmd = mDevice.getCmd((byte) -44);
		cmd[1] = (byte) 0xff; cmd[2] = 1; // Wlaczamy cykliczne czytanie
		mMainActivity.sendVACommand(cmd);	
		Log.d(tag, String.format("HL_GET_SPEED_BIKE_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(cmd)));
	}
	
	private void startStepperCyclicSpeedReading() {

		byte[] cmd = mDevice.getCmd((byte) -43);
		cmd[1] = (byte) 0xff; cmd[2] = 1; // Wlaczamy cykliczne czytanie
		mMainActivity.sendVACommand(cmd);	
		Log.d(tag, String.format("HL_GET_SPEED_ELIPTIC_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(cmd)));
	}
	
	@Override
	public void programStart() {
	    // Speed sensor reading is started only for bike or stepper capsules. Treadmill-type
	    // devices get their speed from the plan instead.
	    Log.d(tag, "ProgramAerobic.programStart()");
		
		// Wysylamy kody startu cyklicznego odczytywania predkosci
		if ( VADeviceCapsuleBike.class.isInstance(mDevice) )
			startBikeCyclicSpeedReading();
		else if ( VADeviceCapsuleStepper.class.isInstance(mDevice) )
			startStepperCyclicSpeedReading();

		// Reset specyficznych dla ProgramHeavyTraining pol
		mMinute = -1;
		
		// mMinute was set to −1 just before this, so the first programSetProgramValues call, at
		// minute 0, sees a change and applies row 0. The timer is started before
		// super.programStart().
		this.startTimer( PROGRAM_TIME_MILIS );
		
		super.programStart();
	}

	@Override
	public void programStop() {
		
		// Wylaczamy zapach
		mAroma = false;
		// The flag is cleared before the frame is sent, so a timer tick arriving during the stop
		// can no longer toggle aroma back on.
		setAromaDevice(mAroma);		
		
		super.programStop();
	}

	@Override
	public void programEmergencyStop() {
		
		// Wylaczamy zapach
		mAroma = false;
		// Same aroma shutdown as programStop, done before the base emergency stop.
		setAromaDevice(mAroma);		
		
		super.programEmergencyStop();
	}

	@Override
	protected void doOnTaskTimer(long programTimeMillis, long programTimeRemainMillis, long interval) {
		// The countdown pauses with the program. The toggle fires when the remaining time reaches
		// zero or below, and doAromaAction then reloads it.
		if ( !programIsPause() && mAroma ) {
            mAromaTickTimeMillis -= interval;
            if ( mAromaTickTimeMillis <= 0 )
            	doAromaAction();
		}
	}

	@Override
	protected void doOnProgramTask(ProgramTask programTask) {
		// 1 = zadanie wygladzania vacuum
		if ( programTask.getTaskId() == 1 ) {
			// The task carries the interpolated float vacuum, which is read back as a byte, e.g.
			// 29.0 → 29.
			byte vacuum = programTask.getValueByte();
			Log.d( tag ,  String.format("ProgramTask.TASK_VACUUM_SMOOTH ProgramHeavyTraining.setVacuum(%d /0x%02x/)", vacuum, (vacuum &0xFF)));
			setVacuum( vacuum );
			// setVacuum clamps and stores the value, and the device then gets the combined total
			// including any offset. Both calls return early in mode 1.
			setVacuumDevice(getVacuum());
		}
	}
	

	@Override
	public void programSetProgramValues(long programTimeMillis) {
		
		// Co 1 minute zmiana wartosci (plan ma podzialke co minute)
		long   minute = TimeUnit.MILLISECONDS.toMinutes(programTimeMillis);
		// toMinutes rounds down, so 0–59,999 ms gives minute 0 and 89,999 ms gives minute 1. The
		// row is applied once when the minute changes, not on every call.
		if ( minute != mMinute ) {
			mMinute = minute;
			
			Log.d(tag, String.format("ProgramAerobic.programSetProgramValues() Training minute: %d", minute));
			
			// Beyond minute 29 no row exists and the previous settings stay on the device.
			ProgramHeavyProgramValues pwv = getProgramValue(mMinute);
			if ( pwv != null ) {
				
				// Bike and stepper capsules measure speed with a sensor, so the plan speed is sent
				// only to the other devices.
				if ( !VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice) ) {
					setSpeed( mMainActivity.getDevice().getUnit() == 1 ? pwv.getSpeed() : pwv.getSpeedMph() );
					setSpeedDevice( getSpeed() );
				}
				
				Log.d(tag, String.format("ProgramHeavy.setVacuum(%d /0x%02x/)", pwv.getVacuum(), (pwv.getVacuum()&0xFF)));
				// Each setting goes through its clamping setter first, and then the clamped total
				// (base + offset) is sent to the device.
				setVacuum( pwv.getVacuum() );
				setVacuumDevice( getVacuum() );
				
				Log.d(tag, String.format("ProgramHeavy.setIncline(%d /0x%02x/)", pwv.getIncline(), (pwv.getIncline()&0xFF)));
				setIncline( pwv.getIncline() );
				setInclineDevice( getIncline() );
				
				
				// The infrared column follows the same unit rule as speed: unit 1 uses mInfrared,
				// and any other unit uses mInfraredF.
				setInfrared( mMainActivity.getDevice().getUnit() == 1 ? pwv.getInfrared() : pwv.getInfraredF() );
				setInfraredDevice( getInfrared() );
				
				// Resistance applies only to the two capsule types that have it; the other devices
				// ignore the resistance column.
				if ( VADeviceCapsuleBike.class.isInstance(mDevice) ) {
					setBikeValueResistance(pwv.getResistance());
					setBikeValueResistanceDevice( getBikeValueResistance() );
				} else if ( VADeviceCapsuleStepper.class.isInstance(mDevice) ) {
					setStepperValueResistance(pwv.getResistance());
					setStepperValueResistanceDevice( getStepperValueResistance() );
				}
				
			}
		}
	}
	
	@Override
	public void deviceStart() {
		super.deviceStart();
		
		// Any exception thrown while building or sending a frame skips the remaining initial
		// settings and is only logged.
		try {
			
			// Ustawiamy pierwsza predkosc
			mSpeedValueOffset = 0;
			// The start speed is 1 with no offset. The frame code depends on the unit (−64, or −63
			// for unit 2).
			mSpeedValue = 1;
			byte[] cmd = mDevice.getCmd( (byte) -64 );
			if ( mMainActivity.getDevice().getUnit() == 2 )
				cmd = mDevice.getCmd( (byte) -63 );
			cmd[1] = (byte)mSpeedValue;
			// The fraction byte is 5 whenever the speed has any fractional part, and 0 otherwise.
			// For 1.0 the frame carries 1 and 0.
			cmd[2] = mSpeedValue - (byte)mSpeedValue > 0 ? (byte)5 : (byte)0;
			mMainActivity.sendVACommand(cmd);

			// As in programSetProgramValues, bike and stepper capsules keep no plan speed.
			if ( !VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice) ) {
				setSpeed( mSpeedValue );
			}
			
			mInfraredValueOffset = 0;
			// Infrared starts at the device minimum. The offsets are cleared before each setter
			// call so the setter starts from a zero offset.
			setInfrared(mInfraredValue = mDevice.getMinInfrared());
			setInfraredDevice( getInfrared() );

			mVacuumValueOffset  = 0;
			// Vacuum starts at 0 and is sent. Incline is only stored at 0; no incline frame is
			// sent here.
			mVacuumValue = 0;
			setVacuum( mVacuumValue );
			setVacuumDevice( getVacuum() );
			
			mInclineValueOffset = 0;
			mInclineValue = 0;
			setIncline( mInclineValue );
			
			// Resistance is reset and listeners are notified, but no resistance frame is sent
			// until the first plan minute.
			if ( VADeviceCapsuleBike.class.isInstance(mDevice) ) {
				mBikeValueResistanceOffset = 0;
				mBikeValueResistance = 0;
				setBikeValueResistance( mBikeValueResistance );
			} else if ( VADeviceCapsuleStepper.class.isInstance(mDevice) ) {
				mStepperValueResistanceOffset = 0;
				mStepperValueResistance = 0;
				setStepperValueResistance( mStepperValueResistance );				
			}
			
			
		} catch( Exception ex ) {
			// Only the message is logged; the device may be left partly initialised.
			Log.e(tag, "deviceStart() ERROR " + ex.getMessage() );
		}
	}
	
	@Override
	public void devicePause(boolean pause) {
		// Base pause handling runs first. The rest of this method re-sends the device state on
		// resume, or handles the pause case.
		super.devicePause(pause);

		// Po wznowieniu przywracamy ustawienia urzadzenia
		if ( !pause) {
			
			// The current program is read from the main activity and cast to IVAProgramCollagen
			// below, so it must implement that interface.
			Program program = mMainActivity.getProgram();
			
			byte[] cmd = mDevice.getCmd( (byte) -64 );
			if ( mMainActivity.getDevice().getUnit() == 2 )
				cmd = mDevice.getCmd( (byte) -63 );
			cmd[1] = (byte)getSpeed();
			// The speed is re-sent with the start code (−64, or −63 for unit 2) rather than the
			// plain speed code. The fraction byte is again 5 for any fractional part.
			cmd[2] = getSpeed() - (byte)getSpeed() > 0 ? (byte)5 : (byte)0;
			Log.d(tag, String.format("setSpeedDevice(%.2f); %s HL_SET_SPEED_START_...", getSpeed(), SerialFrame.bytesToHex(cmd)));
			mMainActivity.sendVACommand(cmd);
			
			// Infrared ustawiamy jak bylo
			setInfrared( mInfraredValue );
			// setInfrared(mInfraredValue) on the line before re-runs clamping with the stored
			// base, so listeners get the current total before it is sent again.
			setInfraredDevice(getInfrared());
			
			setVacuum( mVacuumValue );
			setVacuumDevice(getVacuum());
			
			// The collagen flag is read back, re-set to notify listeners, and sent again.
			boolean collagen = ((IVAProgramCollagen)program).getCollagen();
			((IVAProgramCollagen)program).setCollagen(collagen);
			((IVAProgramCollagen)program).setCollagenDevice(collagen);			
			
			// Cyclic speed reading is restarted for bike or stepper capsules, and their resistance
			// total is sent again.
			if ( VADeviceCapsuleBike.class.isInstance(mDevice) ) {
				startBikeCyclicSpeedReading();
				setBikeValueResistanceDevice(getBikeValueResistance());
			} else if ( VADeviceCapsuleStepper.class.isInstance(mDevice) ) {
				startStepperCyclicSpeedReading();
				setStepperValueResistanceDevice(getStepperValueResistance());				
			}
		}
		else if ( VADeviceCapsuleBike.class.isInstance(mDevice) || VADeviceCapsuleStepper.class.isInstance(mDevice) ) { // Przy pauzie predkosc ustawiamy na zero
			// Only the stored speed and the listeners change; no frame is sent to the device.
			setSpeed(0.0f);
		}
	}	

	@Override
	public boolean getAroma() {
		return mAroma;
	}

	@Override
	public void setAroma(boolean enabled, long aromaEnablePeriodMillis, long periodMillis) {
		// The periods are stored as given. The tick is reset to 0 so the first unpaused timer tick
		// toggles aroma on at once.
		mAroma = enabled;
		mAromaPeriodTimeMillis = periodMillis;
		mAromaEnableTimeMillis = aromaEnablePeriodMillis;
		mAromaTickTimeMillis = 0;
		
		// Disabling sends an off frame only if the device was last told to turn aroma on.
		if ( enabled == false && mAromaDeviceEnabled )
			setAromaDevice( false );
		
		for ( Object obj: mListeners )
			if ( IVAProgramAromaEvents.class.isInstance(obj) )
				((IVAProgramAromaEvents)obj).onProgramAroma(enabled);		
	}

	@Override
	public void setAromaDevice(boolean enabled) {
		Log.d( tag, String.format("AROMA setAromaDevice(%s)", (enabled?"true":"false")) );
		
		// getCmd is given 0xff, and byte 2 is then overwritten with the on/off flag.
		byte[] cmd = mDevice.getCmd( (byte) -95, (byte)0xff );
		cmd[2] = (byte) ( enabled ? 1 : 0 );
		mMainActivity.sendVACommand(cmd);		
		
		// Recorded after sending, because doAromaAction inverts this value.
		mAromaDeviceEnabled = enabled;
	}
	
	/**
	 * Switches the device to the opposite state and loads the duration of the new phase. With an
	 * enable time of 10,000 ms and a period of 60,000 ms, aroma stays on for 10 s and then off for
	 * 50 s.
	 */
	private void doAromaAction() {
	
		if ( mAroma ) {
			// Przelaczamy aromat i ustawiamy czas do nastepnego przelaczenia
			setAromaDevice(!mAromaDeviceEnabled);
			if ( mAromaDeviceEnabled ) {
				mAromaTickTimeMillis = mAromaEnableTimeMillis;
			} else {
				mAromaTickTimeMillis = mAromaPeriodTimeMillis - mAromaEnableTimeMillis;
			}
		}
	}

	@Override
	public boolean getCollagen() {
		return mCollagen;
	}

	@Override
	public void setCollagen(boolean collagen) {
		// Only stores the flag and notifies listeners; setCollagenDevice sends it.
		mCollagen = collagen;
		
		for ( Object obj: mListeners )
			if ( IVAProgramCollagenEvents.class.isInstance(obj) )
				((IVAProgramCollagenEvents)obj).onProgramCollagen(mCollagen);		
	}

	@Override
	public void setCollagenDevice(boolean collagen) {
		// Byte 2 carries 1 or 0 in place of the 0xff given to getCmd.
		byte[] cmd = mDevice.getCmd( (byte) -93, (byte)0xff );
		cmd[2] = (byte) ( collagen ? 1 : 0 );
		mMainActivity.sendVACommand(cmd);
	}

	@Override
	public void setSpeedDevice(float speed) {
		
		// Unit 2 uses the −59 code instead of −60. Byte 1 holds the whole part and byte 2 the
		// first decimal digit.
		byte[] cmd = mDevice.getCmd( (byte) -60 );
		if ( mMainActivity.getDevice().getUnit() == 2 )
			cmd = mDevice.getCmd( (byte) -59 );

		// Format predkosci to jeden bajt dla param2, a drugi bajt dla param3 gdzie decimala jesli niezerowa bedzie lezala
		cmd[1] = Float.valueOf(speed).byteValue();
		// Example for 4.5: byteValue truncates to 4, the remaining 0.5 times 10 gives 5, so the
		// frame carries 4 and 5.
		cmd[2] = (byte)( Utils.round((speed-cmd[1]), 2) * 10 );
		
		Log.d(tag, String.format("setSpeedDevice(%.2f); %s", speed, SerialFrame.bytesToHex(cmd)));
		mMainActivity.sendVACommand(cmd);
	}

	
	/***
	  Set Speed
	 */	
	@Override
	public void setSpeed(float value) {
		// On VADeviceCapsuleTreadmillX the offset is snapped to a multiple of getStepSpeed once
		// the total reaches 1.0. With a step of 0.5 and an offset of 0.7: round(1.4) = 1, so the
		// offset becomes 0.5.
		if ( mDevice instanceof VADeviceCapsuleTreadmillX ) { 
			if ( mSpeedValueOffset + value >= 1.0f  ) {
				mSpeedValueOffset = (float) ((float) mDevice.getStepSpeed()*Math.round((double)mSpeedValueOffset/(double)mDevice.getStepSpeed()));
			}
		}
		// Bounding to min and max values
		float val = mSpeedValueOffset + value;
		// Same clamping as the byte setters, but in float, so there is no narrowing.
		if ( val <= mDevice.getMaxSpeed() && val >= mDevice.getMinSpeed() ) // W widelcach min i max urzadzenia
			mSpeedValue = value;
		else if ( val < mDevice.getMinSpeed() ) {
			mSpeedValue = ( value < mDevice.getMinSpeed() ? mDevice.getMinSpeed() : value );
			mSpeedValueOffset = ( mSpeedValue + mSpeedValueOffset < mDevice.getMinSpeed() ? -(mSpeedValue - mDevice.getMinSpeed()) : value );
		}
		else if ( val > mDevice.getMaxSpeed() ) {
			mSpeedValue = ( value > mDevice.getMaxSpeed() ? mDevice.getMaxSpeed() : value );
			mSpeedValueOffset = ( mSpeedValue + mSpeedValueOffset > mDevice.getMaxSpeed() ? mDevice.getMaxSpeed() - mSpeedValue : value );
								
		}
		
		for ( Object obj: mListeners )
			if ( IVAProgramSpeedEvents.class.isInstance(obj) )
				((IVAProgramSpeedEvents)obj).onProgramSpeed( getSpeed() );		
	}

	/***
	  Get Speed
	 */
	@Override
	public float getSpeed() {
		// The total speed reported to listeners and sent by setSpeedDevice.
		return mSpeedValue + mSpeedValueOffset;
	}

	@Override
	public void setSpeedOffset(float value) {
		float val = mSpeedValue + value;
		// Clamps the offset so mSpeedValue + offset stays within getMinSpeed..getMaxSpeed. The
		// upper check reuses val computed from the requested offset.
		mSpeedValueOffset = ( val < mDevice.getMinSpeed() ? -(mSpeedValue - mDevice.getMinSpeed()) : value );
		mSpeedValueOffset = ( val > mDevice.getMaxSpeed() ? mDevice.getMaxSpeed() - mSpeedValue: mSpeedValueOffset );
		for ( Object obj: mListeners )
			if ( IVAProgramSpeedEvents.class.isInstance(obj) )
				((IVAProgramSpeedEvents)obj).onProgramSpeed( getSpeed() );		
	}

	@Override
	public float getSpeedOffset() {
		return mSpeedValueOffset;
	}

	/***
	  Set Vacuum
	 */	
	@Override
	public void setVacuum(byte value) {
		
		// W trybie 1 nie ustawiamy vacuum
		if ( mMode.getMode() == 1 ) return;
			
		// Bounding to min and max values
		
		byte val = (byte) (value + mVacuumValueOffset);
		// Mode 1 returns before any change, so in that mode neither the base nor the offset is
		// touched. Otherwise the same base/offset clamping applies, using the vacuum limits.
		if ( val <= mDevice.getMaxVacuum() && val >= mDevice.getMinVacuum() )
			mVacuumValue = value;
		else if ( val < mDevice.getMinVacuum() ) {
			mVacuumValue = (byte) ( value < mDevice.getMinVacuum() ? mDevice.getMinVacuum() : value );
			mVacuumValueOffset = (byte) ( mVacuumValue + mVacuumValueOffset < mDevice.getMinVacuum() ? -(mVacuumValue - mDevice.getMinVacuum()) : value );
		}
		else if ( val > mDevice.getMaxVacuum() ) {
			mVacuumValue = (byte) ( value > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() : value );
			mVacuumValueOffset = (byte) ( mVacuumValue + mVacuumValueOffset > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() - mVacuumValue : value );
								
		}
		for ( Object obj: mListeners )
			if ( IVAProgramVacuumEvents.class.isInstance(obj) )
				((IVAProgramVacuumEvents)obj).onProgramVacuum( getVacuum() );
	}

	/***
	  Get Vacuum
	 */
	@Override
	public byte getVacuum() {
		// Total vacuum as a byte. The smoothing tasks and the plan rows both send this value, not
		// the raw base.
		return (byte) (mVacuumValue + mVacuumValueOffset);
	}

	@Override
	public void setVacuumOffset(byte value) {
		// W trybie 1 nie ustawiamy vacuum
		if ( mMode.getMode() == 1 ) return;
		
		byte val = (byte) (mVacuumValue + value);
		// Two-step clamping of the vacuum offset, like the other offset setters. It is also
		// skipped in mode 1.
		mVacuumValueOffset = (byte) ( val < mDevice.getMinVacuum() ? -(mVacuumValue - mDevice.getMinVacuum()) : value );
		mVacuumValueOffset = (byte) ( val > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() - mVacuumValue : mVacuumValueOffset );
		for ( Object obj: mListeners )
			if ( IVAProgramVacuumEvents.class.isInstance(obj) )
				((IVAProgramVacuumEvents)obj).onProgramVacuum( getVacuum() );		
	}

	@Override
	public byte getVacuumOffset() {
		return mVacuumValueOffset;
	}

	@Override
	public void setVacuumDevice( byte value ) {
		// W trybie 1 nie ustawiamy vacuum
		if ( mMode.getMode() == 1 ) return;
		
		// The total is passed through getVacuumDevicePercentValue before being placed in byte 2 of
		// the frame.
		byte value2 = getVacuumDevicePercentValue(value);
		byte[] cmd = mDevice.getCmd( (byte) -77, (byte)0xff );
		cmd[2] = value2;
		mMainActivity.sendVACommand(cmd);
	}

	/***
	  Set Infrared
	 */	
	@Override
	public void setInfrared(byte value) {
		
		// W trybie 0 nie ustawiamy infrared
		if ( mMode.getMode() == 0 ) return;
		
		// Bounding to min and max values
				
		byte val = (byte) (value + mInfraredValueOffset);
		// Infrared is skipped in mode 0, the opposite of vacuum. The clamping follows the same
		// base/offset scheme, using the infrared limits.
		if ( val <= mDevice.getMaxInfrared() && val >= mDevice.getMinInfrared() )
			mInfraredValue = value;
		else if ( val < mDevice.getMinInfrared() ) {
			mInfraredValue = (byte) ( value < mDevice.getMinInfrared() ? mDevice.getMinInfrared() : value );
			mInfraredValueOffset = (byte) ( mInfraredValue + mInfraredValueOffset < mDevice.getMinInfrared() ? -(mInfraredValue - mDevice.getMinInfrared()) : value );
		}
		else if ( val > mDevice.getMaxInfrared() ) {
			mInfraredValue = (byte) ( value > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() : value );
			mInfraredValueOffset = (byte) ( mInfraredValue + mInfraredValueOffset > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() - mInfraredValue : value );
								
		}
		for ( Object obj: mListeners )
			if ( IVAProgramInfraredEvents.class.isInstance(obj) )
				((IVAProgramInfraredEvents)obj).onProgramInfrared( getInfrared() );		
	}

	/***
	  Get Infrared
	 */
	@Override
	public byte getInfrared() {
		// Total infrared; devicePause and programSetProgramValues send this value.
		return (byte) (mInfraredValue + mInfraredValueOffset);
	}

	@Override
	public void setInfraredOffset(byte value) {
		// W trybie 0 nie ustawiamy infrared
		if ( mMode.getMode() == 0 ) return;
		
		// Same two-step clamping as the other offsets, using the infrared limits.
		byte val = (byte) (mInfraredValue + value);
		mInfraredValueOffset = (byte) ( val < mDevice.getMinInfrared() ? -(mInfraredValue - mDevice.getMinInfrared()) : value );
		mInfraredValueOffset = (byte) ( val > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() - mInfraredValue : mInfraredValueOffset );
		for ( Object obj: mListeners )
			if ( IVAProgramInfraredEvents.class.isInstance(obj) )
				((IVAProgramInfraredEvents)obj).onProgramInfrared( getInfrared() );		
	}

	@Override
	public byte getInfraredOffset() {
		return mInfraredValueOffset;
	}

	@Override
	public void setInfraredDevice(byte value) {
		// W trybie 0 nie ustawiamy infrared
		if ( mMode.getMode() == 0 ) return;
		
		// W zaleznosci od jednostki przygotowujemy komende do urzadzenia
		byte[] cmd = mDevice.getCmd( (byte) -69, (byte)0xff ); // Celsius
		// Unit 2 switches the frame code. Unit 3 keeps the −69 code but converts the value first
		// with integer math, e.g. (105 − 32) × 5 / 9 = 40.
		if ( mMainActivity.getDevice().getUnit() == 2 )
			cmd = mDevice.getCmd( (byte) -68, (byte)0xff ); // Fahrenheit
		else if  ( mMainActivity.getDevice().getUnit() == 3 )
			value = (byte) ((value - 32) * 5 / 9); 
		
		// Dla czujnikow innych niz typ 1 wysylamy wartosc mniejsza o 5
		if ( mDevice.getSensorType() != 1 )
			value -= 5;
		
		// Applied after any unit conversion: sensors other than type 1 get the value minus 5, e.g.
		// 43 → 38.
		cmd[2] = value;
		mMainActivity.sendVACommand(cmd);
	}

	/***
	  Set Incline
	 */	
	@Override
	public void setIncline(byte value) {
		// Bounding to min and max values
		
		byte val = (byte) (value + mInclineValueOffset);
		// Same base/offset clamping as the other byte setters, using the incline limits.
		if ( val <= mDevice.getMaxIncline() && val >= mDevice.getMinIncline() )
			mInclineValue = value;
		else if ( val < mDevice.getMinIncline() ) {
			mInclineValue = (byte) ( value < mDevice.getMinIncline() ? mDevice.getMinIncline() : value );
			mInclineValueOffset = (byte) ( mInclineValue + mInclineValueOffset < mDevice.getMinIncline() ? -(mInclineValue - mDevice.getMinIncline()) : value );
		}
		else if ( val > mDevice.getMaxIncline() ) {
			mInclineValue = (byte) ( value > mDevice.getMaxIncline() ? mDevice.getMaxIncline() : value );
			mInclineValueOffset = (byte) ( mInclineValue + mInclineValueOffset > mDevice.getMaxIncline() ? mDevice.getMaxIncline() - mInclineValue : value );
								
		}
		for ( Object obj: mListeners )
			if ( IVAProgramInclineEvents.class.isInstance(obj) )
				((IVAProgramInclineEvents)obj).onProgramIncline( getIncline() );		
	}

	/***
	  Get Incline 
	 */
	@Override
	public byte getIncline() {
		// Total incline, which programSetProgramValues sends with setInclineDevice.
		return (byte) (mInclineValue + mInclineValueOffset);
	}

	@Override
	public void setInclineOffset(byte value) {
		// Clamps the incline offset so the total stays within getMinIncline..getMaxIncline.
		byte val = (byte) (mInclineValue + value);
		mInclineValueOffset = (byte) ( val < mDevice.getMinIncline() ? -(mInclineValue - mDevice.getMinIncline()) : value );
		mInclineValueOffset = (byte) ( val > mDevice.getMaxIncline() ? mDevice.getMaxIncline() - mInclineValue : mInclineValueOffset );
		for ( Object obj: mListeners )
			if ( IVAProgramInclineEvents.class.isInstance(obj) )
				((IVAProgramInclineEvents)obj).onProgramIncline( getIncline() );		
	}

	@Override
	public byte getInclineOffset() {
		return mInclineValueOffset;
	}

	@Override
	public void setInclineDevice(byte value) {
		// The incline byte is passed directly to getCmd, with no conversion.
		byte[] cmd = mDevice.getCmd( (byte) -58, value );
		mMainActivity.sendVACommand(cmd);		
	}

	/***
	  Set Incline to 0
	 */	
	@Override
	public void setInclineDeviceZero() {
		// The frame carries no value, only the code −56.
		byte[] cmd = mDevice.getCmd( (byte) -56 );
		mMainActivity.sendVACommand(cmd);
	}
}
