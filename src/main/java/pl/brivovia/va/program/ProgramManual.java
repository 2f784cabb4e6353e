/*
 * Drives a manual training session on a capsule device, keeping a base value and a separate offset
 * for speed, incline, vacuum, infrared and bike or stepper resistance, and reporting each summed
 * value to listeners. Each numeric setter clamps the sum into the device's min/max range, and each
 * matching ...Device method builds a frame with mDevice.getCmd and sends it through
 * MainActivity.sendVACommand. programStart resets the minute counter and starts the timer, after
 * which programSetProgramValues applies the single minute-0 entry of mProgramValues once, while
 * doOnTaskTimer toggles the aroma output on its own cycle. Bike and stepper devices skip running
 * speed commands and get resistance and cyclic speed-reading requests instead.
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

public class ProgramManual extends Program implements
		IVAProgramAroma,
		IVAProgramCollagen,
		IVAProgramSpeed,
		IVAProgramIncline,
		IVAProgramInfrared,
		IVAProgramVacuum,
		IVAProgramTimeset,
		IVAProgramBikeResistance,
		IVAProgramStepperResistance
{
	private static final String tag = "VacuActivApp";

	/**
	 * Settings for one training minute. Speed and infrared are kept in both unit forms so callers
	 * can pick by MainActivity's device unit: 1 selects mSpeed and mInfrared, and other units
	 * select mSpeedMph and mInfraredF. The constructor takes speed as a byte, so a fractional km/h
	 * speed cannot be given here.
	 */
	public class ProgramManualProgramValues
	{
		long mMinute;
		float mSpeed;
		float mSpeedMph;
		byte mIncline;
		byte mVacuum;
		byte mInfrared;
		byte mInfraredF;
		byte mResistance;

		public ProgramManualProgramValues(int m, byte s, float smph, byte i, byte v, byte irC, byte irF, byte resistance)
		{
			mMinute  = m;
			mSpeed   = s;
			mSpeedMph = smph;
			mIncline = i;
			mVacuum  = v;
			mInfrared= irC;
			mInfraredF = irF;
			mResistance = resistance;
		}

		public long getMinute()
		{
			return mMinute;
		}

		public float getSpeed()
		{
			return mSpeed;
		}

		public float getSpeedMph()
		{
			return mSpeedMph;
		}

		public byte getIncline()
		{
			return mIncline;
		}

		public byte getVacuum()
		{
			return mVacuum;
		}

		public byte getInfrared()
		{
			return mInfrared;
		}

		public byte getInfraredF()
		{
			return mInfraredF;
		}

		public byte getResistance()
		{
			return mResistance;
		}
	}

	/**
	 * Program length in milliseconds. It starts at 0 and is changed only by setProgramTotalTime.
	 * The constructor, programReset and programStart copy it into the timer, so a length set once
	 * survives a reset.
	 */
	private long PROGRAM_TIME_MILIS = 0;
	/**
	 * Each setting is split into a base value, written by setX, and an offset, written by
	 * setXOffset. getX returns their sum, and deviceStart resets both parts.
	 */
	private float mSpeedValue;
	private float mSpeedValueOffset = 0.0f;
	private byte  mInclineValue;
	private byte  mInclineValueOffset = 0;
	private byte  mVacuumValue;
	private byte  mVacuumValueOffset = 0;
	private byte  mInfraredValue;
	private byte  mInfraredValueOffset = 0;
	private byte  mBikeValueResistance = 0;
	private byte  mBikeValueResistanceOffset = 0;
	private byte  mStepperValueResistance = 0;
	private byte  mStepperValueResistanceOffset = 0;
	/**
	 * mAroma is the requested aroma mode, while mAromaDeviceEnabled records the last state
	 * actually sent by setAromaDevice, which doAromaAction toggles.
	 */
	private boolean mAroma = false;
	private boolean mAromaDeviceEnabled =false;
	private boolean	mCollagen = false;

	/**
	 * Aroma cycle timing: the output stays on for mAromaEnableTimeMillis and off for the rest of
	 * mAromaPeriodTimeMillis, and mAromaTickTimeMillis counts down to the next toggle in
	 * doOnTaskTimer.
	 */
	private long mAromaEnableTimeMillis;
	private long mAromaPeriodTimeMillis;
	private long mAromaTickTimeMillis;

	/**
	 * Last training minute applied by programSetProgramValues. programStart sets it to -1 so that
	 * minute 0 differs from it and is applied on the first call.
	 */
	private long mMinute = 0;

	/**
	 * Schedule of per-minute settings. It holds one entry at minute 0, so programSetProgramValues
	 * applies settings once per start and calcFullProgramCalories reads index 0.
	 */
	private List<ProgramManualProgramValues> mProgramValues = new ArrayList<ProgramManualProgramValues>()
	{
		private static final long serialVersionUID = -2710895376176304677L;
		{
			add(new ProgramManualProgramValues(0, (byte) 0, (float) 0.0f, (byte) 0, (byte) 0, (byte) 0x19, (byte) 0x4d, (byte) 0));
		}
	};

	public ProgramManual(MainActivity act, VADevice device, VAMode mode, int deviceMode)
	{
		super(act, device, mode, deviceMode);
		mTotalTimeMillis = PROGRAM_TIME_MILIS;
	}

	/**
	 * Sets the base resistance so that base plus the current offset stays within the device bike
	 * range, then reports the sum. When the sum is in range, only the base changes. Over the max,
	 * the base is capped and the offset shrunk to fit: with max 10, offset 3 and input 9, the sum
	 * 12 is too high, so the base stays 9 and the offset becomes 10 - 9 = 1, giving 10. The
	 * below-min branch mirrors this. Sums are cast to byte, so they wrap past 127.
	 */
	@Override
	public void setBikeValueResistance(byte resistance)
	{
		byte newBikeResistanceValue = (byte)(mBikeValueResistanceOffset + resistance);

		if (newBikeResistanceValue <= mDevice.getMaxBikeValueResistance() &&  newBikeResistanceValue >= mDevice.getMinBikeValueResistance())
		{
				mBikeValueResistance = resistance;
		}
		else if (newBikeResistanceValue < mDevice.getMinBikeValueResistance())
		{
			int clampedResistance = resistance < mDevice.getMinBikeValueResistance() ? mDevice.getMinBikeValueResistance() : resistance;
			mBikeValueResistance    = (byte) clampedResistance;
			mBikeValueResistanceOffset  = (byte) (clampedResistance + mBikeValueResistanceOffset < mDevice.getMinBikeValueResistance()  ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : resistance);
		}
		else if (newBikeResistanceValue > mDevice.getMaxBikeValueResistance())
		{
			int clampedResistance = resistance > mDevice.getMaxBikeValueResistance()  ? mDevice.getMaxBikeValueResistance()  : resistance;
			mBikeValueResistance    = (byte) clampedResistance;
			mBikeValueResistanceOffset  = (byte) (clampedResistance + mBikeValueResistanceOffset > mDevice.getMaxBikeValueResistance() ?  (mDevice.getMaxBikeValueResistance() - mBikeValueResistance) : resistance);
		}

		for (Object listener : mListeners)
		{
			if (IVAProgramBikeResistanceEvents.class.isInstance(listener))
				((IVAProgramBikeResistanceEvents) listener).onProgramBikeResistance(getBikeValueResistance());
		}
	}

	/**
	 * Returns base plus offset cut to a byte. This is the value listeners receive and the one that
	 * programSetProgramValues and devicePause send to the device.
	 */
	@Override
	public byte getBikeValueResistance()
	{
		return (byte) (mBikeValueResistance + mBikeValueResistanceOffset);
	}

	/**
	 * Sets the offset against the current base, limiting it so the sum stays in range. With base
	 * 8, max 10 and input 5, the sum 13 is too high, so the offset becomes 10 - 8 = 2. The min
	 * check runs first and the max check second, and the second line keeps the first result unless
	 * the max is exceeded.
	 */
	@Override
	public void setBikeValueResistanceOffset(byte resistance)
	{
		byte newBikeResistanceValue = (byte)(mBikeValueResistance + resistance);

		mBikeValueResistanceOffset = (byte) (newBikeResistanceValue < mDevice.getMinBikeValueResistance()  ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : resistance);
		mBikeValueResistanceOffset = (byte) (newBikeResistanceValue > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() - mBikeValueResistance : mBikeValueResistanceOffset);

		for (Object listener : mListeners)
		{
			if (IVAProgramBikeResistanceEvents.class.isInstance(listener))
				((IVAProgramBikeResistanceEvents) listener).onProgramBikeResistance(getBikeValueResistance());
		}
	}

	@Override
	public byte getBikeValueResistanceOffset()
	{
		return mBikeValueResistanceOffset;
	}

	/**
	 * Sends the resistance in an 0xCA frame built by mDevice.getCmd. The value is sent as given,
	 * so callers pass the already clamped getBikeValueResistance().
	 */
	@Override
	public void setBikeValueResistanceDevice(byte resistance)
	{
		byte[] data =  mDevice.getCmd((byte)0xCA, resistance);

		Log.d(tag, String.format("SEND HL_SET_LOAD_BIKE_VALUE_Resistance_FUN_CMD %d /%s/", resistance, SerialFrame.bytesToHex(data)));

		mMainActivity.sendVACommand(data);
	}

	/**
	 * Same base-plus-offset clamping as setBikeValueResistance, checked against the stepper limits
	 * and reported to stepper resistance listeners.
	 */
	@Override
	public void setStepperValueResistance(byte resistance)
	{
		byte newStepperResistanceValue = (byte)(mStepperValueResistanceOffset + resistance);

		if (newStepperResistanceValue <= mDevice.getMaxStepperValueResistance() &&  newStepperResistanceValue >= mDevice.getMinStepperValueResistance())
		{
			mStepperValueResistance = resistance;
		}
		else if (newStepperResistanceValue < mDevice.getMinStepperValueResistance())
		{
			int clampedResistance = resistance < mDevice.getMinStepperValueResistance() ? mDevice.getMinStepperValueResistance() : resistance;
			mStepperValueResistance    = (byte) clampedResistance;
			mStepperValueResistanceOffset  = (byte) (clampedResistance + mStepperValueResistanceOffset < mDevice.getMinStepperValueResistance()  ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : resistance);
		}
		else if (newStepperResistanceValue > mDevice.getMaxStepperValueResistance())
		{
			int clampedResistance = resistance > mDevice.getMaxStepperValueResistance()  ? mDevice.getMaxStepperValueResistance()  : resistance;
			mStepperValueResistance    = (byte) clampedResistance;
			mStepperValueResistanceOffset  = (byte) (clampedResistance + mStepperValueResistanceOffset > mDevice.getMaxStepperValueResistance() ?  (mDevice.getMaxStepperValueResistance() - mStepperValueResistance) : resistance);
		}

		for (Object listener : mListeners)
		{
			if (IVAProgramStepperResistanceEvents.class.isInstance(listener))
				((IVAProgramStepperResistanceEvents) listener).onProgramStepperResistance(getStepperValueResistance());
		}
	}

	@Override
	public byte getStepperValueResistance()
	{
		return (byte) (mStepperValueResistance + mStepperValueResistanceOffset);
	}

	/**
	 * Mirrors setBikeValueResistanceOffset using the stepper limits.
	 */
	@Override
	public void setStepperValueResistanceOffset(byte resistance)
	{
		byte newStepperResistanceValue = (byte)(mStepperValueResistance + resistance);

		mStepperValueResistanceOffset = (byte) (newStepperResistanceValue < mDevice.getMinStepperValueResistance()  ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : resistance);
		mStepperValueResistanceOffset = (byte) (newStepperResistanceValue > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() - mStepperValueResistance : mStepperValueResistanceOffset);

		for (Object listener : mListeners)
		{
			if (IVAProgramStepperResistanceEvents.class.isInstance(listener))
				((IVAProgramStepperResistanceEvents) listener).onProgramStepperResistance(getStepperValueResistance());
		}
	}

	@Override
	public byte getStepperValueResistanceOffset()
	{
		return mStepperValueResistanceOffset;
	}

	/**
	 * Sends the stepper resistance as given in an 0xCD frame.
	 */
	@Override
	public void setStepperValueResistanceDevice(byte resistance)
	{
		byte[] data =  mDevice.getCmd((byte)0xCD, resistance);

		Log.d(tag, String.format("SEND HL_SET_LOAD_STEPPER_VALUE_LEVEL_FUN_CMD %d /%s/", resistance, SerialFrame.bytesToHex(data)));

		mMainActivity.sendVACommand(data);
	}

	/**
	 * Estimates calories for the whole program from the single minute-0 entry. Unit 1 uses the
	 * stored km/h speed and mInfrared, and any other unit converts the mph speed with Utils.mi2km
	 * and uses mInfraredF. The Program.calcCalories result is multiplied by 60, and it is refined
	 * by calcCalories2 with the athlete's gender, age, weight and height when MainActivity reports
	 * precise calories. It is finally scaled by mCaloriesindex.
	 */
	@Override
	public float calcFullProgramCalories() {
		ProgramManualProgramValues pv =  mProgramValues.get(0); // always has only one item in the list
		float kmph;
		byte  incl, vac, infr;

		kmph  = (mMainActivity.getDevice().getUnit() == 1 ? pv.getSpeed(): Utils.mi2km(pv.getSpeedMph()));
		incl = pv.getIncline();
		vac   = pv.getVacuum();
		infr  = (mMainActivity.getDevice().getUnit() == 1 ? pv.getInfrared(): pv.getInfraredF());

		float calories = 0;
		calories = Program.calcCalories(kmph, incl, vac, infr);
		calories = calories * (float)60;
		if (mMainActivity.isCaloriesPrecise())
		    calories = Program.calcCalories2(calories, mMainActivity.athleteGender(), mMainActivity.athleteAge(), mMainActivity.athleteWeight(), mMainActivity.athleteHeight());
		calories = calories * mCaloriesindex;

		return calories;
	}

	/**
	 * Linear search for the entry whose minute matches. It returns null when none does, which
	 * makes programSetProgramValues skip every minute except 0.
	 */
	private ProgramManualProgramValues getProgramValue(long mMin)
	{
		for (ProgramManualProgramValues pv : mProgramValues)
		{
			if (pv.getMinute() == mMin)
				return pv;
		}
		return null;
	}

	/**
	 * Restores the timer length from PROGRAM_TIME_MILIS and clears the aroma and collagen flags.
	 * This method itself sends no aroma or collagen device command.
	 */
	@Override
	public void programReset()
	{
		super.programReset();
		mTotalTimeMillis = PROGRAM_TIME_MILIS;
		mAroma = false;
		mCollagen = false;
	}

	@Override
	public String getNameDecorate(Context context) {
		return context.getString(R.string.program_decorate_manual).toUpperCase();
	}

	/**
	 * Requests cyclic bike speed reports with an 0xD4 frame, overwriting bytes 1 and 2 with 0xff
	 * and 0x01 after getCmd builds it.
	 */
	private void startBikeCyclicSpeedReading()
	{
		byte[] data =  mDevice.getCmd((byte)0xD4);
		data[1] = (byte)0xff;
		data[2] = 0x01;
		mMainActivity.sendVACommand(data);
		Log.d(tag, String.format("HL_GET_SPEED_BIKE_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(data)));
	}

	/**
	 * Same request for the stepper sensor, using an 0xD5 frame.
	 */
	private void startStepperCyclicSpeedReading()
	{
		byte[] data =  mDevice.getCmd((byte)0xD5);
		data[1] = (byte)0xff;
		data[2] = 0x01;
		mMainActivity.sendVACommand(data);
		Log.d(tag, String.format("HL_GET_SPEED_ELIPTIC_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(data)));
	}

	/**
	 * Starts speed reporting for bike or stepper devices. It then sets mMinute to -1 so the first
	 * programSetProgramValues call applies minute 0, and starts the timer with the configured
	 * length before the superclass start.
	 */
	@Override
	public void programStart()
	{
		Log.d(tag, "ProgramManual.programStart()");
		if (VADeviceCapsuleBike.class.isInstance(mDevice))
		{
			startBikeCyclicSpeedReading();
		}
		else if (VADeviceCapsuleStepper.class.isInstance(mDevice))
		{
			startStepperCyclicSpeedReading();
		}

		mMinute = -1;
		startTimer(PROGRAM_TIME_MILIS);
		super.programStart();
	}

	/**
	 * Clears the aroma request and sends aroma off before the superclass stop, so the output is
	 * switched off when the session ends.
	 */
	@Override
	public void programStop()
    {
        mAroma = false;
        setAromaDevice(false);

       	super.programStop();
	}

	/**
	 * Same aroma shutdown as programStop, run ahead of the superclass emergency stop.
	 */
	@Override
	public void programEmergencyStop(){
        mAroma = false;
        setAromaDevice(false);
        super.programEmergencyStop();
	}

	/**
	 * Runs once per timer period. While paused it returns at once, which freezes the aroma
	 * countdown. With aroma requested, the period is subtracted from the tick time, and the output
	 * toggles when the tick reaches zero or less. Because setAroma resets the tick to 0, the first
	 * tick after enabling switches the output on.
	 */
	@Override
	protected void doOnTaskTimer(long mLeftMillis, long mPassedMillis, long mPeriodMillis)
	{
		if (programIsPause())
			return;

		if (mAroma)
		{
			mAromaTickTimeMillis -= mPeriodMillis;
			if (mAromaTickTimeMillis <= 0)
			{
				doAromaAction();
			}
		}
	}

	/**
	 * Applies the schedule when the elapsed whole minute changes, so 59999 ms is minute 0 and
	 * 60000 ms is minute 1. Each setting goes through its clamping setter first, and the device
	 * command is then sent with the getter's clamped sum. Speed is skipped for bike and stepper
	 * devices, and resistance is applied only to them. Speed and infrared take the unit form
	 * chosen by MainActivity's device unit.
	 */
	@Override
	public void programSetProgramValues(long mPassedMillis)
	{
		long m = TimeUnit.MILLISECONDS.toMinutes(mPassedMillis);
		if (m != mMinute)
		{
			mMinute = m;
			Log.d(tag, String.format("ProgramManual.programSetProgramValues() Training minute: %d", m));

			ProgramManualProgramValues pv = getProgramValue(mMinute);
			if (pv != null)
			{
				if (!VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice))
				{
					setSpeed(mMainActivity.getDevice().getUnit() == 1 ? pv.getSpeed(): pv.getSpeedMph());
					setSpeedDevice(getSpeed());
				}
				Log.d(tag, String.format("ProgramManual.setVacuum(%d /0x%02x/)", pv.getVacuum(), pv.getVacuum() & 0xff));
				setVacuum(pv.getVacuum());
				setVacuumDevice(getVacuum());

				Log.d(tag, String.format("ProgramManual.setIncline(%d /0x%02x/)", pv.getIncline(), pv.getIncline() & 0xff));
				setIncline(pv.getIncline());
				setInclineDevice(getIncline());

				setInfrared(mMainActivity.getDevice().getUnit() == 1 ? pv.getInfrared(): pv.getInfraredF());
				setInfraredDevice(getInfrared());

				if (VADeviceCapsuleBike.class.isInstance(mDevice))
				{
					setBikeValueResistance(pv.getResistance());
					setBikeValueResistanceDevice(getBikeValueResistance());
				}
				else if (VADeviceCapsuleStepper.class.isInstance(mDevice))
				{
					setStepperValueResistance(pv.getResistance());
					setStepperValueResistanceDevice(getStepperValueResistance());
				}
			}
		}
	}

	/**
	 * After the superclass start, resets every base and offset: speed to 0, infrared to the device
	 * minimum, vacuum and incline to 0, and bike or stepper resistance to 0. The speed start frame
	 * is 0xC0, or 0xC1 for unit 2. Incline and resistance are set only locally, with no device
	 * command here. Any exception is logged and skips the remaining steps.
	 */
	@Override
	public void deviceStart()
	{
		super.deviceStart();
		try
		{
			mSpeedValueOffset = 0.0f;
			mSpeedValue = 0.0f;

			byte[] data_speed_start =  mDevice.getCmd((byte)0xC0);
			if (mMainActivity.getDevice().getUnit() == 2)
			{
				data_speed_start = mDevice.getCmd((byte)0xC1);
			}

			data_speed_start[1] = (byte) mSpeedValue;
			// Byte 2 is 0x05 for any non-zero fraction and 0 otherwise. Since speed was just reset
			// to 0, it is 0 here.
			data_speed_start[2] = (mSpeedValue - (byte)mSpeedValue) >0 ? (byte)0x05 : 0;
			mMainActivity.sendVACommand(data_speed_start);

			// setSpeed is skipped for bike and stepper devices, matching programSetProgramValues.
			if (!VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice))
				setSpeed(mSpeedValue);

			mInfraredValueOffset = 0;
			mInfraredValue = mDevice.getMinInfrared();
			setInfrared(mInfraredValue);
			setInfraredDevice(getInfrared());

			mVacuumValueOffset = 0;
			mVacuumValue = 0;
			setVacuum((byte)0);
			setVacuumDevice(getVacuum());

			mInclineValueOffset = 0;
			mInclineValue = 0;
			setIncline((byte)0);
            if (VADeviceCapsuleBike.class.isInstance(mDevice))
            {
                mBikeValueResistanceOffset = 0;
                mBikeValueResistance = 0;
                setBikeValueResistance((byte)0);
            }
            else if (VADeviceCapsuleStepper.class.isInstance(mDevice))
            {
                mStepperValueResistanceOffset = 0;
                mStepperValueResistance = 0;
                setStepperValueResistance((byte) 0);
            }
		}
		catch (Exception e)
		{
			Log.e(tag, "deviceStart() ERROR " + e.getMessage());
		}
	}

	/**
	 * On resume, resends the speed start frame with the current summed speed, putting the whole
	 * part in byte 1 and 0x05 in byte 2 for any fraction, so 4.5 and 4.2 both send 4 and 0x05. It
	 * then re-applies infrared and vacuum from their stored bases, re-sends collagen through
	 * MainActivity's current program, and restarts speed reporting and resistance for bike or
	 * stepper devices. Incline is not resent. On pause, bike and stepper speed is set to 0 through
	 * setSpeed.
	 */
	@Override
	public void devicePause(boolean pause)
	{
		super.devicePause(pause);
		if (pause == false)
		{
			Program program = mMainActivity.getProgram();

			byte[] data_speed_start =  mDevice.getCmd((byte)0xC0);
			if (mMainActivity.getDevice().getUnit() == 2)
			{
				data_speed_start = mDevice.getCmd((byte)0xC1);
			}

			data_speed_start[1] = (byte) getSpeed();
			data_speed_start[2] = (getSpeed() - (byte) getSpeed()) > 0 ? (byte) 0x05 : 0;
			Log.d(tag, String.format("setSpeedDevice(%.2f); %s HL_SET_SPEED_START_...", getSpeed(), SerialFrame.bytesToHex(data_speed_start)));
			mMainActivity.sendVACommand(data_speed_start);

			// Passing the stored base back through setInfrared keeps the offset and re-clamps the
			// sum before it is sent.
			setInfrared(mInfraredValue);
			setInfraredDevice(getInfrared());
			setVacuum(mVacuumValue);
			setVacuumDevice(getVacuum());

			// The current program must implement IVAProgramCollagen, or this cast throws
			// ClassCastException.
			IVAProgramCollagen collagenProgram = (IVAProgramCollagen) program;
			boolean collagenValue = collagenProgram.getCollagen();
			collagenProgram.setCollagen(collagenValue);
			collagenProgram.setCollagenDevice(collagenValue);

			if (VADeviceCapsuleBike.class.isInstance(mDevice))
			{
				startBikeCyclicSpeedReading();
				setBikeValueResistanceDevice(getBikeValueResistance());
			}
			else if (VADeviceCapsuleStepper.class.isInstance(mDevice))
			{
				startStepperCyclicSpeedReading();
				setStepperValueResistanceDevice(getStepperValueResistance());
			}
		}
		else
		{
			if (VADeviceCapsuleBike.class.isInstance(mDevice) || VADeviceCapsuleStepper.class.isInstance(mDevice))
				setSpeed(0.0f);
		}
	}

	@Override
	public boolean getAroma() {
		return mAroma;
	}

	/**
	 * Stores the aroma timing and resets the countdown to 0 so the next timer tick starts a cycle.
	 * Turning aroma off also sends the off command when the output is currently on.
	 */
	@Override
	public void setAroma(boolean aroma, long enabledMillis, long periodMillis)
	{
		mAroma = aroma;
		mAromaPeriodTimeMillis = periodMillis;
		mAromaEnableTimeMillis = enabledMillis;
		mAromaTickTimeMillis = 0;
		if (!aroma) if (mAromaDeviceEnabled) setAromaDevice(false);

		for (Object listener : mListeners)
		{
			if (IVAProgramAromaEvents.class.isInstance(listener))
				((IVAProgramAromaEvents) listener).onProgramAroma(aroma);
		}
	}

	/**
	 * Sends an 0xA1 frame with byte 2 set to 1 or 0, and records the sent state in
	 * mAromaDeviceEnabled, which doAromaAction reads to decide the next toggle.
	 */
	@Override
	public void setAromaDevice(boolean aroma) {
		Log.d(tag, String.format("AROMA setAromaDevice(%s)", aroma ? "true" : "false"));
		byte[] data =  mDevice.getCmd((byte)0xA1, (byte)0xff);
		data[2] = aroma ? (byte)0x01 : 0;
		mMainActivity.sendVACommand(data);

		mAromaDeviceEnabled = aroma;
	}

	/**
	 * Toggles the output and reloads the countdown: the output stays on for the enable time and
	 * off for the rest of the period. With enabled 10000 and period 60000, it is on for 10 s and
	 * off for 50 s. An enable time at or above the period gives an off time of zero or less, so
	 * the next tick switches the output back on.
	 */
	private void doAromaAction()
	{
		if (mAroma)
		{
			setAromaDevice(!mAromaDeviceEnabled);
			if (mAromaDeviceEnabled)
				mAromaTickTimeMillis = mAromaEnableTimeMillis;
			else
				mAromaTickTimeMillis = mAromaPeriodTimeMillis - mAromaEnableTimeMillis;
		}
	}

	@Override
	public boolean getCollagen()
	{
		return mCollagen;
	}

	/**
	 * Stores the collagen flag and notifies listeners. The device itself is changed only by
	 * setCollagenDevice.
	 */
	@Override
	public void setCollagen(boolean infrared)
	{
		mCollagen = infrared;
		for (Object listener : mListeners)
		{
			if (IVAProgramCollagenEvents.class.isInstance(listener))
				((IVAProgramCollagenEvents)listener).onProgramCollagen(infrared);
		}
	}

    /**
     * Sends an 0xA3 frame with byte 2 set to 1 for on and 0 for off.
     */
    @Override
    public void setCollagenDevice(boolean infrared)
    {
        byte[] data =  mDevice.getCmd((byte)0xA3, (byte)0xff);
        data[2] = infrared ? (byte)0x01 : 0;
        mMainActivity.sendVACommand(data);
    }

	/**
	 * Sends a running speed frame, 0xC4, or 0xC5 for unit 2. Byte 1 holds the whole part of the
	 * speed, and byte 2 holds the remainder after Utils.round, scaled by ten and cut to a byte.
	 */
	@Override
	public void setSpeedDevice(float speed)
	{
		byte[] data_speed =  mDevice.getCmd((byte)0xC4);
		if (mMainActivity.getDevice().getUnit() == 2)
		{
			data_speed = mDevice.getCmd((byte)0xC5);
		}

		data_speed[1] = Float.valueOf(speed).byteValue();
		data_speed[2] = (byte) (Utils.round(speed - data_speed[1], 2) * 10.0f);
		Log.d(tag, String.format("setSpeedDevice(%.2f); %s", speed, SerialFrame.bytesToHex(data_speed)));
		mMainActivity.sendVACommand(data_speed);
	}

	/**
	 * Sets the base speed so that base plus offset stays between the device min and max, using the
	 * same clamping as the byte setters but in float. On a TreadmillX device, when the sum is at
	 * least 1, the offset is first snapped to the nearest multiple of getStepSpeed: with step 0.5
	 * and offset 1.3, 1.3 / 0.5 = 2.6 rounds to 3, giving an offset of 1.5.
	 */
	@Override
	public void setSpeed(float speed)
	{
		if (mDevice instanceof VADeviceCapsuleTreadmillX && mSpeedValueOffset + speed >= 1) {
			mSpeedValueOffset = (float) ( mDevice.getStepSpeed() * Math.round((double)mSpeedValueOffset / mDevice.getStepSpeed()));
		}
		float newSpeedValue = mSpeedValueOffset + speed;

		if (newSpeedValue <= mDevice.getMaxSpeed() &&  newSpeedValue >= mDevice.getMinSpeed())
		{
			mSpeedValue = speed;
		}
		else if (newSpeedValue < mDevice.getMinSpeed())
		{
			float clampedSpeed  = speed < mDevice.getMinSpeed() 	 ? mDevice.getMinSpeed() 	: speed;
			mSpeedValue    = clampedSpeed;
			mSpeedValueOffset  = clampedSpeed + mSpeedValueOffset < mDevice.getMinSpeed()  ? -(mSpeedValue - mDevice.getMinSpeed()) : speed;
		}
		else if (newSpeedValue > mDevice.getMaxSpeed())
		{
			float clampedSpeed  = speed > mDevice.getMaxSpeed() 	 ? mDevice.getMaxSpeed() 	: speed;
			mSpeedValue    = clampedSpeed;
			mSpeedValueOffset  = clampedSpeed + mSpeedValueOffset > mDevice.getMaxSpeed() ?  (mDevice.getMaxSpeed() - mSpeedValue) : speed;
		}

		for (Object listener : mListeners)
		{
			if (IVAProgramSpeedEvents.class.isInstance(listener))
				((IVAProgramSpeedEvents) listener).onProgramSpeed(getSpeed());
		}
	}

	@Override
	public float getSpeed()
	{
		return mSpeedValue + mSpeedValueOffset;
	}

	/**
	 * Clamps the offset against the current base. With base 10, max 12 and input 4, the sum 14
	 * exceeds the max, so the offset becomes 2.
	 */
	@Override
	public void setSpeedOffset(float speed)
	{
		float newSpeedValue = mSpeedValue + speed;
		mSpeedValueOffset = (float) (newSpeedValue < mDevice.getMinSpeed()  	? -(mSpeedValue - mDevice.getMinSpeed()) 	: speed);
		mSpeedValueOffset = (float) (newSpeedValue > mDevice.getMaxSpeed() 		? mDevice.getMaxSpeed() - mSpeedValue 		: mSpeedValueOffset);

		for (Object listener : mListeners)
		{
			if (IVAProgramSpeedEvents.class.isInstance(listener))
				((IVAProgramSpeedEvents) listener).onProgramSpeed(getSpeed());
		}
	}

	@Override
	public float getSpeedOffset()
	{
		return mSpeedValueOffset;
	}

	/**
	 * Does nothing when mMode.getMode() returns 1. Otherwise it applies the same base-plus-offset
	 * clamping as setIncline to the device vacuum range.
	 */
	@Override
	public void setVacuum(byte vacuum)
	{
		if (mMode.getMode() == 1)
			return;
		byte newVacuumValue = (byte)(mVacuumValueOffset + vacuum);


		if (newVacuumValue <= mDevice.getMaxVacuum() &&  newVacuumValue >= mDevice.getMinVacuum())
		{
			mVacuumValue = vacuum;
		}
		else if (newVacuumValue < mDevice.getMinVacuum())
		{
			int clampedVacuum  = vacuum < mDevice.getMinVacuum() ? mDevice.getMinVacuum() : vacuum;
			mVacuumValue    = (byte) clampedVacuum;
			mVacuumValueOffset  = (byte) (clampedVacuum + mVacuumValueOffset < mDevice.getMinVacuum() ? -(mVacuumValue - mDevice.getMinVacuum()) : vacuum);
		}
		else if (newVacuumValue > mDevice.getMaxVacuum())
		{
			int clampedVacuum  = vacuum > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() : vacuum;
			mVacuumValue    = (byte) clampedVacuum;
			mVacuumValueOffset  = (byte) (clampedVacuum + mVacuumValueOffset > mDevice.getMaxVacuum() ?  (mDevice.getMaxVacuum() - mVacuumValue) : vacuum);
		}

		for (Object listener : mListeners)
		{
			if (IVAProgramVacuumEvents.class.isInstance(listener))
				((IVAProgramVacuumEvents) listener).onProgramVacuum(getVacuum());
		}
	}

	@Override
	public byte getVacuum()
	{
		return (byte) (mVacuumValue + mVacuumValueOffset);
	}

	/**
	 * Skips mode 1 like setVacuum, then clamps the offset against the current base.
	 */
	@Override
	public void setVacuumOffset(byte vacuum)
	{
		if (mMode.getMode() == 1)
			return;

		byte newVacuumValue = (byte)(mVacuumValue + vacuum);

		mVacuumValueOffset = (byte) (newVacuumValue < mDevice.getMinVacuum()  	? -(mVacuumValue - mDevice.getMinVacuum()) 	: vacuum);
		mVacuumValueOffset = (byte) (newVacuumValue > mDevice.getMaxVacuum() 	? mDevice.getMaxVacuum() - mVacuumValue 	: mVacuumValueOffset);

		for (Object listener : mListeners)
		{
			if (IVAProgramVacuumEvents.class.isInstance(listener))
				((IVAProgramVacuumEvents) listener).onProgramVacuum(getVacuum());
		}
	}

	@Override
	public byte getVacuumOffset()
	{
		return mVacuumValueOffset;
	}

	/**
	 * Converts the value with the inherited getVacuumDevicePercentValue and sends the result in
	 * byte 2 of an 0xB3 frame. Nothing is sent in mode 1.
	 */
	@Override
	public void setVacuumDevice(byte vacuum)
	{
		if (mMode.getMode() == 1)
			return;
		byte scaledValue = getVacuumDevicePercentValue(vacuum);

		byte[] data = mDevice.getCmd((byte)0xB3, (byte)0xff);
		data[2] = scaledValue;
		mMainActivity.sendVACommand(data);
		Log.d(tag, String.format("setVacuumDevice(%d); value %d / maxVacuum %d = %d", vacuum, vacuum, mDevice.getMaxVacuum(), scaledValue));
	}

	/**
	 * Does nothing in mode 0, the opposite of the vacuum gate. Otherwise it clamps base plus
	 * offset into the device infrared range.
	 */
	@Override
	public void setInfrared(byte infTemp)
	{
		if (mMode.getMode() == 0)
			return;
		byte newInfraredValue = (byte)(mInfraredValueOffset + infTemp);

		if (newInfraredValue <= mDevice.getMaxInfrared() &&  newInfraredValue >= mDevice.getMinInfrared())
		{
			mInfraredValue = infTemp;
		}
		else if (newInfraredValue < mDevice.getMinInfrared())
		{
			int clampedInfrared = infTemp < mDevice.getMinInfrared() ? mDevice.getMinInfrared() : infTemp;
			mInfraredValue    = (byte) clampedInfrared;
			mInfraredValueOffset  = (byte) (clampedInfrared + mInfraredValueOffset < mDevice.getMinInfrared() ? -(mInfraredValue - mDevice.getMinInfrared()) : infTemp);
		}
		else if (newInfraredValue > mDevice.getMaxInfrared())
		{
			int clampedInfrared = infTemp > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() : infTemp;
			mInfraredValue    = (byte) clampedInfrared;
			mInfraredValueOffset  = (byte) (clampedInfrared + mInfraredValueOffset > mDevice.getMaxInfrared() ?  (mDevice.getMaxInfrared() - mInfraredValue) : infTemp);
		}

		for (Object listener : mListeners)
		{
			if (IVAProgramInfraredEvents.class.isInstance(listener))
				((IVAProgramInfraredEvents) listener).onProgramInfrared(getInfrared());
		}
	}

	@Override
	public byte getInfrared()
	{
		return (byte) (mInfraredValue + mInfraredValueOffset);
	}

	/**
	 * Skipped in mode 0. Otherwise it writes the temperature into byte 2 of the infrared frame.
	 * Unit 2 uses an 0xBC frame with the value unchanged, while unit 3 keeps 0xBB and converts
	 * Fahrenheit with integer arithmetic, so 104 gives 72 * 5 / 9 = 40. For a sensor type other
	 * than 1, 5 is subtracted before sending, so 40 is sent as 35.
	 */
	@Override
	public void setInfraredDevice(byte infTemp)
	{
		if (mMode.getMode() == 0)
			return;
		byte data_infrared[];
		data_infrared = mDevice.getCmd((byte) 0xBB, (byte) 0xff);
		if (mMainActivity.getDevice().getUnit() == 2)
		{
			data_infrared = mDevice.getCmd((byte) 0xBC, (byte) 0xff);
		} else
		if (mMainActivity.getDevice().getUnit() == 3)
		{
			// Fahrenheit to Celsius
			infTemp = (byte)((infTemp - 32) * 5 / 9);
		}
		if (mDevice.getSensorType() != 1)
		{
			infTemp -= 0x5;
		}

		data_infrared[2] = infTemp;

		mMainActivity.sendVACommand(data_infrared);
	}

	/**
	 * Skips mode 0 like setInfrared, then clamps the offset against the current base.
	 */
	@Override
	public void setInfraredOffset(byte infTemp)
	{
		if (mMode.getMode() == 0)
			return;
		byte newInfraredValue = (byte)(mInfraredValue + infTemp);

		mInfraredValueOffset = (byte) (newInfraredValue < mDevice.getMinInfrared()  	? -(mInfraredValue - mDevice.getMinInfrared()) 	: infTemp);
		mInfraredValueOffset = (byte) (newInfraredValue > mDevice.getMaxInfrared() 		? mDevice.getMaxInfrared() - mInfraredValue 	: mInfraredValueOffset);

		for (Object listener : mListeners)
		{
			if (IVAProgramInfraredEvents.class.isInstance(listener))
				((IVAProgramInfraredEvents) listener).onProgramInfrared(getInfrared());
		}
	}

	@Override
	public byte getInfraredOffset()
	{
		return mInfraredValueOffset;
	}


	/**
	 * Sets the base incline so its sum with the current offset stays in the device range, and only
	 * the base changes when the sum is in range. With min 0, max 15, offset 5 and input 12, the
	 * sum 17 is too high, so the base stays 12 and the offset drops to 15 - 12 = 3, and getIncline
	 * returns 15. The below-min branch mirrors this, setting the offset to min minus base.
	 */
	@Override
	public void setIncline(byte incline)
	{
		byte newInclineValue = (byte)(mInclineValueOffset + incline);

		if (newInclineValue <= mDevice.getMaxIncline() &&  newInclineValue >= mDevice.getMinIncline())
		{
			mInclineValue = incline;
		}
		else if (newInclineValue < mDevice.getMinIncline())
		{
			int clampedIncline  = incline < mDevice.getMinIncline()  ? mDevice.getMinIncline() : incline;
			mInclineValue    = (byte) clampedIncline;
			mInclineValueOffset  = (byte) (clampedIncline + mInclineValueOffset < mDevice.getMinIncline()  ? -(mInclineValue - mDevice.getMinIncline()) : incline);
		}
		else if (newInclineValue > mDevice.getMaxIncline())
		{
			int clampedIncline  = incline > mDevice.getMaxIncline()  ? mDevice.getMaxIncline() : incline;
			mInclineValue    = (byte) clampedIncline;
			mInclineValueOffset  = (byte) (clampedIncline + mInclineValueOffset > mDevice.getMaxIncline() ?  (mDevice.getMaxIncline() - mInclineValue) : incline);
		}

		for (Object listener : mListeners)
		{
			if (IVAProgramInclineEvents.class.isInstance(listener))
				((IVAProgramInclineEvents) listener).onProgramIncline(getIncline());
		}
	}

	@Override
	public byte getIncline()
	{
		return (byte)(mInclineValue + mInclineValueOffset);
	}

	/**
	 * Clamps the offset so base plus offset stays within the incline range, checking the min first
	 * and then the max.
	 */
	@Override
	public void setInclineOffset(byte incline)
	{
		byte newInclineValue = (byte)(mInclineValue + incline);

		mInclineValueOffset = (byte) (newInclineValue < mDevice.getMinIncline()  	? -(mInclineValue - mDevice.getMinIncline()) 	: incline);
		mInclineValueOffset = (byte) (newInclineValue > mDevice.getMaxIncline() 	? mDevice.getMaxIncline() - mInclineValue 		: mInclineValueOffset);

		for (Object listener : mListeners)
		{
			if (IVAProgramInclineEvents.class.isInstance(listener))
				((IVAProgramInclineEvents) listener).onProgramIncline(getIncline());
		}
	}

	@Override
	public byte getInclineOffset()
	{
		return mInclineValueOffset;
	}

	/**
	 * Sends the incline as given in an 0xC6 frame, without clamping.
	 */
	@Override
	public void setInclineDevice(byte incline)
	{
		byte data_incline[] =  mDevice.getCmd((byte)0xC6, incline);
		mMainActivity.sendVACommand(data_incline);
	}

	@Override
	public void setInclineDeviceZero()
	{
		byte data_inclineZero[] =  mDevice.getCmd((byte)0xC8);
		mMainActivity.sendVACommand(data_inclineZero);
	}

	/**
	 * Stores the length for later starts and resets, and updates mTotalTimeMillis for the current
	 * run.
	 */
	@Override
	public void setProgramTotalTime(long millis)
	{
		PROGRAM_TIME_MILIS = millis;
		mTotalTimeMillis = millis;
	}

	@Override
	public long getProgramTotalTime()
	{
		return PROGRAM_TIME_MILIS;
	}

	@Override
	public String getName()
	{
		return "Manual";
	}

	@Override
	public int getProgramID()
	{
		return 1;
	}
}
