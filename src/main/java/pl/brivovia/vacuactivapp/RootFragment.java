/*
 * Base fragment for the app's screens. On attach it takes the host activity as both the fit-screen
 * callback and the app callback. It reads the design scale from that activity when the view is
 * created, and d then uses the scale to size text and other dimensions. The program-control
 * methods forward each call to the program the host returns, or fall back to zero or false when
 * there is none. Animators loaded from a resource report start and end to overridable hooks, and
 * the service and program event callbacks are empty defaults. setLogoImage fills the logo view
 * from an image path kept in configuration.
 */
package pl.brivovia.vacuactivapp;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import pl.brivovia.design.OnFitscreenActivityListener;
import pl.brivovia.va.canbus.VACanBusReceive;
import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.program.IVAProgram;
import pl.brivovia.va.program.IVAProgramEvents;
import pl.brivovia.va.program.Program;
import pl.brivovia.vacuactivapp.config.StoreConfig;
import pl.brivovia.vacuactivapp.service.BoundServiceRoot;

/**
 * Gives default bodies for the service callback and both program interfaces, so a subclass
 * overrides only the events it cares about.
 */
public abstract class RootFragment extends Fragment implements BoundServiceRoot.ServiceCallback, IVAProgram, IVAProgramEvents {
    /**
     * Log tag, also used by Security for its log lines.
     */
    public static final String tag ="VacuActivApp";

    protected OnFitscreenActivityListener mFitscreenCallback;
    protected OnVacuActivAppListener mVacuActivAppCallback;

    /**
     * Set in onCreateView. Until then it is 0, so d returns 0 for every input.
     */
    protected float mDesignScale;
    protected ImageView mLogoImage;
    protected byte[] cmd;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Make sure that container activity implement the callback interface
        mFitscreenCallback = (OnFitscreenActivityListener) getActivity();
        // Like the cast above, this throws ClassCastException at attach when the host activity
        // lacks the interface.
        mVacuActivAppCallback = (OnVacuActivAppListener) getActivity();
        Log.d(tag, "RootFragment onAttach");
    }

    public void onDetach()
    {
        // The program methods below dereference mVacuActivAppCallback without a null check, so
        // they must only be called while the fragment is attached.
        mFitscreenCallback = null;
        mVacuActivAppCallback = null;
        super.onDetach();

    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "RootFragment onCreateView");
        // Any failure while reading the scale, including a null callback, is rethrown as
        // ClassCastException naming the activity.
        try {
            mDesignScale = mFitscreenCallback.getDesignScale();
        } catch (Exception e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFitscreenActivityListener, OnBodyShapeActivityListener");
        }

        // Fragment's default returns null, so subclasses build the actual view themselves once
        // this call has set mDesignScale.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Layouts without R.id.imageLogo leave this null, and setLogoImage then only logs.
        mLogoImage = (ImageView) view.findViewById(R.id.imageLogo);
    }

    /**
     * Converts a design-space size to pixels and truncates toward zero. For example, d(40) gives
     * 30 at scale 0.75 and 53 at scale 1.33.
     */
    public int d(int d) {
        return (int) (d * mDesignScale);
    }

    public int getOrientation() {
        return mFitscreenCallback.getOrientation();
    }
    public TextView getTextView(String text, int fontSize)
    {
        return getTextView(text, fontSize, Gravity.CENTER|Gravity.CENTER_HORIZONTAL);
    }

    public TextView getTextView(String text, int fontSize, int gravity)
    {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // The size goes through d and is applied in raw pixels. For example, fontSize 20 at scale
        // 1.5 sets 30 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, d(fontSize));
        textView.setGravity(gravity);
        return textView;
    }

    /**
     * Empty hooks called by the listener set up in onCreateAnimator. Subclasses override them to
     * react when a transition begins or ends.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onTransitionStart(boolean entering){
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onTransitionEnd(boolean entering){
    }

    public void showToast(String msg){ Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show(); }

    // VAProgram DYNAMICS ---->
    @Override
    public void programSetProgramValues(long timeTrainingMillis) {}
    /**
     * Each query asks the host for the current program and returns 0 or false when there is none.
     */
    @Override
    public long programTimeTotal(){ return (mVacuActivAppCallback.getProgram()!=null) ? mVacuActivAppCallback.getProgram().programTimeTotal() : 0; }
    @Override
    public long programTimeTraining(){ return (mVacuActivAppCallback.getProgram()!=null) ? mVacuActivAppCallback.getProgram().programTimeTraining() : 0; }
    @Override
    public boolean programIsStarted(){ return (mVacuActivAppCallback.getProgram()!=null) ? mVacuActivAppCallback.getProgram().programIsStarted() : false; }
    @Override
    public boolean programIsPause(){ return (mVacuActivAppCallback.getProgram()!=null) ? mVacuActivAppCallback.getProgram().programIsPause() : false; }
    /**
     * Calories and distance are always zero at this level, unlike the time queries, which forward
     * to the program.
     */
    @Override
    public float programCalories(){ return 0.0f; }
    @Override
    public float programDistance(){ return 0.0f; }
    /**
     * Commands are silently dropped when the host has no program.
     */
    @Override
    public void programStart(){ if (mVacuActivAppCallback.getProgram()!=null) mVacuActivAppCallback.getProgram().programStart(); }
    @Override
    public void programPause(boolean bPause){ if (mVacuActivAppCallback.getProgram()!=null) mVacuActivAppCallback.getProgram().programPause(bPause); }
    @Override
    public void programStop(){ if (mVacuActivAppCallback.getProgram()!=null) mVacuActivAppCallback.getProgram().programStop(); }
    @Override
    public void programEmergencyStop(){ if (mVacuActivAppCallback.getProgram()!=null) mVacuActivAppCallback.getProgram().programEmergencyStop(); }
    /**
     * Program events are no-ops here for subclasses to override.
     */
    @Override
    public void onProgramStart(Program program) {}
    @Override
    public void onProgramStop(Program program) {}
    @Override
    public void onProgramEmergencyStop(Program program) {}
    @Override
    public void onProgramPause(Program program, boolean bPause) {}
    @Override
    public void onProgramTime(Program program, long timeTotalMillis, long timeTrainingMillis) {}
    @Override
    public void onProgramDistance(float distance){}
    @Override
    public void onProgramCalories(float calories) {}
    // VAProgram DYNAMICS ----> END


    // SET VACUSTHESA LOGO

    protected void setLogoImage() {
        if (mLogoImage!=null) {
            // Clearing first keeps the logo empty when there is no config entry or no file at the
            // stored path.
            mLogoImage.setImageResource(android.R.color.transparent);

            // The CONFIG_LOGO value is used as a filesystem path to the image.
            DBConfig ritem = StoreConfig.getInstance(getActivity()).getConfigItem("CONFIG_LOGO");

            if (ritem != null) {
                String fimage = ritem.getValue();
                final File file = new File(fimage);
                if (file.exists()) {
                    // Decoded at full size on the calling thread.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    mLogoImage.setImageBitmap(bitmap);
                }
            }
            Log.d(tag, "LOGO IMAGE mLogoImage is NOT NULL");
        }else{
            Log.d(tag, "LOGO IMAGE mLogoImage is NULL");
        }
    }

    // ANIMATION

    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim)        {
        Animator animator = null;
        // A positive resource id loads that animator. Start and repeat are mapped to
        // onTransitionStart, end and cancel to onTransitionEnd, each passing whether this fragment
        // is entering.
        if (nextAnim>0) {
            animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
            animator.addListener(new Animator.AnimatorListener(){
                public void onAnimationStart(Animator animator){ onTransitionStart(enter); }
                public void onAnimationEnd(Animator animator){ onTransitionEnd(enter); }
                public void onAnimationRepeat(Animator animator){ onTransitionStart(enter); }
                public void onAnimationCancel(Animator animator){ onTransitionEnd(enter); }
            });
        } else{
            // Without an animator resource the platform default is used and the transition hooks
            // are not called.
            animator = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return animator;
    }

    // ANIMATION END


    // BoundServiceRoot

    @Override
    public void onReceive(VADevice device, VACanBusReceive vacanbus, byte cmd) {}
    /**
     * The remaining service callbacks are empty defaults, and only onDisconnectDevice logs.
     */
    @Override
    public void onDeviceInfoReady(){}
    @Override
    public void onDeviceSynchReady(VADevice device){}
    @Override
    public void onConnectToDeviceFailure(VADevice device){}
    @Override
    public void onConnectToDevice(VADevice device){}
    @Override
    public void onDisconnectDevice(){ Log.d(tag, "onDisconnectDevice"); }
    @Override
    public void onConnectStep(int how, int step, float countdown){}

    @Override
    public void onLog(String str){}

}
