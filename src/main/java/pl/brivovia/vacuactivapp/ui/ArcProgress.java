/*
 * Draws a bottom-open arc gauge entirely in onDraw, from fields that the constructor fills from
 * XML attributes and that the setters later replace. Every setter stores its value and calls
 * invalidate, so a change shows on the next frame and several setters in a row lead to one redraw.
 * onSizeChanged records the view bounds. Each draw derives from those bounds the arc oval, the
 * centred value text, the suffix beside it and the caption between the arc ends. Progress only
 * sets the arc's sweep, while a separate float is formatted for the centre text.
 */
package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

import pl.brivovia.vacuactivapp.R;

/**
 * Arc gauge open at the bottom: an unfinished track, a finished arc from min to the progress, the
 * value with a small suffix in the centre and a caption in the gap. Text sizes are pixels (callers
 * pass them already scaled); stroke width and suffix padding are multiplied by mDesignScale. A
 * disabled view draws everything in the disabled colour.
 */
public class ArcProgress extends View {

    /**
     * The default of 1 leaves the XML stroke width and suffix padding unchanged; text sizes ignore
     * it.
     */
    private float mDesignScale = 1f;
    /**
     * mPaint draws both arcs with round caps and is recoloured for each. mTextPaint is shared by
     * the value, the suffix and the caption, so each sets its own size and alignment before
     * drawing.
     */
    private Paint mPaint, mTextPaint;
    /**
     * Holds the view bounds from onSizeChanged; until that runs it is empty and everything draws
     * at the origin.
     */
    private RectF mRectFMain = new RectF();
    private RectF mArcRectF = new RectF();

    private float mArcAngle, mStrokeWidth, mTextSize, mSuffixTextSize, mBottomTextSize, mSuffixTextPadding;
    private int mFinishedColor, mUnfinishedColor, mDisabledColor, mTextColor;
    private String mSuffixText, mBottomText;
    /**
     * mMin has no XML attribute and stays 0 unless setMin is called.
     */
    private int mMin = 0, mMax, mProgress;
    /**
     * The number shown in the centre. It is kept apart from mProgress so the text can carry a
     * decimal that the integer arc cannot.
     */
    private float mValue;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.arcProgressStyle);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgress, defStyleAttr, 0);
        mArcAngle = a.getFloat(R.styleable.ArcProgress_arc_angle, 288f);
        mBottomText = a.getString(R.styleable.ArcProgress_arc_bottom_text);
        // Dimension defaults are raw pixels, so a missing size gives 14 px, not 14 dp.
        mBottomTextSize = a.getDimension(R.styleable.ArcProgress_arc_bottom_text_size, 14f);
        mDisabledColor = a.getColor(R.styleable.ArcProgress_arc_disabled_color, Color.rgb(90, 90, 90));
        mFinishedColor = a.getColor(R.styleable.ArcProgress_arc_finished_color, Color.rgb(100, 255, 255));
        mMax = a.getInt(R.styleable.ArcProgress_arc_max, 100);
        mProgress = a.getInt(R.styleable.ArcProgress_arc_progress, 0);
        mStrokeWidth = a.getDimension(R.styleable.ArcProgress_arc_stroke_width, 8f);
        mSuffixText = a.getString(R.styleable.ArcProgress_arc_suffix_text);
        mSuffixTextPadding = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_padding, 2f);
        mSuffixTextSize = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_size, 10f);
        mTextColor = a.getColor(R.styleable.ArcProgress_arc_text_color, Color.WHITE);
        mTextSize = a.getDimension(R.styleable.ArcProgress_arc_text_size, 34f);
        mUnfinishedColor = a.getColor(R.styleable.ArcProgress_arc_unfinished_color, Color.argb(90, 77, 191, 228));
        a.recycle();
        // Until setProgress is called, the centre shows the XML progress.
        mValue = mProgress;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
    }

    public void setDesignScale(float designscale) {
        mDesignScale = designscale;
        this.invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        this.invalidate();
    }

    public void setMin(int min) {
        mMin = min;
        this.invalidate();
    }

    public void setProgress(int progress) {
        // The centre then shows the same whole number, with no decimal.
        setProgress(progress, progress);
    }

    /**
     * The arc follows progress while the centre shows value: whole values without decimals, others
     * with one, e.g. 12.43 mph shows "12.4".
     */
    public void setProgress(int progress, float value) {
        // Neither value is clamped here; onDraw clamps only the arc, and the text shows the value
        // as given.
        mProgress = progress;
        mValue = value;
        this.invalidate();
    }

    public void setBottomText(String text) {
        mBottomText = text;
        this.invalidate();
    }

    public void setBottomTextSize(float size) {
        mBottomTextSize = size;
        this.invalidate();
    }

    public void setSuffixText(String text) {
        mSuffixText = text;
        this.invalidate();
    }

    public void setSuffixTextSize(float size) {
        mSuffixTextSize = size;
        this.invalidate();
    }

    public void setTextSize(float size) {
        mTextSize = size;
        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectFMain.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean enabled = isEnabled();
        // Scaled on every draw, so a new design scale applies at the next frame.
        float stroke = mStrokeWidth * mDesignScale;

        // The arc is centred on the bottom gap: with 288 degrees it runs from 126 to 414 (54).
        mArcRectF.set(mRectFMain);
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // stroke inside the view.
        mArcRectF.inset(stroke / 2f, stroke / 2f);
        // Canvas angles grow clockwise from three o'clock, so 270 points straight up and the arc
        // is symmetric about the top.
        float startAngle = 270f - mArcAngle / 2f;
        float range = mMax - mMin;
        // Clamped to 0..1, and 0 when max does not exceed min, which avoids dividing by zero. With
        // min 0, max 100 and progress 40 the fraction is 0.4 and the finished sweep is 288 × 0.4 =
        // 115.2 degrees; progress 150 gives a full arc.
        float fraction = range > 0 ? Math.max(0f, Math.min(1f, (mProgress - mMin) / range)) : 0f;

        mPaint.setStrokeWidth(stroke);
        // The track goes first so the finished arc paints over it.
        mPaint.setColor(enabled ? mUnfinishedColor : mDisabledColor);
        canvas.drawArc(mArcRectF, startAngle, mArcAngle, false, mPaint);
        // Skipping a zero fraction avoids a round-capped dot at the start; a disabled view shows
        // only the track in the disabled colour.
        if (enabled && fraction > 0) {
            mPaint.setColor(mFinishedColor);
            canvas.drawArc(mArcRectF, startAngle, mArcAngle * fraction, false, mPaint);
        }

        mTextPaint.setColor(enabled ? mTextColor : mDisabledColor);
        float cx = mRectFMain.centerX();

        // Truncating to int tests for a fraction: 12.0 prints "12" and -3.5 prints "-3.5".
        // Locale.ENGLISH keeps a dot as the separator whatever the device locale is.
        String text = (mValue - (int) mValue) != 0 ? String.format(Locale.ENGLISH, "%.1f", mValue) : String.valueOf((int) mValue);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline until the glyph box is centred on the view's middle.
        float baseline = mRectFMain.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        float textWidth = mTextPaint.measureText(text);
        // The top of the value's glyph box, kept for aligning the suffix.
        float textTop = baseline + mTextPaint.ascent();
        canvas.drawText(text, cx, baseline, mTextPaint);

        // The suffix sits right of the value, its top level with the value's top.
        if (mSuffixText != null) {
            mTextPaint.setTextSize(mSuffixTextSize);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            // Starts just right of the centred value, at half its width plus the scaled padding. A
            // baseline of textTop minus the suffix size's own ascent puts the suffix's top at
            // textTop.
            canvas.drawText(mSuffixText, cx + textWidth / 2f + mSuffixTextPadding * mDesignScale, textTop - mTextPaint.ascent(), mTextPaint);
        }

        // The caption is centred on the line through the two arc ends.
        if (mBottomText != null) {
            mTextPaint.setTextSize(mBottomTextSize);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // Each arc end lies half the gap away from straight down, so its y is the centre plus
            // the vertical radius times the cosine of that half-gap. For 288 degrees the half-gap
            // is 36 degrees, about 0.81 of the radius below the centre.
            float endY = mArcRectF.centerY() + (mArcRectF.height() / 2f) * (float) Math.cos(Math.toRadians((360f - mArcAngle) / 2f));
            // The same half-metrics shift centres the caption vertically on that line.
            canvas.drawText(mBottomText, cx, endY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
        }
    }
}
