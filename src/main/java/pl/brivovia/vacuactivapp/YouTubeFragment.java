/*
 * Plays a chosen video's embed page in a WebView under a top bar of training values, and keeps
 * that bar current from the program and heart-rate events it receives. onCreateView builds the
 * bar, hides the items the device or mode lacks, starts the video and fills the first values.
 * Every program event goes through setProgramValues, which re-reads the whole program from the
 * activity callback. onProgramTime also adds each tick's calories and distance and stops the
 * program when time runs out; a stop or an emergency stop halts the device and then opens the
 * summary. The back label returns to the search screen with the saved search text.
 */
package pl.brivovia.vacuactivapp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.brivovia.va.device.IVAHeartRateMeasurement;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.device.VADeviceCapsuleBike;
import pl.brivovia.va.device.VADeviceCapsuleStepper;
import pl.brivovia.va.device.VADeviceTreadmillMini;
import pl.brivovia.va.program.IVAProgramBikeResistance;
import pl.brivovia.va.program.IVAProgramBikeResistanceEvents;
import pl.brivovia.va.program.IVAProgramIncline;
import pl.brivovia.va.program.IVAProgramInclineEvents;
import pl.brivovia.va.program.IVAProgramInfrared;
import pl.brivovia.va.program.IVAProgramInfraredEvents;
import pl.brivovia.va.program.IVAProgramSpeed;
import pl.brivovia.va.program.IVAProgramSpeedEvents;
import pl.brivovia.va.program.IVAProgramStepperResistance;
import pl.brivovia.va.program.IVAProgramStepperResistanceEvents;
import pl.brivovia.va.program.IVAProgramVacuum;
import pl.brivovia.va.program.IVAProgramVacuumEvents;
import pl.brivovia.va.program.Program;
import pl.brivovia.vacuactivapp.config.StoreConfig;

/**
 * Plays the video chosen on the search screen (its embed page in a WebView) while the training
 * runs, under a top bar with the training values. Arguments: "videoId" and "search", the search
 * text handed back when returning to the search screen ("apiKey" is not needed by the player).
 */
public class YouTubeFragment extends RootFragment implements IVAProgramSpeedEvents, IVAProgramInclineEvents,
        IVAProgramInfraredEvents, IVAProgramVacuumEvents, IVAProgramBikeResistanceEvents,
        IVAProgramStepperResistanceEvents, IVAHeartRateMeasurement
{
    /** Config key of the YouTube Data API keys, separated by commas. */
    private static final String CONFIG_YOUTUBE_API_KEYS = "CONFIG_YOUTUBE_API_KEYS";
    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    private WebView mPlayerView;
    private String mSearch;

    private TextView mTimeTextValue;
    private TextView mDistanceTextValue;
    private TextView mCaloriesTextValue;
    private TextView mSpeedTextValue;
    private TextView mInclineTextValue;
    private TextView mVacuumTextValue;
    private TextView mInfraredTextValue;
    private TextView mPulseTextValue;

    /**
     * The API keys from the config; an unset config gives one empty key, so a search is still
     * tried once. The list is a new mutable copy, as the caller shuffles it.
     */
    public static List<String> YouTubeApiKeys(Context context)
    {
        // A missing key yields "", and split with limit -1 keeps empty entries, so "a,b," gives
        // three keys, the last one empty.
        String keys = StoreConfig.getInstance(context).getConfigItemValue(CONFIG_YOUTUBE_API_KEYS, "");
        return new ArrayList<String>(Arrays.asList(keys.split(",", -1)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_fitscreen_youtube, container, false);
        // Without arguments both videoId and search fall back to "".
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String videoId = args.getString("videoId", "");
        mSearch = args.getString("search", "");

        TextView back = rootView.findViewById(R.id.youtubeBack);
        back.setTextSize(TypedValue.COMPLEX_UNIT_PX, d(28));
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mVacuActivAppCallback.showScreenYouTubeSearch(mSearch);
            }
        });

        // Bike and stepper show their resistance in the incline field; a unit other than 1 is
        // miles, as on the search screen.
        VADevice device = mVacuActivAppCallback.getDevice();
        boolean resistance = device instanceof VADeviceCapsuleBike || device instanceof VADeviceCapsuleStepper;
        LinearLayout topbar = rootView.findViewById(R.id.topbarContainer);
        mTimeTextValue = addTopbarValue(topbar, getString(R.string.youtube_time));
        // The unit is read once here, so a unit change shows up only when the view is rebuilt.
        mDistanceTextValue = addTopbarValue(topbar, device.getUnit() == 1 ? getString(R.string.youtube_km) : "mi");
        mCaloriesTextValue = addTopbarValue(topbar, getString(R.string.youtube_kcal));
        mSpeedTextValue = addTopbarValue(topbar, getString(R.string.youtube_speed));
        mInclineTextValue = addTopbarValue(topbar, getString(resistance ? R.string.youtube_resistance : R.string.youtube_incline));
        mVacuumTextValue = addTopbarValue(topbar, getString(R.string.youtube_vacuum));
        mInfraredTextValue = addTopbarValue(topbar, getString(R.string.youtube_infrared));
        mPulseTextValue = addTopbarValue(topbar, getString(R.string.youtube_pulse));
        // Mode 0 and TreadmillMini have no infrared, mode 1 has no vacuum.
        int mode = mVacuActivAppCallback.getModeModel().getMode();
        // Hiding the parent removes label and value together, and because a GONE child takes no
        // room, the remaining items share the bar's width by their equal weights.
        if (mode == 0 || device instanceof VADeviceTreadmillMini)
            ((View) mInfraredTextValue.getParent()).setVisibility(View.GONE);
        if (mode == 1)
            ((View) mVacuumTextValue.getParent()).setVisibility(View.GONE);

        mPlayerView = rootView.findViewById(R.id.youtube_player_view);
        // The embed player needs JavaScript, and turning off the user-gesture rule lets the
        // autoplay=1 parameter start playback without a tap.
        mPlayerView.getSettings().setJavaScriptEnabled(true);
        mPlayerView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mPlayerView.setWebChromeClient(new WebChromeClient());
        Log.d("VacuActivApp", "YouTube video: " + videoId);
        // Uri.encode escapes the id, so characters such as '?' or '/' in it cannot alter the path
        // or the query.
        mPlayerView.loadUrl(EMBED_URL + Uri.encode(videoId) + "?autoplay=1");

        // The values are filled at once rather than on the first event; with no program yet the
        // guard leaves every field at "-".
        setProgramValues();
        return rootView;
    }

    /**
     * Adds a value with its label under it to the top bar and returns the value's view, whose
     * parent is the whole item.
     */
    private TextView addTopbarValue(LinearLayout topbar, String label)
    {
        LinearLayout item = new LinearLayout(topbar.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        // "-" stays shown until the program or the heart-rate monitor supplies a value.
        TextView value = getTextView("-", 36);
        item.addView(value);
        item.addView(getTextView(label, 20));
        // Width 0 with weight 1 divides the bar equally among the visible items.
        topbar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return value;
    }

    @Override
    public void onDestroyView()
    {
        // This stops the playback with the screen.
        mPlayerView.destroy();
        // A null here is the signal setProgramValues checks, so events arriving after the view is
        // gone do not write into its old views.
        mTimeTextValue = null;
        super.onDestroyView();
    }

    /**
     * Shows every top-bar value from the current program. Events that come without a view or
     * after the detach are ignored.
     */
    private void setProgramValues()
    {
        // Checking mTimeTextValue alone covers every field, since all of them are set together in
        // onCreateView.
        if (mVacuActivAppCallback == null || mTimeTextValue == null || mVacuActivAppCallback.getProgram() == null)
            return;
        Program program = mVacuActivAppCallback.getProgram();
        VADevice device = mVacuActivAppCallback.getDevice();
        Locale locale = mVacuActivAppCallback.getLocale();

        // Whole seconds are subtracted to get the remaining time, e.g. a total of 600000 ms with
        // 125000 ms trained gives 600 - 125 = 475 s, shown as "07:55".
        long dt = TimeUnit.MILLISECONDS.toSeconds(program.programTimeTotal()) - TimeUnit.MILLISECONDS.toSeconds(program.programTimeTraining());
        mTimeTextValue.setText(String.format(locale, "%02d:%02d", dt / 60, dt % 60));
        mCaloriesTextValue.setText(String.format(locale, "%.0f", program.programCalories()));
        // Dividing by 1000 matches the km label; only a bike in miles mode is scaled, e.g. 5000
        // gives 5.0, then 3.106856, shown as "3.11".
        double distance = program.programDistance() / 1000f;
        if (device instanceof VADeviceCapsuleBike && device.getUnit() != 1)
            distance *= 0.6213712f;
        mDistanceTextValue.setText(String.format(locale, "%.2f", distance));

        if (program instanceof IVAProgramSpeed)
        {
            float speed = ((IVAProgramSpeed) program).getSpeed();
            if (device instanceof VADeviceCapsuleBike && device.getUnit() != 1)
                speed *= 0.6213712f;
            // A fractional speed keeps one decimal and a whole one none, e.g. 5.5 shows "5.5" and
            // 6.0 shows "6".
            mSpeedTextValue.setText(String.format(locale, (speed - (int) speed > 0f) ? "%.1f" : "%.0f", speed));
        }
        // Bike resistance is tried first, then stepper resistance, then incline, so a bike program
        // that also has an incline shows its resistance in this field.
        if (device instanceof VADeviceCapsuleBike && program instanceof IVAProgramBikeResistance)
            mInclineTextValue.setText(String.format(locale, "%d", ((IVAProgramBikeResistance) program).getBikeValueResistance()));
        else if (device instanceof VADeviceCapsuleStepper && program instanceof IVAProgramStepperResistance)
            mInclineTextValue.setText(String.format(locale, "%d", ((IVAProgramStepperResistance) program).getStepperValueResistance()));
        else if (program instanceof IVAProgramIncline)
            mInclineTextValue.setText(String.format(locale, "%d", ((IVAProgramIncline) program).getIncline()));
        // A program without vacuum or infrared leaves those fields at "-".
        if (program instanceof IVAProgramVacuum)
            mVacuumTextValue.setText(String.format(locale, "%d", ((IVAProgramVacuum) program).getVacuum()));
        if (program instanceof IVAProgramInfrared)
            mInfraredTextValue.setText(String.format(locale, "%d", ((IVAProgramInfrared) program).getInfrared()));
    }

    /**
     * As on the training and search screens, each tick adds its calories and distance to the
     * program's totals, and the program stops once the time is up.
     */
    @Override
    public void onProgramTime(Program program, long timeTotal, long time)
    {
        if (mVacuActivAppCallback == null)
            return;
        // Totals grow only for programs that have speed, incline, vacuum and infrared; any other
        // program only has its display refreshed.
        if (program instanceof IVAProgramSpeed && program instanceof IVAProgramIncline &&
                program instanceof IVAProgramVacuum && program instanceof IVAProgramInfrared)
        {
            float speed = ((IVAProgramSpeed) program).getSpeed();
            float calories = Program.calcCalories(speed, ((IVAProgramIncline) program).getIncline(),
                    ((IVAProgramVacuum) program).getVacuum(), ((IVAProgramInfrared) program).getInfrared());
            // With precise calories enabled, the base value is refined using the athlete's gender,
            // age, weight and height.
            if (mVacuActivAppCallback.isCaloriesPrecise())
                calories = Program.calcCalories2(calories, mVacuActivAppCallback.athleteGender(), mVacuActivAppCallback.athleteAge(), mVacuActivAppCallback.athleteWeight(), mVacuActivAppCallback.athleteHeight());
            // A bike standing still adds no calories.
            if (mVacuActivAppCallback.getDevice() instanceof VADeviceCapsuleBike && speed <= 0f)
                calories = 0f;
            program.addCalories(calories * program.getCaloriesindex());
            program.addDistance(Program.calcDistance(speed));
        }
        setProgramValues();

        // Both times are truncated to whole seconds, so 599999 ms against a total of 600000 ms
        // does not stop the program, while 600000 ms does.
        if (TimeUnit.MILLISECONDS.toSeconds(time) >= TimeUnit.MILLISECONDS.toSeconds(timeTotal))
            mVacuActivAppCallback.getProgram().programStop();
    }

    @Override
    public void onProgramStop(final Program program)
    {
        super.onProgramStop(program);
        // The device is stopped after the base-class handling and before the summary is scheduled.
        program.deviceStop();
        showSummary(program);
    }

    @Override
    public void onProgramEmergencyStop(final Program program)
    {
        super.onProgramEmergencyStop(program);
        program.deviceEmergencyStop();
        showSummary(program);
    }

    /** The summary opens 300 ms after the stop, as from the search screen. */
    private void showSummary(final Program program)
    {
        // The Handler posts to the looper of the thread that raised the stop, and the callback is
        // checked again when the delay ends because the fragment may detach in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVacuActivAppCallback != null)
                    mVacuActivAppCallback.showScreenSummary(true, program.programTimeTraining(), program.programCalories());
            }
        }, 300);
    }

    /**
     * Each value event ignores its argument and redraws every field from the program, so the
     * fields always agree with one another.
     */
    @Override
    public void onProgramSpeed(float v) { setProgramValues(); }
    @Override
    public void onProgramIncline(byte v) { setProgramValues(); }
    @Override
    public void onProgramVacuum(byte v) { setProgramValues(); }
    @Override
    public void onProgramInfrared(byte v) { setProgramValues(); }
    @Override
    public void onProgramBikeResistance(byte v) { setProgramValues(); }
    @Override
    public void onProgramStepperResistance(byte v) { setProgramValues(); }

    /**
     * Nothing happens on start; the pulse keeps "-" until the first measurement.
     */
    @Override
    public void onHRMStart()
    {
    }

    @Override
    public void onHRMStop()
    {
        // When the monitor stops, the stale pulse is replaced by "-".
        if (mPulseTextValue != null)
            mPulseTextValue.setText("-");
    }

    @Override
    public void onHRMMeasure(long value)
    {
        if (mPulseTextValue != null)
            mPulseTextValue.setText(String.format("%d", value));
    }
}
