/*
 * Draws a circular training gauge with the whole picture built in onDraw. An outer ring of 240
 * fine ticks is lit by a sweep gradient up to the fraction of elapsed over total seconds. An inner
 * 24-segment scale, labelled 10 to 230, fills clockwise for the pulse value, and a centred minutes
 * and seconds readout carries a small caption. Callers feed it through setStartTime,
 * setProgressTime, setPulse, setDesignScale and setTimeText; onMeasure must run for the rectangles
 * and the gradient centre to be valid. Colours, progress, pulse and total time are saved to a
 * Bundle and read back by the view.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class TrainingTimeProgress extends View {

	private static final String tag = "VacuActivApp";

	private static final int TIMPROGRESS_ID = 90002;

	/**
	 * Keys of the Bundle written by onSaveInstanceState; INSTANCE_STATE holds the superclass state
	 * nested inside it.
	 */
	private static final String INSTANCE_STATE = "saved_instance";
	private static final String INSTANCE_BG_COLOR = "bg_color";
	private static final String INSTANCE_PROGRESS_COLOR = "progress_color";
	private static final String INSTANCE_DECORATE_PROGRESS_COLOR = "decorate_progress_color";
	private static final String INSTANCE_SCALETEXT_COLOR = "scaletext_color";
	private static final String INSTANCE_PROGRESS_VALUE = "progress_value";
	private static final String INSTANCE_PROGRESS_MAXVALUE = "progress_maxvalue";
	private static final String INSTANCE_DIGITTIME_COLOR = "digittime_color";
	private static final String INSTANCE_PULSE_VALUE = "pulse_value";
	private static final String INSTANCE_TOTAL_TIME = "totaltime_value";

	private Context mContext;
	private Path pathTime, pathScale;
	/**
	 * Multiplies every pixel size; onMeasure reads it for the ring insets and paint widths, and
	 * onDraw reads it directly for offsets and text sizes.
	 */
	private float mDesignScale = 1f;

	private int bgColor;
	private final int default_bg_color = Color.rgb(77, 191, 228);

	private int progressColor;
	private final int default_progress_color = Color.rgb(100, 255, 255);

	private int scaleTextColor;
	private final int default_scaletext_color = Color.rgb(121, 182, 220);

	private int decorateProgressColor;
	private final int default_decorate_progress_color = Color.rgb(77, 191, 228);

	private int digittimeColor;
	private final int default_digittime_color = Color.rgb(255, 255, 255);

	private RectF rectFMain = new RectF();
	private RectF rectFProgress = new RectF();
	private RectF rectFScale = new RectF();
	private RectF rectFScaleInside = new RectF();

	/**
	 * Together these set the margin of (16 + 14) * scale between the view edge and rectFProgress.
	 */
	private float progresWeight = 16;
	private float blurWeight = 14;

	private Paint paint = new Paint();
	private Paint paintProgress = new Paint();
	private Paint paintProgressBlur = new Paint();
	private Paint paintBackground = new Paint();
	private Paint paintScaleText = new Paint();
	private Paint paintDigitTime = new Paint();

	private SweepGradient progressGradient;
	private SweepGradient decorateProgressGradient;
	/**
	 * Canvas angles run clockwise from 3 o'clock, so 270 is 12 o'clock, where every ring starts.
	 */
	private float startAngle = 270;

	/**
	 * Divisor of the progress fraction in setTimeProgressShader.
	 */
	private long mMaxTimeseconds = 0;
	private long mProgressTime = 0;
	private int mProgressTimeMinutes, mProgressTimeSeconds;
	private Matrix localMatrix = new Matrix();
	private float pulseValue = 0;
	/**
	 * Pulse as an angle out of 360, compared with each scale segment's start in onDraw.
	 */
	private float pulseDegrees = 0;
	private String mTimeText = "TIME";

	public TrainingTimeProgress(Context context) {
		this(context, null);
	}

	public TrainingTimeProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrainingTimeProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// View state is only saved and restored for views with an id, so an instance without one
		// gets this id.
		if (getId() == View.NO_ID) {
			setId(TIMPROGRESS_ID);
		}

		initByAttributes(null);

		initPaint();
	}

	/**
	 * Ignores its argument and resets all five colours to their defaults; it runs before initPaint
	 * so the paints pick them up.
	 */
	protected void initByAttributes(TypedArray attributes) {

		bgColor = default_bg_color;
		progressColor = default_progress_color;
		scaleTextColor = default_scaletext_color;
		decorateProgressColor = default_decorate_progress_color;
		digittimeColor = default_digittime_color;

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();

		bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());

		bundle.putInt(INSTANCE_BG_COLOR, bgColor);
		bundle.putInt(INSTANCE_PROGRESS_COLOR, progressColor);
		bundle.putInt(INSTANCE_DECORATE_PROGRESS_COLOR, decorateProgressColor);
		bundle.putInt(INSTANCE_SCALETEXT_COLOR, scaleTextColor);
		bundle.putLong(INSTANCE_PROGRESS_VALUE, mProgressTime);
		bundle.putInt(INSTANCE_DIGITTIME_COLOR, digittimeColor);
		bundle.putFloat(INSTANCE_PULSE_VALUE, pulseValue);
		bundle.putLong(INSTANCE_TOTAL_TIME, mMaxTimeseconds);

		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			bgColor = bundle.getInt(INSTANCE_BG_COLOR, default_bg_color);
			progressColor = bundle.getInt(INSTANCE_PROGRESS_COLOR, default_progress_color);
			decorateProgressColor = bundle.getInt(INSTANCE_DECORATE_PROGRESS_COLOR,
					default_decorate_progress_color);
			scaleTextColor = bundle.getInt(INSTANCE_SCALETEXT_COLOR, default_scaletext_color);
			// This rebuilds the gradient with whatever total time the view holds before the saved
			// total is read further down; onMeasure builds the gradient again later.
			setProgressTime(bundle.getLong(INSTANCE_PROGRESS_VALUE, 0));
			digittimeColor = bundle.getInt(INSTANCE_DIGITTIME_COLOR, default_digittime_color);
			// Pulse is restored against 240, the same top value the scale uses, so the saved pulse
			// maps back to the same angle.
			setPulse(bundle.getFloat(INSTANCE_PULSE_VALUE, 0), 240);
			mMaxTimeseconds = bundle.getLong(INSTANCE_TOTAL_TIME, 0);

			super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
			return;
		}
		super.onRestoreInstanceState(state);
	}

	public void setTimeText(String text) {
		mTimeText = text;
	}

	public void setDesignScale(float value) {
		this.mDesignScale = value;
		this.invalidate();
	}

	/**
	 * Example: pulse 60 with maxPulse 240 gives 360 * 60 / 240 = 90 degrees.
	 */
	public void setPulse(float pulse, float maxPulse) {
		pulseValue = pulse;
		pulseDegrees = (360 * pulseValue) / maxPulse;
		this.invalidate();
	}

	/**
	 * Sets the total seconds used as the progress divisor; the current progress is left unchanged.
	 */
	public void setStartTime(long time) {
		mMaxTimeseconds = time;
		setTimeProgressShader();
		this.invalidate();
	}

	public long getProgressTime() {
		return mProgressTime;
	}

	/**
	 * Splits seconds for the readout, e.g. 125 gives 2 minutes and 5 seconds.
	 */
	public void setProgressTime(long timeseconds) {
		mProgressTime = timeseconds;
		mProgressTimeMinutes = (int) (timeseconds / 60);
		mProgressTimeSeconds = (int) (timeseconds % 60);
		setTimeProgressShader();
		this.invalidate();
	}

	/**
	 * Builds the outer-ring gradient from the elapsed fraction p = progress / total, e.g. 150 of
	 * 600 gives 0.25, a quarter turn.
	 */
	private void setTimeProgressShader() {

		// keep the fading tail positions below 1 so the gradient stops stay ordered
		float progressTime = ((float) mProgressTime / mMaxTimeseconds) * 360 / 360;
		// Example: p = 1.0 becomes 0.995, so the last tail stop lands exactly on 1.
		if (progressTime + 0.003f + 0.002f > 1) {
			progressTime -= (0.003f + 0.002f);
		}

		// Stops run solid red from 0 to p - 0.2, then blend to white at p, fade to transparent by
		// p + 0.005 and stay transparent to 1. Before layout, rectFMain is empty and the centre is
		// at the origin.
		progressGradient = new SweepGradient(rectFMain.centerX(), rectFMain.centerY(), new int[] { Color.RED,
				Color.argb(255, 255, 0, 0), Color.argb(255, 255, 255, 255), Color.argb(120, 255, 255, 255),
				Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255) }, new float[] { 0,
				progressTime - 0.2f, progressTime,
				progressTime + 0.003f, progressTime + 0.003f + 0.002f, 1f });
	}

	/**
	 * Recreates every paint, which resets the alpha, colour and stroke changes onDraw makes; it
	 * runs from the constructor and from onMeasure.
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GREEN);

		paintBackground = new Paint();
		paintBackground.setAntiAlias(true);
		paintBackground.setStyle(Paint.Style.STROKE);
		paintBackground.setColor(bgColor);
		paintBackground.setStrokeWidth(progresWeight * mDesignScale);

		paintScaleText = new Paint();
		paintScaleText.setAntiAlias(true);
		paintScaleText.setColor(scaleTextColor);
		paintScaleText.setStyle(Paint.Style.FILL_AND_STROKE);
		paintScaleText.setTextAlign(Paint.Align.CENTER);
		paintScaleText.setTextSize(14f * mDesignScale);

		paintProgress = new Paint();
		paintProgress.setAntiAlias(true);
		paintProgress.setDither(true);
		paintProgress.setStyle(Paint.Style.STROKE);
		paintProgress.setColor(progressColor);
		paintProgress.setStrokeCap(Paint.Cap.ROUND);
		paintProgress.setStrokeWidth(progresWeight * mDesignScale);

		decorateProgressGradient = new SweepGradient(rectFMain.centerX(), rectFMain.centerY(), new int[] {
				decorateProgressColor, decorateProgressColor, 0, 0 }, new float[] { 0f, 0.005f, 0.035f, 1f });

		paintDigitTime = new Paint();
		paintDigitTime.setAntiAlias(true);
		paintDigitTime.setColor(digittimeColor);
		paintDigitTime.setStyle(Paint.Style.FILL_AND_STROKE);
		paintDigitTime.setTextAlign(Paint.Align.CENTER);

		pathScale = new Path();
		pathTime = new Path();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Spec sizes are taken whatever the mode, so wrap_content receives the full size the
		// parent offers.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		// Example: a 400 by 400 view at scale 1 gives rectFProgress inset 30, rectFScale inset 44
		// with radius 156, and rectFScaleInside inset 52.1.
		rectFMain.set(0, 0, widthSize, heightSize);

		rectFProgress.set(rectFMain);
		rectFProgress.inset((progresWeight + blurWeight) * mDesignScale, (progresWeight + blurWeight) * mDesignScale);

		rectFScale.set(rectFProgress);
		rectFScale.inset(14f * mDesignScale, 14f * mDesignScale);

		rectFScaleInside.set(rectFScale);
		rectFScaleInside.inset(8.1f * mDesignScale, 8.1f * mDesignScale);

		// Paints are rebuilt so stroke widths follow the current mDesignScale, and the gradient is
		// rebuilt around the measured centre.
		initPaint();
		setTimeProgressShader();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both rings use this radius taken from rectFScale's width around the view centre.
		float radius = rectFScale.width() / 2;

		// draw time progress - grades
		pathTime.reset();
		// 240 radial ticks at 1.5 degree steps, running outward from radius + 5 to radius + 17.6
		// scaled units.
		for (float degree = 0; degree < 360; degree += 1.5f) {

			float xn = rectFMain.width() / 2 + (float) Math.cos(Math.toRadians(startAngle - degree))
					* (radius + 5f * mDesignScale);
			float yn = rectFMain.height() / 2 + (float) Math.sin(Math.toRadians(startAngle - degree))
					* (radius + 5f * mDesignScale);

			float xe = rectFMain.width() / 2 + (float) Math.cos(Math.toRadians(startAngle - degree))
					* (radius + 17.6f * mDesignScale);
			float ye = rectFMain.height() / 2 + (float) Math.sin(Math.toRadians(startAngle - degree))
					* (radius + 17.6f * mDesignScale);

			pathTime.moveTo(xn, yn);
			pathTime.lineTo(xe, ye);

		}
		// The ticks are drawn dim here as the empty track, then redrawn with the gradient on top.
		paintBackground.setAlpha(120);
		paintBackground.setStrokeWidth(0.8f * mDesignScale);
		canvas.drawPath(pathTime, paintBackground);
		paintBackground.setAlpha(255);

		// draw time progress - colored progress
		if (mProgressTime > 0) {

			localMatrix.reset();
			// A sweep gradient starts at 3 o'clock; rotating it by -90 moves position 0 to 12
			// o'clock so the lit part grows clockwise from the top.
			localMatrix.postRotate(-90, rectFMain.centerX(), rectFMain.centerY());
			progressGradient.setLocalMatrix(localMatrix);
			paintProgress.setShader(progressGradient);

			// A 1-unit stroke replaces the 16-unit progress width so only the tick lines take the
			// gradient.
			paintProgress.setStrokeWidth(mDesignScale * 1f);
			canvas.drawPath(pathTime, paintProgress);

			// disable shader
			paintProgress.setShader(null);
		}

		// draw scale track
		pathScale.reset();
		pathScale.addOval(rectFScale, Path.Direction.CW);
		// 24 segments of 15 degrees; each pass adds one inward tick to pathScale and draws that
		// segment's background, pulse and label.
		for (int degree = 0; degree < 360; degree += 15) {
			float xn = rectFMain.width() / 2 + (float) Math.cos(Math.toRadians(startAngle - degree)) * (radius);
			float yn = rectFMain.height() / 2 + (float) Math.sin(Math.toRadians(startAngle - degree)) * (radius);

			float xe = rectFMain.width() / 2 + (float) Math.cos(Math.toRadians(startAngle - degree))
					* (radius - 15.6f * mDesignScale);
			float ye = rectFMain.height() / 2 + (float) Math.sin(Math.toRadians(startAngle - degree))
					* (radius - 15.6f * mDesignScale);

			pathScale.moveTo(xn, yn);
			pathScale.lineTo(xe, ye);

			// draw background
			paintBackground.setStrokeWidth(9.5f * mDesignScale);
			paintBackground.setAlpha(120);
			// Leaves a 1 degree gap at each end, so each segment spans 13 degrees.
			canvas.drawArc(rectFScaleInside, startAngle - degree + 1, 15 - 2, false, paintBackground);
			paintBackground.setAlpha(255);

			// draw pulse
			if ((degree + 15) < pulseDegrees) {
				paintBackground.setColor(decorateProgressColor);
				// Pulse arcs go clockwise (startAngle + degree) while labels go the other way, so
				// the label at clockwise angle d reads d * 2 / 3 and the fill ends at the pulse
				// value.
				canvas.drawArc(rectFScaleInside, startAngle + degree + 1, 15 - 2, false, paintBackground);
				paintBackground.setColor(bgColor);

			} else if (degree < pulseDegrees) {
				paintBackground.setColor(decorateProgressColor);
				// Partial segment with sweep pulseDegrees - degree; for 90 degrees the segments
				// starting at 0 to 60 are full and the one at 75 gets sweep 15.
				canvas.drawArc(rectFScaleInside, startAngle + degree + 1, 0 - (degree - pulseDegrees), false,
						paintBackground);
				paintBackground.setColor(bgColor);
			}

			// draw text
			if (degree >= 15) {
				paintScaleText.setTextSize(14.0f * mDesignScale);
				float xt = rectFMain.width() / 2 + (float) Math.cos(Math.toRadians(startAngle - degree))
						* (radius - 32.0f * mDesignScale);
				// Subtracting half of descent plus ascent centres the label vertically on its
				// point.
				float yt = rectFMain.height() / 2 + (float) Math.sin(Math.toRadians(startAngle - degree))
						* (radius - 32.0f * mDesignScale) - (paintScaleText.descent() + paintScaleText.ascent()) / 2;
				// Labels read 240 - degree * 2 / 3, e.g. 230 at degree 15 and 10 at degree 345;
				// the top segment has none.
				canvas.drawText(String.format("%d", 240 - degree * 10 / 15), xt, yt, paintScaleText);

			}
		}

		// draw track
		paintBackground.setColor(Color.rgb(47, 255, 255));
		paintBackground.setStrokeWidth(mDesignScale * 2);
		// pathScale holds the scale circle plus its 24 ticks; paintBackground keeps this colour
		// after onDraw returns.
		canvas.drawPath(pathScale, paintBackground);

		// Reset each frame because the caption below switches this paint to progressColor.
		paintDigitTime.setColor(digittimeColor);

		// draw text
		paintDigitTime.setTextSize(84 * mDesignScale);
		float digitHeight = (paintDigitTime.descent() - paintDigitTime.ascent());
		String minutesText = String.format("%02d", mProgressTimeMinutes);
		canvas.drawText(minutesText, rectFMain.centerX(), rectFMain.centerY() + mDesignScale * 30, paintDigitTime);
		// minutesTextHeight holds the measured width of the minutes text, used to place the
		// seconds and the caption.
		float minutesTextHeight = paintDigitTime.measureText(minutesText);

		paintDigitTime.setTextSize(44 * mDesignScale);
		float smallDigitHeight = (paintDigitTime.descent() - paintDigitTime.ascent());
		String smallTimeText = String.format("%02d", mProgressTimeSeconds);
		// Seconds sit right of the minutes, offset by half their width plus 30 units, and lifted
		// by half the height difference between the two text sizes.
		canvas.drawText(smallTimeText, rectFMain.centerX() + minutesTextHeight / 2 + 30 * mDesignScale,
				rectFMain.centerY() - (digitHeight / 2 - smallDigitHeight / 2) + 26 * mDesignScale, paintDigitTime);

		// draw little time text
		paintDigitTime.setColor(progressColor);
		paintDigitTime.setTextSize(17 * mDesignScale);
		float smallTimeTextWidth = paintDigitTime.measureText(mTimeText);
		// With centre alignment, this x puts the caption's left edge 4 units right of the minutes'
		// left edge.
		canvas.drawText(mTimeText,
				rectFMain.centerX() - (minutesTextHeight / 2 - smallTimeTextWidth / 2) + 4 * mDesignScale,
				rectFMain.centerY() - 42 * mDesignScale, paintDigitTime);

	}

}
