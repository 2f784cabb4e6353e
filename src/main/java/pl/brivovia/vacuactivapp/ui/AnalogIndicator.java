/*
 * Draws a rotating circular dial scale whose current value is read at the right or left edge of
 * the view, with the rest of the ring faded out. setValue turns a value into degrees, at 18
 * degrees per scale unit, and a ValueAnimator eases the rotation from the last frame to that
 * target. Each frame rebuilds the tick paths in calculateDraw, updates the whole-turn count and
 * in-turn angle used to number the labels, and reports the interpolated value to the listener.
 * onMeasure sizes nested rectangles and rebuilds paints and paths, and onDraw strokes the ticks,
 * writes the labels and then applies a fading mask. The animator is created by the overridden
 * invalidate, so no animation can run before invalidate has been called once.
 */
package pl.brivovia.vacuactivapp.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class AnalogIndicator extends View {



    /**
     * Selects the side where the value is read: the labels are laid out so that the current value
     * sits at angle 0 for right or 180 for left, and the fade mask is centered just outside that
     * edge.
     */
    public static final int POSITION_RIGHT = 0;
    public static final int POSITION_LEFT =  1;

    public static final String tag = "VacuActivApp";

    private int mPosition; // Position where drawing the indicator

    /**
     * Unsigned degrees of the latest animation frame; the next animation starts from here, so a
     * new target continues from where the dial is.
     */
    private float last;
    private int duration;
    /**
     * Whole turns completed, that is animated degrees divided by 360 and truncated; onDraw uses it
     * with angle to number labels across the 360-degree wrap.
     */
    private int multiply;
    private Interpolator interpolator;

    private Context mContext;

    private float mStrokeWidthUnits;
    private float mDesignScale;

    private RectF rectFMain,rectFArrow,rectFUnits,rectFScale, rectFUnitsText;

    private Paint paintUnits,paintScale, paintScaleText, paintArrow, paintGradientTransparent, paintArrowCircle, paintScaleDetails;

    private int mColorUnitsCircle;

    private int mColorIndicatorCircle;

    private int mColorScaleCircle;

    private int mColorScaleText;

    private float mValue; // Current value
    /**
     * Rotation in degrees added to every tick and label angle; it is negated during animation when
     * the position is left.
     */
    private float mCircleValue;

    /**
     * Lowest rotation that setValue animates to; a lower target is applied without animation.
     */
    private float mMin;
    private float min;
    /**
     * Rotation within the current turn, in [0, 360) for right and (-360, 0] for left.
     */
    private float angle;
    private Path pathScale, pathScaleDetails;

    private SweepGradient mBgGradient1;

    /**
     * Value covered by one 18-degree step, so one full turn spans 20 units.
     */
    private float mScaleUnit;

    /**
     * Last value given to setValue, used only to ignore repeated calls.
     */
    private float mTargetValue;

    private ValueAnimator valueAnimator;

    private AnalogIndicatorListener mAnalogIndicatorListener;

    public AnalogIndicator(Context context){
        super(context);

        duration = 900;
        interpolator = new AccelerateDecelerateInterpolator();

        mDesignScale = 1;
        mPosition = AnalogIndicator.POSITION_RIGHT;

        rectFMain = new RectF();
        rectFArrow = new RectF();
        rectFUnits = new RectF();
        rectFScale = new RectF();
        rectFUnitsText = new RectF();

        mColorUnitsCircle = Color.rgb(120, 120, 0);
        mColorScaleCircle = Color.rgb(0xff, 0x62, 0x6e);
        mColorScaleText = Color.rgb(0xff, 0xff, 0xff);
        mColorIndicatorCircle = Color.rgb(120, 120, 0);

        mValue = 0;
        mCircleValue = 0;
        mMin = 0;
        mScaleUnit = 10;

        mTargetValue = 0;

        mContext = context;

        mAnalogIndicatorListener = null;

        min = mMin;
        last = min;

        pathScale = new Path();
        pathScaleDetails = new Path();

        initPainters();
        calculateDraw();

        // Renders the view into a software layer, so the DST_IN mask drawn last in onDraw acts
        // only on this view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paintUnits);
    }

    /**
     * Label values use the new unit at the next draw, but the dial keeps its current rotation in
     * degrees until setValue is called with a different value.
     */
    public void setScaleUnit(float scaleunit) {
        this.mScaleUnit = scaleunit;
        invalidate();
    }

    /**
     * Paints are built only in initPainters, which runs from onMeasure, so new colors show after
     * the next measure and not on this invalidate alone.
     */
    public void setColorScaleText(int colorscaletext) {
        this.mColorScaleText = colorscaletext;
        invalidate();
    }
    public void setColorIndicatorCircle(int colorindicatorcircle) {
        this.mColorIndicatorCircle = colorindicatorcircle;
        invalidate();
    }
    public void setColorCircle(int colorcircle) {
        this.mColorScaleCircle = colorcircle;
        invalidate();
    }
    @Override
    public void invalidate() {
        // Creates the animator lazily on the first invalidate; animateValue does nothing until
        // then.
        initValueAnimator();
        super.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so the view fills the space it is offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        rectFMain.set(0, 0, mViewWidth, mViewHeight);
        rectFUnits.set(rectFMain);
        // Nested insets: a 300-pixel view at scale 1 gives units 288, scale 268 with tick radius
        // 134, and label text 224 with label radius 112.
        rectFUnits.inset(6 * mDesignScale, 6 * mDesignScale);
        rectFScale.set(rectFUnits);
        rectFScale.inset(10 * mDesignScale, 10 * mDesignScale);
        rectFUnitsText.set(rectFScale);
        rectFUnitsText.inset(22 * mDesignScale, 22 * mDesignScale);

        // A 52-unit square at mid-height against the chosen edge of the unit rectangle.
        if (mPosition == POSITION_RIGHT) {
            rectFArrow.set(rectFUnits.right - (52 * mDesignScale), (rectFMain.height() / 2) - (26 * mDesignScale), rectFUnits.right, (rectFMain.height() / 2) + (26 * mDesignScale));
        } else {
            rectFArrow.set(rectFUnits.left, (rectFMain.height() / 2) - (26 * mDesignScale), rectFUnits.left + (52 * mDesignScale), (rectFMain.height() / 2)+ (26 * mDesignScale));
        }
            // Both gradients are positioned from rectFMain and mPosition, so the paints and paths
            // are rebuilt after every size change.
            initPainters();
            calculateDraw();
    }

    private void initPainters(){

        mStrokeWidthUnits = 3.5f * mDesignScale;

        paintUnits = new Paint();
        paintUnits.setColor(mColorUnitsCircle);
        paintUnits.setAntiAlias(true);
        paintUnits.setStrokeWidth(mStrokeWidthUnits);
        paintUnits.setStyle(Paint.Style.STROKE);
        paintUnits.setStrokeCap(Paint.Cap.SQUARE);
        // This later call wins, so the unit paint is white, and as the layer paint its alpha of
        // 255 leaves the layer opaque.
        paintUnits.setColor(Color.WHITE);

        paintScale = new Paint();
        paintScale.setColor(mColorScaleCircle);
        paintScale.setAntiAlias(true);
        paintScale.setAlpha(220);
        paintScale.setStyle(Paint.Style.STROKE);
        paintScale.setStrokeCap(Paint.Cap.SQUARE);
        paintScale.setStrokeWidth(3 * mDesignScale);


        int c1 = Color.rgb(156, 255, 255);
        int c2 = Color.argb(210, 18, 101, 194);
        int c3 = Color.rgb(121, 208, 255);
        int c4 = Color.argb(210, 11, 67, 130);
        int c5 = Color.rgb(156, 255, 255);

        int mRgbtest[] = {c1, c2, c3, c4, c5};

        // The gradient is fixed in view coordinates, so ticks change color as they rotate through
        // it.
        mBgGradient1 = new SweepGradient(rectFMain.centerX(), rectFMain.centerY(), mRgbtest,
                new float[]{0f, 0.2f, 0.5f, 0.7f, 1f});

        paintScaleDetails = new Paint();
        paintScaleDetails.setAntiAlias(true);
        paintScaleDetails.setAlpha(220);
        paintScaleDetails.setStyle(Paint.Style.STROKE);
        paintScaleDetails.setStrokeCap(Paint.Cap.SQUARE);
        paintScaleDetails.setStrokeWidth(1.2f * mDesignScale);
        paintScaleDetails.setShader(mBgGradient1);



        this.paintScaleText = new Paint();
        this.paintScaleText.setColor(mColorScaleText);
        this.paintScaleText.setAntiAlias(true);
        // Guards against a zero or negative design scale by falling back to a text size of 1.
        this.paintScaleText.setTextSize((14.5f * mDesignScale)>0 ? 14.5f * mDesignScale : 1);
        this.paintScaleText.setTextAlign((mPosition== POSITION_RIGHT) ? Paint.Align.RIGHT : Paint.Align.LEFT);


        paintArrow = new Paint();
        paintArrow.setColor(mColorIndicatorCircle);
        paintArrow.setAntiAlias(true);
        paintArrow.setStrokeWidth(3 * mDesignScale);
        paintArrow.setStyle(Paint.Style.STROKE);

        // The copy is taken before the style change, so the circle paint stays STROKE while
        // paintArrow becomes filled.
        paintArrowCircle = new Paint(paintArrow);

        paintArrow.setColor(mColorIndicatorCircle);
        paintArrow.setAntiAlias(true);
        paintArrow.setStrokeWidth(3 * mDesignScale);
        paintArrow.setStyle(Paint.Style.FILL_AND_STROKE);

        paintGradientTransparent = new Paint();
        paintGradientTransparent.setShader(null);
        // DST_IN keeps what is already drawn, scaled by the gradient's alpha: pixels near the
        // chosen edge stay and the rest fade to transparent.
        paintGradientTransparent.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        int[] radialGradientColors = new int[] { Color.BLACK, Color.BLACK, Color.TRANSPARENT };
        // The center lies 20 units outside the chosen edge at mid-height, with a 210-unit radius,
        // so the visible area is a crescent along that side.
        RadialGradient radialGradient = new RadialGradient(
                (mPosition== POSITION_RIGHT) ? rectFMain.width() + (20 * mDesignScale) : -20 * mDesignScale, rectFMain.height() / 2, 210 * mDesignScale, radialGradientColors,
                null,
                Shader.TileMode.CLAMP);
        paintGradientTransparent.setShader(radialGradient);

    }
    private void calculateDraw(){
        float circleValue = mCircleValue;

        // Both coordinates use half the width as the center, so the dial is centered only in a
        // square view.
        float mViewRadius = rectFScale.width()/ 2;

        // Fine ticks, one per degree
        pathScaleDetails.reset();
        for(int i = 0; i<360; i++){
            float outerOffset = 3.2f * mDesignScale;
            float innerOffset = 6.5f * mDesignScale;

            int position = 0;
            // Same angle mapping as the labels in onDraw, so ticks line up with labels: right
            // walks counterclockwise from angle 0, left walks clockwise from 180.
            if (mPosition == POSITION_RIGHT) {
                position = -i;
            } else {
                position = i - 180;
            }

            // Each fine tick runs from 3.2 to 6.5 units inside the scale radius; with radius 134
            // that is from 130.8 to 127.5.
            float lX = (rectFMain.width()/ 2) + (float) ((mViewRadius- outerOffset) * Math.cos(Math.toRadians(position + circleValue)));
            float lY = (rectFMain.width()/ 2) + (float) ((mViewRadius- outerOffset) * Math.sin(Math.toRadians(position + circleValue)));

            float rX = (rectFMain.width()/ 2) + (float) ((mViewRadius- innerOffset) * Math.cos(Math.toRadians(position + circleValue)));
            float rY = (rectFMain.width()/ 2) + (float) ((mViewRadius- innerOffset) * Math.sin(Math.toRadians(position + circleValue)));

            pathScaleDetails.moveTo(lX, lY);
            pathScaleDetails.lineTo(rX, rY);
        }
        // Main circle with a major tick every 18 degrees
        pathScale.reset();
        // The full scale circle plus 20 major ticks, one per 18 degrees, each reaching 6 units
        // inward from the circle.
        pathScale.addArc(rectFScale,0,360);
        for(int i=0; i< 360; i+=18){
            float scaleAreaHeight = 6 * mDesignScale;

            int position = 0;
            if (mPosition == POSITION_RIGHT) {
                position = -i;
            } else {
                position = i - 180;
            }

            float lX = (rectFMain.width()/ 2) + (float) (mViewRadius * Math.cos(Math.toRadians(position + circleValue)));
            float lY = (rectFMain.width()/ 2) + (float) (mViewRadius * Math.sin(Math.toRadians(position + circleValue)));

            float rX = (rectFMain.width()/ 2) + (float) ((mViewRadius- (scaleAreaHeight)) * Math.cos(Math.toRadians(position + circleValue)));
            float rY = (rectFMain.width()/ 2) + (float) ((mViewRadius- (scaleAreaHeight)) * Math.sin(Math.toRadians(position + circleValue)));

            pathScale.moveTo(lX, lY);
            pathScale.lineTo(rX, rY);
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask must be drawn after ticks and labels, since it can only fade what is already in
        // the layer.
        canvas.drawPath(pathScaleDetails, paintScaleDetails);
        canvas.drawPath(pathScale, paintScale);
        float mRadiusUnitsText = rectFUnitsText.width()/ 2;
        int stopper = 0;
        float circleValue = mCircleValue;

        // Until the dial has turned past 90 degrees only the ten labels with i below 180 are
        // drawn, leaving the half of the ring behind zero unlabeled; after that all twenty are
        // drawn.
        if (circleValue > 90)
            stopper = 360;
        else
            stopper = 180;

        if (mPosition == POSITION_LEFT) {
            if (circleValue < -90)
                stopper = 360;
            else
                stopper = 180;
        }

        for(int i =0; i< stopper; i+=18){
            int positionUnit;

            if (mPosition == POSITION_RIGHT) {
                positionUnit = -i;
            } else {
                positionUnit = i - 180;
            }

            // Label value is (turns × 360 + i) × unit / 18; when the in-turn angle nears the wrap,
            // labels on the far side belong to the next or previous turn. Example, right side,
            // unit 10, angle 300, multiply 0, i 36: (0 + 1) × 360 × 10/18 + 36 × 10/18 = 200 + 20
            // = 220.
            float multiplier = 0;

            if(mPosition == POSITION_RIGHT) {
                if (angle > 270 && i < 90) {
                    multiplier = (multiply + 1) * 360 * (mScaleUnit/18) + i * (mScaleUnit/18);
                } else if (angle < 90 && i > 270) {
                    multiplier = (multiply - 1) * 360 * (mScaleUnit/18) + i * (mScaleUnit/18);
                } else {
                    multiplier = multiply * 360 * (mScaleUnit/18) + i * (mScaleUnit/18);
                }
            } else {
                if (angle > -90 && i > 270) {
                    multiplier = (multiply - 1) * 360 * (mScaleUnit/18) + i * (mScaleUnit/18);
                } else if (angle < -270 && i < 90) {
                    multiplier = (multiply + 1) * 360 * (mScaleUnit/18) + i * (mScaleUnit/18);
                } else {
                    multiplier = multiply * 360 * (mScaleUnit/18) + i * (mScaleUnit/18);
                }
            }

            float indexValUnit = multiplier;
            float uX = (rectFMain.width()/ 2) + (float) (mRadiusUnitsText * Math.cos(Math.toRadians(positionUnit + circleValue)));
            // Subtracting half of descent plus ascent centers the text vertically on the point.
            float uY = (rectFMain.width()/ 2) + (float) (mRadiusUnitsText * Math.sin(Math.toRadians(positionUnit + circleValue))) - ((paintScaleText.descent() + paintScaleText.ascent()) / 2) ;

            String mainUnit = String.format("%.0f", indexValUnit);
            // A listener fully replaces the default whole-number format.
            if(mAnalogIndicatorListener!=null)
                mainUnit = mAnalogIndicatorListener.OnScaleFormat(indexValUnit);
            canvas.drawText(mainUnit, uX, uY, paintScaleText);
        }


        canvas.drawPaint(paintGradientTransparent);
    }

    /**
     * Sizes, stroke widths and text size read this only in onMeasure and initPainters, so it takes
     * full effect after the next measure.
     */
    public void setDesignScale(float designscale){
        mDesignScale = designscale;
        invalidate();
    }
    public float getValue() {
        return mValue;
    }

    /**
     * Equal values are ignored, and because mTargetValue starts at 0, an initial setValue(0) does
     * nothing. Degrees are value / unit × 18, so with unit 10 a value of 25 gives 45 degrees.
     */
    public void setValue(float value) {

        // Do nothing if the value hasn't changed
        if (mTargetValue == value)
            return;

        mTargetValue = value;

        mValue = value;

        // One scale unit spans 18 degrees of rotation
        mCircleValue = (mValue / (mScaleUnit)) * 18;

        // Negative targets stop any running animation and only rebuild the paths at the new rotation.
        if (mCircleValue >= mMin)
            animateValue();
        else if (valueAnimator != null)
            valueAnimator.cancel();
        // Paths are rebuilt at the target rotation at once; if an animation starts, its frames
        // then set the rotation from last upward.
        calculateDraw();
    }

    private void initValueAnimator() {
        // Made only once, so the update listener is attached a single time.
        if (valueAnimator == null) {
            valueAnimator = new ValueAnimator();
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.addUpdateListener(new ValueAnimatorListenerImp());
        }
    }

    private void animateValue() {
        if (valueAnimator != null) {
            // Cancelling first makes the new animation start from last, the latest frame, rather
            // than jump.
            valueAnimator.cancel();
            valueAnimator.setDuration(duration);
            // Always animates unsigned degrees; the listener applies the sign for the left
            // position.
            valueAnimator.setFloatValues(last, mCircleValue);
            valueAnimator.start();
        }
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mposition) {
        // Only the paths are rebuilt here; text alignment, the mask center and rectFArrow follow
        // the new side after the next onMeasure.
        this.mPosition = mposition;
        calculateDraw();
        invalidate();
    }

    public void setOnAnalogIndicatorListener(AnalogIndicatorListener l){
        this.mAnalogIndicatorListener = l;
    }

    /**
     * Runs for each animation frame, recomputing rotation, value, turn count and paths before
     * notifying the listener.
     */
    private class ValueAnimatorListenerImp implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float later = (Float)animation.getAnimatedValue();
            mCircleValue = (mPosition == POSITION_RIGHT) ? later : -1 * later;
            invalidate();
            // Inverse of the mapping in setValue, so the listener gets the interpolated value for
            // every frame.
            mValue = (later * mScaleUnit) / 18;
            // Example: 400 degrees gives multiply 1 and angle 40 on the right, or mCircleValue
            // -400 and angle -40 on the left.
            multiply = (int) (later/360);
            angle = (mPosition == POSITION_RIGHT) ? (mCircleValue - (multiply * 360)) : (mCircleValue + (multiply * 360));
            calculateDraw();
            if(mAnalogIndicatorListener!=null)
                mAnalogIndicatorListener.onValueChange(mValue);
            // Saved last so that a retarget in animateValue resumes from this frame.
            last = later;
        }
    }

    /**
     * onValueChange gets each interpolated value; OnScaleFormat returns the text drawn for a label
     * value.
     */
    public interface AnalogIndicatorListener{
        void onValueChange(float value);
        String OnScaleFormat(float value);
    }

}
