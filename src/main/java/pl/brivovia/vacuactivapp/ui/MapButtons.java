/*
 * A custom view that hit-tests touches against rectangles rotated about their own centres and
 * draws text labels over them. Rectangles and labels are given in design units and scaled by the
 * design scale as they are added, so setDesignScale must come first; with the default scale of 0
 * every rectangle and label collapses to the origin. Touch events are matched against the
 * rectangles in insertion order and reported to an optional listener, and the touched index drives
 * both the debug outlines and the label highlight.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MapButtons extends View {
	protected static final String tag = "VacuActivApp";
	/**
	 * Insertion order matters: the first rectangle containing a touch wins, and a rectangle's
	 * index is also the index of the label it highlights.
	 */
	protected ArrayList<MapStorage> mMapStorage;
	private ArrayList<LabelStorage> mLabelStorage;
	private float mDesignScale;
	private int mTouchedIndex = -1;
	private Paint mPaint;
	private float mFontSize = 20f;
	private Context mContext;
	private OnTouchButtonListener mOnTouchButtonListener;
	private boolean mDrawDebug = false;
	public MapButtons(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mMapStorage = new ArrayList<MapStorage>();
		mLabelStorage = new ArrayList<LabelStorage>();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(Color.argb(220, 255, 0, 0));
		mPaint.setAntiAlias(true);
	}

	/**
	 * Set the Touch listener
	 */
	public void setOnTouchButtonListener(OnTouchButtonListener l) {
		mOnTouchButtonListener=l;
	}
	
	public MapButtons(Context context) {
		this(context,null);
	}

	public MapButtons(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public void setDesignScale(float designscale) {
		this.mDesignScale = designscale;
	}
	
	public MapButtons addMapRect(int ID,int x,int y, int w,int h,float rotate) {
		// Scaling is truncated to int, so with a scale of 1.5 a width of 5 becomes 7.
		mMapStorage.add(new MapStorage(ID,(int) (x*mDesignScale),(int) (y*mDesignScale),(int) (w*mDesignScale),(int)  (h*mDesignScale),rotate));
		return this;
	}
	
	public MapButtons setFontSize(float fontsize) { this.mFontSize =  fontsize; return this; }

	public MapButtons addLabel(String text,int x, int y, float rotate) {
		mLabelStorage.add(new LabelStorage(text,(int) (x*mDesignScale), (int) (y*mDesignScale),rotate));
		return this;
	}

	public void setUntouched() {
		setTouchedindex(-1);
	}
	
	public int getTouchedIndex() {
		return mTouchedIndex;
	}
	
	/**
	 * Linear search for the first rectangle with this ID; duplicate IDs resolve to the lowest
	 * index, and an unknown ID gives -1.
	 */
	protected int getTouchIndexFromID(int id) {
		for (int i=0;i<mMapStorage.size();i++) {
			if(mMapStorage.get(i).getID()==id) return i;
		}
		return -1;
	}
	
	protected void setTouchedindex(int id) {
		mTouchedIndex = id;
		// Redraws so the highlight follows the new index.
		this.invalidate();
	}
	
	public int getTouchedID() {
		if((mTouchedIndex>-1)&&(mTouchedIndex<mMapStorage.size())){
			return mMapStorage.get(mTouchedIndex).getID();
		}
		return -1;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnvalue = false;
		int action = event.getActionMasked();
		int x = (int) event.getX();
		int y = (int) event.getY();

		// On release the click is reported only if an earlier DOWN or MOVE landed on a rectangle,
		// then the selection is cleared.
		if(action == MotionEvent.ACTION_UP) {
			if(mOnTouchButtonListener != null) {
				if(mTouchedIndex > -1) {
					mOnTouchButtonListener.onClickButton(getTouchedID(), event);
				}
			}
			setTouchedindex(-1);
			returnvalue = true;
			
		} else if(action == MotionEvent.ACTION_CANCEL) {
			if(mOnTouchButtonListener != null) {
				returnvalue = mOnTouchButtonListener.onTouchButton(-1, event);
			}
			setTouchedindex(-1);
		} else {
			// DOWN, MOVE and any other action re-run the hit test, so dragging off a rectangle
			// clears the selection.
			for (int i=0;i<mMapStorage.size();i++) {
				MapStorage ms = mMapStorage.get(i);
				if(ms.containPoint(x, y)) {
					if(mOnTouchButtonListener != null) {
						returnvalue = mOnTouchButtonListener.onTouchButton(ms.getID(), event);
						setTouchedindex(i);
						return returnvalue;						
					} else {
						return true;
					}
				}
			}
			if(mOnTouchButtonListener != null) {
				returnvalue = mOnTouchButtonListener.onTouchButton(-1, event);
			}
			setTouchedindex(-1);
		}
		return returnvalue;
	}
	
	public void setDrawDebug(boolean drawdebug) {
		mDrawDebug = drawdebug;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int i;

		if(mDrawDebug)
		for (i=0;i<mMapStorage.size();i++) {
			MapStorage ms = mMapStorage.get(i);
			mPaint.setColor(Color.RED);
			if (i == mTouchedIndex) {
				mPaint.setColor(Color.GREEN);
			}
			canvas.drawLine(ms.mPts[0], ms.mPts[1],ms.mPts[2], ms.mPts[3], mPaint);
			canvas.drawLine(ms.mPts[2], ms.mPts[3],ms.mPts[4], ms.mPts[5], mPaint);
			canvas.drawLine(ms.mPts[4], ms.mPts[5],ms.mPts[6], ms.mPts[7], mPaint);
			canvas.drawLine(ms.mPts[6], ms.mPts[7],ms.mPts[0], ms.mPts[1], mPaint);
		}
		mPaint.setTextSize(mFontSize);
		for ( i=0;i<mLabelStorage.size();i++) {
			mPaint.setColor(Color.rgb(64, 201, 245));
			// Labels are matched to rectangles by position only, so label i lights up when
			// rectangle i is touched.
			if(i == mTouchedIndex) {
				mPaint.setColor(Color.WHITE);
			}
			mLabelStorage.get(i).draw(canvas);
		}
	}
	
	public interface OnTouchButtonListener {
		public boolean onTouchButton(int ID, MotionEvent event);
		public void onClickButton(int ID, MotionEvent event);
	}
	
	private class LabelStorage {
		private String mLabelText;
		private int mLabelTextX;
		private int mLabelTextY;
		private float mLabelTextRotate;
		
		public LabelStorage(String labeltext,int x,int y,float rotate) {
			mLabelTextX= x;
			mLabelTextY = y;
			mLabelTextRotate = rotate;
			mLabelText = labeltext;
		}
		public void draw(Canvas canvas) {
			// Rotating about the anchor and then translating to it draws the text at the anchor,
			// turned around it; save and restore keep these transforms from reaching later labels.
			canvas.save();
			canvas.rotate(mLabelTextRotate, mLabelTextX, mLabelTextY);
			canvas.translate(mLabelTextX, mLabelTextY);
			// Uses the outer view's paint, so the colour and size set in onDraw apply.
			canvas.drawText(mLabelText, 0, 0, mPaint);
			canvas.restore();
		}
	}
	public class MapStorage{
		private int mID;
		private RectF mRect;
		private float mRotation;
		private Matrix mMatrix;
		private Matrix mMatrixInverted;
		private float[] mPts;
		public MapStorage(int ID,int x, int y, int w, int h, float rotation) {
			mPts = new float[8];
			mID = ID;
 			mRect = new RectF(x, y, x+w, y+h);
 			mRotation = rotation;
 			mMatrix = new Matrix();
 			mMatrix.reset();
 			// Rotation is about the rectangle's centre; the inverse matrix maps touch points back
 			// into the unrotated rectangle.
 			mMatrix.postRotate(rotation, mRect.centerX(), mRect.centerY());
 			mMatrixInverted = new Matrix();
 			mMatrixInverted.reset();
 			mMatrix.invert(mMatrixInverted);
 			
 			// Corners in outline order: top-left, bottom-left, bottom-right, top-right, then
 			// rotated to screen space for debug drawing.
 			mPts[0] = mRect.left;mPts[1] = mRect.top;
 			mPts[2] = mRect.left;mPts[3] = mRect.bottom;
 			mPts[4] = mRect.right;mPts[5] = mRect.bottom;
 			mPts[6] = mRect.right;mPts[7] = mRect.top;
 			mMatrix.mapPoints(mPts);
 			

		}

		public int getID() {
			return mID;
		}
		/**
		 * set Rect Rotation to 0 and move point to map space coords
		 *  check if point is inside rect
		 * @param x
		 * @param y
		 * @return true if the point is inside the rect
		 */
		public boolean containPoint(int x,int y) {
			// For a rectangle 0,0 to 100,50 rotated 90 degrees about (50,25), a touch at (50,70)
			// maps back to (95,25), which lies inside, although (50,70) is outside the unrotated
			// rectangle.
			float[] ptsvector = new float[2];
			ptsvector[0] = (float)x;
			ptsvector[1] = (float)y;

			mMatrixInverted.mapPoints(ptsvector);
			if(mRect.contains((float)ptsvector[0], (float)ptsvector[1])) {
				return true;
			}
			return false;
		}
		
	}
}
