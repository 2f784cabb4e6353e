/*
 * Draws a circular day counter: a ring split into equal segments, each with a day number written
 * along its arc, a gradient progress arc from the top up to the current day, a pointer dot at the
 * arc's end, and "DATE" decorations near the top. onMeasure and setValue rebuild all geometry
 * through recalculateAll: rectangles first, then segment width, arc paths, tick and label paths,
 * and finally the pointer position, which reads the finished progress path. onDraw only paints
 * these cached paths and rectangles, reusing one Paint whose stroke, colour and shader it changes
 * between layers. Every size is multiplied by mDesignScale, which is 0 until setDesignScale is
 * called.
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
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class DaysProgress extends View {

    private static final String tag = "GraphicsDemo";


    public DaysProgress(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DaysProgress(Context context) {
        this(context, null);
    }

    private Context mContext;


    /**
     * mRectFMain is still empty here, so the gradients built by initPaint are centred at (0,0)
     * until onMeasure rebuilds them.
     */
    public DaysProgress(Context context, AttributeSet attrs, int defStyle)
    {

        super(context, attrs, defStyle);

        mContext = context;

        this.initPaint();

        this.initValueAnimator();

    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle){
            Bundle bundle = (Bundle) state;

        }else{
            super.onRestoreInstanceState(state);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are used whatever the mode, so an AT_MOST spec makes the view take all
        // the space offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);



        this.mRectFMain.set(0.0f, 0.0f, viewWidth, viewHeight);

        // Half-extents of the ring minus a 20-unit margin; e.g. a 300x300 view at design scale 1
        // gives 130 for both.
        mCircleHeight = viewHeight/2f - (20 * mDesignScale);
        mCircleWidth = viewWidth/2f - (20 * mDesignScale);

        this.recalculateAll();

        // Runs again after the bounds are known so the sweep gradients are centred on the view
        // rather than on (0,0).
        this.initPaint();
    }


    /**
     * Order matters: paths read the rectangles and mValueDegrees, and the pointer reads the
     * finished progress path.
     */
    private void recalculateAll(){
        this.initRect();

        if(mValue > 0){
            // Width of one segment in degrees, by integer division: a scale of 30 gives 12, a
            // scale of 7 gives 51.
            mValueDegrees = 360/mScale;
        }else{
            mValueDegrees = 360f;
        }

        this.initPaths();

        this.calculatePointerXYPosition();
    }

    /**
     * Puts the pointer at the end of the progress arc; if that position cannot be read, the path's
     * start is used instead.
     */
    private void calculatePointerXYPosition(){
        PathMeasure pathMeasure = new PathMeasure(mProgressPath, false);

        if(!pathMeasure.getPosTan(pathMeasure.getLength(), mPointerPositionXY, null)) {
            pathMeasure = new PathMeasure(mProgressPath, false);
            pathMeasure.getPosTan(0, mPointerPositionXY, null);
        }
    }


    private void initRect()
    {

        mCircleDrawRectF.set(this.mRectFMain);

        // The progress arc and label paths run on this rectangle, 30 units inside the view bounds.
        mCircleDrawRectF.inset(30 * mDesignScale, 30 * mDesignScale);

        // Centred on the origin; only its width is read later, as twice the tick radius.
        mCircleRectF.set(-mCircleWidth, -mCircleHeight, mCircleWidth, mCircleHeight);


        mDateLine1RectF.set(this.mRectFMain);
        mDateLine1RectF.inset(8 * mDesignScale, 8 * mDesignScale);

        mDateLine2RectF.set(this.mRectFMain);
        mDateLine2RectF.inset(16 * mDesignScale, 16 * mDesignScale);


        // End points of the short vertical date mark at the top centre, 6 to 16 units from the top
        // edge.
        mDatePoint1 = new PointF(mRectFMain.centerX(), 6 * mDesignScale);
        mDatePoint2 = new PointF(mRectFMain.centerX(), 16 * mDesignScale);
    }

    private float mValueDegrees;

    private void initPaths(){

        mProgressPath.reset();

        // Day 1 has zero sweep, raised to 0.1 so the path is not empty and the pointer still has a
        // position. With 12-degree segments and value 5 the arc runs from -90 to -42, the centre
        // of label 5.
        float valueAngle = mValueDegrees * (mValue - 1);
        if(valueAngle <= 0){
            valueAngle  = 0.1f;
        }

        mProgressPath.addArc(mCircleDrawRectF, mStartAngle, valueAngle);

        this.setPathScale();


        //date text path
        RectF datePathRectF = new RectF(mRectFMain);
        datePathRectF.inset(8 * mDesignScale, 8 * mDesignScale);

        mDatePathText.reset();
        // "DATE" is written along half a segment, starting at the top.
        mDatePathText.addArc(datePathRectF, mStartAngle, (mValueDegrees/2));
    }

    private void setPathScale(){

        float radius = (mCircleRectF.width()/2);

        float segmentationLinesLength = 6 * mDesignScale;
        float segmentationLinesDistance = -12 * mDesignScale;

        // Starting half a segment before the top puts ticks on segment boundaries and centres
        // label 1 at the top.
        float angle = (mValueDegrees/2);
        float startAngle = mStartAngle - angle;

        clearScaleItems();

        mPathScale.reset();
        mPathTextScale.reset();

        float currentAngle = 0f;
        int count = 0;
        // Each pass adds one tick and one scale item; only passes below 360 degrees give the item
        // a label arc, trimmed by one degree at each end so labels do not touch the ticks.
        while(currentAngle <= 360){

            addScaleItem(String.format("%d", (count + 1)));

            // Ticks run from radius-12 to radius-6 units out from the view centre, along the
            // boundary angle.
            float x1 = (mRectFMain.width()/2) + (float) Math.cos(Math.toRadians(currentAngle + startAngle)) * (radius + segmentationLinesDistance);
            float y1 = (mRectFMain.height()/2) + (float) Math.sin(Math.toRadians(currentAngle + startAngle)) * (radius + segmentationLinesDistance);

            float x2 = (mRectFMain.width()/2) + (float) Math.cos(Math.toRadians(currentAngle + startAngle)) * (radius + segmentationLinesDistance + segmentationLinesLength);
            float y2 = (mRectFMain.height()/2) + (float) Math.sin(Math.toRadians(currentAngle + startAngle)) * (radius + segmentationLinesDistance + segmentationLinesLength);
            mPathScale.moveTo(x1, y1);
            mPathScale.lineTo(x2, y2);

            if(currentAngle < 360){
                mPathTextScale.addArc(this.mCircleDrawRectF,(currentAngle + startAngle) + 1,  mValueDegrees - 2);
                mScaleItems.get(count).setPathText(this.mCircleDrawRectF, (currentAngle + startAngle) + 1,  mValueDegrees - 2);
                currentAngle += mValueDegrees;
                ++count;
            }else{
                currentAngle += mValueDegrees;
            }
        }

    }

    private PointF mDatePoint1;
    private PointF mDatePoint2;

    private RectF mDateLine1RectF = new RectF();
    private RectF mDateLine2RectF = new RectF();

    private float[] mPointerPositionXY = new float[2];

    private RectF mRectFMain = new RectF();
    private RectF mCircleDrawRectF = new RectF();
    private RectF mCircleRectF = new RectF();

    private Path mProgressPath = new Path();
    private Path mPathScale = new Path();
    private Path mPathTextScale = new Path();


    private Path mDatePathText = new Path();

    private SweepGradient mProgressGradient;

    private SweepGradient mProgressTextGradient;

    private SweepGradient mProgressDateGradient;

    private float mCircleHeight;

    private float mCircleWidth;

    private float mProgresWeight = 10;


    /**
     * Android arc angles run clockwise from 3 o'clock, so -90 is the top of the ring.
     */
    private float mStartAngle = -90;

    private Matrix mLocalMatrix = new Matrix();

    private Paint mPaint;

    private ValueAnimator mValueAnimator;

    private Interpolator mInterpolator =  new AccelerateDecelerateInterpolator();

    /**
     * Multiplier for all strokes, insets and text sizes.
     */
    private float mDesignScale;

    private void initPaint()
    {
        this.mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);



        int[] colorsArray = { 0,
                Color.argb(0, 238, 141, 211),
                Color.rgb(238, 141, 211),
                Color.rgb(255, 193, 166)
        };

        mProgressGradient = new SweepGradient(this.mRectFMain.centerX(),this.mRectFMain.centerY(),
                colorsArray, new float[]{ 0.00f, 0.1f, 0.43f, 1f});


        int[] colorsArray2 = {0, Color.rgb(15, 63, 140),
                Color.rgb(11, 43, 95)};
        mProgressTextGradient = new SweepGradient(this.mRectFMain.centerX(),this.mRectFMain.centerY(),
                colorsArray2, new float[]{ 0.0f, 0.5f, 1.0f});


        int[] colorsArray3 = {Color.rgb(252, 203, 136),  Color.rgb(255, 153, 210),
                Color.rgb(251, 138, 119), Color.argb(0, 251, 138, 119),  0};

        mProgressDateGradient = new SweepGradient(this.mRectFMain.centerX(),this.mRectFMain.centerY(),
                colorsArray3, new float[]{
                0.0f,
                45f/100f,
                60f/100f,
                70f/100f,
                1.0f});

    }

    /**
     * Only redraws; geometry built in onMeasure or setValue picks up the new scale on the next of
     * those calls.
     */
    public void setDesignScale(float designscale)
    {
        this.mDesignScale = designscale;
        this.invalidate();
    }


    private int mScale = 0;
    /**
     * Only redraws; the segment width changes on the next setValue or measure pass.
     */
    public DaysProgress setScale(int scale)
    {
        this.mScale = scale;

        this.invalidate();

        return this;
    }
    public int getScale(){
        return this.mScale;
    }

    private int mValue = 0;
    /**
     * Rebuilds all paths synchronously, so it needs the scale set first and valid bounds to give a
     * useful layout.
     */
    public DaysProgress setValue(int value)
    {
        this.mValue = value;
        this.recalculateAll();
        this.invalidate();
        return this;
    }
    public int getValue(){
        return this.mValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // DATE --------------------------------
        mPaint.setStrokeWidth(1 * mDesignScale);
        mPaint.setShader(mProgressDateGradient);


        mLocalMatrix.reset();

        // Rotates the date gradient so its colour seam sits half a segment past the top, where the
        // outer arc begins.
        mLocalMatrix.postRotate(mStartAngle + (mValueDegrees/2), mRectFMain.centerX(), mRectFMain.centerY());
        mProgressDateGradient.setLocalMatrix(mLocalMatrix);

        mPaint.setStrokeWidth(2 * mDesignScale);
        // The 350-degree sweep leaves a 10-degree gap in each date ring.
        canvas.drawArc(this.mDateLine1RectF, (mValueDegrees/2) + mStartAngle, 350, false, this.mPaint);


        mPaint.setStrokeWidth(1 * mDesignScale);


        mLocalMatrix.reset();

        mLocalMatrix.postRotate(mStartAngle, mRectFMain.centerX(), mRectFMain.centerY());
        mProgressDateGradient.setLocalMatrix(mLocalMatrix);

        canvas.drawLine(mDatePoint1.x, mDatePoint1.y, mDatePoint2.x, mDatePoint2.y, mPaint);
        canvas.drawArc(this.mDateLine2RectF, mStartAngle, 350, false, this.mPaint);



        this.mPaint.setShader(null);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1 * mDesignScale);
        mPaint.setTextSize(7 * mDesignScale);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Shifting by half of (descent + ascent) centres the glyphs vertically on the path instead
        // of sitting them on it.
        canvas.drawTextOnPath("DATE", mDatePathText, 0, -((mPaint.descent() + mPaint.ascent()) / 2), mPaint);


        // SCALE --------------------------------
        mPaint.setColor(Color.rgb(255, 144, 93));
        mPaint.setStrokeWidth(1 * mDesignScale);

        canvas.drawPath(mPathScale, mPaint);


        // PROGRESS --------------------------------
        mPaint.setStrokeWidth(14 * mDesignScale);
        mPaint.setShader(mProgressGradient);


        mLocalMatrix.reset();

        // Puts the gradient seam one segment past the arc's end, so the colours near the pointer
        // come from the end of the gradient.
        mLocalMatrix.postRotate((mValue * mValueDegrees) + mStartAngle, mRectFMain.centerX(), mRectFMain.centerY());
        mProgressGradient.setLocalMatrix(mLocalMatrix);

        // The cap stays BUTT on the shared paint for later layers and frames, since initPaint runs
        // only on measure.
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawPath(mProgressPath, mPaint);


        // PROGRESS TEXT --------------------------------
        this.mPaint.setShader(null);
        mPaint.setStrokeWidth(1 * mDesignScale);
        mPaint.setShader(mProgressTextGradient);

        mLocalMatrix.reset();

        mLocalMatrix.postRotate(mStartAngle, mRectFMain.centerX(), mRectFMain.centerY());
        mProgressTextGradient.setLocalMatrix(mLocalMatrix);


        mPaint.setTextSize(12 * mDesignScale);
        mPaint.setTextAlign(Paint.Align.CENTER);


        // count equals index here, so only the labels of the first mValue items are drawn.
        if(mScaleItems.size() > 0)
        {
            int count = 0;
            for(int index = 0; index < mScaleItems.size(); ++index)
            {
                if(count < mValue)
                {
                    DaysProgressScaleText item = mScaleItems.get(index);
                    canvas.drawTextOnPath(item.mTitle, item.getPathText(),
                            0,
                            -((mPaint.descent() + mPaint.ascent()) / 2),
                            mPaint);
                }
                ++count;
            }

        }


        this.mPaint.setShader(null);



        // Pointer: a filled dark circle, then an outline ring of the same radius drawn over it.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.rgb(15, 73, 157));
        mPaint.setStrokeWidth(4 * mDesignScale);


        canvas.drawCircle(this.mPointerPositionXY[0], this.mPointerPositionXY[1], 13 * mDesignScale, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(255, 193, 166));
        mPaint.setStrokeWidth(4 * mDesignScale);


        canvas.drawCircle(this.mPointerPositionXY[0], this.mPointerPositionXY[1], 13 * mDesignScale, mPaint);


        // The current day's label is redrawn in white so it stands out against the dot.
        if(((mValue - 1) >= 0) && (mValue < mScaleItems.size())){
            mPaint.setStrokeWidth(1 * mDesignScale);
            mPaint.setColor(Color.WHITE);
            DaysProgressScaleText item = mScaleItems.get(mValue - 1);
            canvas.drawTextOnPath(item.mTitle, item.getPathText(),
                    0,
                    -((mPaint.descent() + mPaint.ascent()) / 2),
                    mPaint);
        }


    }



    // ***************** ANIMATION *******************


    private void initValueAnimator()
    {
        // No values or duration are set and nothing starts it; the listener only calls invalidate.
        mValueAnimator = new ValueAnimator();

        mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.addUpdateListener(new ValueAnimatorListenerImp());

    }

    /**
     * Listener for progress drawing
     */
    private class ValueAnimatorListenerImp implements ValueAnimator.AnimatorUpdateListener
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            Integer value = (Integer) mValueAnimator.getAnimatedValue();
            DaysProgress.this.invalidate();
        }
    }




    /**
     * Rebuilt on every setPathScale call, so items added through the public methods are dropped on
     * the next recalculation.
     */
    private ArrayList<DaysProgressScaleText> mScaleItems = new ArrayList<DaysProgressScaleText>();

    public DaysProgress addScaleItem(String title)
    {
        return this.addScaleItem( new DaysProgressScaleText(title) );
    }

    public DaysProgress addScaleItem(DaysProgressScaleText item)
    {
        this.mScaleItems.add(item);
        return this;
    }


    public DaysProgress clearScaleItems()
    {
        this.mScaleItems.clear();
        return this;
    }

    /**
     * One day label: its title and the arc path it is written on, set by setPathText.
     */
    public class DaysProgressScaleText{
        public String mTitle;
        private Path mPathText = new Path();

        public DaysProgressScaleText(String title)
        {
            this.mTitle = title;
        }

        public void setPathText(RectF rect, float start, float sweep){
            mPathText.reset();
            mPathText.addArc(rect, start, sweep);
        }
        public Path getPathText(){
            return this.mPathText;
        }
    }

}
