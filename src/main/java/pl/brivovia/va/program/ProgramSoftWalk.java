/*
 * Runs a fixed 30-minute training program on a capsule device, driving speed, vacuum, incline,
 * infrared and bike or stepper resistance from a per-minute table. programSetProgramValues takes a
 * time in milliseconds and applies a table row once per new minute. Vacuum tasks scheduled in the
 * constructor fill in gradual steps between rows and arrive through doOnProgramTask. Each setting
 * keeps a base value plus an offset: the setters clamp their sum to the device limits and notify
 * matching listeners, and separate setXxxDevice methods build a command with mDevice.getCmd and
 * send it through the activity. Aroma is toggled on and off from the timer tick, and deviceStart
 * and devicePause resend state to the device.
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
 * Implements one interface per adjustable setting, and each setting follows the same
 * base-plus-offset model and notifies through the inherited mListeners list.
 */
public class ProgramSoftWalk extends Program implements IVAProgramAroma, IVAProgramCollagen, IVAProgramSpeed, IVAProgramIncline, IVAProgramInfrared, IVAProgramVacuum, IVAProgramBikeResistance, IVAProgramStepperResistance {

    private static final String tag = "VacuActivApp";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, matching the 30 one-minute rows of the table below;
     * programReset restores it into mTotalTimeMillis.
     */
    public static final long PROGRAM_TIME_MILIS = 30 * 60 * 1000;

    /**
     * Each setting is split into a base value, written by the table or the plain setter, and an
     * offset written by the offset setter; getters report the sum, and the setters move both parts
     * so the sum stays within the device limits.
     */
    private float mSpeedValue;
    private float mSpeedValueOffset = 0;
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

    //aroma
    private boolean mAroma = false;
    /**
     * Countdown in milliseconds until the next aroma toggle; doOnTaskTimer subtracts each tick
     * from it.
     */
    private long mAromaTickTimeMillis;
    /**
     * Last state sent to the aroma output, which doAromaAction flips and setAroma checks before
     * sending an off command.
     */
    private boolean mAromaDeviceEnabled = false;
    /**
     * Length of one full on-plus-off cycle; the off phase lasts this minus mAromaEnableTimeMillis.
     */
    private long mAromaPeriodTimeMillis;
    private long mAromaEnableTimeMillis;

    // collagen
    private boolean mCollagen = false;

    /**
     * Minute of the table last applied; programStart sets it to -1 so that minute 0 counts as a
     * change.
     */
    private long mMinute = 0;
    /**
     * One row per minute from 0 to 29, looked up by minute with getProgramValue; the constructor's
     * smoothing loop uses the list index as the minute, so rows must stay numbered 0 to size - 1
     * with no gaps.
     */
    private List<ProgramSoftWalkProgramValues> mProgramValues = new ArrayList<ProgramSoftWalkProgramValues>() {
        // The anonymous ArrayList subclass is Serializable, so it declares its own
        // serialVersionUID.
        private static final long serialVersionUID = 5576448074200635507L;

        {
            // minute, speed km/h, speed mph, incline, vacuum, infrared C, infrared F, resistance
            add(new ProgramSoftWalkProgramValues( 0, (byte) 1, 1.0f,(byte) 0, (byte) 0, (byte) 35, (byte) 95, (byte) 1));
            // Vacuum climbs from 0 to a peak of 25 at minute 24 and returns to 0 at minute 29;
            // every change is ramped by the constructor during the earlier minute of each pair.
            add(new ProgramSoftWalkProgramValues( 1, (byte) 1, 1.0f,(byte) 0, (byte) 2, (byte) 35, (byte) 95, (byte) 1));
            add(new ProgramSoftWalkProgramValues( 2, (byte) 2, 1.5f,(byte) 0, (byte) 4, (byte) 35, (byte) 95, (byte) 2));
            add(new ProgramSoftWalkProgramValues( 3, (byte) 2, 1.5f,(byte) 0, (byte) 7, (byte) 35, (byte) 95, (byte) 2));
            add(new ProgramSoftWalkProgramValues( 4, (byte) 2, 1.5f,(byte) 0, (byte) 10, (byte) 35, (byte) 95, (byte) 2));
            add(new ProgramSoftWalkProgramValues( 5, (byte) 2, 1.5f,(byte) 0, (byte) 10, (byte) 35, (byte) 95, (byte) 2));
            add(new ProgramSoftWalkProgramValues( 6, (byte) 3, 2.0f,(byte) 0, (byte) 11, (byte) 35, (byte) 95, (byte) 3));
            add(new ProgramSoftWalkProgramValues( 7, (byte) 3, 2.0f,(byte) 0, (byte) 11, (byte) 35, (byte) 95, (byte) 3));
            add(new ProgramSoftWalkProgramValues( 8, (byte) 3, 2.0f,(byte) 1, (byte) 12, (byte) 35, (byte) 95, (byte) 3));
            add(new ProgramSoftWalkProgramValues( 9, (byte) 4, 2.5f,(byte) 1, (byte) 12, (byte) 35, (byte) 95, (byte) 4));
            add(new ProgramSoftWalkProgramValues(10, (byte) 4, 2.5f,(byte) 1, (byte) 13, (byte) 35, (byte) 95, (byte) 4));
            add(new ProgramSoftWalkProgramValues(11, (byte) 4, 2.5f,(byte) 1, (byte) 14, (byte) 35, (byte) 95, (byte) 4));
            add(new ProgramSoftWalkProgramValues(12, (byte) 4, 2.5f,(byte) 2, (byte) 15, (byte) 35, (byte) 95, (byte) 4));
            add(new ProgramSoftWalkProgramValues(13, (byte) 4, 2.5f,(byte) 2, (byte) 16, (byte) 35, (byte) 95, (byte) 4));
            add(new ProgramSoftWalkProgramValues(14, (byte) 5, 3.0f,(byte) 2, (byte) 17, (byte) 35, (byte) 95, (byte) 5));
            add(new ProgramSoftWalkProgramValues(15, (byte) 5, 3.0f,(byte) 2, (byte) 18, (byte) 35, (byte) 95, (byte) 5));
            add(new ProgramSoftWalkProgramValues(16, (byte) 5, 3.0f,(byte) 2, (byte) 19, (byte) 35, (byte) 95, (byte) 5));
            add(new ProgramSoftWalkProgramValues(17, (byte) 5, 3.0f,(byte) 2, (byte) 20, (byte) 35, (byte) 95, (byte) 5));
            add(new ProgramSoftWalkProgramValues(18, (byte) 5, 3.0f,(byte) 2, (byte) 21, (byte) 35, (byte) 95, (byte) 5));
            add(new ProgramSoftWalkProgramValues(19, (byte) 5, 3.0f,(byte) 2, (byte) 22, (byte) 35, (byte) 95, (byte) 5));
            add(new ProgramSoftWalkProgramValues(20, (byte) 5, 3.0f,(byte) 1, (byte) 23, (byte) 35, (byte) 95, (byte) 5));
            add(new ProgramSoftWalkProgramValues(21, (byte) 4, 2.5f,(byte) 1, (byte) 23, (byte) 35, (byte) 95, (byte) 4));
            add(new ProgramSoftWalkProgramValues(22, (byte) 4, 2.5f,(byte) 1, (byte) 24, (byte) 35, (byte) 95, (byte) 4));
            add(new ProgramSoftWalkProgramValues(23, (byte) 4, 2.5f,(byte) 1, (byte) 24, (byte) 35, (byte) 95, (byte) 4));
            add(new ProgramSoftWalkProgramValues(24, (byte) 3, 2.0f,(byte) 1, (byte) 25, (byte) 35, (byte) 95, (byte) 3));
            // From minute 24 to 25 vacuum drops by 5, so the constructor queues four tasks 12000
            // ms apart inside minute 24 with values 24, 23, 22 and 21.
            add(new ProgramSoftWalkProgramValues(25, (byte) 3, 2.0f,(byte) 0, (byte) 20, (byte) 35, (byte) 95, (byte) 3));
            add(new ProgramSoftWalkProgramValues(26, (byte) 3, 2.0f,(byte) 0, (byte) 15, (byte) 35, (byte) 95, (byte) 3));
            add(new ProgramSoftWalkProgramValues(27, (byte) 2, 1.5f,(byte) 0, (byte) 10, (byte) 35, (byte) 95, (byte) 2));
            add(new ProgramSoftWalkProgramValues(28, (byte) 2, 1.5f,(byte) 0, (byte) 5, (byte) 35, (byte) 95, (byte) 2));
            // This row has no successor, so getProgramValue(30) returns null and nothing is
            // scheduled after minute 29.
            add(new ProgramSoftWalkProgramValues(29, (byte) 1, 1.0f,(byte) 0, (byte) 0, (byte) 35, (byte) 95, (byte) 1));
        }
    };

    /**
     * Sets the program length, then for each pair of consecutive rows schedules task id 1 at
     * evenly spaced times within the earlier minute, so vacuum moves one unit at a time instead of
     * jumping at the minute boundary.
     */
    public ProgramSoftWalk(MainActivity activity
            , VADevice device
            , VAMode mode
            , int deviceMode) {
        super(activity
                , device
                , mode
                , deviceMode);
        mTotalTimeMillis = PROGRAM_TIME_MILIS;

        // spread vacuum changes between minutes into smooth intermediate steps
        for (int i = 0; i < mProgramValues.size(); i++) {
            // i doubles as the minute because the rows are numbered 0 to 29 in list order.
            ProgramSoftWalkProgramValues pv0 = getProgramValue(i);
            ProgramSoftWalkProgramValues pv1 = getProgramValue((i + 1));
            if (pv0 != null && pv1 != null) {
                // Number of one-unit steps between the two rows; from minute 2 (vacuum 4) to
                // minute 3 (vacuum 7) d is 3.
                byte d = (byte) Math.abs(pv0.getVacuum()-pv1.getVacuum());
                byte originalVacuum = pv0.getVacuum();
                if( d > 0 ) {
                    // Spacing between steps using integer division: for d = 3, 60 / 3 = 20, giving
                    // 20000 ms.
                    int time = (60/d) * 1000;
                    // Signed size of each step, here (7 - 4) / 3 = 1.0; it is negative when vacuum
                    // falls.
                    float step = (float) (pv1.getVacuum()-pv0.getVacuum())/d;
                    // Only d - 1 steps are queued because the next row sets the final value itself
                    // at the minute boundary; the example queues 5.0 at 140000 ms and 6.0 at
                    // 160000 ms, and a change of 1 queues nothing.
                    for( int index = 0; index < (d-1); index++) {
                        // task id 1: smooth vacuum step
                        addProgramTask(
                                ((i * 60 * 1000)) + ((index + 1) * time), 1
                                , originalVacuum + ((index + 1) * step));
                    }
                }
            }
        }
    }

    /**
     * Stores a new base resistance while keeping base plus offset within the device limits. If the
     * sum is in range only the base changes. Below the minimum, the base is raised to at least the
     * minimum, and if base plus the old offset is still too low the offset becomes min minus base
     * so the total lands on the minimum: with min 1, offset -3 and value 2 the base is 2, the
     * offset -1 and the total 1. The above-maximum branch mirrors this, and listeners then receive
     * the combined value.
     */
    @Override
    public void setBikeValueResistance(byte aBikeValueResistance) {
        byte sum = (byte) (mBikeValueResistanceOffset + aBikeValueResistance);
        if (sum > mDevice.getMaxBikeValueResistance() || sum < mDevice.getMinBikeValueResistance()) {
            if (sum < mDevice.getMinBikeValueResistance()) {
                byte resistance = aBikeValueResistance < mDevice.getMinBikeValueResistance() ? mDevice.getMinBikeValueResistance() : aBikeValueResistance;
                mBikeValueResistance = resistance;
                mBikeValueResistanceOffset = (byte) (((resistance + mBikeValueResistanceOffset) < mDevice.getMinBikeValueResistance()) ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : aBikeValueResistance);
            } else if (sum > mDevice.getMaxBikeValueResistance()) {
                byte resistance = aBikeValueResistance > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() : aBikeValueResistance;
                mBikeValueResistance = resistance;
                mBikeValueResistanceOffset = (byte) (((resistance + mBikeValueResistanceOffset) > mDevice.getMaxBikeValueResistance()) ? mDevice.getMaxBikeValueResistance() - mBikeValueResistance : aBikeValueResistance);
            }
        } else {
            mBikeValueResistance = aBikeValueResistance;
        }
        // Listeners are filtered by type so only bike-resistance subscribers are told.
        for (Object objListener : mListeners) {
            if (IVAProgramBikeResistanceEvents.class.isInstance(objListener)) {
                IVAProgramBikeResistanceEvents l = (IVAProgramBikeResistanceEvents) objListener;
                l.onProgramBikeResistance(getBikeValueResistance());
            }
        }
    }

    /**
     * Combined base plus offset cast back to byte; this is the value listeners get and that
     * callers here send to the device.
     */
    @Override
    public byte getBikeValueResistance() {
        return (byte) (mBikeValueResistance + mBikeValueResistanceOffset);
    }

    /**
     * Clamps the requested offset so base plus offset stays within limits: below the minimum it
     * becomes min minus base, above the maximum it becomes max minus base, otherwise it is kept.
     * The second assignment keeps the first result when the sum is not above the maximum. With a
     * maximum of 10 and base 8, an offset of 5 gives sum 13 and is stored as 2.
     */
    @Override
    public void setBikeValueResistanceOffset(byte aBikeValueResistance) {
        byte sum = (byte) (mBikeValueResistance + aBikeValueResistance);
        mBikeValueResistanceOffset = (byte) (sum < mDevice.getMinBikeValueResistance() ? -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : aBikeValueResistance);
        mBikeValueResistanceOffset = (byte) (sum > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() - mBikeValueResistance : mBikeValueResistanceOffset);
        for (Object objListener : mListeners) {
            if (IVAProgramBikeResistanceEvents.class.isInstance(objListener)) {
                IVAProgramBikeResistanceEvents l = (IVAProgramBikeResistanceEvents) objListener;
                l.onProgramBikeResistance(getBikeValueResistance());
            }
        }
    }

    @Override
    public byte getBikeValueResistanceOffset() {
        return mBikeValueResistanceOffset;
    }

    /**
     * Sends the given resistance unclamped with command code -54; callers in this class pass the
     * combined value from getBikeValueResistance.
     */
    @Override
    public void setBikeValueResistanceDevice(byte aBikeValueResistance) {
        byte[] cmd = mDevice.getCmd((byte) -54, aBikeValueResistance);
        Log.d(tag, String.format("SEND HL_SET_LOAD_BIKE_VALUE_LEVEL_FUN_CMD %d /%s/", aBikeValueResistance, SerialFrame.bytesToHex(cmd)));
        mMainActivity.sendVACommand(cmd);
    }

    /**
     * Same clamping rules as setBikeValueResistance, checked against the stepper limits and
     * reported to stepper-resistance listeners.
     */
    @Override
    public void setStepperValueResistance(byte aStepperValueResistance) {
        byte sum = (byte) (mStepperValueResistanceOffset + aStepperValueResistance);
        if (sum > mDevice.getMaxStepperValueResistance() || sum < mDevice.getMinStepperValueResistance()) {
            if (sum < mDevice.getMinStepperValueResistance()) {
                byte resistance = aStepperValueResistance < mDevice.getMinStepperValueResistance() ? mDevice.getMinStepperValueResistance() : aStepperValueResistance;
                mStepperValueResistance = resistance;
                mStepperValueResistanceOffset = (byte) (((resistance + mStepperValueResistanceOffset) < mDevice.getMinStepperValueResistance()) ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : aStepperValueResistance);
            } else if (sum > mDevice.getMaxStepperValueResistance()) {
                byte resistance = aStepperValueResistance > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() : aStepperValueResistance;
                mStepperValueResistance = resistance;
                mStepperValueResistanceOffset = (byte) (((resistance + mStepperValueResistanceOffset) > mDevice.getMaxStepperValueResistance()) ? mDevice.getMaxStepperValueResistance() - mStepperValueResistance : aStepperValueResistance);
            }
        } else {
            mStepperValueResistance = aStepperValueResistance;
        }
        for (Object objListener : mListeners) {
            if (IVAProgramStepperResistanceEvents.class.isInstance(objListener)) {
                IVAProgramStepperResistanceEvents l = (IVAProgramStepperResistanceEvents) objListener;
                l.onProgramStepperResistance(getStepperValueResistance());
            }
        }
    }

    @Override
    public byte getStepperValueResistance() {
        return (byte) (mStepperValueResistance + mStepperValueResistanceOffset);
    }

    /**
     * Same offset clamping as setBikeValueResistanceOffset, using the stepper limits.
     */
    @Override
    public void setStepperValueResistanceOffset(byte aStepperValueResistance) {
        byte sum = (byte) (mStepperValueResistance + aStepperValueResistance);
        mStepperValueResistanceOffset = (byte) (sum < mDevice.getMinStepperValueResistance() ? -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : aStepperValueResistance);
        mStepperValueResistanceOffset = (byte) (sum > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() - mStepperValueResistance : mStepperValueResistanceOffset);
        for (Object objListener : mListeners) {
            if (IVAProgramStepperResistanceEvents.class.isInstance(objListener)) {
                IVAProgramStepperResistanceEvents l = (IVAProgramStepperResistanceEvents) objListener;
                l.onProgramStepperResistance(getStepperValueResistance());
            }
        }
    }

    @Override
    public byte getStepperValueResistanceOffset() {
        return mStepperValueResistanceOffset;
    }

    /**
     * Sends the stepper resistance unclamped with command code -51, like the bike variant.
     */
    @Override
    public void setStepperValueResistanceDevice(byte aStepperValueResistance) {
        byte[] cmd = mDevice.getCmd((byte) -51, aStepperValueResistance);
        Log.d(tag, String.format("SEND HL_SET_LOAD_STEPPER_VALUE_LEVEL_FUN_CMD %d /%s/", aStepperValueResistance, SerialFrame.bytesToHex(cmd)));
        mMainActivity.sendVACommand(cmd);
    }

    /**
     * Estimates calories for the whole table by summing one value per row. Program.calcCalories is
     * multiplied by 60 for the row's minute, refined with the athlete's gender, age, weight and
     * height when precise calories are enabled, and scaled by mCaloriesindex. User offsets play no
     * part because the table rows are read directly.
     */
    @Override
    public float calcFullProgramCalories(){
        float ret = 0f;
        for(ProgramSoftWalkProgramValues pv : mProgramValues) {
            // getting speed but it need to be in km
            float speed = mMainActivity.getDevice().getUnit() == 1 ? pv.getSpeed(): Utils.mi2km(pv.getSpeedMph());
            // Celsius is used only for unit 1; for any other unit the Fahrenheit column goes into
            // the formula unchanged.
            byte infrared = mMainActivity.getDevice().getUnit() == 1 ? pv.getInfrared() : pv.getInfraredF();
            float cal = (Program.calcCalories(
                    speed
                    , pv.getIncline()
                    , pv.getVacuum()
                    , infrared)
                    *60f);
            if(mMainActivity.isCaloriesPrecise())
                cal = Program.calcCalories2(cal,mMainActivity.athleteGender(),mMainActivity.athleteAge(),mMainActivity.athleteWeight(),mMainActivity.athleteHeight());
            ret += cal*mCaloriesindex;
        }
        return ret;
    }

    /**
     * Linear search over the rows; returns null for any minute without a row, such as -1 or 30 and
     * above, which callers use to skip work.
     */
    private ProgramSoftWalkProgramValues getProgramValue(long aMinute) {
        for (ProgramSoftWalkProgramValues pv : mProgramValues) {
            if (pv.getMinute() == aMinute) {
                return pv;
            }
        }
        return null;
    }

    /**
     * Restores the program length and clears the aroma and collagen flags after the base reset; it
     * sends no device commands of its own.
     */
    @Override
    public void programReset() {
        super.programReset();
        mTotalTimeMillis = PROGRAM_TIME_MILIS;
        // - aroma training reset
        mAroma = false;
        // - collagen training reset
        mCollagen = false;
    }

    /**
     * Display name from the string resources, upper-cased with the default locale.
     */
    @Override
    public String getNameDecorate(Context context) {
        String name = context.getString(R.string.program_decorate_softwalk);
        return name.toUpperCase();
    }

    /**
     * Asks a bike device to report its speed repeatedly: the command built for code -44 gets bytes
     * 1 and 2 overwritten with 255 and 1. It is sent at program start and again on resume.
     */
    private void startBikeCyclicSpeedReading() {
        byte[] cmd = mDevice.getCmd((byte) -44);
        cmd[1] = (byte) 255;
        cmd[2] = 1; /* ILOSC PIETNASTEK POMIEDZY POMIARAMI */
        mMainActivity.sendVACommand(cmd);
        Log.d(tag, String.format("HL_GET_SPEED_BIKE_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(cmd)));
    }

    /**
     * Stepper counterpart of startBikeCyclicSpeedReading, using code -43 with the same two
     * overwritten bytes.
     */
    private void startStepperCyclicSpeedReading() {
        byte[] cmd = mDevice.getCmd((byte) -43);
        cmd[1] = (byte) 255;
        cmd[2] = 1; /* ILOSC PIETNASTEK POMIEDZY POMIARAMI */
        mMainActivity.sendVACommand(cmd);
        Log.d(tag, String.format("HL_GET_SPEED_ELIPTIC_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(cmd)));
    }

    /**
     * Starts cyclic speed reading on bike or stepper devices, whose speed the program never sets,
     * and arms the timer for the full 30 minutes before the base start runs.
     */
    @Override
    public void programStart() {
        Log.d(tag, "ProgramSoftWalk.programStart()");

        if (VADeviceCapsuleBike.class.isInstance(mDevice))
            startBikeCyclicSpeedReading();
        else if (VADeviceCapsuleStepper.class.isInstance(mDevice))
            startStepperCyclicSpeedReading();

        // -1 never matches a real minute, so the first call to programSetProgramValues applies row
        // 0.
        mMinute = -1;
        startTimer(PROGRAM_TIME_MILIS);
        super.programStart();
    }

    /**
     * The flag is cleared before the output is switched off so that a later timer tick cannot turn
     * aroma back on.
     */
    @Override
    public void programStop() {
        //wylacz aromat
        mAroma = false;
        setAromaDevice(false);
        super.programStop();
    }

    /**
     * Same aroma shutdown as programStop before the base emergency stop.
     */
    @Override
    public void programEmergencyStop() {
        //wylacz aromat
        mAroma = false;
        setAromaDevice(false);
        super.programEmergencyStop();
    }

    /**
     * Runs on each timer tick unless paused, so pausing freezes the aroma countdown. When aroma is
     * active the tick time is subtracted, and the output toggles once the countdown reaches zero
     * or below.
     */
    @Override
    protected void doOnTaskTimer(long total, long diff, long timerTickTime) {
        if (programIsPause()) return;
        if (mAroma) {
            mAromaTickTimeMillis = mAromaTickTimeMillis - timerTickTime;
            if (mAromaTickTimeMillis <= 0) {
                doAromaAction();
            }
        }
    }

    /**
     * Handles the smoothing tasks queued in the constructor under id 1. The stored value goes
     * through setVacuum, so it is clamped and offset like a table value, and then the combined
     * value is sent. Other ids are ignored.
     */
    @Override
    protected void doOnProgramTask(ProgramTask aProgramtask) {
        if (aProgramtask.getTaskId() == 1) {
            byte vacuum = aProgramtask.getValueByte();
            Log.d(tag, String.format("ProgramTask.TASK_VACUUM_SMOOTH ProgramSoftWalk.setVacuum(%d /0x%02x/)", vacuum, vacuum & 0xff));
            setVacuum(vacuum);
            setVacuumDevice(this.getVacuum());
        }
    }

    /**
     * Converts milliseconds to whole minutes and applies that row once when the minute changes;
     * for example, 125000 ms is minute 2. Minutes without a row update mMinute but send nothing.
     * Each setting is first set in the model, then the clamped combined value is read back from
     * its getter and sent, so user offsets carry over from minute to minute.
     */
    @Override
    public void programSetProgramValues(long aValue) {
        long minute = TimeUnit.MILLISECONDS.toMinutes(aValue);
        if (minute != mMinute) {
            mMinute = minute;
            Log.d(tag, String.format("ProgramSoftWalk.programSetProgramValues() Training minute: %d", mMinute));
            ProgramSoftWalkProgramValues pv = getProgramValue(mMinute);
            if (pv != null) {
                // Bike and stepper devices take no speed from the table; they get resistance
                // further down instead.
                if (!(VADeviceCapsuleBike.class.isInstance(mDevice) || VADeviceCapsuleStepper.class.isInstance(mDevice)) ) {
                    // Unit 1 selects km/h; any other unit uses the mph column.
                    float speed = mMainActivity.getDevice().getUnit() == 1 ? pv.getSpeed() : pv.getSpeedMph();
                    setSpeed(speed);
                    setSpeedDevice(this.getSpeed());
                }
                Log.d(tag, String.format("ProgramSoftWalk.setVacuum(%d /0x%02x/)", pv.getVacuum(), pv.getVacuum() & 0xff));
                setVacuum(pv.getVacuum());
                setVacuumDevice(this.getVacuum());
                Log.d(tag, String.format("ProgramSoftWalk.setIncline(%d /0x%02x/)", pv.getIncline(), pv.getIncline() & 0xff));
                setIncline(pv.getIncline());
                setInclineDevice(this.getIncline());
                byte infrared = mMainActivity.getDevice().getUnit() == 1 ? pv.getInfrared() : pv.getInfraredF();
                setInfrared(infrared);
                setInfraredDevice(this.getInfrared());
                if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
                    setBikeValueResistance(pv.getResistance());
                    setBikeValueResistanceDevice(this.getBikeValueResistance());
                } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                    setStepperValueResistance(pv.getResistance());
                    setStepperValueResistanceDevice(this.getStepperValueResistance());
                }
            }
        }
    }

    /**
     * Initialises the device after the base start: sends a starting speed of 1.0, sets infrared to
     * the device minimum and vacuum and incline to 0 with offsets cleared, and zeroes bike or
     * stepper resistance. Any exception is logged and the remaining steps are skipped.
     */
    @Override
    public void deviceStart() {
        super.deviceStart();
        try {
            mSpeedValueOffset = 0.0f;
            // Suggest speed > 0 km or mile
            mSpeedValue = 0 + 1.0f;
            // Code -64 is used for any unit other than 2, which uses -63. Byte 1 carries the whole
            // part of the speed and byte 2 is 0x05 when a fraction remains, so 1.0 is sent as 1
            // and 0.
            byte[] cmd = mDevice.getCmd((byte) -64);
            if (mMainActivity.getDevice().getUnit() == 2)
                cmd = mDevice.getCmd((byte) -63);
            cmd[1] = (byte) mSpeedValue;
            cmd[2] = (mSpeedValue - (byte) mSpeedValue) > 0 ? (byte) 0x05 : (byte) 0x00;
            mMainActivity.sendVACommand(cmd);
            // The command above is sent for every device type, but only non-bike, non-stepper
            // devices record the speed in the model.
            if (!(VADeviceCapsuleBike.class.isInstance(mDevice) || VADeviceCapsuleStepper.class.isInstance(mDevice)))
                setSpeed(mSpeedValue);
            // init infrared values
            mInfraredValueOffset = 0;
            mInfraredValue = mDevice.getMinInfrared();
            setInfrared(mInfraredValue);
            setInfraredDevice(this.getInfrared());
            // init vacuum values
            mVacuumValueOffset = 0;
            mVacuumValue = 0;
            setVacuum(mVacuumValue);
            setVacuumDevice(this.getVacuum());
            // init incline values
            mInclineValueOffset = 0;
            // Incline is reset in the model only; no incline command is sent here.
            mInclineValue = 0;
            setIncline(mInclineValue);
            // Resistance is also reset in the model only; it reaches the device later through
            // programSetProgramValues or devicePause.
            if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
                // init resistance values
                mBikeValueResistanceOffset = 0;
                mBikeValueResistance = 0;
                setBikeValueResistance(mBikeValueResistance);
            } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                // init resistance values
                mStepperValueResistanceOffset = 0;
                mStepperValueResistance = 0;
                setStepperValueResistance(mStepperValueResistance);
            }
        } catch (Exception e) {
            Log.e(tag, "deviceStart() ERROR " + e.getMessage());
        }
    }

    /**
     * On resume, resends speed with the same start encoding as deviceStart, then infrared, vacuum,
     * collagen and, for bike or stepper, cyclic speed reading and resistance. On pause, only bike
     * and stepper devices have their model speed set to 0, which listeners receive.
     */
    @Override
    public void devicePause(boolean isPause) {
        super.devicePause(isPause);
        if (isPause == false) {
            Program program = mMainActivity.getProgram();
            // restore device state after pause
            byte[] cmd = mDevice.getCmd((byte) -64);
            if (mMainActivity.getDevice().getUnit() == 2)
                cmd = mDevice.getCmd((byte) -63);
            cmd[1] = (byte) getSpeed();
            cmd[2] = (getSpeed() - (byte) getSpeed()) > 0 ? (byte) 0x05 : (byte) 0x00;
            Log.d(tag, String.format("setSpeedDevice(%.2f); %s HL_SET_SPEED_START_...",getSpeed(),SerialFrame.bytesToHex(cmd)));
            mMainActivity.sendVACommand(cmd);

            // Base values go back through the setters, so offsets are kept and the sum is clamped
            // again before sending.
            setInfrared(mInfraredValue);
            setInfraredDevice(this.getInfrared());
            setVacuum(mVacuumValue);
            setVacuumDevice(this.getVacuum());
            // Collagen is read from the activity's current program, which must implement
            // IVAProgramCollagen for the cast to succeed. Setting the flag to its own value
            // notifies listeners before the command goes out.
            IVAProgramCollagen pc = (IVAProgramCollagen) program;
            boolean b = pc.getCollagen();
            pc.setCollagen(b);
            pc.setCollagenDevice(b);

            if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
                startBikeCyclicSpeedReading();
                setBikeValueResistanceDevice(this.getBikeValueResistance());
            } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                startStepperCyclicSpeedReading();
                setStepperValueResistanceDevice(this.getStepperValueResistance());
            }
        } else {
            if (VADeviceCapsuleBike.class.isInstance(mDevice) || VADeviceCapsuleStepper.class.isInstance(mDevice))
                setSpeed(0.0f);
        }
    }

    @Override
    public boolean getAroma() {
        return mAroma;
    }

    /**
     * Stores the cycle timing and resets the countdown to 0, so when aroma is on the next tick
     * switches the output on at once. An enable time of 10000 with a period of 60000 then gives 10
     * s on and 50 s off. Turning aroma off sends an off command only if the output is currently
     * on.
     */
    @Override
    public void setAroma(boolean aAroma, long aAromaEnableTime, long aAromaPeriodTime) {
        mAroma = aAroma;
        mAromaPeriodTimeMillis = aAromaPeriodTime;
        mAromaEnableTimeMillis = aAromaEnableTime;
        mAromaTickTimeMillis = 0;
        if (!aAroma && mAromaDeviceEnabled) {
            setAromaDevice(false);
        }
        for (Object objListener : mListeners) {
            if (IVAProgramAromaEvents.class.isInstance(objListener)) {
                IVAProgramAromaEvents l = (IVAProgramAromaEvents) objListener;
                l.onProgramAroma(aAroma);
            }
        }
    }

    /**
     * Sends the aroma command (code -95) with byte 2 set to 1 or 0 and records that state, which
     * doAromaAction later flips.
     */
    @Override
    public void setAromaDevice(boolean aEnable) {
        Log.d(tag, String.format("AROMA setAromaDevice(%s)", (aEnable ? "true" : "false")));
        byte[] cmd = mDevice.getCmd((byte) -95, (byte) 0xff);
        cmd[2] = aEnable ? (byte) 0x01 : (byte) 0x00;
        mMainActivity.sendVACommand(cmd);
        mAromaDeviceEnabled = aEnable;
    }

    /**
     * Flips the output and reloads the countdown with the length of the phase just entered: the
     * enable time when now on, the rest of the period when now off.
     */
    private void doAromaAction() {
        if (this.mAroma) {
            setAromaDevice(!mAromaDeviceEnabled);
            if (this.mAromaDeviceEnabled) {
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

    /**
     * Only stores the flag and notifies collagen listeners; setCollagenDevice sends the command
     * separately.
     */
    @Override
    public void setCollagen(boolean aCollagen) {
        mCollagen = aCollagen;
        for (Object objListener : mListeners) {
            if (IVAProgramCollagenEvents.class.isInstance(objListener)) {
                IVAProgramCollagenEvents l = (IVAProgramCollagenEvents) objListener;
                l.onProgramCollagen(aCollagen);
            }
        }
    }

    /**
     * Sends collagen on or off in byte 2 of code -93, regardless of mCollagen.
     */
    @Override
    public void setCollagenDevice(boolean aEnable) {
        byte[] cmd = mDevice.getCmd((byte) -93, (byte) 0xff);
        cmd[2] = aEnable ? (byte) 0x01 : (byte) 0x00;
        mMainActivity.sendVACommand(cmd);
    }

    /**
     * Encodes speed with code -60, or -59 for unit 2, putting the whole part in byte 1 and tenths
     * in byte 2, so 2.5 is sent as 2 and 5. This differs from the start command in deviceStart and
     * devicePause, whose byte 2 is either 0x05 or 0.
     */
    @Override
    public void setSpeedDevice(float aSpeed) {
        byte[] cmd = mDevice.getCmd((byte) -60);
        if (mMainActivity.getDevice().getUnit() == 2)
            cmd = mDevice.getCmd((byte) -59);
        cmd[1] = Float.valueOf(aSpeed).byteValue();
        cmd[2] = (byte) (Utils.round((aSpeed - cmd[1]), 2) * 10);
        Log.d(tag, String.format("setSpeedDevice(%.2f); %s",aSpeed,SerialFrame.bytesToHex(cmd)));
        mMainActivity.sendVACommand(cmd);
    }

    /**
     * Clamps like the other setters but with floats. On a TreadmillX device, once the total
     * reaches 1.0 the offset is first snapped to the nearest multiple of the device speed step:
     * with step 0.5, an offset of 0.7 gives round(1.4) = 1 and becomes 0.5.
     */
    @Override
    public void setSpeed(float aSpeedValue) {
        if( mDevice instanceof VADeviceCapsuleTreadmillX) {
            if( (mSpeedValueOffset + aSpeedValue) >= 1.0f ) {
                // snap the offset to the device speed step
                mSpeedValueOffset = mDevice.getStepSpeed() * Math.round((double) mSpeedValueOffset / mDevice.getStepSpeed());
            }
        }
        float sum = mSpeedValueOffset + aSpeedValue;
        if (sum > mDevice.getMaxSpeed() || sum < mDevice.getMinSpeed()) {
            if (sum < mDevice.getMinSpeed()) {
                float speed = aSpeedValue < mDevice.getMinSpeed() ? mDevice.getMinSpeed() : aSpeedValue;
                mSpeedValue = speed;
                mSpeedValueOffset = ((speed + mSpeedValueOffset) < mDevice.getMinSpeed()) ? -(mSpeedValue - mDevice.getMinSpeed()) : aSpeedValue;
            } else if (sum > mDevice.getMaxSpeed()) {
                float speed = aSpeedValue > mDevice.getMaxSpeed() ? mDevice.getMaxSpeed() : aSpeedValue;
                mSpeedValue = speed;
                mSpeedValueOffset = ((speed + mSpeedValueOffset) > mDevice.getMaxSpeed()) ? mDevice.getMaxSpeed() - mSpeedValue : aSpeedValue;
            }
        } else {
            mSpeedValue = aSpeedValue;
        }
        for (Object objListener : mListeners) {
            if (IVAProgramSpeedEvents.class.isInstance(objListener)) {
                IVAProgramSpeedEvents l = (IVAProgramSpeedEvents) objListener;
                l.onProgramSpeed(getSpeed());
            }
        }
    }

    /**
     * Combined base plus offset as a float; setSpeedDevice and the resume command encode this
     * value.
     */
    @Override
    public float getSpeed() {
        return mSpeedValue + mSpeedValueOffset;
    }

    /**
     * Clamps the offset so base plus offset stays between the device minimum and maximum speed;
     * unlike setSpeed, it does not snap to the speed step.
     */
    @Override
    public void setSpeedOffset(float aSpeedValue) {
        float sum = mSpeedValue + aSpeedValue;
        mSpeedValueOffset = sum < mDevice.getMinSpeed() ? -(mSpeedValue - mDevice.getMinSpeed()) : aSpeedValue;
        mSpeedValueOffset = sum > mDevice.getMaxSpeed() ? mDevice.getMaxSpeed() - mSpeedValue : mSpeedValueOffset;
        for (Object objListener : mListeners) {
            if (IVAProgramSpeedEvents.class.isInstance(objListener)) {
                IVAProgramSpeedEvents l = (IVAProgramSpeedEvents) objListener;
                l.onProgramSpeed(getSpeed());
            }
        }
    }

    @Override
    public float getSpeedOffset() {
        return mSpeedValueOffset;
    }

    /**
     * In mode 1 this returns at once without changing state or notifying listeners; otherwise it
     * clamps against the vacuum limits like setIncline.
     */
    @Override
    public void setVacuum(byte aVacuumValue) {
        if (mMode.getMode() == 1) return;
        byte sum = (byte) (mVacuumValueOffset + aVacuumValue);
        if (sum > mDevice.getMaxVacuum() || sum < mDevice.getMinVacuum()) {
            if (sum < mDevice.getMinVacuum()) {
                byte vacuum = aVacuumValue < mDevice.getMinVacuum() ? mDevice.getMinVacuum() : aVacuumValue;
                mVacuumValue = vacuum;
                mVacuumValueOffset = ((vacuum + mVacuumValueOffset) < mDevice.getMinVacuum()) ? (byte) -(mVacuumValue - mDevice.getMinVacuum()) : aVacuumValue;
            } else if (sum > mDevice.getMaxVacuum()) {
                byte vacuum = aVacuumValue > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() : aVacuumValue;
                mVacuumValue = vacuum;
                mVacuumValueOffset = ((vacuum + mVacuumValueOffset) > mDevice.getMaxVacuum()) ? (byte) (mDevice.getMaxVacuum() - mVacuumValue) : aVacuumValue;
            }
        } else {
            mVacuumValue = aVacuumValue;
        }
        for (Object objListener : mListeners) {
            if (IVAProgramVacuumEvents.class.isInstance(objListener)) {
                IVAProgramVacuumEvents l = (IVAProgramVacuumEvents) objListener;
                l.onProgramVacuum(getVacuum());
            }
        }
    }

    @Override
    public byte getVacuum() {
        return (byte) (mVacuumValue + mVacuumValueOffset);
    }

    /**
     * Mode 1 ignores vacuum offsets too; otherwise the offset is clamped to the vacuum limits.
     */
    @Override
    public void setVacuumOffset(byte aVacuumValue) {
        if (mMode.getMode() == 1) return;
        byte sum = (byte) (mVacuumValue + aVacuumValue);
        mVacuumValueOffset = sum < mDevice.getMinVacuum() ? (byte) -(mVacuumValue - mDevice.getMinVacuum()) : aVacuumValue;
        mVacuumValueOffset = sum > mDevice.getMaxVacuum() ? (byte) (mDevice.getMaxVacuum() - mVacuumValue) : mVacuumValueOffset;
        for (Object objListener : mListeners) {
            if (IVAProgramVacuumEvents.class.isInstance(objListener)) {
                IVAProgramVacuumEvents l = (IVAProgramVacuumEvents) objListener;
                l.onProgramVacuum(getVacuum());
            }
        }
    }

    @Override
    public byte getVacuumOffset() {
        return mVacuumValueOffset;
    }

    /**
     * Mode 1 sends no vacuum command. Otherwise getVacuumDevicePercentValue turns the value into a
     * device percentage, which goes in byte 2 of code -77.
     */
    @Override
    public void setVacuumDevice(byte aVacasAccumulateValue) {
        if (mMode.getMode() == 1) return;
        byte percent = getVacuumDevicePercentValue(aVacasAccumulateValue);
        byte[] cmd = mDevice.getCmd((byte) -77, (byte) 0xff);
        cmd[2] = percent;
        Log.d(tag, String.format("setVacuumDevice(%d); value %d / maxVacuum %d = %d%% /0x%02x/", aVacasAccumulateValue, aVacasAccumulateValue, mDevice.getMaxVacuum(), percent, percent));
        mMainActivity.sendVACommand(cmd);
    }

    /**
     * Infrared is ignored in mode 0, while vacuum is ignored in mode 1; otherwise the same
     * clamping is applied against the infrared limits.
     */
    @Override
    public void setInfrared(byte aInfraredValue) {
        if (mMode.getMode() == 0) return;
        byte sum = (byte) (mInfraredValueOffset + aInfraredValue);
        if (sum > mDevice.getMaxInfrared() || sum < mDevice.getMinInfrared()) {
            if (sum < mDevice.getMinInfrared()) {
                byte infrared = aInfraredValue < mDevice.getMinInfrared() ? mDevice.getMinInfrared() : aInfraredValue;
                mInfraredValue = infrared;
                mInfraredValueOffset = ((infrared + mInfraredValueOffset) < mDevice.getMinInfrared()) ? (byte) -(mInfraredValue - mDevice.getMinInfrared()) : aInfraredValue;
            } else if (sum > mDevice.getMaxInfrared()) {
                byte infrared = aInfraredValue > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() : aInfraredValue;
                mInfraredValue = infrared;
                mInfraredValueOffset = ((infrared + mInfraredValueOffset) > mDevice.getMaxInfrared()) ? (byte) (mDevice.getMaxInfrared() - mInfraredValue) : aInfraredValue;
            }
        } else {
            mInfraredValue = aInfraredValue;
        }
        for (Object objListener : mListeners) {
            if (IVAProgramInfraredEvents.class.isInstance(objListener)) {
                IVAProgramInfraredEvents l = (IVAProgramInfraredEvents) objListener;
                l.onProgramInfrared(getInfrared());
            }
        }
    }

    @Override
    public byte getInfrared() {
        return (byte) (mInfraredValue + mInfraredValueOffset);
    }

    /**
     * Mode 0 ignores infrared offsets as well.
     */
    @Override
    public void setInfraredOffset(byte aInfraredValue) {
        if (mMode.getMode() == 0) return;
        byte sum = (byte) (mInfraredValue + aInfraredValue);
        mInfraredValueOffset = sum < mDevice.getMinInfrared() ? (byte) -(mInfraredValue - mDevice.getMinInfrared()) : aInfraredValue;
        mInfraredValueOffset = sum > mDevice.getMaxInfrared() ? (byte) (mDevice.getMaxInfrared() - mInfraredValue) : mInfraredValueOffset;
        for (Object objListener : mListeners) {
            if (IVAProgramInfraredEvents.class.isInstance(objListener)) {
                IVAProgramInfraredEvents l = (IVAProgramInfraredEvents) objListener;
                l.onProgramInfrared(getInfrared());
            }
        }
    }

    @Override
    public byte getInfraredOffset() {
        return mInfraredValueOffset;
    }

    /**
     * Uses command -69, or -68 for unit 2, where the value is sent as given. Unit 3 converts
     * Fahrenheit to Celsius with integer math, so 95 becomes (63 * 5) / 9 = 35. When the sensor
     * type is not 1, the value is lowered by 5 before sending, so 35 becomes 30.
     */
    @Override
    public void setInfraredDevice(byte aInfraredValue) {
        if (mMode.getMode() == 0) return;
        byte[] cmd = mDevice.getCmd((byte) -69, (byte) 0xff);
        if (mMainActivity.getDevice().getUnit() == 2)
            cmd = mDevice.getCmd((byte) -68, (byte) 0xff);
        else if (mMainActivity.getDevice().getUnit() == 3) {
            aInfraredValue = (byte) ((aInfraredValue - 32) * 5 / 9); /* F -> C */
        }
        if(mDevice.getSensorType() != 1 ) {
            aInfraredValue = (byte) (aInfraredValue - 5);
        }
        cmd[2] = (byte) aInfraredValue;
        mMainActivity.sendVACommand(cmd);
    }

    /**
     * Clamps base plus offset to the device incline limits. In range, only the base changes; below
     * the minimum, the base is raised to at least the minimum and the offset pulls the total to
     * the minimum if needed. The above-maximum case mirrors this, and listeners get the combined
     * value.
     */
    @Override
    public void setIncline(byte aInclineValue) {
        byte sum = (byte) (mInclineValueOffset + aInclineValue);
        if (sum > mDevice.getMaxIncline() || sum < mDevice.getMinIncline()) {
            if (sum < mDevice.getMinIncline()) {
                byte incline = aInclineValue < mDevice.getMinIncline() ? mDevice.getMinIncline() : aInclineValue;
                mInclineValue = incline;
                mInclineValueOffset = ((incline + mInclineValueOffset) < mDevice.getMinIncline()) ? (byte) -(mInclineValue - mDevice.getMinIncline()) : aInclineValue;
            } else if (sum > mDevice.getMaxIncline()) {
                byte incline = aInclineValue > mDevice.getMaxIncline() ? mDevice.getMaxIncline() : aInclineValue;
                mInclineValue = incline;
                mInclineValueOffset = ((incline + mInclineValueOffset) > mDevice.getMaxIncline()) ? (byte) (mDevice.getMaxIncline() - mInclineValue) : aInclineValue;
            }
        } else {
            mInclineValue = aInclineValue;
        }
        for (Object objListener : mListeners) {
            if (IVAProgramInclineEvents.class.isInstance(objListener)) {
                IVAProgramInclineEvents l = (IVAProgramInclineEvents) objListener;
                l.onProgramIncline(getIncline());
            }
        }
    }

    @Override
    public byte getIncline() {
        return (byte) (mInclineValue + mInclineValueOffset);
    }

    /**
     * Clamps the offset so base plus offset stays within the incline limits; with min 0 and base
     * 2, an offset of -5 gives sum -3 and is stored as -2.
     */
    @Override
    public void setInclineOffset(byte aInclineValue) {
        byte sum = (byte) (mInclineValue + aInclineValue);
        mInclineValueOffset = sum < mDevice.getMinIncline() ? (byte) -(mInclineValue - mDevice.getMinIncline()) : aInclineValue;
        mInclineValueOffset = sum > mDevice.getMaxIncline() ? (byte) (mDevice.getMaxIncline() - mInclineValue) : mInclineValueOffset;
        for (Object objListener : mListeners) {
            if (IVAProgramInclineEvents.class.isInstance(objListener)) {
                IVAProgramInclineEvents l = (IVAProgramInclineEvents) objListener;
                l.onProgramIncline(getIncline());
            }
        }
    }

    @Override
    public byte getInclineOffset() {
        return mInclineValueOffset;
    }

    /**
     * Sends the incline value as given with code -58; callers in this class pass the clamped
     * combined value.
     */
    @Override
    public void setInclineDevice(byte aInclineValue) {
        byte[] cmd = mDevice.getCmd((byte) -58, aInclineValue);
        mMainActivity.sendVACommand(cmd);
    }

    /**
     * Sends code -56 with no argument, separate from setInclineDevice.
     */
    @Override
    public void setInclineDeviceZero() {
        byte[] cmd = mDevice.getCmd((byte) -56);
        mMainActivity.sendVACommand(cmd);
    }

    @Override
    public String getName() {
        return "Soft walk";
    }

    /**
     * Numeric identifier 3 reported for this program.
     */
    @Override
    public int getProgramID() {
        return 3;
    }

    /**
     * One row of the table: minute, speed in km/h and mph, incline, vacuum, infrared in Celsius
     * and Fahrenheit, and resistance. As a non-static inner class, each row holds a reference to
     * its enclosing ProgramSoftWalk.
     */
    public class ProgramSoftWalkProgramValues {

        long mMinute;
        float mSpeed, mSpeedMph;
        byte mIncline;
        byte mVacuum;
        byte mInfrared, mInfraredF;
        byte mResistance;

        /**
         * Speed in km/h arrives as a byte, so rows hold only whole km/h values, while the mph
         * column can carry halves.
         */
        public ProgramSoftWalkProgramValues(int aMinute, byte aSpeed, float aSpeedMph, byte aIncline, byte aVacuum, byte aInfrared, byte aInfraredF, byte aResistance) {
            mMinute = aMinute;
            mSpeed = aSpeed;
            mSpeedMph = aSpeedMph;
            mIncline = aIncline;
            mVacuum = aVacuum;
            mInfrared = aInfrared;
            mInfraredF = aInfraredF;
            mResistance = aResistance;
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
