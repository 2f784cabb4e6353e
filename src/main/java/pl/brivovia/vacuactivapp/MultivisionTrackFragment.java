/*
 * Builds a landscape screen where the user pages through the configured track images and chooses
 * one, storing the choice on the current Program. onCreateView inflates the layout, and
 * onCreateViewLandscape adds every view, placed in design units through Params scaled by
 * mDesignScale. Entries of the "VIDEO" config group are loaded into mConfigVideos and the first is
 * shown. After that, TrackNav position changes, including those made by the left and right
 * navigation buttons, pick an entry through setVideoView, which updates the image, the name label
 * and the program's video name and path. The main navigation button opens the summary screen, the
 * center button pops the back stack, and ImageViewMask is a nested view that composites an image
 * with a mask bitmap.
 */
package pl.brivovia.vacuactivapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.device.VADeviceTreadmillMini;
import pl.brivovia.vacuactivapp.config.DBConfigVideo;
import pl.brivovia.vacuactivapp.ui.ArcMenu;
import pl.brivovia.vacuactivapp.ui.Helper;
import pl.brivovia.vacuactivapp.ui.RingLight;
import pl.brivovia.vacuactivapp.ui.TrackNav;

/**
 * Multivision track fragment.
 */
public class MultivisionTrackFragment extends WingsOptionsFragment {

	private ImageView imageView;
	private ImageViewMask imageViewMask;
	private RingLight mButtonCenterRing;
	private TextView labelName;
	private TrackNav mTrackNav;
	private ArcMenu mMonthCalendar;
	private ArrayList<DBConfigVideo> mConfigVideos;
	private TextView btnCenterText1;
	private TextView btnCenterText2;
	private TextView btnCenterText3;

	private Handler mHandler;
	private ImageView mNavigationButtons;
	private ImageView btnCenterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);

    	// Created on the thread running onCreateView, so the delayed background reset posted from
    	// the navigation buttons' touch listener runs on that same thread.
    	mHandler = new Handler();
    	
    	View view = inflater.inflate(R.layout.activity_fitscreen, container, false);
    	RelativeLayout fitView = (RelativeLayout)view.findViewById(R.id.fitlayout);
    	
    	onCreateViewLandscape(view, fitView);
    	
    	return view;
    	
    }
    
    @Override
    protected void onCreateViewLandscape(final View rootView, RelativeLayout fitView) {
    	super.onCreateViewLandscape(rootView, fitView);
    	
    	//
    	// LabelView01
    	//
    	TextView labelView01 = new TextView(this.getActivity());
    	// The treadmill mini flow has no mode-selection step, so this screen is step 03 there and
    	// 04 otherwise, matching the item marked selected in the arc menu below.
    	if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice()))
        	labelView01.setText(Html.fromHtml("\u031A   <font color='#0D67B5'>03</font> "+getResources().getString(R.string.multivisiontrack_multivision_track)));
    	else
        	labelView01.setText(Html.fromHtml("\u031A   <font color='#0D67B5'>04</font> "+getResources().getString(R.string.multivisiontrack_multivision_track)));
    	labelView01.setTextColor(Color.WHITE);
    	labelView01.setTextSize(14*mDesignScale);
       	labelView01.setGravity(Gravity.RIGHT);
       	Params labelView01Params = new Params(mDesignScale);
       	// A 300 by 200 design-unit box pinned to the top right corner, offset 36 units down and 30
       	// units in from the right edge.
       	labelView01Params.setSize(300f, 200f)
    		.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
    		.addShapeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    		.setPaddingTop(48-12)
    		.setPaddingRight(30)
    		;
       	fitView.addView(labelView01, labelView01Params);

    	//
    	// ImageView
    	//
        imageView = new ImageView(rootView.getContext());
        imageViewMask = new ImageViewMask(rootView.getContext());
       	Params imageViewParams = new Params(mDesignScale);
       	// Centered the same way as the other round elements: the offset is the design center minus
       	// about half the size (309 for the height of 618, 307 for the width of 615).
       	imageViewParams.setSize(615f, 618f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-309)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-307)
        	;
       	fitView.addView(imageView, imageViewParams);
       	imageView.setScaleType(ScaleType.CENTER_CROP);
       	
    	//
    	// labelName
    	//
       	labelName = new TextView(this.getActivity());
    	Params labelNameParams = new Params(mDesignScale);
    	// A 200 by 200 box centered horizontally whose top sits at the design center plus 55 minus
    	// 100 plus 40, which is 5 units above the center.
    	labelNameParams.setSize(200f, 200f)
    		.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
    		.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
    		.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2+55-100+40)
    		.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-100)
    		;
    	fitView.addView(labelName, labelNameParams);
    	labelName.setGravity(Gravity.CENTER);
    	labelName.setTextColor(Color.WHITE);
    	labelName.setTextSize(14*mDesignScale);
    	// This text stays only while mConfigVideos is empty; otherwise the setVideoView call
    	// further down replaces it with the first entry's name.
    	labelName.setText(Html.fromHtml("<big><b>ANGELS LANDING</b></big><br/><small>Zion National Park, UTAH</small>"));
    	labelName.setLines(2);
    	

    	//
    	// Arc menu calendar
    	//
    	mMonthCalendar = new ArcMenu(this.getActivity());
    	mMonthCalendar.setDesignScale(mDesignScale);
       	Params mMonthCalendarParams = new Params(mDesignScale);
       	mMonthCalendarParams.setSize(660f, 660f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-330)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-330)
        	;
       	fitView.addView(mMonthCalendar, mMonthCalendarParams);
    	if (VADeviceTreadmillMini.class.isInstance(mVacuActivAppCallback.getDevice())) {
        	// Four steps for the treadmill mini; setSelectedItem takes a zero-based index, so 2
        	// marks the "03" item.
        	mMonthCalendar.
	    	addItem(getResources().getString(R.string.main_home_screen), "01").
			addItem(getResources().getString(R.string.program_select_program), "02").
			addItem(getResources().getString(R.string.multivisiontrack_multivision_track), "03").
			addItem(getResources().getString(R.string.summary_summary), "04");
        	mMonthCalendar.setDateLineText("STEP").setDrawDateLine(true);
        	mMonthCalendar.setStartAngle(-175f).setAngle(170f);
        	mMonthCalendar.setSelectedItem(2);
    	}
    	else {
        	mMonthCalendar.
        	addItem(getResources().getString(R.string.main_home_screen), "01").
    		addItem(getResources().getString(R.string.mode_select_mode), "02").
    		addItem(getResources().getString(R.string.program_select_program), "03").
    		addItem(getResources().getString(R.string.multivisiontrack_multivision_track), "04").
    		addItem(getResources().getString(R.string.summary_summary), "05");
        	mMonthCalendar.setDateLineText("STEP").setDrawDateLine(true);
        	mMonthCalendar.setStartAngle(-175f).setAngle(170f);
        	// Index 3 marks the "04" item of the five-step flow, matching the step number shown in
        	// labelView01.
        	mMonthCalendar.setSelectedItem(3);
    	}
    	
    	
    	//
    	// Video config list and setVideoView
    	//
    	mConfigVideos = new ArrayList<DBConfigVideo>();
    	// A null result is handled like an empty group: no entry is shown, and TrackNav changes
    	// are ignored because their handler checks for an empty list.
    	ArrayList<DBConfig> configs = mVacuActivAppCallback.getConfigManager().configGroupList("VIDEO");
    	if (configs != null)
    		for (DBConfig config : configs) {
       			Log.d("VacuActivApp", config.toString());
    			mConfigVideos.add(new DBConfigVideo(config));
    		}
    	if (mConfigVideos.size() > 0) {
    		// Must run after imageView and labelName are created, because setVideoView writes to
    		// both of them.
    		setVideoView(mConfigVideos.get(0));
    	}

    	
    	//
    	// TrackNav
    	//
    	mTrackNav = new TrackNav(getActivity());
    	mTrackNav.setDesignScale(mDesignScale);
       	Params mTrackNavParams = new Params(mDesignScale);
       	mTrackNavParams.setSize(450f, 450f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-225)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-225)
        	;
       	fitView.addView(mTrackNav, mTrackNavParams);
       	mTrackNav.setRotation(125f);
       	mTrackNav.setOnTrackNavListener(new TrackNav.OnTrackNavListener() {
			
			@Override
			public void onItemChanged(int position) {
		    	if (mConfigVideos.size() > 0) {
		    		// Wraps the TrackNav position onto the list. With 3 entries, position 4 gives
		    		// index 1. A negative position stays negative in Java, for example -1 % 3 is
		    		// -1, so get throws and the catch below only logs it.
		    		position = position % mConfigVideos.size();
		    		try {
			    		DBConfigVideo confVideo = mConfigVideos.get(position);
			    		setVideoView(confVideo);
		    		}
		    		catch(Exception e) {
		       			Log.e("VacuActivApp", "MultivisionTrackFragment "+e.getLocalizedMessage());
		    		}
		    	}
			}
		});
       	
       	
       	//
       	// Row buttons
       	//
       	mNavigationButtons = new ImageView(getActivity());
       	Params mNavigationButtonsParams = new Params(mDesignScale);
       	// A 225 by 96 bar, centered horizontally, whose vertical center lies 200 units below the
       	// design center.
       	mNavigationButtonsParams.setSize(225f, 96f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-96/2+200)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-225/2)
        	;
      	fitView.addView(mNavigationButtons, mNavigationButtonsParams);
       	mNavigationButtons.setBackgroundResource(R.drawable.v4nav);
       	mNavigationButtons.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	       		// Runnables posted through a Handler are queued as messages with what 0, so this
	       		// drops a background reset still pending from an earlier release before this event
	       		// sets the image.
	       		mHandler.removeMessages(0);
				int action = event.getActionMasked();
				float x = event.getX();
				float y = event.getY();
				// Hit-test the left, main and right button areas
				int button = -1;
				// The hit boxes are in design units scaled to pixels. With mDesignScale 1, a touch
				// at (120, 50) falls inside the middle box, giving button 1, while (60, 30) falls
				// between the boxes and leaves button at -1.
				if (x>5*mDesignScale && x<55*mDesignScale && y>5*mDesignScale && y<55*mDesignScale) button = 0;
				else if (x>80*mDesignScale && x<160*mDesignScale && y>18*mDesignScale && y<98*mDesignScale) button = 1;
				else if (x>188*mDesignScale && x<237*mDesignScale && y>5*mDesignScale && y<55*mDesignScale) button = 2;
				// Runs on every event, so the background follows the finger. Sliding off all
				// buttons, or a cancel, restores v4nav.
				switch (action == MotionEvent.ACTION_CANCEL ? -1 : button) {
					case 0:
						mNavigationButtons.setBackgroundResource(R.drawable.v4nav_leftbtn_pressed);
						break;
					case 1:
						mNavigationButtons.setBackgroundResource(R.drawable.v4nav_mainbtn_pressed);
						break;
					case 2:
						mNavigationButtons.setBackgroundResource(R.drawable.v4nav_rightbtn_pressed);
						break;
					default:
						mNavigationButtons.setBackgroundResource(R.drawable.v4nav);
				}
	       		// Only a release inside a button acts. Lifting the finger outside every box just
	       		// restores the plain background through the default case above.
	       		if (action==MotionEvent.ACTION_UP && button>-1) {
	    			switch (button) {
	    			case 0:
	    				mTrackNav.decValue();
	    				break;
	    			case 1:
	    				// Goes to the summary screen without animation, passing zero progress time
	    				// and zero distance.
	    				mVacuActivAppCallback.showScreenSummary(false,0,0f);
	    				break;
	    			case 2:
	    				mTrackNav.incValue();
	    				break;
	    			}

	    			// The release already set the pressed image above, so the pressed state stays
	    			// visible for 100 ms and then returns to the plain bar.
	    			mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
		 	    			mNavigationButtons.setBackgroundResource(R.drawable.v4nav);
						}
					}, 100);
	       		}
				// Consuming every event, including ACTION_DOWN, keeps the following MOVE and UP
				// events coming to this listener.
				return true;
			}
       	});

       	
       	//
       	// Center button
       	//
    	btnCenterView = new ImageView(getActivity());
       	Params btnCenterViewParams = new Params(mDesignScale);
       	btnCenterViewParams.setSize(345f, 345f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-345/2)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-345/2)
        	;
       	fitView.addView(btnCenterView, btnCenterViewParams);
       	btnCenterView.setBackgroundResource(R.drawable.v4btn);
       	
       	
       	// An invisible 110 by 110 view centered over the 345 by 345 button image, so only the
       	// central area of the large image reacts to touches.
       	View btnCenterTouchView = new View(getActivity());
       	Params btnCenterTouchViewParams = new Params(mDesignScale);
       	btnCenterTouchViewParams.setSize(110f, 110f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-110/2)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-110/2)
        	;
       	fitView.addView(btnCenterTouchView, btnCenterTouchViewParams);
       	btnCenterTouchView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				float x = event.getX();
				float y = event.getY();
				// The pressed image shows and the ring hides while the finger is down or moving. A
				// release restores both and pops back, and any other action, such as a cancel,
				// only restores them.
				if (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_MOVE) {
			       	btnCenterView.setBackgroundResource(R.drawable.v4btn_pressed);
					// mButtonCenterRing is assigned further down in this method; this works
					// because touches are only delivered after the method has returned.
					mButtonCenterRing.setVisibility(View.INVISIBLE);
				}
				else if (action==MotionEvent.ACTION_UP) {
			       	btnCenterView.setBackgroundResource(R.drawable.v4btn);
					mButtonCenterRing.setVisibility(View.VISIBLE);
					mVacuActivAppCallback.showScreenMultivisionTrackPopBackstack();
				}
				else {
			       	btnCenterView.setBackgroundResource(R.drawable.v4btn);
					mButtonCenterRing.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
    	
       	mButtonCenterRing = new RingLight(getActivity());
       	mButtonCenterRing.setDesignScale(mDesignScale);
       	Params mButtonCenterRingParams = new Params(mDesignScale);
       	mButtonCenterRingParams.setSize(146f, 146f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-73)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-73)
        	;
       	fitView.addView(mButtonCenterRing, mButtonCenterRingParams);
       	// The setters chain, and the ring and its progress use the same cyan, fully opaque, with a
       	// ring weight of 6.
       	mButtonCenterRing
       		.setRingAlpha(255)
       		.setRingWeight(6f)
       		.setRingColor(Color.rgb(110, 255, 255))
       		.setProgressColor(Color.rgb(110, 255, 255))
       		.setProgressVisible(true)
       		;

		btnCenterText1 = new TextView(getActivity());
		btnCenterText1.setText(getResources().getString(R.string.multivisiontrack_press_for));
		btnCenterText1.setTextSize(9.6f*mDesignScale);
		btnCenterText1.setTextColor(Color.WHITE);
		btnCenterText1.setGravity(Gravity.CENTER);
       	Params btnCenterText1Params = new Params(mDesignScale);
       	// All three labels share the 345 by 345 box of the center button and center their text, so
       	// the vertical shifts of -15, +5 and +25 stack them as three lines over the button.
       	btnCenterText1Params.setSize(345f, 345f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-345/2-15)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-345/2)
        	;
       	fitView.addView(btnCenterText1, btnCenterText1Params);
		
		btnCenterText2 = new TextView(getActivity());
		btnCenterText2.setText(getResources().getString(R.string.multivisiontrack_go_back));
		btnCenterText2.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
		btnCenterText2.setTextSize(12f*mDesignScale);
		btnCenterText2.setTextColor(Color.WHITE);
		btnCenterText2.setGravity(Gravity.CENTER);
       	Params btnCenterText2Params = new Params(mDesignScale);
       	btnCenterText2Params.setSize(345f, 345f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-345/2+5)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-345/2)
        	;
       	fitView.addView(btnCenterText2, btnCenterText2Params);

		btnCenterText3 = new TextView(getActivity());
		btnCenterText3.setText("<");
		// Takes btnCenterText2's typeface as the base, so both bold lines share one face.
		btnCenterText3.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
		btnCenterText3.setTextSize(22f*mDesignScale);
		btnCenterText3.setTextColor(Color.WHITE);
		btnCenterText3.setGravity(Gravity.CENTER);
       	Params btnCenterText3Params = new Params(mDesignScale);
       	btnCenterText3Params.setSize(345f, 345f)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
        	.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        	.setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2-345/2+25)
        	.setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH/2-345/2)
        	;
       	fitView.addView(btnCenterText3, btnCenterText3Params);

    }


    /**
     * Shows one config entry and makes it the program's selection. The image loads only if the
     * file is readable; if decoding fails, decodeFile returns null and the image view is cleared.
     * The label and the program fields are updated even when the image cannot be read.
     */
    private void setVideoView(DBConfigVideo item) {

       	File file  = new File(item.getImagePath());
       	if (file.canRead()) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inScaled false keeps the decoded bitmap at the file's pixel size instead of
				// scaling it for screen density; CENTER_CROP on imageView then fits it.
				options.inScaled = false;
				options.inDither = false;
				options.inPreferQualityOverSpeed = true;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				imageView.setImageBitmap(bitmap);
			}
			catch (Exception e) {
       			Log.e("VacuActivApp", "MultivisionTrackFragment.setVideoView() "+e.getMessage());
			}
       	}
    	// Replaces the whole label, so after a selection it shows only the name in big bold text,
    	// without the second line of the initial text.
    	labelName.setText(Html.fromHtml(String.format("<big><b>%s</b></big>", item.getVideoName())));
    	// Records the choice on the Program held by the callback, so it remains after this screen
    	// is left.
    	mVacuActivAppCallback.getProgram().setVideoName(item.getVideoName());
    	mVacuActivAppCallback.getProgram().setVideoPath(item.getVideoPath());
    	
    }
    
    
    //
    // ===========================================================
    // Inner and Anonymous Classes，内部类、匿名类
    // ===========================================================
    //
    
    /**
     * View that draws an image combined with a mask bitmap.
     */
    private class ImageViewMask extends View {
    	private int mPosX = 0;
    	private int mPosY = 0;
        /**
         * Both stay null until set, and onDraw skips whichever one is null.
         */
        private Bitmap mMask;
        private Bitmap mImage;
        private final Paint maskPaint;
        private final Paint imagePaint;
    	private Rect mMaskRect;
    	private Rect mRectSrc;
    	private Rect mRectDest;
    	
    	public ImageViewMask(Context context) {
			super(context);

			maskPaint = new Paint();
	        maskPaint.setAntiAlias(true);
	        // CLEAR zeroes the destination pixels covered by the mask draw, leaving them
	        // transparent.
	        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

	        imagePaint = new Paint();
	        imagePaint.setAntiAlias(true);
	        // DST_OVER paints the image behind whatever the canvas already holds, so it only shows
	        // where earlier drawing left transparency.
	        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
	        
	        mMaskRect = new Rect();
	        mRectSrc = new Rect();
	        mRectDest = new Rect();
		}
        

        @Override 
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        	// Takes the full size offered by the parent, whatever the measure mode, and stretches
        	// both bitmaps over that whole area through mRectDest.
        	setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)); 
        	int width = MeasureSpec.getSize(widthMeasureSpec);
        	int height = MeasureSpec.getSize(heightMeasureSpec);
        	mRectDest.set(0, 0, width, height);
        }
        
        /**
         * Decodes the fixed v4image resource on each call and sets the source rectangle to its
         * full size, so the whole mask is stretched onto the view.
         */
        public void setMaskBitmap(int index) {
        	mMask = BitmapFactory.decodeResource(getResources(), R.drawable.v4image);
        	mMaskRect.set(0, 0, mMask.getWidth(), mMask.getHeight());
        }
        
        public void setMaskBitmap(Bitmap bitmap) {
        	// Stores a mutable copy of the given bitmap, so later changes to the caller's bitmap
        	// do not reach this view.
        	mMask = bitmap.copy(bitmap.getConfig(), true);
        }
        
        public void setImageBitmap(Bitmap bitmap) {
        	mRectSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        	// The center-cropped bitmap from Helper is what onDraw draws, and invalidate schedules
        	// that redraw.
        	mImage = Helper.cropCenter(bitmap);
	        invalidate();
        }
        

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            // The mask is drawn first so that the image, drawn with DST_OVER, is layered beneath
            // it.
            if (mMask != null)
            	canvas.drawBitmap(mMask, mMaskRect, mRectDest, maskPaint);
            if (mImage != null)
        		canvas.drawBitmap(mImage, mRectSrc, mRectDest, imagePaint);
            canvas.restore();
        }
        
    }

}
