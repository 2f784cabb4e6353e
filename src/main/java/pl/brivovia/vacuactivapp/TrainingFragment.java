/*
 * Builds and drives a training dashboard: onCreateView inflates one RelativeLayout, builds the
 * dashboard's widgets in code inside it in design units scaled by mDesignScale, and then copies
 * the current program's state into them. Four rotated touch bands change the speed, incline or
 * resistance, vacuum and infrared offsets on the program obtained through mVacuActivAppCallback
 * and push the result to the device. Two rings of oval buttons toggle aroma and collagen, open a
 * media overlay, and start, pause or stop the program. Program event callbacks feed the gauges,
 * the time ring and the calorie and distance indicators, and onProgramTime also adds up calories
 * and distance and ends the program when its time runs out. Heart-rate callbacks show the pulse
 * and animate a heart image through a Handler.
 */
package pl.brivovia.vacuactivapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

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
import pl.brivovia.vacuactivapp.ui.AnalogIndicator;
import pl.brivovia.vacuactivapp.ui.ArcProgress;
import pl.brivovia.vacuactivapp.ui.MapButtons;
import pl.brivovia.vacuactivapp.ui.OvalButtons;
import pl.brivovia.vacuactivapp.ui.RingLight;
import pl.brivovia.vacuactivapp.ui.TrainingTimeProgress;

import static pl.brivovia.design.Design.LANDSCAPE_DESIGN_HEIGHT;
import static pl.brivovia.design.Design.LANDSCAPE_DESIGN_WIDTH;
import static pl.brivovia.design.Design.is1280800;
import static pl.brivovia.design.Design.is1366768;

/**
 * Relies on RootFragment for mDesignScale, mVacuActivAppCallback, mLogoImage, setLogoImage and
 * d(). Most views are created in onCreateViewLandscape, so the program callbacks and onDestroy
 * dereference them on the assumption that onCreateView has already run; only the heart-rate
 * callbacks null-check theirs.
 */
public class TrainingFragment extends RootFragment implements
        IVAProgramAromaEvents,
        IVAProgramCollagenEvents,
        IVAProgramSpeedEvents,
        IVAProgramInclineEvents,
        IVAProgramInfraredEvents,
        IVAProgramVacuumEvents,
        IVAProgramBikeResistanceEvents,
        IVAProgramStepperResistanceEvents, IVAHeartRateMeasurement {


    /**
     * Item ids for mBottomOvalButtons. getItem looks items up by these ids, so they must stay
     * distinct within a ring; the top ring uses BUTTON_AROMA, BUTTON_COLLAGEN and the literal 1
     * for its multimedia item.
     */
    private static final int BUTTON_PAUSE = 11;
    private static final int BUTTON_START = 10;
    private static final int BUTTON_STOP = 12;

    private static final int BUTTON_AROMA = 13;
    private static final int BUTTON_COLLAGEN = 14;

    /**
     * Only passed to setBoardState, which treats any value other than STARTED and PAUSED as
     * stopped.
     */
    private static final int BOARD_STATE_STARTED = 0;
    private static final int BOARD_STATE_PAUSED = 1;
    private static final int BOARD_STATE_STOPPED = 2;

    /**
     * Display gauges only; they never take touch input here. progressIncline and
     * progressResistance share one screen slot, and the device type decides which of the two stays
     * in the layout.
     */
    private ArcProgress progressSpeed, progressIncline, progressResistance, progressVacuum, progressInfrared;

    /**
     * Rotated plus/minus bands drawn around the gauges: top-right changes speed, bottom-right
     * incline or resistance, bottom-left vacuum and top-left infrared.
     */
    private ArcProgressButton2 progressButtonTopLeft, progressButtonTopRight, progressButtonBottomLeft, progressButtonBottomRight;

    private OvalButtons mTopOvalButtons, mBottomOvalButtons;
    private TrainingTimeProgress mTrainingTimeProgress;
    private TextView caloriesText, distanceText;
    private AnalogIndicator indicatorCalories, indicatorDistance;

    /**
     * Full-canvas overlay built by createModalLayer2; it starts INVISIBLE and is switched by
     * showMediaModalLayer and hideMediaModalLayer.
     */
    private RelativeLayout mModalLayer;
    private MapButtons mapButtonsSocial;

    private RingLight modalButtonCenterRing;
    private View modalBtnCenterView;

    /**
     * Each media entry has a Bg image, kept shown while the entry is enabled, and an Fg highlight,
     * shown only while its map region is being touched.
     */
    private ImageView btnMultivisionBg, btnMultivisionFg, btnFacebookBg, btnFacebookFg, btnAudiplayerBg, btnAudiplayerFg, btnNetflixBg, btnNetflixFg, btnVideoplayerBg, btnVideoplayerFg, btnYoutubeBg, btnYoutubeFg, btnSpotifyBg, btnSpotifyFg;

    /**
     * Shows the last heart-rate reading as text, and is cleared to an empty string when measuring
     * stops.
     */
    private TextView pulsometrText;

    private ImageView mImageHeart;

    private boolean mBeating = false;

    private int mCurrentBpm;
    private Animator mBeatingAnimation;

    /**
     * Last heart-rate reading; 0 means no reading, which setPulseHeart turns into hiding the
     * heart.
     */
    private long mPulseValue = 0;


    /**
     * Holds at most one pending heart toggle, because setPulseHeart clears it before posting;
     * onDestroy clears it too.
     */
    private final Handler mHandlerPulseHeart = new Handler();
    /**
     * True while a toggle is queued. onHRMMeasure does not reschedule while it is set, so readings
     * that arrive faster than the beat period do not keep restarting the wait.
     */
    private boolean mHandlerPulseHeartStarted = false;

    /**
     * Direction of the last heart scale: true after growing to full size, false after shrinking to
     * half.
     */
    private boolean mImageHeartVisible = true;

    @Override
    public void onHRMStart() {
    }

    /**
     * Clears the reading everywhere it is shown and hides the heart.
     */
    @Override
    public void onHRMStop() {
        mPulseValue = 0;

        // Both views may still be null if measuring stops before onCreateView has built them.
        if (mTrainingTimeProgress != null) {
            mTrainingTimeProgress.setPulse(0, 240);
        }
        if (pulsometrText != null) {
            pulsometrText.setText("");
        }

        // With mPulseValue now 0, setPulseHeart computes a delay of 0 and takes its hiding branch.
        setPulseHeart();
    }

    /**
     * Stores the reading, passes it to the time ring, shows it as text and schedules a heart
     * toggle unless one is already waiting.
     */
    @Override
    public void onHRMMeasure(long value) {
        mPulseValue = value;

        if (mTrainingTimeProgress != null) {
            mTrainingTimeProgress.setPulse(mPulseValue, 240);
        }
        if (pulsometrText != null) {
            pulsometrText.setText(Long.toString(mPulseValue));
        }

        // Example: at 75 the toggle fires after 800 ms; readings arriving within those 800 ms only
        // update the numbers, and the first one after the toggle schedules the next.
        if (mHandlerPulseHeartStarted == false) setPulseHeart();
    }

    /**
     * The XML layout supplies only the fitlayout container; onCreateViewLandscape adds every
     * dashboard widget to it in code.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // root itself.
        View root = inflater.inflate(R.layout.activity_fitscreen, container, false);
        RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.fitlayout);

        onCreateViewLandscape(root, layout);

        return root;
    }

    /**
     * Cancels the pending heart toggle and each band's 5 s fade-out timer so no queued Runnable
     * touches these views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mHandlerPulseHeart.removeCallbacksAndMessages(null);

        // The four band fields are used without null checks, so the view must have been created
        // before the fragment is destroyed.
        progressButtonTopLeft.deInit();
        progressButtonTopRight.deInit();
        progressButtonBottomLeft.deInit();
        progressButtonBottomRight.deInit();

    }

    /**
     * Adds views in drawing order: background, logo, title, bands and gauges, oval rings, time
     * ring, heart, indicators, overlay art, number texts and finally the modal layer, which
     * therefore covers everything else. Params converts design units with mDesignScale, and most
     * vertical offsets below are measured from the canvas's vertical centre.
     */
    protected void onCreateViewLandscape(View root, RelativeLayout layout)
    {
        ImageView image;
        Params params;

        image = new ImageView(getActivity());
        params = new Params(mDesignScale);
        params.setSize(LANDSCAPE_DESIGN_WIDTH, LANDSCAPE_DESIGN_HEIGHT)
                .setPadding(0).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        // When is1280800() is true a separate background image is used; every other screen gets
        // the same one.
        image.setImageResource(is1280800() ? R.drawable.v6training_bg1280800 : R.drawable.v6training_bg);
        layout.addView(image, params);

        mLogoImage = new ImageView(getActivity());
        params = new Params(mDesignScale);
        params.setSize(-2, 52).setPadding(0).setPaddingTop(20).setPaddingLeft(20).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLogoImage.setAdjustViewBounds(true);
        mLogoImage.setScaleType(ImageView.ScaleType.FIT_START);
        layout.addView(mLogoImage, params);

        setLogoImage();

        /* TEXT Training*/
        TextView text = new TextView(getActivity());
        // Html.fromHtml parses the font tag so only the number 06 is coloured, followed by the
        // localised training label.
        text.setText(Html.fromHtml("\u031a   <font color='#0D67B5'>06</font> " + getResources().getString(R.string.training_training)));
        text.setTextColor(Color.WHITE);
        text.setTextSize(mDesignScale * 14);
        text.setGravity(Gravity.RIGHT);
        params = new Params(mDesignScale);
        params.setSize(300, 200).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                .setPaddingTop(36).setPaddingRight(30);
        layout.addView(text, params);


        // left and top are reused by every block below, and the Resistance block depends on the
        // left value that the Incline block leaves behind.
        int left = 0;
        int top = 0;

        // top is the vertical centre of the design canvas; paddingTop values below are offsets
        // from it, negative for the upper widgets.
        top = LANDSCAPE_DESIGN_HEIGHT / 2;

        /* progressButtonTopRight */
        {
            // Only is1366768() changes the right column, pushing it 60 units further right; the
            // other two branches give the same value.
            left = 1002;
            if (is1280800()) {
                left = 1002;
            } else if (is1366768()) {
                left = 1062;
            } else {
                left = 1002;
            }
            progressButtonTopRight = new ArcProgressButton2(root.getContext());
            params = new Params(mDesignScale);
            params.setSize(264, 216).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop((is1280800() ? -268 : -248) + top).setPaddingLeft(left);
            layout.addView(progressButtonTopRight, params);
            // Drawable bounds are given in pixels, the design size times mDesignScale, so each
            // drawable fills the view; onDraw picks one of the three by press state.
            progressButtonTopRight.setStateBG(R.drawable.v6training_progress_buttons,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonTopRight.setStatePressedPlus(R.drawable.v6training_progress_buttons_plus ,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonTopRight.setStatePressedMinus(R.drawable.v6training_progress_buttons_minus ,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            // Changes the program's speed offset rather than the speed itself, then sends the
            // resulting speed to the device. Programs without IVAProgramSpeed make the band do
            // nothing.
            progressButtonTopRight.setOnTouchArcButtonListener(new OnTouchArcButtonListener() {
                @Override
                public void onClickButton(MotionEvent e, int button, int action) {
                    Program program = mVacuActivAppCallback.getProgram();
                    if (IVAProgramSpeed.class.isInstance(program)) {
                        // Release events are ignored; a change happens on touch-down and on each
                        // repeat the band fires while held.
                        if (action != MotionEvent.ACTION_UP) {
                            IVAProgramSpeed programSpeed = (IVAProgramSpeed) program;
                            float speed = programSpeed.getSpeedOffset();
                            // The device's step is the default; the TreadmillX block below can
                            // replace it.
                            float step = mVacuActivAppCallback.getDevice().getStepSpeed();

                            /* finer steps at low speed on TreadmillX */
                            if (mVacuActivAppCallback.getDevice() instanceof VADeviceCapsuleTreadmillX) {
                                if (button == OnTouchArcButtonListener.BUTTON_MINUS) {
                                    // The minus side uses <= and the plus side <, so at exactly
                                    // 1.0 going down takes the fine step while going up takes the
                                    // device step; below 1.0 both use the fine step.
                                    if (programSpeed.getSpeed() <= 1.0f) {
                                        // Unit 2 gets a 0.5 step and any other unit 0.2.
                                        if (mVacuActivAppCallback.getDevice().getUnit() != 2) {
                                            step = 0.2f;
                                        } else {
                                            step = 0.5f;
                                        }
                                    }
                                } else if (button == OnTouchArcButtonListener.BUTTON_PLUS) {
                                    if (programSpeed.getSpeed() < 1.0f) {
                                        if (mVacuActivAppCallback.getDevice().getUnit() != 2) {
                                            step = 0.2f;
                                        } else {
                                            step = 0.5f;
                                        }
                                    }
                                }
                            }
                            if (button == OnTouchArcButtonListener.BUTTON_PLUS) {
                                speed+=step;
                            } else {
                                speed-=step;
                            }

                            // Keeps two decimals by truncating toward zero, which strips float
                            // residue from repeated steps: 1.5000001 becomes 1.5, but 1.4999999
                            // becomes 1.49, and -0.255 becomes -0.25.
                            speed = (int)(speed*100f)/100.f;

                            // Offset first, then getSpeed() is read back, so the device receives
                            // whatever speed the program reports after the offset change, not the
                            // offset.
                            programSpeed.setSpeedOffset(speed);
                            programSpeed.setSpeedDevice(programSpeed.getSpeed());
                        }
                    }
                }
            });

            // Tilts this band +30°; the bottom-right one gets -30°, and the left side mirrors them
            // with -30° on top and +30° below.
            progressButtonTopRight.setRotation(30);
        }


        /* Speed */
        {
            left = 1062;
            if (is1280800()) {
                left = 1062;
            } else if (is1366768()) {
                left = 1122;
            } else {
                left = 1062;
            }

            progressSpeed = new ArcProgress(getActivity());
            progressSpeed.setDesignScale(mDesignScale);

            // The range comes from the device, truncated to int, and the gauge starts at the
            // minimum.
            progressSpeed.setMax((int) mVacuActivAppCallback.getDevice().getMaxSpeed());
            progressSpeed.setMin((int) mVacuActivAppCallback.getDevice().getMinSpeed());
            progressSpeed.setProgress((int) mVacuActivAppCallback.getDevice().getMinSpeed());
            progressSpeed.setBottomText(getResources().getString(R.string.training_speed));
            progressSpeed.setBottomTextSize(d(14));
            // Unit 1 shows KM/H; any other unit value shows MPH.
            progressSpeed.setSuffixText(mVacuActivAppCallback.getDevice().getUnit() == 1 ? "KM/H" : "MPH");
            progressSpeed.setSuffixTextSize(d(10));
            progressSpeed.setTextSize(d(34));

            params = new Params(mDesignScale);
            params.setSize(140, 140).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop((is1280800() ? -230 : -210) + top).setPaddingLeft(left);
            layout.addView(progressSpeed, params);
        }

        /* progressButtonBottomRight */
        {
            left = 1002;
            if (is1280800()) {
                left = 1002;
            } else if (is1366768()) {
                left = 1062;
            } else {
                left = 1002;
            }
            progressButtonBottomRight = new ArcProgressButton2(root.getContext());
            params = new Params(mDesignScale);
            params.setSize(264, 216).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop((is1280800() ? 52 : 32) + top).setPaddingLeft(left);
            layout.addView(progressButtonBottomRight, params);
            progressButtonBottomRight.setStateBG(R.drawable.v6training_progress_buttons,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonBottomRight.setStatePressedPlus(R.drawable.v6training_progress_buttons_plus ,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonBottomRight.setStatePressedMinus(R.drawable.v6training_progress_buttons_minus ,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));

            progressButtonBottomRight.setRotation(-30);
            progressButtonBottomRight.setOnTouchArcButtonListener(new OnTouchArcButtonListener() {
                @Override
                public void onClickButton(MotionEvent e, int button, int action) {
                    // What this band changes depends on the device: bike resistance, stepper
                    // resistance, or incline for any other device. Each path also needs the
                    // program to implement the matching interface, or the press does nothing.
                    VADevice device = mVacuActivAppCallback.getDevice();
                    Program program = mVacuActivAppCallback.getProgram();
                    if (VADeviceCapsuleBike.class.isInstance(device)) {
                        if (IVAProgramBikeResistance.class.isInstance(program)) {
                            if (action != MotionEvent.ACTION_UP) {
                                IVAProgramBikeResistance programResistance = (IVAProgramBikeResistance) program;
                                // byte arithmetic with no range check here: incrementing 127 wraps
                                // to -128 and decrementing -128 wraps to 127 before the value
                                // reaches the setter.
                                byte value = programResistance.getBikeValueResistanceOffset();
                                if (button == OnTouchArcButtonListener.BUTTON_PLUS) value++;
                                else value--;
                                programResistance.setBikeValueResistanceOffset(value);
                                // As with speed, the offset changes first and the resulting
                                // resistance is read back and sent to the device.
                                programResistance.setBikeValueResistanceDevice(programResistance.getBikeValueResistance());
                            }
                        }
                    } else if (VADeviceCapsuleStepper.class.isInstance(device)) {
                        if (IVAProgramStepperResistance.class.isInstance(program)) {
                            if (action != MotionEvent.ACTION_UP) {
                                IVAProgramStepperResistance programResistance = (IVAProgramStepperResistance) program;
                                byte value = programResistance.getStepperValueResistanceOffset();
                                if (button == OnTouchArcButtonListener.BUTTON_PLUS) value++;
                                else value--;
                                programResistance.setStepperValueResistanceOffset(value);
                                programResistance.setStepperValueResistanceDevice(programResistance.getStepperValueResistance());
                            }
                        }
                    } else {
                        if (IVAProgramIncline.class.isInstance(program)) {
                            if (action != MotionEvent.ACTION_UP) {
                                IVAProgramIncline programIncline = (IVAProgramIncline) program;
                                byte value = programIncline.getInclineOffset();
                                if (button == OnTouchArcButtonListener.BUTTON_PLUS) value++;
                                else value--;
                                programIncline.setInclineOffset(value);
                                programIncline.setInclineDevice(programIncline.getIncline());
                            }
                        }
                    }
                }
            });
        }

        /* Incline */
        {
            left = 1062;
            if (is1280800()) {
                left = 1062;
            } else if (is1366768()) {
                left = 1122;
            } else {
                left = 1062;
            }

            progressIncline = new ArcProgress(getActivity());
            progressIncline.setDesignScale(mDesignScale);
            // Device-defined maximum with a fixed minimum of 0.
            progressIncline.setMax(mVacuActivAppCallback.getDevice().getMaxIncline());
            progressIncline.setMin(0);
            progressIncline.setProgress(0);
            progressIncline.setBottomText(getResources().getString(R.string.training_resistance));
            progressIncline.setBottomTextSize(d(14));
            progressIncline.setSuffixText("°");
            progressIncline.setSuffixTextSize(d(10));
            progressIncline.setTextSize(d(34));

            params = new Params(mDesignScale);
            params.setSize(140, 140).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop((is1280800() ? 90 : 70) + top).setPaddingLeft(left);
            layout.addView(progressIncline, params);
        }

        /* Resistance */
        {
            // Fixed 0 to 15 range. It lands on the incline's position because left still holds the
            // Incline block's value, and the device check near the end removes one of the two from
            // the layout.
            progressResistance = new ArcProgress(getActivity());
            progressResistance.setDesignScale(mDesignScale);
            progressResistance.setMax(15);
            progressResistance.setMin(0);
            progressResistance.setProgress(0);
            progressResistance.setBottomText(getResources().getString(R.string.training_resistance));
            progressResistance.setBottomTextSize(d(14));
            progressResistance.setSuffixText("Ω");
            progressResistance.setSuffixTextSize(d(10));
            progressResistance.setTextSize(d(34));

            params = new Params(mDesignScale);
            params.setSize(140, 140).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop((is1280800() ? 90 : 70) + top).setPaddingLeft(left);
            layout.addView(progressResistance, params);
        }

        /* Vacum */
        {
            progressVacuum = new ArcProgress(getActivity());
            progressVacuum.setDesignScale(mDesignScale);
            // Fixed 0 to 30 range, unlike speed and infrared, which take their ranges from the
            // device.
            progressVacuum.setMax(30);
            progressVacuum.setMin(0);
            progressVacuum.setProgress(0);
            progressVacuum.setBottomText(getResources().getString(R.string.training_vacuum));
            progressVacuum.setBottomTextSize(d(14));
            progressVacuum.setSuffixText("MBAR");
            progressVacuum.setSuffixTextSize(d(10));
            progressVacuum.setTextSize(d(34));

            params = new Params(mDesignScale);
            params.setSize(140, 140).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop((is1280800() ? 90 : 70) + top).setPaddingLeft(77);
            layout.addView(progressVacuum, params);
        }

        /* progressButtonBottomLeft */
        {
            progressButtonBottomLeft = new ArcProgressButton2(root.getContext());
            params = new Params(mDesignScale);
            params.setSize(264, 216).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop((is1280800() ? 52 : 32) + top).setPaddingLeft(18);
            layout.addView(progressButtonBottomLeft, params);
            progressButtonBottomLeft.setStateBG(R.drawable.v6training_progress_buttons,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonBottomLeft.setStatePressedPlus(R.drawable.v6training_progress_buttons_plus ,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonBottomLeft.setStatePressedMinus(R.drawable.v6training_progress_buttons_minus ,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonBottomLeft.setRotation(30);
            progressButtonBottomLeft.setOnTouchArcButtonListener(new OnTouchArcButtonListener() {
                @Override
                public void onClickButton(MotionEvent e, int button, int action) {
                    Program program = mVacuActivAppCallback.getProgram();
                    if (IVAProgramVacuum.class.isInstance(program)) {
                        if (action != MotionEvent.ACTION_UP) {
                            IVAProgramVacuum programVacuum = (IVAProgramVacuum) program;
                            // Same offset-then-device pattern, and the same byte wraparound, as
                            // the bottom-right band.
                            byte value = programVacuum.getVacuumOffset();
                            if (button == OnTouchArcButtonListener.BUTTON_PLUS) value++;
                            else value--;
                            programVacuum.setVacuumOffset(value);
                            programVacuum.setVacuumDevice(programVacuum.getVacuum());
                        }
                    }
                }
            });
        }


        /* progressButtonTopLeft */
        {
            progressButtonTopLeft = new ArcProgressButton2(root.getContext());
            params = new Params(mDesignScale);
            params.setSize(264, 216).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop((is1280800() ? -268 : -248) + top).setPaddingLeft(18);
            layout.addView(progressButtonTopLeft, params);
            progressButtonTopLeft.setStateBG(R.drawable.v6training_progress_buttons,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonTopLeft.setStatePressedPlus(R.drawable.v6training_progress_buttons_plus ,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonTopLeft.setStatePressedMinus(R.drawable.v6training_progress_buttons_minus ,0, 0, (int) (264*mDesignScale), (int) (216*mDesignScale));
            progressButtonTopLeft.setRotation(-30);
            progressButtonTopLeft.setOnTouchArcButtonListener(new OnTouchArcButtonListener() {
                @Override
                public void onClickButton(MotionEvent e, int button, int action) {
                    Program program = mVacuActivAppCallback.getProgram();
                    if (IVAProgramInfrared.class.isInstance(program)) {
                        if (action != MotionEvent.ACTION_UP) {
                            IVAProgramInfrared programInfrared = (IVAProgramInfrared) program;
                            byte value = programInfrared.getInfraredOffset();
                            if (button == OnTouchArcButtonListener.BUTTON_PLUS) value++;
                            else value--;
                            programInfrared.setInfraredOffset(value);
                            programInfrared.setInfraredDevice(programInfrared.getInfrared());
                        }
                    }
                }
            });
        }


        /* Infrared */
        {
            // All three branches give 77; the left column does not shift between screen variants.
            left = 77;
            if (is1280800()) {
                left = 77;
            } else if (is1366768()) {
                left = 77;
            } else {
                left = 77;
            }

            progressInfrared = new ArcProgress(getActivity());
            progressInfrared.setDesignScale(mDesignScale);

            progressInfrared.setMax(mVacuActivAppCallback.getDevice().getMaxInfrared());
            progressInfrared.setMin(mVacuActivAppCallback.getDevice().getMinInfrared());
            progressInfrared.setProgress(mVacuActivAppCallback.getDevice().getMinInfrared());
            progressInfrared.setBottomText(getResources().getString(R.string.training_infrared));
            progressInfrared.setBottomTextSize(d(14));
            // Unit 1 shows °C; any other unit shows F.
            progressInfrared.setSuffixText(mVacuActivAppCallback.getDevice().getUnit() == 1 ? "°C" : "F");
            progressInfrared.setSuffixTextSize(d(10));
            progressInfrared.setTextSize(d(34));

            params = new Params(mDesignScale);
            params.setSize(140, 140).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop((is1280800() ? -230 : -210) + top).setPaddingLeft(left);
            layout.addView(progressInfrared, params);
        }


        // On a Treadmill Mini the left column is hidden. Speed and its band move into the
        // upper-left slot, the band rotated -30°, and incline with its band moves up into the
        // upper-right slot, rotated +30°. Listeners stay attached, so the moved bands keep
        // controlling speed and incline.
        if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) == true) {
            progressVacuum.setVisibility(View.INVISIBLE);
            progressButtonTopLeft.setVisibility(View.INVISIBLE);
            progressInfrared.setVisibility(View.INVISIBLE);
            progressButtonBottomLeft.setVisibility(View.INVISIBLE);

            left = 77;
            {
                params = new Params(mDesignScale);
                params.setSize(140, 140).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        .setPaddingTop((is1280800() ? -230 : -210) + top).setPaddingLeft(left);
                progressSpeed.setLayoutParams(params);
            }

            {
                params = new Params(mDesignScale);
                params.setSize(264, 216).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        .setPaddingTop((is1280800() ? -268 : -248) + top).setPaddingLeft(18);
                progressButtonTopRight.setLayoutParams(params);
                progressButtonTopRight.setRotation(-30);
            }

            {
                left = 1062;
                if (is1280800()) {
                    left = 1062;
                } else if (is1366768()) {
                    left = 1122;
                } else {
                    left = 1062;
                }
                params = new Params(mDesignScale);
                params.setSize(140, 140).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        .setPaddingTop((is1280800() ? -230 : -210) + top).setPaddingLeft(left);
                progressIncline.setLayoutParams(params);
            }

            {
                left = 1002;
                if (is1280800()) {
                    left = 1002;
                } else if (is1366768()) {
                    left = 1062;
                } else {
                    left = 1002;
                }
                params = new Params(mDesignScale);
                params.setSize(264, 216).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        .setPaddingTop((is1280800() ? -268 : -248) + top).setPaddingLeft(left);
                progressButtonBottomRight.setLayoutParams(params);
                progressButtonBottomRight.setRotation(30);
            }
        }


        /* mTopOvalButtons */
        {
            // The ring is 40 units larger when is1280800() is true and is centred on the canvas by
            // subtracting half its size.
            int size = 700;
            if (is1280800()) {
                size = 700+40;
            } else {
                size = 700;
            }

            mTopOvalButtons = new OvalButtons(getActivity());
            mTopOvalButtons.setDesignScale(mDesignScale);
            params = new Params(mDesignScale);
            params.setSize(size, size).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - size/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - size/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.addView(mTopOvalButtons, params);
            mTopOvalButtons.setWeight(62*mDesignScale);
            mTopOvalButtons.setTextOffset(40*mDesignScale);
            mTopOvalButtons.setTextSize(14);

            /* CONFIG_AROMA_ONOFF */
            boolean aroma_enable = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_AROMA_ONOFF", "true").equalsIgnoreCase("true");

            // Aroma counts as enabled when the config value equals true in any letter case, and a
            // missing key defaults to enabled. Because ! binds before ==, the second condition
            // means the device is not a Treadmill Mini. A disabled item is still added, only with
            // empty text.
            String aroma_text = (aroma_enable && !VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) == true) ? getResources().getString(R.string.training_aroma) : "";

	    /* CONFIG_COLLAGEN_ONOFF */
            boolean collagen_enable = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_COLLAGEN_ONOFF", "true").equalsIgnoreCase("true");
            // Same rules as aroma: collagen defaults to enabled when the key is missing, and is
            // blanked on a Treadmill Mini.
            String collagen_text = (collagen_enable && !VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) == true) ? getResources().getString(R.string.training_collagen) : "";

            // Segments of 22, 38 and 22 degrees, 82 in total, holding aroma, multimedia (id 1) and
            // collagen.
            mTopOvalButtons.addItem(mTopOvalButtons.instanceItem().setId(BUTTON_AROMA).setText(aroma_text).setDegree(22).setTextDirection(true).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));
            mTopOvalButtons.addItem(mTopOvalButtons.instanceItem().setId(1).setText(getResources().getString(R.string.training_multimedia)).setDegree(38).setTextDirection(true).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));
            mTopOvalButtons.addItem(mTopOvalButtons.instanceItem().setId(BUTTON_COLLAGEN).setText(collagen_text).setDegree(22).setTextDirection(true).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));

            // Subtracting half of getDegrees() from 270 places the group symmetrically about 270;
            // if getDegrees() returns the 82-degree total, the group starts at 229.
            mTopOvalButtons.setStartAngle(270 - mTopOvalButtons.getDegrees()/2);

            mTopOvalButtons.setOnTouchButtonListener(new OvalButtons.OnTouchButtonListener() {
                @Override
                public void onClickButton(OvalButtons.OvalButtonsItem item, MotionEvent e) {
                    if (item != null) {
                        final Program program = mVacuActivAppCallback.getProgram();
                        // Nothing on the top ring responds unless the program is started, and that
                        // includes opening the media layer.
                        if (program != null && program.programIsStarted()) {
                            switch (item.getId()) {
                                // Repeats the Treadmill Mini and config checks, because disabled
                                // items remain on the ring with empty text and can still be
                                // touched.
                                case BUTTON_COLLAGEN:
                                    // disable for Treadmill Mini
                                    if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) == true) break;
                                    if (collagen_enable == false) break;
                                    if (IVAProgramCollagen.class.isInstance(program)) {
                                        // A paused program ignores the press; the toggled value
                                        // goes to both the program and the device.
                                        if (program.programIsStarted() == true && program.programIsPause() == false) {
                                            IVAProgramCollagen programCollagen = (IVAProgramCollagen) program;
                                            boolean collagen = !programCollagen.getCollagen();
                                            programCollagen.setCollagen(collagen);
                                            programCollagen.setCollagenDevice(collagen);
                                        }
                                    }
                                    break;
                                case BUTTON_AROMA:
                                    // disable for Treadmill Mini
                                    if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) == true) break;
                                    if (aroma_enable == false) break;
                                    // Aroma needs mode 1 or 2; any other mode only logs.
                                    // setModeView also disables the aroma item in mode 0.
                                    if ((mVacuActivAppCallback.getModeModel().getMode() != 1) && (mVacuActivAppCallback.getModeModel().getMode() != 2)) {
                                        Log.d("VacuActivApp", String.format("AROMA is possible only for: MODE_INFRARED, MODE_VACUUMINFRARED"));
                                        break;
                                    }
                                    if (IVAProgramAroma.class.isInstance(program)) {
                                        if (program.programIsStarted() == true && program.programIsPause() == false) {
                                            IVAProgramAroma programAroma = (IVAProgramAroma) program;
                                            // Toggles aroma, passing 10000 and 120000 as the two
                                            // extra arguments.
                                            programAroma.setAroma(!programAroma.getAroma(), 10 * 1000, 120 * 1000);
                                        }
                                    }
                                    break;
                                case 1:
                                    showMediaModalLayer();
                                    break;
                            }
                        }
                    }

                }
            });
        }


        /* mBottomOvalButtons */
        {
            int size = 700;
            if (is1280800()) {
                size = 700+40;
            } else {
                size = 700;
            }

            mBottomOvalButtons = new OvalButtons(getActivity());
            mBottomOvalButtons.setDesignScale(mDesignScale);
            params = new Params(mDesignScale);
            params.setSize(size, size).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - size/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - size/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.addView(mBottomOvalButtons, params);
            mBottomOvalButtons.setWeight(62*mDesignScale);
            mBottomOvalButtons.setTextOffset(30*mDesignScale);
            mBottomOvalButtons.setTextSize(16);

            mBottomOvalButtons.addItem(mBottomOvalButtons.instanceItem().setId(BUTTON_STOP).setText(getResources().getString(R.string.training_stop)).setDegree(30).setTextDirection(false).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));
            mBottomOvalButtons.addItem(mBottomOvalButtons.instanceItem().setId(BUTTON_PAUSE).setText("II").setDegree(23).setTextDirection(false).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));
            mBottomOvalButtons.addItem(mBottomOvalButtons.instanceItem().setId(BUTTON_START).setText(getResources().getString(R.string.training_start)).setDegree(30).setTextDirection(false).setColorItem(Color.WHITE).setColorSelected(Color.GREEN));

            // Centres the 83-degree group (30 + 23 + 30) on 90, the side opposite the top ring's
            // 270.
            mBottomOvalButtons.setStartAngle(90 - mBottomOvalButtons.getDegrees()/2);

            mBottomOvalButtons.setOnTouchButtonListener(new OvalButtons.OnTouchButtonListener() {
                @Override
                public void onClickButton(OvalButtons.OvalButtonsItem item, MotionEvent e) {
                    if (item != null) {
                        final Program program = mVacuActivAppCallback.getProgram();

                        // Unlike the top ring, these buttons need only a program, not a running
                        // one.
                        if (program != null) {
                            switch (item.getId()) {
                                case BUTTON_STOP:
                                    Log.d("VacuActivApp", "TrainingFragment TrainingFragment.BUTTON_STOP");

                                    // Only the program is stopped here; the device stop and the
                                    // summary screen are handled in onProgramStop.
                                    program.programStop();

                                    break;
                                case BUTTON_PAUSE:
                                    // Ignored only when the program is neither started nor paused.
                                    if (!program.programIsStarted() && !program.programIsPause()) break;
                                    Log.d("VacuActivApp", "TrainingFragment TrainingFragment.BUTTON_PAUSE");

                                    // devicePause runs first, while programIsPause() still reports
                                    // the old state, so it receives the toggled state;
                                    // programPause then reads programIsPause() again for its own
                                    // argument.
                                    program.devicePause(!mVacuActivAppCallback.getProgram().programIsPause());
                                    program.programPause(!mVacuActivAppCallback.getProgram().programIsPause());

                                    break;
                                case BUTTON_START:
                                    Log.d("VacuActivApp", "TrainingFragment TrainingFragment.BUTTON_START");
                                    // Start acts only from the stopped state; a paused program is
                                    // not resumed here but through the pause button.
                                    if (program.programIsStarted() || program.programIsPause()) {
                                        if (program.programIsStarted()) Log.d("VacuActivApp", "TrainingFragment TrainingFragment.BUTTON_START program.programIsStarted()");
                                        if (program.programIsPause()) Log.d("VacuActivApp", "TrainingFragment TrainingFragment.BUTTON_START program.programIsPause()");
                                    } else {
                                        Log.d("VacuActivApp", "TrainingFragment TrainingFragment.BUTTON_START ... program.deviceStart(); program.programStart();");
                                        // The device is started before the program.
                                        program.deviceStart();
                                        program.programStart();
                                    }
                                    break;
                            }
                        }
                    }

                }
            });
        }

        /* mTrainingTimeProgress */
        {
            // The time ring is 460 units, or 520 when is1280800() is true, and is centred on the
            // canvas.
            int size = 460;
            if (is1280800()) {
                size = 460+60;
            } else {
                size = 460;
            }

            mTrainingTimeProgress = new TrainingTimeProgress(getActivity());
            mTrainingTimeProgress.setDesignScale(mDesignScale);
            mTrainingTimeProgress.setTimeText(getResources().getString(R.string.training_time));
            params = new Params(mDesignScale);
            params.setSize(size, size).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - size/2).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - size/2);
            layout.addView(mTrainingTimeProgress, params);
        }



        // The heart and the pulse text share this vertical position, and each screen variant has
        // its own value.
        int top_heart = 192;
        if (is1280800()) {
            top_heart = 212;
        } else if (is1366768()) {
            top_heart = 222;
        } else {
            top_heart = 192;
        }

        /* HEART */
        {
            mImageHeart = new ImageView(getActivity());
            params = new Params(mDesignScale);

            params.setSize(34, 28).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(top_heart).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - 17);
            mImageHeart.setImageResource(R.drawable.heart);
            layout.addView(mImageHeart, params);
        }

        /* PULSE TEXT */
        {
            pulsometrText = new TextView(getActivity());
            pulsometrText.setGravity(Gravity.CENTER);
            params = new Params(mDesignScale);
            params.setSize(80, 60).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(top_heart+12).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - 40 - 0);
            layout.addView(pulsometrText, params);
            pulsometrText.setTextColor(Color.WHITE);
            pulsometrText.setTextSize(mDesignScale * 20);
            pulsometrText.setText("");
        }


        /* INDICATOR CALORIES */
        {
            int size = 590;
            if (is1280800()) {
                size = 620;
            } else {
                size = 590;
            }

            indicatorCalories = new AnalogIndicator(getActivity());
            indicatorCalories.setDesignScale(mDesignScale);
            indicatorCalories.setPosition(0);
            indicatorCalories.setScaleUnit(10);
            indicatorCalories.setColorScaleText(Color.rgb(48, 254, 254));
            indicatorCalories.setColorCircle(Color.rgb(255, 107, 155));
            indicatorCalories.setValue(0.1f); /* inicjowanie kalkulatora */
            indicatorCalories.setValue(0f);
            params = new Params(mDesignScale);
            params.setSize(size, size).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - size/2).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - size/2);
            layout.addView(indicatorCalories, params);
            // Attached after the two initial setValue calls. The listener writes caloriesText,
            // which is only created further down this method, so it must not fire before that
            // assignment.
            indicatorCalories.setOnAnalogIndicatorListener(new AnalogIndicator.AnalogIndicatorListener() {
                @Override
                public void onValueChange(float value) {
                    // %.0f rounds to a whole number, so 12.6 shows as 13.
                    String str = String.format("%.0f", value);
                    caloriesText.setText(str);
                }

                @Override
                public String OnScaleFormat(float value) {
                    return String.format("%.0f",value);
                }
            });
        }

        /* INDICATOR DISTANCE */
        {
            int size = 590;
            if (is1280800()) {
                size = 620;
            } else {
                size = 590;
            }

            indicatorDistance = new AnalogIndicator(getActivity());
            indicatorDistance.setDesignScale(mDesignScale);
            indicatorDistance.setPosition(1);
            indicatorDistance.setScaleUnit(100);
            indicatorDistance.setColorScaleText(Color.rgb(48, 254, 254));
            indicatorDistance.setColorIndicatorCircle(Color.rgb(250, 115, 158));
            indicatorDistance.setValue(0.1f); /* inicjowanie kalkulatora */
            indicatorDistance.setValue(0f);
            params = new Params(mDesignScale);
            params.setSize(size, size).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - size/2).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - size/2);
            layout.addView(indicatorDistance, params);

            indicatorDistance.setOnAnalogIndicatorListener(new AnalogIndicator.AnalogIndicatorListener() {
                @Override
                public String OnScaleFormat(float value) {
                    // Scale labels show the value divided by 1000 with one decimal in the app's
                    // locale, so 2500 becomes 2.5, or 2,5 where the locale uses a decimal comma.
                    try {
                        float km = value / 1000;
                        String.format(mVacuActivAppCallback.getLocale(), "%.1f", km);
                        return String.format(mVacuActivAppCallback.getLocale(), "%.1f", km);
                    } catch (Exception e) {
                        // On a formatting error it logs and falls back to the default locale with
                        // the same arithmetic.
                        Log.e("VacuActivApp", e.getMessage());
                        Log.e("VacuActivApp", e.getStackTrace().toString());
                        return String.format("%.1f", value/1000);
                    }
                }

                @Override
                public void onValueChange(float value) {
                    try {
                        // The readout uses two decimals: 1234 becomes 1.23 in a dot locale and
                        // 1,23 in a comma locale. As with calories, distanceText is only assigned
                        // further down this method.
                        String str = String.format(mVacuActivAppCallback.getLocale(), "%.2f", value / 1000);
                        distanceText.setText(str);
                    } catch (Exception e) {
                        Log.e("VacuActivApp", e.getMessage());
                        Log.e("VacuActivApp", e.getStackTrace().toString());
                    }
                }
            });
        }



        /* IMAGE OVERLAER */
        if (!is1280800()) {
            // Without is1280800(), one overlay image covers the whole design canvas, drawn above
            // the widgets added so far.
            ImageView image_overlayer;
            image_overlayer = new ImageView(getActivity());
            params = new Params(mDesignScale);
            params.setSize(LANDSCAPE_DESIGN_WIDTH, LANDSCAPE_DESIGN_HEIGHT)
                    .setPadding(0).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            image_overlayer.setImageResource(R.drawable.v6training_overlayer2);
            layout.addView(image_overlayer, params);
        } else {
            // When is1280800() is true, two 300×720 side pieces replace the single overlay,
            // centred vertically through HEIGHT/2 - 360.
            ImageView image_overlayer;
            image_overlayer = new ImageView(getActivity());
            params = new Params(mDesignScale);
            left = 150;
            if (is1280800()) {
                left = 150;
            } else {
                left = 180;
            }
            params.setSize(300, 720).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - 360).setPaddingLeft(left).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            image_overlayer.setImageResource(R.drawable.v6training_overlayer2_left);
            layout.addView(image_overlayer, params);

            image_overlayer = new ImageView(getActivity());
            params = new Params(mDesignScale);
            // Mirrors the left piece: with left at 150, its x is 1280 - 300 - 150 = 830.
            params.setSize(300, 720).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - 360).setPaddingLeft(1280 - 300 - left).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            image_overlayer.setImageResource(R.drawable.v6training_overlayer2_right);
            layout.addView(image_overlayer, params);
        }
        /* END IMAGE OVERLAER */


        /* TEXT calc distance */
        {
            // The distance number sits on the left and the calorie number on the right;
            // is1366768() pushes both further right and is1280800() moves them slightly.
            int lleft = 284;
            if (is1280800()) {
                lleft = 270;
            } else if (is1366768()) {
                lleft = 310;
            } else {
                lleft = 284;
            }
            distanceText = new TextView(getActivity());
            distanceText.setGravity(Gravity.CENTER);
            params = new Params(mDesignScale);
            params.setSize(80, 60).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - 30 - 0).setPaddingLeft(lleft);
            layout.addView(distanceText, params);
            distanceText.setTextColor(Color.WHITE);
            distanceText.setTextSize(mDesignScale * 30);
            distanceText.setText("0,0");
        }

        TextView text_dist;
        TextView text_cal;

        /* TEXT distance unit */
        {
            int lleft = 284;
            if (is1280800()) {
                lleft = 270;
            } else if (is1366768()) {
                lleft = 310;
            } else {
                lleft = 284;
            }
            text_dist = new TextView(getActivity());
            text_dist.setGravity(Gravity.CENTER);
            params = new Params(mDesignScale);
            // Unit labels sit 24 units below their numbers, at the same left position.
            params.setSize(80, 60).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - 30 + 24).setPaddingLeft(lleft);
            layout.addView(text_dist, params);
            text_dist.setTextColor(Color.WHITE);
            text_dist.setTextSize(mDesignScale * 11);
            // Unit 1 shows KM and any other unit MI; the number above is the raw value divided by
            // 1000 in either case.
            text_dist.setText(mVacuActivAppCallback.getDevice().getUnit() == 1 ? "KM" : "MI");
        }


        /* TEXT calc calories */
        {
            int lleft = 918;
            if (is1280800()) {
                lleft = 938;
            } else if (is1366768()) {
                lleft = 978;
            } else {
                lleft = 918;
            }
            caloriesText = new TextView(getActivity());
            caloriesText.setGravity(Gravity.CENTER);
            params = new Params(mDesignScale);
            params.setSize(80, 60).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - 30 - 0).setPaddingLeft(lleft);
            layout.addView(caloriesText, params);
            caloriesText.setTextColor(Color.WHITE);
            caloriesText.setTextSize(mDesignScale * 30);
            caloriesText.setText("0,0");
        }

        /* TEXT calories unit */
        {
            int lleft = 918;
            if (is1280800()) {
                lleft = 938;
            } else if (is1366768()) {
                lleft = 978;
            } else {
                lleft = 918;
            }
            text_cal = new TextView(getActivity());
            text_cal.setGravity(Gravity.CENTER);
            params = new Params(mDesignScale);
            params.setSize(80, 60).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - 30 + 24).setPaddingLeft(lleft);
            layout.addView(text_cal, params);
            text_cal.setTextColor(Color.WHITE);
            text_cal.setTextSize(mDesignScale * 11);
            text_cal.setText("KCAL");
        }


        // Bike and stepper show resistance in the incline slot and have no speed band; any other
        // device shows incline and removes the resistance gauge from the layout.
        if ((VADeviceCapsuleBike.class.isInstance(mVacuActivAppCallback.getDevice()) == true) || (VADeviceCapsuleStepper.class.isInstance(mVacuActivAppCallback.getDevice()) == true)) {
            progressIncline.setVisibility(View.GONE);
            progressButtonTopRight.setVisibility(View.INVISIBLE);
        } else {
            progressResistance.setVisibility(View.GONE);
        }

        // Both calls need every widget built above; createModalLayer2 runs last so its overlay
        // draws above all of them.
        setModeView();
        setProgramValues();

        createModalLayer2(root, layout);

    }

    /**
     * Builds the media chooser: a dimmed backdrop, seven media entries drawn as full-size stacked
     * images, a MapButtons layer that maps touch regions 0 to 6 onto the entries, and a centre
     * close button. The config flags read here are captured by the listeners, so a config change
     * only takes effect when the view is rebuilt.
     */
    private void createModalLayer2(View root, RelativeLayout layout) {
        Params params;

        mModalLayer = new RelativeLayout(root.getContext());
        params = new Params(mDesignScale);
        params.setSize(LANDSCAPE_DESIGN_WIDTH, LANDSCAPE_DESIGN_HEIGHT).setPaddingLeft(0).setPaddingTop(0).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(mModalLayer, params);
        // The layer is created hidden; showMediaModalLayer reveals it from the top ring's
        // multimedia item.
        mModalLayer.setVisibility(View.INVISIBLE);

        // Alpha 230 of 255 dims the dashboard behind it. Setting a click listener makes the layer
        // clickable, so the empty handler consumes clicks that would otherwise reach the controls
        // underneath.
        mModalLayer.setBackgroundColor(Color.argb(230, 12, 31, 69));
        mModalLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* interceptor */
            }
        });




        /* INTERNET TV */
        boolean internettv_enable = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_INTERNETTV_ONOFF", "false").equalsIgnoreCase("true");

        // All three media flags default to off when the key is missing, unlike aroma and collagen,
        // which default to on.
        boolean multimedia_enable = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_MULTIMEDIA_ONOFF", "false").equalsIgnoreCase("true");

        boolean netflix_enable = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_NETFLIX_ONOFF", "false").equalsIgnoreCase("true");


        /* MULTIVISION */
        int width;
        int height;

        {
            ImageView image = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            // Every media image uses the same centred 594×686 rectangle as mapButtonsSocial, so
            // the images overlap exactly and their hit regions are defined by the map, not by the
            // views.
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            image.setImageResource(R.drawable.multivision_bg);
            mModalLayer.addView(image, params);
        }

        /* button */
        {
            btnMultivisionBg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnMultivisionBg.setImageResource(R.drawable.button_multivision_bg);
            mModalLayer.addView(btnMultivisionBg, params);
        }

        /* button highlighted */
        {
            btnMultivisionFg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnMultivisionFg.setImageResource(R.drawable.button_multivision_fg);
            mModalLayer.addView(btnMultivisionFg, params);
        }

        /* FACEBOOK */

        {
            btnFacebookBg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnFacebookBg.setImageResource(R.drawable.button_facebook_bg);
            mModalLayer.addView(btnFacebookBg, params);
        }

        {
            btnFacebookFg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnFacebookFg.setImageResource(R.drawable.button_facebook_fg);
            mModalLayer.addView(btnFacebookFg, params);
        }

        /* Audio player */
        {
            btnAudiplayerBg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnAudiplayerBg.setImageResource(R.drawable.button_audioplayer_bg);
            mModalLayer.addView(btnAudiplayerBg, params);
        }

        {
            btnAudiplayerFg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnAudiplayerFg.setImageResource(R.drawable.button_audioplayer_fg);
            mModalLayer.addView(btnAudiplayerFg, params);
        }

        /* Netflix */
        {
            btnNetflixBg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnNetflixBg.setImageResource(R.drawable.button_netflix_bg);
            mModalLayer.addView(btnNetflixBg, params);
        }

        {
            btnNetflixFg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnNetflixFg.setImageResource(R.drawable.button_netflix_fg);
            mModalLayer.addView(btnNetflixFg, params);
        }

        /* Videoplayer */
        {
            btnVideoplayerBg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnVideoplayerBg.setImageResource(R.drawable.button_videoplayer_bg);
            mModalLayer.addView(btnVideoplayerBg, params);
        }

        {
            btnVideoplayerFg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnVideoplayerFg.setImageResource(R.drawable.button_videoplayer_fg);
            mModalLayer.addView(btnVideoplayerFg, params);
        }

        /* SPOTIFY */
        {
            btnSpotifyBg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnSpotifyBg.setImageResource(R.drawable.button_spotify_bg);
            mModalLayer.addView(btnSpotifyBg, params);
        }

        {
            btnSpotifyFg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnSpotifyFg.setImageResource(R.drawable.button_spotify_fg);
            mModalLayer.addView(btnSpotifyFg, params);
        }

        /* YOUTUBE */
        {
            btnYoutubeBg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnYoutubeBg.setImageResource(R.drawable.button_youtube_bg);
            mModalLayer.addView(btnYoutubeBg, params);
        }

        {
            btnYoutubeFg = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            width = 594;
            height = 686;
            params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnYoutubeFg.setImageResource(R.drawable.button_youtube_fg);
            mModalLayer.addView(btnYoutubeFg, params);
        }



        /* map */
        mapButtonsSocial = new MapButtons(root.getContext()); mapButtonsSocial.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        width = 594;
        height = 686;
        params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mModalLayer.addView(mapButtonsSocial, params);
        mapButtonsSocial.setFontSize(mDesignScale * 14);
        // Seven regions with ids 0 to 6. The listeners switch on these ids: 0 btnMultivision, 1
        // btnFacebook, 2 btnAudiplayer, 3 btnNetflix, 4 btnVideoplayer, 5 btnSpotify, 6
        // btnYoutube.
        mapButtonsSocial.addMapRect(0, 200, 80, 190, 150, 0);
        mapButtonsSocial.addMapRect(1, 400, 210, 190, 100, -30);
        mapButtonsSocial.addMapRect(2, 400, 380, 190, 100, 30);
        mapButtonsSocial.addMapRect(3, 280, 480, 190, 100, 60);
        mapButtonsSocial.addMapRect(4, 120, 480, 190, 100, -60);
        mapButtonsSocial.addMapRect(5, 10, 380, 190, 100, -30);
        mapButtonsSocial.addMapRect(6, 10, 210, 190, 100, 30);

        // Disabled entries hide both their images. Their regions stay touchable, but the listeners
        // check the same flags, so they show no highlight and open nothing.
        if (internettv_enable == false) {
            btnSpotifyFg.setVisibility(View.INVISIBLE);
            btnSpotifyBg.setVisibility(View.INVISIBLE);
        }

        if (multimedia_enable == false) {
            btnVideoplayerFg.setVisibility(View.INVISIBLE);
            btnVideoplayerBg.setVisibility(View.INVISIBLE);

            btnAudiplayerFg.setVisibility(View.INVISIBLE);
            btnAudiplayerBg.setVisibility(View.INVISIBLE);
        }

        if (netflix_enable == false) {
            btnNetflixFg.setVisibility(View.INVISIBLE);
            btnNetflixBg.setVisibility(View.INVISIBLE);
        }



        // All highlights start hidden; onTouchButton shows at most one at a time.
        btnMultivisionFg.setVisibility(View.INVISIBLE);
        btnFacebookFg.setVisibility(View.INVISIBLE);
        btnAudiplayerFg.setVisibility(View.INVISIBLE);
        btnNetflixFg.setVisibility(View.INVISIBLE);
        btnVideoplayerFg.setVisibility(View.INVISIBLE);
        btnSpotifyFg.setVisibility(View.INVISIBLE);
        btnYoutubeFg.setVisibility(View.INVISIBLE);


        mapButtonsSocial.setOnTouchButtonListener(new MapButtons.OnTouchButtonListener() {
            // Shows only the highlight for the touched region, and only if that entry is enabled;
            // any id outside 0 to 6 hides every highlight. Always returns true.
            @Override
            public boolean onTouchButton(int btn, MotionEvent e) {
                Log.d("VAApplication", "onTouchButton " + btn);
                switch (btn) {
                    case 0:
                        btnMultivisionFg.setVisibility(View.VISIBLE);
                        btnFacebookFg.setVisibility(View.INVISIBLE);
                        btnAudiplayerFg.setVisibility(View.INVISIBLE);
                        btnNetflixFg.setVisibility(View.INVISIBLE);
                        btnVideoplayerFg.setVisibility(View.INVISIBLE);
                        btnSpotifyFg.setVisibility(View.INVISIBLE);
                        btnYoutubeFg.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        btnMultivisionFg.setVisibility(View.INVISIBLE);
                        btnFacebookFg.setVisibility(View.VISIBLE);
                        btnAudiplayerFg.setVisibility(View.INVISIBLE);
                        btnNetflixFg.setVisibility(View.INVISIBLE);
                        btnVideoplayerFg.setVisibility(View.INVISIBLE);
                        btnSpotifyFg.setVisibility(View.INVISIBLE);
                        btnYoutubeFg.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        btnMultivisionFg.setVisibility(View.INVISIBLE);
                        btnFacebookFg.setVisibility(View.INVISIBLE);
                        if (multimedia_enable == true)
                            btnAudiplayerFg.setVisibility(View.VISIBLE);
                        else btnAudiplayerFg.setVisibility(View.INVISIBLE);
                        btnNetflixFg.setVisibility(View.INVISIBLE);
                        btnVideoplayerFg.setVisibility(View.INVISIBLE);
                        btnSpotifyFg.setVisibility(View.INVISIBLE);
                        btnYoutubeFg.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        btnMultivisionFg.setVisibility(View.INVISIBLE);
                        btnFacebookFg.setVisibility(View.INVISIBLE);
                        btnAudiplayerFg.setVisibility(View.INVISIBLE);
                        if (netflix_enable == true)
                            btnNetflixFg.setVisibility(View.VISIBLE);
                        else btnNetflixFg.setVisibility(View.INVISIBLE);
                        btnVideoplayerFg.setVisibility(View.INVISIBLE);
                        btnSpotifyFg.setVisibility(View.INVISIBLE);
                        btnYoutubeFg.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        btnMultivisionFg.setVisibility(View.INVISIBLE);
                        btnFacebookFg.setVisibility(View.INVISIBLE);
                        btnAudiplayerFg.setVisibility(View.INVISIBLE);
                        btnNetflixFg.setVisibility(View.INVISIBLE);
                        if (multimedia_enable == true)
                            btnVideoplayerFg.setVisibility(View.VISIBLE);
                        else btnVideoplayerFg.setVisibility(View.INVISIBLE);
                        btnSpotifyFg.setVisibility(View.INVISIBLE);
                        btnYoutubeFg.setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        btnMultivisionFg.setVisibility(View.INVISIBLE);
                        btnFacebookFg.setVisibility(View.INVISIBLE);
                        btnAudiplayerFg.setVisibility(View.INVISIBLE);
                        btnNetflixFg.setVisibility(View.INVISIBLE);
                        btnVideoplayerFg.setVisibility(View.INVISIBLE);
                        if (internettv_enable == true)
                            btnSpotifyFg.setVisibility(View.VISIBLE);
                        else btnSpotifyFg.setVisibility(View.INVISIBLE);
                        btnYoutubeFg.setVisibility(View.INVISIBLE);
                        break;
                    case 6:
                        btnMultivisionFg.setVisibility(View.INVISIBLE);
                        btnFacebookFg.setVisibility(View.INVISIBLE);
                        btnAudiplayerFg.setVisibility(View.INVISIBLE);
                        btnNetflixFg.setVisibility(View.INVISIBLE);
                        btnVideoplayerFg.setVisibility(View.INVISIBLE);
                        btnSpotifyFg.setVisibility(View.INVISIBLE);
                        btnYoutubeFg.setVisibility(View.VISIBLE);
                        break;
                    default:
                        btnMultivisionFg.setVisibility(View.INVISIBLE);
                        btnFacebookFg.setVisibility(View.INVISIBLE);
                        btnAudiplayerFg.setVisibility(View.INVISIBLE);
                        btnNetflixFg.setVisibility(View.INVISIBLE);
                        btnVideoplayerFg.setVisibility(View.INVISIBLE);
                        btnSpotifyFg.setVisibility(View.INVISIBLE);
                        btnYoutubeFg.setVisibility(View.INVISIBLE);
                        break;
                }
                return true;
            }

            // Clears every highlight first, then opens the chosen entry. Only the external-app and
            // in-app video branches call hideMediaModalLayer; the other branches leave mModalLayer
            // visible here.
            @Override
            public void onClickButton(int btn, MotionEvent e) {
                Log.d("VAApplication", "onClickButton " + btn);
                btnMultivisionFg.setVisibility(View.INVISIBLE);
                btnFacebookFg.setVisibility(View.INVISIBLE);
                btnAudiplayerFg.setVisibility(View.INVISIBLE);
                btnNetflixFg.setVisibility(View.INVISIBLE);
                btnVideoplayerFg.setVisibility(View.INVISIBLE);
                btnSpotifyFg.setVisibility(View.INVISIBLE);
                btnYoutubeFg.setVisibility(View.INVISIBLE);

                switch (btn) {
                    case 1:
                        mVacuActivAppCallback.showScreenFacebook();
                        break;
                    case 6:
                        // With CONFIG_YOUTUBE_INNEROUTER set to true, or missing, the external app
                        // is launched by package name, and a missing app shows a toast while the
                        // overlay stays open. Otherwise the in-app screen opens: a search with an
                        // empty query when the program's video id is empty, or else the program's
                        // key and video id.
                        if (mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_YOUTUBE_INNEROUTER", "true").equalsIgnoreCase("true") == true) {
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
                            if (intent != null) {
                                hideMediaModalLayer();
                                startActivity(intent);
                            } else Toast.makeText(((Activity) mVacuActivAppCallback).getApplicationContext(), "Can not find YouTube application on this device.", Toast.LENGTH_SHORT).show();
                        } else {
                            hideMediaModalLayer();

                            if (mVacuActivAppCallback.getProgram().getYoutubeVideoId().toString().isEmpty()) {
                                mVacuActivAppCallback.showScreenYouTubeSearch("");
                            } else {
                                mVacuActivAppCallback.showScreenYouTube(mVacuActivAppCallback.getProgram().getYoutubeKey(), mVacuActivAppCallback.getProgram().getYoutubeVideoId(), "");
                            }
                        }
                        break;
                    case 5:
                        // Regions 5 and 3 open their apps only when their flag is on, using the
                        // same launch-or-toast handling.
                        if (internettv_enable == true) {
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.spotify.music");
                            if (intent != null) {
                                hideMediaModalLayer();
                                startActivity(intent);
                            } else Toast.makeText(((Activity) mVacuActivAppCallback).getApplicationContext(), "Can not find Spotify application on this device.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        if (netflix_enable == true) {
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.netflix.mediaclient");
                            if (intent != null) {
                                hideMediaModalLayer();
                                startActivity(intent);
                            } else Toast.makeText(((Activity) mVacuActivAppCallback).getApplicationContext(), "Can not find Netflix application on this device.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // Regions 2 and 4 pass 2 and 1 to showScreenTrainingMultivision, both
                        // gated by the multimedia flag; region 0 passes 0 with no gate.
                        if (multimedia_enable == true)
                            mVacuActivAppCallback.showScreenTrainingMultivision(2);
                        break;
                    case 4:
                        if (multimedia_enable == true)
                            mVacuActivAppCallback.showScreenTrainingMultivision(1);
                        break;
                    case 0:
                        mVacuActivAppCallback.showScreenTrainingMultivision(0);
                        break;
                }

            }
        });


        // A 278-unit centre disc whose active area is only the square 50 pixels to each side of
        // the view's centre. That radius is in view pixels and is not scaled by mDesignScale.
        modalBtnCenterView = new View(root.getContext());
        params = new Params(mDesignScale);
        width = 278;
        height = 278;
        params.setSize(width, height).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - width/2).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - height/2).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mModalLayer.addView(modalBtnCenterView, params);
        modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn);
        modalBtnCenterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean ret = false;

                int action = e.getActionMasked();
                float x = e.getX();
                float y = e.getY();

                int radius = 50;

                Rect rect = new Rect(modalBtnCenterView.getWidth()/2 - radius, modalBtnCenterView.getHeight()/2 - radius,  modalBtnCenterView.getWidth()/2 + radius,  modalBtnCenterView.getHeight()/2 + radius);

                // Touches outside that square return false, so they are not consumed and can reach
                // views beneath it, such as mapButtonsSocial.
                if (rect.contains((int) x, (int) y)) {

                    // Down or move shows the pressed image and hides the ring. Release inside the
                    // square restores both and closes the layer. Any other action, such as a
                    // cancel, restores them without closing.
                    if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE)) {
                        modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn_pressed);
                        modalButtonCenterRing.setVisibility(View.INVISIBLE);
                    } else if (action == MotionEvent.ACTION_UP) {
                        modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn);
                        modalButtonCenterRing.setVisibility(View.VISIBLE);
                        hideMediaModalLayer();
                    } else {
                        modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn);
                        modalButtonCenterRing.setVisibility(View.VISIBLE);
                    }


                    ret = true;
                }


                return ret;
            }
        });

        modalButtonCenterRing = new RingLight(root.getContext()); modalButtonCenterRing.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        width = 96; height = 96;
        params.setSize(width, height).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT /2 - width/2).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - height/2);
        mModalLayer.addView(modalButtonCenterRing, params);
        modalButtonCenterRing.setRingAlpha(255).setRingWeight(6f).setRingColor(Color.rgb(110, 255, 255)).setProgressColor(Color.rgb(110, 255, 255)).setProgressVisible(true);

        /* CLOSE TEXT */
        {
            TextView text = new TextView(root.getContext());
            text.setText("close");
            text.setTextSize(mDesignScale * 7);
            text.setTextColor(Color.rgb(48, 254, 254));
            text.setGravity(Gravity.CENTER);
            params = new Params(mDesignScale);
            // A 345-unit box centred 18 units below the canvas centre; gravity centres the text
            // inside it.
            int closeDiam = 345;
            params.setSize(closeDiam, closeDiam).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - closeDiam/2 + 18).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - closeDiam/2);
            mModalLayer.addView(text, params);
        }
    }

    private void createModalLayer(View root, RelativeLayout layout) {
        Params params;

        mModalLayer = new RelativeLayout(root.getContext());
        params = new Params(mDesignScale);
        params.setSize(LANDSCAPE_DESIGN_WIDTH, LANDSCAPE_DESIGN_HEIGHT).setPaddingLeft(0).setPaddingTop(0).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(mModalLayer, params);
        mModalLayer.setVisibility(View.INVISIBLE);

        mModalLayer.setBackgroundColor(Color.argb(230, 12, 31, 69));
        mModalLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* interceptor */
            }
        });


        /* INTERNET TV */

        boolean internettv_enable = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_INTERNETTV_ONOFF", "false").equalsIgnoreCase("true");

        boolean multimedia_enable = mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_MULTIMEDIA_ONOFF", "false").equalsIgnoreCase("true");

        ImageView image;
        image = new ImageView(root.getContext());
        params = new Params(mDesignScale);
        params.setSize(693, 421).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - 346).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - 210).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        image.setImageResource(R.drawable.socials_modal_buttons2_main);
        mModalLayer.addView(image, params);

        if (internettv_enable == true) {
            image = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            params.setSize(693, 421).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH / 2 - 346).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT / 2 - 210).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            image.setImageResource(R.drawable.socials_modal_buttons2_internettv);
            mModalLayer.addView(image, params);
        }

        if (multimedia_enable == true) {
            image = new ImageView(root.getContext());
            params = new Params(mDesignScale);
            params.setSize(693, 421).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH / 2 - 346).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT / 2 - 210).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
            image.setImageResource(R.drawable.socials_modal_buttons2_multimedia);
            mModalLayer.addView(image, params);
        }

        /* map */
        mapButtonsSocial = new MapButtons(root.getContext()); mapButtonsSocial.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        params.setSize(693, 421).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - 346).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - 210).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mModalLayer.addView(mapButtonsSocial, params);
        mapButtonsSocial.setFontSize(mDesignScale * 14);
        mapButtonsSocial.addMapRect(0, 60, 40, 220, 90, 24).addLabel("YOUTUBE", 110, 70, 24);
        mapButtonsSocial.addMapRect(1, 30, 160, 220, 90, 10).addLabel("MULTIVISION", 50, 200, 10);
        mapButtonsSocial.addMapRect(3, 420, 40, 220, 90, -24).addLabel("FACEBOOK", 530, 96, -24);

        if (internettv_enable == true) {
            mapButtonsSocial.addMapRect(4, 450, 160, 220, 90, -10).addLabel("SPOTIFY", 560, 210, -10);
        }
        if (multimedia_enable == true) {
            mapButtonsSocial.addMapRect(2, 50, 280, 220, 90, 0).addLabel("VIDEO PLAYER", 70, 330, 0);
            mapButtonsSocial.addMapRect(5, 420, 280, 250, 90, 0).addLabel("AUDIO PLAYER", 560, 330, 0);
        }


        mapButtonsSocial.setOnTouchButtonListener(new MapButtons.OnTouchButtonListener() {
            @Override
            public boolean onTouchButton(int btn, MotionEvent e) {
                switch (btn) {
                    case 0:
                        Log.d("VacuActivApp", "YOUTUBE launch");
                        if (mVacuActivAppCallback.getConfigManager().getConfigItemValue("CONFIG_YOUTUBE_INNEROUTER", "true").equalsIgnoreCase("true") == true) {
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
                            if (intent != null) {
                                hideMediaModalLayer();
                                startActivity(intent);
                            } else Toast.makeText(((Activity) mVacuActivAppCallback).getApplicationContext(), "Can not find YouTube application on this device.", Toast.LENGTH_SHORT).show();
                        } else {
                            hideMediaModalLayer();

                            if (mVacuActivAppCallback.getProgram().getYoutubeVideoId().toString().isEmpty()) {
                                mVacuActivAppCallback.showScreenYouTubeSearch("");
                            } else {
                                mVacuActivAppCallback.showScreenYouTube(mVacuActivAppCallback.getProgram().getYoutubeKey(), mVacuActivAppCallback.getProgram().getYoutubeVideoId(), "");
                            }
                        }
                        break;
                    case 1:
                        mVacuActivAppCallback.showScreenTrainingMultivision(0);
                        break;
                    case 2:
                        mVacuActivAppCallback.showScreenTrainingMultivision(1);
                        break;
                    case 3:
                        mVacuActivAppCallback.showScreenFacebook();
                        break;
                    case 4:
                        {
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.netflix.mediaclient");
                            if (intent != null) {
                                hideMediaModalLayer();
                                startActivity(intent);
                            } else Toast.makeText(((Activity) mVacuActivAppCallback).getApplicationContext(), "Can not find Spotify application on this device.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:
                        mVacuActivAppCallback.showScreenTrainingMultivision(2);
                        break;
                }
                return true;
            }

            @Override
            public void onClickButton(int btn, MotionEvent e) {

            }
        });


        modalBtnCenterView = new View(root.getContext());
        params = new Params(mDesignScale);
        params.setSize(278, 278).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - 139).setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - 139).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mModalLayer.addView(modalBtnCenterView, params);
        modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn);
        modalBtnCenterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean ret = false;

                int action = e.getActionMasked();
                float x = e.getX();
                float y = e.getY();

                int radius = 50;

                Rect rect = new Rect(modalBtnCenterView.getWidth()/2 - radius, modalBtnCenterView.getHeight()/2 - radius,  modalBtnCenterView.getWidth()/2 + radius,  modalBtnCenterView.getHeight()/2 + radius);

                if (rect.contains((int) x, (int) y)) {

                    if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE)) {
                        modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn_pressed);
                        modalButtonCenterRing.setVisibility(View.INVISIBLE);
                    } else if (action == MotionEvent.ACTION_UP) {
                        modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn);
                        modalButtonCenterRing.setVisibility(View.VISIBLE);
                        hideMediaModalLayer();
                    } else {
                        modalBtnCenterView.setBackgroundResource(R.drawable.socials_modal_btn);
                        modalButtonCenterRing.setVisibility(View.VISIBLE);
                    }


                    ret = true;
                }


                return ret;
            }
        });

        modalButtonCenterRing = new RingLight(root.getContext()); modalButtonCenterRing.setDesignScale(mDesignScale);
        params = new Params(mDesignScale);
        params.setSize(96, 96).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT /2 - 48).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - 48);
        mModalLayer.addView(modalButtonCenterRing, params);
        modalButtonCenterRing.setRingAlpha(255).setRingWeight(6f).setRingColor(Color.rgb(110, 255, 255)).setProgressColor(Color.rgb(110, 255, 255)).setProgressVisible(true);

/* CLOSE TEXT */
        TextView text = new TextView(root.getContext());
        text.setText("close");
        text.setTextSize(mDesignScale * 7);
        text.setTextColor(Color.rgb(48, 254, 254));
        text.setGravity(Gravity.CENTER);
        params = new Params(mDesignScale);
        int closeDiam = 345;
        params.setSize(closeDiam, closeDiam).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                .setPaddingTop(LANDSCAPE_DESIGN_HEIGHT/2 - closeDiam/2 + 18).setPaddingLeft(LANDSCAPE_DESIGN_WIDTH/2 - closeDiam/2);
        mModalLayer.addView(text, params);
    }

    /**
     * The analog indicators are hidden while the overlay shows and restored when it closes, so the
     * two methods must stay paired.
     */
    private void showMediaModalLayer() {
        mModalLayer.setVisibility(View.VISIBLE);
        indicatorCalories.setVisibility(View.INVISIBLE);
        indicatorDistance.setVisibility(View.INVISIBLE);
    }
    private void hideMediaModalLayer() {
        mModalLayer.setVisibility(View.INVISIBLE);
        indicatorCalories.setVisibility(View.VISIBLE);
        indicatorDistance.setVisibility(View.VISIBLE);
    }

    /**
     * Runs a 200 ms scale animation around the view's centre; fill-after keeps the end scale, so
     * the heart stays at its last size until the next call.
     */
    private void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale,
                startScale, endScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);          anim.setFillAfter(true);
        anim.setDuration(200);
        v.startAnimation(anim);
    }

    /**
     * Schedules one heart toggle after one beat period of 60 / pulse seconds, so 75 gives 800 ms
     * and 120 gives 500 ms. It does not repost itself; the next toggle comes only when
     * onHRMMeasure calls again after this one has run, so the visible rhythm is limited by how
     * often readings arrive.
     */
    private void setPulseHeart() {
        mHandlerPulseHeartStarted = true;

        // Drops any toggle still waiting, so at most one is ever queued.
        mHandlerPulseHeart.removeCallbacksAndMessages(null);

        // Math.round of the float period. A pulse of 0 gives 0, and so does any reading large
        // enough to round to 0; a negative reading gives a negative delay. Each of these takes the
        // hiding branch.
        long delay = (mPulseValue != 0 ? Math.round(60.f / mPulseValue * 1000) : 0);
        Log.d("VacuActivApp", String.format("setPulseHeart mPulseValue:%d; delay:%d", mPulseValue, delay));

        // Hides the heart and leaves mImageHeartVisible false, so the next toggle makes it visible
        // again and grows it from half size.
        if (delay <= 0) {
            Log.d("VacuActivApp", "setPulseHeart postDelayed INVISIBLE 0");
            mImageHeartVisible = true;
            if (mImageHeart != null) {
                scaleView(mImageHeart, 0.5f, 1.0f);
                mImageHeart.setVisibility(View.INVISIBLE);
            }
            mImageHeartVisible = false;
            mHandlerPulseHeartStarted = false;
        } else {
            mHandlerPulseHeart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Made visible on every toggle, because the hiding branch may have hidden it.
                    mImageHeart.setVisibility(View.VISIBLE);

                    // Each run flips direction, shrinking from full to half size or growing back,
                    // so one full shrink-and-grow cycle takes two toggles.
                    if (mImageHeartVisible == true) {
                        mImageHeartVisible = false;
                        Log.d("VacuActivApp", "setPulseHeart postDelayed INVISIBLE");
                        scaleView(mImageHeart, 1.0f, 0.5f);
                    } else {
                        Log.d("VacuActivApp", "setPulseHeart postDelayed VISIBLE");
                        mImageHeartVisible = true;
                        scaleView(mImageHeart, 0.5f, 1.0f);
                    }
                    // Clearing the flag lets the next onHRMMeasure schedule another toggle.
                    mHandlerPulseHeartStarted = false;
                }
            }, delay);
        }
    }

    /**
     * Mode 0 disables the aroma item and the infrared gauge and hides the infrared band; mode 1
     * disables the vacuum gauge and hides the vacuum band; any other mode changes nothing.
     */
    private void setModeView() {
        switch (mVacuActivAppCallback.getModeModel().getMode()) {
            case 0:
                {
                    OvalButtons.OvalButtonsItem item = mTopOvalButtons.getItem(BUTTON_AROMA);
                    if (item != null) item.setEnabled(false);

                    progressInfrared.setEnabled(false);
                    progressButtonTopLeft.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:

                progressVacuum.setEnabled(false);
                progressButtonBottomLeft.setVisibility(View.INVISIBLE);

                break;
        }
    }

    /**
     * Bands react to touch only in the started state. Paused and stopped both deactivate them,
     * after which ArcProgressButton2.onTouchEvent returns false for every event.
     */
    private void setBoardState(int state) {
        if (state == BOARD_STATE_STARTED) {
            Log.d("VacuActivApp", String.format("TrainingFragment.setBoardState(BOARD_STATE_STARTED)"));
        } else if (state == BOARD_STATE_PAUSED) {
            Log.d("VacuActivApp", String.format("TrainingFragment.setBoardState(BOARD_STATE_PAUSED)"));
        } else {
            Log.d("VacuActivApp", String.format("TrainingFragment.setBoardState(BOARD_STATE_STOPPED)"));
        }


        progressButtonTopLeft.setActive(state == BOARD_STATE_STARTED);
        progressButtonBottomLeft.setActive(state == BOARD_STATE_STARTED);
        progressButtonTopRight.setActive(state == BOARD_STATE_STARTED);
        progressButtonBottomRight.setActive(state == BOARD_STATE_STARTED);
    }

    private void setBPM(int bpm) {
        if (bpm == 0) bpm = 1;

        mCurrentBpm = bpm;
    }

    private void playHeartBeat(int bpm) {
        if (mBeatingAnimation != null) {
            mBeatingAnimation.cancel();
            mBeatingAnimation = null;

            if (bpm <= 0) {
                mBeating = false;
                return;
            }
        }

        mCurrentBpm = bpm;

        mBeating = true;

        long one = 60000;

        long duration = one / bpm;

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleFirstX = ObjectAnimator.ofFloat(mImageHeart, "scaleX", 1 + 0.4f, 1);
        ObjectAnimator scaleFirstY = ObjectAnimator.ofFloat(mImageHeart, "scaleY", 1 + 0.4f, 1);

        set.play(scaleFirstX).with(scaleFirstY);

        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(duration);
        set.addListener(new Animator.AnimatorListener() {

            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    if (mBeating) playHeartBeat(mCurrentBpm);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

        });

        set.start();
        mBeatingAnimation = set;
    }


    /**
     * Copies the current program state into the widgets once after they are built; later changes
     * arrive through the event callbacks. Without a program it returns early, so the bands stay
     * inactive and the gauges keep their initial values.
     */
    private void setProgramValues() {
        Program program = mVacuActivAppCallback.getProgram();
        VADevice device = mVacuActivAppCallback.getDevice();

        if (program == null) return;

        // Started takes precedence when the program reports both started and paused.
        if (program.programIsStarted()) {
            setBoardState(BOARD_STATE_STARTED);
        } else if (program.programIsPause()) {
            setBoardState(BOARD_STATE_PAUSED);
        } else {
            setBoardState(BOARD_STATE_STOPPED);
        }

        if (IVAProgramSpeed.class.isInstance(program)) {
            IVAProgramSpeed programSpeed = (IVAProgramSpeed) program;

            Log.d("VacuActivApp", "SPEED FLOAT " + programSpeed.getSpeed());

            // Only a bike whose unit is not 1 has its speed converted, multiplied by 0.621371192:
            // 20 becomes 12.43, passed as integer 12 together with the float value.
            if ((device instanceof VADeviceCapsuleBike) && (device.getUnit() != 1)) {
                progressSpeed.setProgress((int) (programSpeed.getSpeed()*0.621371192f), programSpeed.getSpeed()*0.621371192f);
            } else {
                progressSpeed.setProgress((int) programSpeed.getSpeed(), programSpeed.getSpeed());
            }
        }
        if (IVAProgramVacuum.class.isInstance(program)) {
            IVAProgramVacuum programVacuum = (IVAProgramVacuum) program;
            progressVacuum.setProgress(programVacuum.getVacuum());
        }

        if (IVAProgramIncline.class.isInstance(program)) {
            IVAProgramIncline programIncline = (IVAProgramIncline) program;
            progressIncline.setProgress(programIncline.getIncline());
        }

        if (IVAProgramInfrared.class.isInstance(program)) {
            IVAProgramInfrared programInfrared = (IVAProgramInfrared) program;
            progressInfrared.setProgress(programInfrared.getInfrared());
        }

        if (IVAProgramBikeResistance.class.isInstance(program)) {
            // Resistance is shown only when the device type matches the program interface, because
            // both kinds share the same gauge.
            if (VADeviceCapsuleBike.class.isInstance(device)) {
                IVAProgramBikeResistance programBike = (IVAProgramBikeResistance) program;
                byte resistance = programBike.getBikeValueResistance();
                progressResistance.setProgress(resistance);
            }
        }
        if (IVAProgramStepperResistance.class.isInstance(program)) {
            if (VADeviceCapsuleStepper.class.isInstance(device)) {
                IVAProgramStepperResistance programStepper = (IVAProgramStepperResistance) program;
                byte resistance = programStepper.getStepperValueResistance();
                progressResistance.setProgress(resistance);
            }
        }

        if (IVAProgramAroma.class.isInstance(program)) {
            IVAProgramAroma programAroma = (IVAProgramAroma) program;
            OvalButtons.OvalButtonsItem item = mTopOvalButtons.getItem(BUTTON_AROMA);
            if (item != null) item.setPressed(programAroma.getAroma());
        }

        if (IVAProgramCollagen.class.isInstance(program)) {
            IVAProgramCollagen programCollagen = (IVAProgramCollagen) program;
            OvalButtons.OvalButtonsItem item = mTopOvalButtons.getItem(BUTTON_COLLAGEN);
            if (item != null) item.setPressed(programCollagen.getCollagen());
        }


        // The bottom ring shows start and pause pressed according to the program's status, and
        // stop released.
        if (IVAProgram.class.isInstance(program)) {
            OvalButtons.OvalButtonsItem item;

            item = mBottomOvalButtons.getItem(BUTTON_PAUSE);              if (item != null) item.setPressed(program.programIsPause());
            item = mBottomOvalButtons.getItem(BUTTON_START);              if (item != null) item.setPressed(program.programIsStarted());
            item = mBottomOvalButtons.getItem(BUTTON_STOP);               if (item != null) item.setPressed(false);

            // Both times are milliseconds truncated to whole seconds, and the ring gets the
            // remaining seconds: a total of 1 800 000 ms and a training time of 600 500 ms give
            // 1800 - 600 = 1200.
            long seconds_total = TimeUnit.MILLISECONDS.toSeconds(program.programTimeTotal());
            long seconds_training = TimeUnit.MILLISECONDS.toSeconds(program.programTimeTraining());

            mTrainingTimeProgress.setProgressTime(seconds_total - seconds_training);

            float calories = program.programCalories() ;
            indicatorCalories.setValue(calories);

            float distance = program.programDistance();
            indicatorDistance.setValue(distance);
        }
    }

    /**
     * Receives total and elapsed training time in milliseconds. It updates the time ring, adds one
     * increment of calories and distance when the program supports speed, incline, vacuum and
     * infrared, and stops the program once elapsed time reaches the total. Increments are added
     * per call, so the totals depend on how often this callback fires.
     */
    @Override
    public void onProgramTime(Program program, long TimeTotal, long TimeTraining) {
        long seconds_total = TimeUnit.MILLISECONDS.toSeconds(TimeTotal);
        long seconds_training = TimeUnit.MILLISECONDS.toSeconds(TimeTraining);

        // The start time is reset to the total on every call, so a changed total is picked up at
        // the next tick.
        mTrainingTimeProgress.setStartTime(seconds_total);
        mTrainingTimeProgress.setProgressTime(seconds_total - seconds_training);

        /* obliczenie kalorii */

        if (     (IVAProgramSpeed.class.isInstance(program) == true) &&
                (IVAProgramIncline.class.isInstance(program) == true) &&
                (IVAProgramVacuum.class.isInstance(program) == true) &&
                (IVAProgramInfrared.class.isInstance(program) == true)) {

            float speed = ((IVAProgramSpeed)program).getSpeed();
            Log.d("VacuActivApp", String.format("TEST speed: %.2f", speed));

            // The increment comes from the current speed, incline, vacuum and infrared values.
            float piece_calories = Program.calcCalories(
                    speed,
                    ((IVAProgramIncline)program).getIncline(),
                    ((IVAProgramVacuum)program).getVacuum(),
                    ((IVAProgramInfrared)program).getInfrared());

            Log.d("VacuActivApp", String.format("TEST pieceCalories infrared %d", ((IVAProgramInfrared)program).getInfrared()));

            // Precise mode refines the increment using the athlete's gender, age, weight and
            // height.
            if (mVacuActivAppCallback.isCaloriesPrecise() == true) {
                Log.d("VacuActivApp", "AEROBIC A isCaloriesPrecise" + "; calories2: " + piece_calories);
                piece_calories = Program.calcCalories2(piece_calories, mVacuActivAppCallback.athleteGender(), mVacuActivAppCallback.athleteAge(), mVacuActivAppCallback.athleteWeight(), mVacuActivAppCallback.athleteHeight());
            }

            // A bike at zero or negative speed adds no calories, whatever calcCalories returned.
            if ((mVacuActivAppCallback.getDevice() instanceof VADeviceCapsuleBike) && speed <= 0) piece_calories = 0;

                Log.d("VacuActivApp", String.format("TEST pieceCalories: %.2f", piece_calories));

            // Scaled by the program's calories index before being added to its total.
            program.addCalories(piece_calories * program.getCaloriesindex());

            float calories = program.programCalories();
            indicatorCalories.setValue(calories);



            // The distance increment depends on speed alone; incline, vacuum and infrared do not
            // affect it.
            float piece_distance = Program.calcDistance(((IVAProgramSpeed)program).getSpeed());

            Log.d("VacuActivApp", String.format("TEST distance pieceDistance: %f;  speed: %f", piece_distance, ((IVAProgramSpeed)program).getSpeed()));

            program.addDistance(piece_distance);

            float distance = program.programDistance();
            indicatorDistance.setValue(distance);
        }


        // Compares whole seconds: with a total of 1800 s, a training time of 1 799 999 ms is 1799
        // s and the program keeps running, while 1 800 000 ms reaches 1800 and stops it through
        // the callback's current program.
        if (seconds_training >= seconds_total) {
            mVacuActivAppCallback.getProgram().programStop();
        }

    }

    /**
     * Marks start as pressed. The item lookup is not null-checked, so BUTTON_START must exist in
     * mBottomOvalButtons.
     */
    @Override
    public void onProgramStart(Program program) {
        super.onProgramStart(program);

        mBottomOvalButtons.getItem(BUTTON_START).setPressed(true);
    }

    /**
     * Reacts only while the program is started or paused. A status of true selects the paused
     * board, which deactivates the bands, and false reactivates them.
     */
    @Override
    public void onProgramPause(Program program, boolean status) {
        if (program.programIsStarted() || program.programIsPause()) {

            if (status == true) {
                setBoardState(BOARD_STATE_PAUSED);
            } else {
                setBoardState(BOARD_STATE_STARTED);
            }

            mBottomOvalButtons.getItem(BUTTON_PAUSE).setPressed(status);
        }
    }

    /**
     * Marks stop as pressed, stops the device and shows the summary 300 ms later. The Runnable
     * reads training time and calories only when it runs, and passes programTimeTraining()
     * unconverted, the same value setProgramValues treats as milliseconds.
     */
    @Override
    public void onProgramStop(final Program program) {
        super.onProgramStop(program);

        mBottomOvalButtons.getItem(BUTTON_STOP).setPressed(true);

        program.deviceStop();

        // A local Handler, separate from mHandlerPulseHeart, so the cleanup in onDestroy does not
        // cancel this post.
        final Handler handler = new Handler();

        final Runnable _showScreen = new Runnable() {
            @Override
            public void run() {
                final long seconds_training = program.programTimeTraining();
                final float calories = program.programCalories();

                mVacuActivAppCallback.showScreenSummary(true, seconds_training, calories);
            }
        };

        handler.postDelayed(_showScreen, 300);
    }

    /**
     * Same sequence as onProgramStop, except that the device gets an emergency stop.
     */
    @Override
    public void onProgramEmergencyStop(final Program program) {
        super.onProgramEmergencyStop(program);

        mBottomOvalButtons.getItem(BUTTON_STOP).setPressed(true);

        program.deviceEmergencyStop();

        final Handler handler = new Handler();

        final Runnable _showScreen = new Runnable() {
            @Override
            public void run() {
                final long seconds_training = program.programTimeTraining();
                final float calories = program.programCalories();

                mVacuActivAppCallback.showScreenSummary(true, seconds_training, calories);
            }
        };

        handler.postDelayed(_showScreen, 300);
    }


    /**
     * The status argument is not used; the pressed state is read back from the program, so the
     * item shows whatever getAroma() reports.
     */
    @Override
    public void onProgramAroma(boolean status) {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramAroma.class.isInstance(program)) {
            IVAProgramAroma programAroma = (IVAProgramAroma) program;
            OvalButtons.OvalButtonsItem item = mTopOvalButtons.getItem(BUTTON_AROMA);
            if (item != null) item.setPressed(programAroma.getAroma());
        }
    }

    /**
     * Same pattern as aroma: the item follows getCollagen() rather than the argument.
     */
    @Override
    public void onProgramCollagen(boolean status) {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramCollagen.class.isInstance(program)) {
            IVAProgramCollagen programCollagen = (IVAProgramCollagen) program;
            OvalButtons.OvalButtonsItem item = mTopOvalButtons.getItem(BUTTON_COLLAGEN);
            if (item != null) item.setPressed(programCollagen.getCollagen());
        }
    }
    /**
     * The passed speed is not used; the gauge shows getSpeed(), converted for bikes whose unit is
     * not 1 exactly as in setProgramValues.
     */
    @Override
    public void onProgramSpeed(float speed) {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramSpeed.class.isInstance(program)) {
            IVAProgramSpeed programSpeed = (IVAProgramSpeed) program;
            float mSpeed = programSpeed.getSpeed();
            VADevice device = mVacuActivAppCallback.getDevice();

            if ((device instanceof VADeviceCapsuleBike) && (device.getUnit() != 1)) {
                progressSpeed.setProgress((int) (mSpeed*0.621371192f), mSpeed*0.621371192f);
            } else {
                progressSpeed.setProgress((int) mSpeed, mSpeed);
            }
        }
    }

    /**
     * Like the other value callbacks, it reads the program's value instead of its argument and
     * does nothing when the program lacks the interface.
     */
    @Override
    public void onProgramVacuum(byte vacuum) {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramVacuum.class.isInstance(program)) {
            IVAProgramVacuum programVacuum = (IVAProgramVacuum) program;
            byte mVacuum = programVacuum.getVacuum();
            progressVacuum.setProgress(mVacuum);
        }
    }

    @Override
    public void onProgramInfrared(byte infrared) {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramInfrared.class.isInstance(program)) {
            IVAProgramInfrared programInfrared = (IVAProgramInfrared) program;
            byte mInfrared = programInfrared.getInfrared();
            progressInfrared.setProgress(mInfrared);
        }
    }

    @Override
    public void onProgramIncline(byte incline) {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramIncline.class.isInstance(program)) {
            IVAProgramIncline programIncline = (IVAProgramIncline) program;
            byte mIncline = programIncline.getIncline();
            progressIncline.setProgress(mIncline);
        }
    }

    /**
     * Bike and stepper resistance both drive progressResistance; unlike setProgramValues, these
     * callbacks do not check the device type.
     */
    @Override
    public void onProgramBikeResistance(byte resistance) {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramBikeResistance.class.isInstance(program)) {
            IVAProgramBikeResistance programBike = (IVAProgramBikeResistance) program;
            byte mResistance = programBike.getBikeValueResistance();
            progressResistance.setProgress(mResistance);
        }
    }

    @Override
    public void onProgramStepperResistance(byte resistance) {
        Program program = mVacuActivAppCallback.getProgram();
        if (IVAProgramStepperResistance.class.isInstance(program)) {
            IVAProgramStepperResistance programStepper = (IVAProgramStepperResistance) program;
            byte mResistance = programStepper.getStepperValueResistance();
            progressResistance.setProgress(mResistance);
        }
    }

    /**
     * Callback for ArcProgressButton2 presses. button is BUTTON_PLUS or BUTTON_MINUS, and action
     * is the masked action of the touch event that triggered the call.
     */
    public interface OnTouchArcButtonListener {
        int BUTTON_PLUS = 1;
        int BUTTON_MINUS = 2;
        void onClickButton(MotionEvent e, int button, int action);
    }

    /**
     * A touch band split into three horizontal zones: the right quarter is plus, the left quarter
     * is minus, and the middle only brings a faded band back. It ignores touches until
     * setActive(true), fades out 5 s after the last interaction, and repeats presses while held.
     */
    public class ArcProgressButton2 extends View {
        private static final int DRAW_STATE_UNPRESSED = 0;
        private static final int DRAW_STATE_PRESSED_PLUS = 2;
        private static final int DRAW_STATE_PRESSED_MINUS = 3;

        /**
         * While held, the first repeat needs more than 800 + 130 = 930 ms after the press, and
         * each later one more than 130 ms.
         */
        private static final int TOUCH_TRESHOLD = 130;
        private static final int FIRST_TOUCH_TRESHOLD = 800;
        private int mStateDraw = DRAW_STATE_UNPRESSED;

        /**
         * Extra wait before the first repeat. It drops to 0 once that repeat fires and returns to
         * FIRST_TOUCH_TRESHOLD on every new press or release.
         */
        private long mFirstTouchMilisTreshold = FIRST_TOUCH_TRESHOLD;

        /**
         * Time of the last fired press; it is 0 only before the first touch.
         */
        private long mLastTouchMilis                    = 0;

        private Context mContext;
        private OnTouchArcButtonListener mOnTouchArcButtonListener = null;

        private Drawable mPressedDrawable = null;

        private Drawable mPressedDrawablePlus = null;
        private Drawable mPressedDrawableMinus= null;

        private boolean mActive = false;
        /**
         * Logical visibility, switched at once even though the alpha fade takes 300 ms. Plus and
         * minus presses fire only while it is true.
         */
        private boolean mVisible = true;

        /**
         * Carries only the fade-out Runnable, so clearing all its callbacks cancels just that
         * timer.
         */
        private final Handler mHandler = new Handler();

        /* fades the button out after 5 s without interaction */
        private void setPostHidden() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisible(false);
                }
            }, 5000);
        }

        /**
         * Removes every queued Runnable; calling it before setPostHidden restarts the 5 s
         * countdown instead of stacking a second one.
         */
        private void unsetPostHidden() {
            mHandler.removeCallbacksAndMessages(null);
        }

        public void setActive(boolean active) {
            mActive = active;
        }

        public boolean getVisible() {
            return mVisible;
        }

        /**
         * Animates alpha to 1 or 0 over 300 ms. The view itself stays VISIBLE, so a faded band
         * still receives touches.
         */
        public void setVisible(boolean visible) {
            mVisible = visible;

            if (visible == true) {
                animate().alpha(1.f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
            } else {
                animate().alpha(0.f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
            }
        }

        public ArcProgressButton2(Context context) {
            this(context, null);
        }

        public ArcProgressButton2(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * The 5 s fade-out countdown starts at construction, so a band that is not touched fades
         * out even before it is activated.
         */
        public ArcProgressButton2(Context context, AttributeSet attrs, int defStyleAttrs) {
            super(context, attrs, defStyleAttrs);

            mContext = context;

            mFirstTouchMilisTreshold = FIRST_TOUCH_TRESHOLD;

            this.unsetPostHidden();
            this.setPostHidden();
        }

        /**
         * Bounds are in view pixels; callers pass the design size times mDesignScale so the
         * drawable fills the view.
         */
        public ArcProgressButton2 setStateBG(int resId, int x, int y, int width, int height) {
            mPressedDrawable = mContext.getResources().getDrawable(resId);
            mPressedDrawable.setBounds(x, y, x + width, y + height);

            return this;
        }

        public ArcProgressButton2 setStatePressedPlus(int resId, int x, int y, int width, int height) {
            mPressedDrawablePlus = mContext.getResources().getDrawable(resId);
            mPressedDrawablePlus.setBounds(x, y, x + width, y + height);

            return this;
        }

        public ArcProgressButton2 setStatePressedMinus(int resId, int x, int y, int width, int height) {
            mPressedDrawableMinus = mContext.getResources().getDrawable(resId);
            mPressedDrawableMinus.setBounds(x, y, x + width, y + height);

            return this;
        }

        public void setOnTouchArcButtonListener(OnTouchArcButtonListener listener) {
            mOnTouchArcButtonListener = listener;
        }

        /**
         * The owner calls this on destroy to drop the pending fade-out.
         */
        public void deInit() {
            this.unsetPostHidden();
        }




        private double distance(PointF pt1, PointF pt2) {
            return Math.sqrt((double) ((pt2.x - pt1.x) * (pt2.x - pt1.x) + (pt2.y - pt1.y) * (pt2.y - pt1.y)));
        }

        /**
         * Consumes every event while active, so after a press the band keeps receiving the moves
         * and the release.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Returning false lets touches pass to whatever lies beneath an inactive band.
            if (mActive == false) return false;

            int action = ev.getActionMasked();

            float lx = ev.getX() - getWidth() / 2;
            float ly = ev.getY() - getHeight() / 2;

            float cx = getWidth() / 2 - lx;
            float cy = getHeight() / 2 - ly;


            double d = distance(new PointF(getWidth() / 2, getHeight() / 2), new PointF(cx, cy));
            double a = Math.atan2(ly, lx);

            float offset = getWidth()/4;


            // Release clears the pressed state first, so the repeat check below does not fire on
            // the up event and onDraw goes back to the background image.
            if (action == MotionEvent.ACTION_UP) {
                this.unsetPostHidden();
                this.setPostHidden();

                mStateDraw = DRAW_STATE_UNPRESSED;
                mFirstTouchMilisTreshold = FIRST_TOUCH_TRESHOLD;

            }

            /* repeat the click while the button is held */
            long mil = System.currentTimeMillis();
            // Set on the very first event so the first repeat check does not measure from 0.
            if (mLastTouchMilis == 0) {
                mLastTouchMilis = mil;
            }
            if (mStateDraw == DRAW_STATE_PRESSED_PLUS) {
                // Repeats fire only when a new touch event arrives, usually a move while held,
                // because no timer drives them. Example: press at 0 ms, moves at 500 ms (no fire),
                // 950 ms (fires, and the wait drops to 0), 1000 ms (only 50 ms, no fire) and 1090
                // ms (fires).
                if (mil - mLastTouchMilis > mFirstTouchMilisTreshold + TOUCH_TRESHOLD) {
                    mLastTouchMilis = mil;
                    mFirstTouchMilisTreshold = 0;

                    this.unsetPostHidden();
                    this.setPostHidden();
                    if (mOnTouchArcButtonListener != null) mOnTouchArcButtonListener.onClickButton(ev, OnTouchArcButtonListener.BUTTON_PLUS, action);
                }
            } else if (mStateDraw == DRAW_STATE_PRESSED_MINUS) {
                if (mil - mLastTouchMilis > mFirstTouchMilisTreshold + TOUCH_TRESHOLD) {
                    mLastTouchMilis = mil;
                    mFirstTouchMilisTreshold = 0;

                    this.unsetPostHidden();
                    this.setPostHidden();
                    if (mOnTouchArcButtonListener != null) mOnTouchArcButtonListener.onClickButton(ev, OnTouchArcButtonListener.BUTTON_MINUS, action);
                }
            }

            // Zones depend on x only: a width of 264 gives an offset of 66, so x above 198 is plus
            // and x below 66 is minus. A press in either zone while the band is faded does
            // nothing, and only a middle press brings the band back.
            if (ev.getX() > this.getWidth() - offset) {
                if (mVisible == true && action == MotionEvent.ACTION_DOWN) {
                    mStateDraw = DRAW_STATE_PRESSED_PLUS;
                    mFirstTouchMilisTreshold = FIRST_TOUCH_TRESHOLD;
                    mLastTouchMilis = mil;

                    this.unsetPostHidden();
                    this.setPostHidden();
                    if (mOnTouchArcButtonListener != null) mOnTouchArcButtonListener.onClickButton(ev, OnTouchArcButtonListener.BUTTON_PLUS, action);
                }
            } else if (ev.getX() < offset) {
                if (mVisible == true && action == MotionEvent.ACTION_DOWN) {
                    mStateDraw = DRAW_STATE_PRESSED_MINUS;
                    mFirstTouchMilisTreshold = FIRST_TOUCH_TRESHOLD;
                    mLastTouchMilis = mil;

                    this.unsetPostHidden();
                    this.setPostHidden();
                    if (mOnTouchArcButtonListener != null) mOnTouchArcButtonListener.onClickButton(ev, OnTouchArcButtonListener.BUTTON_MINUS, action);
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                // A middle press restarts the fade-out timer and fades the band back in if it was
                // hidden; it never calls the listener.
                this.unsetPostHidden();
                this.setPostHidden();


                if (getVisible() == false) {
                    setVisible(! getVisible());
                }
            }

            // Requests a redraw so onDraw shows the drawable for the new state.
            this.invalidate();

            return true;
        }

        /**
         * Draws the background drawable, or the plus or minus pressed variant while that zone is
         * held; nothing is drawn until setStateBG has supplied a drawable.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            Drawable d = null;
            d = mPressedDrawable;

            if (mStateDraw == DRAW_STATE_PRESSED_PLUS) {
                d = mPressedDrawablePlus;
            } else if (mStateDraw == DRAW_STATE_PRESSED_MINUS) {
                d = mPressedDrawableMinus;
            }

            if (d != null) d.draw(canvas);
        }
    }
}
