/*
 * Base activity that makes the window fullscreen, keeps the screen on, and requests landscape. It
 * then computes the largest area with the design reference's aspect ratio that fits the physical
 * display. onCreate reads the real display size and passes it through getFitScreenSize, which
 * picks the Design reference for the current orientation, then stores the fitted width and height
 * in mWidth and mHeight. As a side effect, getFitScreenSizePx stores the chosen factor in
 * mDesignScale, which subclasses use to convert design units to pixels. The preference file and
 * key names are held as constants.
 */
package pl.brivovia.design;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;

public class RootActivity extends FragmentActivity {
    public static final String PREFS_NAME = "vacuactivcontrollerpreferences"; //SharedPreferences
    public static final String KEY_SCANPORTFROM_NAME = "vacuactivcontroller_scanportfrom";
    public static final String KEY_SCANPORTTO_NAME = "vacuactivcontroller_scanportto";
    public static final String KEY_SCAN_CACHE = "vacuactivcontroller_scancache";
    public static final String KEY_LANGUAGE = "vacuactivcontroller_language";
    public static final String tag = "VacuActivApp";
    protected int mWidth = 0;
    protected int mHeight = 0;
    /**
     * Pixels per design unit; stays 1.0 until getFitScreenSizePx runs during onCreate.
     */
    protected float mDesignScale = 1.0f;

    public int getOrientation(){
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * The DisplayMetrics values are replaced by the size fetched reflectively through getRealSize,
     * which includes system bars. If that call throws, the exception is swallowed and the result
     * is 0 x 0.
     */
    protected Point getScreenSizePx(){
        Display display = getWindowManager().getDefaultDisplay();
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
        Log.d(tag, String.format("ScreenSizePx %d x %d", fWidth, fHeight));
        return new Point(fWidth, fHeight);
    }

    public int getWidth(){ return mWidth; }
    public int getHeight(){ return mHeight; }

    /**
     * Uses the width ratio unless the design height at that ratio would overflow the screen, in
     * which case it uses the height ratio. This way the result fits in both directions and keeps
     * the design aspect ratio. For a 1280x720 design on a 2400x1080 screen, the width ratio 1.875
     * gives a height of 1350, which exceeds 1080, so 1.5 is used and the result is 1920x1080.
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
        mDesignScale = fContentScale;
        return new Point(fUScreenWidth, fUScreenHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // (NB: must be before setting the content view)
        // Set full screen view
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Point screenSize = getScreenSizePx();
        Point fitScreenSize = getFitScreenSize(screenSize.x, screenSize.y);
        mWidth = fitScreenSize.x;
        mHeight = fitScreenSize.y;
        Log.d(tag, String.format("RootActivity onCreate screen size %d x %d", mWidth, mHeight));
    }

    /**
     * Design.setBestDesignSize sees the raw size before TEST_SIZE_FACTOR divides it, so a test
     * factor never changes which reference is chosen. For example, a factor of 2.0 on 2560x1440
     * fits a 1280x720 screen, giving 1280x720 and a scale of 1.0.
     */
    public Point getFitScreenSize(int deviceScreenWidth, int deviceScreenHeight){
        //calculate size for current Android display
        //prepare variables
        Point currentScreenSize = new Point(deviceScreenWidth, deviceScreenHeight);
        Design.setBestDesignSize(currentScreenSize.x, currentScreenSize.y);
        currentScreenSize.x = (int)((float)currentScreenSize.x / Design.TEST_SIZE_FACTOR); //scaling for emulator tests
        currentScreenSize.y = (int)((float)currentScreenSize.y / Design.TEST_SIZE_FACTOR);
        Point ULScreenSizePx = new Point(0,0);
        if(getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            ULScreenSizePx = this.getFitScreenSizePx(Design.PORTRAIT_DESIGN_WIDTH, Design.PORTRAIT_DESIGN_HEIGHT, currentScreenSize.x, currentScreenSize.y);
        } else {
            ULScreenSizePx = this.getFitScreenSizePx(Design.LANDSCAPE_DESIGN_WIDTH, Design.LANDSCAPE_DESIGN_HEIGHT, currentScreenSize.x, currentScreenSize.y);
        }
        return ULScreenSizePx;
    }

}
