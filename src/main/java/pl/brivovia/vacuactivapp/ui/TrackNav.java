/*
 * Draws a circular navigation dial spanning 290 degrees, split into sectors, and lets callers step
 * a selection around it. onMeasure sizes the view to its spec and rebuilds the geometry in a fixed
 * order: rectangles, sector width, text and indicator paths, then one TimeProgressScaleItem per
 * sector. It then recreates the paint and gradients centered on the new bounds. onDraw layers the
 * frame arcs, the "TRACK" label, the sectors in a blue sweep gradient, the selected sector again
 * through a white rotating mask, and a wedge indicator. incValue and decValue move the selected
 * index with wrap-around, animate the mask and wedge from the old slot to the new one, and report
 * the new index to the listener.
 */
package pl.brivovia.vacuactivapp.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class TrackNav extends View {
    private final static String tag = "VacuActivApp";
    private Context mContext;
    private Paint mPaint;
    /**
     * Multiplies every inset, offset and stroke width. It starts at 0, so geometry built before
     * setDesignScale collapses every scaled distance to zero.
     */
    private float mDesignScale;
    private OnTrackNavListener mOnTrackNavListener;

    public void setOnTrackNavListener(OnTrackNavListener onTrackNavListener) {
        this.mOnTrackNavListener = onTrackNavListener;
    }

    /**
     * Receives the new selected index from incValue and decValue. It is called as soon as the
     * animation starts, not when it ends, and may be left null.
     */
    public interface OnTrackNavListener {
        void onItemChanged(int pos);
    }

    private RectF mRectFMain = new RectF();
    private RectF mCircleHour = new RectF();
    private RectF mCircleHour2 = new RectF();
    private Path mTimePathText = new Path();
    private RectF mTimeLine1RectF = new RectF();
    private RectF mTimeLine2RectF = new RectF();
    private PointF mTimePoint1;
    private PointF mTimePoint2;
    /**
     * The dial covers mAngle degrees from mStartAngle, where 0 is the rightward direction and
     * angles grow clockwise on a Canvas. recalculateAll divides this span by six, so mItemDegrees
     * becomes 290 / 6 ≈ 48.33.
     */
    private float mStartAngle = 0, mAngle = 290;
    private float mItemDegrees = 0;
    private Path mPathScale = new Path();
    private RadialGradient mProgressGradientIndicator;
    private SweepGradient mProgressScaleItemGradient;
    private SweepGradient progressGradientItems;
    private SweepGradient mProgressTimeLabelGradient;

    /**
     * Rebuilt by setScalePath on every measure pass; incValue and decValue wrap the selected index
     * against its size.
     */
    private ArrayList<TimeProgressScaleItem> mScaleItems = new ArrayList<>();
    private Path mPathIndicator = new Path();
    private Matrix mLocalMatrix = new Matrix();
    /**
     * Selected sector; onDraw rotates both the white mask and the wedge by this index times
     * mItemDegrees.
     */
    private int mItemIndexSelected = 0;
    private ValueAnimator mValueAnimator;
    /**
     * Extra rotation in degrees, added to the selection angle while the animator runs. It eases
     * toward 0, so at rest the drawing depends on mItemIndexSelected alone.
     */
    private float mIndicatorAnimationValue = 0f;
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    public TrackNav(Context context) {
        this(context, null);
    }

    public TrackNav(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackNav(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Gradients built here are centered on an empty rectangle; onMeasure builds them again
        // once the bounds are known.
        initPaint();
        initValueAnimator();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        return superState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so an AT_MOST spec yields the full maximum the
        // parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        mRectFMain.set(0, 0, w, h);
        // recalculateAll must follow the assignment of mRectFMain, and initPaint must follow both,
        // because the gradients read the rectangle's center and width.
        recalculateAll();
        initPaint();
    }

    private void recalculateAll() {
        initRect();
        // Set after initRect and before initPaths, because setScalePath lays items on mCircleHour
        // and each item's setPath reads mItemDegrees.
        mItemDegrees = mAngle / 6.0f;
        initPaths();
    }

    private void initRect() {
        mTimeLine1RectF.set(mRectFMain);
        mTimeLine1RectF.inset(10f * mDesignScale, 10f * mDesignScale);
        mTimeLine2RectF.set(mRectFMain);
        mTimeLine2RectF.inset(4f * mDesignScale, 4f * mDesignScale);
        // Two points on the vertical center line near the top edge, joined by the short tick drawn
        // in onDraw.
        mTimePoint1 = new PointF(mRectFMain.centerX(), 2 * mDesignScale);
        mTimePoint2 = new PointF(mRectFMain.centerX(), 12 * mDesignScale);
        mCircleHour.set(mRectFMain);
        mCircleHour.inset(29f * mDesignScale, 29f * mDesignScale);
        mCircleHour2.set(mRectFMain);
        mCircleHour2.inset(22f * mDesignScale, 22f * mDesignScale);
    }

    private void initPaths() {
        RectF textRect = new RectF(mRectFMain);
        textRect.inset(8f * mDesignScale, 8f * mDesignScale);

        mTimePathText.reset();
        // The sweep is 4 * mDesignScale degrees, so the label's arc grows with the design scale
        // rather than staying fixed.
        mTimePathText.addArc(textRect, mStartAngle, 4f * mDesignScale);

        setScalePath();

        RectF outerRect = new RectF(mRectFMain);
        outerRect.inset(62f * mDesignScale, 62f * mDesignScale);

        RectF innerRect = new RectF(mRectFMain);
        innerRect.inset(168f * mDesignScale, 168f * mDesignScale);

        mPathIndicator.reset();
        // Builds an annular wedge from 0 to mItemDegrees: the outer arc runs forward, then the
        // inner arc runs backward. arcTo joins the two ends with straight lines, and close
        // finishes the outline. onDraw rotates the wedge into the selected slot.
        mPathIndicator.arcTo(outerRect, 0, mItemDegrees);
        mPathIndicator.arcTo(innerRect, mItemDegrees, -mItemDegrees);
        mPathIndicator.close();
    }

    private void setScalePath() {
        clearScaleItems();
        mPathScale.reset();

        int pos = 0;
        // k walks from 0 in steps of mItemDegrees while it stays below mAngle. Each item receives
        // a start angle of k - num, and setPath's offsets then place its ticks from k + 3 degrees
        // onward. As a result, item i lines up with the wedge at rotation i * mItemDegrees.
        float num = mItemDegrees;

        // only the first nine items get a triangle marker
        for (float k = 0; k < mAngle; k += num) {
            TimeProgressScaleItem timeProgressScaleItem = addScaleItem();
            timeProgressScaleItem.setPath(mCircleHour, mStartAngle + (k - num), mItemDegrees, pos < 9);
            pos += 1;
        }

    }


    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffff0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // Builds the highlight mask. It is opaque white only between 0.01 and 0.155 of a turn
        // (3.6° to 55.8°) and fades to transparent by 0.165 (59.4°). onDraw rotates it so this
        // window sits over the selected sector.
        int[] colors = {
                Color.argb(0, 255, 255, 255),
                Color.argb(255, 255, 255, 255),
                Color.argb(255, 255, 255, 255),
                Color.argb(0, 255, 255, 255),
                Color.TRANSPARENT,
        };
        float[] pos = {0f, 0.01f, 0.155f, 0.16499999f, 1.0f};
        mProgressScaleItemGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), colors, pos);

        int[] gradientColor2 = {Color.TRANSPARENT, Color.argb(0, 255, 255, 255), Color.argb(120, 255, 255, 255), Color.argb(255, 255, 255, 255)};
        float[] sp = {0.f, 0.42f, 0.46f, 1f};
        float r;
        // Before the first measure the width is 0, and a RadialGradient needs a positive radius,
        // so 120 is used instead. After measuring, the radius is half the width.
        if (mRectFMain.width() / 2f > 0f) {
            r = mRectFMain.width() / 2f;
        } else {
            r = 120f;
        }
        // Along the radius the gradient is transparent out to 42% of r, reaches alpha 120 at 46%,
        // and is full white at the rim. The wedge therefore fades out toward the center.
        mProgressGradientIndicator = new RadialGradient(mRectFMain.centerX(), mRectFMain.centerY(), r, gradientColor2, sp, Shader.TileMode.CLAMP);

        int[] gradient2Color = {Color.rgb(156, 255, 255), Color.argb(210, 18, 101, 194), Color.rgb(121, 208, 255), Color.argb(210, 11, 67, 130), Color.rgb(156, 255, 255)};
        float[] sp2 = {0F, 0.20f, 0.50f, 0.70f, 1f};
        progressGradientItems = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), gradient2Color, sp2);

        int[] timeLabelColor = {Color.rgb(50, 244, 253), Color.rgb(181, 253, 254), Color.rgb(25, 172, 248), Color.argb(0, 25, 172, 248), Color.TRANSPARENT};
        float[] timeLabelPos = {0.f, 0.45f, 0.6f, 0.7f, 1f};
        mProgressTimeLabelGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), timeLabelColor, timeLabelPos);

    }

    /**
     * Only requests a redraw. Paths and rectangles keep the old scale until the next onMeasure
     * rebuilds them, so this should be set before the view is laid out.
     */
    public void setDesignScale(float designscale) {
        this.mDesignScale = designscale;
        invalidate();
    }

    public void incValue() {
        mItemIndexSelected += 1;
        // Before the first measure the list is empty and the bound is -1, so the index always
        // resets to 0.
        if (mItemIndexSelected > mScaleItems.size() - 1)
            mItemIndexSelected = 0;
        Log.d(tag, String.format("mItemIndexSelected = %d", mItemIndexSelected));
        // The index has already advanced, so animating from -mItemDegrees to 0 starts the drawing
        // at the old slot and eases it into the new one. For example, moving from index 1 to 2
        // turns the wedge from 48.33 to 96.67 degrees. On a wrap to 0, it animates from -48.33 to
        // 0 rather than sweeping back from the last slot.
        float step = -mItemDegrees;
        mValueAnimator.setFloatValues(step, 0f);
        mValueAnimator.setDuration(400L);
        mValueAnimator.start();
        if(mOnTrackNavListener != null)
            mOnTrackNavListener.onItemChanged(mItemIndexSelected);
    }

    public void decValue() {
        mItemIndexSelected -= 1;
        if (mItemIndexSelected < 0)
            mItemIndexSelected = mScaleItems.size() - 1;
        Log.d(tag, String.format("mItemIndexSelected = %d", mItemIndexSelected));
        // Mirrors incValue: the drawing starts one sector ahead and eases back. For example,
        // moving from index 2 to 1 turns the wedge from 96.67 to 48.33 degrees.
        float step = mItemDegrees;
        mValueAnimator.setFloatValues(step, 0f);
        mValueAnimator.setDuration(400L);
        mValueAnimator.start();
        if(mOnTrackNavListener != null)
            mOnTrackNavListener.onItemChanged(mItemIndexSelected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One Paint serves every pass, so each pass sets its own shader, style and width before
        // drawing.
        mPaint.setStrokeWidth(1f * mDesignScale);

        mPaint.setShader(mProgressTimeLabelGradient);
        mLocalMatrix.reset();
        // The label gradient is rotated by the same angle at which the arc starts, so its color
        // stops begin at the arc's start.
        mLocalMatrix.postRotate(mStartAngle + 5f * mDesignScale, mRectFMain.centerX(), mRectFMain.centerY());
        mProgressTimeLabelGradient.setLocalMatrix(mLocalMatrix);
        mPaint.setStrokeWidth(2f * mDesignScale);
        canvas.drawArc(mTimeLine1RectF, mStartAngle + 5f * mDesignScale, 320f, false, mPaint);

        mPaint.setStrokeWidth(1f * mDesignScale);
        mLocalMatrix.reset();
        mLocalMatrix.postRotate(mStartAngle, mRectFMain.centerX(), mRectFMain.centerY());
        mProgressTimeLabelGradient.setLocalMatrix(mLocalMatrix);
        canvas.drawLine(mTimePoint1.x, mTimePoint1.y, mTimePoint2.x, mTimePoint2.y, mPaint);
        canvas.drawArc(mTimeLine2RectF, mStartAngle, 350f, false, mPaint);

        mPaint.setShader(null);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1f * mDesignScale);
        mPaint.setTextSize(7f * mDesignScale);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The vertical offset -(descent + ascent) / 2 centers the glyphs on the path. With an
        // ascent of -7 and a descent of 2 the offset is 2.5, which moves the baseline down by half
        // the text's visual height.
        canvas.drawTextOnPath("TRACK", mTimePathText, 0, -((mPaint.descent() + mPaint.ascent()) / 2), mPaint);

        mLocalMatrix.reset();
        // Rotates the blue sweep by a fixed -130 degrees, so its color stops stay in place on the
        // dial whatever the selection.
        mLocalMatrix.postRotate(-130f, mRectFMain.centerX(), mRectFMain.centerY());
        progressGradientItems.setLocalMatrix(mLocalMatrix);
        mPaint.setShader(progressGradientItems);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1f * mDesignScale);
        // The first pass draws each sector's triangle, the two rails and the ticks in the blue
        // gradient.
        if (this.mScaleItems.size() > 0)
            for (int i = 0; i < mScaleItems.size(); i++) {
                canvas.drawPath(mScaleItems.get(i).mPathTriangle, mPaint);
            }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * mDesignScale);
        canvas.drawArc(mCircleHour, mStartAngle, mAngle, false, mPaint);
        canvas.drawArc(mCircleHour2, mStartAngle, mAngle, false, mPaint);

        mPaint.setStrokeWidth(2.2f * mDesignScale);
        mPaint.setStyle(Paint.Style.STROKE);
        if (mScaleItems.size() > 0) {
            for (int i = 0; i < mScaleItems.size(); i++) {
                canvas.drawPath(mScaleItems.get(i).mPathMinutes, mPaint);
            }
        }

        mPaint.setShader(null);

        // The second pass repaints the same shapes through the white mask, rotated to the
        // selection angle minus 6 degrees plus the animation offset. For example, index 2 gives
        // 96.67 - 6 = 90.67, so the opaque window runs from about 94.3 to 146.5 degrees and covers
        // the sector from 96.67 to 145.
        mPaint.setShader(mProgressScaleItemGradient);
        mLocalMatrix.reset();
        mLocalMatrix.postRotate(mStartAngle + mItemIndexSelected * mItemDegrees - 6f + mIndicatorAnimationValue, mRectFMain.centerX(), mRectFMain.centerY());
        mProgressScaleItemGradient.setLocalMatrix(mLocalMatrix);

        if (mScaleItems.size() > 0) {
            for (int i = 0; i < mScaleItems.size(); i++) {
                TimeProgressScaleItem timeProgressScaleItem = mScaleItems.get(i);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(timeProgressScaleItem.mPathMinutes, mPaint);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(timeProgressScaleItem.mPathTriangle, mPaint);
            }
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * mDesignScale);
        canvas.drawArc(mCircleHour, mStartAngle, mAngle, false, mPaint);
        canvas.drawArc(mCircleHour2, mStartAngle, mAngle, false, mPaint);

        mPaint.setShader(null);

        mPaint.setStrokeWidth(2.5f * mDesignScale);
        mPaint.setStyle(Paint.Style.STROKE);


        mPaint.setShader(mProgressGradientIndicator);

        canvas.save();
        // The wedge turns by the selection angle without the -6 used for the mask. save and
        // restore keep this rotation off the canvas afterwards.
        canvas.rotate(mItemIndexSelected * mItemDegrees + mIndicatorAnimationValue, mRectFMain.centerX(), mRectFMain.centerY());
        canvas.drawPath(mPathIndicator, mPaint);
        canvas.restore();

        mPaint.setShader(null);
        mPaint.setStrokeWidth(1f * mDesignScale);
    }

    private void initValueAnimator() {
        mValueAnimator = new ValueAnimator();
        mValueAnimator.setInterpolator(mInterpolator);
        // Each update stores the animated value and redraws. Duration and range are set on each
        // call in incValue and decValue.
        mValueAnimator.addUpdateListener(new ValueAnimatorListenerImp());
    }

    public TimeProgressScaleItem addScaleItem() {
        return addScaleItem(new TimeProgressScaleItem());
    }

    /**
     * Items added here appear on the next frame. However, the list is cleared and rebuilt on every
     * onMeasure, so they last only until the next layout pass.
     */
    public TimeProgressScaleItem addScaleItem(TimeProgressScaleItem timeProgressScaleItem) {
        mScaleItems.add(timeProgressScaleItem);
        return timeProgressScaleItem;
    }

    public TrackNav clearScaleItems() {
        mScaleItems.clear();
        return this;
    }

    private class ValueAnimatorListenerImp implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Reads the shared mValueAnimator, which is the same animator this listener was
            // registered on.
            Float value = (Float) mValueAnimator.getAnimatedValue();
            mIndicatorAnimationValue = value;
            invalidate();
        }
    }

    /**
     * Non-static inner class: its geometry reads the view's mRectFMain, mDesignScale and
     * mItemDegrees, so those must be current when setPath runs.
     */
    public class TimeProgressScaleItem {
        public Path mPath = new Path();
        public Path mPathItemInside = new Path();
        public float[] mItemPointXY = new float[2];
        public float[] mLabelPointXY = new float[2];
        public float[] mScalePoint1 = new float[2];
        public float[] mScalePoint2 = new float[2];
        public float[] mScalePoint3 = new float[2];
        /**
         * Holds the triangle's tip followed by its two base corners, as x,y pairs.
         */
        public float[] mScalePoints = new float[6];
        public Path mPathPointer = new Path();
        public Path mPathTriangle = new Path();
        public Path mPathMinutes = new Path();

        private void calculateEndPathPointer(Path path, float[] xySRC) {
            // Writes the position at the path's end into xySRC. If getPosTan reports failure, the
            // start of the path is requested instead.
            PathMeasure pathMeasure = new PathMeasure(path, false);
            if (!pathMeasure.getPosTan(pathMeasure.getLength(), xySRC, null)) {
                // fall back to the start of the path
                pathMeasure = new PathMeasure(path, false);
                pathMeasure.getPosTan(0, xySRC, null);
            }

        }

        public Path getPathPointer(RectF rectF, float degrees) {
            // Each point is the center plus a unit vector at degrees, times (offset - radius).
            // Because that factor is negative, the point lies at degrees + 180, at a distance of
            // radius - offset from the center. For example, a radius of 100, scale 1 and offset 20
            // place the point 80 from the center.
            float f3 = -rectF.width() / 2f;
            mPathPointer.reset();
            float f2 = mRectFMain.width() / 2f + ((float) Math.cos(Math.toRadians(degrees)) * ((20f * mDesignScale) + f3));
            float f1 = mRectFMain.height() / 2f + ((float) Math.sin(Math.toRadians(degrees)) * ((20f * mDesignScale) + f3));
            // Working inward from the rim, adds a dash from 20 to 26 units, a dash from 52 to 60,
            // a dot with a fixed 2 px radius at 81, and a long stroke from 83 to 128.
            mPathPointer.moveTo(f2, f1);
            f2 = mRectFMain.width() / 2f + ((float) Math.cos(Math.toRadians(degrees)) * ((26f * mDesignScale) + f3));
            f1 = mRectFMain.height() / 2f + ((float) Math.sin(Math.toRadians(degrees)) * ((26f * mDesignScale) + f3));
            mPathPointer.lineTo(f2, f1);
            f2 = mRectFMain.width() / 2f + ((float) Math.cos(Math.toRadians(degrees)) * ((52f * mDesignScale) + f3));
            f1 = mRectFMain.height() / 2f + ((float) Math.sin(Math.toRadians(degrees)) * ((52f * mDesignScale) + f3));
            mPathPointer.moveTo(f2, f1);
            f2 = mRectFMain.width() / 2f + ((float) Math.cos(Math.toRadians(degrees)) * ((60f * mDesignScale) + f3));
            f1 = mRectFMain.height() / 2f + ((float) Math.sin(Math.toRadians(degrees)) * ((60f * mDesignScale) + f3));
            mPathPointer.lineTo(f2, f1);
            f2 = mRectFMain.width() / 2f + ((float) Math.cos(Math.toRadians(degrees)) * ((81f * mDesignScale) + f3));
            f1 = mRectFMain.height() / 2f + ((float) Math.sin(Math.toRadians(degrees)) * ((81f * mDesignScale) + f3));
            mPathPointer.addCircle(f2, f1, 2f, Path.Direction.CW);
            f2 = mRectFMain.width() / 2f + ((float) Math.cos(Math.toRadians(degrees)) * ((83f * mDesignScale) + f3));
            f1 = mRectFMain.height() / 2f + ((float) Math.sin(Math.toRadians(degrees)) * ((83f * mDesignScale) + f3));
            mPathPointer.moveTo(f2, f1);
            f2 = mRectFMain.width() / 2f + ((float) Math.cos(Math.toRadians(degrees)) * ((128f * mDesignScale) + f3));
            f1 = mRectFMain.height() / 2f + ((float) Math.sin(Math.toRadians(degrees)) * ((128f * mDesignScale) + f3));
            mPathPointer.lineTo(f2, f1);

            return mPathPointer;
        }

        public void setPath(RectF rectF, float startAngle, float degress, boolean showtime) {
            mPath.reset();
            mPath.addArc(rectF, startAngle, degress);
            // mPath is the item's own arc, and its end point is stored in mItemPointXY.
            this.calculateEndPathPointer(mPath, mItemPointXY);
            float f3 = -rectF.width() / 2f;

            float num2 = 40f * mDesignScale;
            // Uses the same negative-radius scheme as getPathPointer, so a point at ang + x lands
            // in the direction startAngle + mItemDegrees + x. setScalePath passes k - mItemDegrees
            // as startAngle, so ang + 180 equals k, the sector's first edge.
            float ang = startAngle - 180 + mItemDegrees;

            // Label anchor, 40 units inside the rim at the sector's first edge.
            mLabelPointXY[0] = mRectFMain.width() / 2f + (float) Math.cos(Math.toRadians(ang)) * (num2 + f3);
            mLabelPointXY[1] = mRectFMain.height() / 2f + (float) Math.sin(Math.toRadians(ang)) * (num2 + f3);

            // The triangle sits at the sector's far edge, k + degress. Its base corners lie 1.3
            // degrees to each side, 2.62 units inside the rim. Its tip lies 21 units inside, so it
            // points toward the center.
            mScalePoint1[0] = mRectFMain.width() / 2f + (float) Math.cos(Math.toRadians(ang + degress - 1.3f)) * (2.62f * mDesignScale + f3);
            mScalePoint1[1] = mRectFMain.height() / 2f + (float) Math.sin(Math.toRadians(ang + degress - 1.3f)) * (2.62f * mDesignScale + f3);

            mScalePoint2[0] = mRectFMain.width() / 2f + (float) Math.cos(Math.toRadians(ang + degress + 1.3f)) * (2.62f * mDesignScale + f3);
            mScalePoint2[1] = mRectFMain.height() / 2f + (float) Math.sin(Math.toRadians(ang + degress + 1.3f)) * (2.62f * mDesignScale + f3);

            mScalePoint3[0] = mRectFMain.width() / 2f + (float) Math.cos(Math.toRadians(ang + degress)) * (21f * mDesignScale + f3);
            mScalePoint3[1] = mRectFMain.height() / 2f + (float) Math.sin(Math.toRadians(ang + degress)) * (21f * mDesignScale + f3);

            mScalePoints[0] = mScalePoint3[0];
            mScalePoints[1] = mScalePoint3[1];
            mScalePoints[2] = mScalePoint1[0];
            mScalePoints[3] = mScalePoint1[1];
            mScalePoints[4] = mScalePoint2[0];
            mScalePoints[5] = mScalePoint2[1];

            mPathTriangle.reset();
            // When showtime is false the triangle path stays empty and draws nothing.
            if (showtime) {
                mPathTriangle.setFillType(Path.FillType.EVEN_ODD);
                mPathTriangle.moveTo(mScalePoint1[0], mScalePoint1[1]);
                mPathTriangle.lineTo(mScalePoint2[0], mScalePoint2[1]);
                mPathTriangle.lineTo(mScalePoint3[0], mScalePoint3[1]);
                mPathTriangle.lineTo(mScalePoint1[0], mScalePoint1[1]);
                mPathTriangle.close();
            }

            mPathMinutes.reset();
            // Builds 17 radial ticks from 6.2 to 12.2 units inside the rim, starting 3 degrees
            // past the sector's edge and spaced (degress - 4) / 17 apart. For example, 48.33
            // degrees gives a spacing of about 2.61, so the ticks run from k + 3 to about k +
            // 44.7, leaving gaps at the sector boundaries.
            float str = (degress - 4) / 17;
            for (int i = 0; i < 17; i++) {
                float m1 = mRectFMain.width() / 2f + ((float) Math.cos(Math.toRadians(ang + 3 + (i * str))) * (6.2f * mDesignScale + f3));
                float n1 = mRectFMain.height() / 2f + ((float) Math.sin(Math.toRadians(ang + 3 + (i * str))) * (6.2f * mDesignScale + f3));
                float m2 = mRectFMain.width() / 2f + ((float) Math.cos(Math.toRadians(ang + 3 + (i * str))) * (12.2f * mDesignScale + f3));
                float n2 = mRectFMain.height() / 2f + ((float) Math.sin(Math.toRadians(ang + 3 + (i * str))) * (12.2f * mDesignScale + f3));
                mPathMinutes.moveTo(m1, n1);
                mPathMinutes.lineTo(m2, n2);
            }


        }

        public Path getPath() {
            return mPath;
        }


    }
}
