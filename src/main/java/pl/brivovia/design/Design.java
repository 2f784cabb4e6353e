/*
 * Keeps process-wide design settings in public mutable statics: portrait and landscape reference
 * sizes that layout code fits to the screen, a debug flag, and a divisor applied to the measured
 * screen for emulator tests. The isXXX checks report which landscape reference is active.
 */
package pl.brivovia.design;

import android.util.Log;

public final class Design {
    public static final String tag = Design.class.getName();
    //engineering:
    static public boolean       DEBUG = false;
    static public float          TEST_SIZE_FACTOR = 1.0f; //for example: 1.5f or 0.8f
    static public int          PORTRAIT_DESIGN_WIDTH = 720;
    static public int         PORTRAIT_DESIGN_HEIGHT = 1280;
    static public int            LANDSCAPE_DESIGN_WIDTH = 1280;
    static public int           LANDSCAPE_DESIGN_HEIGHT = 720;


    static public boolean is1280800(){ return LANDSCAPE_DESIGN_WIDTH == 1280 && LANDSCAPE_DESIGN_HEIGHT == 800 ; }

    static public boolean is19201080(){ return LANDSCAPE_DESIGN_WIDTH == 1920 && LANDSCAPE_DESIGN_HEIGHT == 1080 ; }

    static public boolean is1366768(){ return LANDSCAPE_DESIGN_WIDTH == 1366 && LANDSCAPE_DESIGN_HEIGHT == 768; }


    /**
     * Only an exact 1366x768 or 1280x800 size replaces the landscape reference. Any other size,
     * including portrait ones, keeps the current values, which are 1280x720 unless changed.
     */
    static public void setBestDesignSize(int width, int height){
 {
                if(width == 1366 && height == 768){
                LANDSCAPE_DESIGN_WIDTH = width;
                LANDSCAPE_DESIGN_HEIGHT = height;
            } else
               if(width == 1280 && height == 800){
                LANDSCAPE_DESIGN_WIDTH = width;
                LANDSCAPE_DESIGN_HEIGHT = height;
            }
        }
        Log.d(tag, String.format("SCREEN SIZE: %d x %d", width, height));
        Log.d(tag, String.format("SCREEN DESIGN SIZE: %d x %d", LANDSCAPE_DESIGN_WIDTH, LANDSCAPE_DESIGN_HEIGHT));
    }




} // Design
