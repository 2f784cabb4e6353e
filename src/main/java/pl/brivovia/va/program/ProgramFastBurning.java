/*
 * A 30-minute fitness program drives a capsule device from a fixed table with one row per minute,
 * holding speed, incline, vacuum, infrared and resistance values. The constructor adds
 * vacuum-smoothing tasks between rows. programSetProgramValues applies a row once each time the
 * elapsed whole minute changes, and doOnProgramTask applies the smoothing steps in between. Each
 * quantity is kept as a program value plus a user offset: the setters clamp their sum to device
 * limits and notify listeners, and the matching *Device methods send the summed value to the
 * device through the main activity. Aroma runs an on/off cycle that is counted down from timer
 * ticks.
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

public class ProgramFastBurning
  extends Program
  implements IVAProgramAroma, IVAProgramCollagen, IVAProgramSpeed, IVAProgramIncline,
             IVAProgramInfrared, IVAProgramVacuum, IVAProgramBikeResistance, IVAProgramStepperResistance
{
  private static final String tag = "VacuActivApp";

  /**
   * Each quantity is a program value plus a user offset. The getters return their byte or float
   * sum, and the setters keep that sum within the device's min and max. A byte sum wraps if it
   * goes past 127.
   */
  private float mSpeedValue;
  private float mSpeedValueOffset = 0f;
  private byte mInclineValue;
  private byte mInclineValueOffset = 0;
  private byte mInfraredValue;
  private byte mInfraredValueOffset = 0;
  private byte mVacuumValue;
  private byte mVacuumValueOffset = 0;
  private byte mBikeValueResistance = 0;
  private byte mBikeValueResistanceOffset = 0;
  private byte mStepperValueResistance = 0;
  private byte mStepperValueResistanceOffset = 0;
  /// AROMA

  private boolean mAroma = false;
  /**
   * Last on/off state sent by setAromaDevice. doAromaAction flips it, and setAroma checks it to
   * decide whether an off command must be sent.
   */
  private boolean mAromaDeviceEnabled = false;
  /**
   * Aroma timing in milliseconds: the on-phase length, the full cycle length, and the countdown to
   * the next toggle, which doOnTaskTimer decreases.
   */
  private long mAromaEnableTimeMillis;
  private long mAromaPeriodTimeMillis;
  private long mAromaTickTimeMillis;
  private boolean mCollagen = false;

  // PUBLIC

  public static final long PROGRAM_TIME_MILIS = 30 * 60 * 1000;

  public ProgramFastBurning(MainActivity mainActivity, VADevice device, VAMode mode, int deviceMode)
  {
    // By this point the mProgramValues field initializer has already run, so the table is filled
    // before the loop below reads it.
    super(mainActivity, device, mode, deviceMode);
    mTotalTimeMillis = PROGRAM_TIME_MILIS;

    // Schedule intermediate vacuum steps between consecutive minutes
    for (int i = 0; i < mProgramValues.size(); i++)
    {
      // getProgramValue searches by the row's minute field, not by list index. This works because
      // the rows carry minutes 0 to 29. For minute 29 next is null, so no steps follow the last
      // row.
      ProgramFastBurningProgramValues current = getProgramValue(i);
      ProgramFastBurningProgramValues next = getProgramValue(i + 1);
      if (current != null && next != null)
      {
        byte currentValueVacuum = current.getVacuum();
        byte nextValueVacuum = next.getVacuum();
        // Only the size of the change sets the number of steps; its sign is carried by change
        // below.
        byte diff = (byte)Math.abs(currentValueVacuum - nextValueVacuum);
        if (diff > 0)
        {
          // Integer division spreads diff steps over one minute. From minute 0 (vacuum 0) to
          // minute 1 (vacuum 10): diff 10, time 6000 ms, change +1.0. A diff of 7 would give 60/7
          // = 8, so 8000 ms.
          int time = (60 / diff) * 1000;
          float change = (float)(nextValueVacuum - currentValueVacuum) / (float)diff;
          // diff - 1 steps are scheduled because the next row's own value is set at the next
          // minute boundary by programSetProgramValues.
          for (int j = 0; j < (diff - 1); j++)
          {
            // Minute 24 to 25 (vacuum 30 to 25): diff 5, time 12000, change -1, so tasks at
            // 1452000, 1464000, 1476000 and 1488000 ms with values 29, 28, 27 and 26.
            int millis = 60 * i * 1000 + ((j + 1) * time);
            float value = currentValueVacuum + (j + 1) * change;
            // Task id 1 is the id that doOnProgramTask handles as a vacuum step.
            addProgramTask(millis, 1, value);
          }
        }
      }
    }
  }

  // *** Bike resistance ***

  @Override
  public void setBikeValueResistance(byte value)
  {
    // The sum is cast to byte, matching the byte range that getBikeValueResistance returns.
    byte sum = (byte)(value + mBikeValueResistanceOffset);

    // Inside the limits only the program value changes and the user offset is kept. Outside them,
    // the value is clamped and the offset is pulled back. For example, with min 1, value 3 and
    // offset -5, the sum is -2, so the offset becomes -(3 - 1) = -2 and the effective resistance
    // is 1.
    if (sum <= mDevice.getMaxBikeValueResistance() && sum >= mDevice.getMinBikeValueResistance())
    {
      mBikeValueResistance = value;
    }
    else if (sum < mDevice.getMinBikeValueResistance())
    {
      mBikeValueResistance = (byte)(value < mDevice.getMinBikeValueResistance() ? mDevice.getMinBikeValueResistance() : value);
      mBikeValueResistanceOffset = (byte)(mBikeValueResistance + mBikeValueResistanceOffset < mDevice.getMinBikeValueResistance() ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : value);
    }
    else if (sum > mDevice.getMaxBikeValueResistance())
    {
      mBikeValueResistance = (byte)(value > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() : value);
      mBikeValueResistanceOffset = (byte)(mBikeValueResistance + mBikeValueResistanceOffset > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() - mBikeValueResistance : value);
    }

    // Listeners that implement IVAProgramBikeResistanceEvents receive the effective value (program
    // plus offset), not the raw argument. Other listener types are skipped.
    for (Object o : mListeners)
    {
      if (IVAProgramBikeResistanceEvents.class.isInstance(o))
      {
        IVAProgramBikeResistanceEvents listener = (IVAProgramBikeResistanceEvents)o;
        listener.onProgramBikeResistance(getBikeValueResistance());
      }
    }
  }

  @Override
  public byte getBikeValueResistance()
  {
    return (byte)(mBikeValueResistance + mBikeValueResistanceOffset);
  }

  @Override
  public void setBikeValueResistanceOffset(byte value)
  {
    // The offset is checked against the current program value. If the sum would fall below min,
    // the offset becomes min minus the value; if it would rise above max, the offset becomes max
    // minus the value. With value 5 and max 16, a requested offset of 20 is stored as 11.
    byte sum = (byte)(mBikeValueResistance + value);
    mBikeValueResistanceOffset = (byte)(sum < mDevice.getMinBikeValueResistance() ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : value);
    mBikeValueResistanceOffset = (byte)(sum > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() - mBikeValueResistance : mBikeValueResistanceOffset);

    for (Object o : mListeners)
    {
      if (IVAProgramBikeResistanceEvents.class.isInstance(o))
      {
        IVAProgramBikeResistanceEvents listener = (IVAProgramBikeResistanceEvents)o;
        listener.onProgramBikeResistance(getBikeValueResistance());
      }
    }
  }

  @Override
  public byte getBikeValueResistanceOffset()
  {
    return mBikeValueResistanceOffset;
  }

  @Override
  public void setBikeValueResistanceDevice(byte value)
  {
    // Sends only the byte it is given. Callers pass getBikeValueResistance() so that the device
    // receives program value plus offset.
    byte[] cmd = mDevice.getCmd((byte)-54, value);
    Log.d(tag, String.format("SEND HL_SET_LOAD_BIKE_VALUE_LEVEL_FUN_CMD %d /%s/", value, SerialFrame.bytesToHex(cmd)));
    mMainActivity.sendVACommand(cmd);
  }

  // *** Stepper resistance ***

  @Override
  public void setStepperValueResistance(byte value)
  {
    // Same clamping as setBikeValueResistance, but against the stepper limits and with stepper
    // listeners.
    byte sum = (byte)(value + mStepperValueResistanceOffset);

    if (sum <= mDevice.getMaxStepperValueResistance() && sum >= mDevice.getMinStepperValueResistance())
    {
      mStepperValueResistance = value;
    }
    else if (sum < mDevice.getMinStepperValueResistance())
    {
      mStepperValueResistance = (byte)(value < mDevice.getMinStepperValueResistance() ? mDevice.getMinStepperValueResistance() : value);
      mStepperValueResistanceOffset = (byte)(mStepperValueResistance + mStepperValueResistanceOffset < mDevice.getMinStepperValueResistance() ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : value);
    }
    else if (sum > mDevice.getMaxStepperValueResistance())
    {
      mStepperValueResistance = (byte)(value > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() : value);
      mStepperValueResistanceOffset = (byte)(mStepperValueResistance + mStepperValueResistanceOffset > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() - mStepperValueResistance : value);
    }

    for (Object o : mListeners)
    {
      if (IVAProgramStepperResistanceEvents.class.isInstance(o))
      {
        IVAProgramStepperResistanceEvents listener = (IVAProgramStepperResistanceEvents)o;
        listener.onProgramStepperResistance(getStepperValueResistance());
      }
    }
  }

  @Override
  public byte getStepperValueResistance()
  {
    return (byte)(mStepperValueResistance + mStepperValueResistanceOffset);
  }

  @Override
  public void setStepperValueResistanceOffset(byte value)
  {
    // Same offset clamping as setBikeValueResistanceOffset, against the stepper limits.
    byte sum = (byte)(mStepperValueResistance + value);
    mStepperValueResistanceOffset = (byte)(sum < mDevice.getMinStepperValueResistance() ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : value);
    mStepperValueResistanceOffset = (byte)(sum > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() - mStepperValueResistance : mStepperValueResistanceOffset);

    for (Object o : mListeners)
    {
      if (IVAProgramStepperResistanceEvents.class.isInstance(o))
      {
        IVAProgramStepperResistanceEvents listener = (IVAProgramStepperResistanceEvents)o;
        listener.onProgramStepperResistance(getStepperValueResistance());
      }
    }
  }

  @Override
  public byte getStepperValueResistanceOffset()
  {
    return mStepperValueResistanceOffset;
  }

  @Override
  public void setStepperValueResistanceDevice(byte value)
  {
    // As with the bike, callers pass the effective value from getStepperValueResistance().
    byte[] cmd = mDevice.getCmd((byte)-51, value);
    Log.d(tag, String.format("SEND HL_SET_LOAD_STEPPER_VALUE_LEVEL_FUN_CMD %d /%s/", value, SerialFrame.bytesToHex(cmd)));
    mMainActivity.sendVACommand(cmd);
  }

  // ***

  @Override
  public float calcFullProgramCalories()
  {
    float result = 0;
    // Sums every table row, with each row standing for one minute of the program. The result does
    // not depend on elapsed time or on user offsets.
    for (ProgramFastBurningProgramValues v : mProgramValues)
    {
      // Unit 1 reads the km/h and infrared columns directly. Any other unit converts the mph
      // column to km with Utils.mi2km and uses the infraredF column.
      float speedKmh = mMainActivity.getDevice().getUnit() == 1 ? v.getSpeed() : Utils.mi2km(v.getSpeedMph());
      byte infrared = mMainActivity.getDevice().getUnit() == 1 ? v.getInfrared() : v.getInfraredF();
      // calcCalories comes from the base class; its result is multiplied by 60 for the row's
      // minute.
      float calories1min = calcCalories(speedKmh, v.getIncline(), v.getVacuum(), infrared) * 60;
      if (mMainActivity.isCaloriesPrecise())
      {
        calories1min = calcCalories2(calories1min, mMainActivity.athleteGender(), mMainActivity.athleteAge(),
                                     mMainActivity.athleteWeight(), mMainActivity.athleteHeight());
      }

      // mCaloriesindex scales each minute after the optional precise correction from the athlete's
      // gender, age, weight and height.
      result += calories1min * mCaloriesindex;
    }
    return result;
  }

  /**
   * Linear search by minute. It returns null for minutes outside 0 to 29, such as -1 or 30;
   * callers must check for null.
   */
  private ProgramFastBurningProgramValues getProgramValue(long minute)
  {
    for (ProgramFastBurningProgramValues v : mProgramValues)
    {
      if (v.getMinute() == minute) return v;
    }

    return null;
  }

  /**
   * One table row. It is a non-static inner class, so each row holds a reference to its program.
   * mph and the second infrared column are stored separately rather than converted from the metric
   * values.
   */
  public class ProgramFastBurningProgramValues
  {
    long mMinute;
    float mSpeed;
    float mSpeedMph;
    byte mIncline;
    byte mVacuum;
    byte mInfrared;
    byte mInfraredF;
    byte mResistance;

    /**
     * speed arrives as a byte and is widened to float, so metric speeds in the table are whole
     * numbers while mph values can be fractional.
     */
    public ProgramFastBurningProgramValues(int minute, byte speed, float speedMph, byte incline, byte vacuum,
                                           byte infrared, byte infraredF, byte resistance)
    {
      mMinute = minute;
      mSpeed = speed;
      mSpeedMph = speedMph;
      mIncline = incline;
      mVacuum = vacuum;
      mInfrared = infrared;
      mInfraredF = infraredF;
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
   * An anonymous ArrayList subclass whose instance initializer fills the table. Rows must stay in
   * minute order with unique minutes, because the constructor pairs minute i with minute i + 1.
   */
  private List<ProgramFastBurningProgramValues> mProgramValues = new ArrayList<ProgramFastBurningProgramValues>()
  {
    // Needed because the anonymous subclass inherits Serializable from ArrayList.
    private static final long serialVersionUID = -6776947954799564151L;

    {
      // add ProgramValues
      add(new ProgramFastBurningProgramValues(0, (byte)1, 1.0f, (byte)0, (byte)0, (byte)40, (byte)105, (byte)1));

      // Vacuum climbs by 10 each minute to 30 by minute 3 and holds there until minute 24. The
      // constructor's smoothing tasks fill in the single-unit steps between these rows.
      add(new ProgramFastBurningProgramValues(1, (byte)2, 1.5f, (byte)0, (byte)10, (byte)40, (byte)105, (byte)2));
      add(new ProgramFastBurningProgramValues(2, (byte)2, 1.5f, (byte)1, (byte)20, (byte)40, (byte)105, (byte)2));
      add(new ProgramFastBurningProgramValues(3, (byte)3, 2.0f, (byte)1, (byte)30, (byte)40, (byte)105, (byte)3));
      add(new ProgramFastBurningProgramValues(4, (byte)4, 2.5f, (byte)2, (byte)30, (byte)40, (byte)105, (byte)4));
      add(new ProgramFastBurningProgramValues(5, (byte)4, 2.5f, (byte)3, (byte)30, (byte)40, (byte)105, (byte)4));
      add(new ProgramFastBurningProgramValues(6, (byte)5, 3.0f, (byte)4, (byte)30, (byte)40, (byte)105, (byte)5));
      add(new ProgramFastBurningProgramValues(7, (byte)5, 3.0f, (byte)4, (byte)30, (byte)40, (byte)105, (byte)5));
      add(new ProgramFastBurningProgramValues(8, (byte)6, 3.5f, (byte)4, (byte)30, (byte)40, (byte)105, (byte)6));
      add(new ProgramFastBurningProgramValues(9, (byte)6, 3.5f, (byte)5, (byte)30, (byte)40, (byte)105, (byte)6));

      add(new ProgramFastBurningProgramValues(10, (byte)7, 4.5f, (byte)6, (byte)30, (byte)40, (byte)105, (byte)7));
      add(new ProgramFastBurningProgramValues(11, (byte)7, 4.5f, (byte)7, (byte)30, (byte)40, (byte)105, (byte)7));
      add(new ProgramFastBurningProgramValues(12, (byte)7, 4.5f, (byte)8, (byte)30, (byte)40, (byte)105, (byte)7));
      add(new ProgramFastBurningProgramValues(13, (byte)7, 4.5f, (byte)8, (byte)30, (byte)40, (byte)105, (byte)7));
      add(new ProgramFastBurningProgramValues(14, (byte)7, 4.5f, (byte)8, (byte)30, (byte)40, (byte)105, (byte)7));
      add(new ProgramFastBurningProgramValues(15, (byte)7, 4.5f, (byte)8, (byte)30, (byte)40, (byte)105, (byte)7));
      add(new ProgramFastBurningProgramValues(16, (byte)7, 3.5f, (byte)8, (byte)30, (byte)40, (byte)105, (byte)7));
      add(new ProgramFastBurningProgramValues(17, (byte)6, 3.5f, (byte)8, (byte)30, (byte)40, (byte)105, (byte)6));
      add(new ProgramFastBurningProgramValues(18, (byte)6, 3.5f, (byte)8, (byte)30, (byte)40, (byte)105, (byte)6));
      add(new ProgramFastBurningProgramValues(19, (byte)6, 3.0f, (byte)8, (byte)30, (byte)40, (byte)105, (byte)6));

      add(new ProgramFastBurningProgramValues(20, (byte)5, 3.0f, (byte)7, (byte)30, (byte)40, (byte)105, (byte)5));
      add(new ProgramFastBurningProgramValues(21, (byte)5, 3.0f, (byte)7, (byte)30, (byte)40, (byte)105, (byte)5));
      add(new ProgramFastBurningProgramValues(22, (byte)5, 2.5f, (byte)7, (byte)30, (byte)40, (byte)105, (byte)5));
      add(new ProgramFastBurningProgramValues(23, (byte)4, 2.5f, (byte)7, (byte)30, (byte)40, (byte)105, (byte)4));
      add(new ProgramFastBurningProgramValues(24, (byte)4, 2.0f, (byte)6, (byte)30, (byte)40, (byte)105, (byte)4));
      // From minute 25 vacuum falls back to 0 at minute 29, again smoothed by the constructor's
      // tasks.
      add(new ProgramFastBurningProgramValues(25, (byte)3, 2.0f, (byte)5, (byte)25, (byte)40, (byte)105, (byte)3));
      add(new ProgramFastBurningProgramValues(26, (byte)3, 1.5f, (byte)4, (byte)20, (byte)40, (byte)105, (byte)3));
      add(new ProgramFastBurningProgramValues(27, (byte)2, 1.5f, (byte)3, (byte)15, (byte)40, (byte)105, (byte)2));
      add(new ProgramFastBurningProgramValues(28, (byte)2, 1.0f, (byte)2, (byte)10, (byte)40, (byte)105, (byte)2));
      add(new ProgramFastBurningProgramValues(29, (byte)2, 1.0f, (byte)1, (byte)0, (byte)40, (byte)105, (byte)2));
    }
  };

  @Override
  public void programReset()
  {
    super.programReset();

    // Restores the full 30-minute duration after the base reset.
    mTotalTimeMillis = PROGRAM_TIME_MILIS;

    // Only clears the flags. Unlike programStop, no aroma-off command is sent here.
    mAroma = false;
    mCollagen = false;
  }

  @Override
  public String getName()
  {
    return "Fast burning";
  }

  @Override
  public String getNameDecorate(Context context)
  {
    return context.getString(R.string.program_decorate_fastburning).toUpperCase();
  }

  @Override
  public int getProgramID()
  {
    return 5;
  }


  private void startBikeCyclicSpeedReading()
  {
    // The frame from getCmd is patched in payload bytes 1 and 2 before sending.
    // startStepperCyclicSpeedReading uses the same pattern with a different command id.
    byte[] cmd = mDevice.getCmd((byte)-44);
    cmd[1] = (byte)0xFF;
    cmd[2] = (byte)0x01;
    mMainActivity.sendVACommand(cmd);
    Log.d(tag, String.format("HL_GET_SPEED_BIKE_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(cmd)));
  }

  private void startStepperCyclicSpeedReading()
  {
    byte[] cmd = mDevice.getCmd((byte)-43);
    cmd[1] = (byte)0xFF;
    cmd[2] = (byte)0x01;
    mMainActivity.sendVACommand(cmd);
    Log.d(tag, String.format("HL_GET_SPEED_ELIPTIC_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(cmd)));
  }

  @Override
  public void programStart()
  {
    Log.d(tag, "ProgramAerobic.programStart()");

    // Bike and stepper capsules start their sensor reading here. Other devices get speed from the
    // table instead.
    if (VADeviceCapsuleBike.class.isInstance(mDevice))
    {
      startBikeCyclicSpeedReading();
    }
    else if (VADeviceCapsuleStepper.class.isInstance(mDevice))
    {
      startStepperCyclicSpeedReading();
    }

    // mMinute starts at 0, so without resetting it to -1 the first programSetProgramValues call at
    // minute 0 would see no change and skip row 0.
    mMinute = -1;
    startTimer(PROGRAM_TIME_MILIS);
    super.programStart();
  }

  @Override
  public void programStop()
  {
    // The flag is cleared first so doOnTaskTimer stops toggling, then an explicit off command is
    // sent before the base class stops.
    mAroma = false;
    setAromaDevice(false);
    super.programStop();
  }

  @Override
  public void programEmergencyStop()
  {
    // Same aroma shutdown as programStop, done before the base emergency stop.
    mAroma = false;
    setAromaDevice(false);
    super.programEmergencyStop();
  }

  @Override
  protected void doOnTaskTimer(long totalTimeMillis, long diffTimeMillis, long tickTimeMillis)
  {
    // While paused the aroma countdown is frozen, so the current phase resumes with its remaining
    // time.
    if (programIsPause()) return;

    if (mAroma)
    {
      mAromaTickTimeMillis -= tickTimeMillis;
      // setAroma sets the countdown to 0, so the first unpaused tick after enabling switches the
      // aroma on at once.
      if (mAromaTickTimeMillis <= 0) doAromaAction();
    }
  }

  @Override
  protected void doOnProgramTask(ProgramTask programTask)
  {
    // Handles the smoothing steps scheduled by the constructor. setVacuum keeps the user offset,
    // and the device receives the clamped sum.
    if (programTask.getTaskId() == 1) {
      byte newVacuum = programTask.getValueByte();
      Log.d(tag, String.format("ProgramTask.TASK_VACUUM_SMOOTH ProgramFastBurning.setVacuum(%d /0x%02x/)",
                                  newVacuum, 0xff & newVacuum));
      setVacuum(newVacuum);
      setVacuumDevice(getVacuum());
    }
  }

  /**
   * Last minute whose row was applied. programStart sets it to -1 so that minute 0 is applied.
   */
  private long mMinute = 0;
  @Override
  public void programSetProgramValues(long programTimeMillis)
  {
    // toMinutes truncates, so 59999 ms is minute 0 and 60000 ms is minute 1. Each row is therefore
    // applied once, on the first call after its minute starts.
    long minute = TimeUnit.MILLISECONDS.toMinutes(programTimeMillis);
    if (minute != mMinute)
    {
      mMinute = minute;

      Log.d(tag, String.format("ProgramFastBurning.programSetProgramValues() Training minute: %d", minute));

      ProgramFastBurningProgramValues v = getProgramValue(mMinute);
      if (v != null)
      {
        // Speed from the table is only applied to devices that are neither bike nor stepper
        // capsules. Unit 1 takes the km/h column, and any other unit takes the mph column.
        if (!VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice))
        {
          float speed = mMainActivity.getDevice().getUnit() == 1 ? v.getSpeed() : v.getSpeedMph();
          setSpeed(speed);
          setSpeedDevice(getSpeed());
        }

        Log.d(tag, String.format("ProgramFastBurning.setVacuum(%d /0x%02x/)",
                                    v.getVacuum(), 0xff & v.getVacuum()));
        // Each setter runs before its *Device call, so the device receives the new program value
        // plus the user offset, clamped.
        setVacuum(v.getVacuum());
        setVacuumDevice(getVacuum());
        Log.d(tag, String.format("ProgramFastBurning.setIncline(%d /0x%02x/)",
                                    v.getIncline(), 0xff & v.getIncline()));
        setIncline(v.getIncline());
        setInclineDevice(getIncline());

        // Unit 1 uses the first infrared column. Units 2 and 3 use the second; setInfraredDevice
        // then converts it for unit 3.
        byte infrared = mMainActivity.getDevice().getUnit() == 1 ? v.getInfrared() : v.getInfraredF();
        setInfrared(infrared);
        setInfraredDevice(getInfrared());

        // Resistance goes only to the matching capsule type, with the table's resistance column
        // shared by both.
        if (VADeviceCapsuleBike.class.isInstance(mDevice))
        {
          setBikeValueResistance(v.getResistance());
          setBikeValueResistanceDevice(getBikeValueResistance());
        }
        else if (VADeviceCapsuleStepper.class.isInstance(mDevice))
        {
          setStepperValueResistance(v.getResistance());
          setStepperValueResistanceDevice(getStepperValueResistance());
        }
      }
    }
  }

  @Override
  public void deviceStart()
  {
    // Offsets are zeroed before each setter call below so that stale user offsets are not added to
    // the starting values.
    super.deviceStart();

    try
    {
      // Set basic CMD

      mSpeedValueOffset = 0.0f;
      mSpeedValue = 1.0f;
      byte[] cmd = mDevice.getCmd((byte)-64);
      if (mMainActivity.getDevice().getUnit() == 2) cmd = mDevice.getCmd((byte)-63);
      // Integer part goes in byte 1, and byte 2 is 5 for any fractional part, else 0. So 1.0 is
      // sent as 1, 0 and 2.5 as 2, 5.
      cmd[1] = (byte)mSpeedValue;
      cmd[2] = (mSpeedValue - (byte)mSpeedValue > 0 ? (byte)5 : (byte)0);
      mMainActivity.sendVACommand(cmd);

      if (!VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice))
      {
        setSpeed(mSpeedValue);
      }

      // ZERO
      mInfraredValueOffset = 0;
      // Infrared starts at the device minimum and vacuum at 0. In the modes where setInfrared or
      // setVacuum return early, the stored field values are still reset here.
      mInfraredValue = mDevice.getMinInfrared();
      setInfrared(mInfraredValue);
      setInfraredDevice(getInfrared());

      mVacuumValueOffset = 0;
      mVacuumValue = 0;
      setVacuum(mVacuumValue);
      setVacuumDevice(getVacuum());

      mInclineValueOffset = 0;
      mInclineValue = 0;
      // Incline is set here but not sent to the device.
      setIncline(mInclineValue);

      if (VADeviceCapsuleBike.class.isInstance(mDevice))
      {
        mBikeValueResistanceOffset = 0;
        mBikeValueResistance = 0;
        setBikeValueResistance(mBikeValueResistance);
      }
      else if (VADeviceCapsuleStepper.class.isInstance(mDevice))
      {
        mStepperValueResistanceOffset = 0;
        mStepperValueResistance = 0;
        setStepperValueResistance(mStepperValueResistance);
      }
    }
    catch (final Exception e)
    {
      // Any exception ends the reset where it occurred, so fields after the failing step keep
      // their previous values.
      Log.e(tag, "deviceStart() ERROR "+e.getMessage());
    }
  }

  @Override
  public void devicePause(boolean pause)
  {
    super.devicePause(pause);

    // On resume every output is resent from stored state, because these values are not otherwise
    // sent again until the next minute change or smoothing task.
    if (!pause)
    {
      Program program = mMainActivity.getProgram();
      // set speed
      byte[] cmd = mDevice.getCmd((byte)-64);
      if (mMainActivity.getDevice().getUnit() == 2) cmd = mDevice.getCmd((byte)-63);
      // Same integer-plus-5 encoding as in deviceStart, but using the current effective speed.
      cmd[1] = (byte)getSpeed();
      cmd[2] = (getSpeed() - (byte)getSpeed() > 0 ? (byte)5 : (byte)0);
      Log.d(tag, String.format("setSpeedDevice(%.2f); %s HL_SET_SPEED_START_...", getSpeed(), SerialFrame.bytesToHex(cmd)));
      mMainActivity.sendVACommand(cmd);

      // Reapplies the stored program value with the current offset, keeping the user's adjustment.
      setInfrared(mInfraredValue);
      setInfraredDevice(getInfrared());
      setVacuum(mVacuumValue);
      setVacuumDevice(getVacuum());

      // Collagen state is read from the activity's current program, which must implement
      // IVAProgramCollagen or this cast throws ClassCastException.
      IVAProgramCollagen programColagen = (IVAProgramCollagen)program;
      boolean currentValue = programColagen.getCollagen();
      programColagen.setCollagen(currentValue);
      programColagen.setCollagenDevice(currentValue);

      // Cyclic sensor reading is restarted on resume, together with the effective resistance.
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
    else  // SpeedValue = 0
    {
      // Only bike and stepper capsules zero the program speed on pause. setSpeed then clamps the
      // result against the current offset and the device limits.
      if (mDevice instanceof VADeviceCapsuleBike || mDevice instanceof VADeviceCapsuleStepper)
      {
        setSpeed(0);
      }
    }
  }

// *** Aroma ***

  @Override
  public boolean getAroma()
  {
    return mAroma;
  }

  @Override
  public void setAroma(boolean value, long aromaEnableTimeMillis, long aromaPeriodTimeMillis)
  {
    mAroma = value;
    mAromaPeriodTimeMillis = aromaPeriodTimeMillis;
    mAromaEnableTimeMillis = aromaEnableTimeMillis;
    // Resetting the countdown makes the next unpaused tick start a fresh cycle.
    mAromaTickTimeMillis = 0;

    // An off command is sent only if the device was last switched on, which avoids a redundant
    // frame.
    if (value == false && mAromaDeviceEnabled) setAromaDevice(false);
    for (Object o : mListeners)
    {
      if (IVAProgramAromaEvents.class.isInstance(o))
      {
        IVAProgramAromaEvents listener = (IVAProgramAromaEvents)o;
        listener.onProgramAroma(value);
      }
    }
  }

  @Override
  public void setAromaDevice(boolean value)
  {
    Log.d(tag, String.format("AROMA setAromaDevice(%s)", value ? "true" : "false"));
    // Byte 2 of the frame carries the on/off flag, 1 or 0.
    byte[] cmd = mDevice.getCmd((byte)-95, (byte)0xFF);
    cmd[2] = (byte)(value ? 0x01 : 0x00);
    mMainActivity.sendVACommand(cmd);
    mAromaDeviceEnabled = value;
  }

  private void doAromaAction()
  {
    if (mAroma)
    {
      // Toggle the aroma and wait for the on or off phase
      setAromaDevice(!mAromaDeviceEnabled);
      // With enable 10000 ms and period 60000 ms, the aroma is on for 10000 ms and off for 50000
      // ms, then the cycle repeats.
      if (mAromaDeviceEnabled) mAromaTickTimeMillis = mAromaEnableTimeMillis;
      else mAromaTickTimeMillis = mAromaPeriodTimeMillis - mAromaEnableTimeMillis;
    }
  }


// *** Collagen ***

  @Override
  public boolean getCollagen()
  {
    return mCollagen;
  }

  @Override
  public void setCollagen(boolean value)
  {
    // Only state and listeners are updated; setCollagenDevice sends the command separately.
    mCollagen = value;
    for (Object o : mListeners)
    {
      if (IVAProgramCollagenEvents.class.isInstance(o))
      {
        IVAProgramCollagenEvents listener = (IVAProgramCollagenEvents)o;
        listener.onProgramCollagen(value);
      }
    }
  }

  @Override
  public void setCollagenDevice(boolean value)
  {
    // Same frame pattern as setAromaDevice, with the flag in byte 2.
    byte[] cmd = mDevice.getCmd((byte)-93, (byte)0xFF);
    cmd[2] = (byte)(value ? 0x01 : 0x00);
    mMainActivity.sendVACommand(cmd);
  }


// *** Speed ***

  @Override
  public void setSpeedDevice(float value)
  {
    // Unit 2 selects a different command id; the payload encoding is the same.
    byte[] cmd = mDevice.getCmd((byte)-60);
    if (mMainActivity.getDevice().getUnit() == 2) cmd = mDevice.getCmd((byte)-59);

    // Integer part, then the fractional part in tenths
    cmd[1] = Float.valueOf(value).byteValue();
    // Rounding guards against float error. For example, 2.3f minus 2 is just under 0.3, and times
    // 10 that would truncate to 2. The tenths then come from byteValue, which truncates, so 3.25
    // is sent as 3 and 2.
    float delta = Utils.round(value - cmd[1], 2);
    cmd[2] = Float.valueOf(delta * 10).byteValue();
    Log.d(tag, String.format("setSpeedDevice(%.2f); %s", value, SerialFrame.bytesToHex(cmd)));

    mMainActivity.sendVACommand(cmd);
  }

  @Override
  public void setSpeed(float value)
  {
    // Only for TreadmillX, and only when the result would be at least 1.0, the offset is snapped
    // to the nearest multiple of getStepSpeed. With step 0.5 an offset of 0.3 becomes 0.5.
    if (mDevice instanceof VADeviceCapsuleTreadmillX)
    {
      if (mSpeedValueOffset + value >= 1.0f)
      {
        mSpeedValueOffset = mDevice.getStepSpeed() * Math.round((double)mSpeedValueOffset / mDevice.getStepSpeed());
      }
    }

    // After snapping, the same clamp rule as the byte setters applies, using float limits.
    float sum = mSpeedValueOffset + value;
    if (sum <= mDevice.getMaxSpeed() && sum >= mDevice.getMinSpeed())
    {
      mSpeedValue = value;
    }
    else if (sum < mDevice.getMinSpeed())
    {
      mSpeedValue = value < mDevice.getMinSpeed() ? mDevice.getMinSpeed() : value;
      mSpeedValueOffset = mSpeedValue + mSpeedValueOffset < mDevice.getMinSpeed() ? -(mSpeedValue - mDevice.getMinSpeed()) : value;
    }
    else if (sum > mDevice.getMaxSpeed())
    {
      mSpeedValue = value > mDevice.getMaxSpeed() ? mDevice.getMaxSpeed() : value;
      mSpeedValueOffset = mSpeedValue + mSpeedValueOffset > mDevice.getMaxSpeed() ? mDevice.getMaxSpeed() - mSpeedValue : value;
    }

    for (Object o : mListeners)
    {
      if (IVAProgramSpeedEvents.class.isInstance(o))
      {
        IVAProgramSpeedEvents listener = (IVAProgramSpeedEvents)o;
        listener.onProgramSpeed(getSpeed());
      }
    }
  }

  @Override
  public float getSpeed()
  {
    // The float sum is not cast, so fractional offsets are kept.
    return mSpeedValue + mSpeedValueOffset;
  }

  @Override
  public void setSpeedOffset(float value)
  {
    float sum = mSpeedValue + value;
    // Clamped against the current program speed, as in setBikeValueResistanceOffset.
    mSpeedValueOffset = (sum < mDevice.getMinSpeed() ? -(mSpeedValue - mDevice.getMinSpeed()) : value);
    mSpeedValueOffset = (sum > mDevice.getMaxSpeed() ? mDevice.getMaxSpeed() - mSpeedValue : mSpeedValueOffset);

    for (Object o : mListeners)
    {
      if (IVAProgramSpeedEvents.class.isInstance(o))
      {
        IVAProgramSpeedEvents listener = (IVAProgramSpeedEvents)o;
        listener.onProgramSpeed(getSpeed());
      }
    }
  }

  @Override
  public float getSpeedOffset()
  {
    return mSpeedValueOffset;
  }


// *** Vacuum ***

  @Override
  public void setVacuum(byte value)
  {
    // In mode 1 vacuum is ignored entirely: setVacuum, setVacuumOffset and setVacuumDevice all
    // return early.
    if (mMode.getMode() == 1) return;

    byte sum = (byte)(value + mVacuumValueOffset);

    if (sum <= mDevice.getMaxVacuum() && sum >= mDevice.getMinVacuum())
    {
      mVacuumValue = value;
    }
    else if (sum < mDevice.getMinVacuum())
    {
      mVacuumValue = (byte)(value < mDevice.getMinVacuum() ? mDevice.getMinVacuum() : value);
      mVacuumValueOffset = (byte)(mVacuumValue + mVacuumValueOffset < mDevice.getMinVacuum() ? -(mVacuumValue - mDevice.getMinVacuum()) : value);
    }
    else if (sum > mDevice.getMaxVacuum())
    {
      mVacuumValue = (byte)(value > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() : value);
      mVacuumValueOffset = (byte)(mVacuumValue + mVacuumValueOffset > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() - mVacuumValue : value);
    }

    for (Object o : mListeners)
    {
      if (IVAProgramVacuumEvents.class.isInstance(o))
      {
        IVAProgramVacuumEvents listener = (IVAProgramVacuumEvents)o;
        listener.onProgramVacuum(getVacuum());
      }
    }
  }

  @Override
  public byte getVacuum()
  {
    return (byte)(mVacuumValue + mVacuumValueOffset);
  }

  @Override
  public void setVacuumOffset(byte offsetvalue)
  {
    if (mMode.getMode() == 1) return;

    byte sum = (byte)(mVacuumValue + offsetvalue);
    mVacuumValueOffset = (byte)(sum < mDevice.getMinVacuum() ? -(mVacuumValue - mDevice.getMinVacuum()) : offsetvalue);
    mVacuumValueOffset = (byte)(sum > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() - mVacuumValue : mVacuumValueOffset);

    for (Object o : mListeners)
    {
      if (IVAProgramVacuumEvents.class.isInstance(o))
      {
        IVAProgramVacuumEvents listener = (IVAProgramVacuumEvents)o;
        listener.onProgramVacuum(getVacuum());
      }
    }
  }

  @Override
  public byte getVacuumOffset()
  {
    return mVacuumValueOffset;
  }

  @Override
  public void setVacuumDevice(byte value)
  {
    if (mMode.getMode() == 1) return;

    // The effective vacuum is converted by the base class's getVacuumDevicePercentValue before
    // being placed in byte 2.
    byte percentValue = getVacuumDevicePercentValue(value);
    byte[] cmd = mDevice.getCmd((byte)-77, (byte)0xFF);
    cmd[2] = percentValue;
    mMainActivity.sendVACommand(cmd);
  }


// *** Infrared ***

  @Override
  public void setInfrared(byte value)
  {
    // In mode 0 infrared is ignored: setInfrared, setInfraredOffset and setInfraredDevice all
    // return early.
    if (mMode.getMode() == 0) return;

    byte sum = (byte)(value + mInfraredValueOffset);

    if (sum <= mDevice.getMaxInfrared() && sum >= mDevice.getMinInfrared())
    {
      mInfraredValue = value;
    }
    else if (sum < mDevice.getMinInfrared())
    {
      mInfraredValue = (byte)(value < mDevice.getMinInfrared() ? mDevice.getMinInfrared() : value);
      mInfraredValueOffset = (byte)(mInfraredValue + mInfraredValueOffset < mDevice.getMinInfrared() ? -(mInfraredValue - mDevice.getMinInfrared()) : value);
    }
    else if (sum > mDevice.getMaxInfrared())
    {
      mInfraredValue = (byte)(value > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() : value);
      mInfraredValueOffset = (byte)(mInfraredValue + mInfraredValueOffset > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() - mInfraredValue : value);
    }

    for (Object o : mListeners)
    {
      if (IVAProgramInfraredEvents.class.isInstance(o))
      {
        IVAProgramInfraredEvents listener = (IVAProgramInfraredEvents)o;
        listener.onProgramInfrared(getInfrared());
      }
    }
  }

  @Override
  public byte getInfrared()
  {
    return (byte)(mInfraredValue + mInfraredValueOffset);
  }

  @Override
  public void setInfraredOffset(byte offsetvalue)
  {
    if (mMode.getMode() == 0) return;

    byte sum = (byte)(mInfraredValue + offsetvalue);
    mInfraredValueOffset = (byte)(sum < mDevice.getMinInfrared() ? -(mInfraredValue - mDevice.getMinInfrared()) : offsetvalue);
    mInfraredValueOffset = (byte)(sum > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() - mInfraredValue : mInfraredValueOffset);

    for (Object o : mListeners)
    {
      if (IVAProgramInfraredEvents.class.isInstance(o))
      {
        IVAProgramInfraredEvents listener = (IVAProgramInfraredEvents)o;
        listener.onProgramInfrared(getInfrared());
      }
    }
  }

  @Override
  public byte getInfraredOffset()
  {
    return mInfraredValueOffset;
  }

  @Override
  public void setInfraredDevice(byte value)
  {
    if (mMode.getMode() == 0) return;

    // Unit 2 sends the value unchanged under its own command id. Unit 3 converts Fahrenheit to
    // Celsius with integer math, so 105 becomes 73 * 5 / 9 = 40, which matches the table's first
    // infrared column.
    byte valueCelsius = value;
    byte cmdID = (byte)-69;
    if (mMainActivity.getDevice().getUnit() == 2) cmdID = (byte)-68;
    else if (mMainActivity.getDevice().getUnit() == 3)
    {
      cmdID = (byte)-69;
      valueCelsius = (byte)((value - 32) * 5 / 9);
    }
    byte[] cmdInfrared = mDevice.getCmd(cmdID, (byte)0xFF);

    // Sensor type 1 receives the Celsius value as-is; any other sensor type receives 5 less, so 40
    // is sent as 35.
    if (mDevice.getSensorType() == 1) cmdInfrared[2] = valueCelsius;
    else cmdInfrared[2] = (byte)(valueCelsius - 5);
    mMainActivity.sendVACommand(cmdInfrared);

  }


// *** Incline ***

  @Override
  public void setIncline(byte value)
  {
    // Same clamping as setBikeValueResistance, against the incline limits.
    byte sum = (byte)(value + mInclineValueOffset);

    if (sum <= mDevice.getMaxIncline() && sum >= mDevice.getMinIncline())
    {
      mInclineValue = value;
    }
    else if (sum < mDevice.getMinIncline())
    {
      mInclineValue = (byte)(value < mDevice.getMinIncline() ? mDevice.getMinIncline() : value);
      mInclineValueOffset = (byte)(mInclineValue + mInclineValueOffset < mDevice.getMinIncline() ? -(mInclineValue - mDevice.getMinIncline()) : value);
    }
    else if (sum > mDevice.getMaxIncline())
    {
      mInclineValue = (byte)(value > mDevice.getMaxIncline() ? mDevice.getMaxIncline() : value);
      mInclineValueOffset = (byte)(mInclineValue + mInclineValueOffset > mDevice.getMaxIncline() ? mDevice.getMaxIncline() - mInclineValue : value);
    }

    for (Object o : mListeners)
    {
      if (IVAProgramInclineEvents.class.isInstance(o))
      {
        IVAProgramInclineEvents listener = (IVAProgramInclineEvents)o;
        listener.onProgramIncline(getIncline());
      }
    }
  }

  @Override
  public byte getIncline()
  {
    return (byte)(mInclineValue + mInclineValueOffset);
  }

  @Override
  public void setInclineOffset(byte offsetvalue)
  {
    byte sum = (byte)(mInclineValue + offsetvalue);
    mInclineValueOffset = (byte)(sum < mDevice.getMinIncline() ? -(mInclineValue - mDevice.getMinIncline()) : offsetvalue);
    mInclineValueOffset = (byte)(sum > mDevice.getMaxIncline() ? mDevice.getMaxIncline() - mInclineValue : mInclineValueOffset);

    for (Object o : mListeners)
    {
      if (IVAProgramInclineEvents.class.isInstance(o))
      {
        IVAProgramInclineEvents listener = (IVAProgramInclineEvents)o;
        listener.onProgramIncline(getIncline());
      }
    }
  }

  @Override
  public byte getInclineOffset()
  {
    return mInclineValueOffset;
  }

  @Override
  public void setInclineDevice(byte value)
  {
    // Sends the byte as given; programSetProgramValues passes getIncline().
    byte[] cmd = mDevice.getCmd((byte)-58, value);
    mMainActivity.sendVACommand(cmd);
  }

  @Override
  public void setInclineDeviceZero()
  {
    // A separate zeroing command with no value argument.
    byte[] cmd = mDevice.getCmd((byte)-56);
    mMainActivity.sendVACommand(cmd);
  }

}
