/*
 * Builds a landscape screen for choosing a period length on an arc seek bar and passing it to the
 * current program. onCreateView creates the handler, inflates the fit-screen layout and then calls
 * onCreateViewLandscape, which places every view on the design canvas by size and top/left
 * padding. Touches on the navigation strip step the seek bar down or up, or store the shown value
 * times 1000 as the program's vacuum period and open the next screen. A release on the round
 * center button goes back instead. The touch listeners share the seek bar, the value label, the
 * navigation image and the handler.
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
import pl.brivovia.va.program.IVAProgramVacuumTimeset;
import pl.brivovia.vacuactivapp.ui.ArcMenu;
import pl.brivovia.vacuactivapp.ui.ArcSeekBar;
import pl.brivovia.vacuactivapp.ui.RingLight;

// Drenaż limfatyczny - ustawienie czasu okresu
public class LymphaticDrainageTimesetFragment extends WingsOptionsFragment
{
	/**
	 * Arc-shaped list of the five step titles, with the current step selected and a "STEP" caption
	 * line drawn.
	 */
	private ArcMenu mMonthCalendar;

	private RingLight mButtonCenterRing;
	private ImageView mNavigationButtons;
	private ImageView btnCenterView;
	private TextView btnCenterText1;
	private TextView btnCenterText2;
	private TextView btnCenterText3;
	/**
	 * Holds the chosen period; its getValue() is both shown in mValueLabel and multiplied into
	 * milliseconds on confirm.
	 */
	private ArcSeekBar mArcSeekBar;
	private TextView mValueLabel;
    /**
     * Created in onCreateView before any views exist, so it is ready when the navigation listener
     * first queues a delayed restore.
     */
    private Handler mHandler;

	/**
	 * Views are added in order, and later ones are drawn above earlier ones. The center image,
	 * touch area, ring and three labels therefore sit over the seek bar's middle.
	 */
	@Override
	protected void onCreateViewLandscape(View rootView, RelativeLayout fitView)
	{
		super.onCreateViewLandscape(rootView, fitView);

		mMonthCalendar = new ArcMenu(getActivity());
		mMonthCalendar.setDesignScale(mDesignScale);	// Skalowanie ikon o zadany współczynnik
		Params linearParamsCalendar = new Params(mDesignScale);
		// Each view is centered by padding it half the canvas size minus half its own size. For
		// example, this 660 square gets LANDSCAPE_DESIGN_HEIGHT/2-330 from the top.
		linearParamsCalendar.setSize(660, 660).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
							  setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-330).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-330);
		fitView.addView(mMonthCalendar, linearParamsCalendar);

		mMonthCalendar.addItem(getResources().getString(R.string.main_home_screen), "01").
					 addItem(getResources().getString(R.string.mode_select_mode), "02").
					 addItem(getResources().getString(R.string.vacuumvalue_vacuum_value), "03").
					 addItem(getResources().getString(R.string.multivisiontrack_multivision_track), "04").
					 addItem(getResources().getString(R.string.summary_summary), "05");
		mMonthCalendar.setDateLineText("STEP").setDrawDateLine(true);

		mMonthCalendar.setStartAngle(-175).
					   setAngle(170);

		mMonthCalendar.setSelectedItem(2);

		TextView mHintLabel = new TextView(getActivity());
		Params linearParamsLabel = new Params(mDesignScale);
		linearParamsLabel.setSize(Design.LANDSCAPE_DESIGN_WIDTH, 200).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
						 setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2+55-(200/2)+80).setPaddingLeft(0);
		fitView.addView(mHintLabel, linearParamsLabel);
		mHintLabel.setGravity(Gravity.CENTER);	// Centrowanie w etykiecie
		mHintLabel.setTextColor(Color.rgb(104, 255, 255));
		mHintLabel.setTextSize(14*mDesignScale);	// Skalowanie
		mHintLabel.setText(getResources().getString(R.string.vacuumvalue_period_time));

		mValueLabel = new TextView(getActivity());
		Params linearParamsValue = new Params(mDesignScale);
		linearParamsValue.setSize(Design.LANDSCAPE_DESIGN_WIDTH, 200).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
						  setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2+55-(200/2)+50).setPaddingLeft(0);
		fitView.addView(mValueLabel, linearParamsValue);
		mValueLabel.setGravity(Gravity.CENTER);	// Centrowanie w etykiecie
		mValueLabel.setTextColor(Color.rgb(255, 255, 255));
		mValueLabel.setTextSize(48*mDesignScale);	// Skalowanie
		mValueLabel.setText("0");
		mArcSeekBar = new ArcSeekBar(getActivity());
		// 11 main marks with 10 detail marks each, over a maximum of 110. The initial value is 60
		// seconds.
		mArcSeekBar.setScalePoints(11);
		mArcSeekBar.setScaleDetailPoints(10);
		mArcSeekBar.setMax(110);
		mArcSeekBar.setOffset(10);
		mArcSeekBar.setValue(60);	// Sekundy
		// Sets the label once at start, because the listener below only updates it on later
		// changes.
		mValueLabel.setText(String.format("%d", mArcSeekBar.getValue()));
		Params arcSeekBarWidget = new Params(mDesignScale);
		arcSeekBarWidget.setSize(459, 459).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
						 setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2)-(459/2)).setPaddingLeft((Design.LANDSCAPE_DESIGN_WIDTH/2)-(459/2));
		fitView.addView(mArcSeekBar, arcSeekBarWidget);
		// A 135 degree turn sets where the arc starts on screen, so the label stays unrotated
		// while the gauge is turned.
		mArcSeekBar.setRotation(135);	// Obracamy widget
		mArcSeekBar.setOnArcSeekBarChangeListener(new ArcSeekBar.OnArcSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(ArcSeekBar arcSeekBar, float progress, boolean fromUser)
			{
				// Reads getValue() rather than the float progress argument, so the label always
				// shows the same number that is sent to the program on confirm.
				mValueLabel.setText(String.format("%d", arcSeekBar.getValue()));
			}

			@Override
			public void onStartTrackingTouch(ArcSeekBar arcSeekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(ArcSeekBar arcSeekBar)
			{
			}
		});

		mNavigationButtons = new ImageView(getActivity());
		Params linearParamsNavigationButton = new Params(mDesignScale);
		linearParamsNavigationButton.setSize(225, 96).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
									 setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-(96/2)+200).setPaddingLeft((Design.LANDSCAPE_DESIGN_WIDTH/2)-(225/2));
		fitView.addView(mNavigationButtons, linearParamsNavigationButton);
		mNavigationButtons.setBackgroundResource(R.drawable.v4nav);
		mNavigationButtons.setOnTouchListener(new  View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Each new touch first clears queued messages with code 0, which drops a
				// background restore posted by an earlier release before this touch picks its own
				// image.
				mHandler.removeMessages(0);
				int action = event.getActionMasked();
				float x = event.getX();
				float y = event.getY();
				// Strefy dotyku: 0 - lewy, 1 - środkowy, 2 - prawy przycisk
				int selection = -1;
				// Hit zones are in design units scaled by mDesignScale. With scale 1, a touch at
				// (100, 50) falls in the middle zone (80..160, 18..98) and gives selection 1,
				// while (30, 30) gives 0.
				if( x>5*mDesignScale && x<55*mDesignScale && y>5*mDesignScale && y<55*mDesignScale )
					selection = 0;
				else if( x>80*mDesignScale && x<160*mDesignScale && y>18*mDesignScale && y<98*mDesignScale )
					selection = 1;
				else if( x>188*mDesignScale && x<237*mDesignScale && y>5*mDesignScale && y<55*mDesignScale )
					selection = 2;
				// Cancel always shows the plain strip. Any other action, including move and up,
				// shows the pressed image for the zone under the finger, or the plain strip
				// outside all zones.
				if( action==MotionEvent.ACTION_CANCEL )
					mNavigationButtons.setBackgroundResource(R.drawable.v4nav);
				else if( selection==0 )
					mNavigationButtons.setBackgroundResource(R.drawable.v4nav_leftbtn_pressed);
				else if( selection==1 )
					mNavigationButtons.setBackgroundResource(R.drawable.v4nav_mainbtn_pressed);
				else if( selection==2 )
					mNavigationButtons.setBackgroundResource(R.drawable.v4nav_rightbtn_pressed);
				else
					mNavigationButtons.setBackgroundResource(R.drawable.v4nav);
				// Actions fire only on release inside a zone. A release outside the zones already
				// set the plain image above and queues nothing.
				if( action==MotionEvent.ACTION_UP && selection>-1 )
				{
					if( selection==2 )
					{
						// Progress is kept within 0..getMax(), so repeated taps stop at either end
						// instead of going past the scale.
						if( mArcSeekBar.getProgress()<mArcSeekBar.getMax() )
							mArcSeekBar.setProgress(mArcSeekBar.getProgress()+1);
					}
					else if( selection==0 )
					{
						if( mArcSeekBar.getProgress()>0 )
							mArcSeekBar.setProgress(mArcSeekBar.getProgress()-1);
					}
					else	// 1
					{
						// If the program does not implement IVAProgramVacuumTimeset, the middle
						// button does nothing except show its press.
						if( mVacuActivAppCallback.getProgram() instanceof IVAProgramVacuumTimeset )
						{
							// Converts seconds to milliseconds. For example, a shown value of 60
							// becomes a period of 60000.
							long period = mArcSeekBar.getValue()*1000;
							((IVAProgramVacuumTimeset) mVacuActivAppCallback.getProgram()).setProgramVacuumPeriod(period);
							mVacuActivAppCallback.showScreenMultivisionTrack();
						}
					}
					// Po 100ms przywracamy zwykły wygląd przycisków
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mNavigationButtons.setBackgroundResource(R.drawable.v4nav);
						}
					}, 100);
				}
				// Consuming every event keeps the whole gesture, including move and up, coming to
				// this view.
				return true;
			}
		});

		btnCenterView = new ImageView(getActivity());
		Params linearParamsCenterButton = new Params(mDesignScale);
		linearParamsCenterButton.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
								 setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-(345/2)).setPaddingLeft((Design.LANDSCAPE_DESIGN_WIDTH/2)-(345/2));
		fitView.addView(btnCenterView, linearParamsCenterButton);
		btnCenterView.setBackgroundResource(R.drawable.centerbtn);
		// A separate 110-unit square takes the touches, so only the middle of the 345-unit button
		// image responds.
		View btnCenterTouchView = new View(getActivity());
		Params linearParamsCenterTouchButton = new Params(mDesignScale);
		linearParamsCenterTouchButton.setSize(110, 110).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
									  setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2)-(110/2)).setPaddingLeft((Design.LANDSCAPE_DESIGN_WIDTH/2)-(110/2));
		fitView.addView(btnCenterTouchView, linearParamsCenterTouchButton);
		btnCenterTouchView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				int action = event.getActionMasked();
				float x = event.getX();	float y = event.getY();
				// Down and move keep the pressed image and hide the ring. Up restores both and
				// goes back. Any other action, such as cancel, restores without going back.
				if( action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_MOVE )
				{
					btnCenterView.setBackgroundResource(R.drawable.centerbtn_pressed);
					// mButtonCenterRing is assigned later in this method, so it is set by the time
					// any touch reaches this listener.
					mButtonCenterRing.setVisibility(View.INVISIBLE);	// Nie rysujemy pierścienia
				} else if( action==MotionEvent.ACTION_UP )
				{
					btnCenterView.setBackgroundResource(R.drawable.centerbtn);
					mButtonCenterRing.setVisibility(View.VISIBLE);	// Rysujemy pierścień
					mVacuActivAppCallback.showTimesetPopBackstack();
				} else {
					btnCenterView.setBackgroundResource(R.drawable.centerbtn);
					mButtonCenterRing.setVisibility(View.VISIBLE);	// Rysujemy pierścień
				}
				return true;
			}
		});

		mButtonCenterRing = new RingLight(getActivity());
		mButtonCenterRing.setDesignScale(mDesignScale);
		Params linearParamsRing = new Params(mDesignScale);
		linearParamsRing.setSize(146, 146).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
						 setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2)-(146/2)).setPaddingLeft((Design.LANDSCAPE_DESIGN_WIDTH/2)-(146/2));
		fitView.addView(mButtonCenterRing, linearParamsRing);
		// The ring and its progress use the same cyan at full alpha.
		mButtonCenterRing.setRingAlpha(255).
						  setRingWeight(6).
						  setRingColor(Color.rgb(110, 255, 255)).
						  setProgressColor(Color.rgb(110, 255, 255)).
						  setProgressVisible(true);

		// The three 345-unit labels share the button image's box and differ only in top padding
		// (-15, +5, +25), which stacks their single lines inside the button.
		btnCenterText1 = new TextView(getActivity());
		btnCenterText1.setText(getResources().getString(R.string.vacuumvalue_press_for));
		btnCenterText1.setTextSize(9.6f*mDesignScale);
		btnCenterText1.setTextColor(Color.WHITE);
		btnCenterText1.setGravity(Gravity.CENTER);
		Params linearParamsButtonText1 = new Params(mDesignScale);
		linearParamsButtonText1.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
							  setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2)-(345/2)-15).setPaddingLeft((Design.LANDSCAPE_DESIGN_WIDTH/2)-(345/2));
		fitView.addView(btnCenterText1, linearParamsButtonText1);

		btnCenterText2 = new TextView(getActivity());
		btnCenterText2.setText(getResources().getString(R.string.vacuumvalue_go_back));
		btnCenterText2.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
		btnCenterText2.setTextSize(12.f*mDesignScale);
		btnCenterText2.setTextColor(Color.WHITE);
		btnCenterText2.setGravity(Gravity.CENTER);
		Params linearParamsButtonText2 = new Params(mDesignScale);
		linearParamsButtonText2.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
							  setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2)-(345/2)+5).setPaddingLeft((Design.LANDSCAPE_DESIGN_WIDTH/2)-(345/2));
		fitView.addView(btnCenterText2, linearParamsButtonText2);

		btnCenterText3 = new TextView(getActivity());
		btnCenterText3.setText("<");
		// Takes the typeface from btnCenterText2 and applies bold, matching the middle line.
		btnCenterText3.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
		btnCenterText3.setTextSize(22.f*mDesignScale);
		btnCenterText3.setTextColor(Color.WHITE);
		btnCenterText3.setGravity(Gravity.CENTER);
		Params linearParamsButtonText3 = new Params(mDesignScale);
		linearParamsButtonText3.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
								setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2)-(345/2)+25).setPaddingLeft((Design.LANDSCAPE_DESIGN_WIDTH/2)-(345/2));
		fitView.addView(btnCenterText3, linearParamsButtonText3);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		mHandler = new Handler();

		// The fit layout's RelativeLayout must exist before onCreateViewLandscape runs, because
		// every view is added to it by top/left rules.
		View rootView = inflater.inflate( R.layout.activity_fitscreen, container, false);

		RelativeLayout fitView = (RelativeLayout)rootView.findViewById(R.id.fitlayout);

		onCreateViewLandscape(rootView, fitView);
		return rootView;
	}




}
