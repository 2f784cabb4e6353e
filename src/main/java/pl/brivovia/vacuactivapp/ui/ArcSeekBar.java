/*
 * A custom Android View that draws a 270-degree arc gauge with a segmented scale, numeric labels,
 * a gradient fill, a glowing inner arc and a draggable pointer, and maps touches to an integer
 * progress value. onMeasure builds nested rectangles from the view size. recalculateAll then turns
 * mProgress and mMax into a pointer angle, rebuilds every cached path, the pointer position and
 * the fill gradient, and onDraw only paints those cached shapes. setProgress, setMax, the scale
 * setters and the touch handler each change state, rerun recalculateAll and invalidate, and the
 * listener hears of progress changes and of tracking start and stop. Paints are created in
 * onMeasure, so onDraw depends on a measure pass having run first.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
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

/**
 * Angles are degrees measured clockwise from the positive x axis, because Android's y axis points
 * down; this is the convention of Canvas.drawArc and of the atan2 result in onTouchEvent.
 */
public class ArcSeekBar extends View {

    /*
    INFO
    0 is at 3 oclock
    90 is at 6 oclock
    180 is at 9 oclock
    270 is at 12 0'clock
    */

    private static final String tag = "VacuActivApp";  //DBG
    private static final String INSTANCE_STATE = "saved_instance";
    private final float MIN_TOUCH_TARGET_DP = 48; // recommended min size for touch targets
    private final float DPTOPX_SCALE = getResources().getDisplayMetrics().density;  // scale to convert dp to px
    /**
     * Radius in px of the pointer's hit zone, converted to an angular tolerance on ACTION_DOWN.
     */
    private final float default_pointer_radius = 7;
    private OnArcSeekBarChangeListener mArcSeekBarChangeListener;

    /**
     * Multiplies insets, stroke widths, blur and pointer sizes; setDesignScale only redraws, so
     * geometry built in initRect and initPath picks up a new value on the next recalculateAll.
     */
    private float mDesignScale = 1;         // to rescale design
    private Paint mPaint;
    private Paint mPaintBlur;
    /**
     * View bounds; the four rectangles below are nested insets of it and are rebuilt on every
     * onMeasure.
     */
    private RectF mRectFMain = new RectF();
    private RectF mCircleRectFMain = new RectF();
    private RectF mCircleRectFMain2 = new RectF();
    private RectF mCircleScaleDetailsRectFMain = new RectF();
    private RectF mCircleScaleDetailsRectFMain2 = new RectF();
    private Path mCircleProgressPath = new Path();
    private Path mCirclePath = new Path();
    private RectF mCircleRectF = new RectF();
    /**
     * Pointer angle in degrees, kept in 0..360 by calculatePointerAngle and
     * calculateProgressDegrees.
     */
    private float mPointerPosition;   //pointer angle
    /**
     * Pointer centre relative to the view centre, because mCircleProgressPath is built on
     * mCircleRectF, which is centred on the origin.
     */
    private float[] mPointerPositionXY = new float[2];   // pointer x y position
    /**
     * Half-size of the pointer track, which serves as the radius of mCircleRectF and of the touch
     * ring.
     */
    private float mCircleWidth;  //rescaled main circle dimensions
    private float mCircleHeight;
    /**
     * Progress in value units from 0 to mMax; it becomes an angle only through
     * calculatePointerAngle.
     */
    private float mProgress = 0;
    /**
     * Clockwise sweep from mStartAngle to the pointer; it drives the progress arc, the gradient
     * rotation and getProgress.
     */
    private float mProgressDegrees;
    private float mStartAngle = 0;
    /**
     * Used both as the arc's sweep length and as its end angle, which coincide only while
     * mStartAngle is 0.
     */
    private float mEndAngle = 270;
    /**
     * setMax must be given a positive value before progress can map to an angle, because
     * calculatePointerAngle divides by this.
     */
    private float mMax = 0;
    /**
     * Added to progress to form getValue and the scale labels, so labels can start from a non-zero
     * number.
     */
    private int mValueOffset = 0;
    private float mLast = 0;     //last known progress value

    private Path mScalePath = new Path();
    private Path mScaleDetailsPath = new Path();
    /**
     * Number of major segments across 270 degrees; mScalePoints+1 labelled marks are drawn. Used
     * as a divisor, so it must be positive.
     */
    private int mScalePoints = 5;
    /**
     * Minor sectors per major segment; label i shows i*mScaleDetailPoints+offset, so with 5 and 5
     * the labels read 0, 5, 10, 15, 20, 25.
     */
    private int mScaleDetailPoints = 5;
    private Path mScaleDetailsTickPath = new Path();
    /**
     * Label anchors, one per major mark, at radius width/2-68 in view coordinates.
     */
    private ArrayList<PointF> mScalePointsPositions = new ArrayList<PointF>();
    /**
     * Scratch output for getPointPosition. initPath declares a local pt1 as well, so there it
     * writes this field through this.pt1.
     */
    float[] pt1 = new float[2];

    /**
     * Reused each frame to rotate both gradients about the view centre by mProgressDegrees.
     */
    private Matrix mLocalMatrix = new Matrix();

    private SweepGradient mProgressGradient;
    private SweepGradient mProgressHourGradient;
    /**
     * Three concentric rects for the inner glow arc: the base is inset 69 px, Above is 14 px
     * larger and Below 14 px smaller; with width 300 and scale 1 they are 162, 190 and 134 wide.
     */
    private RectF mCircleHourPogress = new RectF();
    private RectF mCircleHourPogressAbove = new RectF();
    private RectF mCircleHourPogressBelow = new RectF();
    /**
     * Endpoints of the short radial line drawn at the pointer angle, at radii width/2-30 and
     * width/2-82.
     */
    float[] mCircleHourPogressPt1 = new float[2];
    float[] mCircleHourPogressPt2 = new float[2];

    private float mPointerRadius;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL; ACTION_MOVE is ignored
     * while false.
     */
    private boolean mUserIsMovingPointer;
    /**
     * Angular distances in degrees, each in 0..360, between the current touch and start, end or
     * pointer; lastCWDistanceFromStart holds the previous event's value so the direction of motion
     * can be detected.
     */
    private float cwDistanceFromStart, ccwDistanceFromStart, cwDistanceFromEnd, ccwDistanceFromEnd, cwDistanceFromPointer, ccwDistanceFromPointer, lastCWDistanceFromStart;
    private boolean mIsMovingCW;

    // variables that handle animation
    private boolean lockAtStart, lockAtEnd;

    private Context mContext;

    public void setOnArcSeekBarChangeListener(OnArcSeekBarChangeListener listener) {
        mArcSeekBarChangeListener = listener;
    }

    public ArcSeekBar(Context context){this(context, null);}

    public ArcSeekBar(Context context, AttributeSet attrs) {this(context, attrs, 0);}

    /**
     * Only the context and pointer radius are set here; all geometry waits for the first
     * onMeasure.
     */
    public ArcSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mPointerRadius = default_pointer_radius * mDesignScale;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        return super.onSaveInstanceState();
    }

    /**
     * Accepts either a Bundle holding the super state under INSTANCE_STATE or a plain parcelable.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            super.onRestoreInstanceState(((Bundle) state).getParcelable(INSTANCE_STATE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onMeasure is first called when the view is started or dimensions are changed
        // view dimensions are then known (have been calculated)
        // onDraw will be then called

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes directly, whatever their mode, replacing the size super.onMeasure
        // chose.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Main ArcSeekbar rectangles
        float inset;
        // For a 300 px wide view the rectangles come out 254, 238, 232 and 218 px wide, and
        // mCircleWidth is 254/2-4 = 123.
        mRectFMain.set(0, 0, width, height);
        mCircleRectFMain.set(mRectFMain);  //main scale is inside this rectfmain2
        inset = 23;    //how wide or slim is scale
        mCircleRectFMain.inset(inset, inset);
        mCircleRectFMain2.set(mCircleRectFMain);  //main scale is inside this, space between main circle and inernal circle
        inset=8;
        mCircleRectFMain2.inset(inset,inset);
        mCircleWidth = (mCircleRectFMain.width()/2 - 4);     //4 is to compensate size to fit in screen
        mCircleHeight = (mCircleRectFMain.height()/2 - 4);
        mCircleScaleDetailsRectFMain.set(mCircleRectFMain2);    //center black rect
        inset=3;
        mCircleScaleDetailsRectFMain.inset(inset,inset);
        mCircleScaleDetailsRectFMain2.set(mCircleScaleDetailsRectFMain);
        inset=7;
        mCircleScaleDetailsRectFMain2.inset(inset,inset);

        // Geometry must follow the rectangles set above; initPaint comes after because the hour
        // gradient is centred on mRectFMain.
        recalculateAll();

        initPaint();
    }             //onMeasure

    /**
     * The order matters: the angle comes from progress, the sweep from the angle, paths from the
     * sweep and rects, and the pointer position is read from the freshly built progress path.
     */
    private void recalculateAll(){
        calculatePointerAngle();
        calculateProgressDegrees();
        initRect();
        initPath();
        calculatePointerXYPosition();
        getPointPosition(mProgressDegrees, mRectFMain, -30, mCircleHourPogressPt1);
        getPointPosition(mProgressDegrees, mRectFMain,-82, mCircleHourPogressPt2);

        // Progress gradient
        float shift = 1 - (mProgressDegrees / 360);
        // The leading 0 is fully transparent ARGB, so the part of the sweep before shift-0.2 adds
        // no colour.
        int colorsCircle_color[] = new int[]{
                0,
                Color.rgb(29, 160, 219), // rgb(29, 160, 219)
                Color.rgb(41, 196, 232), // rgb(41, 196, 232)
                Color.rgb(159, 251, 253), // rgb(159, 251, 253)
                Color.rgb(255, 255, 255)
        };
        float colorsCircle_pos[] = new float[]{0, shift-0.2f, shift, 0.8f, 1};
        mProgressGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), colorsCircle_color, colorsCircle_pos);
    }

    private void initRect() {
        // Centred on the origin because the pointer is drawn after onDraw translates the canvas to
        // the view centre.
        mCircleRectF.set(-mCircleWidth, -mCircleHeight, mCircleWidth,  mCircleHeight);
        mCircleHourPogress.set(mRectFMain);
        mCircleHourPogress.inset(69 * mDesignScale, 69 * mDesignScale);
        mCircleHourPogressAbove.set(mCircleHourPogress);
        mCircleHourPogressAbove.inset(-14 * mDesignScale, -14 * mDesignScale);
        mCircleHourPogressBelow.set(mCircleHourPogress);
        mCircleHourPogressBelow.inset(14 * mDesignScale, 14 * mDesignScale);
    }

    private void initPath() {
        mCirclePath.reset();
        // The full track, used to place the pointer at the arc start when the progress path gives
        // no position.
        mCirclePath.addArc(mCircleRectF, mStartAngle, mEndAngle);  //main angle of progress scale

        mCircleProgressPath.reset();
        mCircleProgressPath.addArc(mCircleRectF, mStartAngle, mProgressDegrees); //progress angle (filled part)

        float[] pt = new float[2];
        float[] pt1 = new float[2];
        float[] pt2 = new float[2];
        RectF sub = new RectF();

        this.mScalePath.reset();
        this.mScaleDetailsPath.reset();
        this.mScaleDetailsTickPath.reset();

        // Scale path
        this.mScalePath.addArc(mCircleRectFMain, 0, 270);  // main color angle
        this.mScalePath.arcTo(mCircleRectFMain2, 270,-270);
        this.mScalePath.close();

        Path tempPath = new Path();

        // Each major mark is a thin triangle. Its base points lie 1.3 degrees either side of the
        // mark on radius r, and its apex lies 24 px inward. The loop runs mScalePoints+1 times so
        // both ends get a mark; with 5 points that is at 0, 54, 108, 162, 216 and 270 degrees.
        // These points use view coordinates, not the origin-centred frame.
        this.mScalePointsPositions.clear();
        float r = mCircleRectFMain.width()/2;
        float angleOffset = 270f/mScalePoints;
        float posAngle = 0;
        for(int i = 0; i < mScalePoints+1; i++) {
            pt1[0] = (mRectFMain.width() / 2) + (float) Math.cos(Math.toRadians(posAngle-1.3f)) * (r*mDesignScale);
            pt1[1] = (mRectFMain.height() / 2) + (float) Math.sin(Math.toRadians(posAngle-1.3f)) * (r*mDesignScale);
            pt2[0] = (mRectFMain.width() / 2) + (float) Math.cos(Math.toRadians(posAngle+1.3f)) * (r*mDesignScale);
            pt2[1] = (mRectFMain.height() / 2) + (float) Math.sin(Math.toRadians(posAngle+1.3f)) * (r*mDesignScale);

            pt[0] = (mRectFMain.width() / 2) + (float) Math.cos(Math.toRadians(posAngle)) * (r - 24*mDesignScale);
            pt[1] = (mRectFMain.height() / 2) + (float) Math.sin(Math.toRadians(posAngle)) * (r - 24*mDesignScale);

            tempPath.reset();
            tempPath.setFillType(Path.FillType.EVEN_ODD);
            tempPath.moveTo(pt1[0], pt1[1]);
            tempPath.lineTo(pt2[0], pt2[1]);
            tempPath.lineTo(pt[0], pt[1]);
            tempPath.lineTo(pt1[0], pt1[1]);
            tempPath.close();
            this.mScalePath.addPath(tempPath);
            getPointPosition(angleOffset*i, mRectFMain, -68, this.pt1);
            this.mScalePointsPositions.add(new PointF(this.pt1[0], this.pt1[1]));

            posAngle += angleOffset;
        }

        // Details
        float scaleTotalDelta = 270f/mScalePoints;
        float delta = 270f/mScalePoints;
        float detailsOffset = delta/(float)mScaleDetailPoints;
        float tempStartAngle = 0;
        for(int j = 0; j < mScalePoints; j++) {
            for (int i = 0; i < mScaleDetailPoints; i++) {
                tempPath.reset();
                tempPath.setFillType(Path.FillType.EVEN_ODD);
                // Each minor sector is an annular piece between the two details rects, trimmed by
                // about a degree so gaps show. The first and last in a segment get extra trims so
                // the segment edges have wider gaps.
                if(i == 0){
                    // first tick in each scale
                    tempPath.addArc(mCircleScaleDetailsRectFMain, tempStartAngle+detailsOffset*i + 1 + 0.6f, detailsOffset-1-0.5f - 0.6f);
                    tempPath.arcTo(mCircleScaleDetailsRectFMain2, tempStartAngle+detailsOffset*i + detailsOffset - 0.5f, -detailsOffset+1+ 0.9f);

                } else if(i == mScaleDetailPoints-1){
                    // last tick in each scale
                    tempPath.addArc(mCircleScaleDetailsRectFMain, tempStartAngle+detailsOffset*i + 0.5f, detailsOffset-1-0.5f-0.6f);
                    tempPath.arcTo(mCircleScaleDetailsRectFMain2, tempStartAngle+detailsOffset*i + detailsOffset-1-0.5f + 0.3f, -detailsOffset+1+ 0.9f);

                } else {
                    // rest of ticks in each scale
                    tempPath.addArc(mCircleScaleDetailsRectFMain, tempStartAngle+detailsOffset*i + 0.5f, detailsOffset-1);
                    tempPath.arcTo(mCircleScaleDetailsRectFMain2, tempStartAngle+detailsOffset*i + detailsOffset-0.5f, -detailsOffset+1 );

                }
                tempPath.close();
                this.mScaleDetailsPath.addPath(tempPath);

                // Short radial lines from radius width/2-45 to width/2-50 at each boundary between
                // minor sectors; i == 0 is skipped because a major triangle marks it.
                if(i > 0) {
                    // circle ticks
                    float ta = tempStartAngle+detailsOffset*i + 0.5f;
                    getPointPosition(ta, mRectFMain, -45, this.pt1);
                    this.mScaleDetailsTickPath.moveTo(this.pt1[0], this.pt1[1]);
                    getPointPosition(ta, mRectFMain, -50, this.pt1);
                    this.mScaleDetailsTickPath.lineTo(this.pt1[0], this.pt1[1]);
                }
            }
            // A thinner band inset 2.8 px that joins the middles of the first and last minor
            // sectors; with 10.8-degree sectors it runs from 5.4 to 48.6 degrees into the segment.
            sub.set(mCircleScaleDetailsRectFMain);
            float shift = 2.8f;
            sub.inset(shift, shift);
            tempPath.reset();
            tempPath.setFillType(Path.FillType.EVEN_ODD);
            float dl = detailsOffset/2;  // half of the offset between two detail marks
            float al = detailsOffset*mScaleDetailPoints; // scale degree mark length
            tempPath.addArc(mCircleScaleDetailsRectFMain, tempStartAngle+dl, al-detailsOffset);
            tempPath.arcTo(sub, tempStartAngle+al-dl, -(al - detailsOffset));
            tempPath.close();
            this.mScaleDetailsPath.addPath(tempPath);
            tempStartAngle += scaleTotalDelta;   // shift scale detail from first further
        }        //recalc all details from first detail
    }         //initPath

    private void initPaint() {
        mPaintBlur = new Paint();
        mPaintBlur.setAntiAlias(true);
        mPaintBlur.setDither(true);
        mPaintBlur.setStyle(Paint.Style.STROKE);
        mPaintBlur.setStrokeCap(Paint.Cap.BUTT);
        // Blur radius is 10 px times the design scale, falling back to 10 px when the scale is not
        // positive.
        mPaintBlur.setMaskFilter(new BlurMaskFilter(10 * ((mDesignScale > 0) ? mDesignScale : 1), BlurMaskFilter.Blur.NORMAL));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // Progress hour gradient
        int colorsCircle_color[] = new int[]{
                0,
                Color.argb(0, 150, 235, 245),
                Color.rgb(110, 235, 245), // rgb(110, 235, 245)
                Color.argb(70, 150, 235, 245)
        };
        float colorsCircle_pos[] = new float[]{0, 0.7f, 0.98f, 1};
        mProgressHourGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), colorsCircle_color, colorsCircle_pos);
    }

    public void setDesignScale(float designscale){
        mDesignScale = designscale;
        invalidate();
    }

    /**
     * Returns this so calls can be chained; paths are rebuilt at once from the current rectangles.
     */
    public ArcSeekBar setScalePoints(int scalePoints){
        this.mScalePoints = scalePoints;
        recalculateAll();
        invalidate();
        return this;
    }

    public ArcSeekBar setScaleDetailPoints(int scaleDetailPoints){
        this.mScaleDetailPoints = scaleDetailPoints;
        recalculateAll();
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1 * mDesignScale);
        mPaint.setColor(Color.RED);

        // Black circle
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(19, 47, 97));

        // Scale
        mPaint.setStyle(Paint.Style.FILL);
        // The dark base fill of the band; the same path is drawn again below with the rotated
        // gradient over it.
        canvas.drawPath(mScalePath, mPaint);
        mPaint.setColor(Color.rgb(19, 47, 97));
        canvas.drawPath(mScaleDetailsPath, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(104, 255, 255));  // aqua tick lines
        canvas.drawPath(mScaleDetailsTickPath, mPaint);
        // The gradient's local matrix must be rotated before drawing so its stops line up with the
        // current sweep.
        mPaint.setShader(mProgressGradient);
        mLocalMatrix.reset();
        mLocalMatrix.postRotate(mProgressDegrees, mRectFMain.centerX(), mRectFMain.centerY());
        mProgressGradient.setLocalMatrix(mLocalMatrix);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mScalePath, mPaint);
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);

        // Progress Hour
        mPaint.setStrokeWidth(1 * mDesignScale);
        mPaintBlur.setStrokeWidth(20 * mDesignScale);
        mPaint.setShader(mProgressHourGradient);
        mPaintBlur.setShader(mProgressHourGradient);
        mLocalMatrix.reset();
        mLocalMatrix.postRotate(mProgressDegrees, mRectFMain.centerX(), mRectFMain.centerY());
        mProgressHourGradient.setLocalMatrix(mLocalMatrix);
        // Three passes: a wide blurred stroke for the glow, then thin edges above and below it,
        // each over the same 0..mProgressDegrees sweep.
        canvas.drawArc(mCircleHourPogress, 0, mProgressDegrees, false, mPaintBlur);
        canvas.drawArc(mCircleHourPogressAbove, 0 , mProgressDegrees, false, mPaint);
        canvas.drawArc(mCircleHourPogressBelow, 0 , mProgressDegrees, false, mPaint);
        mPaint.setShader(null);
        mPaintBlur.setShader(null);

        // Hour line
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1.4f * mDesignScale);
        // Alpha 100 of 255 dims the radial line; the next statement restores full opacity for the
        // labels.
        mPaint.setAlpha(100);
        canvas.drawLine(mCircleHourPogressPt1[0], mCircleHourPogressPt1[1], mCircleHourPogressPt2[0], mCircleHourPogressPt2[1], mPaint);
        mPaint.setAlpha(255);

        // Draw degrees text
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.rgb(104, 255, 255));
        mPaint.setTextSize(12);
        for(int i = 0; i < mScalePointsPositions.size(); i++) {
            PointF position = mScalePointsPositions.get(i);
            // Shifting by half of descent+ascent centres the text vertically on the anchor rather
            // than on its baseline.
            float yPos = position.y - ((mPaint.descent() + mPaint.ascent()) / 2);
            canvas.save();
            // Undoes the view's own rotation about each label so numbers stay upright if the view
            // is rotated.
            canvas.rotate(-getRotation(), position.x, position.y);
            canvas.drawText(String.format("%d", i*mScaleDetailPoints+getValueOffset()), position.x, yPos, mPaint);
            canvas.restore();
        }

        // Translating matrix, everything next is relative to center and not by top left
        canvas.translate(this.getWidth()/2, this.getHeight()/2);

        // Draw the big dot itself
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mPointerPositionXY[0], mPointerPositionXY[1], 10f * mDesignScale, mPaint);

        mPaint.setColor(Color.rgb(19, 34, 119));
        canvas.drawCircle(mPointerPositionXY[0], mPointerPositionXY[1], 4f * mDesignScale, mPaint);
    }

    // Methods to change the progress
    private void setProgressBasedOnAngle(float angle, boolean anim) {
        mPointerPosition = angle;
        calculateProgressDegrees();
        mLast = mProgress;
        mProgress = Math.round(mMax*mProgressDegrees/mEndAngle);
    }

    // Calculating the sweep angle
    private void calculateProgressDegrees() {
        // Wraps negatives into 0..360; with start 0 and pointer 90 the sweep is 90.
        mProgressDegrees = mPointerPosition - mStartAngle;
        mProgressDegrees = (mPointerPosition - mStartAngle < 0) ? (mPointerPosition - mStartAngle) + 360: mPointerPosition - mStartAngle;
    }

    // Calculating the position in degrees based on progress
    private void calculatePointerAngle() {
        // With progress 10 and mMax 25 the angle is 10/25*270 = 108; the modulo keeps it below
        // 360.
        float angle = (mProgress / mMax * mEndAngle + mStartAngle);
        mPointerPosition = angle % 360; // If we went beyond 360, lets stay in 360..
    }

    private void calculatePointerXYPosition() {
        PathMeasure pathMeasure = new PathMeasure(mCircleProgressPath, false);
        // The pointer sits at the end of the progress arc; if getPosTan reports failure, it falls
        // back to the start of the full track.
        if(!pathMeasure.getPosTan(pathMeasure.getLength(), mPointerPositionXY, null)) {
            PathMeasure pathMeasure2 = new PathMeasure(mCirclePath, false);
            pathMeasure2.getPosTan(0, mPointerPositionXY, null);
        }
    }

    /**
     * Same lookup as calculatePointerXYPosition but writes into the caller's array and returns it.
     */
    private float[] getPointerXYPosition(float[] ptArray) {
        PathMeasure pathMeasure = new PathMeasure(mCircleProgressPath, false);
        if(!pathMeasure.getPosTan(pathMeasure.getLength(), ptArray, null)) {
            PathMeasure pathMeasure2 = new PathMeasure(mCirclePath, false);
            pathMeasure2.getPosTan(0, ptArray, null);
        }
        return ptArray;
    }

    /**
     * Point at the given angle on a circle around the area's centre (for an area at the origin)
     * with radius area.width()/2 + r, so a negative r moves inward; width 300 and r -68 give
     * radius 82.
     */
    private void getPointPosition(float angle, RectF area, float r, float[] pout) {
        // Pout as array to return [x, y]
        pout[0] = (area.width()/2) + (float) Math.cos(Math.toRadians(angle)) * (area.width()/2 + r);
        pout[1] = (area.height()/2) + (float) Math.sin(Math.toRadians(angle)) * (area.width()/2 + r);
    }

    // Method to get the progress of the circularseekbar
    public int getProgress() {
        return Math.round(mMax*mProgressDegrees/mEndAngle);
    }

    // Method to set the progress of the circularseekbar
    public void setProgress(int inProgress) {
        // A value equal to the current one changes nothing and triggers no listener call; any
        // other value is reported with fromUser false.
        if(mProgress != inProgress) {
            mProgress = inProgress;
            recalculateAll();
            invalidate();
            if (mArcSeekBarChangeListener != null) {
                mArcSeekBarChangeListener.onProgressChanged(ArcSeekBar.this, mProgress, false);
            }
        }
    }

    // Method to handle touch inputs
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Coordinates become relative to the view centre, matching mCircleRectF and the pointer
        // path.
        float x = event.getX() - (getWidth()/2);
        float y = event.getY() - (getHeight()/2);

        // lets check if the touch involves the pointer in the least
        float xc = mCircleRectF.centerX() - x;
        float yc = mCircleRectF.centerY() - y;
        // Since mCircleRectF is centred on the origin, this is the touch's distance from the view
        // centre.
        float distanceFromCenter = (float) Math.sqrt(Math.pow(xc, 2) + Math.pow(yc, 2));

        // Touches count within 40 px either side of the track; with mCircleWidth 123 that is
        // radius 83 to 163.
        float outerRadius = Math.max(mCircleHeight, mCircleWidth) + 40;       //controll touch range 40 is margin
        float innerRadius = Math.min(mCircleHeight, mCircleWidth) - 40;
        float angle;

        // Calculate the touch position
        angle = (float) (Math.atan2(y, x) / Math.PI * 180 % 360);

        // Handle the degrees, so we get nice angles (from 0 to 359)
        if (angle < 0) {
            angle += 360;
        }

        // here we calculate the angles from start and end from the touch position to determine later if the user slided beyond the start or end angle
        cwDistanceFromStart = angle -  mStartAngle;
        cwDistanceFromStart = (cwDistanceFromStart < 0) ? cwDistanceFromStart + 360: cwDistanceFromStart;
        ccwDistanceFromStart = 360 - cwDistanceFromStart;

        cwDistanceFromEnd = angle -  mEndAngle;
        cwDistanceFromEnd = (cwDistanceFromEnd < 0) ? cwDistanceFromEnd + 360: cwDistanceFromEnd;
        ccwDistanceFromEnd = 360 - cwDistanceFromEnd;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // calculate the angle tolerance for the new mPointer position
                float pointerRadiusDegrees = (float) (mPointerRadius * 180 / (Math.max(mCircleHeight, mCircleWidth) * Math.PI));
                cwDistanceFromPointer = (angle -  mPointerPosition);
                cwDistanceFromPointer = (cwDistanceFromPointer < 0) ? cwDistanceFromPointer + 360: cwDistanceFromPointer;
                ccwDistanceFromPointer = 360 - cwDistanceFromPointer;

                // is the touch on the mPointer
                if (distanceFromCenter >= innerRadius && distanceFromCenter <= outerRadius && (cwDistanceFromPointer <= pointerRadiusDegrees || ccwDistanceFromPointer <= pointerRadiusDegrees)) {
                    // if so, then the user is moving the mPointer
                    lastCWDistanceFromStart = cwDistanceFromStart;
                    mIsMovingCW = true;
                    setProgressBasedOnAngle(mPointerPosition,true);
                    recalculateAll();
                    invalidate();
                    if (mArcSeekBarChangeListener != null) {
                        mArcSeekBarChangeListener.onStartTrackingTouch(ArcSeekBar.this);
                    }
                    mUserIsMovingPointer = true;
                    lockAtEnd = lockAtStart = false;

                } else if (cwDistanceFromStart > mEndAngle) {   // touch beyond the end of the arc
                    // if not, the touch is not valid, stop tracking
                    mUserIsMovingPointer = false;
                    return false;
                } else {
                    //distanceFromCenter >= innerRadius && distanceFromCenter <= outerRadius
                    if (distanceFromCenter >= innerRadius && distanceFromCenter <= outerRadius) {
                        // if so, jump the pointer to the touched angle
                        setProgressBasedOnAngle(angle, true);
                        lastCWDistanceFromStart = cwDistanceFromStart;
                        mIsMovingCW = true;
                        recalculateAll();
                        invalidate();
                        if (mArcSeekBarChangeListener != null) {
                            mArcSeekBarChangeListener.onStartTrackingTouch(ArcSeekBar.this);
                            mArcSeekBarChangeListener.onProgressChanged(ArcSeekBar.this, mProgress, true);
                        }
                        mUserIsMovingPointer = true;
                        lockAtEnd = lockAtStart = false;
                    } else {
                        // if not, the touch is not valid, stop tracking
                        mUserIsMovingPointer = false;
                        return false;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // track the user finger
                if (!mUserIsMovingPointer) {
                    return false;
                } else {
                    // is the user exceeding the allowed limits ?
                    if (lastCWDistanceFromStart < cwDistanceFromStart) {
                        if (cwDistanceFromStart - lastCWDistanceFromStart > 180) {
                            // means the user is no longer moving CW, is moving CCW at the start angle
                            if (!mIsMovingCW) {
                                lockAtStart = true;
                                lockAtEnd =  false;
                            }
                        } else {
                                mIsMovingCW = true;
                            }
                    } else {  //!(lastCWDistanceFromStart < cwDistanceFromStart)
                            // the user is moving  CCW
                            if (lastCWDistanceFromStart - cwDistanceFromStart > 180 && mIsMovingCW) {
                                // means the user is no longer moving CCW, is moving CW at the end, in otherwords, is tracking up
                                    lockAtEnd = true;
                                    lockAtStart = false;
                            } else {
                                mIsMovingCW = false;
                            }
                    }


                    // consistency check
                    if (lockAtStart && mIsMovingCW) {
                        lockAtStart = false;
                    }

                    // if the user is moving CCW at the end, then nothing to do here
                    if (lockAtEnd && !mIsMovingCW) {
                        lockAtEnd = false;
                    }

                    // start angle recalibration
                    if (lockAtStart && !mIsMovingCW && ccwDistanceFromStart > 90) {
                        lockAtStart = false;
                    }

                    // end angle recalibration
                    if (lockAtEnd && mIsMovingCW && cwDistanceFromEnd > 90) {
                        lockAtEnd = false;
                    }

                    // if going CW from start and track ups in the end
                    if (!lockAtEnd && cwDistanceFromStart > mEndAngle  && mIsMovingCW && lastCWDistanceFromStart < mEndAngle) {
                        lockAtEnd = true;
                    }

                    // cycle here in any case
                    if (distanceFromCenter <= outerRadius) {
                        // avoid weird transitions when steping over the mEndAngle or startAngle
                        if (cwDistanceFromStart > mEndAngle) {
                            // In the gap the pointer snaps to the nearer end: with end 270 the
                            // midpoint is 315, so 300 snaps to 270 and 330 snaps to 0.
                            setProgressBasedOnAngle((cwDistanceFromStart < mEndAngle + Math.abs(360 - mEndAngle) / 2) ? mEndAngle : mStartAngle, false);
                        } else {
                            setProgressBasedOnAngle(angle, false);
                        }

                        recalculateAll();
                        invalidate();
                        if (mArcSeekBarChangeListener != null) {
                            mArcSeekBarChangeListener.onProgressChanged(ArcSeekBar.this, mProgress, true);
                        }
                        // Stored only when the pointer was updated, so the next event's direction
                        // is judged against the last applied position.
                        lastCWDistanceFromStart = cwDistanceFromStart;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mUserIsMovingPointer) {
                    return false;
                } else {
                    mUserIsMovingPointer = false;
                    invalidate();
                    if (mArcSeekBarChangeListener != null) {
                        mArcSeekBarChangeListener.onStopTrackingTouch(ArcSeekBar.this);
                    }
                }
                break;
            // Ends tracking like ACTION_UP, but the listener hears onStopTrackingTouch only if a
            // drag was active.
            case MotionEvent.ACTION_CANCEL:
                if (mUserIsMovingPointer && mArcSeekBarChangeListener != null) {
                    mArcSeekBarChangeListener.onStopTrackingTouch(ArcSeekBar.this);
                }
                mUserIsMovingPointer = false;
                invalidate();
                break;
        }

        // Keep the parent from intercepting the drag
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Stops a scrolling parent from taking over the gesture during a drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Returning true keeps later events of an accepted gesture coming to this view.
        return true;
    }

    /**
     * Does not redraw; labels and getValue use the new offset at the next draw or call.
     */
    public void setOffset(int value){
    mValueOffset = value;
}

    public int getValueOffset(){
    return mValueOffset;
}

    public void setMax(int max) {
    // Set the mMax for the SeekBar; if the current progress is not below it, reset progress to 0
    if (max > 0){
        if (max <= mProgress){
            mProgress = 0;
            if(mArcSeekBarChangeListener != null) {
                mArcSeekBarChangeListener.onProgressChanged(ArcSeekBar.this, 0, false);
            }
        }
        this.mMax =  max;
        recalculateAll();
        invalidate();
    }
}

    public float getMax() {
    return this.mMax;
}

    public void setValue(int value){
        // Converts a displayed value to progress; with offset 10, setValue(15) sets progress 5.
        setProgress(value - getValueOffset());
        if(mArcSeekBarChangeListener != null) {
            mArcSeekBarChangeListener.onProgressChanged(ArcSeekBar.this, mProgress, false);
        }
}

    public int getValue(){
        return getProgress() + getValueOffset();
}

    public interface OnArcSeekBarChangeListener {
        /**
         * progress carries mProgress in value units; fromUser is true only for changes made by
         * touch.
         */
        void onProgressChanged(ArcSeekBar seekBar, float progress, boolean fromUser);
        void onStartTrackingTouch(ArcSeekBar seekBar);
        void onStopTrackingTouch(ArcSeekBar seekBar);
    }

}      //ArcSeekBar
