/*
 * Builds a landscape options screen entirely in code: a full-size background, a logo, and two
 * "wing" panels, one on each side, each opened from a central button with a glowing ring on it.
 * Each wing is a base image, four same-size pressed overlays and a MapButtons hit area holding two
 * labelled rectangles. The wing and its hit area start hidden and appear when a touch on the ring
 * ends with ACTION_UP. Touching a rectangle swaps which overlay is visible, and clicks are only
 * logged. The listeners read fields that addRightWingButtons and addLeftWingButtons assign, so
 * both methods must run before any touch arrives.
 */
package pl.brivovia.vacuactivapp;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.vacuactivapp.ui.MapButtons;
import pl.brivovia.vacuactivapp.ui.RingLight;

public class WingsOptionsFragment extends RootFragment
{
    /**
     * Wing artwork for each side: a base image plus four overlays stacked exactly on top of it. At
     * most one overlay is visible at a time, selected by the touched map-button index, and none
     * are visible otherwise.
     */
    protected ImageView       buttonsLeftView;
    protected ImageView       buttonsRightView;
    protected ImageView       buttonsLeftViewPressed1;
    protected ImageView       buttonsRightViewPressed1;
    protected ImageView       buttonsLeftViewPressed2;
    protected ImageView       buttonsRightViewPressed2;
    protected ImageView       buttonsLeftViewPressed3;
    protected ImageView       buttonsRightViewPressed3;
    protected ImageView       buttonsLeftViewPressed4;
    protected ImageView       buttonsRightViewPressed4;

    /**
     * Per side: the background state list of the central button, the MapButtons hit area laid over
     * the wing, and the ring that opens the wing.
     */
    protected StateListDrawable btnLeftStates;
    protected MapButtons      mapButtonsLeft;
    protected RingLight       mButtonLeftRing;

    protected StateListDrawable btnRightStates;
    protected MapButtons      mapButtonsRight;
    protected RingLight       mButtonRightRing;


    public WingsOptionsFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_fitscreen, container, false);
        RelativeLayout fitView = view.findViewById(R.id.fitlayout);

        onCreateViewLandscape(view, fitView);

        return view;
    }

    protected void onCreateViewLandscape(View view, RelativeLayout fitView)
    {
        ImageView bgView = new ImageView(view.getContext());
        Params bgViewParams = new Params(mDesignScale);

        // Added first, at the full landscape design size, so every later child of fitView draws
        // over it.
        bgViewParams.setSize(Design.LANDSCAPE_DESIGN_WIDTH, Design.LANDSCAPE_DESIGN_HEIGHT).setPadding(0).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Three screen variants are recognised throughout: 1280x800, 1366x768, and a default that
        // covers everything else.
        if( Design.is1280800() ) {
            bgView.setImageResource(R.drawable.bg1280800);
        } else {
            bgView.setImageResource(R.drawable.bg);
        }
        fitView.addView(bgView, bgViewParams);

        mLogoImage = new ImageView(view.getContext());
        // -2: wrap content width
        Params logoViewParams = new Params(mDesignScale).setSize(-2, 52).setPadding(0).setPaddingTop(20).setPaddingLeft(20).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLogoImage.setAdjustViewBounds(true);
        mLogoImage.setScaleType(ImageView.ScaleType.FIT_START);
        fitView.addView(mLogoImage, logoViewParams);

        // Runs after the image view is assigned and added, so it can set the picture on a view
        // that already exists.
        setLogoImage();

        // Children of a RelativeLayout draw in insertion order. Within each wing, the base image
        // sits below its overlays, the hit area sits above both, and the ring sits above its
        // button.
        this.addRightWingButtons(fitView);
        this.addLeftWingButtons(fitView);
    }

    protected void addRightWingButtons(RelativeLayout fitView)
    {
        // Horizontal position of the wing artwork for each screen variant, in design units that
        // Params scales by mDesignScale.
        int leftOffset;

        if( Design.is1280800() ) {
            leftOffset = 1040;
        } else if( Design.is1366768() ) {
            leftOffset = 1080;
        } else {
            leftOffset = 1010;
        }

        buttonsRightView = new ImageView(fitView.getContext());
        // Top = H/2 - 217, which is half of the 434 height, so the image is centred on the
        // design's vertical midline.
        Params imageParams = new Params(mDesignScale).setSize(235, 434).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 217).setPaddingLeft(leftOffset);
        buttonsRightView.setImageResource(R.drawable.buttonsright_short);
        fitView.addView(buttonsRightView, imageParams);

        buttonsRightViewPressed1 = new ImageView(fitView.getContext());
        // One Params instance is shared by all four overlays. They therefore get the same size and
        // padding as the base image and cover it exactly.
        Params imagePressedParams = new Params(mDesignScale).setSize(235, 434).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 217).setPaddingLeft(leftOffset);
        buttonsRightViewPressed1.setImageResource(R.drawable.buttonsright_pressed1);
        fitView.addView(buttonsRightViewPressed1, imagePressedParams);

        buttonsRightViewPressed2 = new ImageView(fitView.getContext());
        buttonsRightViewPressed2.setImageResource(R.drawable.buttonsright_pressed2);
        fitView.addView(buttonsRightViewPressed2, imagePressedParams);

        buttonsRightViewPressed3 = new ImageView(fitView.getContext());
        buttonsRightViewPressed3.setImageResource(R.drawable.buttonsright_pressed3);
        fitView.addView(buttonsRightViewPressed3, imagePressedParams);

        buttonsRightViewPressed4 = new ImageView(fitView.getContext());
        buttonsRightViewPressed4.setImageResource(R.drawable.buttonsright_pressed4);
        fitView.addView(buttonsRightViewPressed4, imagePressedParams);

        // Overlays start hidden. Only the touch listener below makes one of them visible.
        buttonsRightViewPressed1.setVisibility(View.INVISIBLE);
        buttonsRightViewPressed2.setVisibility(View.INVISIBLE);
        buttonsRightViewPressed3.setVisibility(View.INVISIBLE);
        buttonsRightViewPressed4.setVisibility(View.INVISIBLE);

        mapButtonsRight = new MapButtons(fitView.getContext());
        mapButtonsRight.setDesignScale(mDesignScale);

        int mLeft;
        if( Design.is1280800() ) {
            mLeft = 990;
        } else if( Design.is1366768() ) {
            mLeft = 1030;
        } else {
            mLeft = 960;
        }
        // The 300x600 hit area is centred vertically (H/2 - 300) and starts 50 units left of the
        // artwork on every variant, e.g. 960 against 1010 by default.
        Params mapParams = new Params(mDesignScale).setSize(300, 600).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 300).setPaddingLeft(mLeft);
        fitView.addView(mapButtonsRight, mapParams);

        // Registers hit rectangles with indices 0 and 1, each followed by its label. These indices
        // are the values later passed to onTouchButton as notifyFrom.
        mapButtonsRight.addMapRect(0, 60, 125, 200, 70, -12)
                .addLabel(getResources().getString(R.string.wing_wifi), 80, 190, -14)
                .addMapRect(1, 110, 210, 160, 76, -6)
                .addLabel(getResources().getString(R.string.wing_language), 130, 260, -4);
        mapButtonsRight.setOnTouchButtonListener(new MapButtons.OnTouchButtonListener()
        {
            @Override
            public boolean onTouchButton(int notifyFrom, MotionEvent event)
            {
                // A repeated report for the index that is already touched changes nothing. It
                // still returns true for a real button and false for -1.
                if( notifyFrom == mapButtonsRight.getTouchedIndex() )
                {
                    return notifyFrom > -1;
                }

                Log.d("VacuActivApp", String.format("Touched button %d", notifyFrom));
                // Shows only the overlay that matches the index: 0 shows Pressed1, 3 shows
                // Pressed4. Any other value, such as -1 when the finger leaves every rectangle,
                // hides all four.
                switch(notifyFrom)
                {
                case 0:
                    buttonsRightViewPressed1.setVisibility(View.VISIBLE);
                    buttonsRightViewPressed2.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed3.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed4.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    buttonsRightViewPressed1.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed2.setVisibility(View.VISIBLE);
                    buttonsRightViewPressed3.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed4.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    buttonsRightViewPressed1.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed2.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed3.setVisibility(View.VISIBLE);
                    buttonsRightViewPressed4.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    buttonsRightViewPressed1.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed2.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed3.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed4.setVisibility(View.VISIBLE);
                    break;
                default:
                    buttonsRightViewPressed1.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed2.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed3.setVisibility(View.INVISIBLE);
                    buttonsRightViewPressed4.setVisibility(View.INVISIBLE);
                    break;
                }

                // True means the touch is on a button; -1 yields false.
                return notifyFrom > -1;
            }

            @Override
            public void onClickButton(int notifyFrom, MotionEvent event)
            {
                // A click is only logged; it triggers no action here.
                Log.d("VacuActivApp", String.format("Clicked button %d", notifyFrom));
            }
        });

        // The wing stays hidden until the ring receives ACTION_UP.
        buttonsRightView.setVisibility(View.INVISIBLE);
        mapButtonsRight.setVisibility(View.INVISIBLE);

        // The variable is reused for the central button, which sits 150 units left of the wing
        // artwork on every variant (860 against 1010 by default).
        if( Design.is1280800() ) {
            leftOffset = 890;
        } else if( Design.is1366768() ) {
            leftOffset = 930;
        } else {
            leftOffset = 860;
        }
        View btnRight = new View(fitView.getContext());
        // 279x279 button whose top, H/2 - 139, centres it vertically.
        Params rightParams = new Params(mDesignScale).setSize(279, 279).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2 - 139)).setPaddingLeft(leftOffset);
        fitView.addView(btnRight, rightParams);
        btnRight.setBackgroundResource(R.drawable.rightbtn_off);

        // A checked state shows the "on" artwork and an unchecked state shows the icon-less "off"
        // artwork. This replaces the background set on the previous line.
        this.btnRightStates = new StateListDrawable();
        btnRightStates.addState(new int[] {android.R.attr.state_checked }, getResources().getDrawable(R.drawable.rightbtn_on));
        btnRightStates.addState(new int[] {-android.R.attr.state_checked }, getResources().getDrawable(R.drawable.rightbtn_off_noicon));
        btnRight.setBackground(btnRightStates);

        mButtonRightRing = new RingLight(fitView.getContext());
        mButtonRightRing.setDesignScale(mDesignScale);
        // Centres the 88x88 ring on the button. The default left edge is 860 + 139 - 44 = 955,
        // which puts the ring's centre at 999 = 860 + 139, the button's centre. The top, H/2 - 44,
        // centres it vertically.
        Params ringParams = new Params(mDesignScale).setSize(88, 88).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2 - 44)).setPaddingLeft(leftOffset + 139 - 44);
        fitView.addView(mButtonRightRing, ringParams);
        // The ring and its progress share one colour at full opacity. The left ring uses a
        // different colour.
        mButtonRightRing.setRingAlpha(255)
                .setRingWeight(4)
                .setRingColor(Color.rgb(110, 255, 255))
                .setProgressColor(Color.rgb(110, 255, 255))
                .setProgressVisible(true);
        mButtonRightRing.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // x and y feed only the log line.
                int action = event.getActionMasked();
                int x = (int)event.getX();
                int y = (int)event.getY();
                Log.d("VacuActivApp", String.format("btnRight touch (%d, %d); x < 200", x, y));
                switch(action)
                {
                    // While the finger is down or moving, the ring is hidden so the button under
                    // it shows.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mButtonRightRing.setVisibility(View.INVISIBLE);
                        break;
                    // Release opens the wing in a reset state: MapButtons forgets any touched
                    // index, every overlay is hidden, and the base image, hit area and ring are
                    // shown.
                    case MotionEvent.ACTION_UP:
                        mapButtonsRight.setUntouched();
                        buttonsRightViewPressed1.setVisibility(View.INVISIBLE);
                        buttonsRightViewPressed2.setVisibility(View.INVISIBLE);
                        buttonsRightViewPressed3.setVisibility(View.INVISIBLE);
                        buttonsRightViewPressed4.setVisibility(View.INVISIBLE);
                        buttonsRightView.setVisibility(View.VISIBLE);
                        mapButtonsRight.setVisibility(View.VISIBLE);
                        mButtonRightRing.setVisibility(View.VISIBLE);
                        break;
                    // Any other action, for example ACTION_CANCEL, puts the state list back as the
                    // button background and shows the ring again without opening the wing.
                    default:
                        btnRight.setBackground(btnRightStates);
                        mButtonRightRing.setVisibility(View.VISIBLE);
                        break;
                }

                // Returning true on ACTION_DOWN makes this view receive the rest of the gesture,
                // including the ACTION_UP handled above.
                return true;
            }
        });
    }

    /**
     * Mirrors addRightWingButtons for the left side, with its own offsets, hit rectangles, labels
     * and ring colour. The touch handling is identical.
     */
    protected void addLeftWingButtons(RelativeLayout fitView)
    {
        int leftOffset;

        if( Design.is1280800() ) {
            leftOffset = 6;
        } else if( Design.is1366768() ) {
            leftOffset = 46;
        } else {
            leftOffset = 36;
        }

        buttonsLeftView = new ImageView(fitView.getContext());
        // Top = H/2 - 217 centres the 434-high image vertically, matching the right wing.
        Params imageParams = new Params(mDesignScale).setSize(235, 434).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 217).setPaddingLeft(leftOffset);
        buttonsLeftView.setImageResource(R.drawable.buttonsleft_short);
        fitView.addView(buttonsLeftView, imageParams);

        buttonsLeftViewPressed1 = new ImageView(fitView.getContext());
        Params imagePressedParams = new Params(mDesignScale).setSize(235, 434).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 217).setPaddingLeft(leftOffset);
        buttonsLeftViewPressed1.setImageResource(R.drawable.buttonsleft_pressed1);
        fitView.addView(buttonsLeftViewPressed1, imagePressedParams);

        buttonsLeftViewPressed2 = new ImageView(fitView.getContext());
        buttonsLeftViewPressed2.setImageResource(R.drawable.buttonsleft_pressed2);
        fitView.addView(buttonsLeftViewPressed2, imagePressedParams);

        buttonsLeftViewPressed3 = new ImageView(fitView.getContext());
        buttonsLeftViewPressed3.setImageResource(R.drawable.buttonsleft_pressed3);
        fitView.addView(buttonsLeftViewPressed3, imagePressedParams);

        buttonsLeftViewPressed4 = new ImageView(fitView.getContext());
        buttonsLeftViewPressed4.setImageResource(R.drawable.buttonsleft_pressed4);
        fitView.addView(buttonsLeftViewPressed4, imagePressedParams);

        buttonsLeftViewPressed1.setVisibility(View.INVISIBLE);
        buttonsLeftViewPressed2.setVisibility(View.INVISIBLE);
        buttonsLeftViewPressed3.setVisibility(View.INVISIBLE);
        buttonsLeftViewPressed4.setVisibility(View.INVISIBLE);

        mapButtonsLeft = new MapButtons(fitView.getContext());
        mapButtonsLeft.setDesignScale(mDesignScale);

        int mLeft;
        if( Design.is1280800() ) {
            // On 1280x800 the hit area starts 20 units past the left edge of the design.
            mLeft = -20;
        } else if( Design.is1366768() ) {
            mLeft = 20;
        } else {
            mLeft = 10;
        }

        // The hit area sits 26 units left of the artwork on the 1366x768 and default variants (20
        // against 46, 10 against 36) and on 1280x800 (-20 against 6).
        Params mapParams = new Params(mDesignScale).setSize(300, 600).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop(Design.LANDSCAPE_DESIGN_HEIGHT/2 - 300).setPaddingLeft(mLeft);
        fitView.addView(mapButtonsLeft, mapParams);

        mapButtonsLeft.addMapRect(0, 50, 125, 200, 70, 12)
                .addLabel(getResources().getString(R.string.wing_facebook), 120, 160, 14)
                .addMapRect(1, 40, 210, 160, 76, 6)
                .addLabel(getResources().getString(R.string.wing_youtube), 94, 256, 6);
        mapButtonsLeft.setOnTouchButtonListener(new MapButtons.OnTouchButtonListener()
        {
            @Override
            public boolean onTouchButton(int notifyFrom, MotionEvent event)
            {
                // Same early return as the right wing: an index that is already touched is not
                // re-applied.
                if( notifyFrom == mapButtonsLeft.getTouchedIndex() )
                {
                    return notifyFrom > -1;
                }
                Log.d("VacuActivApp", String.format("Touched button %d", notifyFrom));
                // Index 0 to 3 shows the matching overlay, and any other value hides all of them.
                switch(notifyFrom)
                {
                    case 0:
                        buttonsLeftViewPressed1.setVisibility(View.VISIBLE);
                        buttonsLeftViewPressed2.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed3.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed4.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        buttonsLeftViewPressed1.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed2.setVisibility(View.VISIBLE);
                        buttonsLeftViewPressed3.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed4.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        buttonsLeftViewPressed1.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed2.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed3.setVisibility(View.VISIBLE);
                        buttonsLeftViewPressed4.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        buttonsLeftViewPressed1.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed2.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed3.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed4.setVisibility(View.VISIBLE);
                        break;
                    default:
                        buttonsLeftViewPressed1.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed2.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed3.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed4.setVisibility(View.INVISIBLE);
                        break;
                }
                return notifyFrom > -1;
            }

            @Override
            public void onClickButton(int notifyFrom, MotionEvent event)
            {
                Log.d("VacuActivApp", String.format("Clicked button %d", notifyFrom));
            }
        });

        buttonsLeftView.setVisibility(View.INVISIBLE);
        mapButtonsLeft.setVisibility(View.INVISIBLE);

        View btnLeft = new View(fitView.getContext());

        if( Design.is1280800() ) {
            leftOffset = 190;
        } else if( Design.is1366768() ) {
            leftOffset = 230;
        } else {
            leftOffset = 220;
        }
        // 214x297 button, with its top at H/2 - 148 to centre it vertically.
        Params leftParams = new Params(mDesignScale).setSize(214, 297).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2 - 148)).setPaddingLeft(leftOffset);
        fitView.addView(btnLeft, leftParams);
        btnLeft.setBackgroundResource(R.drawable.leftbtn_off);

        this.btnLeftStates = new StateListDrawable();
        btnLeftStates.addState(new int[] {android.R.attr.state_checked }, getResources().getDrawable(R.drawable.leftbtn_on));
        btnLeftStates.addState(new int[] {-android.R.attr.state_checked }, getResources().getDrawable(R.drawable.leftbtn_off_noicon));
        btnLeft.setBackground(btnLeftStates);

        // The ring's left edge is set directly per variant, 19 units inside the button each time
        // (e.g. 239 against 220), rather than derived from the button size.
        if( Design.is1280800() ) {
            leftOffset = 209;
        } else if( Design.is1366768() ) {
            leftOffset = 249;
        } else {
            leftOffset = 239;
        }
        mButtonLeftRing = new RingLight(fitView.getContext());
        mButtonLeftRing.setDesignScale(mDesignScale);

        // The 92x92 ring's top, H/2 - 46, centres it on the vertical midline.
        Params ringParams = new Params(mDesignScale).setSize(92, 92).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP).addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT).setPaddingTop((Design.LANDSCAPE_DESIGN_HEIGHT/2 - 46)).setPaddingLeft(leftOffset);
        fitView.addView(mButtonLeftRing, ringParams);
        mButtonLeftRing.setRingAlpha(255)
                .setRingWeight(4)
                .setRingColor(Color.rgb(85, 223, 255))
                .setProgressColor(Color.rgb(85, 223, 255))
                .setProgressVisible(true);
        mButtonLeftRing.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                int action = event.getActionMasked();
                int x = (int)event.getX();
                int y = (int)event.getY();
                // Same sequence as the right ring: hide while pressed, open the left wing on
                // release, and restore the button and ring on any other action.
                switch(action)
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mButtonLeftRing.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        mapButtonsLeft.setUntouched();
                        buttonsLeftViewPressed1.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed2.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed3.setVisibility(View.INVISIBLE);
                        buttonsLeftViewPressed4.setVisibility(View.INVISIBLE);
                        buttonsLeftView.setVisibility(View.VISIBLE);
                        mapButtonsLeft.setVisibility(View.VISIBLE);
                        mButtonLeftRing.setVisibility(View.VISIBLE);
                        break;
                    default:
                        btnLeft.setBackground(btnLeftStates);
                        mButtonLeftRing.setVisibility(View.VISIBLE);
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Only delegates to RootFragment.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
