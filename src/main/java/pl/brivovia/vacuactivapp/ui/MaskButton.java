/*
 * A view that draws one text label at a position and rotation, can create a separate red touch
 * area in a RelativeLayout that forwards its events to this view, and can test whether a pixel of
 * a mask bitmap is transparent. Setters return the button so calls can be chained, and the touch
 * handler only logs the view's tag.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import pl.brivovia.design.Params;

public class MaskButton extends View{
	private static final String tag="VacuActivApp";
	private View mTouchView;
	private float mDesignScale;
	private Bitmap mMask;
	private int mMaskRes; 
	private Context mContext;
	private int mTouchOffsetX;
	private int mTouchOffsetY;
	private Paint mPaint;
	private String mLabelText="";
	private int mLabelTextX;
	private int mLabelTextY;
	private float mLabelTextRotate;
	private int mMaskResource;
	private Drawable mSelectedDrawable;
	private Drawable mMaskDrawable;
	
	public MaskButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mTouchView = new View(mContext);
		mPaint = new Paint();
		mPaint.setColor(Color.rgb(64, 201, 245));
		mPaint.setTextSize(20f);
		mPaint.setAntiAlias(true);
	}
	
	public MaskButton(Context context) {
		this(context,null);
	}

	public MaskButton(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public void setDesignScale(float designscale) {
		this.mDesignScale = designscale;
	}
	
	/**
	 * The touch area is sized w by h through Params built from the design scale, pinned to the
	 * parent's top-left with the offsets applied as padding, and its events go through this view's
	 * dispatchTouchEvent.
	 */
	public View setTouchViewSize(RelativeLayout layout,int topoffset, int leftoffset,int w,int h, float rotate) {
		View touch = new View(mContext);
		touch.setBackgroundColor(Color.argb(255, 255, 0, 0));
		touch.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return dispatchTouchEvent(event);
			}
		});
		Params pms = new Params(this.mDesignScale);
		pms.setSize(w, h)
			.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP)
			.addShapeRule(RelativeLayout.ALIGN_PARENT_LEFT)
			.setPaddingTop(topoffset)
			.setPaddingLeft(leftoffset);
		layout.addView(touch,pms);
		return touch;
	}
	
	public MaskButton setText(String label) {
		mLabelText = label;
		return this;
	}
	public MaskButton setTextPosition(int x, int y) {
		mLabelTextX = x;
		mLabelTextY = y;
		return this;
	}
	
	public MaskButton setTextRotate(float rotatedegree) {
		mLabelTextRotate = rotatedegree;
		return this;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Translating before rotating makes the label turn about its own anchor point.
		canvas.translate(mLabelTextX, mLabelTextY);
		canvas.rotate(mLabelTextRotate);
		canvas.drawText(mLabelText, 0, 0,mPaint);

	}
	public MaskButton setMaskImage1(Drawable maskRes) {
		mMaskDrawable = maskRes;
		return this;
	}
	
	public MaskButton setSelectedImage(Drawable selected) {
		mSelectedDrawable = selected;
		return this;
	}
	
	/**
	 * Reads the mask pixel at the given coordinates; only a value of 0, fully transparent black,
	 * counts as transparent.
	 */
	private boolean isPixelTransparent(int x, int y) {
        int pixel = 0;

        try {
            Log.d(tag, String.format("isPixelTransparent (%d,%d)", x, y));
			// A mask that is not a BitmapDrawable, or coordinates outside the bitmap, throw and
			// are caught, leaving pixel 0 so the point is reported transparent and the pressed
			// state is cleared.
			Bitmap tempmask = ((BitmapDrawable) mMaskDrawable).getBitmap();
        	if(tempmask!=null) {
                Log.d(tag, String.format("isPixelTransparent TEST pixel (%d,%d)", x, y));
                pixel = tempmask.getPixel(x, y);
                Log.d(tag, String.format("PIXEL %d",pixel));
            } else {
                Log.e(tag, "mMask is NULL  2");
                pixel = 0;
            }
        } catch (Exception e) {
            Log.d(tag, String.format("isPixelTransparent exception %s", e.getMessage()));
            this.setPressed(false);
        }

        return (pixel != 0) ? false : true;

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String txt="";
		try {
		// A missing tag makes String.format fail; the catch logs it instead of crashing.
		txt = (String)this.getTag();
		Log.d(tag, String.format((String) this.getTag()) );
		}
		catch(Exception e) {
			Log.e(tag, String.format("Can not read tag"));
		}
		Log.d(tag, String.format("TOUCHED %s",txt) );
		// Every event is consumed, so this view keeps receiving the rest of each gesture.
		return true;
	}

}
