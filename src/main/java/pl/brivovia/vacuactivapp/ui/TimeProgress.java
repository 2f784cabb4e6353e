/*
 * Draws a clock-style dial as a custom Android view: an outer ring of twelve hour sectors with
 * labels, triangles, inner arcs and minute ticks, an hour pointer over a glowing hour ring, and a
 * minute pointer, minute ring and minute number. onMeasure sizes the layout rectangles from the
 * view bounds. recalculateAll then rebuilds the twelve TimeProgressScaleItem entries, whose stored
 * paths onDraw replays each frame, and initPaint rebuilds the sweep gradients around the view
 * center. setMinutes repeats that rebuild at once, while setHour starts a 700 ms ValueAnimator
 * whose value offsets every hour-driven angle. Geometry is in design units multiplied by
 * mDesignScale, and the shared paints are reset after each drawing block that changes their shader
 * or style.
 */
package pl.brivovia.vacuactivapp.ui;

import android.animation.ValueAnimator;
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
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class TimeProgress extends View {

    private static final String tag="VacuActivApp";

    /**
     * Multiplier from design units to pixels; it is 0 until setDesignScale is called, and then
     * every inset and radial offset below collapses to zero.
     */
    private float mDesignScale;
    private Context mContext;
    /**
     * mPaint draws arcs, pointers, triangles and ticks, mPaint2 draws the hour labels and minute
     * number, and the two blur paints draw the soft glow under the hour and minute rings.
     */
    private Paint mPaint,mPaint2,mPaintBlur,mPaintBlur2;
    /**
     * Whole view bounds from (0,0) to the measured size; every gradient center and radial point is
     * taken from it, so it stays empty until onMeasure runs.
     */
    private RectF mRectFMain=new RectF();

    private SweepGradient mProgressHourGradient,mProgressHourGradientBlur;
    private SweepGradient mProgressMinutesGradient;
    private SweepGradient mProgressHourScaleGradient,mProgressMinutesScaleGradient;
    private SweepGradient mProgressHourScaleLabelGradient;
    private SweepGradient mProgressTimeLabelGradient;

    /**
     * Hour ring 17 design units inside the view edge; scale items and both pointers measure their
     * radial offsets inward from its radius.
     */
    private RectF mCircleHour=new RectF();
    /**
     * Hour glow ring at inset 57, with thin companion rings 14 units outside it (inset 43) and 14
     * inside it (inset 71).
     */
    private RectF mCircleHourPogress=new RectF();
    private RectF mCircleHourPogressAbove=new RectF();
    private RectF mCircleHourPogressBelow=new RectF();

    /**
     * Minutes glow ring at inset 86, with companion rings 4 units outside (inset 82) and inside
     * (inset 90).
     */
    private RectF mCircleMinutes=new RectF();
    private RectF mCircleMinutesProgress=new RectF();
    private RectF mCircleMinutesProgressAbove=new RectF();
    private RectF mCircleMinutesProgressBelow=new RectF();

    /**
     * Canvas arc angles run clockwise from the 3 o'clock direction, so -90 places the dial's zero
     * at 12 o'clock.
     */
    private float mStartAngle=-90f;
    private float mCircleWidth;
    private float mCircleHeight;

    private Interpolator mInterpolator=new AccelerateDecelerateInterpolator();

    /**
     * Hour as reduced by setHour; onDraw takes it modulo 12 for the scale index, while the angles
     * use it directly, so 13 and 1 point the same way because 12 × 30 degrees is a full turn.
     */
    private int mHour;
    private ValueAnimator mValueAnimator;

    private Path mTimePathText=new Path();
    private RectF mTimeLine1RectF=new RectF();
    private RectF mTimeLine2RectF=new RectF();
    private PointF mTimePoint1,mTimePoint2;


    private int mMinutes;
    /**
     * Center of the minute number: on the minute angle, 89 design units inside the hour ring;
     * initRect recomputes it on each measure and setMinutes.
     */
    public float[] mProgressMinutesLabelPoint=new float[2];
    /**
     * Scratch matrix reset before every gradient rotation, so each frame rebuilds each rotation
     * from scratch.
     */
    private Matrix mLocalMatrix=new Matrix();


    /**
     * Degrees per hour sector (30) and per minute (6); both stay 0 until recalculateAll sets them,
     * which must happen before initPaths because setScalePath steps its loop by mItemDegrees and
     * would not advance at 0.
     */
    private float mItemDegrees;
    private float mMinutesDegrees;
    private Path mPathScale =new Path();

    /**
     * Hours subtracted from mHour in every hour angle; the animator drives it from 1 down to 0,
     * and it is 0 at rest.
     */
    private float mHourAnimationValue=0/1.0f;

    /**
     * mRectFMain is still empty here, so initPaint builds gradients centered at (0,0); onMeasure
     * rebuilds them once the size is known.
     */
    public TimeProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        mMinutes=0;
        mItemDegrees=0;
        mMinutesDegrees=0;
        initPaint();
        initValueAnimator();
    }
    public TimeProgress(Context context){
        this(context,null);
    }

    public TimeProgress(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Only the superclass state is returned; the hour and minute values are not part of it.
     */
    protected Parcelable onSaveInstanceState() {
        Bundle bundle=new Bundle();
        return super.onSaveInstanceState();
    }
    /**
     * A Bundle state is not handed to the superclass; any other state is.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle){
            Bundle bundle=(Bundle)state;
        }
        else {
            super.onRestoreInstanceState(state);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view takes the full size of both measure specs whatever their mode, e.g. an AT_MOST
        // 600 × 600 spec gives a 600 × 600 dial.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        int width= MeasureSpec.getSize(widthMeasureSpec);
        int height=MeasureSpec.getSize(heightMeasureSpec);

        mRectFMain.set(0,0,width,height);

        mCircleHeight=(float)height/2f-20f*mDesignScale;
        mCircleWidth=(float)width/2f-20f*mDesignScale;

        // Both run on every measure pass, so geometry, scale items and gradient centers follow the
        // new size.
        recalculateAll();
        initPaint();
    }

    /**
     * Rebuilds all geometry from mRectFMain, mDesignScale and mMinutes.
     */
    private void recalculateAll(){
        initRect();
        mItemDegrees=30;
        mMinutesDegrees= 6f;
        initPaths();
    }
    private void initRect() {
        // Time caption arcs at 8 and 2 design units inside the view edge.
        mTimeLine1RectF.set(mRectFMain);
        mTimeLine1RectF.inset(8f*mDesignScale,8f*mDesignScale);
        mTimeLine2RectF.set(mRectFMain);
        mTimeLine2RectF.inset(2f*mDesignScale,2f*mDesignScale);

        // Ends of the short tick at 12 o'clock, from y = 2 to y = 12 design units.
        mTimePoint1=new PointF(mRectFMain.centerX(),2.0f*mDesignScale);
        mTimePoint2=new PointF(mRectFMain.centerX(),12.0f*mDesignScale);

        mCircleHour.set(mRectFMain);
        mCircleHour.inset(17f*mDesignScale,17f*mDesignScale);
        mCircleHourPogress.set(mRectFMain);
        mCircleHourPogress.inset(57f*mDesignScale,57f*mDesignScale);
        mCircleHourPogressAbove.set(mCircleHourPogress);
        mCircleHourPogressAbove.inset(-14f*mDesignScale,-14f*mDesignScale);
        mCircleHourPogressBelow.set(mCircleHourPogress);
        mCircleHourPogressBelow.inset(14f*mDesignScale,14f*mDesignScale);

        mCircleMinutes.set(mRectFMain);
        mCircleMinutes.inset(77f*mDesignScale,77f*mDesignScale);
        mCircleMinutesProgress.set(mRectFMain);
        mCircleMinutesProgress.inset(86f*mDesignScale,86f*mDesignScale);
        mCircleMinutesProgressAbove.set(mCircleMinutesProgress);
        mCircleMinutesProgressAbove.inset(-4f*mDesignScale,-4f*mDesignScale);
        mCircleMinutesProgressBelow.set(mCircleMinutesProgress);
        mCircleMinutesProgressBelow.inset(4f*mDesignScale,4f*mDesignScale);


        // Negated hour-ring radius: cos and sin of (a - 180) times (k - radius) equal cos and sin
        // of a times (radius - k), so each point built this way lies k units inside the ring on
        // angle a, the -180 cancelling the sign flip.
        float minWidth=-1f*(mCircleHour.width()/2f);

        // At 15 minutes: -90 - 180 + 90 = -180, which after the flip is 0 degrees, the 3 o'clock
        // direction.
        float angle=mStartAngle-180f+mMinutes*mMinutesDegrees;
        mProgressMinutesLabelPoint[0]=mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+89f*mDesignScale);
        mProgressMinutesLabelPoint[1]=mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+89f*mDesignScale);

    }
    private void initPaths(){
        RectF rect=new RectF(mRectFMain);
        rect.inset(8f*mDesignScale,8f*mDesignScale);
        mTimePathText.reset();
        // Short arc from 12 o'clock sweeping 4 × mDesignScale degrees (12 degrees at scale 3);
        // onDraw centers the TIME caption on it.
        mTimePathText.addArc(rect,mStartAngle,mDesignScale*4f);
        setScalePath();
    }
    private void setScalePath(){
        // Clearing first keeps the repeated calls from onMeasure and setMinutes from stacking
        // duplicate items.
        clearScaleItems();
        mPathScale.reset();
        RectF rect=mCircleHour;
        float d=mItemDegrees;
        int i=0;
        // Angles 0, 30, …, 330 give twelve items labelled 1 to 12, each handed the 30-degree
        // sector starting at its angle from 12 o'clock.
        for(float angle=0;angle<360;angle+=d){
            i++;
            addScaleItem(String.format("%d",i)).setPath(rect,mStartAngle+angle,mItemDegrees);
        }
    }

    /**
     * Recreates every paint and gradient; the gradients take their center from mRectFMain and the
     * minutes stops from mMinutes, so this must run after either changes.
     */
    private void initPaint(){
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint2=new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(0xFFFF0000);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setStrokeCap(Paint.Cap.ROUND);

        int i1=50;int i2=244;int i3=253;
        mPaintBlur=new Paint();
        mPaintBlur.setAntiAlias(true);
        mPaintBlur.setDither(true);
        mPaintBlur.setStyle(Paint.Style.STROKE);
        mPaintBlur.setStrokeCap(Paint.Cap.ROUND);
        // BlurMaskFilter needs a positive radius, so an unset scale falls back to 1: scale 0 gives
        // a 10 px blur, scale 2 gives 20 px.
        mPaintBlur.setMaskFilter(new BlurMaskFilter(10.0f*(mDesignScale>0?mDesignScale:1.0f), BlurMaskFilter.Blur.NORMAL));

        // Blur mask filters are not applied by hardware-accelerated drawing on many Android
        // versions, so the view uses a software layer; the second call sets the layer again with
        // the other blur paint.
        setLayerType(LAYER_TYPE_SOFTWARE,mPaintBlur);

        mPaintBlur2=new Paint();
        mPaintBlur2.setAntiAlias(true);
        mPaintBlur2.setDither(true);
        mPaintBlur2.setStyle(Paint.Style.STROKE);
        mPaintBlur2.setStrokeCap(Paint.Cap.ROUND);
        mPaintBlur2.setMaskFilter(new BlurMaskFilter(5.0f*(mDesignScale>0?mDesignScale:1.0f), BlurMaskFilter.Blur.NORMAL));
        setLayerType(LAYER_TYPE_SOFTWARE,mPaintBlur2);

        int[] colorsProgressTimeLabel=new int[]{
                Color.rgb(i1,i2,i3),
                Color.rgb(181,253,254),
                Color.rgb(25,172,248),
                Color.argb(0,25,172,248),
                Color.argb(0,0,0,0)
        };
        mProgressTimeLabelGradient=new SweepGradient(mRectFMain.centerX(),mRectFMain.centerY(),colorsProgressTimeLabel,new float[]{0,0.45f,0.6f,0.7f,1});

        int[] colorsProgress = new int[]{
                Color.argb(0,0,0,0),
                Color.argb(0,150,235,245),
                Color.rgb(110,235,245),
                Color.argb(70,150,235,245),
        };
        // Clear for the first 30 percent of the turn, rising to full cyan at 98 percent and
        // dimming over the last 2 percent, so after rotation the brightest part lies about 7
        // degrees behind the seam at the hour angle.
        mProgressHourGradient=new SweepGradient(mRectFMain.centerX(),mRectFMain.centerY(),colorsProgress,new float[]{0,0.3f,0.98f,1});

        int[] colorsProgressHourScale = new int[]{
                Color.argb(20,39,146,216),
                Color.argb(120,39,146,216),
                Color.argb(255,38,167,221),
                Color.argb(255,255,255,255),};
        // Faint blue rising to white over the full turn, so after rotation the triangles just
        // behind the current hour are brightest.
        mProgressHourScaleGradient=new SweepGradient(mRectFMain.centerX(),mRectFMain.centerY(),colorsProgressHourScale,new float[]{0,0.4f,0.8f,1f});

        int[] colorsProgressHourScaleLabel = new int[]{
                Color.argb(255,54,166,216),
                Color.argb(255,54,166,216),
                Color.argb(150,255,255,255),
                Color.argb(255,255,255,255)};
        mProgressHourScaleLabelGradient=new SweepGradient(mRectFMain.centerX(),mRectFMain.centerY(),colorsProgressHourScaleLabel,new float[]{0,0.4f,0.8f,1f});

        int[] colorsProgressMinutesScale = new int[]{
                Color.rgb(245,143,201),
                Color.argb(20,39,146,216),
                Color.argb(120,39,146,216),
                Color.argb(255,38,167,221),
                Color.argb(255,255,255,255)};
        // Pink over the first 0.04 of the turn (14.4 degrees) just after the seam, then faint blue
        // rising to white toward the seam again.
        mProgressMinutesScaleGradient=new SweepGradient(mRectFMain.centerX(),mRectFMain.centerY(),colorsProgressMinutesScale,new float[]{0,0.04f,0.4f,0.8f,1f});

        int[] colorsProgressMinutes = new int[]{
                Color.argb(0,0,0,0),
                Color.argb(0,150,235,245),
                Color.rgb(245,143,201)};
        // Middle stop is (60 - m) × 0.016: 0 minutes gives 0.96, 30 gives 0.48, 59 gives 0.016.
        // After rotating the seam to the minute angle, the pink tail spans 14.4 + 5.76 × m degrees
        // behind it, reaching back to about 12 o'clock.
        float[] posProgressMinutes =new float[]{
                0,
                (60-mMinutes)*0.016f,
                1};
        mProgressMinutesGradient=new SweepGradient(mRectFMain.centerX(),mRectFMain.centerY(),colorsProgressMinutes,posProgressMinutes);

    }
    /**
     * Only stores the factor and redraws; rectangles, paths and blur radii keep the old scale
     * until the next onMeasure or setMinutes, so it should be set before layout.
     */
    public void setDesignScale(float desingscale){
        this.mDesignScale =desingscale;
        this.invalidate();
    }

    public int getHour(){
        return mHour;
    }
    public TimeProgress setHour(int hour){
        // Truncating remainder: 25 gives 1 and 24 gives 0, while -1 stays -1 because Java integer
        // division rounds toward zero.
        int hcheck=hour-hour/24*24;
        // An unchanged hour neither restarts the animation nor redraws.
        if(hcheck!=mHour){
            mHour=hcheck;
            // Going from 1 to 0 makes mHour - mHourAnimationValue run from one hour before the new
            // value up to it, whatever the old hour was: changing from 3 to 7 swings from the 6
            // position to 7.
            mValueAnimator.setFloatValues(1.0f,0.0f);
            mValueAnimator.setDuration(700L);
            mValueAnimator.start();
        }
        return this;
    }

    public int getMinutes(){
        return mMinutes;
    }
    public TimeProgress setMinutes(int minutes){
        // 75 gives 15 and 60 gives 0.
        mMinutes=minutes-minutes/60*60;
        // The label point, scale items and minutes gradient stops all depend on mMinutes, so both
        // rebuilds come before the redraw.
        recalculateAll();
        initPaint();
        this.invalidate();
        return this;
    }

    private Path mPathPointerMinutes =new Path();
    /**
     * Overwrites one shared Path on each call. Using the negated-radius form from initRect, it
     * draws segments from 22 to 78 and from 102 to 128 units inside the ring, with a 2 px dot, not
     * scaled, at 100 units.
     */
    private Path getPathPointerMinutes(RectF rect,float angle){
        float minWidth=-1*rect.width()/2f;

        mPathPointerMinutes.reset();
        mPathPointerMinutes.moveTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+22*mDesignScale),
                                   mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+22*mDesignScale));
        mPathPointerMinutes.lineTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+78*mDesignScale),
                                   mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+78*mDesignScale));

        mPathPointerMinutes.addCircle(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+100f*mDesignScale),
                                      mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+100f*mDesignScale),
                                      2f, Path.Direction.CW);

        mPathPointerMinutes.moveTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+102*mDesignScale),
                                   mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+102*mDesignScale));
        mPathPointerMinutes.lineTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+128*mDesignScale),
                                   mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+128*mDesignScale));

        return mPathPointerMinutes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStrokeWidth(mDesignScale*1);
        mPaint2.setStrokeWidth(mDesignScale*1);
        {
            mPaint.setColor(0xFFFF0000);
            mPaint.setStrokeWidth(mDesignScale * 1);
            mPaintBlur.setStrokeWidth(mDesignScale*20);

            // While a shader is set, only the alpha of the paint color is used; full circles are
            // drawn and the gradient's clear span hides all but the trail.
            mPaint.setShader(mProgressHourGradient);
            mPaintBlur.setShader(mProgressHourGradient);
            mLocalMatrix.reset();
            // Moves the gradient seam to the hour angle; hour 3 at rest gives -90 + 0.05 + 90 =
            // 0.05 degrees, so the glow ends near 3 o'clock.
            mLocalMatrix.postRotate(mStartAngle+0.05f+(mHour-mHourAnimationValue)*mItemDegrees,mRectFMain.centerX(),mRectFMain.centerY());
            mProgressHourGradient.setLocalMatrix(mLocalMatrix);

            // The wide blurred ring goes down first and the two thin rings are drawn over it.
            canvas.drawArc(mCircleHourPogress, mStartAngle, 360, false, mPaintBlur);
            canvas.drawArc(mCircleHourPogressAbove, mStartAngle, 360, false, mPaint);
            canvas.drawArc(mCircleHourPogressBelow, mStartAngle, 360, false, mPaint);

            // Clearing the shaders lets the following setColor calls take effect.
            mPaint.setShader(null);
            mPaintBlur.setShader(null);


            mPaint.setColor(Color.rgb(117,250,251));
            mPaint.setStrokeWidth(mDesignScale*1);

            // Hours 0 to 23 map to items 0 to 11; the pointer path belongs to that item, but its
            // angle comes from the animated hour rather than the item's sector.
            int hourIndex=mHour-mHour/12*12;
            canvas.drawPath(mScaleItems.get(hourIndex).getPathPointer(mCircleHour,mStartAngle-180+(mHour-mHourAnimationValue)*mItemDegrees),mPaint);


        }
        {//Draw Time Label
            mPaint.setShader(mProgressTimeLabelGradient);
            mLocalMatrix.reset();
            // mDesignScale is used here as degrees, so this rotation and the first arc's start
            // shift with the scale factor.
            mLocalMatrix.postRotate(mStartAngle+5.0f*mDesignScale,mRectFMain.centerX(),mRectFMain.centerY());
            mProgressTimeLabelGradient.setLocalMatrix(mLocalMatrix);
            mPaint.setStrokeWidth(mDesignScale*2);

            // 320-degree arc on the outer caption line, 2 units thick.
            canvas.drawArc(mTimeLine1RectF,mStartAngle+5.0f*mDesignScale,320,false,mPaint);

            mPaint.setStrokeWidth(mDesignScale*1);

            mLocalMatrix.reset();
            // The second line and arc use the gradient with its seam at 12 o'clock.
            mLocalMatrix.postRotate(mStartAngle,mRectFMain.centerX(),mRectFMain.centerY());
            mProgressTimeLabelGradient.setLocalMatrix(mLocalMatrix);
            canvas.drawLine(mTimePoint1.x,mTimePoint1.y,mTimePoint2.x,mTimePoint2.y,mPaint);

            canvas.drawArc(mTimeLine2RectF,mStartAngle,350,false,mPaint);

            mPaint.setShader(null);

            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(mDesignScale*1);
            mPaint.setTextSize(mDesignScale*7);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Offsetting by minus half of ascent plus descent centers the glyphs vertically on the
            // arc; CENTER alignment places the word at the middle of the arc's length.
            canvas.drawTextOnPath("TIME",mTimePathText,0f,-(mPaint.descent()+mPaint.ascent())/2f,mPaint);
        }
        {//Draw Hour scale item
            mPaint.setStrokeWidth(mDesignScale*1);
            mPaint2.setStrokeWidth(mDesignScale*1);

            mPaint.setShader(mProgressHourScaleGradient);
            mLocalMatrix.reset();
            // Triangle gradient seam 3 degrees past the hour angle and label gradient seam 13
            // degrees past it, so their brightest parts fall just around the pointer.
            mLocalMatrix.postRotate(mStartAngle+3.0f+(mHour-mHourAnimationValue)*mItemDegrees,mRectFMain.centerX(),mRectFMain.centerY());
            mProgressHourScaleGradient.setLocalMatrix(mLocalMatrix);

            mPaint2.setShader(mProgressHourScaleLabelGradient);
            mLocalMatrix.reset();
            mLocalMatrix.postRotate(mStartAngle+13.0f+(mHour-mHourAnimationValue)*mItemDegrees,mRectFMain.centerX(),mRectFMain.centerY());
            mProgressHourScaleLabelGradient.setLocalMatrix(mLocalMatrix);

            mPaint2.setTextAlign(Paint.Align.CENTER);
            mPaint2.setTextSize(mDesignScale*19);

            // FILL_AND_STROKE fills and outlines both the triangles and the label text.
            mPaint2.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            float x,y;
            if(mScaleItems.size()>0){
                for (int i=0;i<mScaleItems.size();i++) {
                    TimeProgressScaleItem item=mScaleItems.get(i);
                    mPaint.setStrokeWidth(mDesignScale*1);

                    canvas.drawPath(item.mPathTriangle,mPaint);

                    x=item.mLabelPointXY[0];
                    // Same vertical centering as the caption, so each label's center sits on its
                    // stored point.
                    y=item.mLabelPointXY[1]-(mPaint2.descent()+mPaint2.ascent())/2f;
                    canvas.drawText(item.mLabel,x,y,mPaint2);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(6.0f*mDesignScale);
            // A 6-unit band around the whole hour ring, still colored by the triangle gradient.
            canvas.drawArc(mCircleHour,mStartAngle,360,false,mPaint);

            mPaint.setShader(null);
            mPaint2.setShader(null);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2f*mDesignScale);

        }
        {//draw Hour scale midle point
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDesignScale*2);
            if(mScaleItems.size()>0){
                for (int i=0;i<mScaleItems.size();i++) {
                    TimeProgressScaleItem item=mScaleItems.get(i);
                    // Items up to and including hour mod 12 are bright cyan, later ones darker
                    // blue; hour 14 lights items 0 to 2, labelled 1 to 3.
                    mPaint.setColor(i>mHour-mHour/12*12?Color.rgb(35,133,207):Color.rgb(80,250,252));
                    canvas.drawPath(item.mPathItemInside,mPaint);
                }
            }
        }
        {//Draw Minutes scale item
            mPaint.setShader(mProgressMinutesScaleGradient);
            mLocalMatrix.reset();
            // Seam at the minute angle, so the pink start of the tick gradient lies just clockwise
            // of the minute.
            mLocalMatrix.postRotate(mStartAngle+0f+(float)mMinutes*mMinutesDegrees,mRectFMain.centerX(),mRectFMain.centerY());
            mProgressMinutesScaleGradient.setLocalMatrix(mLocalMatrix);

            mPaint.setStrokeWidth(mDesignScale*2.2f);
            mPaint.setStyle(Paint.Style.STROKE);
            if(mScaleItems.size()>0){
                for (int i=0;i<mScaleItems.size();i++) {
                    TimeProgressScaleItem item=mScaleItems.get(i);
                    canvas.drawPath(item.mPathMinutes,mPaint);
                }
            }
            mPaint.setShader(null);
        }
        {//Draw Minutes Pointer
            mPaint.setColor(Color.rgb(245,143,201));
            mPaint.setStrokeWidth(mDesignScale*1);
            // Follows mMinutes without animation; 30 minutes gives -90 - 180 + 180 = -90, which
            // after the flip is 90 degrees, pointing to 6 o'clock.
            canvas.drawPath(getPathPointerMinutes(mCircleHour,mStartAngle-180f+0f+(float)mMinutes*mMinutesDegrees),mPaint);
        }
        {//Draw Minutes
            mPaint.setStrokeWidth(mDesignScale*1);

            mPaintBlur2.setStrokeWidth(mDesignScale*10);

            mPaint.setShader(mProgressMinutesGradient);
            mPaintBlur2.setShader(mProgressMinutesGradient);
            mLocalMatrix.reset();
            mLocalMatrix.postRotate(mStartAngle+0f+(float)mMinutes*mMinutesDegrees,mRectFMain.centerX(),mRectFMain.centerY());
            mProgressMinutesGradient.setLocalMatrix(mLocalMatrix);

            // Same three-ring layout as the hour glow: blurred ring first, then the two thin
            // companions.
            canvas.drawArc(mCircleMinutesProgress,mStartAngle,360,false,mPaintBlur2);
            canvas.drawArc(mCircleMinutesProgressAbove, mStartAngle, 360, false, mPaint);
            canvas.drawArc(mCircleMinutesProgressBelow, mStartAngle, 360, false, mPaint);

            mPaint.setShader(null);
            mPaintBlur.setShader(null);

            mPaint2.setColor(Color.WHITE);
            mPaint2.setTextSize(mDesignScale*9.2f);
            // Minute number centered on mProgressMinutesLabelPoint with the same vertical
            // centering as the labels.
            canvas.drawText(String.format("%d",mMinutes),mProgressMinutesLabelPoint[0],mProgressMinutesLabelPoint[1]-(mPaint2.descent()+mPaint2.ascent())/2f,mPaint2);


        }



    }

    /**
     * Values and duration are supplied by setHour; the listener copies each frame's value into
     * mHourAnimationValue and requests a redraw.
     */
    private void initValueAnimator() {
        mValueAnimator=new ValueAnimator();
        mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.addUpdateListener(new ValueAnimatorListenerImp());
    }

    private class ValueAnimatorListenerImp implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) mValueAnimator.getAnimatedValue();
            mHourAnimationValue=value;
            invalidate();

        }
    }
    /**
     * Rebuilt by setScalePath; onDraw reads the item at hour mod 12, relying on the twelve items
     * built during measuring.
     */
    private ArrayList<TimeProgressScaleItem> mScaleItems= new ArrayList<>();
    public TimeProgressScaleItem addScaleItem(String label){
        return addScaleItem(new TimeProgressScaleItem(label));
    }
    /**
     * Appended items stay only until the next setScalePath clears the list.
     */
    public TimeProgressScaleItem addScaleItem(TimeProgressScaleItem scaleitem){
        mScaleItems.add(scaleitem);
        return scaleitem;
    }
    public TimeProgress clearScaleItems(){
        mScaleItems.clear();
        return this;
    }

    /**
     * Precomputed geometry for one hour sector. setPath reads the outer view's mRectFMain,
     * mDesignScale and mItemDegrees, so those must be current, and it must run before onDraw uses
     * the triangle, inner arc, tick and label fields.
     */
    public class TimeProgressScaleItem{
        public java.lang.String mLabel;
        public Path mPath =new Path();
        public Path mPathItemInside=new Path();
        public float mItemPointXY[]=new float[2];
        public float mLabelPointXY[]=new float[2];
        public float mScalePoint1[]=new float[2];
        public float mScalePoint2[]=new float[2];
        public float mScalePoint3[]=new float[2];
        public float mScalePoints[]=new float[6];
        public Path mPathPointer =new Path();
        public Path mPathTriangle=new Path();
        public Path mPathMinutes=new Path();

        public TimeProgressScaleItem(String label){
            mLabel=label;
        }
        /**
         * Fills ps with the path's end point; getPosTan returns false when the path has no length,
         * and then the position at distance 0 is tried instead.
         */
        private void calculateEndPathPointer(Path path, float ps[]){
            PathMeasure pathMeasure = new PathMeasure(path,false);
            if(!pathMeasure.getPosTan(pathMeasure.getLength(),ps,null)) {
                new PathMeasure(path,false).getPosTan(0,ps,null);
            }
        }
        /**
         * Overwrites one shared Path per item: segments 20 to 26 and 52 to 60 units inside the
         * ring, a 2 px dot at 81, and a line from 83 to 128, all on the given angle using the
         * negated-radius form.
         */
        public Path getPathPointer(RectF rect, float angle){
            float minWidth=-1*rect.width()/2f;

            mPathPointer.reset();
            //Pointer
            mPathPointer.moveTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+20f*mDesignScale),
                                mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+20*mDesignScale));
            mPathPointer.lineTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+26*mDesignScale),
                                mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+26*mDesignScale));
            //Pointer
            mPathPointer.moveTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+52f*mDesignScale),
                                mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+52*mDesignScale));
            mPathPointer.lineTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+60*mDesignScale),
                                mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+60*mDesignScale));

            //Circle
            mPathPointer.addCircle(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+81*mDesignScale),
                    mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+81*mDesignScale),
                    2f, Path.Direction.CW);

            //Line
            mPathPointer.moveTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+83*mDesignScale),
                    mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+83*mDesignScale));
            mPathPointer.lineTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+128*mDesignScale),
                    mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+128*mDesignScale));

            return mPathPointer;
        }
        public void setPath(RectF rect, float startAngle, float sweepAngle){
            mPath.reset();
            mPath.addArc(rect,startAngle,sweepAngle);

            calculateEndPathPointer(mPath,mItemPointXY);

            float minWidth=-1*rect.width()/2f;

            // Puts the label at the end of the sector: item 1 starting at -90 gets -90 - 180 + 30
            // = -240, which after the flip is -60, the 1 o'clock direction, 40 units inside the
            // ring.
            float angle=startAngle-180+mItemDegrees;
            mLabelPointXY[0]=mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle))*(minWidth+40f*mDesignScale);
            mLabelPointXY[1]=mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle))*(minWidth+40f*mDesignScale);


            // Adding sweepAngle again places the triangle one sector past the label: item 1 has
            // its apex toward -30 degrees, 2 o'clock. The base corners lie 2.71 units inside the
            // ring, 1.3 degrees to each side, and the apex lies 21 units in.
            mScalePoint1[0]=mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle+sweepAngle-1.3f))*(minWidth+2.71f*mDesignScale);
            mScalePoint1[1]=mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle+sweepAngle-1.3f))*(minWidth+2.71f*mDesignScale);
            mScalePoint2[0]=mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle+sweepAngle+1.3f))*(minWidth+2.71f*mDesignScale);
            mScalePoint2[1]=mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle+sweepAngle+1.3f))*(minWidth+2.71f*mDesignScale);
            mScalePoint3[0]=mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(angle+sweepAngle+0f))*(minWidth+21f*mDesignScale);
            mScalePoint3[1]=mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(angle+sweepAngle+0f))*(minWidth+21f*mDesignScale);
            // Triangle corners packed apex first, then the two base corners.
            mScalePoints[0]=mScalePoint3[0];
            mScalePoints[1]=mScalePoint3[1];
            mScalePoints[2]=mScalePoint1[0];
            mScalePoints[3]=mScalePoint1[1];
            mScalePoints[4]=mScalePoint2[0];
            mScalePoints[5]=mScalePoint2[1];

            mPathTriangle.reset();
            mPathTriangle.setFillType(Path.FillType.EVEN_ODD);
            mPathTriangle.moveTo(mScalePoint1[0],mScalePoint1[1]);
            mPathTriangle.lineTo(mScalePoint2[0],mScalePoint2[1]);
            mPathTriangle.lineTo(mScalePoint3[0],mScalePoint3[1]);
            mPathTriangle.lineTo(mScalePoint1[0],mScalePoint1[1]);
            mPathTriangle.close();


            mPathItemInside.reset();
            // Inner arc 19 units inside the ring, trimmed 3 degrees at each end so neighboring
            // arcs leave gaps: a 30-degree sector becomes 24.
            RectF recF=new RectF(rect);recF.inset(19f*mDesignScale,19f*mDesignScale);
            mPathItemInside.addArc(recF,startAngle+3.0f,sweepAngle-6.0f);

            mPathMinutes.reset();
            int m=17;
            float oa=3f;
            float ia=4.2f;
            // 17 ticks spaced (30 - 4) / 17 ≈ 1.53 degrees, from 3 to about 27.5 degrees past the
            // label angle and from 4.2 to 10.4 units inside the ring; twelve items give 204 ticks,
            // with a gap of about 5.5 degrees at each label direction.
            float d=(sweepAngle-4f)/(m);
            for(int i=0;i<m;i++){
                float a=angle+oa+(float)i*d;
                mPathMinutes.moveTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(a))*(minWidth+ia*mDesignScale),
                                    mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(a))*(minWidth+ia*mDesignScale));

                mPathMinutes.lineTo(mRectFMain.width()/2f+(float)Math.cos(Math.toRadians(a))*(minWidth+(ia+6.2f)*mDesignScale),
                                    mRectFMain.height()/2f+(float)Math.sin(Math.toRadians(a))*(minWidth+(ia+6.2f)*mDesignScale));
            }

        }

        /**
         * The full arc of this item's sector on the ring passed to setPath.
         */
        public Path getPath() {
            return mPath;
        }
    }
}
