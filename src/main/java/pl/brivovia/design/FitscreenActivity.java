/*
 * Activity that shows the fit-screen layout and exposes RootActivity's design scale, converting
 * design units to pixels with it. The scale is only meaningful after super.onCreate has run.
 */
package pl.brivovia.design;

import android.os.Bundle;

import pl.brivovia.vacuactivapp.R;

public class FitscreenActivity extends RootActivity implements OnFitscreenActivityListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitscreen);

    }

    @Override
    public float getDesignScale() {
        return mDesignScale;
    }

    @Override
    public int d(int size) {
        return (int)(size * mDesignScale);
    }

    @Override
    public int getOrientation() {
        return super.getOrientation();
    }
}
