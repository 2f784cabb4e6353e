/*
 * Combines a YouTube video search grid with a live training top bar and a volume slider for the
 * connected training device. onCreateView binds the views and wires the play/pause, top-bar
 * plus/minus, volume and search controls, then fills the bar from the current Program through
 * setProgramValues; after that, the Program callbacks such as onProgramTime and onProgramSpeed
 * keep the bar current. Searches run on YouTubeSearchAsyncTask, which is started only through
 * loadSearchPage. The task shares mSearchQuery, mNextPageToken and mYouTubeAPIKey with the
 * adapter, so later pages reuse the same query and a chosen video opens with the key that produced
 * it. The bar switches among a default, a search, a sound and a plus/minus panel, and a shared
 * 5-second timer, restarted by plusminusTouched, returns it to the default panel after inactivity.
 */
package pl.brivovia.vacuactivapp;

import android.animation.Animator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.brivovia.va.device.IVAHeartRateMeasurement;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.device.VADeviceCapsuleBike;
import pl.brivovia.va.device.VADeviceCapsuleStepper;
import pl.brivovia.va.device.VADeviceCapsuleTreadmillX;
import pl.brivovia.va.device.VADeviceTreadmillMini;
import pl.brivovia.va.program.IVAProgram;
import pl.brivovia.va.program.IVAProgramAromaEvents;
import pl.brivovia.va.program.IVAProgramBikeResistance;
import pl.brivovia.va.program.IVAProgramBikeResistanceEvents;
import pl.brivovia.va.program.IVAProgramCollagenEvents;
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
import pl.brivovia.vacuactivapp.ui.MapButtons;

/**
 * Implements every Program and heart-rate event interface listed, so the running program can push
 * speed, incline, resistance, vacuum, infrared, time and pulse changes straight into the top bar;
 * the aroma and collagen events are accepted and ignored.
 */
public class YouTubeSearchFragment extends RootFragment implements IVAProgramAromaEvents, IVAProgramCollagenEvents, IVAProgramSpeedEvents,
        IVAProgramInclineEvents, IVAProgramInfraredEvents, IVAProgramVacuumEvents, IVAProgramBikeResistanceEvents,
        IVAProgramStepperResistanceEvents, IVAHeartRateMeasurement
{
    private Button searchButtonYouTube;
    private EditText mSearchEditText;
    /**
     * Main-looper handler used only for the 5-second search debounce. Calling
     * removeCallbacksAndMessages(null) on it drops any pending search, which both the search
     * button and each new edit rely on.
     */
    private Handler mSearchEditTextHandler;
    /**
     * Key of the last successful search request, written in doInBackground and handed to the
     * player when a result is clicked; it stays null until a search succeeds.
     */
    private String mYouTubeAPIKey;

    private LinearLayout mTopbarContainer;
    private TextView mTimeTextValue;
    private TextView mDistanceTextValue;
    private TextView mDistanceLabel;
    private TextView mCaloriesTextValue;
    private TextView mSpeedTextValue;
    private TextView mInclineTextValue;
    private TextView mInclineTextLabel;
    private TextView mVacuumTextValue;
    private TextView mInfraredTextValue;
    private TextView mPulseTextValue;

    private ImageView mTopbarPlusminus;
    private ImageView mTopbarPlusminusPlus;
    private ImageView mTopbarPlusminusMinus;
    /**
     * View ID of the top-bar cell whose value the plus/minus control edits. It is set in
     * showPlusminusPanel and compared in the plus/minus listener to choose speed, incline or
     * resistance, vacuum, or infrared.
     */
    private int mActivePlusMinus;
    private MapButtonsPlusminus mPlusminusMap;
    private RelativeLayout mTopbarPlusminusContainer;

    private RelativeLayout mTimeLayout;
    private RelativeLayout mDistanceLayout;
    private ImageView mDistanceSeparator;
    private RelativeLayout mCaloriesLayout;
    private RelativeLayout mSpeedLayout;
    private RelativeLayout mInclineLayout;
    private ImageView mInclineSeparator;
    private RelativeLayout mInfraredLayout;
    private ImageView mInfraredSeparator;
    private RelativeLayout mVacuumLayout;
    private ImageView mVacuumSeparator;
    private ImageView mCaloriesSeparator;
    private ImageView mSpeedSeparator;

    private RecyclerView mRecyclerView;
    private YouTubeSearchAdapter mYouTubeSearchAdapter;

    private ImageView mTrainingPause;
    private ImageView mTrainingPlay;

    private RelativeLayout btnSearchContainer;

    private ImageView btnSound;
    private ImageView btnSoundPressed;
    private ImageView btnSearch;
    private ImageView btnSearchPressed;
    private ImageView mYoutubeSearchSeparator;
    private LinearLayout mSearchEditTextContainer;

    private RelativeLayout soundSeekbarContainer;
    private ImageView soundSeekbarThumb;
    private ImageView soundSeekbarThumbPressed;
    private ImageView soundSeekbar;
    private ImageView soundSeekbarPressed;
    private MapButtons mSoundMap;

    /**
     * Static, so every onCreateView rebuilds it and all instances share the latest client;
     * YouTubeSearchAsyncTask reads it from its background thread.
     */
    public static com.google.api.services.youtube.YouTube mYouTube;
    final HttpTransport transport = new NetHttpTransport();
    final JsonFactory jsonFactory = new JacksonFactory();

    /**
     * An empty mNextPageToken marks a fresh first page. onPostExecute replaces it with the token
     * for the following page, and a null or empty token keeps the adapter's load() from fetching
     * more.
     */
    private String mSearchQuery;
    private String mNextPageToken;
    private YouTubeSearchAsyncTask mSearchTask;

    /**
     * Page size passed to setMaxResults for each request, so each successful call adds up to 25
     * items to the grid.
     */
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;

    /**
     * Shared inactivity timer: plusminusTouched reposts mRunnableHide on it, so the default panel
     * returns 5 seconds after the most recent interaction.
     */
    private final Handler mPlusminusHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_fitscreen_youtubesearch, container, false);
        RelativeLayout fitLayout = rootView.findViewById(R.id.fitlayout);

        mTopbarContainer = rootView.findViewById(R.id.topbarContainer);
        mTimeTextValue = rootView.findViewById(R.id.topbarTime);
        mDistanceTextValue = rootView.findViewById(R.id.topbarDistance);
        mDistanceLabel = rootView.findViewById(R.id.distanceLabel);
        // Unit code 1 shows kilometres and any other code shows miles; the same code 1 decides in
        // onProgramSpeed and setProgramValues whether bike speed is converted.
        mDistanceLabel.setText((mVacuActivAppCallback.getDevice().getUnit() == 1) ? "km" : "mi");
        mCaloriesTextValue = rootView.findViewById(R.id.topbarCalories);
        mSpeedTextValue = rootView.findViewById(R.id.topbarSpeed);
        mInclineTextValue = rootView.findViewById(R.id.topbarIncline);
        mInfraredTextValue = rootView.findViewById(R.id.topbarInfrared);
        mVacuumTextValue = rootView.findViewById(R.id.topbarVacuum);
        mPulseTextValue = rootView.findViewById(R.id.topbarPulse);
        mInclineTextLabel = rootView.findViewById(R.id.topbarInclineLabel);
        mCaloriesSeparator = rootView.findViewById(R.id.topbarCaloriesSeparator);
        mDistanceSeparator = rootView.findViewById(R.id.topbarDistanceSeparator);
        mInclineSeparator = rootView.findViewById(R.id.topbarInclineSeparator);
        mSpeedSeparator = rootView.findViewById(R.id.topbarSpeedSeparator);

        mInfraredSeparator = rootView.findViewById(R.id.topbarInfraredSeparator);
        mVacuumSeparator = rootView.findViewById(R.id.topbarVacuumSeparator);

        mTimeLayout = rootView.findViewById(R.id.topbarTimeLayout);
        mDistanceLayout = rootView.findViewById(R.id.topbarDistanceLayout);
        mCaloriesLayout = rootView.findViewById(R.id.topbarCaloriesLayout);
        mSpeedLayout = rootView.findViewById(R.id.topbarSpeedLayout);
        mInclineLayout = rootView.findViewById(R.id.topbarInclineLayout);
        mVacuumLayout = rootView.findViewById(R.id.topbarVacuumLayout);
        mInfraredLayout = rootView.findViewById(R.id.topbarInfraredLayout);
        mYoutubeSearchSeparator = rootView.findViewById(R.id.youtubeSearchSeparator);

        btnSearchContainer = rootView.findViewById(R.id.youtubeSearchContainer);

        soundSeekbarContainer = rootView.findViewById(R.id.soundSeekbarContainer);
        soundSeekbarThumb = rootView.findViewById(R.id.soundSeekbarThumb);
        soundSeekbarThumbPressed = rootView.findViewById(R.id.soundSeekbarThumbPressed);
        soundSeekbar = rootView.findViewById(R.id.soundSeekbar);
        soundSeekbarPressed = rootView.findViewById(R.id.soundSeekbarPressed);

        mTopbarPlusminusContainer = rootView.findViewById(R.id.yt_plusminus_container);
        mTopbarPlusminus = rootView.findViewById(R.id.yt_plusminus);
        mTopbarPlusminusPlus = rootView.findViewById(R.id.yt_plusminus_plus);
        mTopbarPlusminusMinus = rootView.findViewById(R.id.yt_plusminus_minus);

        mTrainingPlay = rootView.findViewById(R.id.yt_trainingPlay);
        mTrainingPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Program program = mVacuActivAppCallback.getProgram();
                if (program != null)
                {
                    if (program.programIsStarted() || program.programIsPause())
                    {
                        // devicePause gets the negated pause state before programPause flips it,
                        // so both calls receive the same new value. With the calls swapped, the
                        // device would be handed the opposite state. For example, a paused program
                        // makes both calls receive false and resume.
                        program.devicePause(!mVacuActivAppCallback.getProgram().programIsPause());
                        program.programPause(!mVacuActivAppCallback.getProgram().programIsPause());
                    }
                }
            }
        });
        // Runs the same toggle as the play button; setBoardState shows at most one of the two, so
        // whichever is visible flips the state.
        mTrainingPause = rootView.findViewById(R.id.yt_trainingPause);
        mTrainingPause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Program program = mVacuActivAppCallback.getProgram();
                if (program != null)
                {
                    if (program.programIsStarted() || program.programIsPause())
                    {
                        program.devicePause(!mVacuActivAppCallback.getProgram().programIsPause());
                        program.programPause(!mVacuActivAppCallback.getProgram().programIsPause());
                    }
                }
            }
        });

        // Bike and stepper devices get no click listener on the speed cell, so their speed cannot
        // be changed from the bar. The incline, vacuum and infrared cells always open the
        // plus/minus panel.
        if (!VADeviceCapsuleBike.class.isInstance(mVacuActivAppCallback.getDevice()) &&
                !VADeviceCapsuleStepper.class.isInstance(mVacuActivAppCallback.getDevice())) {
            mSpeedLayout.setOnClickListener(topbarButtonClick);
        }
        mInclineLayout.setOnClickListener(topbarButtonClick);
        mVacuumLayout.setOnClickListener(topbarButtonClick);
        mInfraredLayout.setOnClickListener(topbarButtonClick);

        // map
        mPlusminusMap = new MapButtonsPlusminus(fitLayout.getContext(), mTopbarPlusminus, mTopbarPlusminusPlus, mTopbarPlusminusMinus);
        mPlusminusMap.setDesignScale(mDesignScale);
        pl.brivovia.design.Params lpmap = new pl.brivovia.design.Params(mDesignScale).setSize(230f, -1f).setPaddingLeft(0).setPaddingTop(0).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTopbarPlusminusContainer.addView(mPlusminusMap, lpmap);
        // The minus area is registered with ID 1 and the plus area with ID 2. The listener below
        // and MapButtonsPlusminus.touchedButton treat ID 1 as minus and ID 2 as plus, so swapping
        // these IDs reverses the buttons.
        mPlusminusMap.addMapRect(2, 115, 0, 110, 80, 0); // plus
        mPlusminusMap.addMapRect(1, 0, 0, 110, 80, 0); // minus
        mPlusminusMap.setOnPlusMinusButtonListener(new IOnPlusMinusButton()
        {
            @Override
            public void onPlusMinusButton(int buttonID, MotionEvent event)
            {
                // Any event from the control restarts the 5-second return to the default panel,
                // even when no value changes.
                plusminusTouched();
                int action = event.getActionMasked();
                final byte STEP_INCLINE = 1;
                final byte STEP_VACUUM = 1;
                final byte STEP_INFRARED = 1;

                Program program = mVacuActivAppCallback.getProgram();
                // Each branch changes only the user's offset and then sends the program's
                // resulting value to the device. ACTION_UP events are skipped, so lifting the
                // finger does not count as another step.
                if (mActivePlusMinus == R.id.topbarSpeedLayout)
                {
                    if (IVAProgramSpeed.class.isInstance(program) && action != MotionEvent.ACTION_UP)
                    {
                        IVAProgramSpeed variableSpeedProgram = (IVAProgramSpeed) program;
                        float offset = variableSpeedProgram.getSpeedOffset();
                        float step = mVacuActivAppCallback.getDevice().getStepSpeed();

                        // On this treadmill the step becomes 0.2, or 0.5 when the unit code is 2,
                        // near the bottom of the range. Minus uses this step at speed 1 or below,
                        // plus only below 1. For example, with unit 1 and a device step of 0.5 at
                        // speed 1.0, minus lowers the offset by 0.2 and plus raises it by 0.5.
                        if (mVacuActivAppCallback.getDevice() instanceof VADeviceCapsuleTreadmillX)
                        {
                            if (buttonID == 1 && variableSpeedProgram.getSpeed() <= 1) {
                                if (mVacuActivAppCallback.getDevice().getUnit() != 2) {
                                    step = 0.2f;
                                } else {
                                    step = 0.5f;
                                }
                            } else if (buttonID != 1 && variableSpeedProgram.getSpeed() < 1) {
                                if (mVacuActivAppCallback.getDevice().getUnit() != 2) {
                                    step = 0.2f;
                                } else {
                                    step = 0.5f;
                                }
                            }
                        }
                        if (buttonID == 1)
                        {
                            offset -= step;
                        }
                        else
                        {
                            offset += step;
                        }
                        // For this treadmill the offset is truncated toward zero at two decimals:
                        // 0.6999 becomes 0.69 and -0.2001 becomes -0.2. Other devices keep the raw
                        // float.
                        if (mVacuActivAppCallback.getDevice() instanceof VADeviceCapsuleTreadmillX)
                            variableSpeedProgram.setSpeedOffset((int)(offset * 100.f) / 100.f);
                        else
                            variableSpeedProgram.setSpeedOffset(offset);
                        // getSpeed is read only after setSpeedOffset, so the device receives the
                        // value that already includes this press. Read earlier, it would lag one
                        // step behind.
                        variableSpeedProgram.setSpeedDevice(variableSpeedProgram.getSpeed());
                    }
                }
                else if (mActivePlusMinus == R.id.topbarInclineLayout)
                {
                    // On a bike or stepper the incline cell shows resistance (see
                    // setProgramValues), so the same panel adjusts bike or stepper resistance in
                    // one-unit steps instead of incline.
                    if (VADeviceCapsuleBike.class.isInstance(mVacuActivAppCallback.getDevice()))
                    {
                        if (IVAProgramBikeResistance.class.isInstance(program) && action != MotionEvent.ACTION_UP)
                        {
                            // As for speed, the offset moves first and the device is sent the
                            // resulting value.
                            IVAProgramBikeResistance bikeResistanceProgram = (IVAProgramBikeResistance) program;
                            byte offset = bikeResistanceProgram.getBikeValueResistanceOffset();
                            // The cast narrows the int result back to byte, and Java wraps values
                            // outside the byte range: 127 + 1 becomes -128. No range check is made
                            // in this listener.
                            offset = buttonID == 1 ? (byte) (offset - 1) : (byte) (offset + 1);
                            bikeResistanceProgram.setBikeValueResistanceOffset(offset);
                            bikeResistanceProgram.setBikeValueResistanceDevice(bikeResistanceProgram.getBikeValueResistance());
                        }
                    }
                    else if (VADeviceCapsuleStepper.class.isInstance(mVacuActivAppCallback.getDevice()))
                    {
                        if (IVAProgramStepperResistance.class.isInstance(program) && action != MotionEvent.ACTION_UP)
                        {
                            IVAProgramStepperResistance stepperResistanceProgram = (IVAProgramStepperResistance) program;
                            byte offset = stepperResistanceProgram.getStepperValueResistanceOffset();
                            offset = buttonID == 1 ? (byte)(offset - 1) : (byte)(offset + 1);
                            stepperResistanceProgram.setStepperValueResistanceOffset(offset);
                            stepperResistanceProgram.setStepperValueResistanceDevice(stepperResistanceProgram.getStepperValueResistance());
                        }
                    }
                    else
                    {
                        // Devices other than bike and stepper change incline by STEP_INCLINE per
                        // accepted press, using the same offset-then-device order.
                        if (IVAProgramIncline.class.isInstance(program) && action != MotionEvent.ACTION_UP)
                        {
                            IVAProgramIncline variableSpeedIncline = (IVAProgramIncline) program;

                            byte offset = variableSpeedIncline.getInclineOffset();
                            offset = buttonID == 1 ? (byte) (offset - STEP_INCLINE) : (byte) (offset + STEP_INCLINE);
                            variableSpeedIncline.setInclineOffset(offset);
                            variableSpeedIncline.setInclineDevice(variableSpeedIncline.getIncline());
                        }
                    }
                }
                else if (mActivePlusMinus == R.id.topbarVacuumLayout)
                {
                    // Vacuum and infrared follow the same pattern: a one-unit byte offset change,
                    // then the program's resulting value sent to the device.
                    if (IVAProgramVacuum.class.isInstance(program) && action != MotionEvent.ACTION_UP)
                    {
                        IVAProgramVacuum variableSpeedVacuum = (IVAProgramVacuum) program;

                        byte offset = variableSpeedVacuum.getVacuumOffset();
                        offset = buttonID == 1 ? (byte)(offset - STEP_VACUUM) : (byte)(offset + STEP_VACUUM);
                        variableSpeedVacuum.setVacuumOffset(offset);
                        variableSpeedVacuum.setVacuumDevice(variableSpeedVacuum.getVacuum());
                    }
                }
                else if (mActivePlusMinus == R.id.topbarInfraredLayout)
                {
                    if (IVAProgramInfrared.class.isInstance(program) && action != MotionEvent.ACTION_UP)
                    {
                        IVAProgramInfrared variableSpeedInfrared = (IVAProgramInfrared) program;

                        byte offset = variableSpeedInfrared.getInfraredOffset();
                        offset = buttonID == 1 ? (byte)(offset - STEP_INFRARED) : (byte)(offset + STEP_INFRARED);
                        variableSpeedInfrared.setInfraredOffset(offset);
                        variableSpeedInfrared.setInfraredDevice(variableSpeedInfrared.getInfrared());
                    }
                }
            }
        });

        // The pressed and normal track images share one layout-params object, and both are sized
        // to 506 design units scaled by mDesignScale.
        ViewGroup.LayoutParams lp = soundSeekbarPressed.getLayoutParams();
        lp.width = (int)(506f * mDesignScale);
        soundSeekbarPressed.setLayoutParams(lp);
        soundSeekbar.setLayoutParams(lp);

        // sound map
        mSoundMap = new MapButtons(fitLayout.getContext());
        mSoundMap.setDesignScale(mDesignScale);
        pl.brivovia.design.Params lps = new pl.brivovia.design.Params(mDesignScale).setSize(-1f, -1f).setPaddingLeft(0).setPaddingTop(0).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        soundSeekbarContainer.addView(mSoundMap, lps);
        // A single touch area with ID 0 covers the slider; the listener below turns the horizontal
        // touch position into a volume.
        mSoundMap.addMapRect(0, 20, 0, 482, 45, 0); // sound mediaplayer
        mSoundMap.setOnTouchButtonListener(new MapButtons.OnTouchButtonListener() {
            @Override
            public boolean onTouchButton(int id, MotionEvent event) {
                Log.d("VacuActivApp", "VOLUME YouTubeSearch id=" + id);

                // When the touch stays on the recorded area and that area is not 0, the event is
                // acknowledged without recomputing anything. Area 0 always falls through, so
                // dragging keeps updating the volume.
                int v = mSoundMap.getTouchedIndex();
                if (id == v && id != 0)
                    return id > -1;

                Log.d("VacuActivApp", "VOLUME YouTubeSearch id=" + id);

                if (id == 0)
                {
                    Log.d("VacuActivApp", String.format("VOLUME YouTubeSearch getMediaplayerSoundVolume(): %f", mVacuActivAppCallback.getMediaplayerSoundVolume()));

                    // The track starts 10 design units in and is 472 units wide, both scaled. With
                    // mDesignScale 1, a touch at x = 246 gives (246 - 10) / 472 = 0.5; touches
                    // past the right end give values above 1, which are capped at 1.
                    int x = (int)(10f * mDesignScale);
                    int width = (int)(472f * mDesignScale);
                    float vol = ((float) event.getX() - x) / (float) width;
                    if (vol > 1f) vol = 1f;

                    mVacuActivAppCallback.setMediaplayerSoundVolume(vol);
                    // The thumb is placed from the volume read back through the callback rather
                    // than from vol, so it shows whatever the callback reports after the set.
                    setSoundSeekbarThumb(mVacuActivAppCallback.getMediaplayerSoundVolume());
                    soundSeekbarThumb.setVisibility(View.VISIBLE);

                    plusminusTouched();
                }
                return id > -1;
            }

            @Override
            public void onClickButton(int id, MotionEvent event) {

            }
        });
        // Places the thumb for the current volume as soon as the view is built, before any touch.
        setSoundSeekbarThumb(mVacuActivAppCallback.getMediaplayerSoundVolume());

        // The request initializer adds nothing to requests; the API key is set per request in
        // doInBackground. The root URL is taken from the vacuactiv.youtube.url system property
        // when set, otherwise from the library default.
        mYouTube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer()
        {
            public void initialize(HttpRequest request) throws IOException
            {
            }
        }).setApplicationName("Android VacuActivApp developer")
                .setRootUrl(System.getProperty("vacuactiv.youtube.url", YouTube.DEFAULT_ROOT_URL)).build();

        mSearchEditTextHandler = new Handler(Looper.getMainLooper());
        mSearchEditTextContainer = rootView.findViewById(R.id.searchEditTextYouTubeContainer);
        searchButtonYouTube = rootView.findViewById(R.id.searchButtonYouTube);
        searchButtonYouTube.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Drops a pending debounced search, so text typed before the press does not
                // trigger a second search 5 seconds later.
                mSearchEditTextHandler.removeCallbacksAndMessages(null);

                plusminusTouched();

                // A new search scrolls to the top, empties the grid and resets the token to empty.
                // loadSearchPage then fetches page one, and load() stays idle until that page
                // supplies a token.
                mRecyclerView.scrollToPosition(0);
                mYouTubeSearchAdapter.clearItems();
                String srcString = mSearchEditText.getText().toString();
                Log.d("VacuActivApp", "YouTubeSearch: " + srcString);
                mSearchQuery = srcString.toString();
                mNextPageToken = "";
                // The query and token are also stored on the Program; the adapter's load() repeats
                // this with each following token.
                mVacuActivAppCallback.getProgram().setYoutubeSearchQuery(mSearchQuery, mNextPageToken);
                loadSearchPage();
            }
        });
        mSearchEditText = rootView.findViewById(R.id.searchEditTextYouTube);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                plusminusTouched();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each text change cancels the pending search and posts a new one, so a search
                // runs only 5 seconds after the last edit. Typing "abc" quickly starts one search
                // for "abc", not three.
                mSearchEditTextHandler.removeCallbacksAndMessages(null);
                mSearchEditTextHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plusminusTouched();

                        mRecyclerView.scrollToPosition(0);
                        mYouTubeSearchAdapter.clearItems();
                        Log.d("VacuActivApp", "YouTubeSearch: " + s.toString());
                        mSearchQuery = s.toString();
                        mNextPageToken = "";
                        mVacuActivAppCallback.getProgram().setYoutubeSearchQuery(mSearchQuery, mNextPageToken);
                        loadSearchPage();
                    }
                }, 5000);
            }
        });
        mSearchEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                plusminusTouched();
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // touch on the right compound drawable clears the text
                    if(event.getRawX() >= (mSearchEditText.getRight() - mSearchEditText.getCompoundDrawables()[2].getBounds().width())) {
                        // The right compound drawable is index 2 of getCompoundDrawables; a
                        // release within its width from the right edge clears the field and
                        // consumes the event. Clearing also fires afterTextChanged, which
                        // schedules a search for the empty text.
                        mSearchEditText.setText("");
                        return true;
                    }
                }
                return false;
            }
        });


        ////////////////////////////////////////////
        // result
        mRecyclerView = fitLayout.findViewById(R.id.recycler_view);
        // Results are laid out three per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mYouTubeSearchAdapter = new YouTubeSearchAdapter()
        {
            @Override
            public void loadImage(ImageView view, String url)
            {
                // Each thumbnail URL is handed to Picasso, which fills the cell's ImageView once
                // the image is loaded.
                Picasso.get().load(url).into(view);
            }

            @Override
            public void load()
            {
                // Fetches the next page only when a token exists and no task is pending or
                // running. The empty token after a new search, a null token after the last page,
                // and an unfinished task each block the request, so two pages are never requested
                // at once.
                if(mNextPageToken != null && !mNextPageToken.isEmpty()
                        && (mSearchTask == null || mSearchTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    mVacuActivAppCallback.getProgram().setYoutubeSearchQuery(mSearchQuery, mNextPageToken);
                    loadSearchPage();
                }
            }

            @Override
            public void onClickItem(int position, String id) {
                // Stores the clicked video ID and the key that produced the results on the
                // Program, then opens the player screen with that key, the ID and the current
                // search text.
                hideKeyboard();
                mVacuActivAppCallback.getProgram().setYoutubeVideoId(id);
                mVacuActivAppCallback.getProgram().setYoutubeKey(mYouTubeAPIKey);
                mVacuActivAppCallback.showScreenYouTube(mYouTubeAPIKey, id, mSearchEditText.getText().toString());
            }
        };

        mRecyclerView.setAdapter(mYouTubeSearchAdapter);

        ImageView switchBack = rootView.findViewById(R.id.youtubeBack);
        switchBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the stored video ID before returning to the training screen.
                mVacuActivAppCallback.getProgram().setYoutubeVideoId("");
                mVacuActivAppCallback.showScreenTraining();
            }
        });

        // Each normal toolbar button opens its panel; its pressed twin is visible while that panel
        // is open and returns to the default panel.
        btnSound = rootView.findViewById(R.id.youtubeSound);
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoundPanel();
            }
        });
        btnSoundPressed = rootView.findViewById(R.id.youtubeSoundPressed);
        btnSoundPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultPanel();
            }
        });
        btnSearch = rootView.findViewById(R.id.youtubeSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchPanel();
            }
        });
        btnSearchPressed = rootView.findViewById(R.id.youtubeSearchPressed);
        btnSearchPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultPanel();
            }
        });

        // Fills the bar from the current program; for a null program it returns early and leaves
        // the layout's own values.
        setProgramValues();

        // Prefills the field from the "search" argument. Because the watcher is already attached,
        // this fires afterTextChanged and a search for that text runs 5 seconds later; without
        // arguments the field is set to "" and that empty search is scheduled too.
        String search = getArguments() != null ? getArguments().getString("search") : "";
        mSearchEditText.setText(search);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so every view that showDefaultPanel touches is already bound
        // when the screen starts in the default panel.
        showDefaultPanel();
    }

    /**
     * Shared by the speed, incline, vacuum and infrared cells. Only RelativeLayout views open the
     * panel, and the clicked view's ID becomes mActivePlusMinus.
     */
    private View.OnClickListener topbarButtonClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v instanceof RelativeLayout) {
                showPlusminusPanel((RelativeLayout) v);
            }
        }
    };

    /**
     * Puts the thumb's centre over value along the track: the left padding is 10·scale + value·472
     * − half of the 79·scale thumb width. With scale 1 and value 0.5 that is 10 + 236 − 39.5, cast
     * to 206 pixels.
     */
    private void setSoundSeekbarThumb(float value)
    {
        int x = (int)(10f * mDesignScale);
        pl.brivovia.design.Params lps = new pl.brivovia.design.Params(mDesignScale).setSize(79f * mDesignScale, 65f * mDesignScale)
                .setPaddingLeft((int)(x + (int)(value * 472) - (79f * mDesignScale) / 2f)).setPaddingTop(0).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        soundSeekbarThumb.setLayoutParams(lps);
        soundSeekbarThumbPressed.setLayoutParams(lps);
    }

    private final Runnable mRunnableHide = new Runnable() {
        @Override
        public void run() {
            showDefaultPanel();
        }
    };
    /**
     * Any earlier pending hide is dropped before a new one is posted, so the default panel returns
     * 5 seconds after the latest call only.
     */
    private void plusminusTouched() {
        mPlusminusHandler.removeCallbacksAndMessages(null);
        mPlusminusHandler.postDelayed(mRunnableHide, 5000);
    }

    /**
     * Always hides time, distance and calories, then hides more cells by choice. Incline hides
     * speed; vacuum hides speed and incline; infrared hides speed, incline and vacuum; speed hides
     * nothing further. This leaves the chosen cell next to the plus/minus control.
     */
    private void showPlusminusPanel( RelativeLayout l ) {
            mTopbarPlusminusContainer.setVisibility(View.VISIBLE);
            mTimeLayout.setVisibility(View.GONE);
            mDistanceLayout.setVisibility(View.GONE);
            mCaloriesLayout.setVisibility(View.GONE);
            mDistanceSeparator.setVisibility(View.GONE);
            mCaloriesSeparator.setVisibility(View.GONE);

            mActivePlusMinus = l.getId();
            if (l.getId() == R.id.topbarInclineLayout) {
                mSpeedLayout.setVisibility(View.GONE);
                mSpeedSeparator.setVisibility(View.GONE);
            } else if (l.getId() == R.id.topbarVacuumLayout) {
                mSpeedLayout.setVisibility(View.GONE);
                mSpeedSeparator.setVisibility(View.GONE);
                mInclineLayout.setVisibility(View.GONE);
                mInclineSeparator.setVisibility(View.GONE);
            } else if (l.getId() == R.id.topbarInfraredLayout) {
                mSpeedLayout.setVisibility(View.GONE);
                mSpeedSeparator.setVisibility(View.GONE);
                mInclineLayout.setVisibility(View.GONE);
                mInclineSeparator.setVisibility(View.GONE);
                mVacuumLayout.setVisibility(View.GONE);
            }

            // Shows the control's enable image with a fade; MapButtonsPlusminus fades it out again
            // on its own 5-second timer.
            mPlusminusMap.forceVisible(true);

            plusminusTouched();
    }

    /**
     * Restores every cell, closes the search and sound panels, and hides and disarms the
     * plus/minus control. The mode then removes one cell: mode 0 hides infrared, mode 1 hides
     * vacuum, and other modes hide neither. A Treadmill Mini always loses infrared.
     */
    private void showDefaultPanel() {
        hideKeyboard();

        btnSound.setVisibility(View.VISIBLE);
        btnSoundPressed.setVisibility(View.INVISIBLE);
        btnSearchContainer.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearchPressed.setVisibility(View.INVISIBLE);
        mSearchEditTextContainer.setVisibility(View.INVISIBLE);
        mYoutubeSearchSeparator.setVisibility(View.VISIBLE);

        soundSeekbarContainer.setVisibility(View.INVISIBLE);

        mTopbarContainer.setVisibility(View.VISIBLE);
        mTimeLayout.setVisibility(View.VISIBLE);
        mDistanceLayout.setVisibility(View.VISIBLE);
        mCaloriesLayout.setVisibility(View.VISIBLE);
        mSpeedLayout.setVisibility(View.VISIBLE);
        mInclineLayout.setVisibility(View.VISIBLE);
        mInfraredLayout.setVisibility(View.VISIBLE);
        mVacuumLayout.setVisibility(View.VISIBLE);
        mCaloriesSeparator.setVisibility(View.VISIBLE);
        mDistanceSeparator.setVisibility(View.VISIBLE);
        mInclineSeparator.setVisibility(View.VISIBLE);
        mSpeedSeparator.setVisibility(View.VISIBLE);

        // setVisible(false, false) clears the buttons-visible flag without a fade, and deInit
        // cancels the control's pending hide, so the next touch starts from the hidden state.
        mPlusminusMap.setVisible( false, false );
        mPlusminusMap.deInit();

        mTopbarPlusminusContainer.setVisibility(View.GONE);

        switch( mVacuActivAppCallback.getModeModel().getMode() ) {
            case 0:
                mInfraredLayout.setVisibility(View.GONE);
                mInfraredSeparator.setVisibility(View.GONE);
                break;
            case 1:
                mVacuumLayout.setVisibility(View.GONE);
                mVacuumSeparator.setVisibility(View.GONE);
                break;
        }

        if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
            mInfraredLayout.setVisibility(View.GONE);
            mInfraredSeparator.setVisibility(View.GONE);
        }
    }

    private void showKeyboard( ) {
        mVacuActivAppCallback.showKeyboard();
    }

    private void hideKeyboard() {
        mVacuActivAppCallback.hideKeyboard();
    }

    /**
     * Swaps the top bar for the search field, focuses it and asks the callback for the keyboard.
     * The inactivity timer still runs, so the panel closes 5 seconds after the last touch or
     * keystroke.
     */
    private void showSearchPanel() {
        Log.d("VacuActivApp", "showSearchPanel()");

        btnSound.setVisibility(View.VISIBLE);
        btnSoundPressed.setVisibility(View.INVISIBLE);
        btnSearchContainer.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.INVISIBLE);
        btnSearchPressed.setVisibility(View.VISIBLE);
        mSearchEditTextContainer.setVisibility(View.VISIBLE);
        mYoutubeSearchSeparator.setVisibility(View.VISIBLE);

        mTopbarContainer.setVisibility(View.INVISIBLE);

        soundSeekbarContainer.setVisibility(View.INVISIBLE);

        mPlusminusMap.setVisible( false, false );
        mPlusminusMap.deInit();

        mSearchEditText.requestFocus();
        showKeyboard();

        plusminusTouched();
    }

    /**
     * Swaps the top bar and search controls for the volume slider. The search field loses focus
     * and the keyboard closes while the slider is shown.
     */
    private void showSoundPanel() {
        Log.d("VacuActivApp", "showSoundPanel()");

        btnSound.setVisibility(View.INVISIBLE);
        btnSoundPressed.setVisibility(View.VISIBLE);
        btnSearchContainer.setVisibility(View.GONE);
        mYoutubeSearchSeparator.setVisibility(View.INVISIBLE);

        mTopbarContainer.setVisibility(View.INVISIBLE);

        soundSeekbarContainer.setVisibility(View.VISIBLE);

        mPlusminusMap.setVisible( false, false );
        mPlusminusMap.deInit();

        btnSearch.setVisibility(View.INVISIBLE);
        btnSearchPressed.setVisibility(View.GONE);
        mSearchEditTextContainer.setVisibility(View.GONE);
        mSearchEditText.clearFocus();
        hideKeyboard();

        plusminusTouched();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void onHRMStart()
    {
    }

    @Override
    public void onHRMStop()
    {
        // The null checks cover heart-rate events that arrive before onCreateView has bound the
        // pulse view.
        if (mPulseTextValue != null)
            mPulseTextValue.setText( "-" );
    }

    @Override
    public void onHRMMeasure(final long value)
    {
        // The reading is printed as a plain integer; 72 shows as "72".
        if (mPulseTextValue != null)
            mPulseTextValue.setText( String.format("%d", value) );
    }

    @Override
    public void onDetach() {
        // Cancels the plus/minus fade timer, any pending debounced search and the panel timer, so
        // no delayed runnable touches these views after the fragment leaves its activity.
        mPlusminusMap.deInit();
        mSearchEditTextHandler.removeCallbacksAndMessages(null);
        mPlusminusHandler.removeCallbacksAndMessages(null);

        super.onDetach();
    }

    @Override
    public void onProgramTime(Program program, long timeTotal, long time)
    {
        // Remaining time is whole seconds of the total minus whole seconds elapsed. A total of
        // 1,800,000 ms and time of 65,400 ms give 1800 − 65 = 1735 s, shown as 28:55.
        long sdt = TimeUnit.MILLISECONDS.toSeconds(timeTotal);
        long sec = TimeUnit.MILLISECONDS.toSeconds(time);
        long dt = sdt - sec;
        int minutes = (int) (dt / 60);
        int seconds = (int) (dt % 60);
        mTimeTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%02d:%02d", minutes, seconds));

        // Calories and distance accumulate only for programs implementing speed, incline, vacuum
        // and infrared together; any other program updates just the clock.
        if (IVAProgramSpeed.class.isInstance(program) &&
                IVAProgramIncline.class.isInstance(program) &&
                IVAProgramVacuum.class.isInstance(program) &&
                IVAProgramInfrared.class.isInstance(program))
        {
            IVAProgramSpeed p = (IVAProgramSpeed) program;
            float speed = p.getSpeed();
            float calories = Program.calcCalories(
                    speed,
                    ((IVAProgramIncline) program).getIncline(),
                    ((IVAProgramVacuum) program).getVacuum(),
                    ((IVAProgramInfrared) program).getInfrared()
            );

            // Precise mode passes the base estimate through calcCalories2 with the athlete's
            // gender, age, weight and height.
            if (mVacuActivAppCallback.isCaloriesPrecise())
            {
                Log.d("VacuActivApp", "AEROBIC A isCaloriesPrecise; calories2: " + calories);
                calories = Program.calcCalories2(calories, mVacuActivAppCallback.athleteGender(), mVacuActivAppCallback.athleteAge(), mVacuActivAppCallback.athleteWeight(), mVacuActivAppCallback.athleteHeight());
                Log.d("VacuActivApp", "AEROBIC B isCaloriesPrecise; calories2: " + calories);
            }

            // A bike at speed 0 or below adds no calories for this tick.
            if (((mVacuActivAppCallback.getDevice() instanceof VADeviceCapsuleBike) && (speed <= 0f)))
                calories = 0f;

            // Each tick adds the estimate scaled by the program's calories index; the bar shows
            // the program's running total rounded to a whole number.
            float cd = calories * program.getCaloriesindex();
            program.addCalories(cd);

            float ca = program.programCalories();
            mCaloriesTextValue.setText( String.format(mVacuActivAppCallback.getLocale(), "%.0f", ca ) );

            // Each tick's distance from the current speed is added to the program total, which is
            // shown divided by 1000 with two decimals: a total of 1234 shows "1.23".
            float d0 = Program.calcDistance(p.getSpeed());
            program.addDistance(d0);
            float d = program.programDistance();
            mDistanceTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.2f", d / 1000f));
        }

        // stop the program once the elapsed time reaches the total time
        if (sec >= sdt)
        {
            // Using >= also stops the program on a tick that jumps past the total.
            mVacuActivAppCallback.getProgram().programStop();
        }
    }

    @Override
    public void onProgramStart(Program program)
    {
        super.onProgramStart(program);
    }

    @Override
    public void onProgramStop(final Program program)
    {
        super.onProgramStop(program);

        // Stops the device right away and shows the summary 300 ms later, reading the program's
        // training time and calories at that moment.
        program.deviceStop();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long timeTraining = program.programTimeTraining();
                float calories = program.programCalories();
                mVacuActivAppCallback.showScreenSummary(true, timeTraining, calories);
            }
        }, 300);
    }

    @Override
    public void onProgramEmergencyStop(final Program program)
    {
        super.onProgramEmergencyStop(program);

        // Same flow as onProgramStop, but the device gets an emergency stop before the delayed
        // summary.
        program.deviceEmergencyStop();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long timeTraining = program.programTimeTraining();
                float calories = program.programCalories();
                mVacuActivAppCallback.showScreenSummary(true, timeTraining, calories);
            }
        }, 300);
    }

    @Override
    public void onProgramAroma(boolean v)
    {
    }

    @Override
    public void onProgramCollagen(boolean v)
    {
    }

    @Override
    public void onProgramSpeed(float v)
    {
        // The value passed in is not used; speed is read back from the current program. For a bike
        // with a unit code other than 1 it is multiplied by 0.6213712, the kilometre-to-mile
        // factor. A whole number prints with no decimals and anything else with one, so 12.0 shows
        // "12" and 12.34 shows "12.3".
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramSpeed.class.isInstance(program)) {
            float speed = ((IVAProgramSpeed) program).getSpeed();
            VADevice device = mVacuActivAppCallback.getDevice();
            if (device instanceof VADeviceCapsuleBike) {
                if (device.getUnit() != 1)
                    speed *= 0.6213712f;
            }
            float d = speed - (int) speed;
            if (d > 0f)
                mSpeedTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.1f", speed));
            else
                mSpeedTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.0f", speed));
        }
    }

    @Override
    public void onProgramVacuum(byte v)
    {
        // Like the other value callbacks, this reads the program's current value instead of the
        // argument and prints it as an integer.
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramVacuum.class.isInstance(program)) {
            byte m = ((IVAProgramVacuum) program).getVacuum();
            mVacuumTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", m));
        }
    }

    @Override
    public void onProgramInfrared(byte v)
    {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramInfrared.class.isInstance(program)) {
            byte m = ((IVAProgramInfrared) program).getInfrared();
            mInfraredTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", m));
        }
    }

    @Override
    public void onProgramIncline(byte v)
    {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramIncline.class.isInstance(program)) {
            byte m = ((IVAProgramIncline) program).getIncline();
            mInclineTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", m));
        }
    }

    @Override
    public void onProgramBikeResistance(byte v)
    {
        // Bike and stepper resistance share the incline text view; setProgramValues relabels that
        // cell for these devices.
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramBikeResistance.class.isInstance(program)) {
            byte m = ((IVAProgramBikeResistance) program).getBikeValueResistance();
            mInclineTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", m));
        }
    }

    @Override
    public void onProgramStepperResistance(byte v)
    {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramStepperResistance.class.isInstance(program)) {
            byte m = ((IVAProgramStepperResistance) program).getStepperValueResistance();
            mInclineTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", m));
        }
    }

    @Override
    public void onProgramPause(Program program, boolean v)
    {
        // A pause shows the play button; a resume shows the pause button.
        if (v) {
            setBoardState(BOARD_STATE_PAUSED);
        } else {
            setBoardState(BOARD_STATE_STARTED);
        }
    }

    ////////////////////////////////////////////////////


    private static final int BOARD_STATE_STARTED = 0;
    private static final int BOARD_STATE_PAUSED = 1;
    private static final int BOARD_STATE_STOPPED = 2;

    /**
     * Started shows only pause, paused shows only play, and stopped hides both, so a stopped
     * program offers no toggle.
     */
    private void setBoardState(int state) {
        switch (state) {
            case BOARD_STATE_STARTED:
                mTrainingPlay.setVisibility(View.INVISIBLE);
                mTrainingPause.setVisibility(View.VISIBLE);
                break;
            case BOARD_STATE_PAUSED:
                mTrainingPlay.setVisibility(View.VISIBLE);
                mTrainingPause.setVisibility(View.INVISIBLE);
                break;
            case BOARD_STATE_STOPPED:
                mTrainingPlay.setVisibility(View.INVISIBLE);
                mTrainingPause.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Fills every top-bar value from the current program and device once, when the view is
     * created; later changes arrive through the program callbacks.
     */
    private void setProgramValues()
    {
        Program program = mVacuActivAppCallback.getProgram();
        VADevice device = mVacuActivAppCallback.getDevice();
        if (program == null)
            return;

        if (program.programIsStarted())
        {
            setBoardState(BOARD_STATE_STARTED);
        }
        else if (program.programIsPause())
        {
            setBoardState(BOARD_STATE_PAUSED);
        }
        else
        {
            setBoardState(BOARD_STATE_STOPPED);
        }

        if (IVAProgramSpeed.class.isInstance(program))
        {
            float speed = ((IVAProgramSpeed) program).getSpeed();
            if (device instanceof VADeviceCapsuleBike)
            {
                if (device.getUnit() != 1)
                    speed *= 0.6213712f;
            }
            float d = speed - (int)speed;
            if (d > 0f)
                mSpeedTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.1f", speed));
            else
                mSpeedTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.0f", speed));
        }

        if (IVAProgramVacuum.class.isInstance(program))
        {
            // The vacuum text is skipped in mode 1, where the vacuum cell is hidden at the end of
            // this method.
            if (mVacuActivAppCallback.getModeModel().getMode() != 1) {
                byte vacuum = ((IVAProgramVacuum) program).getVacuum();
                mVacuumTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", vacuum));
            }
        }

        if (IVAProgramIncline.class.isInstance(program))
        {
            byte m = ((IVAProgramIncline) program).getIncline();
            mInclineTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", m));
        }
        if (IVAProgramBikeResistance.class.isInstance(program))
        {
            // Resistance replaces the incline reading and label only when the device type matches
            // the program's resistance interface.
            if( VADeviceCapsuleBike.class.isInstance(mVacuActivAppCallback.getDevice()) )
            {
                byte m = ((IVAProgramBikeResistance) program).getBikeValueResistance();
                mInclineTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", m));
                mInclineTextLabel.setText(getResources().getString(R.string.youtubesearch_resistance));
            }
        }
        if (IVAProgramStepperResistance.class.isInstance(program))
        {
            if( VADeviceCapsuleStepper.class.isInstance(mVacuActivAppCallback.getDevice()) )
            {
                byte m = ((IVAProgramStepperResistance) program).getStepperValueResistance();
                mInclineTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", m));
                mInclineTextLabel.setText(getResources().getString(R.string.youtubesearch_resistance));
            }
        }

        if (IVAProgramInfrared.class.isInstance(program))
        {
            // On a Treadmill Mini the infrared cell is hidden and gets no value; in mode 0 the
            // value is skipped because the cell is hidden below.
            if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()))
            {
                mInfraredLayout.setVisibility(View.GONE);
            }
            else if (mVacuActivAppCallback.getModeModel().getMode() != 0)
            {
                byte m = ((IVAProgramInfrared) program).getInfrared();
                mInfraredTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", m));
            }
        }

        // Uses the same remaining-time formula as onProgramTime, with programTimeTotal and
        // programTimeTraining in milliseconds.
        if (IVAProgram.class.isInstance(program)) {
            long ttdt = TimeUnit.MILLISECONDS.toSeconds(program.programTimeTotal());
            long ttt = TimeUnit.MILLISECONDS.toSeconds(program.programTimeTraining());
            long dt = ttdt - ttt;
            int minutes = (int) (dt / 60);
            int seconds = (int) (dt % 60);
            mTimeTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%02d:%02d", minutes, seconds));

            float ca = program.programCalories();
            mCaloriesTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.0f", ca));
        }

        // Hides the mode-specific cells; showDefaultPanel applies the same rule again once
        // onViewCreated runs.
        switch( mVacuActivAppCallback.getModeModel().getMode() ) {
            case 0:
                mInfraredLayout.setVisibility(View.GONE);
                mInfraredSeparator.setVisibility(View.GONE);
                break;
            case 1:
                mVacuumLayout.setVisibility(View.GONE);
                mVacuumSeparator.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * Starts the page of mSearchQuery that mNextPageToken names. A page still loading for an
     * earlier search is cancelled, so its results never reach the grid.
     */
    private void loadSearchPage() {
        // cancel(false) lets a request already under way finish in the background. AsyncTask then
        // skips onPostExecute for it, so neither its items nor its token are applied.
        if (mSearchTask != null) mSearchTask.cancel(false);
        mSearchTask = new YouTubeSearchAsyncTask();
        // The query and token reach doInBackground as params[0] and params[1].
        mSearchTask.execute(mSearchQuery, mNextPageToken);
    }

    /**
     * Fetches one search page off the main thread, trying each API key in turn, and hands the
     * items and next-page token back on the main thread.
     */
    private class YouTubeSearchAsyncTask extends AsyncTask<String, Integer, List<SearchResult>> {
        /**
         * Token from the successful response, held until onPostExecute copies it into
         * mNextPageToken on the main thread.
         */
        private String mResultToken;

        @Override
        protected List<SearchResult> doInBackground(String... params) {
            // Without a query parameter nothing is requested and null is returned; a missing
            // second parameter means the first page.
            if ((params != null) && (params.length > 0)) {
                final String queryTerm = params[0];
                String nextPageToken = "";
                if (params.length > 1) {
                    nextPageToken = params[1];
                }
                // The key list from YouTubeFragment is shuffled in place, so successive searches
                // start with different keys.
                List<String> keys = YouTubeFragment.YouTubeApiKeys(getActivity());
                Collections.shuffle(keys);
                // try the keys in random order until one succeeds
                for (String key : keys)
                {
                    Log.d("VacuActivApp", "YOUTUBE request");
                    // Only IOException is caught: a failing key is logged and the next one is
                    // tried. If every key fails, null is returned and onPostExecute leaves the
                    // grid and token as they were.
                    try {

                        // Define the API request for retrieving search results.
                        YouTube.Search.List search = mYouTube.search().list("id,snippet");

                        String apiKey = key;
                        search.setKey(apiKey);
                        search.setQ(queryTerm);

                        // Restrict the search results to only include videos.
                        search.setType("video");

                        // To increase efficiency, only retrieve the fields that the
                        // application uses.
                        search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/high/url),nextPageToken");
                        search.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);
                        // An empty token asks for the first page.
                        search.setPageToken(nextPageToken);

                        // Call the API.
                        SearchListResponse searchResponse = search.execute();
                        // This is handed to mNextPageToken in onPostExecute and read by the
                        // adapter's load(). A null or empty token stops further paging.
                        mResultToken = searchResponse.getNextPageToken();

                        List<SearchResult> searchResultList = searchResponse.getItems();

                        // Records which key worked; onClickItem passes it to the player screen.
                        mYouTubeAPIKey = key;

                        Log.d("VacuActivApp", "YOUTUBE RESULT: " + searchResultList.toString());
                        return searchResultList;

                    } catch (IOException e) {
                        Log.e("VacuActivApp", "YOUTUBE EXCEPTION: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<SearchResult> results)
        {
            // On null the previous token is kept, so a later load() can request the same page
            // again.
            if (results != null) {
                mNextPageToken = mResultToken;
                // Appends to the items already shown; the grid is emptied only when a new search
                // starts.
                mYouTubeSearchAdapter.addItems(results);
                logItems();
            }
        }
    }

    private void logItems()
    {
    }

    /**
     * Receives accepted plus/minus presses with the area ID (1 minus, 2 plus) and the raw event.
     */
    private interface IOnPlusMinusButton
    {
        void onPlusMinusButton(int buttonID, MotionEvent event);
    }

    /**
     * A touch map whose first press on an area only reveals the plus/minus control. Once it is
     * revealed, presses on areas 1 and 2 light the matching image and call the listener. Its own
     * 5-second timer fades the control out again.
     */
    private class MapButtonsPlusminus extends MapButtons {
        private ImageView mImageEnabled;
        private ImageView mImagePlus;
        private ImageView mImageMinus;

        private boolean mEnabled = true;
        private boolean mButtonsVisible = false;
        /**
         * True while the press that revealed the control is still down, so that same gesture
         * cannot also change a value; the release clears it.
         */
        private boolean mLockFastTouch;
        /**
         * Time of the last accepted press; further presses within 200 ms of it are ignored.
         */
        private long mLastTouchTime = 0;

        private IOnPlusMinusButton mOnPlusMinusButton = null;

        /**
         * Carries only mHideClick, so unsetPostHidden can clear everything on it without affecting
         * other timers.
         */
        private final Handler mHandler = new Handler();

        public MapButtonsPlusminus(Context context, ImageView imageEnabled, ImageView imagePlus, ImageView imageMinus)
        {
            super(context);

            mButtonsVisible = false;
            mImageEnabled = imageEnabled;
            mImagePlus = imagePlus;
            mImageMinus = imageMinus;
            mLockFastTouch = true;
            setVisibleImagePlus(false);
            setVisibleImageMinus(false);
            setVisibleImageEnabled(true, false);
            unsetPostHidden();
            // Starts with the enable image fully visible and the plus and minus images hidden, and
            // arms the 5-second fade right away.
            setPostHidden();
        }

        @Override
        public void setEnabled(boolean enabled)
        {
            mEnabled = enabled;
        }

        public void deInit()
        {
            unsetPostHidden();
        }

        /**
         * Fades the control out; through setVisible(false, …) it also clears mButtonsVisible, so
         * the next press only reveals again.
         */
        private final Runnable mHideClick = new Runnable() {
            @Override
            public void run() {
                setVisible(false, true);
            }
        };
        private void setPostHidden() {
            mHandler.postDelayed(mHideClick, 5000);
        }
        private void unsetPostHidden() {
            mHandler.removeCallbacksAndMessages(null);
        }

        public void setOnPlusMinusButtonListener(IOnPlusMinusButton l) {
            mOnPlusMinusButton = l;
        }

        public void forceVisible(boolean animate) {
            setVisibleImageEnabled(true, animate);
        }

        /**
         * false clears mButtonsVisible before applying it, while true leaves the flag alone and
         * just reapplies the current state. Exceptions are logged instead of thrown.
         */
        public void setVisible(boolean visible, boolean animate) {
            try
            {
                if( !visible ) {
                    mButtonsVisible = visible;
                }
                setVisibleImageEnabled(mButtonsVisible, animate);
            }
            catch( Exception e )
            {
                Log.e("VacuActivApp", e.getMessage());
            }
        }

        /**
         * On release the event goes to the area recorded at the press. Other events go to the
         * first area containing the point, or to -1 when none does, and the recorded index is
         * updated to match.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if ( !isEnabled() ) {
                return false;
            }

            int action = event.getActionMasked();
            int x = (int)event.getX();
            int y = (int)event.getY();

            if (action == MotionEvent.ACTION_UP) {
                int id = getTouchedID();
                boolean b = touchedButton(id, event);
                setTouchedindex(-1);
                return b;
            }

            int size = mMapStorage.size();
            for (int i = 0; i < size; i++)
            {
                MapButtons.MapStorage map = mMapStorage.get(i);
                if (map.containPoint(x, y))
                {
                    boolean b = touchedButton(map.getID(), event);
                    setTouchedindex(i);
                    return b;
                }
            }

            boolean b = touchedButton(-1, event);
            setTouchedindex(-1);
            return b;
        }

        /**
         * Hiding also hides the plus and minus images. Without animation the alpha is set at once;
         * with it, a 300 ms decelerating fade runs.
         */
        public void setVisibleImageEnabled(final boolean visible, boolean animate) {
            if (!visible) {
                setVisibleImagePlus(false);
                setVisibleImageMinus(false);
            }

            if (!animate) {
                final float alpha = visible ? 1f : 0f;
                mImageEnabled.setAlpha(alpha);
            } else {
                if (visible) {
                    mImageEnabled.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).start();
                } else {
                    mImageEnabled.animate()
                            .alpha(0f)
                            .setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).start();
                }
            }
        }

        private void setVisibleImagePlus(boolean visible) {
            mImagePlus.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        private void setVisibleImageMinus(boolean visible) {
            mImageMinus.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        private boolean touchedButton(int id, MotionEvent event)
        {
            final int action = event.getActionMasked();
            Log.d("VacuActivApp", "touchedButton " + id);

            // A release restores the enable image if the control is revealed, clears both
            // highlights, unlocks fast touch and restarts the fade timer; it is always consumed.
            if (action == MotionEvent.ACTION_UP) {
                if (mButtonsVisible) {
                    setVisibleImageEnabled(mButtonsVisible, false);
                    mLockFastTouch = false;
                }
                setVisibleImagePlus(false);
                setVisibleImageMinus(false);

                unsetPostHidden();
                setPostHidden();

                return true;
            }
            else if (!mButtonsVisible && (id != getTouchedID()) && (id > -1)) {
                // The first press on an area while the control is hidden only reveals it and locks
                // fast touch, so this press changes no value.
                mButtonsVisible = true;
                setTouchedindex(getTouchIndexFromID(0));
                setVisibleImageEnabled(true, true);
                mLockFastTouch = true;
                return true;
            } else if (id <= 0) {
                // No area (-1) or area 0 never changes a value.
                return false;
            }

            // Ignores presses from the gesture that revealed the control until its release clears
            // the lock.
            if (mLockFastTouch)
                return false;

            {
                if (id == getTouchedID() && id <= 0) {
                    if (id > -1)
                        return true;
                    return false;
                }

                // Throttles presses to one per 200 ms: after an accepted press at 1000 ms, one at
                // 1150 ms is ignored and does not reset the clock, so one at 1250 ms is accepted.
                if (mButtonsVisible) {
                    long time = System.currentTimeMillis();
                    if ((time - mLastTouchTime) < 200)
                        return false;
                    mLastTouchTime = time;

                    // Area 1 lights minus and area 2 lights plus while the enable image is hidden;
                    // the listener is called and the fade timer restarts.
                    if ((id == 1) || (id == 2)) {
                        setVisibleImageEnabled(false, false);
                        setVisibleImagePlus(id != 1);
                        setVisibleImageMinus(id == 1);
                        if (mOnPlusMinusButton != null)
                            mOnPlusMinusButton.onPlusMinusButton(id, event);

                        unsetPostHidden();
                        setPostHidden();

                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
    }
}
