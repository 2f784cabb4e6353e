/*
 * Builds a landscape screen for choosing a time value on a rotated arc seek bar and confirming it
 * into the current program. Every view is placed on the fit layout at design coordinates scaled by
 * mDesignScale, and most are centred on the design canvas. The navigation image hit-tests touches
 * against three boxes: the outer two step the seek bar down or up, and the middle one stores the
 * value and moves on to the track screen. The centre area goes back through the callback. mHandler
 * is shared between the navigation touch handling and a delayed image reset.
 */
package pl.brivovia.vacuactivapp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.va.program.IVAProgramTimeset;
import pl.brivovia.vacuactivapp.ui.ArcMenu;
import pl.brivovia.vacuactivapp.ui.ArcSeekBar;
import pl.brivovia.vacuactivapp.ui.RingLight;

/**
 * Keeps the views that the touch listeners change after setup, plus the handler for delayed
 * redraws.
 */
public class ManualTimesetFragment extends WingsOptionsFragment {
	private ArcMenu mMonthCalendar;
	private TextView mValueLabel;
	private ArcSeekBar mArcSeekBar;
	private ImageView mNavigationButtons;
	private ImageView btnCenterView;
	private RingLight mButtonCenterRing;
	private TextView btnCenterText1;
	private TextView btnCenterText2;
	private TextView btnCenterText3;
	/**
	 * Carries the delayed reset of the navigation image; posted Runnables have message code 0, so
	 * removeMessages(0) cancels a pending reset.
	 */
	private Handler mHandler;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mHandler = new Handler();

		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it; the inflated fit layout is then filled in code.
		View rootView = inflater.inflate(R.layout.activity_fitscreen, container,
				false);
		this.onCreateViewLandscape(rootView,
				(RelativeLayout) rootView.findViewById(R.id.fitlayout));
		return rootView;
	}

	@Override
	protected void onCreateViewLandscape(final View rootView,
			final RelativeLayout fitView) {
		// The base views are added first, so each view added below is stacked above them in
		// drawing order.
		super.onCreateViewLandscape(rootView, fitView);

		mMonthCalendar = new ArcMenu(getActivity());
		mMonthCalendar.setDesignScale(mDesignScale);
		Params paramsCalendar = new Params(mDesignScale);
		// Padding of half the canvas minus half the size centres the view, here 660 / 2 = 330; the
		// seek bar (229), centre image (172), ring (73) and touch area (55) use the same rule.
		paramsCalendar.setSize(660, 660).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 330)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 330);
		fitView.addView(mMonthCalendar, paramsCalendar);
		// Five step entries with codes 01 to 05; index 2 is marked as the current step below.
		mMonthCalendar
				.addItem(
						getResources().getString(R.string.main_home_screen),
						"01")
				.addItem(getResources().getString(R.string.mode_select_mode),
						"02").addItem("TIME VALUE", "03")
				.addItem(
						getResources().getString(R.string.program_select_program),
						"04").addItem("SUMMARY", "05");
		mMonthCalendar.setDateLineText("STEP").setDrawDateLine(true);
		mMonthCalendar.setStartAngle(-175);
		mMonthCalendar.setAngle(170);
		mMonthCalendar.setSelectedItem(2);

		TextView textStep = new TextView(getActivity());
		Params paramsTextStep = new Params(mDesignScale);
		// Top offset works out to canvas height / 2 + 35, which is 30 units lower than the value
		// label's + 5, so this caption sits under the number.
		paramsTextStep.setSize(Design.LANDSCAPE_DESIGN_WIDTH, 200)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 + 55 - 100
						+ 80).setPaddingLeft(0);
		fitView.addView(textStep, paramsTextStep);
		textStep.setGravity(Gravity.CENTER);
		textStep.setTextColor(Color.rgb(104, 255, 255));
		textStep.setTextSize(mDesignScale * 14);
		textStep.setText(getResources().getString(R.string.timevalue_time));

		mValueLabel = new TextView(getActivity());
		Params paramsValueLabel = new Params(mDesignScale);
		paramsValueLabel.setSize(Design.LANDSCAPE_DESIGN_WIDTH, 200)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 + 55 - 100
						+ 50).setPaddingLeft(0);
		fitView.addView(mValueLabel, paramsValueLabel);
		mValueLabel.setGravity(Gravity.CENTER);
		mValueLabel.setTextColor(Color.WHITE);
		mValueLabel.setTextSize(mDesignScale * 48);
		mValueLabel.setText("0");

		// The label is filled from getValue() right after the initial value is set, so it is
		// correct before any touch.
		mArcSeekBar = new ArcSeekBar(getActivity());
		mArcSeekBar.setScalePoints(5).setScaleDetailPoints(10);
		mArcSeekBar.setMax(50);
		mArcSeekBar.setOffset(10);
		mArcSeekBar.setValue(30);
		mValueLabel.setText(String.format("%d", mArcSeekBar.getValue()));
		Params paramsArcSeekBar = new Params(mDesignScale);
		paramsArcSeekBar.setSize(459, 459).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 229)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 229);
		fitView.addView(mArcSeekBar, paramsArcSeekBar);
		mArcSeekBar.setRotation(135);
		// Every progress change rewrites the label from getValue() rather than from the float
		// progress argument; tracking start and stop need no action.
		mArcSeekBar.setOnArcSeekBarChangeListener(new ArcSeekBar.OnArcSeekBarChangeListener() {
					@Override
					public void onProgressChanged(final ArcSeekBar ProgressBar,
							final float progress, final boolean fromUser) {
						mValueLabel.setText(String.format("%d", ProgressBar.getValue()));
					}

					@Override
					public void onStartTrackingTouch(final ArcSeekBar ProgressBar) {
					}

					@Override
					public void onStopTrackingTouch(final ArcSeekBar ProgressBar) {
					}
				});

		mNavigationButtons = new ImageView(getActivity());
		Params paramsNavImage = new Params(mDesignScale);
		// The 225 by 96 image is centred horizontally and its centre sits 200 units below the
		// canvas centre.
		paramsNavImage.setSize(225, 96).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 48 + 200)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 112);
		fitView.addView(mNavigationButtons, paramsNavImage);
		mNavigationButtons.setBackgroundResource(R.drawable.v4nav);

		mNavigationButtons.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(final View v,
							final MotionEvent event) {

						// Dropping any pending reset here stops an earlier release from
						// overwriting the pressed image of this new touch.
						mHandler.removeMessages(0);

						int action = event.getActionMasked();

						float ex = event.getX();
						float ey = event.getY();

						int clickedArea = -1;

						// The boxes are in unscaled design units: left 5 to 55 by 5 to 55, middle
						// 80 to 160 by 18 to 98, right 188 to 237 by 5 to 55. For example, at
						// scale 2 a touch at (100, 60) is (50, 30) in design units, which hits the
						// left box; a touch outside all boxes leaves -1.
						if (ex > 5 * mDesignScale && ex < 55 * mDesignScale
								&& ey > 5 * mDesignScale
								&& ey < 55 * mDesignScale) {
							clickedArea = 0;
						} else if (ex > 80 * mDesignScale
								&& ex < 160 * mDesignScale
								&& ey > 18 * mDesignScale
								&& ey < 98 * mDesignScale) {
							clickedArea = 1;
						} else if (ex > 188 * mDesignScale
								&& ex < 237 * mDesignScale
								&& ey > 5 * mDesignScale
								&& ey < 55 * mDesignScale) {
							clickedArea = 2;
						}

						// Runs on every event, including moves, so the pressed image follows the
						// finger. Leaving all boxes, or a cancel, restores the plain image.
						switch (action == MotionEvent.ACTION_CANCEL ? -1 : clickedArea) {
						case 0: 
							mNavigationButtons
									.setBackgroundResource(R.drawable.v4nav_leftbtn_pressed);
							break;
						case 1: 
							mNavigationButtons
									.setBackgroundResource(R.drawable.v4nav_mainbtn_pressed);
							break;
						case 2: 
							mNavigationButtons
									.setBackgroundResource(R.drawable.v4nav_rightbtn_pressed);
							break;
						default:
							mNavigationButtons
									.setBackgroundResource(R.drawable.v4nav);
							break;
						}

						// Actions fire only when the finger is released inside a box, so a press
						// that slides off before release changes nothing.
						if (action == MotionEvent.ACTION_UP
								&& clickedArea > -1) {

							switch (clickedArea) {
							case 0: 
								// Progress is stepped by one and clamped between 0 and getMax(),
								// so repeated taps stop at the ends.
								if (mArcSeekBar.getProgress() > 0)
									mArcSeekBar.setProgress(mArcSeekBar.getProgress() - 1);
								break;
							case 1: 
								// Only a program of the timeset type accepts the value; for any
								// other program a tap on the middle box just redraws the image.
								if (mVacuActivAppCallback.getProgram() instanceof IVAProgramTimeset) {
									// The value is multiplied by 60 * 1000, so the default 30
									// becomes 1,800,000.
									long timeVal = mArcSeekBar.getValue()*60*1000;
									((IVAProgramTimeset) mVacuActivAppCallback.getProgram()).setProgramTotalTime(timeVal);

									mVacuActivAppCallback.showScreenMultivisionTrack();
								}

								break;
							case 2: 
								if (mArcSeekBar.getProgress() < mArcSeekBar.getMax())
									mArcSeekBar.setProgress(mArcSeekBar.getProgress() + 1);
								break;
							default:
								break;
							}

							// After a release, the pressed image stays for 100 ms and then
							// reverts, unless the next touch cancels the reset first.
							mHandler.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											mNavigationButtons
													.setBackgroundResource(R.drawable.v4nav);
										}
									}, 100);

						}

						// Returning true for every event keeps the whole gesture, so move and up
						// events reach this listener.
						return true;
					}
				});

		btnCenterView = new ImageView(getActivity());
		Params paramsCenterImage = new Params(mDesignScale);
		paramsCenterImage.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
		fitView.addView(btnCenterView, paramsCenterImage);
		btnCenterView.setBackgroundResource(R.drawable.centerbtn);

		// center btn
		View btnCenterArea = new View(getActivity());
		Params paramsCenterArea = new Params(mDesignScale);
		paramsCenterArea.setSize(110, 110).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 55)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 55);
		fitView.addView(btnCenterArea, paramsCenterArea);

		// The ring field is assigned further down, but this listener runs only on touch after
		// setup, so the field is set by then.
		btnCenterArea.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {

				int action = event.getActionMasked();

				float ex = event.getX();
				float ey = event.getY();

				// Down and move show the pressed image and hide the ring. Release restores both
				// and goes back even if the finger has left the area, because no position check is
				// made. Cancel and other actions only restore the look.
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					btnCenterView.setBackgroundResource(R.drawable.centerbtn_pressed);
					mButtonCenterRing.setVisibility(View.INVISIBLE);

					break;

				case MotionEvent.ACTION_UP:
					btnCenterView.setBackgroundResource(R.drawable.centerbtn);
					mButtonCenterRing.setVisibility(View.VISIBLE);

					mVacuActivAppCallback.showTimesetPopBackstack();
					break;

				default:
					btnCenterView.setBackgroundResource(R.drawable.centerbtn);
					mButtonCenterRing.setVisibility(View.VISIBLE);

					break;
				}

				return true;
			}
		});

		// The ring is centred on the canvas at 146 units, so it frames the 110-unit touch area.
		mButtonCenterRing = new RingLight(getActivity());
		mButtonCenterRing.setDesignScale(mDesignScale);
		Params paramsRingLight = new Params(mDesignScale);
		paramsRingLight.setSize(146, 146).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 73)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 73);
		fitView.addView(mButtonCenterRing, paramsRingLight);
		// The ring and its progress arc share the same cyan, drawn fully opaque with weight 6.
		mButtonCenterRing.setRingAlpha(255).setRingWeight(6)
				.setRingColor(Color.rgb(110, 255, 255))
				.setProgressColor(Color.rgb(110, 255, 255))
				.setProgressVisible(true);

		// Three 345-unit labels share the centre image's bounds, and centred gravity with top
		// offsets of -15, +5 and +25 stacks them into lines.
		btnCenterText1 = new TextView(getActivity());
		btnCenterText1.setText(getResources().getString(
				R.string.timevalue_press_for));
		btnCenterText1.setTextSize(mDesignScale * 9.6f);
		btnCenterText1.setTextColor(Color.WHITE);
		btnCenterText1.setGravity(Gravity.CENTER);
		Params paramsCenterText1 = new Params(mDesignScale);
		paramsCenterText1.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172 - 15)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
		fitView.addView(btnCenterText1, paramsCenterText1);

		btnCenterText2 = new TextView(getActivity());
		btnCenterText2.setText(getResources().getString(
				R.string.timevalue_go_back));
		btnCenterText2.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
		btnCenterText2.setTextSize(mDesignScale * 12f);
		btnCenterText2.setTextColor(Color.WHITE);
		btnCenterText2.setGravity(Gravity.CENTER);
		Params paramsCenterText2 = new Params(mDesignScale);
		paramsCenterText2.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172 + 5)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
		fitView.addView(btnCenterText2, paramsCenterText2);

		btnCenterText3 = new TextView(getActivity());
		btnCenterText3.setText("<");
		// Takes the second label's typeface and applies bold, so both lines match.
		btnCenterText3.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
		btnCenterText3.setTextSize(mDesignScale * 22f);
		btnCenterText3.setTextColor(Color.WHITE);
		btnCenterText3.setGravity(Gravity.CENTER);
		Params paramsCenterText3 = new Params(mDesignScale);
		paramsCenterText3.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172 + 25)
				.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
		fitView.addView(btnCenterText3, paramsCenterText3);

	}
}
