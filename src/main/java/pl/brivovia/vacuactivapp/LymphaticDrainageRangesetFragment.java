/*
 * Builds a landscape screen for picking a vacuum range and stacks every view onto the layout's
 * fitlayout container. All positions are computed from the landscape design size, so each element
 * is centred horizontally. A range arc slider starts from the current program's two range values,
 * and its listener keeps a numeric label in step. A three-zone navigation image moves both slider
 * thumbs together, or stores the values in the program and calls
 * showScreenLymphaticBrainageTimeset. A small centre touch area calls showRangesetPopBackstack,
 * and mHandler, created in onCreateView, restores the navigation image after each handled release.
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
import pl.brivovia.va.program.IVAProgramVacuumRangeset;
import pl.brivovia.vacuactivapp.ui.ArcMenu;
import pl.brivovia.vacuactivapp.ui.ArcSeekBarRange;
import pl.brivovia.vacuactivapp.ui.RingLight;

public class LymphaticDrainageRangesetFragment extends WingsOptionsFragment {

  private ArcMenu mMonthCalendar;
  private RingLight mButtonCenterRing;
  private ImageView btnCenterView;
  private TextView btnCenterText1;
  private TextView btnCenterText2;
  private TextView btnCenterText3;
  private ImageView mNavigationButtons;
  private TextView mRangeLabel;
  private ArcSeekBarRange mArcSeekBarRange;
  /**
   * Used only to post the delayed restore of the navigation image and to clear queued messages at
   * the start of each navigation touch.
   */
  private Handler mHandler;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass result is ignored; this method inflates and returns its own root view
    // instead.
    super.onCreateView(inflater, container, savedInstanceState);
    mHandler = new Handler();
    View rootView = inflater.inflate(R.layout.activity_fitscreen, container, false);
    RelativeLayout fitView = (RelativeLayout) rootView.findViewById(R.id.fitlayout);
    // The landscape builder runs on every view creation, whatever the device orientation.
    onCreateViewLandscape(rootView, fitView);
    return rootView;
  }

  @Override
  protected void onCreateViewLandscape(View rootView, RelativeLayout fitView) {
    // The superclass adds its content first; RelativeLayout draws children in the order they are
    // added, so every view added below sits on top of it.
    super.onCreateViewLandscape(rootView, fitView);


    mMonthCalendar = new ArcMenu(getActivity());
    mMonthCalendar.setDesignScale(mDesignScale);
    Params paramsMonthCalendar = new Params(mDesignScale);
    // Subtracting half of the 660 size (330) from the design centre puts the menu's centre at the
    // centre of the design area.
    paramsMonthCalendar.setSize(660, 660).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 330).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 330);
    fitView.addView(mMonthCalendar, paramsMonthCalendar);
    mMonthCalendar.addItem(getResources().getString(R.string.main_home_screen), "01")
            .addItem(getResources().getString(R.string.mode_select_mode), "02")
            .addItem(getResources().getString(R.string.vacuumvalue_vacuum_value), "03")
            .addItem(getResources().getString(R.string.multivisiontrack_multivision_track), "04")
            .addItem(getResources().getString(R.string.summary_summary), "05");
    mMonthCalendar.setDateLineText("STEP").setDrawDateLine(true);
    mMonthCalendar.setStartAngle(-175F).setAngle(170F);
    // The selected item is a fixed index rather than one derived from program state.
    mMonthCalendar.setSelectedItem(2);


    TextView label = new TextView(getActivity());
    Params paramsLabel = new Params(mDesignScale);
    // Top padding works out to H/2 + 35 for a 200-tall box, so the centred "mBar" text sits at H/2
    // + 135. That is 30 units below the range numbers, whose box starts at H/2 + 5.
    paramsLabel.setSize(Design.LANDSCAPE_DESIGN_WIDTH, 200).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 + 55 - 100 + 80).setPaddingLeft(0);
    fitView.addView(label, paramsLabel);
    label.setGravity(Gravity.CENTER);
    label.setTextColor(Color.rgb(0x68, 0xff, 0xff));
    label.setTextSize(14F * mDesignScale);
    label.setText("mBar");

    mRangeLabel = new TextView(getActivity());
    Params paramsTitle = new Params(mDesignScale);
    paramsTitle.setSize(Design.LANDSCAPE_DESIGN_WIDTH, 200).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 + 55 - 100 + 50).setPaddingLeft(0);
    fitView.addView(mRangeLabel, paramsTitle);
    mRangeLabel.setGravity(Gravity.CENTER);
    mRangeLabel.setTextColor(Color.WHITE);
    mRangeLabel.setTextSize(48F * mDesignScale);
    mRangeLabel.setText("0 - 0");



    mArcSeekBarRange = new ArcSeekBarRange(getActivity());
    mArcSeekBarRange.setScalePoints(6).setScaleDetailPoints(5);
    mArcSeekBarRange.setMax(30);
    mArcSeekBarRange.setOffset(0);
    // Both casts require the current program to implement IVAProgramVacuumRangeset; the initial
    // thumb positions come straight from its two stored range values.
    mArcSeekBarRange.setValues(((IVAProgramVacuumRangeset)mVacuActivAppCallback.getProgram()).getProgramVacuumRange1(), ((IVAProgramVacuumRangeset)mVacuActivAppCallback.getProgram()).getProgramVacuumRange2());
    // The label prints value2 before value1, so values 10 and 20 show as "20 - 10". The listener
    // below uses the same format, so both places must change together.
    mRangeLabel.setText(String.format("%d - %d", mArcSeekBarRange.getValue2(), mArcSeekBarRange.getValue1()));
    Params paramsMonthCalendarBig = new Params(mDesignScale);
    // 229 is half of 459 rounded down, so this bar sits half a unit off true centre.
    paramsMonthCalendarBig.setSize(459, 459).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 229).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 229);
    fitView.addView(mArcSeekBarRange, paramsMonthCalendarBig);
    // Views rotate about their centre by default, so the bar turns in place without shifting its
    // layout box.
    mArcSeekBarRange.setRotation(135F);
    mArcSeekBarRange.setOnArcSeekBarRangeChangeListener(new ArcSeekBarRange.OnArcSeekBarRangeChangeListener() {
      @Override
      public void onProgressChanged(ArcSeekBarRange arcseekbar, float progress, boolean fromUser) {
        // Reads the values back from the bar instead of using the progress argument, so the label
        // shows both thumbs after any change.
        mRangeLabel.setText(String.format("%d - %d", arcseekbar.getValue2(), arcseekbar.getValue1()));
      }

      @Override
      public void onStartTrackingTouch(ArcSeekBarRange arcseekbar) {
      }

      @Override
      public void onStopTrackingTouch(ArcSeekBarRange arcseekbar) {
      }
    });


    mNavigationButtons = new ImageView(getActivity());
    Params paramsButtons = new Params(mDesignScale);
    // 112 is half of the 225 width rounded down; the bar's top is offset so its centre sits 200
    // units below the design centre.
    paramsButtons.setSize(225, 96).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 48 + 200).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 112);
    fitView.addView(mNavigationButtons, paramsButtons);
    mNavigationButtons.setBackgroundResource(R.drawable.v4nav);
    mNavigationButtons.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        mHandler.removeMessages(0);
        int action = motionEvent.getActionMasked();
        float xCoord = motionEvent.getX();
        float yCoord = motionEvent.getY();
        // hit areas: 0 = left, 1 = main, 2 = right, -1 = none
        int buttons = -1;
        // Hit zones are in design units multiplied by mDesignScale, because touch coordinates
        // arrive in scaled pixels. At scale 1, a touch at (30,30) gives 0, (120,50) gives 1,
        // (200,30) gives 2, and (70,30) falls between zones and stays -1.
        if (xCoord > 5F * mDesignScale && xCoord < 55F * mDesignScale && yCoord > 5F * mDesignScale && yCoord < 55F * mDesignScale) buttons = 0;
        else if (xCoord > 80F * mDesignScale && xCoord < 160 * mDesignScale && yCoord > 18F * mDesignScale && yCoord < 98F * mDesignScale) buttons = 1;
        else if (xCoord > 188F * mDesignScale && xCoord < 237 * mDesignScale && yCoord > 5F * mDesignScale && yCoord < 55F * mDesignScale) buttons = 2;
        // A cancel always shows the plain image, whatever zone the finger was in.
        switch (action == MotionEvent.ACTION_CANCEL ? -1 : buttons) {
          case 0: mNavigationButtons.setBackgroundResource(R.drawable.v4nav_leftbtn_pressed); break;
          case 1: mNavigationButtons.setBackgroundResource(R.drawable.v4nav_mainbtn_pressed); break;
          case 2: mNavigationButtons.setBackgroundResource(R.drawable.v4nav_rightbtn_pressed); break;
          default: mNavigationButtons.setBackgroundResource(R.drawable.v4nav); break;
        }
        // Only a release inside a zone acts; the zone is taken from the release point, so sliding
        // off before lifting only restores the image.
        if (action == MotionEvent.ACTION_UP && buttons > -1) {
          switch (buttons) {
            // Both thumbs shift by one so the span width is kept. With progress 20 and progress2
            // 10, a left tap gives 19 and 9. When progress2 is already 0 the tap is ignored.
            case 0: if (mArcSeekBarRange.getProgress2() > 0) {
              mArcSeekBarRange.setProgress(mArcSeekBarRange.getProgress() - 1);
              mArcSeekBarRange.setProgress2(mArcSeekBarRange.getProgress2() - 1);
            } break;
            case 1: if (mVacuActivAppCallback.getProgram() instanceof IVAProgramVacuumRangeset) {
              // Values are narrowed to byte before storing; a byte holds at most 127, and the
              // slider's max of 30 stays inside that.
              byte rangeValue1 = (byte)mArcSeekBarRange.getValue1();
              byte rangeValue2 = (byte)mArcSeekBarRange.getValue2();
              ((IVAProgramVacuumRangeset)mVacuActivAppCallback.getProgram()).setProgramVacuumRange(rangeValue1, rangeValue2);
              // The range is written to the program before the next screen is requested, so that
              // screen reads the new values.
              mVacuActivAppCallback.showScreenLymphaticBrainageTimeset();
            } break;
            // Mirrors the left case. The upper thumb may not pass getMax(), so with progress at 30
            // a right tap does nothing.
            case 2: if (mArcSeekBarRange.getProgress() < mArcSeekBarRange.getMax()) {
              mArcSeekBarRange.setProgress(mArcSeekBarRange.getProgress() + 1);
              mArcSeekBarRange.setProgress2(mArcSeekBarRange.getProgress2() + 1);
            } break;
          }
          // Lets the pressed image show for 100 ms after release before the plain image returns.
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              mNavigationButtons.setBackgroundResource(R.drawable.v4nav);
            }
          }, 100);
        }
        // Returning true for every event, including ACTION_DOWN, keeps the following MOVE and UP
        // events coming to this listener.
        return true;
      }
    });


    btnCenterView = new ImageView(getActivity());
    Params paramsCenterBtn = new Params(mDesignScale);
    // 172 is half of 345 rounded down, centring the large button image.
    paramsCenterBtn.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
    fitView.addView(btnCenterView, paramsCenterBtn);
    btnCenterView.setBackgroundResource(R.drawable.centerbtn);

    // Only this 110-unit invisible square, centred over the button, reacts to touch, not the whole
    // 345-unit image.
    View btnCenterTouchView = new View(getActivity());
    Params paramsCenterBtnTouch = new Params(mDesignScale);
    paramsCenterBtnTouch.setSize(110, 110).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 55).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 55);
    fitView.addView(btnCenterTouchView, paramsCenterBtnTouch);
    btnCenterTouchView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        float xCoord = motionEvent.getX();
        float yCoord = motionEvent.getY();
        // Pressing or dragging shows the pressed image and hides the ring; release restores both
        // and pops back, and any other action, such as a cancel, only restores them.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)      {
          btnCenterView.setBackgroundResource(R.drawable.centerbtn_pressed);
          // mButtonCenterRing is assigned further down, after this listener is set; touches can
          // only arrive once this method has finished, by which time it exists.
          mButtonCenterRing.setVisibility(View.INVISIBLE);
        } else if (action == MotionEvent.ACTION_UP) {
          btnCenterView.setBackgroundResource(R.drawable.centerbtn);
          mButtonCenterRing.setVisibility(View.VISIBLE);
          // Release triggers the pop wherever the finger ends, since no position check is made.
          mVacuActivAppCallback.showRangesetPopBackstack();
        } else {
          btnCenterView.setBackgroundResource(R.drawable.centerbtn);
          mButtonCenterRing.setVisibility(View.VISIBLE);
        }
        return true;
      }
    });


    mButtonCenterRing = new RingLight(getActivity());
    mButtonCenterRing.setDesignScale(mDesignScale);
    Params paramsMonthCalendar3 = new Params(mDesignScale);
    // 73 is half of 146, so the ring is centred over the touch square and drawn above it because
    // it is added later.
    paramsMonthCalendar3.setSize(146, 146).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 73).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 73);
    fitView.addView(mButtonCenterRing, paramsMonthCalendar3);
    mButtonCenterRing.setRingAlpha(0xff).setRingWeight(6F).setRingColor(Color.rgb(110, 255, 255)).setProgressColor(Color.rgb(110, 255, 255)).setProgressVisible(true);

    btnCenterText1 = new TextView(getActivity());
    btnCenterText1.setText(getResources().getString(R.string.vacuumvalue_press_for));
    btnCenterText1.setTextSize(9.6F * mDesignScale);
    btnCenterText1.setTextColor(Color.WHITE);
    btnCenterText1.setGravity(Gravity.CENTER);
    Params paramsCenterText1 = new Params(mDesignScale);
    // All three texts share the 345 box of the button image and are centred in it, differing only
    // in vertical offset (-15, +5, +25) to stack the lines top to bottom.
    paramsCenterText1.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172 - 15).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
    fitView.addView(btnCenterText1, paramsCenterText1);
    btnCenterText2 = new TextView(getActivity());
    btnCenterText2.setText(getResources().getString(R.string.vacuumvalue_go_back));
    btnCenterText2.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
    btnCenterText2.setTextSize(12F * mDesignScale);
    btnCenterText2.setTextColor(Color.WHITE);
    btnCenterText2.setGravity(Gravity.CENTER);
    Params paramsCenterText2 = new Params(mDesignScale);
    paramsCenterText2.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172 + 5).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
    fitView.addView(btnCenterText2, paramsCenterText2);
    btnCenterText3 = new TextView(getActivity());
    btnCenterText3.setText("<");
    // The "<" text takes btnCenterText2's typeface as its base before making it bold.
    btnCenterText3.setTypeface(btnCenterText2.getTypeface(), Typeface.BOLD);
    btnCenterText3.setTextSize(22F * mDesignScale);
    btnCenterText3.setTextColor(Color.WHITE);
    btnCenterText3.setGravity(Gravity.CENTER);
    Params paramsCenterText3 = new Params(mDesignScale);
    paramsCenterText3.setSize(345, 345).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT / 2 - 172 + 25).setPaddingLeft(Design.LANDSCAPE_DESIGN_WIDTH / 2 - 172);
    fitView.addView(btnCenterText3, paramsCenterText3);
  }
}
