/*
 * Relative layout that ignores the size its parent offers and measures itself to exactly the
 * largest box with the Design reference's aspect ratio that fits the physical display. onMeasure
 * reads the real display size, divides it by TEST_SIZE_FACTOR, picks the portrait or landscape
 * reference from the context's orientation, and hands the fitted size to RelativeLayout as exact
 * specs. It reads Design's current fields without calling setBestDesignSize, so a non-default
 * landscape reference applies here only after something, such as RootActivity, has set it.
 */
package pl.brivovia.design;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public class ScreenFitLayout extends RelativeLayout {
    private static final String tag = "bodyshape";
    private Context mContext;

    protected int getOrientation(){
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Returns the real display size including bars. If the reflective call throws, the error is
     * swallowed and 0 x 0 is returned.
     */
    protected Point getScreenSizePx(){
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        //screen size without bars
        int fWidth = metrics.widthPixels;
        int fHeight = metrics.heightPixels;
        //screen size with bars
        Point displaySize = new Point();
        try {
            Method method = Display.class.getMethod("getRealSize", Point.class );
            method.invoke(display, displaySize );
        } catch (Exception ignored) {}
        fWidth = displaySize.x;
        fHeight = displaySize.y;
        return new Point(fWidth, fHeight);
    }

    /**
     * Same fit as RootActivity's: the width ratio is used unless it makes the design height too
     * tall, in which case the height ratio is used. A 720x1280 portrait design on a 1080x2400
     * screen uses 1.5 and yields 1080x1920. Here the scale itself is not kept.
     */
    protected Point getFitScreenSizePx(int designSizeX, int designSizeY, int fULScreenSizePxX, int fULScreenSizePxY){
        float fContentScale = 1.0f;
        float fContentScaleX = (float)fULScreenSizePxX/(float)designSizeX;
        float fContentScaleY = (float)fULScreenSizePxY/(float)designSizeY;
        fContentScale = fContentScaleX;
        if(fContentScaleX*(float)designSizeY > (float)fULScreenSizePxY){
            fContentScale = fContentScaleY;
        }
        int fUScreenWidth = (int)((float)designSizeX*fContentScale);
        int fUScreenHeight = (int)((float)designSizeY*fContentScale);
        return new Point(fUScreenWidth, fUScreenHeight);
    }

    public ScreenFitLayout(Context context) {
        super(context);

        mContext = context;
    }

    public ScreenFitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //calculate size for current Android display
        //prepare variables
        Point currentScreenSize = getScreenSizePx();
        currentScreenSize.x = (int)((float)currentScreenSize.x / Design.TEST_SIZE_FACTOR); //scaling for emulator tests
        currentScreenSize.y = (int)((float)currentScreenSize.y / Design.TEST_SIZE_FACTOR);
        Point ULScreenSizePx = new Point(0,0);
        if(getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            ULScreenSizePx = this.getFitScreenSizePx(Design.PORTRAIT_DESIGN_WIDTH, Design.PORTRAIT_DESIGN_HEIGHT, currentScreenSize.x, currentScreenSize.y);
        } else {
            ULScreenSizePx = this.getFitScreenSizePx(Design.LANDSCAPE_DESIGN_WIDTH, Design.LANDSCAPE_DESIGN_HEIGHT, currentScreenSize.x, currentScreenSize.y);
        }
        // EXACTLY forces children to be laid out in the fitted box, whatever widthMeasureSpec and
        // heightMeasureSpec offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(ULScreenSizePx.x, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ULScreenSizePx.y, MeasureSpec.EXACTLY));
    }
}
