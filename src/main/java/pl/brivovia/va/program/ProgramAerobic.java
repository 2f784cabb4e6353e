/*
 * Drives a fixed 30-minute aerobic session from a table with one row per minute, holding speed
 * (km/h and mph), incline, vacuum, infrared (Celsius and Fahrenheit) and resistance. Whenever the
 * minute changes, programSetProgramValues applies that minute's row. Each adjustable parameter is
 * kept as a base value plus a user offset, clamped together to the device limits, and each setter
 * notifies the matching listeners in mListeners. The *Device methods push getter results to the
 * hardware as buffers from mDevice.getCmd, sent through mMainActivity.sendVACommand. The
 * constructor queues intermediate vacuum steps as program tasks with id 1, and the timer callback
 * toggles aroma on a duty cycle.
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
 * @brief Program aerobiczny
 */
public class ProgramAerobic extends Program implements IVAProgramAroma, IVAProgramCollagen,
        IVAProgramSpeed, IVAProgramIncline, IVAProgramInfrared, IVAProgramVacuum, IVAProgramBikeResistance,
        IVAProgramStepperResistance {
    /**
     * @brief Czas trwania programu w ms (30 minut)
     */
    public static final long PROGRAM_TIME_MILIS = 1800000L;

    /**
     * @brief TAG for Log.d
     */
    private static final String tag = "VacuActivApp";
    
    /**
     * @brief Aktualne obroty programowe, korekta np. przyciskiem "-"/"+"
     */
    private float mSpeedValueOffset = 0.f;
    /**
     * @brief Aktualne nachylenie programowe, korekta np. przyciskiem "-"/"+"
     */
    private byte mInclineValueOffset = 0;
    /**
     * @brief Aktualne IR programowe, korekta np. przyciskiem "-"/"+"
     */
    private byte mInfraredValueOffset = 0;
    /**
     * @brief Aktualne VACUUM programowe, korekta np. przyciskiem "-"/"+"
     */
    private byte mVacuumValueOffset = 0;
    /**
     * @brief Aktualny opór roweru domowego programowy, korekta np. przyciskiem "-"/"+"
     */
    private byte mBikeValueResistanceOffset = 0;
    /**
     * @brief Aktualny opór steppera programowy, korekta np. przyciskiem "-"/"+"
     */
    private byte mStepperValueResistanceOffset = 0;

    /**
     * @brief Aktualne obroty
     */
    private float mSpeedValue;
    /**
     * @brief Aktualne nachylenie
     */
    private byte mInclineValue;
    /**
     * @brief Aktualne IR
     */
    private byte mInfraredValue;
    /**
     * @brief Aktualne VACUUM
     */
    private byte mVacuumValue;
    /**
     * @brief Aktualny opór roweru domowego
     */
    private byte mBikeValueResistance = 0;
    /**
     * @brief Aktualna opór programowy steppera<br>
     * Taki sam opór cały czas?
     * Aktualna implementacja "mBikeValueResistanceOffset" i "mStepperValueResistanceOffset"
     * to tylko tymczasowa korekta oporu np. przyciskiem +/-
     */
    private byte mStepperValueResistance = 0;

    /**
     * @brief Flaga aromaterapii (program)
     */
    private boolean mAroma = false;
    /**
     * @brief Flaga aromaterapii w urządzeniu 
     */
    private boolean mAromaDeviceEnabled = false;
    /**
     * @brief Tik licznika
     */
    private long mAromaTickTimeMillis;
    /**
     * @brief Czas w ms kiedy ma działać zapach
     */
    private long mAromaEnableTimeMillis;
    /**
     * @brief Czas pełnego cyklu w ms (włączony + wyłączony)
     */
    private long mAromaPeriodTimeMillis;  

    /**
     * @brief Flaga Collagen 
     */
    private boolean mCollagen = false;

    /**
     * @brief Ostatnio przeliczona matuta programu
     */
    private long mMinute = 0;
    
    /**
     * @brief Wartości programu
     */
    private List<ProgramAerobicProgramValues> mProgramValues = new
            ArrayList<ProgramAerobicProgramValues>() {
        /**
         * @brief serialVersionUID
         */
        private static final long serialVersionUID = -2710895376176304677L;

        {
            // min.  speed   mph incl.   vacuum  IR      IR(F)   opór
            /* 0.*/add(new ProgramAerobicProgramValues(0	, (byte)1	, 1.0f, (byte)0		, (byte)0	, (byte)37, (byte)95, (byte)1 ));
            /* 1.*/add(new ProgramAerobicProgramValues(1	, (byte)1	, 1.0f, (byte)0		, (byte)4	, (byte)37, (byte)95, (byte)1 ));
            /* 2.*/add(new ProgramAerobicProgramValues(2	, (byte)2	, 1.5f, (byte)0		, (byte)8	, (byte)37, (byte)95, (byte)2 ));
            /* 3.*/add(new ProgramAerobicProgramValues(3	, (byte)2	, 1.5f, (byte)0		, (byte)12	, (byte)37, (byte)95, (byte)2 ));
            /* 4.*/add(new ProgramAerobicProgramValues(4	, (byte)3	, 1.5f, (byte)1		, (byte)15	, (byte)37, (byte)95, (byte)2 ));
            /* 5.*/add(new ProgramAerobicProgramValues(5	, (byte)3	, 1.5f, (byte)1		, (byte)16	, (byte)37, (byte)95, (byte)2 ));
            /* 6.*/add(new ProgramAerobicProgramValues(6	, (byte)4	, 2.0f, (byte)1 	, (byte)17	, (byte)37, (byte)95, (byte)3 ));
            /* 7.*/add(new ProgramAerobicProgramValues(7	, (byte)4	, 2.0f, (byte)2 	, (byte)18	, (byte)37, (byte)95, (byte)3 ));
            /* 8.*/add(new ProgramAerobicProgramValues(8	, (byte)5	, 2.0f, (byte)2 	, (byte)19	, (byte)37, (byte)95, (byte)3 ));
            /* 9.*/add(new ProgramAerobicProgramValues(9	, (byte)5	, 2.5f, (byte)2 	, (byte)20	, (byte)37, (byte)95, (byte)4 ));
            /*10.*/add(new ProgramAerobicProgramValues(10	, (byte)5	, 2.5f, (byte)3 	, (byte)21	, (byte)37, (byte)95, (byte)4 ));
            /*11.*/add(new ProgramAerobicProgramValues(11	, (byte)5	, 2.5f, (byte)3 	, (byte)22	, (byte)37, (byte)95, (byte)4 ));
            /*12.*/add(new ProgramAerobicProgramValues(12	, (byte)6	, 2.5f, (byte)3 	, (byte)23	, (byte)37, (byte)95, (byte)4 ));
            /*13.*/add(new ProgramAerobicProgramValues(13	, (byte)6	, 2.5f, (byte)4 	, (byte)24	, (byte)37, (byte)95, (byte)4 ));
            /*14.*/add(new ProgramAerobicProgramValues(14	, (byte)6	, 3.0f, (byte)4 	, (byte)25	, (byte)37, (byte)95, (byte)5 ));
            /*15.*/add(new ProgramAerobicProgramValues(15	, (byte)6	, 3.0f, (byte)5 	, (byte)26	, (byte)37, (byte)95, (byte)5 ));
            /*16.*/add(new ProgramAerobicProgramValues(16	, (byte)6	, 3.0f, (byte)5 	, (byte)27	, (byte)37, (byte)95, (byte)5 ));
            /*17.*/add(new ProgramAerobicProgramValues(17	, (byte)6	, 3.0f, (byte)4 	, (byte)28	, (byte)37, (byte)95, (byte)5 ));
            /*18.*/add(new ProgramAerobicProgramValues(18	, (byte)5	, 3.0f, (byte)4 	, (byte)29	, (byte)37, (byte)95, (byte)5 ));
            /*19.*/add(new ProgramAerobicProgramValues(19	, (byte)5	, 3.0f, (byte)4 	, (byte)30	, (byte)37, (byte)95, (byte)5 ));
            /*20.*/add(new ProgramAerobicProgramValues(20	, (byte)5	, 3.0f, (byte)3 	, (byte)28	, (byte)37, (byte)95, (byte)5 ));
            /*21.*/add(new ProgramAerobicProgramValues(21	, (byte)5	, 2.5f, (byte)3 	, (byte)26	, (byte)37, (byte)95, (byte)4 ));
            /*22.*/add(new ProgramAerobicProgramValues(22	, (byte)4	, 2.5f, (byte)3 	, (byte)24	, (byte)37, (byte)95, (byte)4 ));
            /*23.*/add(new ProgramAerobicProgramValues(23	, (byte)4	, 2.5f, (byte)3 	, (byte)22	, (byte)37, (byte)95, (byte)4 ));
            /*24.*/add(new ProgramAerobicProgramValues(24	, (byte)3	, 2.0f, (byte)2 	, (byte)20	, (byte)37, (byte)95, (byte)3 ));
            /*25.*/add(new ProgramAerobicProgramValues(25	, (byte)3	, 2.0f, (byte)2 	, (byte)16	, (byte)37, (byte)95, (byte)3 ));
            /*26.*/add(new ProgramAerobicProgramValues(26	, (byte)2	, 2.0f, (byte)2 	, (byte)12	, (byte)37, (byte)95, (byte)3 ));
            /*27.*/add(new ProgramAerobicProgramValues(27	, (byte)2	, 1.5f, (byte)1 	, (byte)8	, (byte)37, (byte)95, (byte)2 ));
            /*28.*/add(new ProgramAerobicProgramValues(28	, (byte)2	, 1.0f, (byte)1 	, (byte)4	, (byte)37, (byte)95, (byte)2 ));
            /*29.*/add(new ProgramAerobicProgramValues(29	, (byte)1	, 1.0f, (byte)0		, (byte)0	, (byte)37, (byte)95, (byte)1 ));
        }
    };

    /**
     * @brief ProgramAerobic konstruktor
     * @param activity MainActivity obiekt
     * @param mode Obiekt VAMOde do komunikacji 
     */
    public ProgramAerobic(MainActivity activity, VADevice device, VAMode mode, int deviceMode) {
        super(activity, device, mode, deviceMode);
        
        // Total run time is the fixed 1 800 000 ms, matching the 30 table rows of one minute each.
        mTotalTimeMillis = PROGRAM_TIME_MILIS;

        // Dodanie zadań programowych dla VACUUM
        for (int i = 0 ; i < mProgramValues.size(); i++) {
            // Pairs row i with row i+1. For the last row (minute 29), getProgramValue(30) returns
            // null, so that pair is skipped and no task is queued past the table.
            ProgramAerobicProgramValues prev = getProgramValue(i);
            ProgramAerobicProgramValues current = getProgramValue(i + 1);
            if (null != prev && null != current) {
                byte vacuumPrev = prev.getVacuum();
                byte vacuumCurrent = current.getVacuum();
                // The step count is the absolute difference, so rising and falling vacuum are
                // handled alike; neighbouring rows with equal vacuum add no tasks.
                byte vacuumDiff = (byte) Math.abs(vacuumPrev - vacuumCurrent);
                if (vacuumDiff > 0) {
                    // Integer arithmetic splits the minute's 60 s into vacuumDiff equal slots.
                    // Example: minute 0 to 1 goes from 0 to 4, so vacuumDiff is 4 and vacuumDelay
                    // is 60/4*1000 = 15000 ms.
                    int vacuumDelay = 60 / vacuumDiff * 1000;
                    // Signed change per slot. From minute 24 to 25 (20 to 16) it is -4/4 = -1.0.
                    float vacuumPerTickValue = (float)(vacuumCurrent - vacuumPrev) / vacuumDiff;
                    // Only vacuumDiff-1 intermediate steps are queued, because the target value
                    // itself arrives with the next row through programSetProgramValues. A
                    // difference of 1, as from minute 4 to 5, queues nothing.
                    for (int tick = 0; tick < vacuumDiff - 1; tick++) {
                        // Delay is measured from program start. For i = 0 the three tasks fall at
                        // 15000, 30000 and 45000 ms with values 1, 2 and 3, and minute 1 then sets
                        // 4 at 60000 ms.
                        int delay = i * 60 * 1000 + (tick + 1) * vacuumDelay;
                        // Zadanie 1: płynna zmiana VACUUM
                        addProgramTask(delay, 1, vacuumPrev + (tick + 1) * vacuumPerTickValue);
                    }
                }
            }
        }        
    }

    @Override
    public byte getBikeValueResistance() {
        // Effective resistance is base plus offset, cast back to byte.
        return (byte) (mBikeValueResistance + mBikeValueResistanceOffset);
    }

    @Override
    public void setBikeValueResistance(byte value) {

        // The incoming value is checked together with the current user offset, so a table value
        // and a user correction are clamped as one sum.
        byte newValue = (byte) (value + mBikeValueResistanceOffset);
        // In range: only the base is replaced and the user offset is kept as it was.
        if (newValue <= mDevice.getMaxBikeValueResistance() && newValue >= mDevice.getMinBikeValueResistance()) {
            mBikeValueResistance = value;
        } else if (newValue < mDevice.getMinBikeValueResistance()) {
            // Below the minimum, the base is raised to at least the minimum and the offset is
            // reduced so the sum lands on the minimum. Example with minimum 1, value 2 and offset
            // -3: the sum is -1, the base stays 2, and the offset becomes -(2-1) = -1, giving an
            // effective 1.
            mBikeValueResistance = value < mDevice.getMinBikeValueResistance() ? mDevice.getMinBikeValueResistance() : value;
            mBikeValueResistanceOffset = (mBikeValueResistance + (byte)mBikeValueResistanceOffset) < mDevice.getMinBikeValueResistance()
                    ? (byte) -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : value;
        } else if (newValue > mDevice.getMaxBikeValueResistance()) {
            // Above the maximum, the base is capped at the maximum and the offset trimmed to
            // maximum minus base. Example with maximum 8, value 6 and offset 4: the base stays 6
            // and the offset becomes 2, giving 8.
            mBikeValueResistance = value > mDevice.getMaxBikeValueResistance() ? mDevice.getMaxBikeValueResistance() : value;
            mBikeValueResistanceOffset = (mBikeValueResistance + (byte)mBikeValueResistanceOffset) > mDevice.getMaxBikeValueResistance()
                    ? (byte) (mDevice.getMaxBikeValueResistance() - mBikeValueResistance) : value;
        }
        // Listeners receive the effective value from getBikeValueResistance, not the raw value
        // passed in.
        for (Object o : mListeners) {
            if (IVAProgramBikeResistanceEvents.class.isInstance(o)) {
                ((IVAProgramBikeResistanceEvents)o).onProgramBikeResistance(getBikeValueResistance());
            }
        }
    }

    @Override
    public void setBikeValueResistanceOffset(byte value) {
        // The candidate sum uses the current base. The first assignment handles falling below the
        // minimum; the second overrides only when above the maximum and otherwise keeps the first
        // result. Example: base 5, maximum 8, value +4 gives a sum of 9, so the offset becomes 8-5
        // = 3 and the effective value is 8.
        byte newValue = (byte) (mBikeValueResistance + value);
        mBikeValueResistanceOffset = (newValue < mDevice.getMinBikeValueResistance())
                ? (byte) -(mBikeValueResistance - mDevice.getMinBikeValueResistance()) : value;
        mBikeValueResistanceOffset = (newValue > mDevice.getMaxBikeValueResistance())
                ? (byte) (mDevice.getMaxBikeValueResistance() - mBikeValueResistance) : mBikeValueResistanceOffset;
        // Notification follows even when the offset was clamped, so listeners see the resulting
        // effective value.
        for (Object o : mListeners) {
            if (IVAProgramBikeResistanceEvents.class.isInstance(o)) {
                ((IVAProgramBikeResistanceEvents)o).onProgramBikeResistance(getBikeValueResistance());
            }
        }        
    }

    @Override
    public byte getBikeValueResistanceOffset() {
        return mBikeValueResistanceOffset;
    }

    @Override
    public void setBikeValueResistanceDevice(byte value) {
        // The resistance level travels as the getCmd argument. programSetProgramValues and
        // devicePause pass getBikeValueResistance(), so the sent level includes the user offset.
        byte[] txBuf = mDevice.getCmd((byte) -54, value);
        Log.d(tag, String.format("SEND HL_SET_LOAD_BIKE_VALUE_LEVEL_FUN_CMD %d /%s/", value, SerialFrame.bytesToHex(txBuf)));
        mMainActivity.sendVACommand(txBuf);
    }
    
    @Override
    public float calcFullProgramCalories() {
        // Estimates energy for the whole 30 minutes from the table alone; current offsets and the
        // live values are not used.
        float calories = 0f;
        for (ProgramAerobicProgramValues item : mProgramValues) {
            float kcal = 0f;            
            float speed = 0f;
            float ir = 0f;
            // Unit 1 uses the km/h and Celsius columns directly. Any other unit converts the mph
            // and Fahrenheit columns with Utils.mi2km and Utils.f2c before the shared calcCalories
            // call.
            if (mMainActivity.getDevice().getUnit() == 1) {
                speed = item.getSpeed();
                ir = item.getInfrared();
            } else {
                speed = Utils.mi2km(item.getSpeedMph());
                ir = Utils.f2c(item.getInfraredF());
            }

            kcal = Program.calcCalories(
                        speed,
                        item.getIncline(),
                        item.getVacuum(),
                        ir);
            // Each row stands for one minute, and the per-call figure is multiplied by 60 before
            // it is summed.
            kcal *= 60f;
            // With precise mode on, the row figure is refined by calcCalories2, using the
            // athlete's gender, age, weight and height from MainActivity.
            if (mMainActivity.isCaloriesPrecise()) {
                kcal = Program.calcCalories2(kcal, mMainActivity.athleteGender(), mMainActivity.athleteAge(),
                        mMainActivity.athleteWeight(), mMainActivity.athleteHeight());
            }
            Log.d(tag, "AEROBIC calcFullProgramCalories: " + mCaloriesindex);
            // Every row is weighted by mCaloriesindex from the base class. The log line above
            // prints it once per row, so thirty times per call.
            calories += kcal * mCaloriesindex;
        }

        return calories;
    }
    
    /**
     * @brief Pobierz parametry programu dla minuty
     * @param minute Minuta w jakiej ma odbyć się pobranie wartości
     * @return parametry worka wartości programowych
     */
    private ProgramAerobicProgramValues getProgramValue(long minute) {
        // Linear search by the minute key rather than by list index. Minutes outside 0..29,
        // including the -1 set in programStart, give null, which callers treat as nothing to
        // apply.
        for (ProgramAerobicProgramValues item : mProgramValues) {
            if (item.getMinute() == minute) {
                return item;
            }
        }
        return null;
    }
    
    @Override
    public void programReset() {
        // Base state is reset first, then the fixed total is restored and the aroma and collagen
        // flags are cleared. Offsets and current values are left untouched here.
        super.programReset();

        mTotalTimeMillis = PROGRAM_TIME_MILIS;
        mAroma = false;
        mCollagen = false;
    }


    @Override
    public String getNameDecorate(Context ctx) {
        // The display name comes from string resources and is upper-cased with the default locale.
        return ctx.getString(R.string.program_decorate_aerobic).toUpperCase();
    }    

    /*
     * Start monitorowania prędkości obrotowej pedałów
     */
    private void startBikeCyclicSpeedReading() {
        // Włączenie trybu cyklicznego
        byte[] txBuf = mDevice.getCmd((byte) -44);
        // The buffer from getCmd is patched in place at indices 1 and 2 before sending, so it must
        // be at least three bytes long.
        txBuf[1] = (byte) 0xff;
        txBuf[2] = (byte) 1;
        mMainActivity.sendVACommand(txBuf);
        Log.d(tag, String.format("HL_GET_SPEED_BIKE_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(txBuf)));        
    }

    /**
     * Same pattern as the bike variant, with its own command code; used when the device is a
     * stepper capsule.
     */
    private void startStepperCyclicSpeedReading() {
        // Włączenie trybu cyklicznego
        byte[] txBuf = mDevice.getCmd((byte) -43);
        txBuf[1] = (byte) 0xff;
        txBuf[2] = (byte) 1;
        mMainActivity.sendVACommand(txBuf);
        Log.d(tag, String.format("HL_GET_SPEED_ELIPTIC_SENSOR_KMH_MPH_FUN_CMD %s", SerialFrame.bytesToHex(txBuf)));        
    }

    @Override
    public void programStart() {
        // Order: cyclic speed reading is requested first. Then mMinute is set to -1, so minute 0
        // differs from it and its row is applied on the first update. Then the 30-minute timer
        // starts, and the base start runs last.
        Log.d(tag, "ProgramAerobic.programStart()");

        // Cyclic speed reading is started only for bike or stepper devices. Other devices have
        // their speed driven by the table in programSetProgramValues.
        if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
            startBikeCyclicSpeedReading();
        } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
            startStepperCyclicSpeedReading();
        }

        // Wymuszenie ustawienia wartości już dla minuty 0
        mMinute = -1;
        // Zaczynamy program
        startTimer(PROGRAM_TIME_MILIS);

        super.programStart();
    }

    @Override
    public void programStop() {
        // Wyłącz aromaterapie (program)
        mAroma = false;
        // Wyłącz aromaterapie (urządzenie)
        setAromaDevice(false);

        // Aroma is cleared and an explicit off is sent before the base stop, whatever the device
        // state. With mAroma false, doOnTaskTimer no longer toggles it.
        super.programStop();        
    }

    @Override
    public void programEmergencyStop() {
        // Wyłącz aromaterapie (program)
        mAroma = false;
        // Wyłącz aromaterapie (urządzenie)
        setAromaDevice(false);

        // Same aroma shutdown as programStop, run before the base emergency stop.
        super.programEmergencyStop();        
    }        
    

    /**
     * Called with the time since the previous tick. The aroma countdown is decremented in place
     * and only while not paused, so a pause freezes the remaining on or off time.
     */
    @Override
    protected void doOnTaskTimer(long totalTimeMillis, long currentTimeMillis, long elapsedTimeMillis) {
        // Jeśli nie ma pauzy i jest właczona aromaterapia
        if (!programIsPause() && mAroma) {
            // Odliczanie czasu tiku
            if ((mAromaTickTimeMillis -= elapsedTimeMillis) <= 0) {
                // Na przemian włącz/wyłącz
                doAromaAction();
            }
        }
    }
    
    @Override
    protected void doOnProgramTask(ProgramTask task) {
        // Zadanie 1: płynna zmiana VACUUM
        if (task.getTaskId() == 1) {
            // The task value was queued as a float in the constructor and is read back as a byte.
            // It goes through setVacuum, so the user offset and device limits still apply before
            // getVacuum() is sent.
            byte value = task.getValueByte();
            Log.d(tag, String.format("ProgramTask.TASK_VACUUM_SMOOTH ProgramAerobic.setVacuum(%d /0x%02x/)", value, value & 0xff));
            setVacuum(value);
            setVacuumDevice(getVacuum());
        }
    }    
    
    @Override
    public void programSetProgramValues(long programTimeMillis) {
        // Whole minutes are truncated, so 59999 ms is minute 0 and 60000 ms is minute 1.
        long minute = TimeUnit.MILLISECONDS.toMinutes(programTimeMillis);
        // Jak minuta zmieniona to wrzucamy wartości
        if (minute != mMinute) {
            // Updating mMinute before applying the row means each row is applied once per minute,
            // however often this method is called.
            mMinute = minute;
            Log.d(tag, String.format("ProgramAerobic.programSetProgramValues() Training minute: %d", minute));

            ProgramAerobicProgramValues item = getProgramValue(mMinute);
            // No row for the minute (past minute 29) leaves every value as it was.
            if (null != item) {

                // Speed is taken from the table only for devices other than bike and stepper
                // capsules; for those two the program speed is not driven by the table.
                if (!VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                    // Unit 1 takes the km/h column and other units take the mph column.
                    // setSpeedDevice then picks its command by unit.
                    if (mMainActivity.getDevice().getUnit() == 1) {
                        // Zapisujemy obroty i od razu wrzucamy je na urządzenie
                        setSpeed(item.getSpeed());
                    } else {
                        setSpeed(item.getSpeedMph());
                    }
                    setSpeedDevice(getSpeed());
                }

                // Zapisujemy vacuum i od razu wrzucamy je na urządzenie  
                Log.d(tag, String.format("ProgramAerobic.setVacuum(%d /0x%02x/)", item.getVacuum(), item.getVacuum() & 0xff));
                setVacuum(item.getVacuum());
                // Each setter is followed by its device call with the getter result, so the device
                // receives the table value plus the user offset after clamping.
                setVacuumDevice(getVacuum());

                // Zapisujemy nachylenie i od razu wrzucamy je na urządzenie 
                Log.d(tag, String.format("ProgramAerobic.setIncline(%d /0x%02x/)", item.getIncline(), item.getIncline() & 0xff));
                setIncline(item.getIncline());
                setInclineDevice(getIncline());
                
                // Infrared follows the same split: the Celsius column for unit 1, the Fahrenheit
                // column otherwise. setInfraredDevice converts further for unit 3.
                if (mMainActivity.getDevice().getUnit() == 1) {
                    // Zapisujemy Infrared i od razu wrzucamy je na urządzenie 
                    setInfrared(item.getInfrared());
                } else {
                    setInfrared(item.getInfraredF());
                }
                setInfraredDevice(getInfrared());
                
                // Opór roweru / steppera
                if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
                    // Zapisujemy aktualny opór programowy
                    setBikeValueResistance(item.getResistance());
                    // Zapisujemy aktualny opór programowy w urządzeniu
                    setBikeValueResistanceDevice(getBikeValueResistance());
                } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                    // Zapisujemy aktualny opór programowy
                    setStepperValueResistance(item.getResistance());
                    // Zapisujemy aktualny opór programowy w urządzeniu
                    setStepperValueResistanceDevice(getStepperValueResistance());                    
                }
            }
        }
    }

    @Override
    public void deviceStart() {
        // Runs after the base deviceStart. It resets every base value and offset to its starting
        // point, so a new session starts without earlier user corrections.
        super.deviceStart();
        
        // Any exception is caught and only logged, so the steps after a failing one are skipped.
        try {
            byte[] txBuf;
            
            // Prędkość programowa (w km/h)
            mSpeedValueOffset = 0.f;
            // Prędkość programowa zaczynamy od... min. (w km/h)
            mSpeedValue = mDevice.getMinSpeed();
            
            // Prędkość programowa: - Wyślij prędkość startową do urządzenia (w km/h)
            txBuf = mDevice.getCmd((byte) -64);
            // Prędkość programowa: - Wyślij prędkość startową do urządzenia (w mph)
            if (mMainActivity.getDevice().getUnit() == 2) {
                // Unit 2 replaces the buffer with a different command, which the log labels as the
                // mph variant.
                txBuf = mDevice.getCmd((byte) -63);
                Log.d(tag, "HL_SET_SPEED_START_MPH_FUN_CMD");
            }

            // Byte 1 holds the truncated whole part of the starting speed. Byte 2 is 5 when there
            // is any fractional part and 0 otherwise. Example: 2.5 and 2.3 both give 2 and 5,
            // while 2.0 gives 2 and 0.
            txBuf[1] = (byte) mSpeedValue;
            txBuf[2] = (byte)(mSpeedValue - (byte)(mSpeedValue) > 0 ? 5 : 0);
            Log.d(tag, String.format("setSpeedDevice(%.2f); %s HL_SET_SPEED_START_...", getSpeed(), SerialFrame.bytesToHex(txBuf)));
            mMainActivity.sendVACommand(txBuf);
            
            // Prędkość programowa: - ustaw prędkość programową ...
            if (!VADeviceCapsuleBike.class.isInstance(mDevice) && !VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                // Bike and stepper leave their program speed untouched here. For other devices,
                // setSpeed applies clamping and notifies listeners.
                setSpeed(mSpeedValue);
            }
            
            // IR programowe zaczynamy od... min. (w oC)
            mInfraredValueOffset = 0;
            // The infrared base starts at the device minimum, not at zero. It then goes through
            // setInfrared, which returns early in mode 0.
            mInfraredValue = mDevice.getMinInfrared();
            // IR programowe: - ustaw IR programowe ...
            setInfrared(mInfraredValue);
            // IR programowe: - Wyślij temperaturę startową do urządzenia (w oC)
            setInfraredDevice(getInfrared());
            
            // Vacuum programowe zaczynamy od... 0
            mVacuumValueOffset = 0;
            // Vacuum base and offset are reset to 0. setVacuum then lifts the effective value to
            // the device minimum if that minimum is above 0, unless mode 1 skips it.
            mVacuumValue = 0;
            // Vacuum programowe: - ustaw vacuum programowe ...
            setVacuum((byte)0);
            // Vacuum programowe: - Wyślij vacuman startowego do urządzenia
            setVacuumDevice(getVacuum());
            
            // Nachylenie programowe zaczynamy od... 0
            mInclineValueOffset = 0;
            // Incline is reset in program state only; no incline command is sent here, and the
            // first table row sends one.
            mInclineValue = 0;
            // Poziom nachylenia programowe: - ustaw nachylenie programowe ...
            setIncline((byte)0);
            
            // Resistance is reset only for the matching device type. Passing 0 through the setter
            // lifts the effective level to the device minimum if that is higher.
            if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
            
                // Bike programowe zaczynamy od... 0
                mBikeValueResistanceOffset = 0;
                mBikeValueResistance = 0;
                // Bike programowe: - ustaw opór programowy ...
                setBikeValueResistance((byte)0);

            } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
            
                // Stepper programowy zaczynamy od... 0
                mStepperValueResistanceOffset = 0;
                mStepperValueResistance = 0;
                // Stepper programowy: - ustaw opór programowy ...
                setStepperValueResistance((byte)0);
            }
            
        } catch (Exception e) {
            Log.e(tag, "deviceStart() ERROR " + e.getMessage());
        }
    }

    @Override
    public void devicePause(boolean pause) {
        // The base pause runs first. On resume, the stored speed, infrared, vacuum, collagen and
        // resistance are sent to the device again; nothing is sent for incline or aroma.
        super.devicePause(pause);

        // Collagen state is read from the program currently held by MainActivity, cast to
        // IVAProgramCollagen, and set back on it before the device call.
        Program program = mMainActivity.getProgram();
        if (!pause) {
            
            // Prędkość programowa: - Wyślij prędkość startową do urządzenia (w km/h)
            byte[] txBuf = mDevice.getCmd((byte) -64);
            // Prędkość programowa: - Wyślij prędkość startową do urządzenia (w mph)
            if (mMainActivity.getDevice().getUnit() == 2) {
                Log.d(tag, "HL_SET_SPEED_START_MPH_FUN_CMD");
                txBuf = mDevice.getCmd((byte) -63);
            }
            // Resumed speed uses the effective value (base plus offset), with the same whole-part
            // and fractional-byte encoding as deviceStart.
            txBuf[1] = (byte) getSpeed();
            txBuf[2] = (byte) (getSpeed() - (byte)(getSpeed()) > 0 ? 5 : 0);
            Log.d(tag, String.format("setSpeedDevice(%.2f); %s HL_SET_SPEED_START_...", getSpeed(), SerialFrame.bytesToHex(txBuf)));
            mMainActivity.sendVACommand(txBuf);

            
            // Infrared and vacuum are re-set from their stored base, so the getters add the
            // existing offset again before sending.
            setInfrared(mInfraredValue);
            setInfraredDevice(getInfrared());
            
            setVacuum(mVacuumValue);
            setVacuumDevice(getVacuum());

            IVAProgramCollagen prog = (IVAProgramCollagen)program;
            boolean collagen = prog.getCollagen();
            prog.setCollagen(collagen);
            prog.setCollagenDevice(collagen);
            
            // Bike and stepper restart cyclic speed reading and re-send the effective resistance.
            if (VADeviceCapsuleBike.class.isInstance(mDevice)) {
                startBikeCyclicSpeedReading();
                // Zapisujemy aktualny opór programowy w urządzeniu
                setBikeValueResistanceDevice(getBikeValueResistance());
            } else if (VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                startStepperCyclicSpeedReading();
                // Zapisujemy aktualny opór programowy w urządzeniu
                setStepperValueResistanceDevice(getStepperValueResistance());
            }
        } else {
            // Pauza
            if (VADeviceCapsuleBike.class.isInstance(mDevice) || VADeviceCapsuleStepper.class.isInstance(mDevice)) {
                // On pause, only bike and stepper reset the program speed. setSpeed(0) goes
                // through the usual clamp, so the effective speed ends at the device minimum when
                // the offset alone is below it.
                setSpeed(0);
            }
        }
    }    
    
    @Override
    public boolean getAroma() {
        return mAroma;
    }

    @Override
    public void setAroma(boolean value, long enableTime, long periodTime) {
        // Stores the duty cycle and zeroes the countdown, so the next unpaused timer tick toggles
        // aroma at once, switching it on first if the device was off.
        mAroma = value;
        mAromaPeriodTimeMillis = periodTime;
        mAromaEnableTimeMillis = enableTime;
        mAromaTickTimeMillis = 0L;
        // Wyłączenie aromy wiąże się z TYM zeby MUSIAŁA na pewno być wyłączona
        if (!mAroma && mAromaDeviceEnabled) {
            // Turning off sends a device command only when the device is on. Turning on sends
            // nothing here and waits for the timer.
            setAromaDevice(mAroma);
        }
        
        // Powiadamiamy listenery o zmianie flagi
        for (Object itemProgram : mListeners) {
            if (IVAProgramAromaEvents.class.isInstance(itemProgram)) {
                ((IVAProgramAromaEvents)itemProgram).onProgramAroma(value);
            }
        }
    }

    @Override
    public void setAromaDevice(boolean enable) {
        Log.d(tag, String.format("AROMA setAromaDevice(%s)", enable ? "true" : "false"));
        // The command is built with a 0xff argument, then byte 2 is overwritten with 1 or 0.
        // mAromaDeviceEnabled records the state sent, and doAromaAction flips that state.
        byte[] txBuf = mDevice.getCmd((byte) -95, (byte)0xff);
        txBuf[2] = enable ? (byte)1 : (byte)0;
        mMainActivity.sendVACommand(txBuf);
        mAromaDeviceEnabled = enable;
    }
    
    /**
     * Flips the device state and reloads the countdown: after switching on it waits
     * mAromaEnableTimeMillis, after switching off the rest of the period. Example: enable 10000
     * and period 60000 give 10 s on and 50 s off.
     */
    private void doAromaAction() {
        // Jeśli flaga aromy to na pewno
        if (mAroma) {
            setAromaDevice(!mAromaDeviceEnabled);
            if (mAromaDeviceEnabled) {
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
    public void setCollagen(boolean value) {
        // Only stores the flag and notifies listeners; the device is updated separately through
        // setCollagenDevice.
        mCollagen = value;
        for (Object itemProgram : mListeners) {
            if (IVAProgramCollagenEvents.class.isInstance(itemProgram)) {
                ((IVAProgramCollagenEvents)itemProgram).onProgramCollagen(value);
            }
        }
    }

    @Override
    public void setCollagenDevice(boolean enable) {
        // Same shape as setAromaDevice, with byte 2 carrying 1 or 0, but no local record of the
        // device state is kept.
        byte[] txBuf = mDevice.getCmd((byte) -93, (byte)0xff);
        txBuf[2] = enable ? (byte)1 : (byte)0;
        mMainActivity.sendVACommand(txBuf);    
    }

    @Override
    public void setSpeedDevice(float speed) {
        // Command choice depends on unit: unit 2 uses the second code, and every other unit uses
        // the first.
        byte[] txBuf = mDevice.getCmd((byte) -60);
        if (mMainActivity.getDevice().getUnit() == 2) {
            txBuf = mDevice.getCmd((byte) -59);
        }
         
        // Byte 1 is the whole part, truncated by byteValue, and byte 2 the tenths. Example: 3.7
        // gives 3; then 0.7 is rounded to two places through Utils.round and times 10 gives 7
        // before the byte cast truncates.
        txBuf[1] = (byte)(Float.valueOf(speed).byteValue());
        txBuf[2] = (byte)((byte)(Utils.round(((float)speed - (float)(txBuf[1])), 2) * 10.f));
        Log.d(tag, String.format("setSpeedDevice(%.2f); %s", speed, SerialFrame.bytesToHex(txBuf)));
        mMainActivity.sendVACommand(txBuf);
    }

    @Override
    public void setSpeed(float value) {
        // Korekta offsetu prędkości do wielokrotności kroku prędkości urządzenia
        if (mDevice instanceof VADeviceCapsuleTreadmillX) {
            // Only for the TreadmillX capsule, and only when the requested sum is at least 1, the
            // offset is snapped to the nearest multiple of the device speed step. Example: step
            // 0.5 and offset 0.7 give round(1.4) = 1, so the offset becomes 0.5.
            if ((mSpeedValueOffset + value) >= 1) {
                mSpeedValueOffset = (float)mDevice.getStepSpeed() * Math.round((double)mSpeedValueOffset / (double)mDevice.getStepSpeed());
            }
        }
        
        // Same clamp rules as resistance, in float. Example: minimum 1.0, value 2.0 and offset
        // -1.5 give a sum of 0.5, so the base stays 2.0 and the offset becomes -1.0, leaving an
        // effective 1.0.
        float newValue = (float) (mSpeedValueOffset + value);
        if (newValue <= mDevice.getMaxSpeed() && newValue >= mDevice.getMinSpeed()) {
            mSpeedValue = value;
        } else if (newValue < mDevice.getMinSpeed()) {
            mSpeedValue = value < mDevice.getMinSpeed() ? (float) mDevice.getMinSpeed() : value;
            mSpeedValueOffset = (mSpeedValue + (float)mSpeedValueOffset < mDevice.getMinSpeed())
                    ? (float)-(mSpeedValue - mDevice.getMinSpeed()) : value;
        } else if (newValue > mDevice.getMaxSpeed()) {
            mSpeedValue = value > mDevice.getMaxSpeed() ? (float) mDevice.getMaxSpeed() : value;
            mSpeedValueOffset = (mSpeedValue + (float)mSpeedValueOffset > mDevice.getMaxSpeed())
                    ? (float) (mDevice.getMaxSpeed() - mSpeedValue) : value;
        }
        for (Object o : mListeners) {
            if (IVAProgramSpeedEvents.class.isInstance(o)) {
                ((IVAProgramSpeedEvents)o).onProgramSpeed(getSpeed());
            }
        }
    }

    @Override
    public float getSpeed() {
        // Effective speed is base plus offset; this is what setSpeedDevice and listeners receive.
        return mSpeedValue + mSpeedValueOffset;
    }

    @Override
    public void setSpeedOffset(float value) {
        // Same two-step offset clamp as setBikeValueResistanceOffset, in float. Example: base 3.0,
        // maximum 10.0 and value 8.0 give a sum of 11.0, so the offset becomes 7.0 and the
        // effective speed 10.0.
        float newValue = mSpeedValue + value;
        mSpeedValueOffset = (newValue < mDevice.getMinSpeed())
                ? (float)-(mSpeedValue - mDevice.getMinSpeed()) : value;
        mSpeedValueOffset = (newValue > mDevice.getMaxSpeed())
                ? (float) (mDevice.getMaxSpeed() - mSpeedValue) : mSpeedValueOffset;

        Log.d(tag, "km/h setSpeedOffset(" + value + "); newValue=" + newValue + "; mSpeedValueOffset=" + mSpeedValueOffset + "; mDevice.getMinSpeed()=" + mDevice.getMinSpeed());

        for (Object o : mListeners) {
            if (IVAProgramSpeedEvents.class.isInstance(o)) {
                ((IVAProgramSpeedEvents)o).onProgramSpeed(getSpeed());
            }
        }        
    }

    @Override
    public float getSpeedOffset() {
        return mSpeedValueOffset;
    }

    @Override
    public void setVacuum(byte value) {
        // Pomijamy w trybie 1
        if (mMode.getMode() == 1) {
            // Returning early in mode 1 leaves both base and offset untouched and sends no
            // listener event.
            return;
        }
        
        // Clamped like the other parameters, against the device vacuum limits.
        byte newValue = (byte)(mVacuumValueOffset + value);
        if (newValue <= mDevice.getMaxVacuum() && newValue >= mDevice.getMinVacuum()) {
            mVacuumValue = value;
        } else if (newValue < mDevice.getMinVacuum()) {
            mVacuumValue = value < mDevice.getMinVacuum() ? mDevice.getMinVacuum() : value;
            mVacuumValueOffset = (byte) ((mVacuumValue + mVacuumValueOffset) < mDevice.getMinVacuum()
                    ? -(mVacuumValue - mDevice.getMinVacuum()) : value);
        } else if (newValue > mDevice.getMaxVacuum()) {
            mVacuumValue = value > mDevice.getMaxVacuum() ? mDevice.getMaxVacuum() : value;
            mVacuumValueOffset = (byte)((mVacuumValue + mVacuumValueOffset) > mDevice.getMaxVacuum()
                    ? (mDevice.getMaxVacuum() - mVacuumValue) : value);
        }
        for (Object o : mListeners) {
            if (IVAProgramVacuumEvents.class.isInstance(o)) {
                ((IVAProgramVacuumEvents)o).onProgramVacuum(getVacuum());
            }
        }
        
    }

    @Override
    public byte getVacuum() {
        return (byte)(mVacuumValue + mVacuumValueOffset);
    }

    @Override
    public void setVacuumOffset(byte value) {
        // Pomijamy w trybie 1
        if (mMode.getMode() == 1) {
            return;
        }

        // Example with base 10, minimum 0 and value -15: the sum -5 is below 0, so the offset
        // becomes -(10-0) = -10 and getVacuum() returns 0.
        byte newValue = (byte) (mVacuumValue + value);
        mVacuumValueOffset = (byte) ((newValue < mDevice.getMinVacuum()) ? -(mVacuumValue - mDevice.getMinVacuum()) : value);
        mVacuumValueOffset = (byte) ((newValue > mDevice.getMaxVacuum()) ? (mDevice.getMaxVacuum() - mVacuumValue) : mVacuumValueOffset);

        for (Object o : mListeners) {
            if (IVAProgramVacuumEvents.class.isInstance(o)) {
                ((IVAProgramVacuumEvents)o).onProgramVacuum(getVacuum());
            }
        }
    }

    @Override
    public byte getVacuumOffset() {
        return mVacuumValueOffset;
    }

    @Override
    public void setVacuumDevice(byte value) {
        // Pomijamy w trybie 1
        if (mMode.getMode() == 1) {
            return;
        }
        
        // The program value is converted by getVacuumDevicePercentValue before sending. The log
        // prints the input, the device maximum and the converted byte.
        byte percentValue = getVacuumDevicePercentValue(value);
        
        byte[] txBuf = mDevice.getCmd((byte) -77, (byte)0xff);
        txBuf[2] = percentValue;
        mMainActivity.sendVACommand(txBuf);
        Log.d(tag, String.format("setVacuumDevice(%d); value %d / maxVacuum %d = %d", value, value, mDevice.getMaxVacuum(), percentValue));
    }

    @Override
    public void setInfrared(byte value) {
        // Pomijamy w trybie 0
        if (mMode.getMode() == 0) {
            // Infrared is skipped in mode 0, the opposite mode from vacuum.
            return;
        }
        
        // Clamped against the device infrared limits, with the same base-and-offset rules as
        // vacuum.
        byte newValue = (byte) (mInfraredValueOffset + value);
        if (newValue <= mDevice.getMaxInfrared() && newValue >= mDevice.getMinInfrared()) {
            mInfraredValue = value;
        } else if (newValue < mDevice.getMinInfrared()) {
            mInfraredValue = value < mDevice.getMinInfrared() ? mDevice.getMinInfrared() : value;
            mInfraredValueOffset = (byte) ((mInfraredValue + mInfraredValueOffset) < mDevice.getMinInfrared()
                    ? -(mInfraredValue - mDevice.getMinInfrared()) : value);
        } else if (newValue > mDevice.getMaxInfrared()) {
            mInfraredValue = value > mDevice.getMaxInfrared() ? mDevice.getMaxInfrared() : value;
            mInfraredValueOffset = (byte) ((mInfraredValue + mInfraredValueOffset) > mDevice.getMaxInfrared()
                    ? (mDevice.getMaxInfrared() - mInfraredValue) : value);
        }
        for (Object o : mListeners) {
            if (IVAProgramInfraredEvents.class.isInstance(o)) {
                ((IVAProgramInfraredEvents)o).onProgramInfrared(getInfrared());
            }
        }        
    }

    @Override
    public byte getInfrared() {
        return (byte)(mInfraredValue + mInfraredValueOffset);
    }

    @Override
    public void setInfraredOffset(byte value) {
        // Pomijamy w trybie 0
        if (mMode.getMode() == 0) {
            return;
        }

        byte newValue = (byte) (mInfraredValue + value);
        // Example with base 37, maximum 45 and value 10: the sum 47 is above the maximum, so the
        // offset becomes 8 and getInfrared() returns 45.
        mInfraredValueOffset = (byte) ((newValue < mDevice.getMinInfrared()) ? -(mInfraredValue - mDevice.getMinInfrared()) : value);
        mInfraredValueOffset = (byte) ((newValue > mDevice.getMaxInfrared()) ? (mDevice.getMaxInfrared() - mInfraredValue) : mInfraredValueOffset);

        for (Object o : mListeners) {
            if (IVAProgramInfraredEvents.class.isInstance(o)) {
                ((IVAProgramInfraredEvents)o).onProgramInfrared(getInfrared());
            }
        }
    }

    @Override
    public byte getInfraredOffset() {
        return mInfraredValueOffset;
    }

    @Override
    public void setInfraredDevice(byte value) {
        // Copied into an int so the unit-3 conversion does not overflow a byte. For 95 it gives
        // (95-32)*5/9 = 315/9 = 35.
        int temperature = value;
        // Pomijamy w trybie 0
        if (mMode.getMode() == 0) {
            return;
        }
        
        byte[] txBuf = mDevice.getCmd((byte) -69, (byte)0xff);
        // Unit 2 uses a second command and sends the value unconverted. Unit 3 keeps the first
        // command but converts Fahrenheit to Celsius with integer division, and unit 1 sends the
        // value as is.
        if (mMainActivity.getDevice().getUnit() == 2) {
            txBuf = mDevice.getCmd((byte) -68, (byte)0xff);
        } else if (mMainActivity.getDevice().getUnit() == 3) {
            temperature -= 32;
            temperature = (byte)(temperature * 5 / 9);
        }

        // -5 '(poziom) korekta urządzenia fizycznego
        txBuf[2] = (mDevice.getSensorType() == 1) ? (byte)temperature : (byte)(temperature - 5);
        
        // Byte 2 carries the temperature unchanged for sensor type 1 and 5 less otherwise; for 37
        // with another sensor type that is 32. The log prints the value before this correction.
        mMainActivity.sendVACommand(txBuf);
        Log.d(tag, String.format("setInfraredDevice(%d); %s", (byte)temperature, SerialFrame.bytesToHex(txBuf)));
    }

    @Override
    public void setIncline(byte value) {
        Log.d(tag, "setIncline(" + value + ")");
        // Incline clamping matches the other setters; the raw value, the offset and their sum are
        // logged on each call.
        byte newValue = (byte) (mInclineValueOffset + value);
        Log.d(tag, "setIncline(" + value + ") new value: " + newValue + " = " + value + " + " + mInclineValueOffset);
        if (newValue <= mDevice.getMaxIncline() && newValue >= mDevice.getMinIncline()) {
            mInclineValue = value;
        } else if (newValue < mDevice.getMinIncline()) {
            mInclineValue = value < mDevice.getMinIncline() ? mDevice.getMinIncline() : value;
            mInclineValueOffset = (byte) ((mInclineValue + mInclineValueOffset) < mDevice.getMinIncline()
                    ? -(mInclineValue - mDevice.getMinIncline()) : value);
        } else if (newValue > mDevice.getMaxIncline()) {
            mInclineValue = value > mDevice.getMaxIncline() ? mDevice.getMaxIncline() : value;
            mInclineValueOffset = (byte) ((mInclineValue + mInclineValueOffset) > mDevice.getMaxIncline()
                    ? (mDevice.getMaxIncline() - mInclineValue) : value);
        }
        for (Object o : mListeners) {
            if (IVAProgramInclineEvents.class.isInstance(o)) {
                ((IVAProgramInclineEvents)o).onProgramIncline(getIncline());
            }
        }
    }

    @Override
    public byte getIncline() {
        return (byte) (mInclineValue + mInclineValueOffset);
    }

    @Override
    public void setInclineOffset(byte value) {
        // Example with base 3, minimum 0 and value -5: the sum -2 is below 0, so the offset
        // becomes -3 and getIncline() returns 0.
        byte newValue = (byte) (mInclineValue + value);
        mInclineValueOffset = (byte) ((newValue < mDevice.getMinIncline()) ? -(mInclineValue - mDevice.getMinIncline()) : value);
        mInclineValueOffset = (byte) ((newValue > mDevice.getMaxIncline()) ? (mDevice.getMaxIncline() - mInclineValue) : mInclineValueOffset);

        for (Object o : mListeners) {
            if (IVAProgramInclineEvents.class.isInstance(o)) {
                ((IVAProgramInclineEvents)o).onProgramIncline(getIncline());
            }
        }        
    }

    @Override
    public byte getInclineOffset() {
        return mInclineValueOffset;
    }

    @Override
    public void setInclineDevice(byte value) {
        // Incline travels as the getCmd argument. programSetProgramValues passes getIncline(), so
        // the level includes the user offset.
        byte[] txBuf = mDevice.getCmd((byte) -58, value);
        mMainActivity.sendVACommand(txBuf);
        Log.d(tag, String.format("setInclineDevice(%d); %s", value, SerialFrame.bytesToHex(txBuf)));
    }

    @Override
    public void setInclineDeviceZero() {
        // Sends a command with no argument and changes no program state; the incline base and
        // offset keep their values.
        byte[] txBuf = mDevice.getCmd((byte) -56);
        mMainActivity.sendVACommand(txBuf);
    }

    @Override
    public String getName() {
        // Fixed, non-localised name, unlike getNameDecorate, which reads string resources.
        return "Aerobic";
    }
    
    @Override
    public int getProgramID() {
        return 2;
    }


    /**
     * @brief Worek przechowujący wartości parametrów programowych
     */
    public class ProgramAerobicProgramValues {
        /**
         * @brief Konstruktor, minuta jest kluczem wartości
         */
        public ProgramAerobicProgramValues(int minute, byte speed, float speedMph, byte incline, byte vacuum,
                byte infrared, byte infraredF, byte resistance) {
            // The minute is the key used by getProgramValue. Both unit variants of speed and
            // infrared are kept, and speed arrives as a byte but is stored as a float so getSpeed
            // can feed setSpeed directly.
            mMinute = minute;
            mSpeed = speed;
            mSpeedMph = speedMph;
            mIncline = incline;
            mVacuum = vacuum;
            mInfrared = infrared;
            mInfraredF = infraredF;
            mResistance = resistance;
        }

        /**
         * The minute is held as a long to compare directly with the long minute from
         * TimeUnit.toMinutes in programSetProgramValues.
         */
        private long mMinute;
        private float mSpeed;
        private float mSpeedMph;
        private byte mIncline;
        private byte mVacuum;
        private byte mInfrared;
        private byte mInfraredF;
        private byte mResistance;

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

    @Override
    public void setStepperValueResistance(byte value) {
        // Same clamp as setBikeValueResistance, using stepper limits. Example: maximum 10, value 8
        // and offset 4 give a sum of 12, so the base stays 8 and the offset becomes 2, leaving an
        // effective 10.
        byte newValue = (byte) (value + mStepperValueResistanceOffset);
        if (newValue <= mDevice.getMaxStepperValueResistance() && newValue >= mDevice.getMinStepperValueResistance()) {
            mStepperValueResistance = value;
        } else if (newValue < mDevice.getMinStepperValueResistance()) {
            mStepperValueResistance = value < mDevice.getMinStepperValueResistance() ? mDevice.getMinStepperValueResistance() : value;
            mStepperValueResistanceOffset = (mStepperValueResistance + (byte)mStepperValueResistanceOffset) < mDevice.getMinStepperValueResistance()
                    ? (byte) -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : value;
        } else if (newValue > mDevice.getMaxStepperValueResistance()) {
            mStepperValueResistance = value > mDevice.getMaxStepperValueResistance() ? mDevice.getMaxStepperValueResistance() : value;
            mStepperValueResistanceOffset = (mStepperValueResistance + (byte)mStepperValueResistanceOffset) > mDevice.getMaxStepperValueResistance()
                    ? (byte) (mDevice.getMaxStepperValueResistance() - mStepperValueResistance) : value;
        }
        for (Object o : mListeners) {
            if (IVAProgramStepperResistanceEvents.class.isInstance(o)) {
                ((IVAProgramStepperResistanceEvents)o).onProgramStepperResistance(getStepperValueResistance());
            }
        }
    }

    @Override
    public byte getStepperValueResistance() {
        return (byte) (mStepperValueResistance + mStepperValueResistanceOffset);
    }

    @Override
    public void setStepperValueResistanceOffset(byte value) {
        // Offset clamp mirrors setBikeValueResistanceOffset, using stepper limits: the first
        // assignment handles the minimum and the second overrides only above the maximum.
        byte newValue = (byte) (mStepperValueResistance + value);
        mStepperValueResistanceOffset = (newValue < mDevice.getMinStepperValueResistance())
                ? (byte) -(mStepperValueResistance - mDevice.getMinStepperValueResistance()) : value;
        mStepperValueResistanceOffset = (newValue > mDevice.getMaxStepperValueResistance())
                ? (byte) (mDevice.getMaxStepperValueResistance() - mStepperValueResistance) : mStepperValueResistanceOffset;
        for (Object o : mListeners) {
            if (IVAProgramStepperResistanceEvents.class.isInstance(o)) {
                ((IVAProgramStepperResistanceEvents)o).onProgramStepperResistance(getStepperValueResistance());
            }
        }
    }

    @Override
    public byte getStepperValueResistanceOffset() {
        return mStepperValueResistanceOffset;
    }

    @Override
    public void setStepperValueResistanceDevice(byte value) {
        // Stepper resistance travels as the getCmd argument, as in the bike variant, but with its
        // own command code.
        byte[] txBuf = mDevice.getCmd((byte) -51, value);
        Log.d(tag, String.format("SEND HL_SET_LOAD_STEPPER_VALUE_LEVEL_FUN_CMD %d /%s/", value, SerialFrame.bytesToHex(txBuf)));
        mMainActivity.sendVACommand(txBuf);    
    }
    
}
