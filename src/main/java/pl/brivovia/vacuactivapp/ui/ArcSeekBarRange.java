/*
 * Draws a 270-degree circular range selector with two draggable pointers and moves them by touch.
 * Each pointer's progress (mProgress and mProgress2, out of mMax) is turned into an angle, then a
 * sweep from the start angle, then a Path, and finally an on-screen position by recalculateAll.
 * The progress setters and touch steps call recalculateAll before invalidate, so onDraw only
 * paints paths that are already built. onMeasure must run before the first draw because it sizes
 * the rectangles and creates the Paint. Pointer 1 is kept at the higher value and pointer 2 at the
 * lower; the highlighted segments, range arcs and gradient run clockwise from pointer 2 to pointer
 * 1.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ArcSeekBarRange extends View {
    private Paint mPaint;
    /**
     * Multiplier for the major tick triangles, the stroke width and the drawn pointer dots; the
     * constructor also reads it for the touch radii, while it is still 1.
     */
    private float mDesignScale = 1f;


    private static final String INSTANCE_STATE = "saved_instance";


    /**
     * Full measured bounds in view coordinates; onMeasure derives the other RectF fields from it
     * by successive insets.
     */
    private RectF mRectFMain = new RectF();
    private RectF mCircleRectFMain = new RectF();
    private RectF mCircleRectFMain2 = new RectF();
    private RectF mCircleScaleDetailsRectFMain = new RectF();
    private RectF mCircleScaleDetailsRectFMain2 = new RectF();

    private Path mCircleProgressPath = new Path();
    private Path mCircleProgressPath2 = new Path();
    private Path mCirclePath = new Path();
    /**
     * Centred on the origin rather than the view, so the pointer paths and pointer XY positions
     * are relative to the view centre; onDraw translates and onTouchEvent subtracts half the size
     * to match.
     */
    private RectF mCircleRectF = new RectF();
    private SweepGradient mRangeScaleGradient;

    private float mCircleWidth;
    private float mCircleHeight;
    private final float MIN_TOUCH_TARGET_DP = 48f;
    private final float DPTOPX_SCALE = getResources().getDisplayMetrics().density;
    private final float default_pointer_radius = 47f;
    /**
     * Pixel radius around a pointer; ACTION_DOWN turns it into an angular grab tolerance in
     * degrees.
     */
    private float mPointerRadius;
    private float mPointerRadius2;

    private float[] mPointerPositionXY = new float[2];

    /**
     * Absolute angle of pointer 1 in degrees, 0 at three o'clock, growing clockwise because screen
     * y points down.
     */
    private float mPointerPosition;
    /**
     * Pointer 1 value in units of mMax, held as a float but set from whole numbers or Math.round
     * results.
     */
    private float mProgress = 0f;

    private float[] mPointerPositionXY2 = new float[2];

    private float mPointerPosition2;
    private float mProgress2 = 0f;


    /**
     * Because the start is 0, a sweep measured from the start equals an absolute angle, and the
     * code uses the two interchangeably.
     */
    private float mStartAngle = 0f;
    /**
     * Used both as the sweep passed to addArc and as the absolute end angle, which agree only
     * while mStartAngle is 0.
     */
    private float mEndAngle = (float) 270;
    /**
     * Stays 0 until setMax receives a positive value; every progress-to-angle conversion divides
     * by it.
     */
    private float mMax = 0;

    /**
     * Which pointer is being dragged; ACTION_DOWN and the swap in ACTION_MOVE set at most one of
     * the two at a time.
     */
    private boolean mUserIsMovingPointer = false;
    private boolean mUserIsMovingPointer2 = false;

    /**
     * Clockwise sweep from the start angle to pointer 1, kept in 0..360 by
     * calculateProgressDegrees.
     */
    private float mProgressDegrees;
    private float mProgressDegrees2;

    /**
     * Clockwise distance from the start at the previous accepted move, compared with the current
     * one to find direction and wrap-around.
     */
    private float lastCWDistanceFromStart;
    private float cwDistanceFromStart;
    private float ccwDistanceFromStart;
    private float cwDistanceFromEnd;
    private float ccwDistanceFromEnd;
    private float cwDistanceFromPointer;
    private float ccwDistanceFromPointer;
    private float cwDistanceFromPointer2;
    private float ccwDistanceFromPointer2;

    /**
     * Direction of the last drag step, true for clockwise; set to true whenever a pointer is
     * grabbed.
     */
    private boolean mIsMovingCW;
    /**
     * Added to progress for labels and public values, and subtracted in the value setters.
     */
    private int mValueOffset=0;

    private float lastCWDistanceFromStart2;
    private float cwDistanceFromStart2;
    private float ccwDistanceFromStart2;
    private float cwDistanceFromEnd2;
    private float ccwDistanceFromEnd2;
    private float mLast=0;
    private float mLast2=0;
    private Context mContext;
    /**
     * Flags set when the finger wraps past the start or end of the circle; ACTION_MOVE sets and
     * clears them.
     */
    private boolean lockAtStart;
    private boolean lockAtEnd;
    private boolean lockAtStart2;
    private boolean lockAtEnd2;
    private boolean mIsMovingCW2;
    private Path mScalePath=new Path();
    private Path mScaleDetailsPath=new Path();
    private Path mScaleDetailsRangePath=new Path();
    private Path mRangePath=new Path();
    /**
     * Number of major sections; the scale gets one more major tick and label than this.
     */
    private int mScalePoints=5;
    /**
     * Number of detail segments in each major section; each segment stands for one progress unit
     * in the range highlight.
     */
    private int mScaleDetailPoints=5;
    /**
     * Label anchors, one per major tick, rebuilt in initPath and read in onDraw.
     */
    private ArrayList<PointF> mScalePointsPositions=new ArrayList<PointF>();
    private Path mScaleDetailsTickPath=new Path();
    private Matrix mLocalMatrix=new Matrix();

    /**
     * Scratch output buffer that getPointPosition overwrites on each call.
     */
    float[] pt1 = new float[2];

    private static final String tag = "VacuActivApp";


    private OnArcSeekBarRangeChangeListener mArcSeekBarRangeChangeListener;

    /**
     * onProgressChanged passes the value of whichever pointer changed, with no indication of which
     * pointer it was.
     */
    public interface OnArcSeekBarRangeChangeListener {

        void onProgressChanged(ArcSeekBarRange seekArc, float progress, boolean fromUser);

        void onStartTrackingTouch(ArcSeekBarRange seekArc);

        void onStopTrackingTouch(ArcSeekBarRange seekArc);
    }

    public void setOnArcSeekBarRangeChangeListener(OnArcSeekBarRangeChangeListener l) {
        mArcSeekBarRangeChangeListener = l;
    }

    public ArcSeekBarRange(Context context) {
        this(context, null);
    }

    public ArcSeekBarRange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcSeekBarRange(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The touch radii are fixed here, so later setDesignScale calls do not change them.
        mPointerRadius = default_pointer_radius * mDesignScale;
        mPointerRadius2= default_pointer_radius * mDesignScale;
    }

    /**
     * Received when the views state needs to be saved, perhaps from a rotation etc.
     *
     * @return the state saved by the superclass
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        return super.onSaveInstanceState();
    }

    /**
     * Received when the view needs to restore the state of this view, usually after rotation etc.
     * If the state is a Bundle, the superclass state stored in it is restored.
     * @param state the saved state of this view
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unwraps the superclass state from the bundle under INSTANCE_STATE; any other Parcelable
        // goes to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable(INSTANCE_STATE);
            super.onRestoreInstanceState(state);
            return;
        }

        super.onRestoreInstanceState(state);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the spec sizes as they are in every measure mode, so wrap_content gets the full
        // space the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        mRectFMain.set(0f, 0f, width, height);

        mCircleRectFMain.set(mRectFMain);
        // The rings are nested insets. For a 400×400 view, this rect is 354 wide, the next is 338,
        // the detail rects are 332 and 318, and mCircleWidth is 354/2 − 4 = 173.
        mCircleRectFMain.inset(23f, 23f);

        mCircleRectFMain2.set(mCircleRectFMain);
        mCircleRectFMain2.inset(8f, 8f);

        mCircleWidth = mCircleRectFMain.width() / 2f - 4f;
        mCircleHeight = mCircleRectFMain.height() / 2f - 4f;

        mCircleScaleDetailsRectFMain.set(mCircleRectFMain2);
        mCircleScaleDetailsRectFMain.inset(3f, 3f);

        mCircleScaleDetailsRectFMain2.set(mCircleScaleDetailsRectFMain);
        mCircleScaleDetailsRectFMain2.inset(7f, 7f);



        // Paths depend on the rects set above. initPaint runs here as well, so onDraw has no Paint
        // until a measure pass has taken place.
        recalculateAll();
        initPaint();

    }
    private void recalculateAll(){
        // Order matters: angles come from progress, sweeps from angles, paths from sweeps, and the
        // XY positions from the progress paths that initPath has just rebuilt.
        calculatePointerAngle();
        calculatePointerAngle2();
        calculateProgressDegrees();
        calculateProgressDegrees2();
        initRect();
        initPath();
        calculatePointerXYPosition();
        calculatePointerXYPosition2();
        // Fraction of a full turn between the two pointers. For example, sweeps of 180° and 90°
        // give 0.25.
        float progress=(Math.abs(mProgressDegrees-mProgressDegrees2)/360f);
        // Fades in from transparent over 0–0.08, stays white up to the pointer gap fraction, then
        // fades out by gap + 0.16. With a gap of 0.25, the white part covers 0.08–0.25 and the
        // tail ends at 0.41.
        mRangeScaleGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(),
                new int[]{Color.argb(0,255,140,137),Color.argb(180,255,140,137),Color.WHITE, Color.WHITE,Color.WHITE,Color.argb(180,255,140,137),Color.argb(0,255,140,137),Color.TRANSPARENT},
                new float[]{0,0.04f,0.08f,progress,progress+0.08f,progress+0.12f,progress+0.16f,1f});
    }

    private void initRect(){
        mCircleRectF.set(-mCircleWidth, -mCircleHeight,  mCircleWidth, mCircleHeight);
    }

    /**
     * Rebuilds every static path from the current sweeps and rectangles: the pointer arcs, the
     * scale band with its tick triangles, the detail segments, the range highlight and the range
     * arcs.
     */
    private void initPath(){
        mCirclePath.reset();
        // The full arc and both progress arcs all start at mStartAngle; each pointer sits at the
        // end of its progress arc.
        mCirclePath.addArc(mCircleRectF, mStartAngle, mEndAngle);

        mCircleProgressPath.reset();
        mCircleProgressPath.addArc(mCircleRectF, mStartAngle, mProgressDegrees);

        mCircleProgressPath2.reset();
        mCircleProgressPath2.addArc(mCircleRectF, mStartAngle, mProgressDegrees2);

        final float pl1[] = new float[2];
        final float pl2[] = new float[2];
        final float pl3[] = new float[2];
        RectF mCircleScaleDetailsRectF2=new RectF();
        mScalePath.reset();
        mScaleDetailsPath.reset();
        mScaleDetailsRangePath.reset();
        mScaleDetailsTickPath.reset();

        // Annular band between the two outer rings: forward along the outer one over 0..270°, back
        // along the inner one, then closed.
        mScalePath.addArc(mCircleRectFMain,0f, 270);
        mScalePath.arcTo(mCircleRectFMain2, 270f,-270f);
        mScalePath.close();
        Path polygonPath = new Path();
        mScalePointsPositions.clear();
        float radius = mCircleRectFMain.width() / 2f;
        int numberOfPoints = mScalePoints;

        // Integer division happens before the float conversion. Five points give 54° steps; seven
        // give 38°, so the last tick lands at 266°. A value of zero throws ArithmeticException.
        float angle = 270 / numberOfPoints;

            float a=0;
            for(int i=0; i< mScalePoints+1;i++){
                float offset =1.3f;
                // Each major tick is a triangle. Two base corners lie on the outer radius at ±1.3°
                // around the tick angle, and the apex lies 24·scale pixels inward, all around the
                // view centre.
                pl1[0]=(mRectFMain.width()/2f)+(float) Math.cos(Math.toRadians(a-offset))*(radius*mDesignScale);
                pl1[1]=(mRectFMain.height()/2f)+(float) Math.sin(Math.toRadians(a-offset))*(radius*mDesignScale);
                pl2[0]=(mRectFMain.width()/2f)+(float) Math.cos(Math.toRadians(a+offset))*(radius*mDesignScale);
                pl2[1]=(mRectFMain.height()/2f)+(float) Math.sin(Math.toRadians(a+offset))*(radius*mDesignScale);
                pl3[0]=(mRectFMain.width()/2f)+(float) Math.cos(Math.toRadians(a))*(radius-(24*mDesignScale));
                pl3[1]=(mRectFMain.height()/2f)+(float) Math.sin(Math.toRadians(a))*(radius-(24*mDesignScale));

                polygonPath.reset();
                polygonPath.setFillType(Path.FillType.EVEN_ODD);
                polygonPath.moveTo(pl1[0], pl1[1]);
                polygonPath.lineTo(pl2[0], pl2[1]);
                polygonPath.lineTo(pl3[0], pl3[1]);
                polygonPath.lineTo(pl1[0], pl1[1]);
                polygonPath.close();

                mScalePath.addPath(polygonPath);
                // Label anchor 68 px inside half the view width, at the same angle as the tick.
                getPointPosition(i*angle, mRectFMain,-68f,pt1);
                mScalePointsPositions.add(new PointF(pt1[0],pt1[1]));

                a += angle;
            }

        angle = 270 / numberOfPoints;
        // Angular width of one detail segment. For example, 54° / 5 = 10.8°.
        float angle2 = angle/mScaleDetailPoints;
        float a1=angle2*0;
        a=0;
        int z=0;
        for(int i=0; i< numberOfPoints;i++){
            for(int g=0;g<mScaleDetailPoints;g++){
                polygonPath.reset();
                polygonPath.setFillType(Path.FillType.EVEN_ODD);
                // Each segment is an annular wedge with a small angular gap on both sides. The
                // first and last segments of a section get extra trimming at the section borders;
                // middle ones lose 0.5° at the start and 1° of sweep.
                if(g==0) {
                    polygonPath.addArc(mCircleScaleDetailsRectFMain, a+a1+(g*angle2)+1f+0.6f, angle2 - 1f-0.5f-0.6f);
                    polygonPath.arcTo(mCircleScaleDetailsRectFMain2, a + a1+(g*angle2)+angle2-0.5f, -angle2+1f+0.9f);
                }else if (g==mScaleDetailPoints-1){
                    polygonPath.addArc(mCircleScaleDetailsRectFMain, (a+a1+(g*angle2)+0.5f), angle2- 1f-0.5f-0.6f);
                    polygonPath.arcTo(mCircleScaleDetailsRectFMain2, (a+a1+(g*angle2)+angle2-1f-0.5f+0.3f), -angle2+1f+0.9f);
                } else {
                    polygonPath.addArc(mCircleScaleDetailsRectFMain, (a+a1+(g*angle2)+0.5f), angle2- 1f);
                    polygonPath.arcTo(mCircleScaleDetailsRectFMain2, (a+a1+(g*angle2)+angle2-0.5f), -angle2+1f);
                }

                polygonPath.close();
                mScaleDetailsPath.addPath(polygonPath);
                // z counts segments across the whole scale. A segment is highlighted when its
                // index is at least pointer 2's value and below pointer 1's. For example, values 3
                // and 8 highlight segments 3 through 7.
                if(z>=mProgress2 && z<mProgress){
                    mScaleDetailsRangePath.addPath(polygonPath);
                }


                // Every segment except the first in a section gets a short radial tick between 45
                // and 50 px inside half the view width.
                if(g>0){
                    getPointPosition(a + a1+(g*angle2)+0.5f,mRectFMain,(-45f-(0*mDesignScale)),pt1);
                    mScaleDetailsTickPath.moveTo(pt1[0],pt1[1]);
                    getPointPosition(a + a1+(g*angle2)+0.5f,mRectFMain,(-50f-(0*mDesignScale)),pt1);
                    mScaleDetailsTickPath.lineTo(pt1[0],pt1[1]);
                }
                z++;
            }
            polygonPath.reset();
            polygonPath.setFillType(Path.FillType.EVEN_ODD);
            mCircleScaleDetailsRectF2.set(mCircleScaleDetailsRectFMain);
            mCircleScaleDetailsRectF2.inset(2.8f,2.8f);
            // Thin band inset 2.8 px, running from the middle of a section's first segment to the
            // middle of its last.
            polygonPath.addArc(mCircleScaleDetailsRectFMain,a+angle2/2f, angle2*mScaleDetailPoints-angle2);
            polygonPath.arcTo(mCircleScaleDetailsRectF2, angle2*mScaleDetailPoints+a-angle2/2f,-(angle2*mScaleDetailPoints-angle2));
            polygonPath.close();
            mScaleDetailsPath.addPath(polygonPath);
            polygonPath.reset();
            polygonPath.setFillType(Path.FillType.EVEN_ODD);
            // Thin band between the two pointer sweeps, added to the highlighted path once per
            // section.
            polygonPath.addArc(mCircleScaleDetailsRectFMain,mProgressDegrees2, Math.abs(mProgressDegrees-mProgressDegrees2));
            polygonPath.arcTo(mCircleScaleDetailsRectF2, Math.abs(mProgressDegrees-mProgressDegrees2)+mProgressDegrees2,-Math.abs(mProgressDegrees-mProgressDegrees2));
            polygonPath.close();

            mScaleDetailsRangePath.addPath(polygonPath);
            a+=angle;
        }
        // Two concentric arcs, inset 22 and 42 px, spanning clockwise from pointer 2's sweep to
        // pointer 1's; onDraw strokes them.
        mRangePath.reset();
        polygonPath.reset();
        mCircleScaleDetailsRectF2.set(mCircleScaleDetailsRectFMain);
        mCircleScaleDetailsRectF2.inset(22f,22f);
        polygonPath.addArc(mCircleScaleDetailsRectF2,mProgressDegrees2, Math.abs(mProgressDegrees-mProgressDegrees2));
        mCircleScaleDetailsRectF2.set(mCircleScaleDetailsRectFMain);
        mCircleScaleDetailsRectF2.inset(42f,42f);
        polygonPath.addArc(mCircleScaleDetailsRectF2,mProgressDegrees2, Math.abs(mProgressDegrees-mProgressDegrees2));
        mRangePath.addPath(polygonPath);

    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }
   public void setDesignScale(float designscale){
        // Only stores the value and redraws. The tick triangles keep their old geometry until the
        // next recalculateAll, while stroke width and pointer dots change at once.
        mDesignScale=designscale;
        invalidate();
   }

   /**
    * Rebuilds all paths right away and returns this so calls can be chained.
    */
   public ArcSeekBarRange setScalePoints(int points){
        mScalePoints=points;
       recalculateAll();
       invalidate();
       return this;
   }

    /**
     * The new count changes the segment width and the value each major label shows on the next
     * draw.
     */
    public ArcSeekBarRange setScaleDetailPoints(int points){
        mScaleDetailPoints=points;
        recalculateAll();
        invalidate();
        return this;
    }
    /* Writes into result the x, y coordinates at the given angle on a circle around the rectangle's center, offset from half its width*/
    private void getPointPosition(float angle, RectF rect, float offset, float[] result) {
        // Uses half the width as the base radius on both axes. For example, width 400, angle 0 and
        // offset −68 give x = 200 + 132 = 332, y = height / 2.
        result[0] = (rect.width()/2f) + (float) Math.cos(Math.toRadians(angle)) * (rect.width()/2f+offset);
        result[1] = (rect.height()/2f) + (float) Math.sin(Math.toRadians(angle)) * (rect.width()/2f+offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order sets the layering: detail segments, highlighted segments, ticks, the dark
        // scale band, then the same band again with the rotated gradient, labels, range arcs and
        // finally the pointers.
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f*mDesignScale);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(19, 47, 97));
        canvas.drawPath(mScaleDetailsPath, mPaint);
        mPaint.setColor(Color.rgb(255, 140, 134));
        canvas.drawPath(mScaleDetailsRangePath, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(104,255,255));
        canvas.drawPath(mScaleDetailsTickPath, mPaint);
        mPaint.setColor(Color.rgb(19, 47, 97));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mScalePath, mPaint);
        // 0.08 of a turn is 28.8°, so rotating by pointer 2's sweep minus 29° puts the start of
        // the fully white part of the gradient near pointer 2.
        mPaint.setShader(mRangeScaleGradient);
        mLocalMatrix.reset();
        mLocalMatrix.postRotate((mProgressDegrees2-29f), mRectFMain.centerX(), mRectFMain.centerY());
        mRangeScaleGradient.setLocalMatrix(mLocalMatrix);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mScalePath, mPaint);
        mPaint.setShader(null);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.rgb(104,255,255));
        mPaint.setTextSize(12);
        for(int i=0; i<mScalePointsPositions.size();i++){
            PointF pos = mScalePointsPositions.get(i);
            // ascent is negative, so subtracting half of descent plus ascent centres the text
            // vertically on the anchor.
            float yPos = pos.y - ((mPaint.descent() + mPaint.ascent()) / 2) ;
            canvas.save();
            // Counter-rotates by the view's own rotation so labels stay upright when the whole
            // view is rotated.
            canvas.rotate(-getRotation(),pos.x,pos.y);
            // Label i shows mScaleDetailPoints × i plus the offset. For example, five segments per
            // section and offset 10 give 10, 15, 20 and so on.
            canvas.drawText(String.format("%d",((mScaleDetailPoints*i)+getValueOffset()) ),pos.x, yPos, mPaint);
            canvas.restore();
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(255, 140, 134));
        canvas.drawPath(mRangePath, mPaint);

        // move 0,0 to center of view
        canvas.translate(getWidth() / 2, getHeight() / 2);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        //draw pointer
        canvas.drawCircle(mPointerPositionXY[0], mPointerPositionXY[1], 10*mDesignScale, mPaint);
        mPaint.setColor(Color.rgb(255, 140, 134));
        canvas.drawCircle(mPointerPositionXY[0], mPointerPositionXY[1], 4*mDesignScale, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mPointerPositionXY2[0], mPointerPositionXY2[1], 10*mDesignScale, mPaint);
        mPaint.setColor(Color.rgb(255, 140, 134));
        canvas.drawCircle(mPointerPositionXY2[0], mPointerPositionXY2[1], 4*mDesignScale, mPaint);
    }

    /**
     * Takes an absolute angle, derives the sweep and rounds it to a progress value; the previous
     * value is kept in mLast.
     */
    private void setProgressBasedOnAngle(float angle, boolean anim) {
        mPointerPosition = angle;
        calculateProgressDegrees();
        mLast=mProgress;
        // For example, with max 25 and a 135° sweep, 25 × 135 / 270 = 12.5, which rounds to 13.
        mProgress = Math.round((mMax * mProgressDegrees / mEndAngle));
    }
    private void setProgressBasedOnAngle2(float angle, boolean anim) {
        mPointerPosition2 = angle;
        calculateProgressDegrees2();
         mLast2=mProgress2;
        mProgress2 = Math.round((mMax * mProgressDegrees2 / mEndAngle));
    }

    private void calculateProgressDegrees() {
        mProgressDegrees = mPointerPosition - mStartAngle;
        // Wraps a negative difference into 0..360. For example, −30° becomes 330°.
        mProgressDegrees = (mProgressDegrees < 0) ? 360f + mProgressDegrees : mProgressDegrees;
    }

    private void calculateProgressDegrees2() {
        mProgressDegrees2 = mPointerPosition2 - mStartAngle;
        mProgressDegrees2 = (mProgressDegrees2 < 0) ? 360f + mProgressDegrees2 : mProgressDegrees2;
    }
    private void calculatePointerAngle() {
        // Inverse of the progress calculation. For example, progress 10 of 25 gives 10/25 × 270 =
        // 108°.
        mPointerPosition = ((mProgress / mMax) * mEndAngle + mStartAngle) % 360;
    }

    private void calculatePointerAngle2() {
        mPointerPosition2 = ((mProgress2 / mMax) * mEndAngle + mStartAngle) % 360;
    }

    /**
     * Finds pointer 1's centre-relative position at the end of its progress arc.
     */
    private void calculatePointerXYPosition() {
        PathMeasure pmc = new PathMeasure(mCircleProgressPath, false);

        // When the lookup reports failure, the pointer is placed at distance 0 along the full arc,
        // which is its start angle.
        if(!pmc.getPosTan(pmc.getLength(), mPointerPositionXY, null)) {
            PathMeasure pm = new PathMeasure(mCirclePath, false);
            pm.getPosTan(0, mPointerPositionXY, null);
        }
    }

    private void calculatePointerXYPosition2() {
        PathMeasure pmc = new PathMeasure(mCircleProgressPath2, false);

        if(!pmc.getPosTan(pmc.getLength(), mPointerPositionXY2, null)) {
            PathMeasure pm = new PathMeasure(mCirclePath, false);
            pm.getPosTan(0, mPointerPositionXY2, null);
        }
    }

    /**
     * Get the maximum progress of the ArcSeekBarRange.
     *
     * @return The maximum progress
     */
    public float getMax() {
        // Float copy of the value last accepted by setMax, or 0 before that.
        return mMax;
    }

    /**
     * Get the progress of the ArcSeekBarRange.
     *
     * @return The progress between 0 and max
     */
    public int getProgress() {
        // Derived from the current sweep, so it matches mProgress after recalculateAll has run.
        return (Math.round((mMax * mProgressDegrees / mEndAngle)));
    }
    public int getProgress2() {
        return (Math.round((mMax * mProgressDegrees2 / mEndAngle)));
    }
    /**
     * Set the progress of the ArcSeekBarRange. If the progress changes, the listener will be called if it exists.
     * @param progress the progress between 0 and #getMax()
     */
    public void setProgress(int progress) {
        // Does nothing when the value is unchanged. Otherwise it stores the value as given,
        // rebuilds, redraws and reports fromUser = false. No ordering against pointer 2 is
        // enforced here.
        if (this.mProgress != progress) {
            this.mProgress = progress;
            recalculateAll();
            invalidate();
            if (mArcSeekBarRangeChangeListener != null)
                mArcSeekBarRangeChangeListener.onProgressChanged(this, this.mProgress, false);
        }
    }
    public void setProgress2(int progress) {
        // Same contract as setProgress, for the lower pointer.
        if (this.mProgress2 != progress) {
            this.mProgress2 = progress;
            recalculateAll();
            invalidate();
            if (mArcSeekBarRangeChangeListener != null)
                mArcSeekBarRangeChangeListener.onProgressChanged(this, this.mProgress2, false);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float mTouchX, mTouchY, touchAngle;
        // Shifts the touch to centre-relative coordinates, the same frame as mCircleRectF and the
        // pointer positions.
        mTouchX = event.getX() - (getWidth()/2);
        mTouchY = event.getY() - (getHeight()/2);

        float xc = mCircleRectF.centerX();
        float yc = mCircleRectF.centerY();
        float mDX = xc - mTouchX;
        float mDY = yc - mTouchY;
        float mtouchCenterDistance = (float) Math.sqrt(Math.pow(mDX, 2) + Math.pow(mDY, 2));

        // Fixed 220 px margins. For mCircleWidth 173, the outer limit is 393 px and the inner
        // limit is −47, so every distance up to 393 passes.
        float outerTouchRingRadius = Math.max(mCircleHeight, mCircleWidth) + (220);
        float innerTouchRingRadius = Math.min(mCircleHeight, mCircleWidth) - (220);

        double touchAngleRadians = Math.atan2(mTouchY, mTouchX);
        // atan2 gives −180..180°; negatives are moved into 0..360. A touch 100 px below the centre
        // gives 90°, one straight above gives −90°, which becomes 270°.
        touchAngle = (float)((touchAngleRadians / Math.PI * 180) % 360);
        touchAngle = touchAngle < 0 ? 360 + touchAngle : touchAngle;
        // With the start at 0 this equals touchAngle. Values above mEndAngle lie in the 90° gap in
        // the upper-right quadrant between the arc's end and its start.
        cwDistanceFromStart = touchAngle - mStartAngle;
        cwDistanceFromStart = cwDistanceFromStart < 0 ? 360 + cwDistanceFromStart : cwDistanceFromStart;
        ccwDistanceFromStart = 360 - cwDistanceFromStart;
        cwDistanceFromEnd = touchAngle - mEndAngle;
        cwDistanceFromEnd = cwDistanceFromEnd < 0 ? 360 + cwDistanceFromEnd : cwDistanceFromEnd;
        ccwDistanceFromEnd = 360 - cwDistanceFromEnd;
        float innerPointerAreaCheck;
        float innerPointerAreaCheck2;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Pointer radius as an angle at the ring radius. For example, 47 × 180 / (π × 173)
                // ≈ 15.6°, so touches within that many degrees of a pointer on either side grab
                // it.
                innerPointerAreaCheck = (float) (((mPointerRadius * 180) / (Math.PI * Math.max(mCircleHeight, mCircleWidth))));
                cwDistanceFromPointer = touchAngle - mPointerPosition;
                cwDistanceFromPointer = cwDistanceFromPointer < 0 ? 360 + cwDistanceFromPointer : cwDistanceFromPointer;
                ccwDistanceFromPointer = 360 - cwDistanceFromPointer;
                innerPointerAreaCheck2 = (float) (((mPointerRadius2 * 180) / (Math.PI * Math.max(mCircleHeight, mCircleWidth))));
                cwDistanceFromPointer2 = touchAngle - mPointerPosition2;
                cwDistanceFromPointer2 = cwDistanceFromPointer2 < 0 ? 360 + cwDistanceFromPointer2 : cwDistanceFromPointer2;
                ccwDistanceFromPointer2 = 360 - cwDistanceFromPointer2;

                // Pointer 1 is tested first, so when both pointers overlap it wins the grab.
                if (mtouchCenterDistance >= innerTouchRingRadius && mtouchCenterDistance <= outerTouchRingRadius &&
                        (cwDistanceFromPointer <= innerPointerAreaCheck || ccwDistanceFromPointer <= innerPointerAreaCheck)) {

                    lastCWDistanceFromStart=cwDistanceFromStart;
                    mIsMovingCW=true;
                    // Re-applies the pointer's current angle, so the value does not change on
                    // grab; it only refreshes state and notifies the start of tracking.
                    setProgressBasedOnAngle(mPointerPosition, true);
                    recalculateAll();
                    invalidate();

                    if (mArcSeekBarRangeChangeListener != null)
                        mArcSeekBarRangeChangeListener.onStartTrackingTouch(this);

                    mUserIsMovingPointer = true;
                        lockAtEnd = false;
                        lockAtStart = false;

                }else if (mtouchCenterDistance >= innerTouchRingRadius && mtouchCenterDistance <= outerTouchRingRadius &&
                        (cwDistanceFromPointer2 <= innerPointerAreaCheck2 || ccwDistanceFromPointer2 <= innerPointerAreaCheck2)) {
                        cwDistanceFromPointer = cwDistanceFromPointer2;
                        cwDistanceFromEnd = cwDistanceFromEnd2;
                        lastCWDistanceFromStart=cwDistanceFromStart;
                        mIsMovingCW=true;
                        setProgressBasedOnAngle2(mPointerPosition2, true);
                        recalculateAll();
                        invalidate();

                    if (mArcSeekBarRangeChangeListener != null)
                        mArcSeekBarRangeChangeListener.onStartTrackingTouch(this);

                    mUserIsMovingPointer2 = true;
                    lockAtEnd = false;
                    lockAtStart = false;

                } else {
                    if (cwDistanceFromStart > mEndAngle) {


                        mUserIsMovingPointer = false;
                        mUserIsMovingPointer2 = false;

                        // Returning false declines the gesture, so this view receives no further
                        // move or up events for it.
                        return false;
                    } else {

                        mUserIsMovingPointer = false;
                        mUserIsMovingPointer2 = false;


                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Keeps pointer 1 at the higher value. For example, with values 12 and 8, dragging
                // pointer 1 to 7 swaps them: pointer 1 takes pointer 2's angle (8), pointer 2
                // takes the dragged angle, and the drag continues on pointer 2.
                if (mUserIsMovingPointer && mProgress<mProgress2){
                    mUserIsMovingPointer = false;
                    mUserIsMovingPointer2 = true;
                    float temp1=mProgressDegrees;
                    setProgressBasedOnAngle(mProgressDegrees2,false);
                    setProgressBasedOnAngle2(temp1,false);
                }else if (mUserIsMovingPointer2 && mProgress2>mProgress){
                    mUserIsMovingPointer = true;
                    mUserIsMovingPointer2 = false;
                    float temp1=mProgressDegrees;
                    setProgressBasedOnAngle(mProgressDegrees2,false);
                    setProgressBasedOnAngle2(temp1,false);
                }

                if (!mUserIsMovingPointer && !mUserIsMovingPointer2) {
                    return false;
                }
                // A jump of more than 180° means the finger wrapped across the start of the circle
                // rather than moving that far. For example, going from 5° to 355° while moving
                // counter-clockwise sets lockAtStart and leaves the direction as it was.
                if (lastCWDistanceFromStart<cwDistanceFromStart){
                    if ((cwDistanceFromStart - lastCWDistanceFromStart) > 180f && mIsMovingCW == false) {
                            lockAtStart = true;
                            lockAtEnd = false;
                     } else {
                        mIsMovingCW = true;
                    }
                }else{
                    if ((lastCWDistanceFromStart - cwDistanceFromStart) > 180f && mIsMovingCW==true) {
                        lockAtEnd = true;
                        lockAtStart = false;

                    } else {
                        mIsMovingCW = false;
                    }
                }
                // A lock is cleared when the direction reverses, or once the finger is more than
                // 90° away on the far side of the start or end.
                if(lockAtStart && mIsMovingCW) {
                    lockAtStart = false;
                }

                if(lockAtEnd && !mIsMovingCW) {
                    lockAtEnd = false;
                }
                if(lockAtStart && !mIsMovingCW && ccwDistanceFromStart>90) {
                    lockAtStart = false;
                }

                if(lockAtEnd && mIsMovingCW && cwDistanceFromEnd>90) {
                    lockAtEnd = false;
                }


                // Sets lockAtEnd when a clockwise move crosses from inside the arc into the gap
                // past mEndAngle.
                if (!lockAtEnd && cwDistanceFromStart > mEndAngle && mIsMovingCW && lastCWDistanceFromStart<mEndAngle) {
                    lockAtEnd = true;
                }


                    // Touches in the gap leave the pointer unchanged, but they still rebuild,
                    // redraw, notify and update lastCWDistanceFromStart, so they take part in
                    // direction tracking.
                    if (mtouchCenterDistance <= outerTouchRingRadius) {

                    if (cwDistanceFromStart > mEndAngle) {

                    } else {
                        if (mUserIsMovingPointer) {
                            setProgressBasedOnAngle(touchAngle, false);
                        } else if (mUserIsMovingPointer2) {
                            setProgressBasedOnAngle2(touchAngle, false);
                        }
                    }
                    recalculateAll();
                    invalidate();

                    if (mArcSeekBarRangeChangeListener != null ) {
                        // Reports the value of the pointer being dragged, with fromUser = true.
                        mArcSeekBarRangeChangeListener.onProgressChanged(this, mUserIsMovingPointer2 ? mProgress2 : mProgress, true);
                    }
                    lastCWDistanceFromStart = cwDistanceFromStart;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Ends tracking for whichever pointer was held. When none was held, it returns
                // false.
                if (mUserIsMovingPointer) {
                    mUserIsMovingPointer = false;
                    invalidate();
                    if (mArcSeekBarRangeChangeListener != null)
                        mArcSeekBarRangeChangeListener.onStopTrackingTouch(this);
                } else if (mUserIsMovingPointer2) {
                    mUserIsMovingPointer2 = false;
                    invalidate();
                    if (mArcSeekBarRangeChangeListener != null)
                        mArcSeekBarRangeChangeListener.onStopTrackingTouch(this);
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // onStopTrackingTouch is called only if a pointer was being dragged; both flags
                // are cleared regardless.
                if ((mUserIsMovingPointer || mUserIsMovingPointer2) && mArcSeekBarRangeChangeListener != null)
                    mArcSeekBarRangeChangeListener.onStopTrackingTouch(this);
                mUserIsMovingPointer = false;
                mUserIsMovingPointer2 = false;
                invalidate();
                break;
        }

       // Stops scrolling parents from taking over the gesture while a drag is in progress.
       if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }
   public void setOffset(int value){
        // Only stored; labels and public values use it the next time they are read or drawn.
        mValueOffset=value;
   }
   public int getValueOffset(){
        return mValueOffset;
   }
    /**
     * The parameter hides the field, so this.mMax is needed below; values of zero or less are
     * ignored.
     */
    public void setMax(int mMax) {
        if (mMax > 0) {
            // For example, with values 30 and 10, setMax(25) resets both to 0 and reports 0. The
            // next check then sees 0 for pointer 2 and does nothing.
            if (mMax <= mProgress) {
                mProgress = 0;
                mProgress2 = 0;
                if (mArcSeekBarRangeChangeListener != null)
                    mArcSeekBarRangeChangeListener.onProgressChanged(this, 0, false);
            }
            if (mMax <= mProgress2) {
                mProgress2 = 0;
                if (mArcSeekBarRangeChangeListener != null)
                    mArcSeekBarRangeChangeListener.onProgressChanged(this, mProgress, false);
            }
            this.mMax = mMax;
            recalculateAll();
            invalidate();
        }
    }
    /**
     * The larger value goes to pointer 1 and the smaller to pointer 2, each minus the offset. For
     * example, offset 10 and values (15, 22) give 12 and 5. Each setProgress call rebuilds and
     * notifies separately.
     */
    public void setValues(int value1, int value2) {
       if(value1<value2){

           setProgress(value2-getValueOffset());
           setProgress2(value1-getValueOffset());

       }
       else {

           setProgress(value1-getValueOffset());
           setProgress2(value2-getValueOffset());

       }
    }

    public void setValue1(int value1){
        // setProgress already rebuilds and notifies when the value changes, so the listener hears
        // two calls then and one when the value is unchanged.
        setProgress(value1-getValueOffset());
        recalculateAll();
        invalidate();
        if (mArcSeekBarRangeChangeListener != null)
            mArcSeekBarRangeChangeListener.onProgressChanged(this, mProgress, false);


    }
    public int getValue1() {
        // Rounded value from pointer 1's current sweep, plus the offset.
        return getProgress()+getValueOffset();
    }
    public int getValue2() {
        return getProgress2()+getValueOffset();
    }
    public void setValue2(int value2){
        // Same flow as setValue1 for pointer 2; it does not check that the value stays below
        // pointer 1.
        setProgress2(value2-getValueOffset());
        recalculateAll();
        invalidate();
        if (mArcSeekBarRangeChangeListener != null)
            mArcSeekBarRangeChangeListener.onProgressChanged(this, mProgress2, false);


    }


}
