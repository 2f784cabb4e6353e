/*
 * Relative layout that measures itself as the largest square fitting the space its parent offers,
 * because mScale fixes the height-to-width ratio at 1.0.
 */
package pl.brivovia.design;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    private static final String tag = "bodyshape";
    private final double mScale;

    public SquareLayout(Context context) {
        super(context);
        mScale = 1.0;
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScale = 1.0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int originalWidth = MeasureSpec.getSize(widthMeasureSpec); //odczytywanie szerokości
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec); //odczytywanie wysokości
        // With 600x400 offered, the width-based height of 600 is not below 400, so the else branch
        // makes a 400x400 square. With 300x500 offered, 500 exceeds 300, so 300x300 is used.
        // Adding 0.5 before the cast rounds to the nearest pixel.
        int calculatedHeight = (int) (originalWidth * mScale + 0.5); //zaokrąglenie

        int finalWidth, finalHeight;

        if (originalHeight > calculatedHeight)     //gdy zwiększenie szerokości zmniejsza wysokość
        {
            finalWidth = originalWidth;
            finalHeight = calculatedHeight;
        } else                                  //gdy sama zmiana szerokości za mało zmienia wysokość
        {
            finalWidth = (int) (originalHeight / mScale + 0.5);     //zaokrąglenie
            finalHeight = originalHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }
}
