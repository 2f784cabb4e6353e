/*
 * Builds the landscape screen where the user picks a training mode. It stacks several centred
 * views onto the fit layout: a step arc showing progress through the flow, an oval menu of three
 * modes, and a centre back button made of an image, a touch area, a ring and three text lines.
 * Tapping a mode writes its index into the shared mode model, sends an analytics event and opens
 * program selection. Releasing the centre touch area goes back instead. The transition hooks use
 * the rings, so they rely on onCreateViewLandscape having assigned them first.
 */
package pl.brivovia.vacuactivapp;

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

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.vacuactivapp.analytics.AnalyticsEvent;
import pl.brivovia.vacuactivapp.analytics.FBEvents;
import pl.brivovia.vacuactivapp.ui.ArcMenu;
import pl.brivovia.vacuactivapp.ui.OvalMenu;
import pl.brivovia.vacuactivapp.ui.RingLight;

public class SelectModeFragment extends WingsOptionsFragment {

	/**
	 * Three stacked labels drawn over the centre button image, from top to bottom: a small prompt,
	 * a bold caption and an arrow glyph.
	 */
	private TextView btnCenterText1;
	private TextView btnCenterText2;
	private TextView btnCenterText3;
	
	private ImageView btnCenterView;
	
	/**
	 * Ring around the centre touch area. It is hidden while the area is pressed, and the
	 * transition hooks toggle its progress indicator.
	 */
	private RingLight mButtonCenterRing;
	
	private ArcMenu mMonthCalendar;	

	private OvalMenu mOvalMenu;
	
	@Override
	protected void onTransitionStart ( boolean entering){
		
		// When the screen is leaving, progress is hidden on all three rings before the animation
		// runs. The left and right rings are inherited fields.
		if (!entering){
			mButtonCenterRing.setProgressVisible(false);			
			mButtonLeftRing.setProgressVisible(false);
			mButtonRightRing.setProgressVisible(false);
		}
		
	}
	
	@Override
	protected void onTransitionEnd ( boolean entering){
		// At the end of an exit transition, only the left ring's progress is turned back on.
		if (!entering){
			mButtonCenterRing.setProgressVisible(false);			
			mButtonLeftRing.setProgressVisible(true);
			mButtonRightRing.setProgressVisible(false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// The base class is called first for its shared setup. The layout is inflated with
		// attachToRoot false because the fragment returns the root and lets the framework attach
		// it.
		super.onCreateView(inflater, container, savedInstanceState);
		 View rootView = inflater.inflate(R.layout.activity_fitscreen, container, false);
		 RelativeLayout fitView =(RelativeLayout)rootView.findViewById(R.id.fitlayout);				
		// All views of this screen are added by code into the fit layout.
		onCreateViewLandscape ( rootView , fitView);
		return rootView;
	}	
	
	@Override
	protected void onCreateViewLandscape ( View rootView , RelativeLayout fitView){
		super.onCreateViewLandscape(rootView, fitView);


		TextView header = new TextView(getActivity());
		// The step number is shown in its own colour, followed by the localized screen title.
		header.setText(Html.fromHtml("&#794;   <font color='#0D67B5'>02</font> "+ getResources().getString(R.string.mode_select_mode)));
		header.setTextColor(Color.WHITE);
		header.setTextSize(mDesignScale * 14);
		// 0x05 is the value of Gravity.RIGHT, so the text is right-aligned, matching the
		// ALIGN_PARENT_RIGHT rule below.
		header.setGravity(0x05);

		Params hdrparams = new Params(mDesignScale);	  
	    // A 300x200 design-unit box in the top-right corner, inset by 36 units from the top (0x24)
	    // and 30 from the right (0x1E).
	    hdrparams.setSize(300,200).
	    addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
	    addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT).
	    setPaddingTop(0x24).
	    setPaddingRight(0x1E);

	    fitView.addView(header, hdrparams);

	    mMonthCalendar  = new ArcMenu(getActivity());
		mMonthCalendar.setDesignScale(mDesignScale);
		Params periodparams = new Params(mDesignScale);	  
		// Each centred view uses this pattern: padding is half the design size minus half the view
		// size. For example, a 660-wide arc gets a left padding of LANDSCAPE_DESIGN_WIDTH/2 - 330,
		// so its centre lands on the design centre.
		periodparams.setSize(660,660).			
			addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
			addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
			setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 330).
			setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 330); 

		fitView.addView(mMonthCalendar, periodparams);	

		// Five flow steps, each a localized label paired with its step number.
		mMonthCalendar.addItem(getResources().getString(R.string.main_home_screen), "01").	
		addItem(getResources().getString(R.string.mode_select_mode),"02").
		addItem(getResources().getString(R.string.program_select_program),"03").
		addItem(getResources().getString(R.string.multivisiontrack_multivision_track),"04").
		addItem(getResources().getString(R.string.summary_summary),"05");

	
		mMonthCalendar.setDateLineText("STEP").
			setDrawDateLine(true);

		mMonthCalendar.setStartAngle(-175.0f);
		mMonthCalendar.setAngle(170);
		// Index 1 is the second item added, step 02, which matches the number in the header when
		// counting from zero.
		mMonthCalendar.setSelectedItem(1);

		mOvalMenu = new OvalMenu(getActivity());
		mOvalMenu.setDesignScale(mDesignScale);

		Params ovalparams = new Params(mDesignScale);	  
		ovalparams.setSize(460,460).			
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 230).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 230); 

		fitView.addView(mOvalMenu, ovalparams);
		// The order of these three items sets the ids 0, 1 and 2 that the click listener receives.
		mOvalMenu.setStartAngle(0)
		.addItem(getResources().getString(R.string.trainig_in_vacuum))
		.addItem(getResources().getString(R.string.trainig_in_infrared))
		.addItem(getResources().getString(R.string.trainig_in_vacuum_infrared));
		
		mOvalMenu.setRotation(-45.0f);
		
		mOvalMenu.setOnTouchButtonListener(new OvalMenu.OnTouchButtonListener() {
			  @Override
			  public void onClickButton(int id, MotionEvent e) {
				   // The button id is written straight into the mode model as the mode value.
				   // Program selection opens after the switch for any id, but an id outside 0 to 2
				   // sets no mode and sends no event.
				   switch(id) {
				   case 0:
					   mVacuActivAppCallback.getModeModel().setMode(0);						
					   FBEvents.Companion.send(mVacuActivAppCallback.fba(), AnalyticsEvent.SELECT_MODE_VACUUM);
					   break;
				   case 1:
					   mVacuActivAppCallback.getModeModel().setMode(1);					   
					   FBEvents.Companion.send(mVacuActivAppCallback.fba(), AnalyticsEvent.SELECT_MODE_INFRARED);
					   break;
				   case 2:
					   mVacuActivAppCallback.getModeModel().setMode(2);					   
					   FBEvents.Companion.send(mVacuActivAppCallback.fba(), AnalyticsEvent.SELECT_MODE_VACUUM_INFRARED);
					   break;
				   }
				   
				   mVacuActivAppCallback.showScreenSelectProgram();				   
			  }
		});

		btnCenterView = new ImageView(getActivity());		
		
		Params btnCenterViewparams = new Params(mDesignScale);	  
		// 345/2 is 172.5, so the literal 172 places this box half a unit from the exact centre.
		// The three text boxes below use the same offset.
		btnCenterViewparams.setSize(345,345).			
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 172).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 172); 

		fitView.addView(btnCenterView, btnCenterViewparams);		
		btnCenterView.setBackgroundResource(R.drawable.centerbtn);		
		
		// An invisible 110x110 view at the centre forms the real touch target, so only the middle
		// of the 345-unit button image reacts.
		View centerMotionView = new View(getActivity());				

		Params progressByParams = new Params(mDesignScale);	  
		progressByParams.setSize(110,110).
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 -55).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 55);

		fitView.addView(centerMotionView, progressByParams);

		// Returning true for every event keeps this view receiving MOVE and UP after DOWN. DOWN
		// and MOVE show the pressed image and hide the ring. UP restores both and navigates back.
		// CANCEL and any other action fall to default, which restores the look without navigating.
		centerMotionView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				float x = event.getX();
				float y = event.getY();
				switch (action ){
				
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
					btnCenterView.setBackgroundResource(R.drawable.centerbtn_pressed);
					mButtonCenterRing.setVisibility(View.INVISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					btnCenterView.setBackgroundResource(R.drawable.centerbtn);
					mButtonCenterRing.setVisibility(View.VISIBLE);
					mVacuActivAppCallback.showScreenSelectModePopBackstack();
					break;
				default:	
					btnCenterView.setBackgroundResource(R.drawable.centerbtn);
					mButtonCenterRing.setVisibility(View.VISIBLE);
					break;
				}
				
				
				return true;
			}
			
		});
		
		
		// The ring is created after the touch listener is set. This works because the listener
		// reads the field only when a touch arrives, and by then it is assigned.
		mButtonCenterRing = new RingLight(getActivity());
		mButtonCenterRing.setDesignScale ( mDesignScale);
		
		Params centerringparams = new Params(mDesignScale);	  
		centerringparams.setSize(146,146).
		
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 -73).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 73);

		fitView.addView(mButtonCenterRing, centerringparams);
		// Ring and progress share one opaque colour, with a stroke weight of 6.
		mButtonCenterRing.setRingAlpha(255).setRingWeight(6.0f).setRingColor(Color.rgb(110,255,255)).
		setProgressColor(Color.rgb(110,255,255)).setProgressVisible(true);

		//btnCenterText1
		btnCenterText1 = new TextView(getActivity());
		btnCenterText1.setText(getResources().getString(R.string.mode_press_for));
		btnCenterText1.setTextSize( mDesignScale * 9.6f);
		btnCenterText1.setTextColor(Color.WHITE);
		btnCenterText1.setGravity(Gravity.CENTER);		

		Params btnCenterTextParams1 = new Params(mDesignScale);	  
		// All three labels share the centred 345-unit box and differ only in top padding (-15, +5,
		// +25), which stacks them vertically. Views added later are drawn above the button image.
		btnCenterTextParams1.setSize(345,345).			
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 172 - 15 ).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 172); 

		fitView.addView(btnCenterText1, btnCenterTextParams1);



		// btnCenterText2
		btnCenterText2 = new TextView(getActivity());
		btnCenterText2.setText(getResources().getString(R.string.mode_go_back));
		btnCenterText2.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
		btnCenterText2.setTextSize( mDesignScale * 12.0f);
		btnCenterText2.setTextColor(Color.WHITE);
		btnCenterText2.setGravity(Gravity.CENTER);		

		Params btnCenterTextParams2 = new Params(mDesignScale);	  
		btnCenterTextParams2.setSize(345,345).			
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 172 + 5 ).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 172); 

		fitView.addView(btnCenterText2, btnCenterTextParams2);
		
		// btnCenterText3
				btnCenterText3 = new TextView(getActivity());
				btnCenterText3.setText("<");
				// The typeface is copied from the second label before BOLD is applied, so the
				// arrow matches the caption's style.
				btnCenterText3.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
				btnCenterText3.setTextSize( mDesignScale * 22.0f);
				btnCenterText3.setTextColor(Color.WHITE);
				btnCenterText3.setGravity(Gravity.CENTER);
				

				Params btnCenterTextParams3 = new Params(mDesignScale);	  
				btnCenterTextParams3.setSize(345,345).			
				addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
				addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
				setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 172 + 25 ).
				setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 172); 

				fitView.addView(btnCenterText3, btnCenterTextParams3);
	}
}
