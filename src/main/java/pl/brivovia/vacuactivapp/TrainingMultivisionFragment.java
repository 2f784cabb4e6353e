/*
 * Builds a landscape training screen that plays a background program video, or a video or audio
 * file the user picks, while showing live workout values the user can adjust.
 * onCreateViewLandscape creates every view in code, wires its touch handlers to the current
 * Program from mVacuActivAppCallback, and fills the first values through setModeView and
 * setProgramValues; after that the program event callbacks refresh single labels as values change.
 * Media flows from the file list or the player controls into the one shared VideoView, whose
 * onPrepared listener keeps the MediaPlayer in mMP for the volume, seek and 500 ms progress
 * handlers. MapButtonsTraining gives each plus/minus dashboard a reveal-then-adjust touch model
 * that fades out after 5 seconds idle. onStart relies on the monitor handler that is created while
 * the view is built.
 */
package pl.brivovia.vacuactivapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.va.device.IVAHeartRateMeasurement;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.device.VADeviceCapsuleBike;
import pl.brivovia.va.device.VADeviceCapsuleStepper;
import pl.brivovia.va.device.VADeviceCapsuleTreadmillX;
import pl.brivovia.va.device.VADeviceTreadmillMini;
import pl.brivovia.va.program.IVAProgram;
import pl.brivovia.va.program.IVAProgramAroma;
import pl.brivovia.va.program.IVAProgramAromaEvents;
import pl.brivovia.va.program.IVAProgramBikeResistance;
import pl.brivovia.va.program.IVAProgramBikeResistanceEvents;
import pl.brivovia.va.program.IVAProgramCollagen;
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
import pl.brivovia.vacuactivapp.media.IUSBStorageEvents;
import pl.brivovia.vacuactivapp.media.MediaFileListAdapter;
import pl.brivovia.vacuactivapp.media.USBMediaFile;
import pl.brivovia.vacuactivapp.ui.MapButtons;
import pl.brivovia.vacuactivapp.ui.OvalButtons;
import pl.brivovia.vacuactivapp.ui.RingLight;

/**
 * Listens for program value changes, USB media scan results and heart-rate readings. Each program
 * value callback re-reads the current value from mVacuActivAppCallback.getProgram() and formats it
 * with the app locale instead of displaying the argument it receives; only the heart-rate callback
 * shows its argument directly.
 */
public class TrainingMultivisionFragment extends RootFragment implements IVAProgramAromaEvents,
        IVAProgramCollagenEvents, IVAProgramSpeedEvents, IVAProgramInclineEvents, IVAProgramInfraredEvents,
        IVAProgramVacuumEvents,IVAProgramBikeResistanceEvents, IVAProgramStepperResistanceEvents, IUSBStorageEvents,
        IVAHeartRateMeasurement {

    /**
     * Media modes, first chosen by the MEDIATYPE argument and later changed by the social modal: 0
     * plays the program's own video in a loop, 1 and 2 play files picked from the USB media lists,
     * and -1 is set when leaving for YouTube so none of the local media branches match.
     */
    public static final int MEDIA_MULTIVISION = 0;
    public static final int MEDIA_CUSTOM_VIDEO = 1;
    public static final int MEDIA_CUSTOM_AUDIO = 2;
    public static final int MEDIA_UNKNOWN = -1;

    /**
     * Ids returned by OvalButtonsItem.getId() for the bottom arc; its listener switches on them,
     * so they must differ from one another within that arc.
     */
    private static final int BUTTON_START = 10;
    private static final int BUTTON_PAUSE = 11;
    private static final int BUTTON_STOP = 12;

    /**
     * Ids of the outer top arc items; the middle item between them uses the literal id 1, which
     * the top listener handles as the switch to the training screen.
     */
    private static final int BUTTON_AROMA = 13;
    private static final int BUTTON_COLLAGEN = 14;

    /**
     * States passed to setBoardState; only BOARD_STATE_STARTED enables the plus/minus maps, so
     * PAUSED and STOPPED have the same effect on the board.
     */
    private static final int BOARD_STATE_STARTED = 0;
    private static final int BOARD_STATE_PAUSED = 1;
    private static final int BOARD_STATE_STOPPED = 2;
    /**
     * Current media mode, read by the prepare and completion listeners, the sound seekbar helpers,
     * the social button and onScanComplete; the social modal rewrites it, so it can differ from
     * the creation argument.
     */
    private int mMediaType = MEDIA_UNKNOWN;
    /**
     * True once onPrepared has started playback, or when the multivision program has no video
     * path; the multimedia arc item only stores the video position when this is set.
     */
    private boolean mVideoPrepared = false;
    private VideoView mVideoView;
    private RecyclerView mMediaFileRecyclerView;
    private ImageView mFilelistBG;
    /**
     * Adapter position of the file being played; -1 until a file is chosen, and passed to the
     * adapter's previous and next lookups, which decide what the neighbouring track is.
     */
    private int mMediaFilePosition = -1;
    /**
     * Absolute path of the chosen file; the play control reloads it from this field rather than
     * from the adapter.
     */
    private String mMediaFilePath;
    /**
     * Solid backdrop added over the video rectangle; made visible only in audio mode, where there
     * is no picture to show.
     */
    private View mBackgroundView;

    private OvalButtons mTopOvalButtons;
    private OvalButtons mBottomOvalButtons;

    private ImageView mOverlayerTop;
    private ImageView mOverlayerBottom;

    private TextView mPulsTextLabel;
    private TextView mPulsTextValueLabel;
    private TextView mPulsTextValue;

    private TextView mCaloriesTextLabel;
    private TextView mCaloriesTextValueLabel;
    private TextView mCaloriesTextValue;

    private TextView mTimeTextLabel;
    private TextView mTimeTextValueLabel;
    private TextView mTimeTextValue;

    private TextView mDistanceTextLabel;
    private TextView mDistanceTextValueLabel;
    private TextView mDistanceTextValue;

    private ImageView mLeft1Buttons;
    private ImageView mLeft1ButtonsPlus;
    private ImageView mLeft1ButtonsMinus;
    private TextView mLeft1TextLabel;
    private TextView mLeft1TextValueLabel;
    private TextView mLeft1TextValue;
    private MapButtonsTraining mapLeft1Buttons;

    private ImageView mLeft2Buttons;
    private ImageView mLeft2ButtonsPlus;
    private ImageView mLeft2ButtonsMinus;
    private TextView mLeft2TextLabel;
    private TextView mLeft2TextValueLabel;
    private TextView mLeft2TextValue;
    private MapButtonsTraining mapLeft2Buttons;

    private ImageView mRight1Buttons;
    private ImageView mRight1ButtonsPlus;
    private ImageView mRight1ButtonsMinus;
    private TextView mRight1TextLabel;
    private TextView mRight1TextValueLabel;
    private TextView mRight1TextValue;
    private MapButtonsTraining mapRight1Buttons;

    private ImageView mRight2Buttons;
    private ImageView mRight2ButtonsPlus;
    private ImageView mRight2ButtonsMinus;
    private TextView mRight2TextLabel;
    private TextView mRight2TextValueLabel;
    private TextView mRight2TextValue;
    private MapButtonsTraining mapRight2Buttons;

    /**
     * Vertical volume control used only in MEDIA_MULTIVISION: the button, the normal and pressed
     * seekbar and the normal and pressed thumb are stacked views swapped by showSoundSeekbar and
     * hideSoundSeekbar.
     */
    private ImageView mMultivisionSoundButton;
    private ImageView mMultivisionSoundSeekbar;
    private ImageView mMultivisionSoundSeekbarPressed;
    private ImageView mMultivisionSoundThumb;
    private ImageView mMultivisionSoundThumbPressed;
    private MapButtons mMultivisionSoundMap;
    /**
     * Set by a touch on the sound button area and cleared by a click on it; slider touches change
     * the volume only while this is true.
     */
    private boolean isMultivisionSoundPressed;

    /**
     * Overlay media player drawn above the dashboards; each *Pressed image is a full-size skin
     * variant shown in place of mMediaplayer while its control is touched.
     */
    private RelativeLayout mMediaPlayerLayer;
    private ImageView mMediaplayer;
    private ImageView mMediaplayerStopPressed;
    private ImageView mMediaplayerPrevPressed;
    private ImageView mMediaplayerPlayPressed;
    private ImageView mMediaplayerNextPressed;
    private ImageView mMediaplayerSoundPressed;
    private ImageView mMediaplayerSoundSeekbarThumb;
    private ImageView mMediaplayerSeekbar;
    private ImageView mMediaplayerSeekbarPressed;
    private ImageView mMediaplayerSeekbarThumb;
    private ImageView mMediaplayerSeekbarThumbPressed;
    private TextView mMediaplayerSeekbarThumbDurationText;
    private TextView mMediaplayerDurationText;
    private MapButtons mMediaplayerMap;
    /**
     * Whether the player's sound slider panel is open; the sound control toggles it, and loading a
     * file or opening the player clears it.
     */
    private boolean isMediaplayerSoundPressed;
    /**
     * Timers for the 5 second auto-hide of the player and of the multivision sound bar; new
     * Handler() binds each to the looper of the thread that constructs the fragment, so the hide
     * runnables run there.
     */
    private final Handler mMediaplayerHandler = new Handler();
    private final Handler mMultivisionSoundHandler = new Handler();

    /**
     * Full-screen media source chooser with its map of source buttons and a centre close button
     * surrounded by a light ring.
     */
    private RelativeLayout mModalLayer;
    private RingLight modalButtonCenterRing;
    private MapButtons mapButtonsSocial;
    private View modalBtnCenterView;

    /**
     * MediaPlayer handed over by the VideoView in onPrepared; null until the first preparation,
     * which is why the volume, seek and progress handlers test it before use.
     */
    private MediaPlayer mMP;
    /**
     * Restarts the player inactivity timer: pending hide runs are cancelled first, so the list and
     * player close 5 seconds after the last call rather than after the first one.
     */
    private void mediaPlayerTouched() {
        mediaPlayerRemoveTouchHandler();
        // hide the file list and the player after 5 seconds without touch
        mMediaplayerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideMediaFileList();
                hideMediaPlayer();
            }
        }, 5*1000);
    }
    /**
     * Clears every runnable and message on mMediaplayerHandler; hideMediaPlayer calls it so a
     * player that is already hidden does not receive a stale hide later.
     */
    private void mediaPlayerRemoveTouchHandler()
    {
        mMediaplayerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Same restart-on-touch pattern as mediaPlayerTouched, applied to the multivision sound bar,
     * which hideSoundSeekbar collapses back to the bare sound button after 5 seconds without
     * touches.
     */
    private void multivisionSoundTouched() {
        multivisionSoundRemoveTouchHandler();
        mMultivisionSoundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoundSeekbar();
            }
        }, 5*1000);
    }

    private void multivisionSoundRemoveTouchHandler()
    {
        mMultivisionSoundHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Formats a millisecond count as MM:SS, or HH:MM:SS from one hour up: 65 000 gives "01:05",
     * and 3 725 000 gives 3725 s, split into 1 hour, 2 minutes and 5 seconds, so "01:02:05". Zero
     * or negative input returns an empty string, which blanks the label.
     */
    private String formatTime(int millis) {
        String output = "";
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        // Minutes are taken modulo 60 because whole hours have already been split out, so 3725 s
        // gives 62 minutes reduced to 2.
        int minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        if(millis>0)
        {
            if(hours > 0) {
                output = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                output = String.format("%02d:%02d", minutes, seconds);
            }
        }
        return output;
    }

    /**
     * Polls the prepared player twice a second: progress is position divided by duration, for
     * example 30 s into a 120 s file gives 0.25. Any exception from the player, such as a call
     * made in an invalid state, is swallowed so the labels simply keep their last values.
     */
    private Runnable monitorMediaPlayer = new Runnable() {
        @Override
        public void run() {
            if(mMP!=null) {
                try {
                    float progress = ((float)mMP.getCurrentPosition()/(float)mMP.getDuration());
                    // 470 is the thumb travel in design units and matches the 470-wide touch rect
                    // 6 used for seeking, so 0.25 moves the thumb 117.5 units, cut to 117 by
                    // setMediaplayerSeekbarThumb.
                    setMediaplayerSeekbarThumb(470.0f * progress);
                    mMediaplayerDurationText.setText(formatTime(mMP.getDuration()));
                    mMediaplayerSeekbarThumbDurationText.setText(formatTime(mMP.getCurrentPosition()));
                } catch (Exception e)
                {
                }
            }
            // Reposted unconditionally, even after an exception or while no player exists, so the
            // loop keeps running until onStop removes it.
            mMediaplayerMonitorHandler.postDelayed(monitorMediaPlayer, 500);
        }
    };
    /**
     * Created in onCreateViewLandscape rather than at field initialisation; onStart and onStop use
     * it.
     */
    private Handler mMediaplayerMonitorHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the media mode from the arguments; a missing MEDIATYPE key falls back to
        // MEDIA_MULTIVISION.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mMediaType = args.getInt("MEDIATYPE", MEDIA_MULTIVISION);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // All content is built in code inside the inflated fitlayout. The translucent background
        // (alpha 230) belongs to the container, and a container background is drawn beneath all of
        // its children.
        View view=inflater.inflate(R.layout.activity_fitscreen, container, false);
        RelativeLayout fitlayout = view.findViewById(R.id.fitlayout);
        onCreateViewLandscape(view, fitlayout);
        fitlayout.setBackgroundColor(Color.argb(230, 12, 31, 69));
        return view;
    }
    @Override
    public void onStart() {
        // The first poll runs 1 second after start and then every 500 ms; the handler only exists
        // once onCreateViewLandscape has run, which the fragment lifecycle does before onStart.
        mMediaplayerMonitorHandler.postDelayed(monitorMediaPlayer, 1000);
        super.onStart();
    }
    @Override
    public void onStop() {
        // Stops the polling loop while the fragment is not started; onStart restarts it, and
        // onDestroy does not need to touch it.
        mMediaplayerMonitorHandler.removeCallbacks(monitorMediaPlayer);
        super.onStop();
    }
    protected void onCreateViewLandscape(final View view, final RelativeLayout fitlayout) {
        // The VideoView and the solid mBackgroundView share one full-design-size Params, so they
        // cover the same rectangle, and the backdrop, added second, lies above the video.
        mVideoView  = new VideoView(view.getContext());
        Params p;
        p = new Params(mDesignScale);
        p.setSize(Design.LANDSCAPE_DESIGN_WIDTH, Design.LANDSCAPE_DESIGN_HEIGHT);
        p.setPadding(0);
        p.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.addShapeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.addShapeRule(RelativeLayout.ALIGN_LEFT);
        p.addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addShapeRule(RelativeLayout.CENTER_IN_PARENT);
        fitlayout.addView(mVideoView, p);
        mBackgroundView = new View(view.getContext());
        mBackgroundView.setBackgroundColor(Color.rgb(17, 51, 90));

        fitlayout.addView(mBackgroundView, p);

        // Created here, so the monitor runnable and onStart depend on this method having run
        // first.
        mMediaplayerMonitorHandler = new Handler();
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error handled, so VideoView shows no error dialog and does
            // not call the completion listener; the view is only hidden and flagged as unprepared.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mVideoPrepared = false;
                mVideoView.setVisibility(View.INVISIBLE);
                return true;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            // Returning false leaves info events to VideoView's default handling.
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Runs after each setVideoURI has loaded its source. The player is kept in mMP for the
            // monitor, volume and seek handlers, and the stored app volume is applied to both
            // channels before playback starts.
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMP = mp;
                mMP.setVolume(
                        mVacuActivAppCallback.getMediaplayerSoundVolume(),
                        mVacuActivAppCallback.getMediaplayerSoundVolume());

                try
                {
                    // Looping is on for multivision and for MEDIA_UNKNOWN; custom files play once
                    // so that onCompletion can move on to the next list entry.
                    mp.setLooping( (mMediaType != MEDIA_CUSTOM_AUDIO) && (mMediaType != MEDIA_CUSTOM_VIDEO));
                    // Multivision resumes at the position saved in the program by the multimedia
                    // arc item or the social modal; custom video and audio always start at 0.
                    switch(mMediaType)
                    {
                        case MEDIA_MULTIVISION:
                            mp.seekTo(mVacuActivAppCallback.getProgram().getVideoSeek());
                            break;
                        case MEDIA_CUSTOM_VIDEO:
                            mp.seekTo(0);
                            break;
                        case MEDIA_CUSTOM_AUDIO:
                            mp.seekTo(0);
                            break;
                    }
                    mp.start();
                    // The prepared flag and the visibility change only when start() succeeds; an
                    // exception leaves both as they were.
                    mVideoPrepared = true;
                    mVideoView.setVisibility(View.VISIBLE);
                }
                catch (Exception e)
                {
                }
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Multivision and MEDIA_UNKNOWN restart from position 0; custom video or audio
            // advances through playNextMediaTrack, so a list plays on track after track.
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("VacuActivApp", String.format("mVideoView.onCompletion()"));
                if( (mMediaType != MEDIA_CUSTOM_AUDIO) && (mMediaType != MEDIA_CUSTOM_VIDEO) )
                {
                    mp.seekTo(0);
                    mp.start();
                } else {
                    playNextMediaTrack();
                }
            }
        });
        // Starts hidden; the media branch at the end of this method shows the view once a
        // multivision source has been set, and file selections show it later.
        mVideoView.setVisibility(View.INVISIBLE);

        mLogoImage = new ImageView(getActivity());
        Params paramsLogoImage = new Params(mDesignScale);
        paramsLogoImage.setSize(-2.0f, 52);
        paramsLogoImage.setPadding(0)
                .setPaddingTop(20)
                .setPaddingLeft(20)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLogoImage.setAdjustViewBounds(true);
        mLogoImage.setScaleType(ImageView.ScaleType.FIT_START);
        fitlayout.addView(mLogoImage, paramsLogoImage);
        setLogoImage();


        Params params;
        TextView textView;
        textView = new TextView(getActivity());
        // The title puts "06" in a blue font tag before the localised screen name; Html.fromHtml
        // turns the markup into styled text.
        textView.setText(Html.fromHtml("&#794;   <font color='#0D67B5'>06</font> " + getResources().getString(R.string.trainingmultivision_training_multivision)));
        textView.setTextColor(Color.WHITE);
        // setTextSize with only a float takes the size in sp, so the design scale multiplies a 14
        // sp base.
        textView.setTextSize(mDesignScale * 14.0f);
        textView.setGravity(Gravity.RIGHT);

        params = new Params(mDesignScale);
        params.setSize(300, 200)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(36)
                .setPaddingRight(30);
        fitlayout.addView(textView, params);

        mOverlayerTop = new ImageView(view.getContext());

        params = new Params(mDesignScale);
        params.setSize(Design.LANDSCAPE_DESIGN_WIDTH, 225)
                .setPadding(0)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);

        mOverlayerTop.setImageResource(R.drawable.v6multitrack_overlay2_top);
        mOverlayerTop.setScaleType(ImageView.ScaleType.FIT_XY);

        fitlayout.addView(mOverlayerTop, params);


        mOverlayerBottom = new ImageView(view.getContext());

        params = new Params(mDesignScale);
        params.setSize(Design.LANDSCAPE_DESIGN_WIDTH, 240)
                .setPadding(0)
                .setPaddingBottom(-10)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mOverlayerBottom.setImageResource(R.drawable.v6multitrack_overlay2_bottom1280x240);
        mOverlayerBottom.setScaleType(ImageView.ScaleType.FIT_XY);

        fitlayout.addView(mOverlayerBottom, params);

        // When Design.is1280800() is true the two 700x700 arcs are pulled apart by 40 each: the
        // top arc's top padding becomes H/2 - 350 - 40 and the bottom arc's H/2 - 350 + 40.
        int ovalShift = 0;
        if(Design.is1280800())
        {
            ovalShift = 40;
        }

        mTopOvalButtons = new OvalButtons(view.getContext());
        mTopOvalButtons.setDesignScale(mDesignScale);

        params = new Params(mDesignScale);
        // Left padding W/2 - 350 centres the 700-wide arc horizontally; the top padding centres it
        // vertically before the shift.
        params.setSize(700, 700)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 700 / 2)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 700 / 2 - ovalShift)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);

        fitlayout.addView(mTopOvalButtons, params);

        mTopOvalButtons.setWeight(mDesignScale * 62);
        mTopOvalButtons.setTextOffset(mDesignScale * 40);

        mTopOvalButtons.setTextSize(14.0f);

        // Aroma and collagen can be switched off by config items that default to "true"; the
        // comparison ignores case, so any other stored value hides the label, and the label is
        // also blank on a TreadmillMini.
        final boolean presenceaFlaround = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_AROMA_ONOFF", "true").equalsIgnoreCase("true") ? true : false;

        String aromaText = presenceaFlaround ? (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) ? "" : getResources().getString(R.string.training_aroma)) : "";

        final boolean presenceCollagen = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_COLLAGEN_ONOFF", "true").equalsIgnoreCase("true") ? true : false;

        String collagenText = presenceCollagen ? (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) ? "" : getResources().getString(R.string.training_collagen)) : "";

        // Each item's degree is its share of the arc, 22 + 38 + 22 = 82 for the top arc; items
        // with an empty label still take their space and still receive touches, which the listener
        // then ignores.
        mTopOvalButtons.addItem(mTopOvalButtons.instanceItem().setId(BUTTON_AROMA).setText(aromaText).setDegree(22).setTextDirection(true).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));
        mTopOvalButtons.addItem(mTopOvalButtons.instanceItem().setId(1).setText(getResources().getString(R.string.trainingmultivision_multimedia)).setDegree(38).setTextDirection(true).setColorItem(Color.WHITE).setColorSelected(Color.GREEN).setPressed(true));
        mTopOvalButtons.addItem(mTopOvalButtons.instanceItem().setId(BUTTON_COLLAGEN).setText(collagenText).setDegree(22).setTextDirection(true).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));
        // Starting half of getDegrees() before 270 centres the item span on 270; with a total of
        // 82 the span would begin at 229.
        mTopOvalButtons.setStartAngle((270.0f - mTopOvalButtons.getDegrees() / 2));
        mTopOvalButtons.setTheme(1);
        mTopOvalButtons.setOnTouchButtonListener(new OvalButtons.OnTouchButtonListener() {
            @Override
            public void onClickButton(OvalButtons.OvalButtonsItem button, MotionEvent event) {
                // A null item is ignored before any program lookup is made.
                if(button == null) return;
                Program mediaPlayer = mVacuActivAppCallback.getProgram();
                switch ( button.getId() )
                {
                    case BUTTON_AROMA:
                    {
                        // Aroma toggles only when the device is not a TreadmillMini, aroma is
                        // configured, the mode model reports mode 1 or 2, the program implements
                        // IVAProgramAroma, and the program is running and not paused; any failed
                        // check leaves the aroma state unchanged.
                        if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) break;
                        if(!presenceaFlaround) break;
                        if ((mVacuActivAppCallback.getModeModel().getMode() == 1) ||
                                (mVacuActivAppCallback.getModeModel().getMode() == 2)) {
                            if (IVAProgramAroma.class.isInstance(mediaPlayer)) {
                                if (mediaPlayer.programIsStarted() && !mediaPlayer.programIsPause()) {
                                    IVAProgramAroma programAroma = (IVAProgramAroma) (mediaPlayer);
                                    programAroma.setAroma(!programAroma.getAroma(), 10 * 1000, 120 * 1000);
                                }
                            }
                        }
                        else
                        {
                            Log.d("VacuActivApp", String.format("AROMA is possible only for: MODE_INFRARED, MODE_VACUUMINFRARED"));
                        }
                        break;
                    }
                    case 1:
                    { // screen training
                        // Before switching to the training screen the current video position is
                        // stored in the program, so returning in multivision mode resumes there
                        // through onPrepared's seekTo(getVideoSeek()).
                        if(mVideoPrepared) {
                            mVacuActivAppCallback.getProgram().setVideoSeek(mVideoView.getCurrentPosition());
                        }
                        mVacuActivAppCallback.showScreenTraining();
                        break;
                    }
                    case BUTTON_COLLAGEN:
                    {
                        if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) break;
                        if(!presenceCollagen) break;
                        // Collagen flips both the program flag and the device output to the same
                        // new value, under the same running-and-not-paused rule as aroma but
                        // without any mode check.
                        if(IVAProgramCollagen.class.isInstance(mediaPlayer)) {
                            if (mediaPlayer.programIsStarted() && !mediaPlayer.programIsPause()) {
                                IVAProgramCollagen programCollagen = (IVAProgramCollagen) (mediaPlayer);
                                boolean collagenState = !programCollagen.getCollagen();
                                programCollagen.setCollagen(collagenState);
                                programCollagen.setCollagenDevice(collagenState);
                            }
                        }
                        break;
                    }
                }
            }
        });

        mBottomOvalButtons = new OvalButtons(view.getContext());
        mBottomOvalButtons.setDesignScale(mDesignScale);

        params = new Params(mDesignScale);
        params.setSize(700, 700)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 700 / 2)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 700 / 2 + ovalShift)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);

        fitlayout.addView(mBottomOvalButtons, params);

        mBottomOvalButtons.setWeight(mDesignScale * 62);
        mBottomOvalButtons.setTextOffset(mDesignScale * 30);

        mBottomOvalButtons.setTextSize(16.0f);

        mBottomOvalButtons.addItem(mBottomOvalButtons.instanceItem().setId(BUTTON_STOP).setText(getResources().getString(R.string.trainingmultivision_stop)).setDegree(30).setTextDirection(false).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));
        mBottomOvalButtons.addItem(mBottomOvalButtons.instanceItem().setId(BUTTON_PAUSE).setText("II").setDegree(23).setTextDirection(false).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));
        mBottomOvalButtons.addItem(mBottomOvalButtons.instanceItem().setId(BUTTON_START).setText(getResources().getString(R.string.trainingmultivision_start)).setDegree(30).setTextDirection(false).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));
        // The bottom arc mirrors the top one: 30 + 23 + 30 = 83 degrees centred on 90, moved down
        // by ovalShift.
        mBottomOvalButtons.setStartAngle((90.0f - mBottomOvalButtons.getDegrees() / 2));
        mBottomOvalButtons.setTheme(1);
        mBottomOvalButtons.setOnTouchButtonListener(new OvalButtons.OnTouchButtonListener() {
            @Override
            public void onClickButton(OvalButtons.OvalButtonsItem button, MotionEvent event) {
                // A null item or a missing program ends the handler before the switch, so none of
                // the cases needs its own null test.
                if(button == null)
                    return;

                Program program = mVacuActivAppCallback.getProgram();
                if(program == null)
                    return;

                switch ( button.getId() )
                {
                    case BUTTON_STOP: {
                        program.programStop();
                        break;
                    }
                    case BUTTON_PAUSE: {
                        // Pause toggles only when the program is running or already paused. Each
                        // of the two calls passes the negation of programIsPause() as read at that
                        // moment, devicePause first and programPause second.
                        if(program.programIsStarted() || program.programIsPause()) {
                            Log.d("VacuActivApp", "TrainingFragment TrainingFragment.BUTTON_PAUSE");
                            program.devicePause(!mVacuActivAppCallback.getProgram().programIsPause());
                            program.programPause(!mVacuActivAppCallback.getProgram().programIsPause());
                        }

                        // The video follows the program's pause state after the toggle; this part
                        // also runs when the program was never started, where programIsPause() is
                        // false and start() is called. Player exceptions are ignored.
                        try
                        {
                            if(program.programIsPause())
                            {
                                mVideoView.pause();
                            } else {
                                mVideoView.start();
                            }
                        }
                        catch (Exception e)
                        {
                        }
                        break;
                    }
                    case BUTTON_START: {
                        // Start is ignored while running or paused, so a paused program resumes
                        // only through the pause item; deviceStart is sent before programStart.
                        if(!program.programIsStarted() && !program.programIsPause()) {
                            program.deviceStart();
                            program.programStart();
                        }
                        break;
                    }
                }
            }
        });

        // overlayer ToggleButton
        ToggleButton toggleButton = new ToggleButton(getActivity());
        params = new Params(mDesignScale);
        params.setSize(116, 59)
                .setPaddingLeft(36)
                .setPaddingBottom(20)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fitlayout.addView(toggleButton, params);

        // Empty on and off texts leave only the state drawable visible; the button starts checked,
        // matching the overlays, which are created visible.
        toggleButton.setTextOn("");
        toggleButton.setTextOff("");
        toggleButton.setChecked(true);

        // A StateListDrawable uses the first state set that matches, so checked shows the on image
        // and any unchecked state the off image.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] {  android.R.attr.state_checked }, getActivity().getResources().getDrawable(R.drawable.v6multitrack_overlay_on));
        bg.addState(new int[] { -android.R.attr.state_checked }, getActivity().getResources().getDrawable(R.drawable.v6multitrack_overlay_off));
        toggleButton.setBackground(bg);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Unchecking hides all dashboard overlays, arcs and value labels; checking shows them
            // again. The plus/minus maps only go through setVisible, which can hide their enabled
            // image but never reveals it, so after re-checking a control still needs a touch to
            // appear.
            @Override
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                mOverlayerTop.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
                mOverlayerBottom.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);

                mTopOvalButtons.setVisibility(checked ? OvalButtons.VISIBLE : OvalButtons.INVISIBLE);
                mBottomOvalButtons.setVisibility(checked ? OvalButtons.VISIBLE : OvalButtons.INVISIBLE);

                mCaloriesTextLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mCaloriesTextValue.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mCaloriesTextValueLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);

                mTimeTextLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mTimeTextValue.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mTimeTextValueLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);

                mPulsTextLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mPulsTextValue.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mPulsTextValueLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);

                mDistanceTextLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mDistanceTextValue.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mDistanceTextValueLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);

                mLeft1TextLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mLeft1TextValue.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mLeft1TextValueLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);

                mLeft2TextLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mLeft2TextValue.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mLeft2TextValueLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);

                mRight1TextLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mRight1TextValue.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mRight1TextValueLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);

                mRight2TextLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mRight2TextValue.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);
                mRight2TextValueLabel.setVisibility(checked ? TextView.VISIBLE : TextView.INVISIBLE);

                mapLeft1Buttons.setVisible(checked, false);
                mapLeft2Buttons.setVisible(checked, false);
                mapRight1Buttons.setVisible(checked, false);
                mapRight2Buttons.setVisible(checked, false);

                // The file list, player and modal close on every toggle, whichever way it goes.
                hideMediaFileList();
                hideMediaPlayer();
                hideMediaModalLayer();
                // The lines above made the Left2 and Right2 labels visible again; on a
                // TreadmillMini they are re-hidden together with their images and maps to match
                // the layout set near the end of onCreateViewLandscape.
                if(VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
                    mLeft2Buttons.setVisibility(ImageView.INVISIBLE);
                    mLeft2ButtonsMinus.setVisibility(ImageView.INVISIBLE);
                    mLeft2ButtonsPlus.setVisibility(ImageView.INVISIBLE);
                    mapLeft2Buttons.setVisibility(MapButtons.INVISIBLE);
                    mLeft2TextLabel.setVisibility(TextView.INVISIBLE);
                    mLeft2TextValue.setVisibility(TextView.INVISIBLE);
                    mLeft2TextValueLabel.setVisibility(TextView.INVISIBLE);

                    mRight2Buttons.setVisibility(ImageView.INVISIBLE);
                    mRight2ButtonsMinus.setVisibility(ImageView.INVISIBLE);
                    mRight2ButtonsPlus.setVisibility(ImageView.INVISIBLE);
                    mapRight2Buttons.setVisibility(MapButtons.INVISIBLE);
                    mRight2TextLabel.setVisibility(TextView.INVISIBLE);
                    mRight2TextValue.setVisibility(TextView.INVISIBLE);
                    mRight2TextValueLabel.setVisibility(TextView.INVISIBLE);
                }
            }
        });

        // Media list
        mFilelistBG = new ImageView(view.getContext());
        // File list background, 374x432 at the left edge, vertically centred; the 270x270 list
        // below sits inside it 60 units from the edge.
        params = new Params(mDesignScale);
        params.setSize(374, 432)
                .setPaddingLeft(0)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 432 / 2)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mFilelistBG.setImageResource(R.drawable.v6multitrack_filelist_bg);
        fitlayout.addView(mFilelistBG, params);

        // Shared list for both custom modes; showMediaFileListVideo and showMediaFileListAudio
        // replace its items rather than creating another view.
        mMediaFileRecyclerView = new RecyclerView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize(270, 270)
                .setPaddingLeft(60)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 270 / 2)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        fitlayout.addView(mMediaFileRecyclerView, params);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        mMediaFileRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with getMediaList(); opening a custom mode swaps in the video or
        // audio list through setItems.
        MediaFileListAdapter adapter = new MediaFileListAdapter(mVacuActivAppCallback.getMediaList(),
                new MediaFileListAdapter.OnClickMediaFileItemListener() {
            // Choosing a file restarts the hide timer, stops any playing media and loads the new
            // path; playback then begins in onPrepared. The sound panel is closed, the rows are
            // redrawn and the player opens. Loading errors are logged and the selection fields
            // keep the new values.
            @Override
            public void onClick(View v, int position, MediaFileListAdapter.MediaFileItemViewHolder holder, USBMediaFile mediaFileItem) {
                Log.d("VacuActivApp", String.format("click file: %s", mediaFileItem.getAbsolutePath()));
                mediaPlayerTouched();
                mMediaFilePosition = position;
                mMediaFilePath = mediaFileItem.getAbsolutePath();
                if(mVideoView.isPlaying())
                {
                    mVideoView.stopPlayback();
                    mVideoPrepared = false;
                    mVideoView.setVisibility(View.INVISIBLE);
                }
                try
                {
                    mVideoView.setVideoURI(Uri.parse(mMediaFilePath));
                    mVideoView.setVisibility(View.VISIBLE);
                    mMediaplayerSoundPressed.setVisibility(ImageView.INVISIBLE);
                    mMediaplayerSoundSeekbarThumb.setVisibility(ImageView.INVISIBLE);
                    isMediaplayerSoundPressed = false;

                    MediaFileListAdapter adapter = (MediaFileListAdapter) mMediaFileRecyclerView.getAdapter();
                    adapter.notifyDataSetChanged();
                    showMediaPlayer();
                }
                catch (Exception e)
                {
                    Log.e("VacuActivApp", e.getMessage());
                }
            }
        });
        mMediaFileRecyclerView.setAdapter(adapter);
        // Any touch on the list, including scrolling, restarts the auto-hide timer; returning
        // false lets the RecyclerView still handle the gesture itself.
        mMediaFileRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mediaPlayerTouched();
                return false;
            }
        });

        // Social button
        ImageView bv = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize(111, 111)
                .setPaddingLeft(160)
                .setPaddingBottom(-6)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fitlayout.addView(bv, params);

        bv.setImageResource(R.drawable.v6multitrack_btn_social);
        // Acts on ACTION_DOWN only and consumes it: an open list closes together with the player,
        // otherwise the list for the current custom mode opens and the hide timer starts. In
        // multivision nothing opens, yet the down event is still consumed.
        bv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("VacuActivApp", String.format("button touch"));
                switch (event.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        if(mFilelistBG.getVisibility() == View.VISIBLE){
                            hideMediaFileList();
                            hideMediaPlayer();
                        } else {
                            switch(mMediaType)
                            {
                                case MEDIA_MULTIVISION:
                                    break;
                                case MEDIA_CUSTOM_VIDEO:
                                    mediaPlayerTouched();
                                    showMediaFileListVideo();
                                    break;
                                case MEDIA_CUSTOM_AUDIO:
                                    mediaPlayerTouched();
                                    showMediaFileListAudio();
                                    break;
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // The sound button and both seekbar images share one 110x374 Params anchored to the
        // bottom, so they overlap exactly and only their visibility changes.
        mMultivisionSoundButton = new ImageView(view.getContext());

        params = new Params(mDesignScale);
        params.setSize(110, 374)
                .setPaddingLeft(255)
                .setPaddingBottom(-6)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mMultivisionSoundButton.setImageResource(R.drawable.v6soundvertical_button);
        fitlayout.addView(mMultivisionSoundButton, params);

        mMultivisionSoundSeekbar = new ImageView(view.getContext());
        mMultivisionSoundSeekbar.setImageResource(R.drawable.v6soundvertical_seekbar);
        fitlayout.addView(mMultivisionSoundSeekbar, params);

        mMultivisionSoundSeekbarPressed = new ImageView(view.getContext());
        mMultivisionSoundSeekbarPressed.setImageResource(R.drawable.v6soundvertical_seekbar_pressed);
        fitlayout.addView(mMultivisionSoundSeekbarPressed, params);

        // Both thumbs share 75x76 Params at x 272; setSoundSeekbarThumb later replaces their
        // Params to move them along the bar.
        mMultivisionSoundThumb = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize(75, 76)
                .setPaddingLeft(272)
                .setPaddingBottom(30)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mMultivisionSoundThumb.setImageResource(R.drawable.v6soundvertical_thumb);
        fitlayout.addView(mMultivisionSoundThumb, params);

        mMultivisionSoundThumbPressed = new ImageView(view.getContext());
        mMultivisionSoundThumbPressed.setImageResource(R.drawable.v6soundvertical_thumb_pressed);
        fitlayout.addView(mMultivisionSoundThumbPressed, params);


        // The sound touch map exists only in multivision mode; otherwise mMultivisionSoundMap
        // stays null and hideSoundSeekbar hides every sound image.
        if(mMediaType == MEDIA_MULTIVISION) {
            mMultivisionSoundMap = new MapButtons(fitlayout.getContext());

            params = new Params(mDesignScale);
            params.setSize(60, 325)
                    .setPaddingLeft(280)
                    .setPaddingBottom(20)
                    .addShapeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fitlayout.addView(mMultivisionSoundMap, params);

            mMultivisionSoundMap.setDesignScale(mDesignScale);
            // Rect 0 spans y 0 to 265 and is the slider; rect 1 spans y 265 to 325 and is the
            // button beneath it.
            mMultivisionSoundMap.addMapRect(0, 0, 0, 110, 265, 0);
            mMultivisionSoundMap.addMapRect(1, 0, 265, 110, 60, 0);

            mMultivisionSoundMap.setOnTouchButtonListener(new MapButtons.OnTouchButtonListener() {
                // Acts when the touched rect changes, and on every event while on the slider, so
                // dragging updates the volume continuously. The slider changes the volume only
                // after the button area has set isMultivisionSoundPressed; leaving all rects,
                // reported as -1, collapses the bar.
                @Override
                public boolean onTouchButton(int id, MotionEvent event) {
                    boolean result = id > -1;
                    if((id != mMultivisionSoundMap.getTouchedIndex()) || (id == 0))
                    {
                        final int playerSoundSeekbarHeight = 265;
                        switch (id) {
                            case 0: // seekbar
                                if (isMultivisionSoundPressed) {
                                    multivisionSoundTouched();
                                    showSoundSeekbar(true);
                                    // Maps the touch height on the vertical bar to a volume from 0
                                    // to 1, measured from the bottom: y = 0 gives 1.0, y = 132.5
                                    // gives 0.5, and y = 265 (the lower edge of rect 0) gives
                                    // 0.
                                    float soundvolume = (playerSoundSeekbarHeight - (event.getY())) / (float) playerSoundSeekbarHeight;

                                    Log.d("VacuActivApp", String.format("event.getY()=%f, soundvolume = %f", event.getY(), soundvolume));


                                    // The volume is stored in the app first and then read back for
                                    // the player and thumb, so the player always receives the
                                    // value the app holds rather than the local result.
                                    mVacuActivAppCallback.setMediaplayerSoundVolume(soundvolume);
                                    if (mMP != null) {
                                        try {
                                            mMP.setVolume(  mVacuActivAppCallback.getMediaplayerSoundVolume(),
                                                            mVacuActivAppCallback.getMediaplayerSoundVolume());
                                        } catch (Exception e) {

                                        }
                                        // The thumb only moves when a player exists; without one
                                        // the stored volume still changes and is applied at the
                                        // next onPrepared.
                                        setSoundSeekbarThumb(mVacuActivAppCallback.getMediaplayerSoundVolume());
                                    }
                                }
                                break;
                            case 1: // sound button
                                multivisionSoundTouched();
                                showSoundSeekbar(true);
                                isMultivisionSoundPressed = true;
                                break;
                            case -1: // unclick
                                hideSoundSeekbar();
                                break;
                        }
                    }
                    return result;
                }

                // A click on the slider switches it back to its normal images and restarts the
                // idle timer; a click on the button clears isMultivisionSoundPressed, so slider
                // touches stop changing the volume until the button is touched again.
                @Override
                public void onClickButton(int id, MotionEvent event) {
                    switch (id) {
                        case 0: {
                            if (isMultivisionSoundPressed) {
                                multivisionSoundTouched();
                                showSoundSeekbar(false);
                            }
                        }
                        break;
                        case 1: {
                            isMultivisionSoundPressed = false;
                            multivisionSoundTouched();
                            showSoundSeekbar(false);
                        }
                        break;
                    }
                }
            });
        }

        // Places the thumb for the stored volume and collapses the bar before the first display;
        // outside multivision hideSoundSeekbar hides all sound images instead.
        setSoundSeekbarThumb(mVacuActivAppCallback.getMediaplayerSoundVolume());
        hideSoundSeekbar();

        // Dashboard images and touch rects use 1.0 when Design.is1366768() and 0.9375 otherwise,
        // so 233 x 280 becomes 218 x 262 after the int casts. addTextLabel applies its own fixed
        // 0.9375 regardless of this choice.
        float scalesize = 1.0f;
        if(Design.is1366768())
        {
            scalesize = 1.0f;
        } else {
            scalesize = 0.9375f;
        }

        // Left1
        // >> Image & TouchMap
        mLeft1Buttons = new ImageView(view.getContext());
        // Left1: the idle image and the plus and minus highlight images are stacked in the
        // top-left corner, and the touch map above them receives all three so it can swap them.
        params = new Params(mDesignScale);
        params.setSize((int)(233*scalesize), (int)(280*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(0)
                .setPaddingLeft(0);
        mLeft1Buttons.setImageResource(R.drawable.v6multitrack_speed_enabled);
        fitlayout.addView(mLeft1Buttons, params);
        mLeft1ButtonsPlus = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(234*scalesize), (int)(280*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(0)
                .setPaddingLeft(0);
        mLeft1ButtonsPlus.setImageResource(R.drawable.v6multitrack_speed_plus);
        fitlayout.addView(mLeft1ButtonsPlus, params);
        mLeft1ButtonsMinus = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(234*scalesize), (int)(280*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(0)
                .setPaddingLeft(0);
        mLeft1ButtonsMinus.setImageResource(R.drawable.v6multitrack_speed_minus);
        fitlayout.addView(mLeft1ButtonsMinus, params);
        // The map shares the images' corner and size, so its rect coordinates are relative to the
        // images.
        mapLeft1Buttons = new MapButtonsTraining(view.getContext(), mLeft1Buttons, mLeft1ButtonsPlus, mLeft1ButtonsMinus);
        mapLeft1Buttons.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        params.setSize((int)(234*scalesize), (int)(280*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(0)
                .setPaddingLeft(0);
        fitlayout.addView(mapLeft1Buttons, params);
        // Rect order matters: onTouchEvent takes the first rect that contains the point, so the
        // plus (2) and minus (1) rects are added before the larger body rect 0 that they overlap.
        // The last argument, -9, matches the rotation of the Left1 name label.
        mapLeft1Buttons.addMapRect(2, (int)(118*scalesize), (int)(192*scalesize), (int)(100*scalesize), (int)(50*scalesize), -9.0f);
        mapLeft1Buttons.addMapRect(1, (int)(18*scalesize), (int)(210*scalesize), (int)(100*scalesize), (int)(50*scalesize), -9.0f);
        mapLeft1Buttons.addMapRect(0, (int)(10*scalesize), (int)(120*scalesize), (int)(200*scalesize), (int)(140*scalesize), -9.0f);
        // Left1 steps the infrared offset by one per event, down for id 1 and up for id 2.
        // ACTION_UP returns at once; DOWN and MOVE each step, limited to one step per 200 ms by
        // touchedButton.
        mapLeft1Buttons.setOnPlusMinusButtonListener(new IOnPlusMinusButton() {
            @Override
            public void onPlusMinusButton(int id, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        return;
                }
                if(IVAProgramInfrared.class.isInstance(mVacuActivAppCallback.getProgram())) {
                    IVAProgramInfrared program = ((IVAProgramInfrared)mVacuActivAppCallback.getProgram());
                    byte ofset = program.getInfraredOffset();
                    // The byte cast wraps at the type limits, so an offset of 127 raised becomes
                    // -128. The device then receives program.getInfrared(), read after the offset
                    // change.
                    program.setInfraredOffset((byte)(id == 1 ? ofset-1 : ofset+1));
                    program.setInfraredDevice(program.getInfrared());
                }
            }
        });

        // addTextLabel takes the size, the pivot, the rotation and the offset from the anchored
        // corner; the name label is tilted -9 like the touch rects while value and unit stay
        // level. The value placeholder is replaced by setProgramValues or by "- - -".
        mLeft1TextLabel = addTextLabel(view.getContext(), fitlayout, getResources().getString(R.string.trainingmultivision_infrared), mDesignScale * 10.0f,
                100, 20,
                0, 0,
                -9.0f,
                10, 182,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT});
        mLeft1TextValue = addTextLabel(view.getContext(), fitlayout, "0,0", mDesignScale * 28.0f,
                100, 40,
                0,0,0,
                40, 140,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT});
        mLeft1TextValue.setGravity(Gravity.RIGHT);
        // Device unit 1 labels the value °C, any other unit F; the speed and distance labels
        // further on use the same unit test.
        String temperatureunit = (mVacuActivAppCallback.getDevice().getUnit() == 1) ? "°C" : "F";
        mLeft1TextValueLabel = addTextLabel(view.getContext(), fitlayout, temperatureunit, mDesignScale * 10.0f,
                100, 20,
                0, 0,
                0,
                40, 128,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT});
        mLeft1TextValueLabel.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        mLeft1TextValueLabel.setTextColor(Color.rgb(48, 254, 254));

        // <<

        // Left2
        // >> Image & TouchMap
        mLeft2Buttons = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(505*scalesize), (int)(240*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(0)
                .setPaddingLeft(0);
        mLeft2Buttons.setImageResource(R.drawable.v6multitrack_mbar_enabled);
        fitlayout.addView(mLeft2Buttons, params);

        mLeft2ButtonsPlus = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(505*scalesize), (int)(240*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(0)
                .setPaddingLeft(0);
        mLeft2ButtonsPlus.setImageResource(R.drawable.v6multitrack_mbar_plus);
        fitlayout.addView(mLeft2ButtonsPlus, params);

        mLeft2ButtonsMinus = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(505*scalesize), (int)(240*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(0)
                .setPaddingLeft(0);
        mLeft2ButtonsMinus.setImageResource(R.drawable.v6multitrack_mbar_minus);
        fitlayout.addView(mLeft2ButtonsMinus, params);

        mapLeft2Buttons = new MapButtonsTraining(view.getContext(), mLeft2Buttons, mLeft2ButtonsPlus, mLeft2ButtonsMinus);
        mapLeft2Buttons.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        params.setSize((int)(505*scalesize), (int)(240*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(0)
                .setPaddingLeft(0);
        fitlayout.addView(mapLeft2Buttons, params);
        // Same ordering as Left1: plus and minus rects go before the body rect they overlap, with
        // -9 matching the tilted Left2 name label.
        mapLeft2Buttons.addMapRect(2, (int)(346*scalesize), (int)(156*scalesize), (int)(120*scalesize), (int)(54*scalesize), -9.0f);
        mapLeft2Buttons.addMapRect(1, (int)(226*scalesize), (int)(174*scalesize), (int)(120*scalesize), (int)(54*scalesize), -9.0f);
        mapLeft2Buttons.addMapRect(0, (int)(216*scalesize), (int)(100*scalesize), (int)(240*scalesize), (int)(120*scalesize), -9.0f);
        // Left2 steps the vacuum offset in the same way, down for id 1 and up for id 2, then sends
        // program.getVacuum() to the device; the byte cast wraps at the type limits.
        mapLeft2Buttons.setOnPlusMinusButtonListener(new IOnPlusMinusButton() {
            @Override
            public void onPlusMinusButton(int id, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        return;
                }

                if(IVAProgramVacuum.class.isInstance(mVacuActivAppCallback.getProgram())) {
                    IVAProgramVacuum program = ((IVAProgramVacuum)mVacuActivAppCallback.getProgram());
                    byte ofset = program.getVacuumOffset();
                    program.setVacuumOffset((byte)(id == 1 ? ofset-1 : ofset+1));
                    program.setVacuumDevice(program.getVacuum());
                }
            }
        });

        mLeft2TextLabel = addTextLabel(view.getContext(), fitlayout, getResources().getString(R.string.trainingmultivision_vacuum), mDesignScale * 10.0f,
                100, 20,
                0, 0,
                -9.0f,
                220, 152,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT});
        mLeft2TextValue = addTextLabel(view.getContext(), fitlayout, "45", mDesignScale * 28.0f,
                100, 40,
                0,0,0,
                250, 108,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT});
        mLeft2TextValue.setGravity(Gravity.RIGHT);
        // Left2's unit is the fixed text "MBAR", independent of the device unit.
        mLeft2TextValueLabel = addTextLabel(view.getContext(), fitlayout, "MBAR", mDesignScale * 10.0f,
                100, 20,
                0, 0,
                0,
                250, 96,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT});
        mLeft2TextValueLabel.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        mLeft2TextValueLabel.setTextColor(Color.rgb(48, 254, 254));

        // <<

        // Right1
        // >> Image & TouchMap
        mRight1Buttons = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(234*scalesize), (int)(280*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(0)
                .setPaddingRight(0);
        mRight1Buttons.setImageResource(R.drawable.v6multitrack_infrared_enabled);
        fitlayout.addView(mRight1Buttons, params);

        mRight1ButtonsPlus = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(234*scalesize), (int)(280*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(0)
                .setPaddingRight(0);
        mRight1ButtonsPlus.setImageResource(R.drawable.v6multitrack_infrared_plus);
        fitlayout.addView(mRight1ButtonsPlus, params);

        mRight1ButtonsMinus = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(234*scalesize), (int)(280*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(0)
                .setPaddingRight(0);
        mRight1ButtonsMinus.setImageResource(R.drawable.v6multitrack_infrared_minus);
        fitlayout.addView(mRight1ButtonsMinus, params);

        mapRight1Buttons = new MapButtonsTraining(view.getContext(), mRight1Buttons, mRight1ButtonsPlus, mRight1ButtonsMinus);
        mapRight1Buttons.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        params.setSize((int)(234*scalesize), (int)(280*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(0)
                .setPaddingRight(0);
        fitlayout.addView(mapRight1Buttons, params);
        // Right1 mirrors Left1: id 2 sits on the left at x 24 and id 1 on the right at x 122, all
        // tilted +9 like the right-side name labels.
        mapRight1Buttons.addMapRect(2, (int)(24*scalesize), (int)(196*scalesize), (int)(100*scalesize), (int)(50*scalesize), 9.0f);
        mapRight1Buttons.addMapRect(1, (int)(122*scalesize), (int)(212*scalesize), (int)(100*scalesize), (int)(50*scalesize), 9.0f);
        mapRight1Buttons.addMapRect(0, (int)(30*scalesize), (int)(120*scalesize), (int)(200*scalesize), (int)(130*scalesize), 9.0f);

        mapRight1Buttons.setOnPlusMinusButtonListener(new IOnPlusMinusButton() {
            @Override
            public void onPlusMinusButton(int id, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        return;
                }

                // Speed uses float offsets, so there is no byte wrap; the step size comes from the
                // device's getStepSpeed().
                if(IVAProgramSpeed.class.isInstance(mVacuActivAppCallback.getProgram())) {
                    IVAProgramSpeed program = ((IVAProgramSpeed)mVacuActivAppCallback.getProgram());
                    float ofset = program.getSpeedOffset();
                    float steppingspeed = mVacuActivAppCallback.getDevice().getStepSpeed();
                    float newspeed;
                    // On a CapsuleTreadmillX the step is replaced near the bottom of the range:
                    // lowering from a speed of at most 1.0, or raising from below 1.0, uses 0.5
                    // when the unit is 2 and 0.2 otherwise. The result is then cut toward zero to
                    // two decimals, so 1.237 becomes 1.23.
                    if(mVacuActivAppCallback.getDevice() instanceof VADeviceCapsuleTreadmillX) {
                        if(id == 1 && program.getSpeed() <= 1.0f)
                        {
                            steppingspeed = mVacuActivAppCallback.getDevice().getUnit() == 2 ? 0.5f : 0.2f;
                        } else
                        if(id != 1 && program.getSpeed() < 1.0f)
                        {
                            steppingspeed = mVacuActivAppCallback.getDevice().getUnit() == 2 ? 0.5f : 0.2f;
                        }
                        newspeed = (float) ((int) ((id == 1 ? ofset - steppingspeed : ofset + steppingspeed) * 100.0f)) / 100.0f;
                    } else {
                        // Other devices apply the device step directly, with no rounding.
                        newspeed = id == 1 ? ofset - steppingspeed : ofset + steppingspeed;
                    }

                    // The new offset is stored first and then program.getSpeed() is sent to the
                    // device, so the device gets the value computed with the new offset.
                    program.setSpeedOffset(newspeed);
                    program.setSpeedDevice(program.getSpeed());
                }
            }
        });

        mRight1TextLabel = addTextLabel(view.getContext(), fitlayout, getResources().getString(R.string.trainingmultivision_speed), mDesignScale * 10.0f,
                100, 20,
                (int)(100*scalesize), 0,
                9.0f,
                10, 182,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT});
        mRight1TextValue = addTextLabel(view.getContext(), fitlayout, "22", mDesignScale * 28.0f,
                100, 40,
                0,0, 0,
                50, 138,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT});
        mRight1TextValue.setGravity(Gravity.LEFT);
        // KM/H for unit 1, MPH otherwise; setProgramValues and onProgramSpeed scale bike speeds by
        // 0.6213712 whenever this label reads MPH.
        String distanceAndSpeedUnit = (mVacuActivAppCallback.getDevice().getUnit() == 1) ? "KM/H" : "MPH";
        mRight1TextValueLabel = addTextLabel(view.getContext(), fitlayout, distanceAndSpeedUnit, mDesignScale * 10.0f,
                100, 20,
                0,0,0,
                50, 126,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT});
        mRight1TextValueLabel.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        mRight1TextValueLabel.setTextColor(Color.rgb(48, 254, 254));

        // <<

        // Right2
        // >> Image & TouchMap
        mRight2Buttons = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(505*scalesize), (int)(240*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(0)
                .setPaddingRight(0);
        mRight2Buttons.setImageResource(R.drawable.v6multitrack_incline_enabled);
        fitlayout.addView(mRight2Buttons, params);

        mRight2ButtonsPlus = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(505*scalesize), (int)(240*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(0)
                .setPaddingRight(0);
        mRight2ButtonsPlus.setImageResource(R.drawable.v6multitrack_incline_plus);
        fitlayout.addView(mRight2ButtonsPlus, params);

        mRight2ButtonsMinus = new ImageView(view.getContext());
        params = new Params(mDesignScale);
        params.setSize((int)(505*scalesize), (int)(240*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(0)
                .setPaddingRight(0);
        mRight2ButtonsMinus.setImageResource(R.drawable.v6multitrack_incline_minus);
        fitlayout.addView(mRight2ButtonsMinus, params);

        mapRight2Buttons = new MapButtonsTraining(view.getContext(), mRight2Buttons, mRight2ButtonsPlus, mRight2ButtonsMinus);
        mapRight2Buttons.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        params.setSize((int)(505*scalesize), (int)(240*scalesize))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(0)
                .setPaddingRight(0);
        fitlayout.addView(mapRight2Buttons, params);
        mapRight2Buttons.addMapRect(2, (int)(44*scalesize), (int)(156*scalesize), (int)(120*scalesize), (int)(54*scalesize), 9.0f);
        mapRight2Buttons.addMapRect(1, (int)(162*scalesize), (int)(172*scalesize), (int)(124*scalesize), (int)(54*scalesize), 9.0f);
        mapRight2Buttons.addMapRect(0, (int)(52*scalesize), (int)(100*scalesize), (int)(240*scalesize), (int)(120*scalesize), 9.0f);
        mapRight2Buttons.setOnPlusMinusButtonListener(new IOnPlusMinusButton() {
            @Override
            public void onPlusMinusButton(int id, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        return;
                }

                // Right2 is gated on IVAProgramIncline but acts by device type: a bike steps the
                // bike resistance offset, a stepper the stepper resistance offset, and any other
                // device the incline offset. Each branch sends the resulting value to the device.
                if(IVAProgramIncline.class.isInstance(mVacuActivAppCallback.getProgram())) {
                    if(VADeviceCapsuleBike.class.isInstance(mVacuActivAppCallback.getDevice())) {
                        IVAProgramBikeResistance program = ((IVAProgramBikeResistance) mVacuActivAppCallback.getProgram());
                        byte ofset = program.getBikeValueResistanceOffset();
                        program.setBikeValueResistanceOffset((byte)(id == 1 ? ofset-1 : ofset+1));
                        program.setBikeValueResistanceDevice(program.getBikeValueResistance());
                    } else
                    if(VADeviceCapsuleStepper.class.isInstance(mVacuActivAppCallback.getDevice())) {
                        IVAProgramStepperResistance program = ((IVAProgramStepperResistance) mVacuActivAppCallback.getProgram());
                        byte ofset = program.getStepperValueResistanceOffset();
                        program.setStepperValueResistanceOffset((byte)(id == 1 ? ofset-1 : ofset+1));
                        program.setStepperValueResistanceDevice(program.getStepperValueResistance());
                    } else {
                        IVAProgramIncline program = ((IVAProgramIncline) mVacuActivAppCallback.getProgram());
                        byte ofset = program.getInclineOffset();
                        program.setInclineOffset((byte) (id == 1 ? ofset - 1 : ofset + 1));
                        program.setInclineDevice(program.getIncline());
                    }
                }
            }
        });

        mRight2TextLabel = addTextLabel(view.getContext(), fitlayout, getResources().getString(R.string.trainingmultivision_incline), mDesignScale * 10.0f,
                100, 20,
                (int)(100*scalesize), 0,
                9.0f,
                220, 152,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT});
        mRight2TextValue = addTextLabel(view.getContext(), fitlayout, "15", mDesignScale * 28.0f,
                100, 40,
                0,0,0,
                260, 108,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT});
        mRight2TextValue.setGravity(Gravity.LEFT);

        // The incline unit is a degree sign; bikes and steppers replace it with "Ω" further down
        // when Right2 becomes resistance.
        mRight2TextValueLabel = addTextLabel(view.getContext(), fitlayout, "°", mDesignScale * 10.0f,
                100, 20,
                0,0,0,
                260, 96,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT});
        mRight2TextValueLabel.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        mRight2TextValueLabel.setTextColor(Color.rgb(48, 254, 254));

        // <<

        // TIme
        mTimeTextLabel = addTextLabel(view.getContext(), fitlayout, getResources().getString(R.string.trainingmultivision_time), mDesignScale * 10.0f,
                100, 20,
                (int)(100*scalesize), (int)(20*scalesize),
                -9.0f,
                220, 150,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT});
        // Bottom-right block of remaining time and calories; the literals "30:00" and "231" are
        // placeholders that the program values overwrite.
        mTimeTextValue = addTextLabel(view.getContext(), fitlayout, "30:00", mDesignScale * 28.0f,
                100, 40,
                0,0,0,
                270, 120,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT});
        mTimeTextValue.setGravity(Gravity.LEFT);

        mTimeTextValueLabel = addTextLabel(view.getContext(), fitlayout, "MIN           SEC", mDesignScale * 10.0f,
                100, 20,
                0,0,0,
                270, 100,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT});
        mTimeTextValueLabel.setGravity(Gravity.LEFT);
        mTimeTextValueLabel.setTextColor(Color.RED);

        // <<

        // Calories
        mCaloriesTextLabel = addTextLabel(view.getContext(), fitlayout, getResources().getString(R.string.trainingmultivision_calories), mDesignScale * 10.0f,
                100, 20,
                (int)(100*scalesize), (int)(20*scalesize),
                -9.0f,
                10, 180,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT});
        mCaloriesTextValue = addTextLabel(view.getContext(), fitlayout, "231", mDesignScale * 28.0f,
                100, 40,
                0,0,0,
                50, 140,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT});
        mCaloriesTextValue.setGravity(Gravity.LEFT);

        mCaloriesTextValueLabel = addTextLabel(view.getContext(), fitlayout, "KCAL", mDesignScale * 10.0f,
                100, 20,
                0,0,0,
                50, 120,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT});
        mCaloriesTextValueLabel.setGravity(Gravity.LEFT);
        mCaloriesTextValueLabel.setTextColor(Color.RED);

        // <<

        // Pulse
        mPulsTextLabel = addTextLabel(view.getContext(), fitlayout, getResources().getString(R.string.trainingmultivision_puls), mDesignScale * 10.0f,
                100, 20,
                0, 0,
                9.0f,
                220, 150,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
        // Pulse shows "-" until onHRMMeasure delivers a reading and goes back to "-" on onHRMStop;
        // the "110" passed in is replaced at once.
        mPulsTextValue = addTextLabel(view.getContext(), fitlayout, "110", mDesignScale * 28.0f,
                100, 40,
                0,0,0,
                260, 120,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
        mPulsTextValue.setGravity(Gravity.RIGHT);
        mPulsTextValue.setText("-"); // hr monitor

        mPulsTextValueLabel = addTextLabel(view.getContext(), fitlayout, "MMIG", mDesignScale * 10.0f,
                100, 20,
                0,0,0,
                260, 100,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
        mPulsTextValueLabel.setGravity(Gravity.RIGHT);
        mPulsTextValueLabel.setTextColor(Color.RED);

        // <<

        // Distance
        mDistanceTextLabel = addTextLabel(view.getContext(), fitlayout, getResources().getString(R.string.trainingmultivision_distance), mDesignScale * 10.0f,
                100, 20,
                0, 0,
                9.0f,
                10, 180,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
        // The distance placeholder "1,7" is replaced by onProgramTime, which shows
        // programDistance() divided by 1000 with two decimals.
        mDistanceTextValue = addTextLabel(view.getContext(), fitlayout, "1,7", mDesignScale * 28.0f,
                100, 40,
                0,0,0,
                30, 140,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
        mDistanceTextValue.setGravity(Gravity.RIGHT);
        // KM for unit 1, MI otherwise, following the same unit test as the speed label.
        String distanceUnit = (mVacuActivAppCallback.getDevice().getUnit() == 1) ? "KM" : "MI";
        mDistanceTextValueLabel = addTextLabel(view.getContext(), fitlayout, distanceUnit, mDesignScale * 10.0f,
                100, 20,
                0,0,0,
                30, 120,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
        mDistanceTextValueLabel.setGravity(Gravity.RIGHT);

        mDistanceTextValueLabel.setTextColor(Color.RED);

        // <<

        if(VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
            // TreadmillMini layout: Left2 and Right2 are hidden, and Left1 is relabelled as
            // incline and rewired to step the incline offset, replacing the infrared listener set
            // above. setProgramValues and onProgramIncline likewise write the incline into Left1
            // on this device.
            mLeft2Buttons.setVisibility(ImageView.INVISIBLE);
            mLeft2ButtonsMinus.setVisibility(ImageView.INVISIBLE);
            mLeft2ButtonsPlus.setVisibility(ImageView.INVISIBLE);
            mapLeft2Buttons.setVisibility(MapButtons.INVISIBLE);
            mLeft2TextLabel.setVisibility(TextView.INVISIBLE);
            mLeft2TextValue.setVisibility(TextView.INVISIBLE);
            mLeft2TextValueLabel.setVisibility(TextView.INVISIBLE);

            mRight2Buttons.setVisibility(ImageView.INVISIBLE);
            mRight2ButtonsMinus.setVisibility(ImageView.INVISIBLE);
            mRight2ButtonsPlus.setVisibility(ImageView.INVISIBLE);
            mapRight2Buttons.setVisibility(MapButtons.INVISIBLE);
            mRight2TextLabel.setVisibility(TextView.INVISIBLE);
            mRight2TextValue.setVisibility(TextView.INVISIBLE);
            mRight2TextValueLabel.setVisibility(TextView.INVISIBLE);

            mLeft1TextLabel.setText(getResources().getString(R.string.trainingmultivision_incline));
            mLeft1TextValueLabel.setText("°");

            mapLeft1Buttons.setOnPlusMinusButtonListener(new IOnPlusMinusButton() {
                @Override
                public void onPlusMinusButton(int id, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            return;
                    }
                    if (IVAProgramIncline.class.isInstance(mVacuActivAppCallback.getProgram())) {
                        IVAProgramIncline program = ((IVAProgramIncline) mVacuActivAppCallback.getProgram());
                        byte ofset = program.getInclineOffset();
                        program.setInclineOffset((byte) (id == 1 ? ofset - 1 : ofset + 1));
                        program.setInclineDevice(program.getIncline());
                    }
                }
            });
        } else
        if(VADeviceCapsuleBike.class.isInstance(mVacuActivAppCallback.getDevice()) ||
            VADeviceCapsuleStepper.class.isInstance(mVacuActivAppCallback.getDevice())) {

            // On a bike or stepper the Right1 image is hidden, its map disabled, and Right2
            // relabelled as resistance with "Ω"; setBoardState keeps the Right1 map disabled
            // whatever the program state.
            mRight1Buttons.setVisibility(ImageView.INVISIBLE);
            mapRight1Buttons.setEnabled(false);
            mRight2TextLabel.setText(getResources().getString(R.string.trainingmultivision_resistance));
            mRight2TextValueLabel.setText("Ω");
        }

        // setModeView first blanks the controls the current mode does not use; setProgramValues
        // then skips those same values, so the "- - -" placeholders survive.
        setModeView();
        setProgramValues();

        // The file list already exists and can be hidden here, but the player layer must be
        // created before hideMediaPlayer touches it. The player and modal layers are added last,
        // so in this RelativeLayout they draw above every dashboard view.
        hideMediaFileList();
        createMediaPlayerLayer(view, fitlayout);
        hideMediaPlayer();

        createModalLayer(view, fitlayout);

        // The backdrop hides the video rectangle only in audio mode, where there is no picture.
        mBackgroundView.setVisibility(mMediaType == MEDIA_CUSTOM_AUDIO ? View.VISIBLE : View.INVISIBLE);

        // Multivision loads the program's video path and shows the view; with an empty path
        // nothing loads and mVideoPrepared is set true. Custom modes open their file list and wait
        // for a selection. Exceptions from the path lookup or the loading are ignored.
        switch(mMediaType)
        {
            case MEDIA_MULTIVISION:
                try
                {
                    mVideoPrepared = false;
                    if(!mVacuActivAppCallback.getProgram().getVideoPath().isEmpty())
                    {
                        Log.d("VAApplication", String.format("VIDEOPATH: %s", mVacuActivAppCallback.getProgram().getVideoPath()));
                        mVideoView.setVideoURI(Uri.parse(mVacuActivAppCallback.getProgram().getVideoPath()));
                        mVideoView.setVisibility(View.VISIBLE);
                    } else {
                        mVideoPrepared = true;
                    }
                }
                catch (Exception e)
                {
                }
                break;
            case MEDIA_CUSTOM_VIDEO:
                showMediaFileListVideo();
                break;
            case MEDIA_CUSTOM_AUDIO:
                showMediaFileListAudio();
                break;
        }
    }

    /**
     * Moves the progress thumb value units right of the track start W/2 - 265, or to the start
     * when no player exists. The 200-wide time label is shifted by -100 + 39 so its centre lines
     * up with the centre of the 79-wide thumb: a value of 235 puts the thumb at W/2 - 30 and the
     * label at W/2 - 91.
     */
    private void setMediaplayerSeekbarThumb(float value)
    {
        int seekbarstartoffset = mMP != null ? (int)value : 0;
        int paddingLeft = Design.LANDSCAPE_DESIGN_WIDTH / 2 - 265;
        Params params = new Params(mDesignScale);
        params.setSize(79, 79)
                .setPaddingLeft(paddingLeft + seekbarstartoffset)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 79 / 2 + 110)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMediaplayerSeekbarThumb.setLayoutParams(params);
        mMediaplayerSeekbarThumbPressed.setLayoutParams(params);

        Params paramsText = new Params(mDesignScale);
        paramsText.setSize(200, 100)
                .setPaddingLeft(paddingLeft+seekbarstartoffset-100+39)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 79 / 2 + 130)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMediaplayerSeekbarThumbDurationText.setLayoutParams(paramsText);
    }

    /**
     * Opens the player in its idle look: base skin, progress track, thumb and time visible, every
     * pressed variant and the sound slider hidden, and the sound flag cleared. It starts no hide
     * timer itself.
     */
    private void showMediaPlayer() {
        mMediaPlayerLayer.setVisibility(View.VISIBLE);
        isMediaplayerSoundPressed = false;
        mMediaplayer.setVisibility(View.VISIBLE);
        mMediaplayerStopPressed.setVisibility(View.INVISIBLE);
        mMediaplayerPrevPressed.setVisibility(View.INVISIBLE);
        mMediaplayerPlayPressed.setVisibility(View.INVISIBLE);
        mMediaplayerNextPressed.setVisibility(View.INVISIBLE);
        mMediaplayerSoundPressed.setVisibility(View.INVISIBLE);
        mMediaplayerSoundSeekbarThumb.setVisibility(View.INVISIBLE);
        mMediaplayerSeekbar.setVisibility(View.VISIBLE);
        mMediaplayerSeekbarThumb.setVisibility(View.VISIBLE);
        mMediaplayerSeekbarThumbDurationText.setVisibility(View.VISIBLE);

        mMediaplayerSeekbarPressed.setVisibility(View.INVISIBLE);
        mMediaplayerSeekbarThumbPressed.setVisibility(View.INVISIBLE);
    }
    /**
     * Hides the layer and cancels its pending auto-hide; playback itself continues.
     */
    private void hideMediaPlayer() {
        mMediaPlayerLayer.setVisibility(View.INVISIBLE);
        mediaPlayerRemoveTouchHandler();
    }
    /**
     * Builds the player as a full-screen layer without a background: the 850x116 skin at x = W/2 -
     * 265 with its pressed variants stacked on it, a progress track below it, a position label
     * under the thumb, a duration label to the right, and one MapButtons overlay that turns
     * touches into control ids.
     */
    private void createMediaPlayerLayer(View v, RelativeLayout fitlayout) {
        Params params;
        mMediaPlayerLayer = new RelativeLayout(v.getContext());

        params = new Params(mDesignScale);
        params.setSize(Design.LANDSCAPE_DESIGN_WIDTH, Design.LANDSCAPE_DESIGN_HEIGHT);
        params.setPaddingLeft(0)
                .setPaddingTop(0)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        fitlayout.addView(mMediaPlayerLayer, params);

        mMediaplayer = new ImageView(fitlayout.getContext());
        mMediaplayer.setImageResource(R.drawable.mediaplayer);
        mMediaplayerStopPressed = new ImageView(v.getContext());
        mMediaplayerStopPressed.setImageResource(R.drawable.mediaplayer_stop);
        mMediaplayerPrevPressed = new ImageView(v.getContext());
        mMediaplayerPrevPressed.setImageResource(R.drawable.mediaplayer_prev);
        mMediaplayerPlayPressed = new ImageView(v.getContext());
        mMediaplayerPlayPressed.setImageResource(R.drawable.mediaplayer_play);
        mMediaplayerNextPressed = new ImageView(v.getContext());
        mMediaplayerNextPressed.setImageResource(R.drawable.mediaplayer_next);
        mMediaplayerSoundPressed = new ImageView(v.getContext());
        mMediaplayerSoundPressed.setImageResource(R.drawable.mediaplayer_sound);
        mMediaplayerSoundSeekbarThumb = new ImageView(v.getContext());
        mMediaplayerSoundSeekbarThumb.setImageResource(R.drawable.mediaplayer_sound_seekbar_thumb);
        mMediaplayerDurationText = new TextView(v.getContext());

        params = new Params(mDesignScale);
        // All skin variants share this Params so each pressed image exactly covers mMediaplayer.
        params.setSize(850, 116)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 265)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 116 / 2)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);

        mMediaPlayerLayer.addView(mMediaplayer, params);
        mMediaPlayerLayer.addView(mMediaplayerStopPressed, params);
        mMediaPlayerLayer.addView(mMediaplayerPrevPressed, params);
        mMediaPlayerLayer.addView(mMediaplayerPlayPressed, params);
        mMediaPlayerLayer.addView(mMediaplayerNextPressed, params);
        mMediaPlayerLayer.addView(mMediaplayerSoundPressed, params);

        params = new Params(mDesignScale);
        params.setSize(70, 70)
                .setPaddingLeft((int)(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 265))
                .setPaddingTop((int)(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 70 / 2))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMediaPlayerLayer.addView(mMediaplayerSoundSeekbarThumb, params);

        mMediaplayerSeekbar = new ImageView(fitlayout.getContext());
        mMediaplayerSeekbar.setImageResource(R.drawable.mediaplayer_seekbar_inactive);
        mMediaplayerSeekbarPressed = new ImageView(fitlayout.getContext());
        mMediaplayerSeekbarPressed.setImageResource(R.drawable.mediaplayer_seekbar_active);
        mMediaplayerSeekbarThumb = new ImageView(fitlayout.getContext());
        mMediaplayerSeekbarThumb.setImageResource(R.drawable.mediaplayer_seekbar_thumb_inactive);
        mMediaplayerSeekbarThumbPressed = new ImageView(fitlayout.getContext());
        mMediaplayerSeekbarThumbPressed.setImageResource(R.drawable.mediaplayer_seekbar_thumb_active);

        mMediaplayerSeekbarThumbDurationText = new TextView(fitlayout.getContext());
        mMediaplayerSeekbarThumbDurationText.setGravity(Gravity.CENTER);
        mMediaplayerSeekbarThumbDurationText.setTextColor(Color.WHITE);
        mMediaplayerSeekbarThumbDurationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mMediaplayerSeekbarThumbDurationText.setText("00:00");

        params = new Params(mDesignScale);
        params.setSize(483, 23)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 483 / 2)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 23 / 2 + 110)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMediaPlayerLayer.addView(mMediaplayerSeekbar, params);
        mMediaPlayerLayer.addView(mMediaplayerSeekbarPressed, params);

        params = new Params(mDesignScale);
        params.setSize(79, 79)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 265)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 79 / 2 + 110)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMediaPlayerLayer.addView(mMediaplayerSeekbarThumb, params);
        mMediaPlayerLayer.addView(mMediaplayerSeekbarThumbPressed, params);

        params = new Params(mDesignScale);
        params.setSize(200, 100)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 265)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 79 / 2 + 130)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMediaPlayerLayer.addView(mMediaplayerSeekbarThumbDurationText, params);

        params = new Params(mDesignScale);
        params.setSize(200, 60)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 + 265)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 116 / 2 + 140)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMediaPlayerLayer.addView(mMediaplayerDurationText, params);

        mMediaplayerDurationText.setTextColor(Color.WHITE);
        mMediaplayerDurationText.setGravity(Gravity.CENTER_VERTICAL);
        mMediaplayerDurationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        mMediaplayerDurationText.setText("00:00");

        mMediaplayerMap = new MapButtons(fitlayout.getContext());
        params = new Params(mDesignScale);
        // The map is 850x236, taller than the 116-high skin, so it also covers the progress track
        // 140 units lower.
        params.setSize(850, 236)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 265)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 116 / 2)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);

        mMediaPlayerLayer.addView(mMediaplayerMap, params);

        mMediaplayerMap.setDesignScale(mDesignScale);
        // Ids 0 to 3 are 106-wide buttons at x 0, 106, 212 and 318 (stop, previous, play, next);
        // id 4 is the 80-wide sound button at 424, id 5 the sound slider from 504 to 830, and id 6
        // the progress track from x 30 to 500 at y 140 to 200.
        mMediaplayerMap.addMapRect(0, 0, 0, 106, 116, 0);
        mMediaplayerMap.addMapRect(1, 106*(1), 0, 106, 116, 0);
        mMediaplayerMap.addMapRect(2, 106*(2), 0, 106, 116, 0);
        mMediaplayerMap.addMapRect(3, 106*(3), 0, 106, 116, 0);
        mMediaplayerMap.addMapRect(4, 106*(4), 0, 80, 116, 0);
        mMediaplayerMap.addMapRect(5, 504, 0, 326, 116, 0);
        mMediaplayerMap.addMapRect(6, 30, 140, 470, 60, 0);

        mMediaplayerMap.setOnTouchButtonListener(new MapButtons.OnTouchButtonListener() {
            // Redraws when the touched id changes, and on every event over the two sliders, 5 and
            // 6, so dragging updates continuously. Each pass restores the idle look, sound panel
            // included, and then highlights the touched control; it returns true while a rect is
            // under the finger.
            @Override
            public boolean onTouchButton(int id, MotionEvent event) {
                boolean result = id > -1;
                if((id != mMediaplayerMap.getTouchedIndex()) || ((id == 5) || (id == 6)))
                {
                    mediaPlayerTouched();

                    // default state
                    mMediaplayer.setVisibility(View.VISIBLE);
                    mMediaplayerStopPressed.setVisibility(View.INVISIBLE);
                    mMediaplayerPrevPressed.setVisibility(View.INVISIBLE);
                    mMediaplayerPlayPressed.setVisibility(View.INVISIBLE);
                    mMediaplayerNextPressed.setVisibility(View.INVISIBLE);
                    mMediaplayerSoundPressed.setVisibility(View.INVISIBLE);
                    mMediaplayerSoundSeekbarThumb.setVisibility(View.INVISIBLE);
                    mMediaplayerSeekbar.setVisibility(View.VISIBLE);
                    mMediaplayerSeekbarThumb.setVisibility(View.VISIBLE);

                    mMediaplayerSeekbarPressed.setVisibility(View.INVISIBLE);
                    mMediaplayerSeekbarThumbPressed.setVisibility(View.INVISIBLE);

                    final int playerSoundSeekbarHeight = 326;
                    switch (id) {
                        case 0: // stop
                            mMediaplayer.setVisibility(View.INVISIBLE);
                            mMediaplayerStopPressed.setVisibility(View.VISIBLE);
                            break;
                        case 1: // prev
                            mMediaplayer.setVisibility(View.INVISIBLE);
                            mMediaplayerPrevPressed.setVisibility(View.VISIBLE);
                            break;
                        case 2: // play
                            mMediaplayer.setVisibility(View.INVISIBLE);
                            mMediaplayerPlayPressed.setVisibility(View.VISIBLE);
                            break;
                        case 3: // next
                            mMediaplayer.setVisibility(View.INVISIBLE);
                            mMediaplayerNextPressed.setVisibility(View.VISIBLE);
                            break;
                        case 4: // sound
                            mMediaplayer.setVisibility(View.INVISIBLE);
                            mMediaplayerSoundPressed.setVisibility(View.VISIBLE);
                            mMediaplayerSoundSeekbarThumb.setVisibility(View.VISIBLE);
                            // Touching the sound button opens the slider image and places its
                            // thumb from the stored volume.
                            setMediaplayerSoundSeekbarThumb(mVacuActivAppCallback.getMediaplayerSoundVolume());

                            break;
                        case 5: // SEEKBAR sound thumb

                            // The music stream is set to its maximum with no UI flags, so the
                            // level heard is governed by the per-player volume set below.
                            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);


                            final int playerSoundSeekbarStartOffset = 424+80;
                            // Subtracting 504 and dividing by 326 maps the slider span 504..830 to
                            // 0..1, so x 667 gives 163 / 326 = 0.5.
                            float soundvolume = (event.getX() - playerSoundSeekbarStartOffset) / (float)playerSoundSeekbarHeight;

                            Log.d("VacuActivApp", String.format("XPOS = %f; soundvolume = %f", event.getX() - playerSoundSeekbarStartOffset, soundvolume));

                            mVacuActivAppCallback.setMediaplayerSoundVolume(soundvolume);


                            mMediaplayer.setVisibility(View.INVISIBLE);
                            mMediaplayerSoundPressed.setVisibility(View.VISIBLE);
                            mMediaplayerSoundSeekbarThumb.setVisibility(View.VISIBLE);
                            isMediaplayerSoundPressed = true;
                            if (mMP != null) {
                                try {
                                    mMP.setVolume(  mVacuActivAppCallback.getMediaplayerSoundVolume(),
                                                    mVacuActivAppCallback.getMediaplayerSoundVolume());
                                } catch (Exception e) {
                                    Log.e("VacuActivApp", String.format("XPOS %s", e.getMessage()));
                                }
                                // The thumb moves only when a player exists; the stored volume
                                // changes either way.
                                setMediaplayerSoundSeekbarThumb(mVacuActivAppCallback.getMediaplayerSoundVolume());
                            }
                            break;
                        case 6: // SEEKBAR progress
                        {
                            mMediaplayerSeekbar.setVisibility(View.INVISIBLE);
                            mMediaplayerSeekbarThumb.setVisibility(View.INVISIBLE);

                            mMediaplayerSeekbarPressed.setVisibility(View.VISIBLE);
                            mMediaplayerSeekbarThumbPressed.setVisibility(View.VISIBLE);


                            // Subtracting 30 and dividing by 470 maps the track span 30..500 to
                            // 0..1, and the seek target is that fraction of the duration: x 265 on
                            // a 200 000 ms file gives 0.5 and seekTo(100 000).
                            float soundvalue = event.getX();
                            soundvalue = soundvalue - 30;
                            if (mMP != null) {
                                float tmpsoundvalue = soundvalue / 470.0f;
                                try {
                                    int seekto = (int)(mMP.getDuration() * tmpsoundvalue);
                                    Log.d("VacuActivApp", String.format("SEEKBAR PROGRESS %f; seekto: %d ms / %d", tmpsoundvalue, seekto, mMP.getDuration()));
                                    mMP.seekTo(seekto);
                                } catch (Exception e) {
                                    Log.d("VacuActivApp", String.format("SEEKBAR PROGRESS %s", e.getMessage()));
                                }
                            }
                        }
                        break;
                    }
                }
                return result;
            }

            // Handles a click on a player control: restores the idle look except for the sound
            // panel, whose state each case decides, then acts on the id.
            @Override
            public void onClickButton(int id, MotionEvent event) {
                mediaPlayerTouched();
                // default state
                mMediaplayer.setVisibility(View.VISIBLE);
                mMediaplayerStopPressed.setVisibility(View.INVISIBLE);
                mMediaplayerPrevPressed.setVisibility(View.INVISIBLE);
                mMediaplayerPlayPressed.setVisibility(View.INVISIBLE);
                mMediaplayerNextPressed.setVisibility(View.INVISIBLE);
                mMediaplayerSeekbar.setVisibility(View.VISIBLE);
                mMediaplayerSeekbarThumb.setVisibility(View.VISIBLE);

                mMediaplayerSeekbarPressed.setVisibility(View.INVISIBLE);
                mMediaplayerSeekbarThumbPressed.setVisibility(View.INVISIBLE);

                switch(id)
                {
                    case 0: // stop
                        // Stop halts playback only if something is playing; VideoView.stopPlayback
                        // releases the player, so play has to reload the file afterwards.
                        if(mVideoView.isPlaying())
                        {
                            mVideoView.stopPlayback();
                            mVideoPrepared = false;
                            mVideoView.setVisibility(View.INVISIBLE);
                        }
                        mMediaplayerSoundPressed.setVisibility(View.INVISIBLE);
                        mMediaplayerSoundSeekbarThumb.setVisibility(View.INVISIBLE);
                        isMediaplayerSoundPressed = false;

                        break;
                    case 1: // prev
                    {
                        // The adapter chooses the previous position; when getItem returns null
                        // nothing changes, otherwise the file loads, starts through onPrepared and
                        // becomes the selected row.
                        MediaFileListAdapter adapter = (MediaFileListAdapter) mMediaFileRecyclerView.getAdapter();
                        int position = adapter.getPrevItemPosition(mMediaFilePosition);
                        USBMediaFile item = adapter.getItem(position);
                        if (item != null) {
                            mMediaFilePosition = position;
                            mMediaFilePath = item.getAbsolutePath();
                            try {
                                mVideoView.setVideoURI(Uri.parse(mMediaFilePath));
                                adapter.setSelectedPosition(position);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                        }
                        mMediaplayerSoundPressed.setVisibility(View.INVISIBLE);
                        mMediaplayerSoundSeekbarThumb.setVisibility(View.INVISIBLE);
                        isMediaplayerSoundPressed = false;
                    }
                    break;
                    case 2: // play
                    {
                        // Play reloads mMediaFilePath instead of resuming, so onPrepared starts it
                        // again from 0 in the custom modes.
                        if(mVideoView.isPlaying())
                        {
                            mVideoView.stopPlayback();
                            mVideoPrepared = false;
                            mVideoView.setVisibility(View.INVISIBLE);
                        }
                        mVideoView.setVideoURI(Uri.parse(mMediaFilePath));
                        mVideoView.setVisibility(View.VISIBLE);
                        mMediaplayerSoundPressed.setVisibility(View.INVISIBLE);
                        mMediaplayerSoundSeekbarThumb.setVisibility(View.INVISIBLE);
                        isMediaplayerSoundPressed = false;
                    }
                    break;
                    case 3: // next
                        playNextMediaTrack();
                        break;
                    case 4: // sound
                        if (!isMediaplayerSoundPressed) {
                            mMediaplayer.setVisibility(View.INVISIBLE);
                            mMediaplayerSoundPressed.setVisibility(View.VISIBLE);
                            mMediaplayerSoundSeekbarThumb.setVisibility(View.VISIBLE);
                            isMediaplayerSoundPressed = true;
                        } else {
                            mMediaplayerSoundPressed.setVisibility(View.INVISIBLE);
                            mMediaplayerSoundSeekbarThumb.setVisibility(View.INVISIBLE);
                            isMediaplayerSoundPressed = false;
                        }
                        break;
                    case 5: // SEEKBAR sound thumb
                    {
                        // A click on the slider keeps the base skin hidden, so the sound panel
                        // that onTouchButton opened stays on screen.
                        mMediaplayer.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                Log.d("VacuActivApp", String.format("MEDIA POSITION %d", mMediaFilePosition));
            }
        });
    }

    /**
     * Hides the list and its background; the player is hidden separately by callers that want both
     * closed.
     */
    private void hideMediaFileList()
    {
        mMediaFileRecyclerView.setVisibility(View.INVISIBLE);
        mFilelistBG.setVisibility(View.INVISIBLE);
    }
    /**
     * Loads the video list into the shared adapter and shows it; when something is playing the
     * current row is reselected and the player reopens, otherwise the player stays closed.
     */
    private void showMediaFileListVideo() {
        MediaFileListAdapter adapter = (MediaFileListAdapter) mMediaFileRecyclerView.getAdapter();
        adapter.setItems(mVacuActivAppCallback.getMediaListVideo());

        mMediaFileRecyclerView.setVisibility(View.VISIBLE);
        mFilelistBG.setVisibility(View.VISIBLE);

        if(mVideoView.isPlaying()){
            adapter.setSelectedPosition(mMediaFilePosition);
            showMediaPlayer();
        } else {
            hideMediaPlayer();
        }
    }

    /**
     * Same as showMediaFileListVideo with the audio list; both share one RecyclerView, so
     * mMediaFilePosition refers to whichever list was loaded last.
     */
    private void showMediaFileListAudio() {
        MediaFileListAdapter adapter = (MediaFileListAdapter) mMediaFileRecyclerView.getAdapter();
        adapter.setItems(mVacuActivAppCallback.getMediaListAudio());

        mMediaFileRecyclerView.setVisibility(View.VISIBLE);
        mFilelistBG.setVisibility(View.VISIBLE);

        if(mVideoView.isPlaying()){
            adapter.setSelectedPosition(mMediaFilePosition);
            showMediaPlayer();
        } else {
            hideMediaPlayer();
        }
    }

    /**
     * Builds the full-screen source chooser, hidden at first and shown by showMediaModalLayer: a
     * 693x421 button image with a touch map over it, a centre close button with a light ring, and
     * the close caption.
     */
    private void createModalLayer(View view, RelativeLayout fitlayout) {
        Params params;
        mModalLayer = new RelativeLayout(view.getContext());
        params = new Params(mDesignScale);
        params.setSize(Design.LANDSCAPE_DESIGN_WIDTH, Design.LANDSCAPE_DESIGN_HEIGHT);
        params.setPaddingLeft(0)
                .setPaddingTop(0)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        fitlayout.addView(mModalLayer, params);

        mModalLayer.setVisibility(View.INVISIBLE);
        mModalLayer.setBackgroundColor(Color.argb(230, 12, 31, 69));
        // The empty click listener makes the layer clickable, so taps on its background are
        // consumed instead of reaching the views beneath it.
        mModalLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ImageView image = new ImageView(view.getContext());

        params = new Params(mDesignScale);
        params.setSize(693, 421)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 346)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 210)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        image.setImageResource(R.drawable.socials_modal_buttons2);
        mModalLayer.addView(image, params);

        mapButtonsSocial = new MapButtons(view.getContext());
        mapButtonsSocial.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        params.setSize(693, 421)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 346)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 210)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mModalLayer.addView(mapButtonsSocial, params);
        mapButtonsSocial.setFontSize(14.0f);

        // Left column ids 0 to 2 and right column ids 3 to 5, each with a label drawn at the given
        // position and tilt.
        mapButtonsSocial.addMapRect(0, 60, 40, 220, 90, 24.0f).addLabel("YOUTUBE", 50+60, 70, 24.0f);
        mapButtonsSocial.addMapRect(1, 30, 160, 220, 90, 10.0f).addLabel("VIDEO PLAYER", 50, 50+150, 10.0f);
        mapButtonsSocial.addMapRect(2, 50, 280, 220, 90, 0.0f).addLabel("INTERNET TV", 70, 50+280, 0.0f);

        mapButtonsSocial.addMapRect(3, 420, 40, 220, 90, -24.0f).addLabel("FACEBOOK", 420+110, 96, -24.0f);
        mapButtonsSocial.addMapRect(4, 450, 160, 220, 90, -10.0f).addLabel("AUDIO PLAYER", 450+110, 210, -10.0f);
        mapButtonsSocial.addMapRect(5, 420, 280, 250, 90, 0.0f).addLabel("MULTIVISION", 420+140, 330, 0.0f);

        mapButtonsSocial.setOnTouchButtonListener(new MapButtons.OnTouchButtonListener() {
            // Acts on touch rather than on click: it saves the video position, closes the player
            // and list, switches source by id and hides the modal. Ids 0, 1, 3, 4 and 5 are
            // handled; any other id, including 2, only closes the layer. It returns true in every
            // case.
            @Override
            public boolean onTouchButton(int id, MotionEvent event) {
                Log.d("VacuActivApp", String.format("YOUTUBE %d", id));
                boolean result = true;
                // Saved first so that choosing multivision later resumes from this point through
                // onPrepared.
                mVacuActivAppCallback.getProgram().setVideoSeek(mVideoView.getCurrentPosition());
                hideMediaPlayer();
                hideMediaFileList();
                switch (id)
                {
                    case 0:
                    {
                        mMediaType = MEDIA_UNKNOWN;
                        // An empty stored video id opens the YouTube search; otherwise the stored
                        // key and id open the player screen directly.
                        if(mVacuActivAppCallback.getProgram().getYoutubeVideoId().toString().isEmpty())
                        {
                            mVacuActivAppCallback.showScreenYouTubeSearch("");
                        } else {
                            mVacuActivAppCallback.showScreenYouTube(
                                    mVacuActivAppCallback.getProgram().getYoutubeKey(),
                                    mVacuActivAppCallback.getProgram().getYoutubeVideoId(), "");
                        }
                    }
                    break;
                    case 1: {
                        mMediaType = MEDIA_CUSTOM_VIDEO;
                        showMediaFileListVideo();
                    }
                    break;
                    case 3: {
                        mVacuActivAppCallback.showScreenFacebook();
                    }
                    break;
                    case 4: {
                        mMediaType = MEDIA_CUSTOM_AUDIO;
                        showMediaFileListAudio();
                    }
                    break;
                    case 5: {
                        // Reloads the program video exactly like the initial multivision branch,
                        // including marking it prepared when the path is empty.
                        mMediaType = MEDIA_MULTIVISION;
                        try
                        {
                            mVideoPrepared = false;
                            if(!mVacuActivAppCallback.getProgram().getVideoPath().isEmpty())
                            {
                                mVideoView.setVideoURI(Uri.parse(mVacuActivAppCallback.getProgram().getVideoPath()));
                                mVideoView.setVisibility(View.VISIBLE);
                            } else {
                                mVideoPrepared = true;
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    break;
                }
                hideMediaModalLayer();
                return result;
            }

            @Override
            public void onClickButton(int id, MotionEvent event) {
            }
        });

        // Centre close button, 278x278 and centred on the design.
        modalBtnCenterView = new View(view.getContext());

        params = new Params(mDesignScale);
        params.setSize(278, 278)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 139)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 139)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mModalLayer.addView(modalBtnCenterView, params);

        modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn);
        modalBtnCenterView.setOnTouchListener(new View.OnTouchListener() {
            // Only touches inside a 100x100 square at the view centre count; when the view
            // measures 278 pixels that is x and y from 89 to 189. Inside, down or move shows the
            // pressed image and hides the ring, up restores both and closes the modal, and any
            // other action restores them. An ACTION_DOWN outside returns false, so the rest of
            // that gesture does not come back here.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();
                int x = (int)event.getX();
                int y = (int)event.getY();
                Rect rc = new Rect((modalBtnCenterView.getWidth() / 2 - 50),
                        (modalBtnCenterView.getHeight() / 2 - 50),
                        (modalBtnCenterView.getWidth() / 2 + 50),
                        (modalBtnCenterView.getHeight() / 2 + 50));
                if (rc.contains(x, y)) {
                    switch (action)
                    {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn_pressed);
                            modalButtonCenterRing.setVisibility(View.INVISIBLE);
                            break;
                        case MotionEvent.ACTION_UP:
                        {
                            modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn);
                            modalButtonCenterRing.setVisibility(View.VISIBLE);

                            hideMediaModalLayer();
                        }
                        break;
                        default:
                            modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn);
                            modalButtonCenterRing.setVisibility(View.VISIBLE);
                            break;
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Ring of 96x96 centred on the design, under the close button's hit square.
        modalButtonCenterRing = new RingLight(view.getContext());
        modalButtonCenterRing.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        params.setSize(96, 96)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 96 / 2)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 96 / 2);
        mModalLayer.addView(modalButtonCenterRing, params);

        modalButtonCenterRing.setRingAlpha(255)
                .setRingWeight(6.0f)
                .setRingColor(Color.rgb(110, 255, 255))
                .setProgressColor(Color.rgb(110, 255, 255))
                .setProgressVisible(true);

        // The caption sits in a 345x345 box centred 18 units below the design centre.
        TextView closetext = new TextView(view.getContext());
        closetext.setText(getResources().getString(R.string.trainingmultivision_close));
        closetext.setTextSize(mDesignScale * 7.0f);
        closetext.setTextColor(Color.rgb(48, 254, 254));
        closetext.setGravity(Gravity.CENTER);

        params = new Params(mDesignScale);
        params.setSize(345, 345)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172 + 18)
                .setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
        mModalLayer.addView(closetext, params);
    }

    /**
     * Asks the adapter for the position after mMediaFilePosition; a null item keeps the current
     * state, otherwise the file loads, starts at 0 through onPrepared and becomes the selected
     * row. The sound panel closes either way. Both the next control and onCompletion call this.
     */
    private void playNextMediaTrack() {
        Log.d("VacuActivApp", String.format("playNextMediaTrack()"));
        MediaFileListAdapter adapter = (MediaFileListAdapter) mMediaFileRecyclerView.getAdapter();
        int position = adapter.getNextItemPosition(mMediaFilePosition);
        USBMediaFile item = adapter.getItem(position);
        if(item!=null) {
            mMediaFilePosition = position;
            mMediaFilePath = item.getAbsolutePath();
            try
            {
                mVideoView.setVideoURI(Uri.parse(mMediaFilePath));
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
            catch (Exception e)
            {
                Log.d("VacuActivApp", String.format("playNextMediaTrack() %s", e.getMessage()));
            }
        }

        mMediaplayerSoundPressed.setVisibility(View.INVISIBLE);
        mMediaplayerSoundSeekbarThumb.setVisibility(View.INVISIBLE);
        isMediaplayerSoundPressed = false;
    }
    /**
     * Takes a position on a 0 to 326 slider and sets both channels to position / 326, so 163 gives
     * 0.5; mMP must already be set.
     */
    private void setSoundValue(float soundvalue) {
        // 0...326
        float progressvalue = soundvalue / 326.0f;
        mMP.setVolume(progressvalue, progressvalue);
    }

    /**
     * Bottom padding runs from 47 at volume 0 to 307 at volume 1, for example 177 at 0.5. A 260
     * travel is used here, while the touch mapping divides by 265.
     */
    private void setSoundSeekbarThumb(float soundvalue)
    {
        final int playerSoundSeekbarHeight = 260;
        final int startPaddingBottom = 85-38;
        Params p;
        p = new Params(mDesignScale);
        p.setSize(75, 76)
                .setPaddingLeft(272)
                .setPaddingBottom(startPaddingBottom + (int)((soundvalue * playerSoundSeekbarHeight)))
                .addShapeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Both thumb images get the same Params, so the pressed and normal thumbs stay aligned.
        mMultivisionSoundThumb.setLayoutParams(p);
        mMultivisionSoundThumbPressed.setLayoutParams(p);
    }
    /**
     * Places the 70-wide sound thumb centred over the touch position that produced the volume: the
     * start is the map origin W/2 - 265, plus the slider start 504, minus half the thumb width
     * (35), and a volume v adds 326 v, so 0.5 adds 163.
     */
    private void setMediaplayerSoundSeekbarThumb(float soundvalue)
    {
        final int playerSoundSeekbarHeight = 326;
        final int startPaddingLeft = Design.LANDSCAPE_DESIGN_WIDTH / 2 - 265 - 70/2 + 424 + 80;
        Params p;
        p = new Params(mDesignScale);
        p.setSize(70, 70)
                .setPaddingLeft(startPaddingLeft + (int)((soundvalue * playerSoundSeekbarHeight)))
                .setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 70 / 2)
                .addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMediaplayerSoundSeekbarThumb.setLayoutParams(p);
    }

    /**
     * Opens and closes the source chooser.
     */
    private void showMediaModalLayer() {
        mModalLayer.setVisibility(View.VISIBLE);
    }
    private void hideMediaModalLayer() {
        mModalLayer.setVisibility(View.INVISIBLE);
    }

    /**
     * Only multivision has this control: the sound button is hidden, and show chooses between the
     * pressed and the normal seekbar and thumb images. Other media types are left untouched.
     */
    private void showSoundSeekbar(boolean show)
    {
        switch (mMediaType) {
            case MEDIA_MULTIVISION: {
                mMultivisionSoundButton.setVisibility(ImageView.INVISIBLE);
                mMultivisionSoundSeekbar.setVisibility(show ? ImageView.INVISIBLE : ImageView.VISIBLE);
                mMultivisionSoundSeekbarPressed.setVisibility(show ? ImageView.VISIBLE : ImageView.INVISIBLE);

                mMultivisionSoundThumb.setVisibility(show ? ImageView.INVISIBLE : ImageView.VISIBLE);
                mMultivisionSoundThumbPressed.setVisibility(show ? ImageView.VISIBLE : ImageView.INVISIBLE);
            }
            break;
        }
    }

    /**
     * Multivision collapses the control to the bare sound button; every other media type hides all
     * five images, since no sound touch map exists for them.
     */
    private void hideSoundSeekbar()
    {
        switch (mMediaType) {
            case MEDIA_MULTIVISION: {
                mMultivisionSoundButton.setVisibility(ImageView.VISIBLE);
                mMultivisionSoundSeekbar.setVisibility(ImageView.INVISIBLE);
                mMultivisionSoundSeekbarPressed.setVisibility(ImageView.INVISIBLE);
                mMultivisionSoundThumb.setVisibility(ImageView.INVISIBLE);
                mMultivisionSoundThumbPressed.setVisibility(ImageView.INVISIBLE);
            }
            break;
            default: {
                mMultivisionSoundButton.setVisibility(ImageView.INVISIBLE);
                mMultivisionSoundSeekbar.setVisibility(ImageView.INVISIBLE);
                mMultivisionSoundSeekbarPressed.setVisibility(ImageView.INVISIBLE);
                mMultivisionSoundThumb.setVisibility(ImageView.INVISIBLE);
                mMultivisionSoundThumbPressed.setVisibility(ImageView.INVISIBLE);
            }
            break;
        }
    }

    /**
     * Blanks the control the current mode cannot use, except on a TreadmillMini, whose layout is
     * set elsewhere: mode 0 disables the aroma item and hides the Left1 map and image, mode 1
     * hides the Left2 map and image, and each writes "- - -". Other modes change nothing.
     */
    private void setModeView()
    {
        if(VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()))
            return;

        switch(mVacuActivAppCallback.getModeModel().getMode()) {
            case 0: {
                OvalButtons.OvalButtonsItem buttonItemAroma = mTopOvalButtons.getItem(BUTTON_AROMA);
                if(buttonItemAroma!=null)
                {
                    buttonItemAroma.setEnabled(false);
                }

                mapLeft1Buttons.setVisibility(MapButtons.INVISIBLE);
                mapLeft1Buttons.setVisibleImageEnabled(false, false);
                mLeft1TextValue.setText("- - -");
            }
            break;
            case 1: {
                mapLeft2Buttons.setVisibility(MapButtons.INVISIBLE);
                mapLeft2Buttons.setVisibleImageEnabled(false, false);
                mLeft2TextValue.setText("- - -");
            }
            break;
        }

    }

    /**
     * Creates a white label rotated by angle about pivot (px, py), sized w x h times a fixed
     * 0.9375 and anchored by rules. Each rule sets the matching padding from y for top or bottom
     * and from x for left or right, and a left or right rule also sets the gravity: w 100, h 20, x
     * 10, y 182 give a 93x18 label with paddings 9 and 170.
     */
    private TextView addTextLabel(Context context, RelativeLayout fitlayout, String text, float textsize, int w, int h, float px, float py, float angle, int x, int y, int[] rules)
    {
        float scalesize = 0.9375f;

        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);

        // The size is in dip here, while other text in this file uses the sp default of
        // setTextSize.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
        label.setPivotX(px);
        label.setPivotY(py);
        label.setRotation(angle);

        Params p = new Params(mDesignScale);
        p.setSize((int)(w * scalesize), (int)(h * scalesize));

        for(int i=0;i<rules.length;i++)
        {
            p.addShapeRule(rules[i]);
            switch (rules[i])
            {
                case RelativeLayout.ALIGN_PARENT_TOP:
                {
                    p.setPaddingTop((int)(y*scalesize));
                }
                break;
                case RelativeLayout.ALIGN_PARENT_BOTTOM:
                {
                    p.setPaddingBottom((int)(y*scalesize));
                }
                break;
                case RelativeLayout.ALIGN_PARENT_RIGHT:
                {
                    p.setPaddingRight((int)(x*scalesize));
                    label.setGravity(Gravity.RIGHT);
                }
                break;
                case RelativeLayout.ALIGN_PARENT_LEFT:
                {
                    p.setPaddingLeft((int)(x*scalesize));
                    label.setGravity(Gravity.LEFT);
                }
                break;
            }
        }
        fitlayout.addView(label, p);
        return label;
    }

    /**
     * Cancels both auto-hide timers and each map's fade-out timer and stops playback if it is
     * running; the progress monitor has already been stopped in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mediaPlayerRemoveTouchHandler();
        multivisionSoundRemoveTouchHandler();
        if(mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        mapLeft1Buttons.deInit();
        mapLeft2Buttons.deInit();
        mapRight1Buttons.deInit();
        mapRight2Buttons.deInit();
    }

    /**
     * Only the started state enables Left1, Left2 and Right2; Right1 follows the same rule except
     * on bikes and steppers, where it stays disabled.
     */
    private void setBoardState(int state)
    {
        Log.d("VacuActivApp", String.format("setBoardState()"));
        mapLeft1Buttons.setEnabled(state == BOARD_STATE_STARTED);
        mapLeft2Buttons.setEnabled(state == BOARD_STATE_STARTED);
        mapRight2Buttons.setEnabled(state == BOARD_STATE_STARTED);

        if(VADeviceCapsuleBike.class.isInstance(mVacuActivAppCallback.getDevice()) ||
                VADeviceCapsuleStepper.class.isInstance(mVacuActivAppCallback.getDevice()))
        {
            mapRight1Buttons.setEnabled(false);
            Log.d("VacuActivApp", String.format("setBoardState() speed disabled"));
        } else {
            mapRight1Buttons.setEnabled(state == BOARD_STATE_STARTED);
        }
    }

    /**
     * Fills every value from the program in one pass, each section only when the program
     * implements the matching interface, and sets the board from the started, paused or stopped
     * state in that order of priority.
     */
    private void setProgramValues()
    {
        Program program = mVacuActivAppCallback.getProgram();
        VADevice device = mVacuActivAppCallback.getDevice();

        if(program.programIsStarted())
        {
            setBoardState(BOARD_STATE_STARTED);
        }
        else if(program.programIsPause())
        {
            setBoardState(BOARD_STATE_PAUSED);
        } else {
            setBoardState(BOARD_STATE_STOPPED);
        }

        if(IVAProgramSpeed.class.isInstance(program)) {
            float value = ((IVAProgramSpeed)program).getSpeed();
            // Bike speeds are scaled by 0.6213712 when the unit is not 1, the case labelled MPH;
            // other devices show getSpeed() unchanged.
            if((device instanceof VADeviceCapsuleBike) && ( device.getUnit() != 1 ))
            {
                value = value * 0.6213712f;
            }
            // One decimal only when there is a fractional part: 5.5 shows "5.5", or "5,5" in a
            // locale with a decimal comma, and 6.0 shows "6".
            if(value - ((int)value) > 0)
            {
                mRight1TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.1f", value));
            } else {
                mRight1TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.0f", value));
            }
        }

        if(IVAProgramVacuum.class.isInstance(program))
        {
            // Mode 1 skips the vacuum so the "- - -" written by setModeView stays.
            if(mVacuActivAppCallback.getModeModel().getMode() != 1){
                byte value = ((IVAProgramVacuum) program).getVacuum();
                mLeft2TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
            }
        }

        if(IVAProgramIncline.class.isInstance(program))
        {
            byte value = ((IVAProgramIncline) program).getIncline();
            // On a TreadmillMini the incline goes to Left1, which was relabelled for it; elsewhere
            // it goes to Right2.
            if(VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
                mLeft1TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
            } else {
                mRight2TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
            }
        }

        // Resistance is shown only when both the program interface and the matching device are
        // present, and it overwrites the incline already written into the same Right2 label.
        if(IVAProgramBikeResistance.class.isInstance(program) &&
                VADeviceCapsuleBike.class.isInstance(mVacuActivAppCallback.getDevice()))
        {
            byte value = ((IVAProgramBikeResistance) program).getBikeValueResistance();
            mRight2TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
        }

        if(IVAProgramStepperResistance.class.isInstance(program) &&
                VADeviceCapsuleStepper.class.isInstance(mVacuActivAppCallback.getDevice()))
        {
            byte value = ((IVAProgramStepperResistance) program).getStepperValueResistance();
            mRight2TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
        }

        if(IVAProgramInfrared.class.isInstance(program) && !VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()))
        {
            // Mode 0 and the TreadmillMini both skip the infrared, keeping "- - -" or the incline
            // in Left1.
            if(mVacuActivAppCallback.getModeModel().getMode() != 0) {
                byte value = ((IVAProgramInfrared) program).getInfrared();
                mLeft1TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
            }
        }

        // The aroma and collagen items are drawn pressed according to the program's current flags.
        if(IVAProgramAroma.class.isInstance(program))
        {
            OvalButtons.OvalButtonsItem buttonItemAroma = mTopOvalButtons.getItem(BUTTON_AROMA);
            if(buttonItemAroma!=null)
            {
                buttonItemAroma.setPressed(((IVAProgramAroma) program).getAroma());
            }
        }
        if(IVAProgramCollagen.class.isInstance(program))
        {
            OvalButtons.OvalButtonsItem buttonItemCollagen = mTopOvalButtons.getItem(BUTTON_COLLAGEN);
            if(buttonItemCollagen!=null)
            {
                buttonItemCollagen.setPressed(((IVAProgramCollagen) program).getCollagen());
            }
        }
        if(IVAProgram.class.isInstance(program)) {
            OvalButtons.OvalButtonsItem buttonItemPause = mBottomOvalButtons.getItem(BUTTON_PAUSE);
            if (buttonItemPause != null) {
                buttonItemPause.setPressed(program.programIsPause());
            }
            OvalButtons.OvalButtonsItem buttonItemStart = mBottomOvalButtons.getItem(BUTTON_START);
            if (buttonItemStart != null) {
                buttonItemStart.setPressed(program.programIsStarted());
            }

            // Remaining time is total minus trained time, each cut to whole seconds first: 1 800
            // 000 ms total and 125 500 ms trained give 1800 - 125 = 1675 s, shown as "27:55".
            // Calories are shown without decimals.
            long time = (TimeUnit.MILLISECONDS.toSeconds(program.programTimeTotal()) - TimeUnit.MILLISECONDS.toSeconds(program.programTimeTraining()));
            int minutes = (int) (time / 60);
            int seconds = (int) (time % 60);
            mTimeTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%02d:%02d", minutes, seconds));

            float caloryvalue = program.programCalories();
            mCaloriesTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.0f", caloryvalue));
        }
    }

    /**
     * Shows the program's bike resistance, re-read from the program instead of the argument; the
     * stepper callback below does the same for stepper resistance.
     */
    @Override
    public void onProgramBikeResistance(byte resistance)
    {
        if(IVAProgramBikeResistance.class.isInstance(mVacuActivAppCallback.getProgram())) {
            byte value = ((IVAProgramBikeResistance) mVacuActivAppCallback.getProgram()).getBikeValueResistance();
            mRight2TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
        }
    }
    @Override
    public void onProgramStepperResistance(byte resistance)
    {
        if(IVAProgramStepperResistance.class.isInstance(mVacuActivAppCallback.getProgram())) {
            byte value = ((IVAProgramStepperResistance) mVacuActivAppCallback.getProgram()).getStepperValueResistance();
            mRight2TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
        }
    }

    /**
     * Touch map for one plus/minus dashboard that owns three stacked images: the enabled image and
     * the plus and minus highlights. The first touch on any rect fades the enabled image in and
     * locks adjustment until that finger lifts; later touches on id 1 or 2 swap in the minus or
     * plus highlight and call the listener. Each release restarts a 5 second timer that fades the
     * control out and marks it hidden again.
     */
    private class MapButtonsTraining extends MapButtons
    {
        private ImageView mImageEnabled;
        private ImageView mImagePlus;
        private ImageView mImageMinus;
        /**
         * Board state from setBoardState; touchedButton refuses every event while this is false.
         */
        private boolean mEnabled = true;
        /**
         * True from a reveal touch until setVisible(false, ...) clears it; decides whether a touch
         * reveals the control or adjusts a value.
         */
        private boolean mButtonsVisible = false;
        /**
         * Set on reveal and cleared by the next release, so the finger that revealed the control
         * cannot also adjust it by sliding onto plus or minus.
         */
        private boolean mLockFastTouch;
        /**
         * Time of the last adjustment, used for the 200 ms repeat limit in touchedButton.
         */
        private long mLastTouchTime = 0;
        private IOnPlusMinusButton mOnPlusMinusButton = null;
        /**
         * Carries only the fade-out runnable, so removeCallbacksAndMessages(null) cancels exactly
         * that.
         */
        private final Handler mHandler = new Handler();

        /**
         * Starts with plus and minus hidden and the enabled image fully opaque, then schedules the
         * fade-out, so a newly built control shows for 5 seconds before hiding. mButtonsVisible
         * stays false, so the first touch still counts as a reveal.
         */
        public MapButtonsTraining(Context context, ImageView ImgEnabled, ImageView ImgPlus, ImageView ImgMinus)
        {
            super(context);
            mButtonsVisible = false;
            mImageEnabled = ImgEnabled;
            mImagePlus = ImgPlus;
            mImageMinus = ImgMinus;

            mLockFastTouch = true;
            setVisibleImagePlus(false);
            setVisibleImageMinus(false);
            setVisibleImageEnabled(true, false);

            unsetPostHidden();
            setPostHidden();
        }

        /**
         * Stores the board state only; super.setEnabled is not called, so the View's own enabled
         * flag tested in onTouchEvent is left unchanged and the gating happens in touchedButton.
         */
        @Override
        public void setEnabled(boolean enabled)
        {
            mEnabled = enabled;
        }

        /**
         * Cancels the pending fade-out; onDestroy calls it for each of the four maps.
         */
        public void deInit() {
            unsetPostHidden();
        }

        private void setPostHidden()
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisible(false, true);
                }
            }, 5*1000);
        }

        private void unsetPostHidden()
        {
            mHandler.removeCallbacksAndMessages(null);
        }


        public void setOnPlusMinusButtonListener(IOnPlusMinusButton listener) {
            this.mOnPlusMinusButton = listener;
        }
        /**
         * Hiding clears mButtonsVisible and hides the enabled image and both highlights; showing
         * leaves the flag unchanged, so it only re-applies the current state and cannot reveal the
         * control by itself.
         */
        public void setVisible(boolean visible, boolean animate) {
            if(!visible) {
                mButtonsVisible = visible;
            }
            setVisibleImageEnabled(mButtonsVisible, animate);
        }



        /**
         * On release, the button recorded at the last down or move is passed on and the record
         * cleared. Otherwise rects are tested in the order they were added and the first hit wins;
         * a miss reports id -1. Returning false on ACTION_DOWN means the rest of that gesture is
         * not delivered to this view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if(!isEnabled()) {
                return false;
            }

            boolean result = false;
            int action = event.getActionMasked();
            int x = (int)event.getX();
            int y = (int)event.getY();

            if(action == MotionEvent.ACTION_UP) {
                result = touchedButton(getTouchedID(), event);
                setTouchedindex(-1);
            }
            else
            {
                for(int i=0;i< mMapStorage.size();i++)
                {
                    MapStorage item = mMapStorage.get(i);
                    if(item.containPoint(x, y))
                    {
                        result = touchedButton(item.getID(), event);
                        setTouchedindex(i);
                        return result;
                    }
                }
                // no button under the touch point
                result = touchedButton(-1, event);
                setTouchedindex(-1);
            }
            return result;
        }



        /**
         * Hiding also hides both highlights first. The enabled image changes through alpha, not
         * visibility, either at once or with a 300 ms decelerating fade.
         */
        public void setVisibleImageEnabled(boolean visible, boolean animate) {


            if(!visible) {
                setVisibleImagePlus(false);
                setVisibleImageMinus(false);
            }

            if(!animate)
            {
                mImageEnabled.setAlpha(visible ? 1.0f : 0.0f);
            } else {
                if(visible)
                {
                    mImageEnabled.animate()
                            .alpha(1.0f)
                            .setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                } else {
                    mImageEnabled.animate()
                            .alpha(0.0f)
                            .setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                }
            }
        }
        private void setVisibleImagePlus(boolean visible) {
            mImagePlus.setVisibility(visible ? ImageView.VISIBLE : ImageView.INVISIBLE);
        }
        private void setVisibleImageMinus(boolean visible) {
            mImageMinus.setVisibility(visible ? ImageView.VISIBLE : ImageView.INVISIBLE);
        }

        /**
         * Returns whether the event was consumed. Release: if revealed, re-show the enabled image
         * and unlock, then hide both highlights and restart the 5 second timer. Down or move while
         * hidden: a rect other than the recorded one reveals and locks. Down or move while
         * revealed: ids 1 and 2 adjust unless locked or within 200 ms of the last adjustment, and
         * id 0 returns false.
         */
        private boolean touchedButton(int buttonID, MotionEvent event) {
            if(!mEnabled)
                return false;

            boolean result = false;
            int action = event.getActionMasked();



            if(action == MotionEvent.ACTION_UP) {
                if(mButtonsVisible)
                {
                    setVisibleImageEnabled(mButtonsVisible, false);
                    mLockFastTouch = false;
                }
                setVisibleImagePlus(false);
                setVisibleImageMinus(false);

                unsetPostHidden();
                setPostHidden();
                result = true;
            } else {
                if (!mButtonsVisible) {
                    if (buttonID != getTouchedID()) {
                        if (buttonID > -1) {
                            mButtonsVisible = true;
                            setTouchedindex(getTouchIndexFromID(0));
                            setVisibleImageEnabled(true, true);
                            mLockFastTouch = true;
                            result = true;
                        }
                    }
                } else {
                    if (buttonID > 0) // enabled
                    {
                        if(mLockFastTouch)
                            return false;

                        if (buttonID != getTouchedID() || buttonID > 0) {
                            if(mButtonsVisible)
                            {
                                long mlt = System.currentTimeMillis();
                                // ignore touches repeated within 200 ms
                                if(mlt - mLastTouchTime < 200)
                                {
                                    return false;
                                }
                                mLastTouchTime = mlt;

                                switch (buttonID) {
                                    case 1:
                                    case 2: {
                                        setVisibleImageEnabled(false, false);
                                        // Id 1 shows the minus highlight and id 2 the plus
                                        // highlight, matching the listeners, which lower the value
                                        // on 1 and raise it on 2.
                                        setVisibleImagePlus((buttonID != 1) ? true : false);
                                        setVisibleImageMinus((buttonID == 1) ? true : false);

                                        if (mOnPlusMinusButton != null) {
                                            mOnPlusMinusButton.onPlusMinusButton(buttonID, event);
                                        }

                                        unsetPostHidden();
                                        setPostHidden();
                                    }
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            return result;
        }

    }

    /**
     * Adjustment callback from MapButtonsTraining: id is 1 for minus or 2 for plus, and the event
     * is the DOWN or MOVE that triggered it.
     */
    private interface IOnPlusMinusButton {
        void onPlusMinusButton(int id, MotionEvent event);
    }

    /**
     * Marks the start item pressed after the base class has handled the start.
     */
    @Override
    public void onProgramStart(Program program) {
        super.onProgramStart(program);
        mBottomOvalButtons.getItem(BUTTON_START).setPressed(true);
    }

    /**
     * Ignored unless the program is running or paused; otherwise the plus/minus maps follow the
     * pause flag and the pause item shows it.
     */
    @Override
    public void onProgramPause(Program program, boolean pause) {
        if(program.programIsStarted() || program.programIsPause()) {
            if(pause) {
                setBoardState(BOARD_STATE_PAUSED);
            } else {
                setBoardState(BOARD_STATE_STARTED);
            }
            mBottomOvalButtons.getItem(BUTTON_PAUSE).setPressed(pause);
        }
    }
    /**
     * After the base class the stop item is marked and the device stopped; the summary screen
     * opens 300 ms later with the trained time and calories read at that moment.
     */
    @Override
    public void onProgramStop(final Program program) {
        super.onProgramStop(program);
        mBottomOvalButtons.getItem(BUTTON_STOP).setPressed(true);
        program.deviceStop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long time = program.programTimeTraining();
                float calories = program.programCalories();
                mVacuActivAppCallback.showScreenSummary(true, time, calories);
            }
        }, 300);
    }

    /**
     * Same sequence as onProgramStop, but the device receives its emergency stop instead of the
     * normal stop.
     */
    @Override
    public void onProgramEmergencyStop(final Program program) {
        super.onProgramEmergencyStop(program);
        mBottomOvalButtons.getItem(BUTTON_STOP).setPressed(true);
        program.deviceEmergencyStop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long time = program.programTimeTraining();
                float calories = program.programCalories();
                mVacuActivAppCallback.showScreenSummary(true, time, calories);
            }
        }, 300);
    }

    /**
     * Redraws the aroma item from the program's current flag rather than the argument; the
     * collagen callback below does the same for collagen.
     */
    @Override
    public void onProgramAroma(boolean aroma) {
        if(IVAProgramAroma.class.isInstance(mVacuActivAppCallback.getProgram()))
        {
            OvalButtons.OvalButtonsItem buttonItemAroma = mTopOvalButtons.getItem(BUTTON_AROMA);
            if(buttonItemAroma!=null) {
                buttonItemAroma.setPressed(((IVAProgramAroma) mVacuActivAppCallback.getProgram()).getAroma());
            }
        }
    }

    @Override
    public void onProgramCollagen(boolean collagen) {
        if(IVAProgramCollagen.class.isInstance(mVacuActivAppCallback.getProgram()))
        {
            OvalButtons.OvalButtonsItem buttonItemCollagen = mTopOvalButtons.getItem(BUTTON_COLLAGEN);
            if(buttonItemCollagen!=null) {
                buttonItemCollagen.setPressed(((IVAProgramCollagen) mVacuActivAppCallback.getProgram()).getCollagen());
            }
        }
    }

    /**
     * Uses the same bike scaling and decimal rule as setProgramValues, so a speed update and the
     * initial fill format alike.
     */
    @Override
    public void onProgramSpeed(float speed) {
        if(IVAProgramSpeed.class.isInstance(mVacuActivAppCallback.getProgram())) {
            float value = ((IVAProgramSpeed)mVacuActivAppCallback.getProgram()).getSpeed();
            VADevice device = mVacuActivAppCallback.getDevice();
            if((device instanceof VADeviceCapsuleBike) && ( device.getUnit() != 1 ))
            {
                value = value * 0.6213712f;
            }

            if(value - ((int)value) > 0)
            {
                mRight1TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.1f", value));
            } else {
                mRight1TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.0f", value));
            }
        }
    }

    /**
     * Shows the program's current vacuum, re-read from the program instead of the argument.
     */
    @Override
    public void onProgramVacuum(byte vacuum) {
        if(IVAProgramVacuum.class.isInstance(mVacuActivAppCallback.getProgram()))
        {
            byte value = ((IVAProgramVacuum) mVacuActivAppCallback.getProgram()).getVacuum();
            mLeft2TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
        }
    }

    @Override
    public void onProgramInfrared(byte infrared) {
        if(IVAProgramInfrared.class.isInstance(mVacuActivAppCallback.getProgram()) && !VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()))
        {
            byte value = ((IVAProgramInfrared) mVacuActivAppCallback.getProgram()).getInfrared();
            mLeft1TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
        }
    }

    /**
     * On a TreadmillMini the incline goes to Left1, elsewhere to Right2, matching the layout built
     * in onCreateViewLandscape.
     */
    @Override
    public void onProgramIncline(byte incline) {
        if(IVAProgramIncline.class.isInstance(mVacuActivAppCallback.getProgram())) {
            if(VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
                byte value = ((IVAProgramIncline) mVacuActivAppCallback.getProgram()).getIncline();
                mLeft1TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
            } else {
                byte value = ((IVAProgramIncline) mVacuActivAppCallback.getProgram()).getIncline();
                mRight2TextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%d", value));
            }
        }
    }

    /**
     * For each time report: shows the remaining time and, when the program implements speed,
     * incline, vacuum and infrared, adds this report's calories and distance to the running
     * totals. Reaching the total time stops the program.
     */
    @Override
    public void onProgramTime(Program program, long totaltime, long taskTime) {
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(totaltime);
        long taskSeconds = TimeUnit.MILLISECONDS.toSeconds(taskTime);
        // Both times are cut to whole seconds before subtracting: 1 800 000 ms and 59 900 ms give
        // 1800 - 59 = 1741 s, shown as "29:01".
        long timeUntilFinish = (totalSeconds - taskSeconds);

        int minutes = (int) (timeUntilFinish / 60);
        int seconds = (int) (timeUntilFinish % 60);

        mTimeTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%02d:%02d", minutes, seconds));
        if(IVAProgramSpeed.class.isInstance(program) &&
           IVAProgramIncline.class.isInstance(program) &&
           IVAProgramVacuum.class.isInstance(program) &&
           IVAProgramInfrared.class.isInstance(program)) {
            float speed = ((IVAProgramSpeed) program).getSpeed();
            byte incline = ((IVAProgramIncline) program).getIncline();
            byte vacuum = ((IVAProgramVacuum) program).getVacuum();
            byte infrared = ((IVAProgramInfrared) program).getInfrared();

            // Base calories come from the four current values; when precise calories are enabled
            // they are recalculated with the athlete's gender, age, weight and height.
            float calories = Program.calcCalories(speed, incline, vacuum, infrared);

            if(mVacuActivAppCallback.isCaloriesPrecise()) {
                Log.d("VacuActivApp", "AEROBIC A isCaloriesPrecise; calories2: " + calories);
                calories = Program.calcCalories2(calories,
                        mVacuActivAppCallback.athleteGender(),
                        mVacuActivAppCallback.athleteAge(),
                        mVacuActivAppCallback.athleteWeight(),
                        mVacuActivAppCallback.athleteHeight());
                Log.d("VacuActivApp", "AEROBIC B isCaloriesPrecise; calories2: " + calories);
            }

            // A bike standing still, at speed 0 or below, adds no calories.
            if(mVacuActivAppCallback.getDevice() instanceof VADeviceCapsuleBike && speed <= 0)
                calories=0;

            // The increment is scaled by the program's calories index before it is added, and the
            // label shows the accumulated total rounded to whole units.
            program.addCalories(calories*program.getCaloriesindex());
            float value = program.programCalories();
            mCaloriesTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.0f", value));

            // Distance grows by calcDistance of the current speed on each report; the label
            // divides the total by 1000 with two decimals, so 1730 shows "1.73", or "1,73" in a
            // locale with a decimal comma.
            program.addDistance(Program.calcDistance(((IVAProgramSpeed) program).getSpeed()));
            float distance = program.programDistance();
            mDistanceTextValue.setText(String.format(mVacuActivAppCallback.getLocale(), "%.2f", distance / 1000.0f));
        }

        // Using >= means a report that overshoots the total still stops the program.
        if(taskSeconds >= totalSeconds)
        {
            mVacuActivAppCallback.getProgram().programStop();
        }
    }

    @Override
    public void onScanStart() {

    }

    @Override
    public boolean onScanFile(File file) {
        return true;
    }

    /**
     * Refreshes the list only while it is shown, reloading the video or audio list for the current
     * mode; in multivision or unknown mode nothing is reloaded.
     */
    @Override
    public void onScanComplete() {
        if (mMediaFileRecyclerView.getVisibility() == RecyclerView.VISIBLE) {
            MediaFileListAdapter adapter = (MediaFileListAdapter) mMediaFileRecyclerView.getAdapter();
            switch (mMediaType) {
                case MEDIA_CUSTOM_VIDEO:
                    adapter.setItems(mVacuActivAppCallback.getMediaListVideo());
                    break;
                case MEDIA_CUSTOM_AUDIO:
                    adapter.setItems(mVacuActivAppCallback.getMediaListAudio());
                    break;
            }
        }
    }

    @Override
    public void onHRMStart() { }

    /**
     * Resets the pulse to "-"; the null check skips calls that arrive before onCreateViewLandscape
     * has built the label.
     */
    @Override
    public void onHRMStop() {
        if(mPulsTextValue!=null)
            mPulsTextValue.setText("-");
    }

    /**
     * Shows the reading as an integer using the default locale, unlike the program values, which
     * use the app locale; the null check covers the same early case as onHRMStop.
     */
    @Override
    public void onHRMMeasure(long value) {
        if(mPulsTextValue!=null)
            mPulsTextValue.setText(String.format("%d", value));
    }
}
