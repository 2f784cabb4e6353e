/*
 * Draws a ring light made of three layers: a dimmed full background circle, a full circle stroked
 * with a sweep gradient that fades from transparent through the progress color to white, and a
 * white dot where that gradient wraps around. onMeasure takes the view bounds, insets the drawing
 * rect by twice the scaled weight, and rebuilds the paints and gradients around the new center, so
 * geometry and shaders follow the last measure pass. onDraw rotates the gradient by mRingAngle
 * through a shared Matrix. setProgressVisible spins the whole view with an endless view rotation.
 * The setters return this so calls can be chained.
 */
package pl.brivovia.vacuactivapp.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RingLight extends View {
    private static final String tag = "GraphicsDemo";

    private static final String INSTANCE_STATE = "saved_instance";
    private static final String INSTANCE_PROGRESS_COLOR = "progress_color";
    private static final String INSTANCE_RING_COLOR = "ring_color";
    private static final String INSTANCE_RING_ALPHA = "ring_alpha";

    private final int default_progress_color = Color.rgb(100, 255, 255), default_ring_color = Color.rgb(100, 120, 120), default_ring_alpha = 255;
    private int mProgressColor, mRingColor;
    private Paint mPaint, mPaintProgress, mPaintBlur;
    private int mRingAlpha = default_ring_alpha;

    /**
     * Multiplier for stroke widths, the inset and the blur radius. It stays 0 until setDesignScale
     * is called, so strokes have width 0 (drawn as Android hairlines) and the ring is not inset.
     */
    private float mDesignScale;
    /**
     * Base stroke thickness before scaling; the drawing rect is inset by twice this value times
     * mDesignScale.
     */
    private float mProgresWeight = 10f;
    /**
     * Angle in degrees used by onDraw to rotate the gradient and place the white dot; only the
     * animator listener writes it.
     */
    private int mRingAngle = 0;
    private boolean bAnimation = false;

    private SweepGradient mBlurProgressGradient, mProgressGradient;


    private RectF mRectFMain = new RectF();
    // circleDrawRectF is used to draw the ring
    private RectF mCircleDrawRectF = new RectF();


    public RingLight(Context context) {
        this(context, null);
    }

    public RingLight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The Matrix and paints are created here so onDraw never finds them null. Gradients built now
     * are centered at (0,0), because mRectFMain stays empty until the first measure.
     */
    public RingLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLocalMatrix = new Matrix();
        mPaintProgress = new Paint();
        mProgressColor = default_progress_color;
        mRingColor = default_ring_color;
        mRingAlpha = default_ring_alpha;

        // Launch
        initPaint();
        initValueAnimator();

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the two colors are saved, so a recreated view shows default_ring_alpha and the
        // default weight unless they are set again.
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putInt(INSTANCE_RING_COLOR, mRingColor);
        bundle.putInt(INSTANCE_PROGRESS_COLOR, mProgressColor);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; the View's own state is taken back out of it so the
        // superclass restores its part.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mRingColor = bundle.getInt(INSTANCE_RING_COLOR, default_ring_color);
            mProgressColor = bundle.getInt(INSTANCE_PROGRESS_COLOR, default_progress_color);
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
            return;
        }
        super.onRestoreInstanceState(state);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes in every mode, so under AT_MOST the view fills the offered space and
        // under UNSPECIFIED the size can be 0.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The rect must be set before recalculateAll insets it and before initPaint centers the
        // gradients on it.
        mRectFMain.set(0, 0, measureWidth, measureHeight);
        recalculateAll();

        initPaint();
    }

    private void recalculateAll() {
        initRect();
        calculatePointerXYPosition();
    }

    private void initPaint() {

        // 1. Background ring
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mRingColor);
        mPaint.setStyle(Paint.Style.STROKE); //Space inside the ring
        mPaint.setStrokeCap(Paint.Cap.ROUND);


        // 2. Progress ring Paint
        mPaintProgress = new Paint();
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setDither(true);
        mPaintProgress.setStyle(Paint.Style.STROKE); //Space inside the ring
        mPaintProgress.setColor(mProgressColor);
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);

        // The progress width is fixed here, so setDesignScale or setRingWeight change it only
        // after the next measure; onDraw resets only the background ring width.
        mPaintProgress.setStrokeWidth(mDesignScale * mProgresWeight);

        // Fading ring line, gradient rotated using matrix in onDraw method
        int[] mArrGradientColors = new int[]{
                Color.argb(0, Color.red(mProgressColor), Color.green(mProgressColor), Color.blue(mProgressColor)),    //Start progress
                mProgressColor,
                Color.rgb(255, 255, 255)
        };
        // A SweepGradient starts at the 3 o'clock direction and runs clockwise. Here it is
        // transparent at 0°, full progress color at 180° and white at 360°, so the tail fades in
        // behind the bright head.
        mProgressGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), mArrGradientColors, new float[]
                {0f, 0.50f, 1f});


        // 3. Blur paint
        int[] mArrBlurGradientColors = new int[]{
                Color.TRANSPARENT,
                Color.argb(255, 255, 255, 255),
                Color.argb(0, 255, 255, 255),
        };

        mBlurProgressGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), mArrBlurGradientColors, new float[]
                {0f, 0.88f, 1f});

        //-----------------------------------------------------------------------------
        mPaintBlur = new Paint();
        mPaintBlur.setAntiAlias(true);
        mPaintBlur.setDither(true);
        mPaintBlur.setStyle(Paint.Style.STROKE); //Space inside the ring
        mPaintBlur.setStrokeCap(Paint.Cap.ROUND);

        // The blur stroke is 10% wider than the progress stroke; weight 10 and scale 2 give (10 +
        // 1) × 2 = 22 px.
        mPaintBlur.setStrokeWidth((mProgresWeight + (float) (0.1f * mProgresWeight)) * mDesignScale);
        // Uses scale 1 when the scale is not positive, which keeps the blur radius above zero.
        mPaintBlur.setMaskFilter(new BlurMaskFilter(10.0f * (mDesignScale > 0 ? mDesignScale : 1.0f), BlurMaskFilter.Blur.NORMAL));

    }

    public void setDesignScale(float designscale) {
        mDesignScale = designscale;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Alpha is set after setColor because setColor also overwrites the paint's alpha.
        mPaint.setStrokeWidth((mDesignScale) * mProgresWeight);
        mPaint.setColor(mRingColor);
        mPaint.setAlpha(mRingAlpha);

        // Background ring
        canvas.drawArc(mCircleDrawRectF, 0f, 360.0f, false, mPaint);

        // -----------------------------------------------------------------------------------------
        // Rotation gradient with matrix
        mPaintProgress.setShader(mProgressGradient);
        // Resetting first stops the rotation from adding up across frames; the pivot is the view
        // center, the same point the gradient is centered on.
        mLocalMatrix.reset();
        mLocalMatrix.postRotate(mRingAngle, mRectFMain.centerX(), mRectFMain.centerY());
        mProgressGradient.setLocalMatrix(mLocalMatrix);

        // Progress ring main
        canvas.drawArc(mCircleDrawRectF, 0f, 360.0f, false, mPaintProgress);

        // Clearing the shader lets the solid white color show. A 0.1° arc with a round cap paints
        // a stroke-wide dot at mRingAngle, where the gradient's white end meets its transparent
        // start.
        mPaintProgress.setShader(null);
        mPaintProgress.setColor(Color.WHITE);
        canvas.drawArc(mCircleDrawRectF, mRingAngle, 0.1f, false, mPaintProgress);

    }

    public boolean getProgressVisible() {
        return bAnimation;
    }

    public RingLight setProgressVisible(boolean value) {
        bAnimation = value;

        // true starts the view rotation. false ends the value animator if it has started and
        // removes the view animation.
        if (bAnimation == true) animateRing();
        else {
            if (mValueAnimator != null) if (mValueAnimator.isStarted()) mValueAnimator.end();
            this.clearAnimation();
        }
        return this;

    }

    /**
     * Expects 0–255; it is applied on every draw after the ring color.
     */
    public RingLight setRingAlpha(int drawValue) {
        mRingAlpha = drawValue;
        this.invalidate();
        return this;
    }

    public RingLight setRingColor(int drawValue) {
        mRingColor = drawValue;
        this.invalidate();
        return this;
    }

    /**
     * The gradient is rebuilt around the last measured rect, so before the first measure its
     * center is (0,0).
     */
    public RingLight setProgressColor(int drawValue) {
        mProgressColor = drawValue;

        // Fading ring line, gradient rotated using matrix in onDraw method
        int[] mArrGradientColors = new int[]{
                Color.argb(0, Color.red(drawValue), Color.green(mProgressColor), Color.blue(mProgressColor)),    //Start progress
                mProgressColor,
                Color.rgb(255, 255, 255)
        };
        mProgressGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), mArrGradientColors, new float[]
                {0f, 0.50f, 1f});

        this.invalidate();
        return this;
    }

    public RingLight setRingWeight(float drawValue) {
        mProgresWeight = drawValue;
        // Recomputes only the inset rect and the pointer path; the new rect takes effect on the
        // next draw.
        recalculateAll();

        this.invalidate();
        return this;
    }


    private void animateRing() {
        // Each call builds a new set, and startAnimation replaces any animation already on the
        // view.
        AnimationSet as = new AnimationSet(true);
        as.setInterpolator(new LinearInterpolator());
        as.setFillAfter(true);
        as.setFillEnabled(true);


        // RINGLIGHT ---------------------------------------------------------------------------------
        RotateAnimation rotate = new RotateAnimation(0, 360, 1, 0.50f, 1, 0.50f);//0,360 is a full circle around the view center
        rotate.setDuration(2500);
        rotate.setFillAfter(true);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setRepeatMode(RotateAnimation.RESTART);
        as.addAnimation(rotate);
        this.startAnimation(as);
    }

    // Values for matrix
    private Matrix mLocalMatrix;


    // Pointer location -------------------------------
    private float[] mPointerPositionXY = new float[2];
    private Path mProgressPath = new Path();

    private void calculatePointerXYPosition() {
        PathMeasure mPathMeasure = new PathMeasure(mProgressPath, false);
        float pathLength = mPathMeasure.getLength();
        // The path is a full circle starting at 0°, so its end equals its start; with a rect
        // spanning 30..170 on both axes the point is (170, 100). getPosTan returns false for an
        // empty path. The second call also fails then, and the array keeps its earlier values.
        if (!mPathMeasure.getPosTan(pathLength, mPointerPositionXY, null)) {
            mPathMeasure = new PathMeasure(mProgressPath, false);
            mPathMeasure.getPosTan(0.0f, mPointerPositionXY, null);
        }
    }

    // Initialize animator
    public static ValueAnimator mValueAnimator;

    private void initValueAnimator() {
        // No values or listener are attached here; setProgressVisible(false) ends it only if it
        // has started.
        mValueAnimator = new ValueAnimator();
        mValueAnimator.setInterpolator(new LinearInterpolator());
    }

    private class ValueAnimatorListenerImp implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        // onAnimationUpdate ----------
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // The cast needs int values, such as from ofInt or setIntValues; float values would
            // throw ClassCastException. Each update stores the angle and schedules a redraw.
            Integer animatorValue = (Integer) animator.getAnimatedValue();
            mRingAngle = animatorValue;
            invalidate();
        }

        // onAnimationStart-- ----------------------------
        @Override
        public void onAnimationStart(Animator animator) {
            Log.d(tag, "RingLight.onAnimationStart()");
        }

        // onAnimationEnd ---------------------------
        @Override
        public void onAnimationEnd(Animator animator) {
            Log.d(tag, "RingLight.onAnimationEnd()");
        }

        // onAnimationCancel
        @Override
        public void onAnimationCancel(Animator animator) {
            Log.d(tag, "RingLight.onAnimationCancel()");
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }


    }

    private void initRect() {
        // move the bounding rect inward so the stroke is drawn inside the view

        mCircleDrawRectF.set(mRectFMain);
        // A 200×200 view with weight 10 and scale 1.5 is inset by 30 on each side. That leaves a
        // 140 px circle whose 15 px stroke stays inside the view.
        mCircleDrawRectF.inset(2.0f * mProgresWeight * mDesignScale, 2.0f * mProgresWeight * mDesignScale);

        // Prepare path for pointer thumb calculation
        mProgressPath.reset();
        mProgressPath.addArc(mCircleDrawRectF, 0f, 360.0f);
    }


}
