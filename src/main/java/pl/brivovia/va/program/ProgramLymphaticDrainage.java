/*
 * Runs a 30-minute session on a capsule device, which may be a treadmill, a bike or a stepper. A
 * per-minute table drives speed, incline, infrared and resistance, while scheduled tasks alternate
 * the vacuum level and a timer countdown switches aroma on and off. Each controllable value is
 * stored as a table-driven base plus a user offset, kept inside the device's min/max range. Each
 * setter notifies matching listeners with the total. The paired *Device methods send that total to
 * the hardware as a frame from mDevice.getCmd through mMainActivity.sendVACommand. programStart
 * resets the minute marker so the next programSetProgramValues call applies row 0.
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
 * Dranaż Limfatyczny
 * ProgramLymphaticDrainage
 *
 */
public class ProgramLymphaticDrainage extends Program implements IVAProgramAroma, IVAProgramCollagen, IVAProgramSpeed, IVAProgramIncline, IVAProgramInfrared, IVAProgramVacuum, IVAProgramVacuumRangeset, IVAProgramVacuumTimeset, IVAProgramBikeResistance, IVAProgramStepperResistance {
// ------------------------------ FIELDS ------------------------------

    public static final long PROGRAM_TIME_MILIS = (30) * 60 * 1000; // 30 minut

    private static final String tag = "VacuActivApp";
    /**
     * Each offset pairs with the base value below it, and every getter returns base plus offset. A
     * user adjustment therefore survives when the table replaces the base at the next minute.
     * deviceStart zeroes all of them.
     */
    private float mSpeedValueOffset = 0;
    private byte mInclineValueOffset = 0;
    private byte mInfraredValueOffset = 0;
    private byte mVacuumValueOffset = 0;
    private byte mBikeValueResistance = 0;
    private byte mBikeValueResistanceOffset = 0;
    private byte mStepperValueResistance = 0;
    private byte mStepperValueResistanceOffset = 0;
    private float mSpeedValue;
    private byte mInfraredValue;
    private byte mVacuumValue;
    private byte mInclineValue;
    /**
     * mAroma says whether aroma cycling is requested, and mAromaDeviceEnabled records the last
     * on/off state actually sent. doAromaAction relies on that recorded state to alternate.
     */
    private boolean mAroma = false;
    private boolean mAromaDeviceEnabled = false;
    /**
     * Aroma timing: the on duration, the full on+off period, and the countdown to the next toggle,
     * which doOnTaskTimer decreases by each tick.
     */
    private long mAromaEnableTimeMillis;
    private long mAromaPeriodTimeMillis;
    private long mAromaTickTimeMillis;
    private boolean mCollagen = false;
    /**
     * Vacuum levels that the scheduled vacuum tasks alternate between. Range2 goes to even-indexed
     * tasks and range1 to odd ones. programReset restores 10 and 30.
     */
    private byte mProgramVacuumRange1 = 10;
    private byte mProgramVacuumRange2 = 30;
    /**
     * Spacing in milliseconds between vacuum tasks. At zero, prepareVacuumTasks schedules none.
     */
    private long mProgramVacuumPeriod;
    /**
     * Last table minute applied. programStart sets it to -1 so that minute 0 counts as a change
     * and row 0 is applied.
     */
    private long mMinute = 0;

    /**
     * One row per minute, 0 through 29, matching the 30-minute PROGRAM_TIME_MILIS. Columns are
     * minute, speed, speedMph, incline, vacuum, infrared, infraredF and resistance. The vacuum
     * column is read only by calcFullProgramCalories; live vacuum comes from the scheduled tasks.
     */
    private List<ProgramLymphaticDraingeProgramValues> mProgramValues = new ArrayList<ProgramLymphaticDraingeProgramValues>() {
        // The anonymous ArrayList subclass is Serializable, so it carries its own
        // serialVersionUID.
        private static final long serialVersionUID = -2710895376176304677L;

        {

            // Rows are found by minute value rather than by position. Each minute must appear
            // once, because getProgramValue returns the first match. The resistance column repeats
            // the speed column in every row.
            add(new ProgramLymphaticDraingeProgramValues( 0,   (byte)2,  1.5f,    (byte)1, (byte)10, (byte)40,   (byte)105,     (byte)2));
            add(new ProgramLymphaticDraingeProgramValues( 1,   (byte)1,  1.0f,    (byte)1, (byte)10, (byte)40,   (byte)105,     (byte)1));
            add(new ProgramLymphaticDraingeProgramValues( 2,   (byte)3,  2.0f,    (byte)3, (byte)10, (byte)40,   (byte)105,     (byte)3));
            add(new ProgramLymphaticDraingeProgramValues( 3,   (byte)2,  1.5f,    (byte)3, (byte)10, (byte)40,   (byte)105,     (byte)2));
            add(new ProgramLymphaticDraingeProgramValues( 4,   (byte)4,  2.5f,    (byte)3, (byte)10, (byte)40,   (byte)105,     (byte)4));
            add(new ProgramLymphaticDraingeProgramValues( 5,   (byte)3,  2.0f,    (byte)3, (byte)10, (byte)40,   (byte)105,     (byte)3));
            add(new ProgramLymphaticDraingeProgramValues( 6,   (byte)5,  3.0f,    (byte)5, (byte)10, (byte)40,   (byte)105,     (byte)5));
            add(new ProgramLymphaticDraingeProgramValues( 7,   (byte)4,  2.5f,    (byte)3, (byte)10, (byte)40,   (byte)105,     (byte)4));
            add(new ProgramLymphaticDraingeProgramValues( 8,   (byte)6,  3.5f,    (byte)6, (byte)10, (byte)40,   (byte)105,     (byte)6));
            add(new ProgramLymphaticDraingeProgramValues( 9,   (byte)5,  3.0f,    (byte)3, (byte)10, (byte)40,   (byte)105,     (byte)5));
            add(new ProgramLymphaticDraingeProgramValues( 10,  (byte)7,  4.0f,    (byte)8, (byte)10, (byte)40,   (byte)105,     (byte)7));
            add(new ProgramLymphaticDraingeProgramValues( 11,  (byte)6,  3.5f,    (byte)4, (byte)10, (byte)40,   (byte)105,     (byte)6));
            add(new ProgramLymphaticDraingeProgramValues( 12,  (byte)7,  4.0f,    (byte)8, (byte)10, (byte)40,   (byte)105,     (byte)7));
            add(new ProgramLymphaticDraingeProgramValues( 13,  (byte)6,  3.5f,    (byte)6, (byte)10, (byte)40,   (byte)105,     (byte)6));
            add(new ProgramLymphaticDraingeProgramValues( 14,  (byte)6,  3.5f,    (byte)8, (byte)10, (byte)40,   (byte)105,     (byte)6));
            add(new ProgramLymphaticDraingeProgramValues( 15,  (byte)5,  3.0f,    (byte)6, (byte)10, (byte)40,   (byte)105,     (byte)5));
            add(new ProgramLymphaticDraingeProgramValues( 16,  (byte)6,  3.5f,    (byte)8, (byte)10, (byte)40,   (byte)105,     (byte)6));
            add(new ProgramLymphaticDraingeProgramValues( 17,  (byte)5,  3.0f,    (byte)6, (byte)10, (byte)40,   (byte)105,     (byte)5));
            add(new ProgramLymphaticDraingeProgramValues( 18,  (byte)6,  3.5f,    (byte)6, (byte)10, (byte)40,   (byte)105,     (byte)6));
            add(new ProgramLymphaticDraingeProgramValues( 19,  (byte)5,  3.0f,    (byte)4, (byte)10, (byte)40,   (byte)105,     (byte)5));
            add(new ProgramLymphaticDraingeProgramValues( 20,  (byte)5,  3.0f,    (byte)6, (byte)10, (byte)40,   (byte)105,     (byte)5));
            add(new ProgramLymphaticDraingeProgramValues( 21,  (byte)4,  2.5f,    (byte)4, (byte)10, (byte)40,   (byte)105,     (byte)4));
            add(new ProgramLymphaticDraingeProgramValues( 22,  (byte)5,  3.0f,    (byte)6, (byte)10, (byte)40,   (byte)105,     (byte)5));
            add(new ProgramLymphaticDraingeProgramValues( 23,  (byte)4,  2.5f,    (byte)4, (byte)10, (byte)40,   (byte)105,     (byte)4));
            add(new ProgramLymphaticDraingeProgramValues( 24,  (byte)4,  2.5f,    (byte)4, (byte)10, (byte)40,   (byte)105,     (byte)4));
            add(new ProgramLymphaticDraingeProgramValues( 25,  (byte)3,  2f,      (byte)3, (byte)10, (byte)40,   (byte)105,     (byte)3));
            add(new ProgramLymphaticDraingeProgramValues( 26,  (byte)4,  2.5f,    (byte)4, (byte)10, (byte)40,   (byte)105,     (byte)4));
            add(new ProgramLymphaticDraingeProgramValues( 27,  (byte)3,  2.0f,    (byte)2, (byte)10, (byte)40,   (byte)105,     (byte)3));
            add(new ProgramLymphaticDraingeProgramValues( 28,  (byte)3,  2.0f,    (byte)2, (byte)10, (byte)40,   (byte)105,     (byte)3));
            add(new ProgramLymphaticDraingeProgramValues( 29,  (byte)2,  1.5f,    (byte)0, (byte)10, (byte)40,   (byte)105,     (byte)2));

        }
    };

// --------------------------- CONSTRUCTORS ---------------------------

    /**
     * Tworzenie koka programu.
     *
     * @param mainActivity
     * @param device
     * @param programMode
     */
    public ProgramLymphaticDrainage(MainActivity mainActivity, VADevice device, VAMode programMode, int SAGnumber) {
        // Fixes the session length at 30 * 60 * 1000 = 1,800,000 ms. programReset sets the same
        // value again.
        super(mainActivity, device, programMode, SAGnumber);
        mTotalTimeMillis = PROGRAM_TIME_MILIS;
    }


    /**
     * Estimates the whole session up front by summing one calcCalories result per table row,
     * scaled by 60 and by mCaloriesindex. With precise calories enabled, each row is first
     * adjusted by calcCalories2 using the athlete's gender, age, weight and height.
     */
    @Override
    public float calcFullProgramCalories() {

        float speedtmp;
        byte incline;
        byte infrared;
        byte vacuum;
        float calories = 0;

        for (ProgramLymphaticDraingeProgramValues v : mProgramValues) {
            // Unit 1 uses the speed column directly. Any other unit converts the speedMph column
            // through Utils.mi2km, so calcCalories always receives a value from the same
            // conversion path.
            speedtmp = (mMainActivity.getDevice().getUnit() == 1 ? v.getSpeed() : Utils.mi2km(v.getSpeedMph()));
            incline = v.getIncline();
            infrared = (mMainActivity.getDevice().getUnit() == 1 ? v.getInfrared() : v.getInfraredF());
            vacuum = v.getVacuum();

            float calf = calcCalories(speedtmp, incline, vacuum, infrared) * 60;
            if (mMainActivity.isCaloriesPrecise()) {
                calf = calcCalories2(calf, mMainActivity.athleteGender(), mMainActivity.athleteAge(), mMainActivity.athleteWeight(), mMainActivity.athleteHeight());
            }
            calories += calf * mCaloriesindex;
        }
        return calories;
    }

    /**
     * Linear search of the 30 rows. It returns null for any minute outside 0..29, so the settings
     * from minute 29 stay in force after that.
     */
    private ProgramLymphaticDraingeProgramValues getProgramValue(long minute) {
        for (ProgramLymphaticDraingeProgramValues v : mProgramValues) {
            if (v.getMinute() == minute) {
                return v;
            }
        }
        return null;
    }

    /**
     * Restores the session length, the aroma and collagen flags, and the default vacuum range
     * after the base reset. No aroma or collagen off command is sent here, and the offsets and
     * vacuum period are left as they are.
     */
    @Override
    public void programReset() {
        super.programReset();
        mTotalTimeMillis = PROGRAM_TIME_MILIS;
        mAroma = false;
        mCollagen = false;
        mProgramVacuumRange1 = 10;
        mProgramVacuumRange2 = 30;
    }

    /**
     * The sum is computed in int and then narrowed to byte before the range test. If base plus
     * current offset fits the device range, only the base changes and the offset is kept.
     */
    @Override
    public void setBikeValueResistance(byte bikeValueResistance) {
        byte valueWithOffset = (byte) ((int) bikeValueResistance + (int) mBikeValueResistanceOffset);
        if (valueWithOffset <= mDevice.getMaxBikeValueResistance() && valueWithOffset >= mDevice.getMinBikeValueResistance()) {
            mBikeValueResistance = bikeValueResistance;
        } else if (valueWithOffset < mDevice.getMinBikeValueResistance()) {
            // The base is raised to the minimum only when the argument itself is below it. Example
            // with minimum 1: base 3 and offset -5 give -2, so the offset becomes -(3-1) = -2 and
            // the total lands on 1.
            mBikeValueResistance = (bikeValueResistance < mDevice.getMinBikeValueResistance() ? mDevice.getMinBikeValueResistance() : bikeValueResistance);
            mBikeValueResistanceOffset = (byte) ((int) (mBikeValueResistance + mBikeValueResistanceOffset) < mDevice.getMinBikeValueResistance() ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : bikeValueResistance);
        } else if (valueWithOffset > mDevice.getMaxBikeValueResistance()) {
            // Mirror of the lower case. Example with maximum 10: base 8 and offset 4 give 12, so
            // the offset becomes 10-8 = 2 and the total is 10.
            mBikeValueResistance = (bikeValueResistance > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() : bikeValueResistance);
            mBikeValueResistanceOffset = (byte) ((int) (mBikeValueResistance + mBikeValueResistanceOffset) > mDevice.getMaxBikeValueResistance() ? (mDevice.getMaxBikeValueResistance() - mBikeValueResistance) : bikeValueResistance);
        }
        // Listeners are notified after every call, even when nothing changed, and they receive the
        // total rather than the base.
        for (Object ol : mListeners) {
            if (IVAProgramBikeResistanceEvents.class.isInstance(ol)) {
                ((IVAProgramBikeResistanceEvents) ol).onProgramBikeResistance(getBikeValueResistance());
            }
        }
    }

    @Override
    public byte getBikeValueResistance() {
        // Total level actually in effect. The byte narrowing matches the byte frame field sent by
        // setBikeValueResistanceDevice.
        return (byte) (mBikeValueResistance + mBikeValueResistanceOffset);
    }

    @Override
    public void setBikeValueResistanceOffset(byte bikeValueResistanceOffset) {
        // The provisional total uses the requested offset. The first assignment pins a too-low
        // total to the minimum, and the second pins a too-high one to the maximum. Example with
        // maximum 8: base 5 and offset +6 give 11, so the offset is stored as 3.
        byte value = (byte) (mBikeValueResistance + bikeValueResistanceOffset);
        mBikeValueResistanceOffset = (byte) ((int) value < mDevice.getMinBikeValueResistance() ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : bikeValueResistanceOffset);
        mBikeValueResistanceOffset = (byte) ((int) value > mDevice.getMaxBikeValueResistance() ? (mDevice.getMaxBikeValueResistance() - mBikeValueResistance) : mBikeValueResistanceOffset);

        for (Object ol : mListeners) {
            if (IVAProgramBikeResistanceEvents.class.isInstance(ol)) {
                ((IVAProgramBikeResistanceEvents) ol).onProgramBikeResistance(getBikeValueResistance());
            }
        }
    }

    @Override
    public byte getBikeValueResistanceOffset() {
        return mBikeValueResistanceOffset;
    }

    @Override
    public void setBikeValueResistanceDevice(byte bikeValueResistance) {
        // Frame with code 0xCA carrying the level, logged in hex under the label shown before it
        // is sent. Callers pass getBikeValueResistance() so the user offset is included.
        byte data[] = mDevice.getCmd((byte) 0xCA, bikeValueResistance);
        Log.d(tag, String.format("SEND HL_SET_LOAD_BIKE_VALUE_LEVEL_FUN_CMD %d /%s/", bikeValueResistance, SerialFrame.bytesToHex(data)));
        mMainActivity.sendVACommand(data);
    }

    @Override
    public void setStepperValueResistance(byte bikeValueResistance) {
        // Same base/offset clamping as the bike version, against the stepper limits. The parameter
        // keeps the bike name but holds the stepper level.
        byte valueWithOffset = (byte) ((int) bikeValueResistance + (int) mStepperValueResistanceOffset);
        if (valueWithOffset <= mDevice.getMaxStepperValueResistance() && valueWithOffset >= mDevice.getMinStepperValueResistance()) {
            mStepperValueResistance = bikeValueResistance;
        } else if (valueWithOffset < mDevice.getMinStepperValueResistance()) {
            mStepperValueResistance = (bikeValueResistance < mDevice.getMinStepperValueResistance() ? mDevice.getMinStepperValueResistance() : bikeValueResistance);
            mStepperValueResistanceOffset = (byte) ((int) (mStepperValueResistance + mStepperValueResistanceOffset) < mDevice.getMinStepperValueResistance() ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : bikeValueResistance);
        } else if (valueWithOffset > mDevice.getMaxStepperValueResistance()) {
            mStepperValueResistance = (bikeValueResistance > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() : bikeValueResistance);
            mStepperValueResistanceOffset = (byte) ((int) (mStepperValueResistance + mStepperValueResistanceOffset) > mDevice.getMaxStepperValueResistance() ? (mDevice.getMaxStepperValueResistance() - mStepperValueResistance) : bikeValueResistance);
        }
        for (Object ol : mListeners) {
            if (IVAProgramStepperResistanceEvents.class.isInstance(ol)) {
                ((IVAProgramStepperResistanceEvents) ol).onProgramStepperResistance(getStepperValueResistance());
            }
        }
    }

    @Override
    public byte getStepperValueResistance() {
        // Total stepper level, base plus offset, narrowed to byte.
        return (byte) (mStepperValueResistance + mStepperValueResistanceOffset);
    }

    @Override
    public void setStepperValueResistanceOffset(byte stepperValueResistanceOffset) {
        // Clamps the requested offset so base plus offset stays within the stepper min/max, using
        // the same two-step check as the bike version.
        byte value = (byte) (mStepperValueResistance + stepperValueResistanceOffset);
        mStepperValueResistanceOffset = (byte) ((int) value < mDevice.getMinStepperValueResistance() ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : stepperValueResistanceOffset);
        mStepperValueResistanceOffset = (byte) ((int) value > mDevice.getMaxStepperValueResistance() ? (mDevice.getMaxStepperValueResistance() - mStepperValueResistance) : mStepperValueResistanceOffset);

        for (Object ol : mListeners) {
            if (IVAProgramStepperResistanceEvents.class.isInstance(ol)) {
                ((IVAProgramStepperResistanceEvents) ol).onProgramStepperResistance(getStepperValueResistance());
            }
        }
    }

    @Override
    public byte getStepperValueResistanceOffset() {
        return mStepperValueResistanceOffset;
    }

    @Override
    public void setStepperValueResistanceDevice(byte stepperValueResistance) {
        // Frame with code 0xCD carrying the stepper level, logged in hex and then sent.
        byte data[] = mDevice.getCmd((byte) 0xCD, stepperValueResistance);
        Log.d(tag, String.format("SEND HL_SET_LOAD_STEPPER_VALUE_LEVEL_FUN_CMD %d /%s/", stepperValueResistance, SerialFrame.bytesToHex(data)));
        mMainActivity.sendVACommand(data);
    }

    /**
     * Rebuilds the vacuum schedule from scratch whenever the period or range changes, so earlier
     * tasks never pile up.
     */
    private void prepareVacuumTasks() {
        clearProgramTasks();
        // period
        if (mProgramVacuumPeriod == 0) {
            // Returning on a zero period also avoids dividing by zero in the loop bound.
            return;
        }
        // Plan odkurzanie
        int i = 0;
        // Integer division sets the task count. A 300,000 ms period gives 1,800,000 / 300,000 = 6
        // tasks at 0, 5, ... 25 minutes, alternating 30, 10, 30, 10, 30, 10 with the default
        // range. A 7-minute period gives only 4 tasks, and the remainder is dropped.
        while ((long) i < mTotalTimeMillis / mProgramVacuumPeriod) {
            // Task id 1 is the only id doOnProgramTask handles. The first task, at time 0, uses
            // range2.
            addProgramTask((long) i * mProgramVacuumPeriod, 1, i % 2 == 0 ? mProgramVacuumRange2 : mProgramVacuumRange1);
            i++;
        }
        // Logs the class name and then every scheduled task, for checking the plan.
        Log.d(tag, this.getClass().getCanonicalName());
        for (ProgramTask pt : mProgramTasks) {
            Log.d(tag, pt.toString());
        }
    }

    @Override
    public String getNameDecorate(Context context) {
        // Localized display name, upper-cased with the default locale. getName by contrast returns
        // a fixed English string.
        return context.getString(R.string.program_decorate_lymphaticdrainage).toUpperCase();
    }

    private void startBikeCyclicSpeedReading() {
        // Starts the bike speed sensor reading. Bytes 1 and 2 of the frame returned by getCmd are
        // overwritten, so that frame must be at least three bytes long. The same call is made
        // again on resume in devicePause.
        byte data[] = mDevice.getCmd((byte) 0xD4);
        data[1] = (byte) 0xFF;
        data[2] = (byte) 0x01;    // wygeneruj odpowiedz
        mMainActivity.sendVACommand(data);
        Log.d(tag, String.format("HL_GET_SPEED_BIKE_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(data)));
    }

    private void startStepperCyclicSpeedReading() {
        // Stepper counterpart of startBikeCyclicSpeedReading, using code 0xD5 and the same byte
        // overrides.
        byte data[] = mDevice.getCmd((byte) 0xD5);
        data[1] = (byte) 0xFF;
        data[2] = (byte) 0x01;    // wygeneruj odpowiedz
        mMainActivity.sendVACommand(data);
        Log.d(tag, String.format("HL_GET_SPEED_ELIPTIC_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(data)));

    }

    @Override
    public void programStart() {
        Log.d(tag, "ProgramLymphaticDrainge.programStart()");
        // Treadmills get no sensor reading request. Only bike and stepper devices take one of
        // these branches.
        if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
            startBikeCyclicSpeedReading();
        } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
            startStepperCyclicSpeedReading();
        }
        // -1 can never equal a computed minute, so the first programSetProgramValues call applies
        // the table even at 0 ms.
        mMinute = -1;
        startTimer(PROGRAM_TIME_MILIS);
        super.programStart();
    }

    @Override
    public void programStop() {
        // mAroma is cleared before the off command so that a pending timer tick cannot switch the
        // aroma back on through doAromaAction. The off command is sent even if the aroma was never
        // on.
        mAroma = false;
        setAromaDevice(false);
        super.programStop();
    }

    @Override
    public void programEmergencyStop() {
        // Same aroma shutdown as programStop, done before the base emergency stop runs.
        mAroma = false;
        setAromaDevice(false);
        super.programEmergencyStop();
    }

    @Override
    protected void doOnTaskTimer(long totalTimePassedMillis, long timePassedMillis, long tickTimeMillis) {
        // The aroma countdown is frozen while paused and resumes where it stopped.
        if (!programIsPause()) {
            // Aroma
            if (mAroma) {
                // setAroma resets the countdown to 0, so the first unpaused tick after enabling
                // switches the aroma on at once.
                mAromaTickTimeMillis -= tickTimeMillis;
                if (mAromaTickTimeMillis <= 0) {
                    doAromaAction();
                }
            }
        }
    }

    @Override
    protected void doOnProgramTask(ProgramTask programTask) {
        // Only task id 1, the vacuum task created by prepareVacuumTasks, is handled. Any other id
        // is ignored.
        switch (programTask.getTaskId()) {
            case 1:
                // setVacuum replaces the base but keeps the user offset, and the device then
                // receives the total from getVacuum.
                setVacuum(programTask.getValueByte());
                setVacuumDevice(getVacuum());
                Log.d(tag, String.format("ProgramTask.TASK_VACUUM_SMOOTH ProgramLymphaticDrainge.setVacuum(%d /0x%02x/)", getVacuum(), getVacuum()&0xff));
        }
    }

    /**
     * Ustawienie wartosci predkosci, inklinacji,
     * podczerwieni i oporu
     *
     * @param millis
     */
    @Override
    public void programSetProgramValues(long millis) {
        // Truncates to whole minutes, so 125,000 ms gives minute 2. Repeated calls within the same
        // minute do nothing, which keeps device commands to one batch per minute.
        long minute = TimeUnit.MILLISECONDS.toMinutes(millis);
        if (minute != mMinute) {
            mMinute = minute;
            Log.d(tag, String.format("ProgramLymphaticDrainge.programSetProgramValues() Training minute: %d", minute));
            // Beyond minute 29 this is null. The marker still advances, but no settings change.
            ProgramLymphaticDraingeProgramValues pv = getProgramValue(mMinute);
            if (pv != null) {
                // Jesli to nie jest rower i nie jest orbitrek
                if (!VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                    // The speed column is applied only on a treadmill. Unit 1 takes the speed
                    // column and any other unit takes speedMph.
                    setSpeed(mMainActivity.getDevice().getUnit() == 1 ? pv.getSpeed() : pv.getSpeedMph());
                    setSpeedDevice(getSpeed());
                }

                // Each parameter is set first and then sent through its getter, so the device
                // always gets table value plus user offset after clamping.
                Log.d(tag, String.format("ProgramLymphaticDrainge.setIncline(%d /0x%02x/)", pv.getIncline(), pv.getIncline()&0xff));
                setIncline(pv.getIncline());
                setInclineDevice(getIncline());

                // Podczerwien
                setInfrared(mMainActivity.getDevice().getUnit() == 1 ? pv.getInfrared() : pv.getInfraredF());
                setInfraredDevice(getInfrared());

                // Inercja
                if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
                    // Resistance is applied only on bike or stepper devices, from the same table
                    // column.
                    setBikeValueResistance(pv.getResistance());
                    setBikeValueResistanceDevice(getBikeValueResistance());
                } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                    setStepperValueResistance(pv.getResistance());
                    setStepperValueResistanceDevice(getStepperValueResistance());
                }
            }
        }
    }

    @Override
    public void deviceStart() {
        // Puts the device into a known starting state with every offset cleared. Everything runs
        // in one try block, so an exception logs and skips all later steps.
        super.deviceStart();
        try {
            // Predkosc
            mSpeedValueOffset = 0;
            // The base speed is assigned directly here, without the setter's clamping. For a
            // treadmill it is clamped later through setSpeed.
            mSpeedValue = 1;
            byte data[] = mDevice.getCmd((byte) 0xC0); // Set speed in km/h
            // Code 0xC0 is used for km/h and 0xC1 for unit 2. These are different codes from the
            // ones setSpeedDevice uses.
            if (mMainActivity.getDevice().getUnit() == 2) {
                data = mDevice.getCmd((byte) 0xC1);    // Set speed in MPh
            }
            data[1] = (byte) mSpeedValue;
            // Byte 1 holds the whole part, and byte 2 is 0x05 for any positive fraction, else 0.
            // With the value 1 shown, the frame carries 1 and 0.
            data[2] = (mSpeedValue - (byte) (int) mSpeedValue > 0 ? (byte) 0x05 : (byte) 0x00);
            mMainActivity.sendVACommand(data);
            if (!VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                setSpeed(mSpeedValue);
            }
            // Ir
            mInfraredValueOffset = 0;
            // Infrared starts at the device minimum and vacuum at 0. The setters clamp both and
            // skip them entirely in the mode that disables them.
            mInfraredValue = mDevice.getMinInfrared();
            setInfrared(mInfraredValue);
            setInfraredDevice(getInfrared());
            // Vacuum
            mVacuumValueOffset = 0;
            mVacuumValue = 0;
            setVacuum(mVacuumValue);
            setVacuumDevice(getVacuum());
            // Incline
            mInclineValueOffset = 0;
            // Incline is reset in state only, and no incline frame is sent here.
            mInclineValue = 0;
            setIncline(mInclineValue);
            if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
                // Bike resistance
                mBikeValueResistanceOffset = 0;
                mBikeValueResistance = 0;
                // Resistance 0 goes through the setter, which raises it to the device minimum if 0
                // is out of range.
                setBikeValueResistance(mBikeValueResistance);
            } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                // Stepper resistance
                mStepperValueResistanceOffset = 0;
                mStepperValueResistance = 0;
                setStepperValueResistance(mStepperValueResistance);
            }
        } catch (Exception x) {
            Log.e(tag, "deviceStart() ERROR " + x.getMessage());
        }
    }

    @Override
    public void devicePause(boolean pause) {
        // On resume every output is re-sent, because the device may have stopped them during the
        // pause. On pause, only the bike/stepper speed state changes.
        super.devicePause(pause);
        if (!pause) {
            // The collagen state is read from the program MainActivity currently holds, cast to
            // IVAProgramCollagen, rather than from this instance.
            Program p = mMainActivity.getProgram();
            // Speed
            byte data[] = mDevice.getCmd((byte) 0xC0);
            if (mMainActivity.getDevice().getUnit() == 2) {
                data = mDevice.getCmd((byte) 0xC1);
            }
            // Uses the same whole-part byte and 0x05-for-any-fraction encoding as deviceStart,
            // with the current total speed.
            data[1] = (byte) ((float) getSpeed());
            data[2] = (getSpeed() - (byte) (int) getSpeed() > 0 ? (byte) 0x05 : (byte) 0x00);
            Log.d(tag, String.format("setSpeedDevice(%.2f); %s HL_SET_SPEED_START_...", getSpeed(), SerialFrame.bytesToHex(data)));
            mMainActivity.sendVACommand(data);
            // Podczerwien
            setInfrared(mInfraredValue);
            setInfraredDevice(getInfrared());
            // Vacuum
            setVacuum(mVacuumValue);
            setVacuumDevice(getVacuum());
            // Collagen
            IVAProgramCollagen pc = (IVAProgramCollagen) p;
            boolean val = pc.getCollagen();
            pc.setCollagen(val);
            pc.setCollagenDevice(val);
            // Inercja
            if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
                // The sensor reading is restarted before resistance is re-sent, in the same order
                // programStart uses.
                startBikeCyclicSpeedReading();
                setBikeValueResistanceDevice(getBikeValueResistance());
            } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                startStepperCyclicSpeedReading();
                setStepperValueResistanceDevice(getStepperValueResistance());
            }
        } else {
            if (VADeviceCapsuleBike.class.isInstance(mDevice) || VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                // setSpeed(0) is clamped to the device minimum like any other speed and leaves the
                // offset to the clamping rules.
                setSpeed(0);    // Na pauzie rower i orbitrek maja speed 0
            }
        }
    }

    @Override
    public boolean getAroma() {
        return mAroma;
    }

    @Override
    public void setAroma(boolean aroma, long aromaOnTimeMillis, long aromaPeriodTimeMillis) {
        // Stores the timing and zeroes the countdown, so the next unpaused timer tick toggles the
        // aroma on. When disabling, the off command is sent only if the aroma was last sent on.
        mAroma = aroma;
        mAromaPeriodTimeMillis = aromaPeriodTimeMillis;
        mAromaEnableTimeMillis = aromaOnTimeMillis;
        mAromaTickTimeMillis = 0;
        if (!aroma && mAromaDeviceEnabled) {
            setAromaDevice(false);
        }
        for (Object ol : mListeners) {
            if (IVAProgramAromaEvents.class.isInstance(ol)) {
                ((IVAProgramAromaEvents) ol).onProgramAroma(aroma);
            }
        }
    }

    @Override
    public void setAromaDevice(boolean aroma) {
        Log.d(tag, String.format("AROMA setAromaDevice(%s)", aroma ? "true" : "false"));
        // Aroma
        byte data[] = mDevice.getCmd((byte) 0xA1, (byte) 0xFF);
        data[2] = (aroma ? (byte) 0x01 : (byte) 0x00); // Aktywacja/deaktywacja
        mMainActivity.sendVACommand(data);
        mAromaDeviceEnabled = aroma;
    }

    private void doAromaAction() {
        if (!mAroma) {
            return;
        }
        // Toggles the last sent state. Example with on 10 s and period 60 s: on for 10 s, then off
        // for 50 s, repeating. An on time at or above the period makes the off countdown zero or
        // negative, so the next tick turns the aroma on again at once.
        setAromaDevice(!mAromaDeviceEnabled);
        if (mAromaDeviceEnabled) {
            mAromaTickTimeMillis = mAromaEnableTimeMillis;
        } else {
            mAromaTickTimeMillis = mAromaPeriodTimeMillis - mAromaEnableTimeMillis;
        }
    }

    @Override
    public boolean getCollagen() {
        return mCollagen;
    }

    @Override
    public void setCollagen(boolean value) {
        // Changes state and notifies listeners only. setCollagenDevice has to be called separately
        // to reach the hardware, as devicePause does.
        mCollagen = value;
        for (Object ol : mListeners) {
            if (IVAProgramCollagenEvents.class.isInstance(ol)) {
                ((IVAProgramCollagenEvents) ol).onProgramCollagen(value);
            }
        }
    }

    @Override
    public void setCollagenDevice(boolean enabled) {
        // Frame with code 0xA3, where byte 2 carries 1 to enable and 0 to disable.
        byte data[] = mDevice.getCmd((byte) 0xA3, (byte) 0xFF);
        data[2] = (enabled ? (byte) 0x01 : (byte) 0x00);
        mMainActivity.sendVACommand(data);
    }

    @Override
    public void setSpeedDevice(float speed) {
        // Running speed frame: code 0xC4, or 0xC5 for unit 2. deviceStart and devicePause use
        // different codes for the start frame.
        byte data[] = mDevice.getCmd((byte) 0xC4);
        if (mMainActivity.getDevice().getUnit() == 2) {
            data = mDevice.getCmd((byte) 0xC5);
        }
        // Byte 1 holds the whole part, and byte 2 holds the fraction in tenths, truncated after
        // Utils.round to two places. Example: 3.5 gives 3 and 5.
        data[1] = Float.valueOf(speed).byteValue();
        float fractionalPart = Utils.round(speed - data[1], 2);
        data[2] = (byte) ((int) (fractionalPart * 10));
        Log.d(tag, String.format("setSpeedDevice(%.2f); %s", speed, SerialFrame.bytesToHex(data)));
        mMainActivity.sendVACommand(data);
    }

    // --------------------------- Interfejs  programowy ---------------------------

    @Override
    public void setSpeed(float speed) {
        // Na bieżni TreadmillX offset zaokraglany do kroku predkosci urzadzenia
        if (mDevice instanceof VADeviceCapsuleTreadmillX) {
            // Example with a step of 0.5: an offset of 0.7 becomes 0.5 * round(1.4) = 0.5. The
            // snap is skipped while the total is below 1.
            if (mSpeedValueOffset + speed >= 1f) {
                mSpeedValueOffset = (float) (mDevice.getStepSpeed() * Math.round((double) mSpeedValueOffset / mDevice.getStepSpeed()));
            }
        }
        // Uses the same keep-or-clamp rules as the byte setters, in float. Example with maximum
        // 10: base 9 and offset 2 give 11, so the offset becomes 1 and the total is 10.
        if ((mSpeedValueOffset + speed) <= mDevice.getMaxSpeed() && (mSpeedValueOffset + speed) >= mDevice.getMinSpeed()) {
            mSpeedValue = speed;
        } else {
            if ((mSpeedValueOffset + speed) < mDevice.getMinSpeed()) {
                mSpeedValue = (speed < mDevice.getMinSpeed() ? mDevice.getMinSpeed() : speed);
                mSpeedValueOffset = (float) (mSpeedValue + mSpeedValueOffset < mDevice.getMinSpeed() ? -(mSpeedValue - mDevice.getMinSpeed()) : speed);
            } else if ((mSpeedValueOffset + speed) > mDevice.getMaxSpeed()) {
                mSpeedValue = (speed > mDevice.getMaxSpeed() ? mDevice.getMaxSpeed() : speed);
                mSpeedValueOffset = (mSpeedValue + mSpeedValueOffset > mDevice.getMaxSpeed() ? (mDevice.getMaxSpeed() - mSpeedValue) : speed);
            }
        }
        for (Object ol : mListeners) {
            if (IVAProgramSpeedEvents.class.isInstance(ol)) {
                ((IVAProgramSpeedEvents) ol).onProgramSpeed(getSpeed());
            }
        }
    }

    /**
     * @return Get all program speed
     */
    @Override
    public float getSpeed() {
        // This total is the value callers pass to setSpeedDevice and report to listeners.
        return mSpeedValue + mSpeedValueOffset;
    }

    @Override
    public void setSpeedOffset(float offset) {
        // Two-step clamp. The second check uses the offset already adjusted by the first. Example
        // with minimum 1: base 1.5 and request -2 give an offset of -0.5 and a total of 1.
        mSpeedValueOffset = (float) (mSpeedValue + offset < mDevice.getMinSpeed() ? -(mSpeedValue - mDevice.getMinSpeed()) : offset);
        mSpeedValueOffset = (float) (mSpeedValue + mSpeedValueOffset > mDevice.getMaxSpeed() ? (mDevice.getMaxSpeed() - mSpeedValue) : mSpeedValueOffset);
        for (Object ol : mListeners) {
            if (IVAProgramSpeedEvents.class.isInstance(ol)) {
                ((IVAProgramSpeedEvents) ol).onProgramSpeed(getSpeed());
            }
        }
    }

    @Override
    public float getSpeedOffset() {
        return mSpeedValueOffset;
    }

    @Override
    public void setVacuum(byte vacuum) {
        // Mode 1 disables every vacuum method. Mode 0 does the same for every infrared method.
        if (mMode.getMode() == 1) {
            return;
        }
        // Same clamping scheme as incline and resistance, against the device's vacuum limits.
        byte valueWithOffset = (byte) ((int) vacuum + (int) mVacuumValueOffset);
        if (valueWithOffset <= mDevice.getMaxVacuum() && valueWithOffset >= mDevice.getMinVacuum()) {
            mVacuumValue = vacuum;
        } else if (valueWithOffset < mDevice.getMinVacuum()) {
            mVacuumValue = (vacuum < mDevice.getMinVacuum() ? mDevice.getMinVacuum() : vacuum);
            mVacuumValueOffset = (byte) ((int) (mVacuumValue + mVacuumValueOffset) < mDevice.getMinVacuum() ? -(mVacuumValue - mDevice.getMinVacuum()) : vacuum);
        } else if (valueWithOffset > mDevice.getMaxVacuum()) {
            mVacuumValue = (vacuum > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() : vacuum);
            mVacuumValueOffset = (byte) ((int) (mVacuumValue + mVacuumValueOffset) > mDevice.getMaxVacuum() ? (mDevice.getMaxVacuum() - mVacuumValue) : vacuum);
        }
        for (Object ol : mListeners) {
            if (IVAProgramVacuumEvents.class.isInstance(ol)) {
                ((IVAProgramVacuumEvents) ol).onProgramVacuum(getVacuum());
            }
        }
    }

    @Override
    public byte getVacuum() {
        // Total vacuum, which doOnProgramTask and devicePause send to the device.
        byte ret = (byte) (mVacuumValue + mVacuumValueOffset);
        return ret;
    }

    @Override
    public void setVacuumOffset(byte offset) {
        if (mMode.getMode() == 1) {
            return;
        }

        // The provisional total uses the requested offset, and the next two statements pin it to
        // the vacuum min or max.
        byte value = (byte) (mVacuumValue + offset);

        mVacuumValueOffset = (byte) ((int) value < mDevice.getMinVacuum() ? -(mVacuumValue - mDevice.getMinVacuum()) : offset);

        mVacuumValueOffset = (byte) ((int) value > mDevice.getMaxVacuum() ? (mDevice.getMaxVacuum() - mVacuumValue) : mVacuumValueOffset);

        for (Object ol : mListeners) {
            if (IVAProgramVacuumEvents.class.isInstance(ol)) {
                ((IVAProgramVacuumEvents) ol).onProgramVacuum(getVacuum());
            }
        }
    }

    @Override
    public byte getVacuumOffset() {
        return mVacuumValueOffset;
    }

    @Override
    public void setVacuumDevice(byte vacuum) {
        if (mMode.getMode() == 1) {
            return;
        }
        // Before framing, the value passes through getVacuumDevicePercentValue, so the frame
        // carries the converted value rather than the raw total.
        vacuum = getVacuumDevicePercentValue(vacuum);
        byte data[] = mDevice.getCmd((byte) 0xB3, (byte) 0xFF); // Ustawianie vacuum
        data[2] = vacuum;
        mMainActivity.sendVACommand(data);
    }

    @Override
    public void setInfrared(byte infrared) {
        if (mMode.getMode() == 0) {
            return;
        }

        // Same clamping scheme against the infrared limits. In mode 0 the call returns before any
        // state or listener change.
        byte valueWithOffset = (byte) ((int) infrared + (int) mInfraredValueOffset);
        if (valueWithOffset <= mDevice.getMaxInfrared() && valueWithOffset >= mDevice.getMinInfrared()) {
            mInfraredValue = infrared;
        } else if (valueWithOffset < mDevice.getMinInfrared()) {
            mInfraredValue = (infrared < mDevice.getMinInfrared() ? mDevice.getMinInfrared() : infrared);
            mInfraredValueOffset = (byte) ((int) (mInfraredValue + mInfraredValueOffset) < mDevice.getMinInfrared() ? -(mInfraredValue - mDevice.getMinInfrared()) : infrared);
        } else if (valueWithOffset > mDevice.getMaxInfrared()) {
            mInfraredValue = (infrared > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() : infrared);
            mInfraredValueOffset = (byte) ((int) (mInfraredValue + mInfraredValueOffset) > mDevice.getMaxInfrared() ? (mDevice.getMaxInfrared() - mInfraredValue) : infrared);
        }
        for (Object ol : mListeners) {
            if (IVAProgramInfraredEvents.class.isInstance(ol)) {
                ((IVAProgramInfraredEvents) ol).onProgramInfrared(getInfrared());
            }
        }
    }

    @Override
    public byte getInfrared() {
        // Total infrared in the unit selected by getUnit, matching the table column chosen in
        // programSetProgramValues.
        return (byte) (mInfraredValue + mInfraredValueOffset);
    }

    @Override
    public void setInfraredOffset(byte infraredOffset) {
        if (mMode.getMode() == 0) {
            return;
        }
        byte value = (byte) (mInfraredValue + infraredOffset);
        // Pins the requested offset so base plus offset stays within the infrared min/max.
        mInfraredValueOffset = (byte) ((int) value < mDevice.getMinInfrared() ? -(mInfraredValue - mDevice.getMinInfrared()) : infraredOffset);
        mInfraredValueOffset = (byte) ((int) value > mDevice.getMaxInfrared() ? (mDevice.getMaxInfrared() - mInfraredValue) : mInfraredValueOffset);

        for (Object ol : mListeners) {
            if (IVAProgramInfraredEvents.class.isInstance(ol)) {
                ((IVAProgramInfraredEvents) ol).onProgramInfrared(getInfrared());
            }
        }
    }

    @Override
    public byte getInfraredOffset() {
        return mInfraredValueOffset;
    }

    @Override
    public void setInfraredDevice(byte infrared) {
        if (mMode.getMode() == 0) {
            return;
        }
        // Code 0xBB, or 0xBC for unit 2. Unit 3 keeps 0xBB but converts with the
        // Fahrenheit-to-Celsius formula in integer arithmetic, so 105 becomes 365 / 9 = 40.
        byte data[] = mDevice.getCmd((byte) 0xBB, (byte) 0xFF);
        if (mMainActivity.getDevice().getUnit() == 2) {
            data = mDevice.getCmd((byte) 0xBC, (byte) 0xFF);
        } else if (mMainActivity.getDevice().getUnit() == 3) {
            infrared = (byte) (((infrared - 32) * 5) / 9);
        }
        if (mDevice.getSensorType() != 1) {
            // For any sensor type other than 1, the value sent is lowered by 5. For example, 40 is
            // sent as 35.
            infrared -= 5;
        }
        data[2] = infrared;
        mMainActivity.sendVACommand(data);
    }

    @Override
    public void setIncline(byte incline) {
        // Same clamping scheme as the other byte setters, against the incline limits.
        byte valueWithOffset = (byte) ((int) incline + (int) mInclineValueOffset);
        if (valueWithOffset <= mDevice.getMaxIncline() && valueWithOffset >= mDevice.getMinIncline()) {
            mInclineValue = incline;
        } else if (valueWithOffset < mDevice.getMinIncline()) {
            mInclineValue = (incline < mDevice.getMinIncline() ? mDevice.getMinIncline() : incline);
            mInclineValueOffset = (byte) ((int) (mInclineValue + mInclineValueOffset) < mDevice.getMinIncline() ? -(mInclineValue - mDevice.getMinIncline()) : incline);
        } else if (valueWithOffset > mDevice.getMaxIncline()) {
            mInclineValue = (incline > mDevice.getMaxIncline() ? mDevice.getMaxIncline() : incline);
            mInclineValueOffset = (byte) ((int) (mInclineValue + mInclineValueOffset) > mDevice.getMaxIncline() ? (mDevice.getMaxIncline() - mInclineValue) : incline);
        }
        for (Object ol : mListeners) {
            if (IVAProgramInclineEvents.class.isInstance(ol)) {
                ((IVAProgramInclineEvents) ol).onProgramIncline(getIncline());
            }
        }
    }

    @Override
    public byte getIncline() {
        // Total incline sent by setInclineDevice in programSetProgramValues.
        return (byte) (mInclineValue + mInclineValueOffset);
    }

    @Override
    public void setInclineOffset(byte offset) {
        // Pins the requested offset so base plus offset stays within the incline min/max.
        byte value = (byte) (mInclineValue + offset);
        mInclineValueOffset = (byte) ((int) value < mDevice.getMinIncline() ? -(mInclineValue - mDevice.getMinIncline()) : offset);
        mInclineValueOffset = (byte) ((int) value > mDevice.getMaxIncline() ? (mDevice.getMaxIncline() - mInclineValue) : mInclineValueOffset);

        for (Object ol : mListeners) {
            if (IVAProgramInclineEvents.class.isInstance(ol)) {
                ((IVAProgramInclineEvents) ol).onProgramIncline(getIncline());
            }
        }
    }

    @Override
    public byte getInclineOffset() {
        return mInclineValueOffset;
    }

    @Override
    public void setInclineDevice(byte incline) {
        // Frame with code 0xC6 carrying the incline total.
        byte data[] = mDevice.getCmd((byte) 0xC6, incline);
        mMainActivity.sendVACommand(data);
    }

    @Override
    public void setInclineDeviceZero() {
        // Frame with code 0xC8 and no argument.
        byte data[] = mDevice.getCmd((byte) 0xC8);
        mMainActivity.sendVACommand(data);
    }

    @Override
    public void setProgramVacuumPeriod(long millis) {
        // The schedule is rebuilt immediately with the current range and session length.
        mProgramVacuumPeriod = millis;
        prepareVacuumTasks();
    }

    @Override
    public long getProgramVacuumPeriod() {
        return mProgramVacuumPeriod;
    }

    @Override
    public void setProgramVacuumRange(byte from, byte to) {
        // from becomes range1, used by odd-indexed tasks. to becomes range2, used by even-indexed
        // tasks, including the first one at time 0.
        mProgramVacuumRange1 = from;
        mProgramVacuumRange2 = to;
        prepareVacuumTasks();
    }

    @Override
    public byte getProgramVacuumRange1() {
        return mProgramVacuumRange1;
    }

    @Override
    public byte getProgramVacuumRange2() {
        return mProgramVacuumRange2;
    }

    @Override
    public String getName() {
        // Fixed English name, not localized.
        return "Lymphatic drainage";
    }

    @Override
    public int getProgramID() {
        // Numeric identifier of this program.
        return 6;
    }

    // klasa ************* Lymphatic Drainage Program Values Class ****************************
    public class ProgramLymphaticDraingeProgramValues {
        /**
         * One row of the per-minute table. Each field is set once in the constructor and only read
         * through getters in this class. The class is non-static, so rows are built inside the
         * enclosing program's list initializer.
         */
        long mMinute;
        float mSpeed;
        float mSpeedMph;
        byte mIncline;
        byte mVacuum;
        byte mInfrared;
        byte mInfraredF;
        byte mResistance;

        /**
         * The speed arrives as a byte and is widened to float, so the speed column holds only
         * whole numbers. The minute int is widened to long to match getProgramValue's argument.
         */
        public ProgramLymphaticDraingeProgramValues(int minute, byte speed, float speedMph, byte incline, byte vacuum, byte infrared, byte infraredF, byte resistance) {
            this.mMinute = minute;
            this.mSpeed = speed;
            this.mSpeedMph = speedMph;
            this.mIncline = incline;
            this.mVacuum = vacuum;
            this.mInfrared = infrared;
            this.mInfraredF = infraredF;
            this.mResistance = resistance;
        }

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
}
