/*
 * Builds the last step of the guided flow in landscape: a step arc, calorie and minute figures,
 * the chosen mode, program and track, and a large center button. onCreate reads the arguments.
 * onCreateView inflates the frame and hands it to onCreateViewLandscape, which places each view
 * with design-space Params and then calls setProgramData to fill the figures from the callback's
 * program. Views that change later are kept in fields so setProgramData and the touch handler can
 * reach them. On release the center button goes to the main screen when the homescreen flag is
 * set; otherwise it calls start, which checks subscription time before showing training.
 */
package pl.brivovia.vacuactivapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.device.VADeviceTreadmillMini;
import pl.brivovia.va.program.Program;
import pl.brivovia.vacuactivapp.ui.ArcMenu;
import pl.brivovia.vacuactivapp.ui.RingLight;
import pl.brivovia.vacuactivapp.update.LockApp;

public class SummaryFragment extends WingsOptionsFragment {

	private ArcMenu mMonthCalendar;
	/**
	 * Created after the center button's touch listener is attached; the listener only reads it on
	 * a touch, and by then onCreateViewLandscape has assigned it.
	 */
	private RingLight mButtonCenterRing;

	private TextView text1;
	private TextView text3;
	private TextView text41;
	private TextView text51;
	private ImageView btnCenterView;
	private TextView btnCenterText1;
	private TextView btnCenterText2;
	private TextView btnCenterText3;

	/**
	 * Milliseconds, since setProgramData converts it with TimeUnit.MILLISECONDS; 0 means no time
	 * was given, so the program's own total is used.
	 */
	private long mProgramTime = 0L;
	private float mProgramKcal = 0f;

	/**
	 * When true, the center button reads Home, the background is v5bg and calories are shown; when
	 * false, it reads Start, uses v5bg_start and shows an empty calorie field.
	 */
	private boolean mHomeScreen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing arguments or keys give 0, 0f and false, the Bundle defaults for these getters.
		mProgramTime = getArguments() != null ? getArguments().getLong("time") : 0L;
		mProgramKcal = getArguments() != null ? getArguments().getFloat("kcal") : 0f;
		mHomeScreen = getArguments() != null ? getArguments().getBoolean("homescreen", false) : false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_fitscreen,
				container, false);
		// Every view below is added to this container and positioned by top/left padding in design
		// units scaled by mDesignScale.
		RelativeLayout mFitLayout = (RelativeLayout) rootView.findViewById(R.id.fitlayout);

		onCreateViewLandscape(rootView, mFitLayout);
		
		return rootView;
	}
	
	@Override
	protected void onCreateViewLandscape(View rootView, RelativeLayout mFitLayout) {
		super.onCreateViewLandscape(rootView, mFitLayout);

        TextView textTitle = new TextView(getActivity());
        // The treadmill mini flow has four steps and the others have five, so the number in the
        // title matches the last arc item added below.
        if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()))
        	textTitle.setText(Html.fromHtml("\u031a   <font color='#0D67B5'>04</font> " + getResources().getString(R.string.summary_summary)));
        else
        	textTitle.setText(Html.fromHtml("\u031a   <font color='#0D67B5'>05</font> " + getResources().getString(R.string.summary_summary)));
        textTitle.setTextColor(Color.WHITE);
        textTitle.setTextSize(14.0f * mDesignScale);
        textTitle.setGravity(Gravity.RIGHT);
        Params textTitleParams = new Params(mDesignScale);
        textTitleParams.setSize(300.0f, 200.0f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT).setPaddingTop(36).setPaddingRight(30);
        mFitLayout.addView(textTitle, textTitleParams);
		
        ImageView mBackground = new ImageView(getActivity());
    	Params bgParams = new Params(mDesignScale);
    	// Centering pattern used throughout: padding is half the design width or height minus half
    	// the view size, so this 504-unit square is offset by 252 and its center lands on the
    	// screen center.
    	bgParams.setSize(504f, 504f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        .setPaddingTop((int)Design.LANDSCAPE_DESIGN_HEIGHT/2 - 252).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 - 252);
    	mFitLayout.addView(mBackground, bgParams);    
    	if (mHomeScreen)
        	mBackground.setBackgroundResource(R.drawable.v5bg);
        else
        	mBackground.setBackgroundResource(R.drawable.v5bg_start); 
    	// The arc is a step indicator; items are shown in the order added, and setSelectedItem
    	// takes a zero-based index.
    	mMonthCalendar = new ArcMenu(getActivity());
    	mMonthCalendar.setDesignScale(mDesignScale);
    	Params mCalendarParams = new Params(mDesignScale);
    	mCalendarParams.setSize(660f,660f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
    	.setPaddingTop((int)Design.LANDSCAPE_DESIGN_HEIGHT/2 - 330).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 - 330);
    	mFitLayout.addView(mMonthCalendar, mCalendarParams);

		if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
			mMonthCalendar.addItem(getResources().getString(R.string.main_home_screen), "01")
					.addItem(getResources().getString(R.string.program_select_program), "02")
					.addItem(getResources().getString(R.string.multivisiontrack_multivision_track), "03")
					.addItem(getResources().getString(R.string.summary_summary), "04");
			mMonthCalendar.setDateLineText("STEP").setDrawDateLine(true);
			mMonthCalendar.setStartAngle(-175f).setAngle(170f);
			// Index 3 is the fourth and last item, the summary step.
			mMonthCalendar.setSelectedItem(3);
		} else {
			mMonthCalendar.addItem(getResources().getString(R.string.main_home_screen), "01")
					.addItem(getResources().getString(R.string.mode_select_mode), "02")
					.addItem(getResources().getString(R.string.program_select_program), "03")
					.addItem(getResources().getString(R.string.multivisiontrack_multivision_track), "04")
					.addItem(getResources().getString(R.string.summary_summary), "05");
			mMonthCalendar.setDateLineText("STEP").setDrawDateLine(true);
			mMonthCalendar.setStartAngle(-175f).setAngle(170f);
			// Index 4 is the fifth and last item; this flow has an extra mode step in second
			// place.
			mMonthCalendar.setSelectedItem(4);
		}

    	// Top of the figure column, 230 units above the center; each label below is offset down
    	// from it.
    	int vMargin = (int)Design.LANDSCAPE_DESIGN_HEIGHT/2 - 230;
        
       	// Calorie figure; when a program is set, setProgramData overwrites it with the kcal
       	// argument on the home screen, or with an empty string otherwise.
       	text1 = new TextView(getActivity());
    	Params text1Params = new Params(mDesignScale);
    	text1Params.setSize(55f, 55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
    	.setPaddingTop(vMargin + 0).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2);
    	mFitLayout.addView(text1, text1Params);
    	text1.setGravity(Gravity.LEFT);
		text1.setTextColor(Color.WHITE);
		text1.setTextSize(9.0f * mDesignScale);
    	text1.setText(Html.fromHtml("<big><b>3000</b></big><br/>" + "<small>KCAL</small>"));

		TextView text2 = new TextView(getActivity());
		final Params text2Params = new Params(mDesignScale);
		text2Params.setSize(55f, 55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(vMargin + 40).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2);
		mFitLayout.addView(text2, text2Params);
		text2.setGravity(Gravity.LEFT);
		text2.setTextColor(Color.WHITE);
		text2.setTextSize(9.0f * mDesignScale);
		text2.setText(Html.fromHtml("<big><b>500</b></big><br/><small>ML</small>"));

        // Minutes figure; setProgramData replaces it with the program time in minutes.
        text3 = new TextView(getActivity());
    	Params text3Params = new Params(mDesignScale);
    	text3Params.setSize(55f, 55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
    	.setPaddingTop(vMargin + 85).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2);
		mFitLayout.addView(text3, text3Params);
    	text3.setGravity(Gravity.LEFT);
		text3.setTextColor(Color.WHITE);
		text3.setTextSize(9.0f * mDesignScale);
		text3.setText(Html.fromHtml("<big><b>30</b></big><br/><small>MIN</small>"));

    	// Cyan heading for the selected mode; text41 below holds the value.
    	TextView text4 = new TextView(getActivity());
    	Params text4Params = new Params(mDesignScale);
    	text4Params.setSize(155f, 55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
    	.setPaddingTop(vMargin + 138).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 + 82);
		mFitLayout.addView(text4, text4Params);
    	text4.setGravity(Gravity.LEFT);
		text4.setTextColor(Color.rgb(77,239,249));
		text4.setTextSize(9.0f * mDesignScale);
		text4.setText(Html.fromHtml("<b>" + getResources().getString(R.string.summary_selected_mode) + "</b>"));

		text41 = new TextView(getActivity());
		Params text41Params = new Params(mDesignScale);
		text41Params.setSize(155f, 55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(vMargin + 154).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 + 108);
		mFitLayout.addView(text41, text41Params);
		text41.setGravity(Gravity.LEFT);
		text41.setTextColor(Color.WHITE);
		text41.setTextSize(12.0f * mDesignScale);
		text41.setText(Html.fromHtml(""));

		// The treadmill mini flow has no mode step, so the mode heading and value are hidden with
		// INVISIBLE, which keeps their space in the layout.
		if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
			text4.setVisibility(View.INVISIBLE);
			text41.setVisibility(View.INVISIBLE);
		}

		TextView text5 = new TextView(getActivity());
    	Params text5Params = new Params(mDesignScale);
    	text5Params.setSize(155f, 55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
    	.setPaddingTop(vMargin + 214).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 + 114);
		mFitLayout.addView(text5, text5Params);
    	text5.setGravity(Gravity.LEFT);
		text5.setTextColor(Color.rgb(77,239,249));
		text5.setTextSize(9.0f * mDesignScale);
		text5.setText(Html.fromHtml("<b>" + getResources().getString(R.string.summary_selected_program) + "</b>"));

		text51 = new TextView(getActivity());
		Params text51Params = new Params(mDesignScale);
		text51Params.setSize(155f, 55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(vMargin + 230).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 + 114);
		mFitLayout.addView(text51, text51Params);
		text51.setGravity(Gravity.LEFT);
		text51.setTextColor(Color.WHITE);
		text51.setTextSize(12.0f * mDesignScale);
		text51.setText(Html.fromHtml(""));

		TextView text5a = new TextView(getActivity());
    	Params text5aParams = new Params(mDesignScale);
    	text5aParams.setSize(155f, 55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
    	.setPaddingTop(vMargin + 280).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 + 108);
		mFitLayout.addView(text5a, text5aParams);
    	text5a.setGravity(Gravity.LEFT);
		text5a.setTextColor(Color.rgb(77,239,249));
		text5a.setTextSize(9.0f * mDesignScale);
		text5a.setText(Html.fromHtml("<b>" + getResources().getString(R.string.summary_selected_track) + "</b>"));

		TextView text5b = new TextView(getActivity());
		Params text5bParams = new Params(mDesignScale);
		text5bParams.setSize(155f, 55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(vMargin + 296).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 + 96);
		mFitLayout.addView(text5b, text5bParams);
		text5b.setGravity(Gravity.LEFT);
		text5b.setTextColor(Color.WHITE);
		text5b.setTextSize(12.0f * mDesignScale);

		// The track value is filled here from the program's video name, not in setProgramData;
		// with no program it stays empty.
		if (mVacuActivAppCallback.getProgram() != null)
			text5b.setText(Html.fromHtml(String.format("<b>%s</b>", mVacuActivAppCallback.getProgram().getVideoName())));
		// Reserves two lines of height so a long video name can wrap onto a second line.
		text5b.setLines(2);

		// Invisible 55-unit touch target, centered horizontally 160 units below the screen center;
		// a click asks the callback to pop back to the previous screen.
		View input = new View(getActivity());
		Params inputParams = new Params(mDesignScale);
		inputParams.setSize(55f,55f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop((int)Design.LANDSCAPE_DESIGN_HEIGHT/2 + 160).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 - 27);
		mFitLayout.addView(input, inputParams);

		input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVacuActivAppCallback.showScreenSummaryPopBackstack();
			}
		});

        btnCenterView = new ImageView(getActivity());
    	Params btnCenterViewParams = new Params(mDesignScale);
    	btnCenterViewParams.setSize(345f,345f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        .setPaddingTop((int)Design.LANDSCAPE_DESIGN_HEIGHT/2 - 172).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 - 172);
    	mFitLayout.addView(btnCenterView, btnCenterViewParams);
    	btnCenterView.setBackgroundResource(R.drawable.v5btn);

		// Only the central 110-unit square of the 345-unit button image reacts to touch, so
		// presses near the image's edge do nothing.
		View mCenterButton = new View(getActivity());
		Params mCenterButtonParams = new Params(mDesignScale);
		mCenterButtonParams.setSize(110f,110f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop((int)Design.LANDSCAPE_DESIGN_HEIGHT/2 - 55).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 - 55);
		mFitLayout.addView(mCenterButton, mCenterButtonParams);
		mCenterButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getActionMasked strips the pointer index, so a second finger arrives as
				// ACTION_POINTER_DOWN and falls through to the default case.
				int action = event.getActionMasked();
				float x = event.getX();
				float y = event.getY();

				switch (action) {
				// Down and move both keep the pressed look and hide the ring, so dragging within
				// the view stays pressed.
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					btnCenterView.setBackgroundResource(R.drawable.v5btn_pressed);
					mButtonCenterRing.setVisibility(View.INVISIBLE);
					break;
				// Only lifting the finger triggers navigation; the idle look is restored first.
				case MotionEvent.ACTION_UP:
					btnCenterView.setBackgroundResource(R.drawable.v5btn);
					mButtonCenterRing.setVisibility(View.VISIBLE);
					if (mHomeScreen) {
						if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
							mVacuActivAppCallback.showScreenMain();
						} else {
							mVacuActivAppCallback.showScreenMain();
						}
					} else {
						// Off the home screen, training starts through start, which may show the
						// subscription dialog instead.
						start();
					}
					break;
				// Other actions, such as ACTION_CANCEL, restore the idle look without navigating.
				default:
					btnCenterView.setBackgroundResource(R.drawable.v5btn);
					mButtonCenterRing.setVisibility(View.VISIBLE);
					break;
				}

				// Returning true for every event is what keeps the MOVE and UP events of the
				// gesture coming after DOWN.
				return true;
			}
		});

    	// Ring of 146 units around the 110-unit touch area; the touch handler hides it while
    	// pressed.
    	mButtonCenterRing = new RingLight(getActivity());
    	mButtonCenterRing.setDesignScale(mDesignScale);
    	Params btnCenterRingParams = new Params(mDesignScale);
    	btnCenterRingParams.setSize(146f,146f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        .setPaddingTop((int)Design.LANDSCAPE_DESIGN_HEIGHT/2 - 73).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 - 73);
    	mFitLayout.addView(mButtonCenterRing, btnCenterRingParams);
    	mButtonCenterRing.setRingAlpha(255).setRingWeight(6f).setRingColor(Color.rgb(110,255,255)).setProgressColor(Color.rgb(110,255,255)).setProgressVisible(true);
    	
    	btnCenterText1 = new TextView(getActivity());
    	btnCenterText1.setText(getResources().getString(R.string.summary_press_for));
    	btnCenterText1.setTextSize(9.6f * mDesignScale);
    	btnCenterText1.setTextColor(Color.WHITE);
    	btnCenterText1.setGravity(Gravity.CENTER);
    	Params btnCenterText1Params = new Params(mDesignScale);
    	// Shifting this box up 15 units and btnCenterText2's down 5 stacks the small caption above
    	// the bold action word inside the same 345-unit square.
    	btnCenterText1Params.setSize(345f,345f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        .setPaddingTop((int)Design.LANDSCAPE_DESIGN_HEIGHT/2 - 172 - 15).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 - 172);
    	mFitLayout.addView(btnCenterText1, btnCenterText1Params);

    	btnCenterText2 = new TextView(getActivity());
    	// The label follows mHomeScreen, matching what the touch handler does on release.
    	btnCenterText2.setText(mHomeScreen ? getResources().getString(R.string.summary_home) : getResources().getString(R.string.summary_start));
    	btnCenterText2.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
    	btnCenterText2.setTextSize(18.0f * mDesignScale);
    	btnCenterText2.setTextColor(Color.WHITE);
    	btnCenterText2.setGravity(Gravity.CENTER);
    	Params btnCenterText2Params = new Params(mDesignScale);
    	btnCenterText2Params.setSize(345f,345f).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        .setPaddingTop((int)Design.LANDSCAPE_DESIGN_HEIGHT/2 - 172 + 5).setPaddingLeft((int)Design.LANDSCAPE_DESIGN_WIDTH/2 - 172);
    	mFitLayout.addView(btnCenterText2, btnCenterText2Params);
  
        // Must run last, because it writes into text1, text3, text41 and text51, which are only
        // created above.
        setProgramData(rootView.getContext());
	}

	/**
	 * Fills the figures from the callback's current program; with no program, each field keeps the
	 * text set during layout.
	 */
	private void setProgramData(Context context) {
		Program mProgram = mVacuActivAppCallback.getProgram();

		if (mProgram != null) {
			text41.setText(Html.fromHtml(String.format("<b>%s</b>", mVacuActivAppCallback.getModeModel().getNameDecorate())));
			// A nonzero time argument wins over the program's planned total; a time of 0 falls
			// back to programTimeTotal().
			mProgramTime = mProgramTime != 0 ? mProgramTime : mProgram.programTimeTotal();

			// Line breaks in the decorated name become spaces so it reads as one line, and
			// upper-casing with Locale.US keeps the result independent of the device locale.
			text51.setText(Html.fromHtml(String.format("<b>%s</b>",   mProgram.getNameDecorate(context).replace("<br/>", " ").toUpperCase(Locale.US))));

			// The int cast truncates, so 152.9 kcal shows as 152.
			if (mHomeScreen)
				text1.setText(Html.fromHtml(String.format("<big><b>%d</b></big><br/><small>KCAL</small>", (int)mProgramKcal)));
			else
				text1.setText("");

			// toMinutes truncates: 1,799,999 ms shows 29 and 1,800,000 ms shows 30.
			long mProgramTimeMinutes = TimeUnit.MILLISECONDS.toMinutes(mProgramTime);
			text3.setText(Html.fromHtml(String.format("<big><b>%d</b></big><br/><small>MIN</small>", mProgramTimeMinutes)));
		}
	}
      
	@Override
	public void onConnectToDevice(VADevice mDevice) {
		// Show training screen
		mVacuActivAppCallback.showScreenTraining();
	}

	/**
	 * START: the training screen. The subscription limit is checked only on the start path; at the
	 * limit the dialog shows instead of the training.
	 */
	public void start() {
		if (isSubscriptionLimit()) {
			showSubscriptionLimit();
			return;
		}
		mVacuActivAppCallback.showScreenTraining();
	}

	/**
	 * Applies only when device mode is enabled and its id is 2. The program total is divided by
	 * 1000, the same millisecond basis setProgramData uses, and compared in seconds with the
	 * available time. For example, 1,800,000 ms gives 1800 s, so 1800 s available leaves 0 and
	 * counts as the limit, while 1801 does not.
	 */
	private boolean isSubscriptionLimit() {
		LockApp lockApp = LockApp.getInstance();
		int program_id = lockApp.getDevicemode(getActivity());
		boolean isSubscriptionLimit = false;
		if (lockApp.isDevicemodeEnabled(getActivity()) && (program_id == 2)) {
			long subscription_available_time = lockApp.getSubscriptionAvailableTime(getActivity());
			long program_duration = mVacuActivAppCallback.getProgram().programTimeTotal() / 1000;
			if (subscription_available_time - program_duration <= 0)
				isSubscriptionLimit = true;
		}

		return isSubscriptionLimit;
	}

	/**
	 * Shows a Material alert; the yes button's listener is empty, so a tap only dismisses the
	 * dialog and leaves the user on this screen.
	 */
	private void showSubscriptionLimit() {
		AlertDialog alert = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Material_Dialog_Alert).setTitle("Subscription").setMessage(getResources().getString(R.string.subscription_limit_time_message))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}
}
