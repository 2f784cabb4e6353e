/*
 * A custom Android view that draws menu items as arc segments of a ring around its centre and
 * reports which segment is tapped. onMeasure fixes the main rectangle, then recalculateAll derives
 * the ring's sweep, its inner and item rectangles, the outline path and every item's paths, and
 * initPaint builds gradients centred on that rectangle. onTouchEvent turns a touch into an angle
 * and a radius, marks the matching item selected and calls the listener on ACTION_UP. onDraw
 * paints the background arc, then each item, then the outline on top. Items are inner-class
 * instances that share the outer view's paint, scale and angles.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class OvalMenu extends View {
    private static final String tag = "VacuActivApp";
    private float mCircleHeight;
	private float mCircleWidth;
	private Paint mPaint;
	private Paint mPaint2;
	private RectF mRectFMain = new RectF();
	private RectF mRectFItems = new RectF();
	/**
	 * Canvas angle in degrees where the first item begins; with y pointing down, angles grow
	 * clockwise from the 3 o'clock direction.
	 */
	private int mStartAngle = 0;
	private int mEndAngle;
	private float mTotalCircleDegrees;
	/**
	 * Sweep of one item in degrees, fixed at 30 by calculateItemDegrees.
	 */
	private int mItemDegrees;
	private ArrayList<OvalMenuItem> mItems = new ArrayList<OvalMenuItem>();
	private OnTouchButtonListener mOnTouchButtonListener;
	private Context mContext;
	/**
	 * Multiplier for all scaled pixel sizes; it stays 0 unless set by the constructor or
	 * setDesignScale, and onMeasure reads it.
	 */
	private float mDesignScale;
    public interface OnTouchButtonListener {
    	/**
    	 * Index is the item's position in the order items were added.
    	 */
    	void onClickButton(int Index, MotionEvent event);
    }
    public void setOnTouchButtonListener(OnTouchButtonListener listener) {
    	mOnTouchButtonListener = listener;
    }
    
	public OvalMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public OvalMenu(Context context) {
		this(context, null);
	}
	
	public OvalMenu(Context context, float DesignScale) {
		this(context, null);
		mDesignScale = DesignScale;
	}	
	public OvalMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * invalidate only redraws; ring width and paths derived from the scale are rebuilt by
	 * onMeasure, setStartAngle or addItem.
	 */
	public void setDesignScale(float value) {
		mDesignScale = value;
		invalidate();
	}
	/**
	 * Inner edge of the ring, inset by the full ring thickness.
	 */
	private RectF mRectFInside = new RectF(); 
	private RadialGradient mProgressGradientNotSelected;
	private RadialGradient mProgressGradientSelected;
	private RadialGradient mProgressGradient2;
	private Path mPathDecorate = new Path();
	
	/**
	 * The gradients are centred on mRectFMain with half its width as radius, so this must run
	 * after onMeasure has set that rectangle.
	 */
	private void initPaint()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);		
		mPaint2 = new Paint (); 
		mPaint2.setAntiAlias(true);
		mPaint2.setDither(true);
		mPaint2.setStyle(Paint.Style.STROKE);		
        // Background gradient; its stops sit at 0, 18% and 100% of the radius.
        int []colors = new int[] { Color.rgb(41, 116, 175), Color.argb(255, 19, 62, 116),  Color.argb(255, 12, 40, 80)};
        float []pos = new float[] { 0F, 0.18F, 1F }; 
        mProgressGradientNotSelected = new RadialGradient(mRectFMain.centerX(), mRectFMain.centerY(), mRectFMain.width()/2, colors, pos, Shader.TileMode.CLAMP);
        int []colors2 = new int[] { Color.rgb(59, 206, 255), Color.argb(180, 59, 206, 255),  Color.argb(0, 59, 206, 255)};
        float []pos2 = new float[] { 0F, 0.24F, 1F }; 
        // Selected gradient fades to fully transparent at the outer edge.
        mProgressGradientSelected = new RadialGradient(mRectFMain.centerX(), mRectFMain.centerY(), mRectFMain.width()/2, colors2, pos2, Shader.TileMode.CLAMP);
        int []colors3 = new int[] { Color.rgb(59, 206, 255), Color.argb(190, 59, 206, 255),  Color.argb(0, 59, 206, 255)};
        float []pos3 = new float[] { 0F, 0.3F, 1F }; 
        mProgressGradient2 = new RadialGradient(mRectFMain.centerX(), mRectFMain.centerY(), mRectFMain.width()/2, colors3, pos3, Shader.TileMode.CLAMP);

	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Spec sizes are taken as they are, whatever the measure mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		int pW = MeasureSpec.getSize(widthMeasureSpec);
		int pH = MeasureSpec.getSize(heightMeasureSpec);
		mRectFMain.set(0, 0, pW, pH);
		mCircleHeight = pH/2f-20*mDesignScale;
		mCircleWidth = pW/2f-20*mDesignScale;
		// recalculateAll must follow the rectangle update, and initPaint must follow both so the
		// gradients use the new centre.
		recalculateAll();
		initPaint();
	}
	private void calculateTotalDegrees() {
		// Example: start 90 and end 0 give (360 - 90) % 360 = 270; equal angles give 0, which the
		// check below turns into a full 360.
		mTotalCircleDegrees = (360 - (mStartAngle-mEndAngle)) % 360.0f;
		if (mTotalCircleDegrees<=0f){
			mTotalCircleDegrees = 360;
		}
	}
	
	private void calculateItemDegrees() {
		// At 30 degrees, twelve items fill the whole circle.
		mItemDegrees = 30;
	}
	/**
	 * initRects runs before initPaths and the items because both read mRectFInside and
	 * mMenuWeight; item i starts at mStartAngle + 30 * i, so with start 0 item 2 starts at 60.
	 */
	private void recalculateAll() {
		calculateTotalDegrees();
		calculateItemDegrees();
		initRects();
		initPaths();
		for (int i=0;i<mItems.size(); i++){
			mItems.get(i).calculateItem(mStartAngle + mItemDegrees*i, i);
		}
		
	}

	/**
	 * Outline around the part of the ring no item covers, with a 10-degree gap at each end. With
	 * start 0, 360 total and 4 items (120 covered), the outer arc sweeps -220 from -10 to -230
	 * (that is, 130), and the inner arc runs from 130 forward 220 back to 350; arcTo joins each
	 * arc to the current point with a line.
	 */
	private void initPaths() {
		mPathDecorate.reset();
        RectF tmpRect = new RectF(mRectFMain);
        tmpRect.inset(3, 3);
        mPathDecorate.arcTo(tmpRect, mStartAngle-10, 
				-(mTotalCircleDegrees - mItemDegrees*mItems.size()-20));		
        mPathDecorate.arcTo(mRectFInside, 
				mStartAngle+10 + mItemDegrees*mItems.size(), mTotalCircleDegrees - mItemDegrees*mItems.size()-20);
        mPathDecorate.close();
	}
	private float mMenuWeight;
	private void initRects() {
		// Ring thickness; both ring rectangles below are derived from it.
		mMenuWeight = 140.0f*mDesignScale;
		mRectFInside.set(mRectFMain);
		mRectFInside.inset(mMenuWeight, mMenuWeight);
		mRectFItems.set(mRectFMain);
		// Inset by half the thickness so a stroke of full thickness centred on this rectangle
		// spans exactly from the inner to the outer edge.
		mRectFItems.inset(mMenuWeight/2, mMenuWeight/2);
	}
	/**
	 * Returns the view so calls can be chained.
	 */
	public OvalMenu setStartAngle(int angle) {
		mStartAngle = angle;
		recalculateAll();
		invalidate();
		return OvalMenu.this;
	}
	
    private double distance(PointF p1, PointF p0 )
    {
        double x1x0 = p1.x - p0.x;
        double y1y0 = p1.y - p0.y;
        return Math.sqrt( x1x0*x1x0 + y1y0*y1y0 );
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Offsets of the touch from the view centre.
		float dX = event.getX()-getWidth()/2;
		float dY = event.getY()-getHeight()/2;
		float dX2 = mRectFMain.centerX()-dX;
		float dY2 = mRectFMain.centerY()-dY;
		// The second point is the centre minus the offset, so dR is just the touch's distance from
		// the centre.
		float dR = (float)distance(new PointF(mRectFMain.centerX(), mRectFMain.centerY()), new PointF(dX2, dY2));
		// angle of the touch around the centre, mapped to 0..360 degrees
		float pos = (float)(Math.atan2(dY, dX) / Math.PI * 180 % 360);
		if (pos<0) pos+=360;
		// Normalises the angle past mStartAngle into 0..360: pos 10 with start 90 gives -80 % 360
		// = -80, then +360 = 280.
		float dA = ((pos - mStartAngle) % 360 + 360) % 360;
		// Each item covers mItemDegrees from mStartAngle: a touch 75 degrees past it gives 75 / 30
		// = item 2.
		int itemIndex = (int) (dA / mItemDegrees);
		// only touches inside the ring select an item
		if (!(dR > mRectFInside.width()/2 && dR < mRectFMain.width()/2)) 
			itemIndex = -1;
		// Selection is updated on every event, so dragging moves the highlight; an index past the
		// last item, from the uncovered part of the ring, selects nothing.
		for (int i = 0 ; i < mItems.size(); i++ ) {
			mItems.get(i).setSelected( itemIndex == i );
		}
		if (action==MotionEvent.ACTION_UP) {
			// Only a release on a valid item triggers the callback.
			if (mOnTouchButtonListener!=null && itemIndex>=0 && itemIndex<mItems.size()) {
				mOnTouchButtonListener.onClickButton(itemIndex, event);
			}
	    }

		// Consuming every event keeps the following MOVE and UP events coming to this view.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStrokeWidth(1.0f*mDesignScale);
		mPaint.setColor(Color.RED);
		mPaint.setShader(mProgressGradientNotSelected);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is as wide as the ring, and BUTT caps keep the arc ends on the radial lines
		// at the item boundaries.
		mPaint.setStrokeWidth(mMenuWeight);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		// Sweep is 30 degrees per item, so the background covers exactly the items.
		canvas.drawArc(mRectFItems, mStartAngle, mItemDegrees*mItems.size(), false, mPaint);
		// Cleared so later draws are flat-coloured unless a shader is set again.
		mPaint.setShader(null);
		for (int i=0;i<mItems.size(); i++){
			mItems.get(i).draw(canvas);
		}
			// Drawn after the items so the outline lies on top.
			mPaint.setStrokeWidth(3.0f*mDesignScale);
			mPaint.setColor(Color.argb(200, 57, 214, 255));
			canvas.drawPath(mPathDecorate, mPaint);
		
	}
	public OvalMenu addItem(String text) {
		OvalMenuItem newitem = new OvalMenuItem(text);
		return addItem(newitem);
	}
	
	/**
	 * Everything is recalculated because the outline and background sweep depend on the item
	 * count.
	 */
	public OvalMenu addItem(OvalMenuItem newitem) {
        mItems.add(newitem);
        recalculateAll();
        
        return OvalMenu.this;
	}
	/**
	 * Shared by all items; each draw resets its colour and size.
	 */
	TextPaint mTextPaint = new TextPaint();
	
	/**
	 * Inner class: its geometry and drawing read the outer view's rectangles, angles, scale and
	 * paint.
	 */
	public class OvalMenuItem {
		private boolean mSelected = false;
		private String mTitle;
        private Path mPath = new Path();
        private Path mPathSelected = new Path();
        private Path mPathSelectedLine = new Path();
        private Path mPathText = new Path();
		private RectF mRectOut = new RectF();
		private RectF mRectIns1 = new RectF();
		private RectF mRectIns2 = new RectF();
		private int mItemIndex;
		public OvalMenuItem (final String text) {
			mTitle = text;
		}
		/**
		 * Redraws only when the state actually changes.
		 */
		public void setSelected (final boolean value) {
			if ( mSelected != value) {
				mSelected = value;
				invalidate();
			}
		}
		float []pt = new float[2];
		/**
		 * Point at the given angle on a circle around the rectangle's centre, taking the rectangle
		 * as starting at the origin; the radius is half its width plus distance, for both axes.
		 * Example: width 400, angle 0, distance -140 gives (260, 200).
		 */
		private void getPointPosition(final float angle, final RectF rectWorld, final float distance, final float []result) {
			result[0] = rectWorld.width() / 2 + (float) Math.cos( Math.toRadians (angle) ) * (rectWorld.width()/2 + distance);
			result[1] = rectWorld.height() / 2 + (float) Math.sin( Math.toRadians(angle) ) * (rectWorld.width()/2 + distance);
		}
		public void calculateItem(final float startangle, final int itemindex)
		{
			mItemIndex = itemindex;
			float angleA, angleB;
			mRectOut.set(mRectFMain);
			mRectOut.inset(10, 10);
	        float []resultPoint = new float[2];  
	        mPathText.reset();
			// Mid-angle of the segment; mItemDegrees / 2 is integer division, giving 15.
			angleA = mItemDegrees/2 + startangle;
			getPointPosition(angleA, mRectFMain, -mMenuWeight+25*mDesignScale, resultPoint);
	        mPathText.moveTo(resultPoint[0], resultPoint[1]);
			getPointPosition(angleA, mRectFMain, 0f, resultPoint);
	        mPathText.lineTo(resultPoint[0], resultPoint[1]);
	        
	        mPath.reset();
			mRectIns1.set(mRectFMain);
			mRectIns1.inset(mMenuWeight-5*mDesignScale, mMenuWeight-5*mDesignScale);
			mRectIns2.set(mRectFMain);
			mRectIns2.inset(mMenuWeight-8*mDesignScale, mMenuWeight-8*mDesignScale);
			
			// With a segment starting at 0, the outline starts at the outer radius at 1 degree,
			// goes in to 2, follows the inner arc to 28, goes out to the outer radius, comes back
			// in at 26, follows a slightly wider arc back to 4, and then closes.
			angleA = 1 + startangle;
			getPointPosition(angleA, mRectFMain, 0f, resultPoint);
	        mPath.moveTo(resultPoint[0], resultPoint[1]);
	        
			angleB = 2 + startangle;
			getPointPosition(angleB, mRectFMain, -mMenuWeight+5*mDesignScale, resultPoint);
	        mPath.lineTo(resultPoint[0], resultPoint[1]);
	        mPath.arcTo(mRectIns1, angleB, 
	        		mItemDegrees -4);
			angleB = -2 + mItemDegrees + startangle;
			getPointPosition(angleB, mRectFMain, 0f, resultPoint);
	        mPath.lineTo(resultPoint[0], resultPoint[1]);
	        
			angleB = -4 + mItemDegrees + startangle;
			getPointPosition(angleB, mRectFMain, -mMenuWeight+8*mDesignScale, resultPoint);
	        mPath.lineTo(resultPoint[0], resultPoint[1]);
	        mPath.arcTo(mRectIns2, 
	        		mItemDegrees - 4 + startangle, 
	        		-mItemDegrees+8);

	        mPath.close();
	        
	        mPathSelectedLine.reset();
	        // Highlight line along the inner arc from 28 back to 2 degrees into the segment.
	        mPathSelectedLine.addArc(mRectIns2, -2+mItemDegrees+startangle,
	        		-mItemDegrees +4);
	        mPathSelected.reset();
			// mRectIns1 is reused with a new inset, so this must come after mPath has been built
			// from the old one.
			mRectIns1.set(mRectFMain);
			mRectIns1.inset(mMenuWeight-12*mDesignScale, mMenuWeight-12*mDesignScale);
	        angleB = 2 + startangle;
			// angleA still holds start + 1 from the normal outline, so the selected shape starts
			// at the outer radius there, goes in at 2, arcs to 28, and then returns along the
			// view's own rectangle.
			getPointPosition(angleA, mRectFMain, 0f, resultPoint);
	        mPathSelected.moveTo(resultPoint[0], resultPoint[1]);
			getPointPosition(angleB, mRectFMain, -mMenuWeight+12*mDesignScale, resultPoint);
	        mPathSelected.lineTo(resultPoint[0], resultPoint[1]);
	        mPathSelected.arcTo(mRectIns1, 
	        		angleB, 
	        		mItemDegrees -4);
			angleB = -2 + mItemDegrees + startangle;
			getPointPosition(angleB, mRectFMain, 0f, resultPoint);
	        mPathSelected.lineTo(resultPoint[0], resultPoint[1]);
	        mPathSelected.arcTo(mRectFMain, startangle + mItemDegrees -2, 
	        		-mItemDegrees + 4);
	        mPathSelected.close();
		}
		public void draw(Canvas canvas){
			mPaint.setStrokeWidth(1.0f*mDesignScale);
			mPaint.setColor(Color.rgb(11, 39, 77));
			mPaint.setStyle(Paint.Style.FILL);
			if (mSelected) {
				mPaint.setShader(mProgressGradientSelected);
				canvas.drawPath(mPathSelected, mPaint);
				mPaint.setShader(null);
				mPaint.setColor(Color.rgb(139, 237, 245));
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(4.0f*mDesignScale);
				canvas.drawPath(mPathSelectedLine, mPaint);
			} else {
				mPaint.setShader(mProgressGradient2);
				canvas.drawPath(mPath, mPaint);
				mPaint.setShader(null);
			}
			
			mPaint.setStrokeWidth(1.0f*mDesignScale);
			mPaint.setStyle(Paint.Style.STROKE);
			
			// lay out the title and draw it rotated onto the item's segment
			if (mSelected)
				mTextPaint.setColor(Color.WHITE);
			else
				mTextPaint.setColor(Color.rgb(59, 206, 255));
			mTextPaint.setAntiAlias(true);
			mTextPaint.setTextSize(12.0f*mDesignScale);
			// The title is parsed as HTML, so markup in it is rendered; lines wrap at a fixed
			// width of 200 pixels.
			StaticLayout sl = new StaticLayout(Html.fromHtml(mTitle), mTextPaint, 200, Layout.Alignment.ALIGN_NORMAL, 0.8f, 1.0f, false);
			// save/restore keeps each item's rotation from affecting the next item.
			canvas.save();
			// Rotates to the middle of this item's segment.
			canvas.rotate(mStartAngle+mItemIndex*mItemDegrees+mItemDegrees/2, canvas.getWidth()/2, canvas.getHeight()/2);
			// After rotating, this moves along the segment's mid-line to 120 scaled units from the
			// centre and centres the text block vertically on that line.
			canvas.translate(mRectFMain.width()/2+120.0f*mDesignScale, mRectFMain.height()/2 - sl.getHeight()/2);
			sl.draw(canvas);
			canvas.restore();
		}
	}

}
