/*
 * Draws a ring-shaped menu on a custom Android view. Items split the arc from mStartAngle to
 * mEndAngle into equal slices, and each slice is drawn as an outlined arc with a title and a
 * smaller top title, while the selected slice gets a glow and a filled wedge. Changes to size,
 * angles, date text, items or selection run recalculateAll, which rebuilds the rectangles,
 * per-item paths and gradients; onDraw then only paints those cached objects. Pixel offsets,
 * strokes and text sizes are multiplied by mDesignScale, which is 0 until setDesignScale is
 * called. ArcMenuItem is an inner class that reads the enclosing view's bounds, scale, item count
 * and slice size, so items are laid out only through recalculateAll.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ArcMenu extends View {
    private final static String tag = "VacuActivApp";
    private RectF mRectFMain = new RectF();
    private Paint mPaint;
    private Paint mPaint2;

    /**
     * Sweep in degrees covered by the items, kept in the range (0, 360]; 360 means a closed ring.
     */
    private float mTotalCircleDegrees;
    /**
     * Sweep of one slice: the total divided by the item count, or the whole sweep when there are
     * no items.
     */
    private float mItemDegrees;
    private RectF mCircleRectF = new RectF();
    private RectF mCircleDrawRectF = new RectF();
    private RectF mCircleTextRectF = new RectF();
    private RectF mSelectedRectF = new RectF();

    private float mCircleHeight;
    private float mCircleWidth;
    private int mSelectedItemIndex;

    /**
     * Angles use the canvas convention, with 0 at three o'clock, growing clockwise. The defaults
     * 155 and 385 give a 230 degree arc whose open gap, from 25 to 155, spans the bottom.
     */
    private float mStartAngle = 155;
    private float mEndAngle = 385;

    private String mDateLineText;
    private PointF mDatePoint1;
    private PointF mDatePoint2;

    private Path mCirclePath = new Path();
    private ArrayList<ArcMenuItem> mItems = new ArrayList<ArcMenuItem>();
    private SweepGradient progressGradient;
    private SweepGradient progressGradientItems;
    private SweepGradient progressGradientLabels;
    private Bitmap mSelectedBitmap;
    private Context mContext;
    private Matrix mLocalMatrix = new Matrix();
    private Path mDatePathText = new Path();
    private RectF mDateLine1RectF = new RectF();
    private RectF mDateLine2RectF = new RectF();
    /**
     * Only onDraw reads this flag, and no geometry depends on it, so its setter just invalidates.
     */
    private boolean bDrawDateLine = false;
    private SweepGradient mProgressDateGradient;
    private Path mPathBottomArc = new Path();
    private Path mPathBottomArcPoints = new Path();
    /**
     * Java default is 0, so every inset, stroke width and text size is zero until setDesignScale
     * is called.
     */
    private float mDesignScale;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initPaint();
    }

    /**
     * Only invalidates. Rectangles and paths built from the scale keep the old value until the
     * next onMeasure or setter that runs recalculateAll, so the scale should be set before layout.
     */
    public void setDesignScale(float scale){
        mDesignScale = scale;
        invalidate();
    }

    /**
     * Called from the constructor and again from onMeasure; the second call replaces both paints,
     * dropping any shader, width or cap left on them.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFF0000FF);
        mPaint.setStyle(Style.FILL_AND_STROKE);
        mPaint.setStrokeCap(Cap.ROUND);

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setDither(true);
        mPaint2.setStyle(Style.FILL_AND_STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever the spec mode. Every ring is an inset of these bounds, so
        // unequal width and height give oval arcs.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The bounds start at 0,0, so width/2 and height/2, used directly in the point formulas,
        // are the centre.
        mRectFMain.set(0, 0, width, height);
        mCircleHeight = height / 2f - 20 * mDesignScale;
        mCircleWidth = width / 2f - 20 * mDesignScale;
        
        // The rebuild must come after the bounds are set, because every rectangle and path derives
        // from mRectFMain.
        recalculateAll();
        initPaint();
    }


    /**
     * Clockwise sweep from start to end, wrapped into (0, 360]. With the defaults, gap = 155 - 385
     * = -230, then 360 + 230 = 590, and 590 % 360 = 230. Equal angles give 0 after the modulo, and
     * Java's float % keeps the dividend's sign, so zero or negative results become a full 360.
     */
    private void calculateTotalDegrees() {
        float gap = mStartAngle - mEndAngle;
        mTotalCircleDegrees = 360 - gap;
        mTotalCircleDegrees %= 360;
        if (mTotalCircleDegrees <= 0) {
            mTotalCircleDegrees = 360;
        }
    }

    /**
     * Order matters: total degrees, then rectangles, then mItemDegrees, because
     * ArcMenuItem.setPath reads mItemDegrees, mTotalCircleDegrees and mItems from this view, and
     * initPaths needs mCircleTextRectF. Example: 230 degrees with 5 items gives 46 each, so item 2
     * starts at 155 + 92 = 247.
     */
    private void recalculateAll() {
        calculateTotalDegrees();
        initRects();

        mItemDegrees = mTotalCircleDegrees
                / (mItems.size() > 0 ? mItems.size() : 1);
        for (int index = 0; index < mItems.size(); index++) {
            ArcMenuItem item = mItems.get(index);
            item.setPath(index, mCircleDrawRectF, mStartAngle + index
                    * mItemDegrees, mItemDegrees);
            item.setPathText(mCircleTextRectF, mStartAngle + index * mItemDegrees + 0, mItemDegrees);


        }

        initPaths();

        // per is one slice as a fraction of a turn. The selection gradient is opaque from 0.5 -
        // per/2 to 0.5 + per/2, one slice centred on 180 degrees, and fades to transparent over
        // one further slice on each side. With 46 degree slices per is about 0.128, giving an
        // opaque band from 0.436 to 0.564. The stops stay ascending only while a slice is at most
        // 120 degrees.
        float per = (mItemDegrees / 360.0f);
        int[] mRgGradient = new int[] { Color.argb(0, 244,140,87),Color.argb(0, 244,140,87), Color.argb(255, 244,140,87),
                Color.argb(255, 215,141,164),Color.argb(0, 215,141,164),Color.argb(0, 215,141,164)};

        float[] mPoGradient = new float[] {0,0.5f-per*1.5f, 0.5f - per /2,
                0.5f + per /2, 0.5f + per*1.5f,1};
        // Built unrotated; each frame, onDraw sets a local matrix that turns its 180 degree point
        // onto the selected slice.
        progressGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), mRgGradient, mPoGradient);


		int[] mRgGradient1 = new int[] {Color.rgb(156,255,255),Color.argb(210, 18,101,194),  Color.rgb(121,208,255), Color.argb(210, 11,67,130),  Color.rgb(156,255,255) };
		float[] mPoGradient1 = new float[] { 0, 0.2f, 0.5f,0.7f, 1};  
		// The item and label gradients are never rotated, so their colours follow the absolute
		// angle around the centre, not mStartAngle.
		progressGradientItems = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), mRgGradient1, mPoGradient1);
        
		int[] mRgGradient2 = new int[] {Color.rgb(230,255,255),Color.argb(210, 18,101,194), Color.rgb(84,222,255), Color.argb(210, 11,67,130), Color.rgb(230,255,255) };
		float[] mPoGradient2 = new float[] { 0, 0.36f, 0.5f,0.6f, 1};  
		progressGradientLabels = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), mRgGradient2, mPoGradient2);



        int[] mRgGradient3 = new int[] {Color.rgb(252,203,136),Color.rgb(255,153,210),   Color.rgb(251,138,119), Color.argb(0, 251,138,119),  0};
        float[] mPoGradient3 = new float[] { 0, 0.45f, 0.6f,0.7f, 1};  
        // onDraw rotates this gradient by mStartAngle, so colour starts at the start angle and is
        // fully transparent from 0.7 of a turn (252 degrees) on.
        mProgressDateGradient = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), mRgGradient3, mPoGradient3);


    }

    private void initPaths(){
        mCirclePath.reset();
        mCirclePath.addArc(mCircleRectF, mStartAngle, mTotalCircleDegrees);

        RectF mRectForDateLIne = new RectF(mRectFMain);
        mRectForDateLIne.inset(78*mDesignScale,78*mDesignScale);

        mDatePathText.reset();
        // Text centred on this 180 degree path, which begins at mStartAngle - 88, is centred at
        // mStartAngle + 2, just past where the date arcs begin.
        mDatePathText.addArc(mRectForDateLIne, (mStartAngle-90)+2, 180);

        mRectForDateLIne.set(this.mCircleTextRectF);

        mPathBottomArc.reset();
        // A negative sweep runs counter-clockwise from the start over the uncovered gap and ends
        // at the end angle. For example, 155 back 130 degrees reaches 25, which is 385 mod 360. A
        // full ring gives a zero sweep.
        mPathBottomArc.addArc(mRectForDateLIne, mStartAngle, -(360-mTotalCircleDegrees));

        
        mPathBottomArcPoints.reset();
        // Two radial ticks, each 24*scale long and centred on the label radius, mark where the gap
        // arc meets the first and last slices; moveTo makes the second tick a separate segment.
        float x0 = (float) (mRectFMain.width() / 2 + ( mCircleTextRectF.width() / 2 + 12*mDesignScale) *  Math.cos(Math.toRadians(mStartAngle)));
        float y0 = (float) (mRectFMain.height() / 2 + ( mCircleTextRectF.width() / 2 + 12*mDesignScale) * Math.sin(Math.toRadians(mStartAngle)));
        mPathBottomArcPoints.moveTo(x0, y0);
        x0 = (float) (mRectFMain.width() / 2 + ( mCircleTextRectF.width() / 2 - 12*mDesignScale) *  Math.cos(Math.toRadians(mStartAngle)));
        y0 = (float) (mRectFMain.height() / 2 + ( mCircleTextRectF.width() / 2 - 12*mDesignScale) * Math.sin(Math.toRadians(mStartAngle)));
        mPathBottomArcPoints.lineTo(x0, y0);

        float x1 = (float) (mRectFMain.width() / 2 + ( mCircleTextRectF.width() / 2 + 12*mDesignScale) *  Math.cos(Math.toRadians(mStartAngle-(360-mTotalCircleDegrees))));
        float y1 = (float) (mRectFMain.height() / 2 + ( mCircleTextRectF.width() / 2 + 12*mDesignScale) * Math.sin(Math.toRadians(mStartAngle-(360-mTotalCircleDegrees))));
        mPathBottomArcPoints.moveTo(x1, y1);
        x1 = (float) (mRectFMain.width() / 2 + ( mCircleTextRectF.width() / 2 - 12*mDesignScale) *  Math.cos(Math.toRadians(mStartAngle-(360-mTotalCircleDegrees))));
        y1 = (float) (mRectFMain.height() / 2 + ( mCircleTextRectF.width() / 2 - 12*mDesignScale) * Math.sin(Math.toRadians(mStartAngle-(360-mTotalCircleDegrees))));
        mPathBottomArcPoints.lineTo(x1, y1);
    }

    private void initRects() {
        mCircleDrawRectF.set(mRectFMain);
        mCircleDrawRectF.inset(62*mDesignScale,62*mDesignScale);

        mCircleTextRectF.set(mRectFMain);
        mCircleTextRectF.inset(48*mDesignScale,48*mDesignScale);


        // This rectangle is centred on the origin, not on the view centre.
        mCircleRectF.set(-mCircleWidth, -mCircleHeight, mCircleWidth,
                mCircleHeight);


        mSelectedRectF.set(mRectFMain);
        mSelectedRectF.inset(20*mDesignScale,20*mDesignScale);

        mDateLine1RectF.set(mRectFMain);
        mDateLine1RectF.inset(78*mDesignScale,78*mDesignScale);

        mDateLine2RectF.set(mRectFMain);
        mDateLine2RectF.inset(86*mDesignScale,86*mDesignScale);



        mDatePoint1 = new PointF(mRectFMain.centerX(), 76*mDesignScale);
        mDatePoint2 = new PointF(mRectFMain.centerX(), 86*mDesignScale);

        // radius is negative and unscaled. Paired with mStartAngle + 180, cos and sin flip sign,
        // so the point lies width/2 - 86 from the centre along mStartAngle itself.
        float radius = -mRectFMain.width() / 2 + 86;

        float x0 = (float) (mRectFMain.width() / 2
                + ((0 * mDesignScale) + radius) * Math
                .cos(Math.toRadians(mStartAngle + 180)));
        float y0 = (float) (mRectFMain.height() / 2
                + ((0 * mDesignScale) + radius) * Math
                .sin(Math.toRadians(mStartAngle + 180)));

        // radius - 20*scale is more negative, so this end sits 20*scale further out, forming a
        // short radial tick at the start angle.
        float x1 = (float) (mRectFMain.width() / 2
                + (radius - 20 * mDesignScale) * Math
                .cos(Math.toRadians(mStartAngle + 180)));
        float y1 = (float) (mRectFMain.height() / 2
                + (radius - 20 * mDesignScale) * Math
                .sin(Math.toRadians(mStartAngle + 180)));

        // These replace the points assigned above.
        mDatePoint1 = new PointF(x0, y0);
        mDatePoint2 = new PointF(x1, y1);

    }

    /**
     * Returns this so calls can be chained.
     */
    public ArcMenu setDrawDateLine(boolean bShow){
        bDrawDateLine = bShow;
        invalidate();
        return this;
    }
    /**
     * onDraw draws the text only when it is non-null.
     */
    public ArcMenu setDateLineText(String text){
        mDateLineText = text;
        recalculateAll();
        invalidate();
        return this;
    }

    /**
     * Paints in layers, each over the last: the optional date arcs and text, every slice outline,
     * all labels, the selection glow over the outlines, the selected wedge with its labels redrawn
     * on top, then the gap arc and its ticks. mPaint is shared by all layers, so each layer sets
     * its own shader, style, width and text size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(0xFFFF0000);


        if (bDrawDateLine){
            mPaint.setStrokeWidth(1*mDesignScale);
            mPaint.setStyle(Style.STROKE);


            // While a shader is set it supplies the colour; the red set above contributes only its
            // alpha.
            mPaint.setShader(mProgressDateGradient);
            mLocalMatrix.reset();
            mLocalMatrix.postRotate(mStartAngle, mRectFMain.centerX(),
                    mRectFMain.centerY());
            mProgressDateGradient.setLocalMatrix(mLocalMatrix);



            mPaint.setStrokeWidth(2*mDesignScale);
            // The 350 degree sweeps leave a 10 degree opening just before mStartAngle.
            canvas.drawArc(mDateLine1RectF, mStartAngle, 350, false, mPaint);

            mPaint.setStrokeWidth(1*mDesignScale);
            mLocalMatrix.reset();
            mLocalMatrix.postRotate(mStartAngle, mRectFMain.centerX(),
                    mRectFMain.centerY());
            mProgressDateGradient.setLocalMatrix(mLocalMatrix);

            canvas.drawLine(mDatePoint1.x, mDatePoint1.y, mDatePoint2.x, mDatePoint2.y, mPaint);
            canvas.drawArc(mDateLine2RectF, mStartAngle, 350, false, mPaint);






            mPaint.setShader(null);
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStrokeWidth(1*mDesignScale);
            mPaint.setTextSize(7*mDesignScale);
            mPaint.setTextAlign(Align.CENTER);

            if (mDateLineText != null) {
                // The vertical offset -(descent + ascent)/2 puts the text's middle on the path.
                // ascent is negative, so with ascent -7 and descent 2 the offset is +2.5 pixels.
                canvas.drawTextOnPath(mDateLineText, mDatePathText, 0, -((mPaint.descent() + mPaint.ascent()) / 2), mPaint);
            }
        }







        mPaint.setTextAlign(Align.CENTER);
        mPaint.setTextSize(14*mDesignScale);
        mPaint.setStyle(Style.STROKE);
        mPaint.setShader(progressGradientItems);

        mPaint.setStrokeWidth(3*mDesignScale);

        // Each outline includes the separator tick that setPath appended.
        for (int index = 0; index < mItems.size(); index++) {
            Path pDraw = mItems.get(index).mPath;
            canvas.drawPath(pDraw, mPaint);
        }	



        mPaint.setShader(null);
        mPaint.setShader(progressGradientLabels);

        mPaint.setStrokeWidth(1*mDesignScale);

        mPaint.setStyle(Style.FILL_AND_STROKE);

        for (int index = 0; index < mItems.size(); index++) {
            ArcMenuItem item = mItems.get(index);
            mPaint.setTextSize(14*mDesignScale);
            // Titles follow the label arc, and top titles follow the arc 18 pixels further out.
            canvas.drawTextOnPath(item.mTitle, item.mPathText, 0, -((mPaint.descent() + mPaint.ascent()) / 2), mPaint);

            mPaint.setTextSize(12*mDesignScale);
            canvas.drawTextOnPath(item.mTopTitle, item.mPathTopText, 0, -((mPaint.descent() + mPaint.ascent()) / 2), mPaint);
        }


        mPaint.setShader(null);
        mPaint.setStrokeWidth(1*mDesignScale);
        mPaint.setStyle(Style.FILL_AND_STROKE);

        mPaint.setColor(Color.rgb(19,154,255));



        mPaint2.setShader(progressGradient);
        mPaint2.setStrokeWidth(3*mDesignScale);
        mPaint2.setStyle(Style.STROKE);
        mLocalMatrix.reset();
        // The rotation lands the gradient's 180 degree point on the centre of the selected slice.
        // For item 2 with 46 degree slices: 180 + (155 + 92 + 23 - 180) = 270 = 155 + 92 + 23.
        mLocalMatrix.postRotate(mStartAngle + mSelectedItemIndex * mItemDegrees+mItemDegrees/2-180, mRectFMain.centerX(),
                mRectFMain.centerY());
        progressGradient.setLocalMatrix(mLocalMatrix);

        // Redrawing every outline with this paint lights the selected slice fully and fades into
        // its neighbours, leaving other slices transparent.
        for (int index = 0; index < mItems.size(); index++) {
            Path pDraw = mItems.get(index).mPath;
            canvas.drawPath(pDraw, mPaint2);
        }
        mPaint2.setShader(null);

        // A selection index outside mItems, including any index on an empty menu, makes get throw;
        // the catch then skips only the wedge and its relabelling.
        try {
            ArcMenuItem itemSelect = mItems.get(mSelectedItemIndex);

            mPaint.setShader(itemSelect.mProgressGradientSelected); 
            canvas.drawPath(itemSelect.mPathSelectedA, mPaint);
            mPaint.setShader(null);

            // The shader was cleared above, so the selected labels appear in this flat colour over
            // the wedge fill.
            mPaint.setColor(Color.rgb(255,255,210));
            mPaint.setTextSize(14*mDesignScale);
            canvas.drawTextOnPath(itemSelect.mTitle, itemSelect.mPathText, 0, -((mPaint.descent() + mPaint.ascent()) / 2), mPaint);

            mPaint.setTextSize(12*mDesignScale);
            canvas.drawTextOnPath(itemSelect.mTopTitle, itemSelect.mPathTopText, 0, -((mPaint.descent() + mPaint.ascent()) / 2), mPaint);


        } catch (Exception exc){

        }


        mPaint.setShader(progressGradientLabels);
        mPaint.setStyle(Style.STROKE);
        // BUTT caps end the 12*scale gap arc exactly at the start and end angles. ROUND is
        // restored afterwards because mPaint keeps its state into the next frame's outlines and
        // date arcs.
        mPaint.setStrokeCap(Cap.BUTT);
        mPaint.setStrokeWidth(12*mDesignScale);
        canvas.drawPath(mPathBottomArc, mPaint);
        mPaint.setStrokeWidth(3*mDesignScale);
        canvas.drawPath(mPathBottomArcPoints, mPaint);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setShader(null);


    }

    /**
     * Moves only the start while the end stays, so the sweep changes: start 180 with end 385 gives
     * 205 degrees.
     */
    public ArcMenu setStartAngle(float angle) {
        this.mStartAngle = angle;
        recalculateAll();
        invalidate();
        return this;
    }

    public ArcMenu setEndAngle(float angle) {
        this.mEndAngle = angle;
        recalculateAll();
        invalidate();
        return this;
    }

    /**
     * Sets the sweep relative to the current start, so it must follow setStartAngle. setAngle(360)
     * makes the end start + 360, which wraps to 0 and becomes a full ring.
     */
    public ArcMenu setAngle(float degrees) {
        this.mEndAngle = mStartAngle + degrees;
        recalculateAll();
        invalidate();
        return this;
    }

    public int getSelectedItem() {
        return this.mSelectedItemIndex;
    }

    /**
     * There is no bounds check; an index past the items only hides the wedge in onDraw. An
     * unchanged index skips the rebuild and redraw.
     */
    public void setSelectedItem(int selectItemIndex) {
        if (mSelectedItemIndex != selectItemIndex) {
            mSelectedItemIndex = selectItemIndex;
            recalculateAll();
            invalidate();
        }
    }

    /**
     * The top title defaults to an empty string.
     */
    public ArcMenu addItem(String title) {
        return addItem(title,"");
    }  
    public ArcMenu addItem(String title, String toptitle) {
        return addItem(new ArcMenuItem(title, toptitle));
    }

    /**
     * Each add rebuilds every slice, since slice size depends on the item count.
     */
    public ArcMenu addItem(ArcMenuItem item) {
        mItems.add(item);
        recalculateAll();
        invalidate();
        return this;
    }

    /**
     * Returns the live list. Adding or removing through it skips recalculateAll, so slice sizes
     * and paths stay as they were until another setter or onMeasure runs.
     */
    public ArrayList<ArcMenuItem> getItems() {
        return mItems;
    }

    public ArcMenu clearItems() {
        mItems.clear();
        recalculateAll();
        invalidate();
        return this;
    }

    /**
     * Each item's paths are written by recalculateAll through setPath and setPathText and read by
     * onDraw.
     */
    public class ArcMenuItem {
        public String mTopTitle;
        public String mTitle;
        public Path mPath = new Path();

        public Path mPathTopText = new Path();
        public Path mPathText = new Path();


        public Path mPathSelected = new Path();
        public  RadialGradient mProgressGradientSelected;
        /**
         * Centre of the selection gradient at the middle of the slice; setPath writes it and
         * getSelectedBitmap reads it.
         */
        private float[] mPointRadialCenter = new float[2];
        public Path mPathSelectedA = new Path();

        public ArcMenuItem() {
        }

        public ArcMenuItem(String title, String topTitle) {
            mTopTitle = topTitle;
            mTitle = title;
        }

        /**
         * Point at angle on a circle of radius rectf.width()/2 + distance. The centre is taken as
         * width/2, height/2, which matches mRectFMain because it starts at 0,0. Width sets the
         * radius on both axes, and a negative distance moves inward.
         */
        private void getPointPosition(float angle, RectF rectf, float distance,float[] point){
            float x0 = (float) ((rectf.width() / 2  )
                    + ((distance )+ rectf.width() / 2 ) * Math
                    .cos(Math.toRadians(angle)));
            float y0 = (float) ((rectf.height() / 2  )
                    + (((distance) + rectf.width() / 2) * Math
                    .sin(Math.toRadians(angle))));

            point[0] = x0;
            point[1] = y0;
        }

        public void setPath(int index, RectF rectf, float startAngle,
                            float arcAngle) {

            mPath.reset();
            // Trims 2*mDesignScale degrees from each end so neighbouring outlines leave a gap; at
            // scale 1, a 46 degree slice is drawn from start + 2 over 42 degrees.
            mPath.addArc(rectf, startAngle+2*mDesignScale, arcAngle-4*mDesignScale);

            // A negative radius with angles minus 180 puts each point along the unflipped angle at
            // the outline radius; subtracting 20*scale moves it outward.
            float radius = -rectf.width() / 2;

            float x0 = (float) (mRectFMain.width() / 2
                    + ((0 * mDesignScale) + radius) * Math
                    .cos(Math.toRadians(startAngle - 180)));
            float y0 = (float) (mRectFMain.height() / 2
                    + ((0 * mDesignScale) + radius) * Math
                    .sin(Math.toRadians(startAngle - 180)));

            float x1 = (float) (mRectFMain.width() / 2
                    + (radius - 20 * mDesignScale) * Math
                    .cos(Math.toRadians(startAngle - 180)));
            float y1 = (float) (mRectFMain.height() / 2
                    + (radius - 20 * mDesignScale) * Math
                    .sin(Math.toRadians(startAngle - 180)));

            float x2 = (float) (mRectFMain.width() / 2
                    + ((0 * mDesignScale) + radius) * Math
                    .cos(Math.toRadians(startAngle - 180 + arcAngle)));
            float y2 = (float) (mRectFMain.height() / 2
                    + ((0 * mDesignScale) + radius) * Math
                    .sin(Math.toRadians(startAngle - 180 + arcAngle)));

            float x3 = (float) (mRectFMain.width() / 2
                    + (radius - 20 * mDesignScale) * Math
                    .cos(Math.toRadians(startAngle - 180 + arcAngle)));
            float y3 = (float) (mRectFMain.height() / 2
                    + (radius - 20 * mDesignScale) * Math
                    .sin(Math.toRadians(startAngle - 180 + arcAngle)));

            // the last item of an open arc gets no closing separator
            if ((mTotalCircleDegrees < 360) && (index == mItems.size()-1)) {
            }else{
            	// The separator runs from the outline 20*scale outward at the slice's end angle;
            	// in a full ring the last one falls on the first slice's start.
            	mPath.moveTo(x2, y2);
            	mPath.lineTo(x3, y3);
            }



            float[] point = new float[2];

            mPathSelectedA.reset();

            // Closed wedge for the selected fill: it runs from the view's outer edge inward by
            // 58*scale, along the inset arc, out again at the slice end, and back along the outer
            // edge, kept 1 to 2 degrees inside each side.
            RectF mRectA1 = new RectF(mRectFMain);
            mRectA1.set(mRectFMain);
            mRectA1.inset(58*mDesignScale,58*mDesignScale);
            getPointPosition(startAngle+1, mRectFMain, 0, point);
            mPathSelectedA.moveTo(point[0], point[1]);
            getPointPosition(startAngle+2, mRectFMain, -58*mDesignScale, point);
            mPathSelectedA.lineTo(point[0], point[1]);

            // arcTo without a forced move joins the current point to the arc start with a straight
            // line, so the wedge stays one contour.
            mPathSelectedA.arcTo(mRectA1, startAngle+2, mItemDegrees-4);
            getPointPosition(startAngle+mItemDegrees-2, mRectFMain, 0, point);
            mPathSelectedA.lineTo(point[0], point[1]);
           
            mPathSelectedA.arcTo(mRectFMain, startAngle+mItemDegrees-2, -mItemDegrees+4);

            mPathSelectedA.close();

            // The gradient centre sits on the slice's middle angle, 56*scale inside the outline
            // radius.
            float cx = (float) (mRectFMain.width() / 2  + (56*mDesignScale + radius) * Math
                    .cos(Math.toRadians(startAngle - 180 + arcAngle/2)));
            float cy = (float) (mRectFMain.height() / 2 + ((radius + 56*mDesignScale) * Math
                    .sin(Math.toRadians(startAngle - 180  + arcAngle/2))));

            mPointRadialCenter[0] = cx;
            mPointRadialCenter[1] = cy;

            int[] mRgGradientSelected = new int[] { Color.rgb(208,111,128), Color.argb(250,208,111,128), Color.argb(0, 208,111,128) };	
            float[] mPoGradient = new float[] {0, 0.53f, 1};

            // The 126 pixel radius is unscaled. Colour stays near opaque to 0.53 of the radius and
            // fades to transparent at the edge, and CLAMP keeps it transparent beyond.
            mProgressGradientSelected = new RadialGradient(mPointRadialCenter[0], mPointRadialCenter[1], 126.0f, mRgGradientSelected, mPoGradient,Shader.TileMode.CLAMP);

        }

        public void setPathText(RectF rectf, float startAngle,
                                float arcAngle) {

            mPathText.reset();
            mPathText.addArc(rectf, startAngle, arcAngle);

            RectF mRectTTop = new RectF(rectf);
            // A negative inset grows the rectangle by 18 pixels per side, so top titles run on an
            // arc 18 pixels outside the titles.
            mRectTTop.inset(-18,-18);
            mPathTopText.reset();
            mPathTopText.addArc(mRectTTop, startAngle, arcAngle);
        }


        public Path getPathText() {
            return mPathText;
        }

        public Path getPathTopText() {
            return mPathTopText;
        }

        /**
         * Returns null unless both sizes are positive. It strokes mPathSelected in white at
         * 44*scale into a width x height mask, fills a view-sized bitmap with a radial gradient of
         * radius mItemDegrees*4 around mPointRadialCenter (184 pixels for 46 degree slices), then
         * uses DST_IN to keep that gradient only where the mask is opaque. The result has the
         * view's size whatever width and height are.
         */
        public Bitmap getSelectedBitmap(int width, int height) {
            if (width > 0 && height > 0) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Style.STROKE);

                // As a side effect, this switches the enclosing view, not the bitmap, to a
                // software layer.
                setLayerType(LAYER_TYPE_SOFTWARE, paint);

                Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);

                paint.setColor(0xffffffff);
                paint.setStrokeWidth(44*mDesignScale);
                paint.setStrokeCap(Cap.BUTT);
                canvas.drawPath(mPathSelected, paint);


                Bitmap selectedBitMap = Bitmap.createBitmap((int)mRectFMain.width(),
                        (int)mRectFMain.height(), Config.ARGB_8888);
                Canvas selectedCanvas = new Canvas(selectedBitMap);

                int[] mRgGradientSelected = new int[] {Color.argb(255,201,95,102), Color.argb(240,201,95,102), Color.argb(0,201,95,102)};	
                float[] mPoGradient = new float[] {0,0.73f,1};

                Shader scanlineShader2 = new RadialGradient(mPointRadialCenter[0], mPointRadialCenter[1], mItemDegrees*4, mRgGradientSelected, mPoGradient,Shader.TileMode.CLAMP);

                paint.setShader(scanlineShader2);

                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                selectedCanvas.drawRect(mRectFMain, paint);
                paint.setShader(null);

                paint = new Paint();

                // DST_IN keeps the gradient pixels, scaled by the mask's alpha at the same
                // position.
                PorterDuffXfermode dst = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                paint.setXfermode(dst);

                selectedCanvas.drawBitmap(bitmap, 0, 0, paint);


                return selectedBitMap;
            } else {
                return null;
            }
        }
    }
}
