/*
 * Shows the connecting screen: a blue layout with a ring progress indicator centred on the
 * landscape design canvas, and an invisible view of the same size above it whose long press opens
 * the config screen. onCreateView inflates the layout and hands it to onCreateViewLandscape, which
 * builds both views and keeps the layout in mFitView. The connection callbacks then use that
 * state: a failure shows a toast and turns mFitView dark red, and each connect step is only
 * logged.
 */
package pl.brivovia.vacuactivapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.vacuactivapp.ui.RingLight;

public class ConnectingFragment extends RootFragment {
    private RelativeLayout mFitView;
    private RingLight mProgressCircular;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState );

        View view = inflater.inflate( R.layout.activity_fitscreen, container, false );
        RelativeLayout fitLayout = view.findViewById( R.id.fitlayout );
        this.onCreateViewLandscape( view, fitLayout );

        return view;
    }

    protected void onCreateViewLandscape( View view, RelativeLayout fitLayout ) {
        fitLayout.setBackgroundColor(Color.rgb( 34, 85, 152 ));
        mFitView = fitLayout;

        mProgressCircular = new RingLight( view.getContext());
        mProgressCircular.setDesignScale( mDesignScale );
        Params params = new Params( mDesignScale );
        // A radius of 73 gives a 146 by 146 box, and padding each axis by half the design
        // dimension minus 73 puts the box's centre on the canvas centre.
        int radius = 146/2;
        params
                .setSize( radius*2, radius*2 )
                .addShapeRule( RelativeLayout.ALIGN_PARENT_TOP )
                .addShapeRule( RelativeLayout.ALIGN_PARENT_LEFT )
                .setPaddingTop( Design.LANDSCAPE_DESIGN_HEIGHT/2-radius )
                .setPaddingLeft( Design.LANDSCAPE_DESIGN_WIDTH/2-radius )
        ;

        fitLayout.addView( mProgressCircular, params );
        mProgressCircular
                .setRingAlpha( 0xff )
                .setRingWeight( 6f )
                .setRingColor( Color.rgb( 0x6e, 0xff, 0xff ) )
                .setProgressColor( Color.rgb( 0x6e, 0xff, 0xff ) )
                .setProgressVisible( true )

        ;

        // Added after the ring with the same size and padding, this plain view is drawn above it
        // and receives the touches over the ring's area.
        View v = new View( view.getContext() );
        Params paramsCover = new Params( mDesignScale );
        radius = 146/2;
        paramsCover
                .setSize( radius*2, radius*2 )
                .addShapeRule( RelativeLayout.ALIGN_PARENT_TOP )
                .addShapeRule( RelativeLayout.ALIGN_PARENT_LEFT )
                .setPaddingTop( Design.LANDSCAPE_DESIGN_HEIGHT/2-radius )
                .setPaddingLeft( Design.LANDSCAPE_DESIGN_WIDTH/2-radius )
        ;
        fitLayout.addView( v, paramsCover );
        v.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick( View view ) {
                ConnectingFragment.this.mVacuActivAppCallback.showScreenConfig();
                // Returning true consumes the long press, so no click is performed after it.
                return true;
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConnectToDeviceFailure(VADevice vaDevice) {
        // The callback must be an Activity, since it is cast to get the application context for
        // the toast; mFitView stays null until the view is built, so a failure reported before
        // that only shows the toast.
        Toast.makeText( ((Activity)mVacuActivAppCallback).getApplicationContext(), "Can not connect to the device.", Toast.LENGTH_LONG ).show();
        //	Color red
        if( mFitView != null ) mFitView.setBackgroundColor( Color.rgb( 0xa2, 0x00, 0x00 ) );
    }

    @Override
    public void onConnectToDevice(VADevice vaDevice) {

    }

    @Override
    public void onConnectStep(int stepNo, int maxSteps, float percent) {
        // Step 2 of 5 at 40 percent logs STEP 2/5 40.000000, since %f prints six decimals.
        Log.d("VacuActivApp", String.format( "STEP %d/%d %f", stepNo, maxSteps, percent ) );
    }

    @Override
    public void programSetProgramValues(long program) {

    }
}
