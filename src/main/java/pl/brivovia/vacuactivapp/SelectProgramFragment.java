/*
 * Builds the landscape screen where the user picks a training program. Its layout mirrors the mode
 * screen: a header, a step arc, an oval menu and a centre back button. The device type decides
 * which steps appear. On a treadmill-mini device the mode step is left out, so this screen is step
 * 02 of four instead of step 03 of five. The oval menu lists programs read from the shared mode
 * model. A tap stores the chosen program in the callback and routes by program ID to one of three
 * follow-up screens, sending an analytics event.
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

import java.util.List;

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.va.device.VADeviceTreadmillMini;
import pl.brivovia.va.program.Program;
import pl.brivovia.vacuactivapp.analytics.AnalyticsEvent;
import pl.brivovia.vacuactivapp.analytics.FBEvents;
import pl.brivovia.vacuactivapp.ui.ArcMenu;
import pl.brivovia.vacuactivapp.ui.OvalMenu;
import pl.brivovia.vacuactivapp.ui.RingLight;

public class SelectProgramFragment extends WingsOptionsFragment {


	private TextView btnCenterText1;
	private TextView btnCenterText2;
	private TextView btnCenterText3;

	private ImageView btnCenterView;

	private RingLight mButtonCenterRing;

	private ArcMenu mMonthCalendar;	

	private OvalMenu mOvalMenu;

	/**
	 * Kept as a field so a clicked button id can be mapped back to the Program at the same
	 * position.
	 */
	private List<Program> mProgramList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		

		// The base class is set up first. The layout is inflated unattached because the returned
		// root is attached by the framework.
		super.onCreateView(inflater, container, savedInstanceState);
		 View rootView = inflater.inflate(R.layout.activity_fitscreen, container, false);
		 RelativeLayout fitView =(RelativeLayout)rootView.findViewById(R.id.fitlayout);				
		onCreateViewLandscape ( rootView , fitView);
		return rootView;
	}	

	@Override
	protected void onCreateViewLandscape ( View rootView , RelativeLayout fitView){
		super.onCreateViewLandscape(rootView, fitView);


		TextView header = new TextView(getActivity());
		// The step number in the header depends on the device. Treadmill-mini devices skip the
		// mode step, so this screen becomes step 02 there.
		if ( VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) ){
			header.setText(Html.fromHtml("&#794;   <font color='#0D67B5'>02</font> "+ getResources().getString(R.string.program_select_program)));
		}
		else{
			header.setText(Html.fromHtml("&#794;   <font color='#0D67B5'>03</font> "+ getResources().getString(R.string.program_select_program)));
		}
		header.setTextColor(Color.WHITE);
		header.setTextSize(mDesignScale * 14);
		// 0x05 equals Gravity.RIGHT, which right-aligns the header in its top-right box.
		header.setGravity(0x05);

		Params hdrparams = new Params(mDesignScale);	  
		// The header is 300x200 design units, padded 36 (0x24) from the top and 30 (0x1E) from the
		// right.
		hdrparams.setSize(300,200).
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT).
		setPaddingTop(0x24).
		setPaddingRight(0x1E);

		fitView.addView(header, hdrparams);

		mMonthCalendar  = new ArcMenu(getActivity());
		mMonthCalendar.setDesignScale(mDesignScale);
		Params periodparams = new Params(mDesignScale);	  
		// Centred like the other views: half the design size minus half of 660.
		periodparams.setSize(660,660).			
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 330).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 330); 

		fitView.addView(mMonthCalendar, periodparams);	
		if ( VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()) ){
			// Four steps without the mode step. Program selection is second, so index 1 is
			// selected.
			mMonthCalendar.addItem(getResources().getString(R.string.main_home_screen), "01").	
			addItem(getResources().getString(R.string.program_select_program),"02").	
			addItem(getResources().getString(R.string.multivisiontrack_multivision_track),"03").
			addItem(getResources().getString(R.string.summary_summary),"04");


			mMonthCalendar.setDateLineText("STEP").
			setDrawDateLine(true);

			mMonthCalendar.setStartAngle(-175.0f);
			mMonthCalendar.setAngle(170);
			mMonthCalendar.setSelectedItem(1);
		}
		else{
			// Full five-step flow. Program selection is third, so index 2 is selected, matching
			// header number 03.
			mMonthCalendar.addItem(getResources().getString(R.string.main_home_screen), "01").
			addItem(getResources().getString(R.string.mode_select_mode),"02").
			addItem(getResources().getString(R.string.program_select_program),"03").
			addItem(getResources().getString(R.string.multivisiontrack_multivision_track),"04").
			addItem(getResources().getString(R.string.summary_summary),"05");


			mMonthCalendar.setDateLineText("STEP").
			setDrawDateLine(true);

			mMonthCalendar.setStartAngle(-175.0f);
			mMonthCalendar.setAngle(170);
			mMonthCalendar.setSelectedItem(2);
		}

		mOvalMenu = new OvalMenu(getActivity());
		mOvalMenu.setDesignScale(mDesignScale);

		Params ovalparams = new Params(mDesignScale);	  
		ovalparams.setSize(460,460).			
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 230).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 230); 

		fitView.addView(mOvalMenu, ovalparams);
		mOvalMenu.setStartAngle(0);
		// The programs come from the same mode model whose mode the mode screen sets. List order
		// fixes the button ids.
		mProgramList = mVacuActivAppCallback.getModeModel().getProgramList();
		for ( Program program : mProgramList){
			String decorateSetText = rootView.getContext().getResources().getString(R.string.program_decorate_set);
			// Each item is an HTML string: the decorate text in small type, a line break, then a
			// dash and the bold program name in big type. For decorate text D and name N it yields
			// "<small>D</small><br/><big>-<b>N</b></big>".
			String strhtmlItem = String.format("<small>%s</small><br/><big>-<b>%s</b></big>" , decorateSetText, program.getNameDecorate( rootView.getContext()));
			mOvalMenu.addItem(strhtmlItem);

		}

		// The whole menu is rotated by -80 degrees, compared with -45 on the mode screen.
		mOvalMenu.setRotation(-80.0f);
		mOvalMenu.setOnTouchButtonListener(new OvalMenu.OnTouchButtonListener() {
			@Override
			public void onClickButton(int id, MotionEvent e) {
				// The id is an index into mProgramList. This relies on the list keeping the order
				// in which the items were added above. An id outside the list throws
				// IndexOutOfBoundsException.
				Program program = mProgramList.get(id);
				int pid = program.getProgramID();
				// Routing goes by program ID, not by position. ID 1 opens manual time setting, ID
				// 6 opens range setting, and every other ID opens the multivision track screen.
				switch( pid ){
				case 1:
					mVacuActivAppCallback.setProgram(program);
					mVacuActivAppCallback.showScreenManualTimeset();					
					FBEvents.Companion.send(mVacuActivAppCallback.fba(), AnalyticsEvent.SELECT_PROGRAM_MANUAL);
					break;
				case 6:
					mVacuActivAppCallback.setProgram(program);
					mVacuActivAppCallback.showScreenLymphaticBrainageRangeset();
					FBEvents.Companion.send(mVacuActivAppCallback.fba(), AnalyticsEvent.SELECT_PROGRAM_LYMPHATIC_DRAINAGE);
					break;
				default:
					// The null check applies only on this branch. Cases 1 and 6 have already used
					// the program through getProgramID.
					if ( program != null) {						
						mVacuActivAppCallback.setProgram(program);
						mVacuActivAppCallback.showScreenMultivisionTrack();						
						// Analytics events exist only for IDs 2 to 5. Any other ID still navigates
						// but sends no event. Case 5 is the last label, so it needs no break.
						switch(pid){
						case 2:													
							FBEvents.Companion.send(mVacuActivAppCallback.fba(), AnalyticsEvent.SELECT_PROGRAM_AEROBIC);
							break;
						case 3:													
							FBEvents.Companion.send(mVacuActivAppCallback.fba(), AnalyticsEvent.SELECT_PROGRAM_SOFTWALK);
							break;
						case 4:
							FBEvents.Companion.send(mVacuActivAppCallback.fba(), AnalyticsEvent.SELECT_PROGRAM_HEAVYTRAINING);
							break;
						case 5:
							FBEvents.Companion.send(mVacuActivAppCallback.fba(), AnalyticsEvent.SELECT_PROGRAM_FASTBURNING);
						}
					}

					break;
				}
			}
		});


		//--------- btnCenter
		btnCenterView = new ImageView(getActivity());		

		Params btnCenterViewparams = new Params(mDesignScale);	  
		btnCenterViewparams.setSize(345,345).			
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 172).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 172); 

		fitView.addView(btnCenterView, btnCenterViewparams);		
		btnCenterView.setBackgroundResource(R.drawable.centerbtn);		

		// An invisible 110x110 touch target at the centre of the 345-unit button image.
		View centerMotionView = new View(getActivity());				

		Params progressByParams = new Params(mDesignScale);	  
		progressByParams.setSize(110,110).
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 -55).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 55);

		fitView.addView(centerMotionView, progressByParams);

		// Every event is consumed so MOVE and UP keep arriving. DOWN and MOVE show the pressed
		// image and hide the ring. UP restores them and pops back to the previous screen. CANCEL
		// and other actions restore the look without navigating.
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
					mVacuActivAppCallback.showScreenSelectProgramPopBackstack();
					break;
				default:					
					btnCenterView.setBackgroundResource(R.drawable.centerbtn);
					mButtonCenterRing.setVisibility(View.VISIBLE);
					break;
				}
				
				
				return true;
			}
			
		});
		
		
		// The ring is assigned after the listener is set, which is fine because the listener reads
		// mButtonCenterRing only during a touch.
		mButtonCenterRing = new RingLight(getActivity());
		mButtonCenterRing.setDesignScale ( mDesignScale);
		
		Params centerringparams = new Params(mDesignScale);	  
		centerringparams.setSize(146,146).
		
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 -73).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 73);

		fitView.addView(mButtonCenterRing, centerringparams);
		// Opaque ring and progress in one shared colour, with weight 6.
		mButtonCenterRing.setRingAlpha(255).setRingWeight(6.0f).setRingColor(Color.rgb(110,255,255)).
		setProgressColor(Color.rgb(110,255,255)).setProgressVisible(true);

		//btnCenterText1
		btnCenterText1 = new TextView(getActivity());
		btnCenterText1.setText(getResources().getString(R.string.program_press_for));
		btnCenterText1.setTextSize( mDesignScale * 9.6f);
		btnCenterText1.setTextColor(Color.WHITE);
		btnCenterText1.setGravity(Gravity.CENTER);		

		Params btnCenterTextParams1 = new Params(mDesignScale);	  
		// Each label sits in the same centred 345-unit box. Top paddings of -15, +5 and +25 stack
		// the prompt, caption and arrow.
		btnCenterTextParams1.setSize(345,345).			
		addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).
		addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).
		setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 172 - 15 ).
		setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2 - 172); 

		fitView.addView(btnCenterText1, btnCenterTextParams1);



		// btnCenterText2
		btnCenterText2 = new TextView(getActivity());
		btnCenterText2.setText(getResources().getString(R.string.program_go_back));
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
				// The style is taken from the second label, then made bold.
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
