/*
 * Draws a ring of arc-shaped buttons inside a View and reports taps on them. Items come from
 * instanceItem, are set up through chained setters and are appended with addItem. Each append lays
 * all items out clockwise, one after another from mStartAngle, and rebuilds their paths. onMeasure
 * sizes the ring to the whole view, reruns that layout and builds the shared Paint and shaders for
 * the current theme, so it must run before onDraw, which hands that Paint to every item in turn.
 * onTouchEvent turns a touch into an angle and a distance from the center, and it passes an
 * ACTION_UP inside an enabled item's band to the listener.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Radii come from half the view width throughout: the hit test, the gradients and getPointPosition
 * all use it, while the arcs follow the rectangles' own shape.
 */
public class OvalButtons extends View {
	
	/**
	 * Read by initPaint and by item drawing; any value other than THEME_WHITE takes the blue
	 * branches.
	 */
	public static final int THEME_WHITE = 1;
	public static final int THEME_BLUE = 2;
	
	private static final String tag = "VacuActivApp";
	
	/**
	 * Spans the whole view from (0,0); getPointPosition depends on that origin because it centers
	 * on width/2 and height/2 instead of the rectangle's edges.
	 */
	private RectF mRectFMain = new RectF();
	private RectF mRectFInside = new RectF();
    private RectF mRectFItems = new RectF();
    
    /**
     * Multiplies text size and stroke widths while drawing; it stays 0 unless set through the
     * scaling constructor or setDesignScale.
     */
    private float mDesignScale;
    /**
     * Ring thickness in pixels, measured inward from the outer edge; it sets each outline's inner
     * edge, the hit band and the band stroke width.
     */
    private float mMenuWeight = 60f;
    /**
     * Where the first item begins, in Canvas arc degrees: 0 at three o'clock, increasing
     * clockwise.
     */
    private float mStartAngle;
    /**
     * Inset of the text arc from the view edge, applied without design scale.
     */
    private float mTextOffset = 30f;
    private float mTextSize = 14f;
    
    private Paint mPaint;
    
    /**
     * Both radial shaders are centered on the view with radius half its width: opaque at the
     * center, alpha 180 at 86% of the radius, transparent at the edge.
     */
    private RadialGradient mProgressGradientFrameSelected;
    private RadialGradient mProgressGradientFill;
    
    private ComposeShader mBgComposer;
    private SweepGradient mBgGradient1;
    
    /**
     * Insertion order is also the clockwise order around the ring and the drawing order.
     */
    private ArrayList<OvalButtonsItem> mItems = new ArrayList<OvalButtonsItem>();
    
    // textcolor disabled button
    private int disabledTextColor = Color.rgb(26, 101, 209);
    
    private int mTheme = OvalButtons.THEME_BLUE;
    
    private OnTouchButtonListener mOnTouchButtonListener;
    
    private Context mContext;
    
    public void setOnTouchButtonListener(OnTouchButtonListener onRelativeListener) {
        this.mOnTouchButtonListener = onRelativeListener;
    }
    
    public interface OnTouchButtonListener {
        void onClickButton(OvalButtonsItem ribbonItem, MotionEvent event);
    }
    
    public OvalButtons(Context context) {
        this(context, null);
    }
    
    /**
     * Here the weight is scaled, e.g. weight 40 at scale 1.5 gives a 60-pixel ring; setWeight
     * stores its value unscaled.
     */
    public OvalButtons(Context context, float designscale, float weight) {
        this(context, null);
        
        this.mDesignScale = designscale;
        this.mMenuWeight = (weight * designscale);
        
    }
    
    public OvalButtons(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public OvalButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        mContext = context;
        
    }

    /**
     * The scale is only read while drawing, so a redraw is enough.
     */
    public void setDesignScale(float designscale) {
        this.mDesignScale = designscale;
        invalidate();
    }
    
    /**
     * Shaders and the disabled text color are built in initPaint, which runs from onMeasure; draw
     * reads mTheme directly only for the pressed inner line.
     */
    public void setTheme(int theme) {
        this.mTheme = theme;
        
        invalidate();
    }
    
    /**
     * Stored without design scale and without relayout; hit testing and the band stroke use it at
     * once, item paths at the next addItem, setStartAngle or measure.
     */
    public void setWeight(float weight) {
        mMenuWeight = weight;
    }
    
    /**
     * Sum of all item spans, e.g. three items of 60 give 180; with no items it is 0.
     */
    public float getDegrees() {
        float totalDegree = 0f;
        for (int i = 0; i < mItems.size(); i++) {
            totalDegree += mItems.get(i).mDegree;
        }
        return totalDegree;
    }
    
    /**
     * Builds a fresh Paint and shader set from mRectFMain, so it must follow the rectangle update
     * in onMeasure; a measured width of 0 gives a radius of 0, which RadialGradient rejects.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setTextSize(14f * mDesignScale);
        
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
        
        if (mTheme == THEME_WHITE) {
            
            disabledTextColor = Color.rgb(220, 220, 220);
            
            int colorsRing1[] = { Color.rgb(132, 242, 249), Color.argb(180, 132, 242, 249), Color.argb(0, 132, 242, 249), };
            float positionsRing1[] = { 0.0f, 0.86f, 1.0f, };
            mProgressGradientFrameSelected = new RadialGradient(mRectFMain.centerX(), mRectFMain.centerY(), mRectFMain.width() / 2, colorsRing1, positionsRing1, TileMode.CLAMP);
            
            int colorsRing1b[] = { Color.rgb(255, 255, 255), Color.argb(180, 255, 255, 255), Color.argb(0, 255, 255, 255), };
            float positionsRing1b[] = { 0.0f, 0.86f, 1.0f, };
            mProgressGradientFill = new RadialGradient(mRectFMain.centerX(), mRectFMain.centerY(), mRectFMain.width() / 2, colorsRing1b, positionsRing1b, TileMode.CLAMP);
            
            // Composing the fill with itself in SRC mode leaves just the fill.
            mBgComposer = new ComposeShader(mProgressGradientFill, mProgressGradientFill, PorterDuff.Mode.SRC);
            
        } else {
            
            disabledTextColor = Color.rgb(26, 101, 209);
            
            int colorsRing1[] = { Color.rgb(31, 163, 209), Color.argb(180, 31, 163, 209), Color.argb(0, 31, 163, 209), };
            float positionsRing1[] = { 0.0f, 0.86f, 1.0f, };
            mProgressGradientFrameSelected = new RadialGradient(mRectFMain.centerX(), mRectFMain.centerY(),
                mRectFMain.width() / 2,
                colorsRing1,
                positionsRing1,
                TileMode.CLAMP);
            
            int colorsRing1b[] = { Color.rgb(48, 254, 254), Color.argb(180, 48, 254, 254), Color.argb(0, 48, 254, 254), };
            float positionsRing1b[] = { 0.0f, 0.86f, 1.0f, };
            mProgressGradientFill = new RadialGradient(mRectFMain.centerX(), mRectFMain.centerY(),
                mRectFMain.width() / 2,
                colorsRing1b,
                positionsRing1b,
                TileMode.CLAMP);
            
            int colorsBgGradient1[] = {
                    Color.rgb(156, 255, 255),
                    Color.argb(210, 18, 101, 194),
                    Color.rgb(121, 208, 255),
                    Color.argb(210, 11, 67, 130),
                    Color.rgb(156, 255, 255)
            };
            
            // The sweep starts at three o'clock; its first and last colors match, so there is no
            // seam at 0/360.
            mBgGradient1 = new SweepGradient(mRectFMain.centerX(), mRectFMain.centerY(), colorsBgGradient1, new float[] {
                    0f, 0.2f, 0.5f, 0.7f, 1f
            });
            
            // SRC_IN keeps the sweep colors only where the radial fill has alpha, scaled by it, so
            // band colors fade out toward the outer edge.
            mBgComposer = new ComposeShader(mProgressGradientFill, mBgGradient1, PorterDuff.Mode.SRC_IN);

        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Spec sizes are taken whatever the measure mode, so the view fills whatever space it is
        // offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Get size of view
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        mRectFMain.set(0, 0, widthSize, heightSize);
        
        recalculateAll();
        
        initPaint();
    }
    
    /**
     * mRectFInside is the ring's inner edge and mRectFItems its mid-line: weight 60 gives insets
     * of 60 and 30.
     */
    private void initRects() {
        mRectFInside.set(mRectFMain);
        mRectFInside.inset(mMenuWeight, mMenuWeight);
        
        mRectFItems.set(mRectFMain);
        mRectFItems.inset(mMenuWeight / 2, mMenuWeight / 2);
        
    }
    
    private void initPaths() {
    }
    
    /**
     * Example: mStartAngle -90 with three 120° items gives starts -90, 30 and 150. Paths are built
     * from the current mRectFMain, so items added before the first measure are rebuilt in
     * onMeasure.
     */
    private void recalculateAll() {
        
        initRects();
        
        float lastAngle = 0f; 
        
        for (int i = 0; i < mItems.size(); i++) {
            
            OvalButtonsItem item = mItems.get(i);
            item.setStartAngle(mStartAngle + lastAngle);
            item.calculateItem();
            
            lastAngle = lastAngle + mItems.get(i).mDegree;
            
        }
        invalidate();
    }
    
    public void setStartAngle(float angle) {
        mStartAngle = angle;
        this.recalculateAll();
    }
    
    private double distance(PointF point1,
            PointF point2) {
        double d1 = (point1.x - point2.x);
        d1 *= d1;
        double d2 = (point1.y - point2.y);
        d2 *= d2;
        return Math.sqrt(d1 + d2);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        final int action = event.getActionMasked();
        
        // Offsets from the view center; because y grows downward, atan2 yields Canvas-style
        // clockwise angles.
        float polarX = event.getX() - getWidth() / 2;
        float polarY = event.getY() - getHeight() / 2;
        
        PointF screenCenter = new PointF(mRectFMain.centerX(), mRectFMain.centerY());
        // A point mirrored through the center, so its distance to the center equals the length of
        // (polarX, polarY).
        PointF touchPoint = new PointF(mRectFMain.centerX() - polarX, mRectFMain.centerY() - polarY);
        
        float distanceToCenter = (float) distance(screenCenter, touchPoint);
        
        // Example: a touch 50 px straight below the center gives (0, 50) and 90°; touches above
        // the center give negative atan2 results, so 360 is added.
        float degreeFromTouch = (float)(Math.atan2(polarY, polarX) / Math.PI * 180 % 360);
        if (degreeFromTouch < 0) {
            degreeFromTouch += 360;
        }
        
        for (int i = 0; i < mItems.size(); i++) {
            OvalButtonsItem item = mItems.get(i);
            
            if (!item.isEnabled())
                continue;
            
            // Both bounds are exclusive, so a touch exactly on a boundary between two items hits
            // neither. The touch angle is taken relative to the item start, wrapped into 0..360.
            float relativeDegree = ((degreeFromTouch - item.mStartAngle) % 360 + 360) % 360;
            // Example: for an item starting at 350 with 60°, a touch at 5° gives
            // ((5-350)%360+360)%360 = 15, which is inside.
            if (relativeDegree > 0 && relativeDegree < item.mDegree) {
                // Hit band lies strictly between the outer radius and that minus mMenuWeight, e.g.
                // width 400 and weight 60 give distances between 140 and 200.
                if (distanceToCenter < mRectFMain.width() / 2
                        && distanceToCenter > (mRectFMain.width() / 2) - mMenuWeight) {
                    
                    if (action == MotionEvent.ACTION_UP) {
                        if (mOnTouchButtonListener != null) {
                            mOnTouchButtonListener.onClickButton(item, event);
                        }
                    }
                    // Every action inside an enabled button returns true, including ACTION_DOWN,
                    // so the rest of the gesture, ACTION_UP among it, keeps coming here; touches
                    // on disabled items or outside the band reach the final false.
                    return true;
                }
            }
        }
        
        return false;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // mPaint exists only after onMeasure has run initPaint.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1.0f * mDesignScale);
        mPaint.setColor(Color.RED);
        
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).draw(canvas);
        }
        
    }
    
    public void setTextOffset(float offset) {
        mTextOffset = offset;
    }
    
    public void setTextSize(float size) {
        mTextSize = size;
    }
    
    /**
     * The item is bound to this view's state but joins the ring only through addItem.
     */
    public OvalButtonsItem instanceItem() {
        return new OvalButtonsItem();
    }
    
    /**
     * Linear search returning the first match in insertion order, or null when no item has that
     * id.
     */
    public OvalButtonsItem getItem(int id) {
    	OvalButtonsItem item = null;
        for (int i = 0; i < mItems.size(); i++) {
            item = mItems.get(i);
            if (item.mId == id) {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Returns this for chaining; each add relays out every item.
     */
    public OvalButtons addItem(OvalButtonsItem item) {
        mItems.add(item);
        recalculateAll();
        return this;
    }
    
    public class OvalButtonsItem {
        /**
         * Span in degrees; the hit test accepts touches strictly inside it.
         */
        private float mDegree;
        private int mId;
        private float mStartAngle;
        
        private int mColor;
        private int mColorSelected;
        private String mText;
        
        /**
         * True runs the text arc clockwise from the start, false from the end back
         * counterclockwise.
         */
        private boolean mTextDirection;
        
        private Path mPath = new Path();
        private Path mPathSelected = new Path();
        private Path mPathSelectedLine = new Path();
        private Path mPathText = new Path();
        
        private RectF mRectOut = new RectF();
        private RectF mRectIns1 = new RectF();
        private RectF mRectIns2 = new RectF();
        
        private boolean mSelected = false;
        private boolean mPressed = false;
        private boolean mEnabled = true;
        
        float[] pt = new float[2];
        
        public int getId() {
            return mId;
        }
        
        public OvalButtonsItem setId(int id) {
            this.mId = id;
            return this;
        }
        
        public OvalButtonsItem setText(String text) {
            mText = text;
            
            return this;
        }
        
        public OvalButtonsItem setStartAngle(float startangle) {
            this.mStartAngle = startangle;
            return this;
        }
        
        public OvalButtonsItem setDegree(float degree) {
            mDegree = degree;
            return this;
        }
        
        public OvalButtonsItem setColorItem(int color) {
            this.mColor = color;
            return this;
        }
        
        public OvalButtonsItem setColorSelected(int color) {
            this.mColorSelected = color;
            return this;
        }
        
        public OvalButtonsItem setTextDirection(boolean mirror) {
            mTextDirection = mirror;
            return this;
        }
        
        public boolean getPressed() {
        	return mPressed;
        }
        
        public OvalButtonsItem setPressed(boolean press) {
            if (mPressed != press) {
                mPressed = press;
            }
            
            invalidate();
            return this;
        }
        
        /**
         * Requests a redraw only when the value changes.
         */
        public void setSelected(boolean select) {
            if (mSelected != select) {
                mSelected = select;
                  
                invalidate();
            }
        }
        
        /**
         * Disabled items are skipped by onTouchEvent and drawn without the band; no redraw is
         * requested here.
         */
        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }
        
        public boolean isEnabled() {
            return mEnabled;
        }
        
        /**
         * Rebuilds the text arc, outline, inner line and band arc from mRectFMain, mStartAngle and
         * mDegree, so it must follow any change to those.
         */
        public OvalButtonsItem calculateItem() {
            
            mRectOut.set(mRectFMain);
            mRectOut.inset(10f, 10f);
            
            float[] pt = new float[2];
            
            mPathText.reset();
            
            mRectIns1.set(mRectFMain);
            mRectIns1.inset(mTextOffset, mTextOffset);
            
            // A negative sweep makes the arc, and the text laid along it, run the opposite way.
            if (mTextDirection) {
                mPathText.addArc(mRectIns1, mStartAngle, mDegree);
            } else {
                mPathText.addArc(mRectIns1, mStartAngle + mDegree, -mDegree);
            }
            
            mPath.reset();
            
            mRectIns1.set(mRectFMain);
            mRectIns1.inset(mMenuWeight, mMenuWeight);
            
            mRectIns2.set(mRectIns1);
            mRectIns2.inset(8f, 8f);
            
            // Example: start 30, span 60 runs from the outer edge at 31° inward by mMenuWeight,
            // along the inner edge to 89° and back out; the outer side stays open, and the 1°
            // margins leave a 2° gap between neighbors.
            getPointPosition(mStartAngle + 1, mRectFMain, 0, pt);
            mPath.moveTo(pt[0], pt[1]);
            
            getPointPosition(mStartAngle + 1, mRectFMain, -mMenuWeight, pt);
            mPath.lineTo(pt[0], pt[1]);
            mPath.arcTo(mRectIns1, mStartAngle + 1, mDegree - 2);
            getPointPosition(mStartAngle + mDegree - 1, mRectFMain, 0, pt);
            mPath.lineTo(pt[0], pt[1]);
            
            mPathSelectedLine.reset();
            mPathSelectedLine.addArc(mRectIns2, mStartAngle + 1, mDegree - 2);
            
            mPathSelected.reset();
            
            mRectIns1.set(mRectFMain);
            // Ring mid-line; the band arc keeps 2° margins at each side.
            mRectIns1.inset(mMenuWeight / 2, mMenuWeight / 2);
            
            mPathSelected.addArc(mRectIns1, mStartAngle + 2, mDegree - 4);
            
            return this;
        }
        
        /**
         * Point at an angle on a circle of radius width/2 + dist around the view center, e.g. 0°
         * on a 400x400 rectangle with dist -60 gives (340, 200).
         */
        private void getPointPosition(float degrees, RectF rectF, float dist, float[] output) {
            output[0] = (rectF.width() / 2) + (float)(Math.cos(Math.toRadians(degrees))) * ((rectF.width() / 2) + dist);
            output[1] = (rectF.height() / 2) + (float)(Math.sin(Math.toRadians(degrees))) * ((rectF.width() / 2) + dist);
        }
        
        public void draw(Canvas canvas) {
            
        	mPaint.setColor(Color.MAGENTA);
            mPaint.setStrokeCap(Cap.BUTT);
            mPaint.setStrokeWidth(5.0f * mDesignScale);
            mPaint.setShader(null);
            mPaint.setStrokeWidth(1.0f * mDesignScale);
            
            // Text size is reapplied each draw because the shared Paint is reused for every item.
            mPaint.setTextSize(mTextSize * mDesignScale);
            
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (!mEnabled) {
            	mPaint.setShader(mBgComposer);
            	// Centers glyphs on the arc: ascent -13 and descent 3 give an offset of 5.
            	canvas.drawTextOnPath(mText, mPathText, 0, -((mPaint.descent() + mPaint.ascent()) / 2), mPaint);
            	mPaint.setShader(null);
            } else {
	            mPaint.setColor(Color.WHITE);
	            canvas.drawTextOnPath(mText, mPathText, 0, -((mPaint.descent() + mPaint.ascent()) / 2), mPaint);
            }
            
            mPaint.setStyle(Paint.Style.STROKE);
            
            // A stroke of mMenuWeight - 10*scale along the mid-line fills most of the ring, e.g.
            // 50 px for weight 60 at scale 1.
            if (mEnabled) {
            	mPaint.setShader(mBgComposer);
	            mPaint.setStrokeWidth(mMenuWeight - (10f * mDesignScale));
	            canvas.drawPath(mPathSelected, mPaint);
            	mPaint.setShader(null);
            }
            
            
            // Pressed items get the frame gradient on the outline, then an inner line in a solid
            // color for the white theme or the fill gradient otherwise.
            if (mPressed) {

            	mPaint.setShader(mProgressGradientFrameSelected);
                mPaint.setStrokeWidth(3.2f * mDesignScale);
                canvas.drawPath(mPath, mPaint);
                mPaint.setShader(null);
            	
                if (mTheme == THEME_WHITE) {
                	mPaint.setStrokeCap(Cap.SQUARE);
                    mPaint.setColor(Color.rgb(48, 254, 254));
                    mPaint.setStrokeWidth(4.4f * mDesignScale);
                    canvas.drawPath(mPathSelectedLine, mPaint);
	            } else {
	            	mPaint.setStrokeCap(Cap.SQUARE);
	                mPaint.setShader(mProgressGradientFill);
	                mPaint.setStrokeWidth(4.4f * mDesignScale);
	                canvas.drawPath(mPathSelectedLine, mPaint);
	                mPaint.setShader(null);
	            }
                
    	    } else {
            	
            	mPaint.setShader(mBgComposer);
                mPaint.setStrokeWidth(3.2f * mDesignScale);
                canvas.drawPath(mPath, mPaint);
                mPaint.setShader(null);
                
            	// SQUARE caps extend the inner line past its arc ends by half the stroke width.
            	mPaint.setStrokeCap(Cap.SQUARE);
                mPaint.setShader(mBgComposer);
                mPaint.setStrokeWidth(4.4f * mDesignScale);
                canvas.drawPath(mPathSelectedLine, mPaint);
                mPaint.setShader(null);
            	
    	    }
        }
        
    }
    
} // end class
