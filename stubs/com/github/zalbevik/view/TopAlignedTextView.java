/*
 * Stand-in for zalbevik's TopAlignedTextView (not served by any registry): a TextView whose first
 * line's glyph tops touch the top padding, without the font's empty space above them. Vertical
 * gravity is forced to top; horizontal gravity is kept.
 */
package com.github.zalbevik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TopAlignedTextView extends TextView {
    private final Rect mBounds = new Rect();

    public TopAlignedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity((getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.TOP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        int save = canvas.save();
        if (layout != null && layout.getLineEnd(0) > 0) {
            getPaint().getTextBounds(layout.getText().toString(), 0, layout.getLineEnd(0), mBounds);
            // Moves up by the gap between the top padding and the highest glyph of the first line.
            canvas.translate(0, getPaddingTop() - getExtendedPaddingTop() - layout.getLineBaseline(0) - mBounds.top);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
