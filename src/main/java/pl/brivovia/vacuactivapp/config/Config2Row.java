/*
 * Builds one configuration row as a LinearLayout that inflates a shared layout. The layout holds a
 * name label, a value label and image, an error label, an action button and three optional
 * editors: an edit text, a spinner and a switch. Callers choose which parts show through chained
 * setters, and the editors start hidden. setValue pushes one string into every part, and getValue
 * reads it back from whichever part is visible, in a fixed order of precedence. Edits in a visible
 * editor, button clicks and long clicks go to the row's listeners together with the row itself, so
 * one handler can serve many rows told apart by getIdRow.
 */
package pl.brivovia.vacuactivapp.config;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.brivovia.vacuactivapp.R;
import pl.brivovia.vacuactivapp.ui.LinkedHashMapAdapter;

public class Config2Row extends LinearLayout {

    /**
     * Receives the row's new value as text: the edit text's content, the spinner's label or map
     * key, or "true"/"false" from the switch.
     */
    public interface IEditTextRow{
        void onTextChanged(Config2Row view, String value);
    }

    public interface IClickRow{
        void onClickButton(View v, Config2Row row);
    }

    public interface ILongClickRow{
        void onLongClickButton(View v, Config2Row row);
    }

    private static final String tag = Config2Row.class.getSimpleName();
    /**
     * Free string the caller assigns to tell rows apart inside shared listeners; it stays empty
     * until setIdRow is called.
     */
    private String mIdRow = "";
    /**
     * Written only by setEditTextType; it holds TYPE_EDITTEXT_DIGIT or any other value, which
     * means plain text.
     */
    private int mEditTextType = 0;
    private IClickRow mOnClick;
    private ILongClickRow mOnLongClick;
    private IEditTextRow mOnTextChanged;
    /**
     * True only while setValue moves the switch, so the switch listener can tell a programmatic
     * change from a user's and stay silent.
     */
    private boolean mSettingValue = false;
    private Button mButton;
    private TextView mTextViewName;
    private TextView mTextViewValue;
    private ImageView mImageViewValue;
    private TextView mTextViewError;
    private EditText mEditText;
    private Spinner mSpinner;
    private SwitchCompat mSwitch;

    /**
     * Values for setPositionTextViewValue; only BELOW_BUTTON changes anything.
     */
    public static final int TEXTVIEW_VALUE_POSITION_DEFAULT = 0;
    public static final int TEXTVIEW_VALUE_POSITION_BELOW_BUTTON = 1;

    public static final int TYPE_EDITTEXT_ALPHA = 0;
    public static final int TYPE_EDITTEXT_DIGIT = 1;

    public Config2Row(Context context) {
        super(context);
        init(context);
    }

    public Config2Row(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public Config2Row(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so each way of building the row gets the same children and
     * listeners. It must run before any setter, because every setter uses the fields found here.
     */
    protected void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children directly under this row, which is why
        // findViewById on this row works right after.
        inflater.inflate(R.layout.config2row, this, true);

        this.mTextViewName = (TextView) findViewById(R.id.rowName);
        this.mTextViewValue = (TextView) findViewById(R.id.rowValue);
        this.mImageViewValue = (ImageView) findViewById(R.id.rowImage);
        this.mTextViewError = (TextView) findViewById(R.id.rowError);

        this.mButton = (Button) findViewById(R.id.rowButton);
        this.mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClick != null){
                    mOnClick.onClickButton(view, Config2Row.this);
                }
            }
        });

        // Reports the long click as consumed only when a listener exists; otherwise it returns
        // false and leaves the event unconsumed.
        this.mButton.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if(mOnLongClick != null){
                    mOnLongClick.onLongClickButton(view, Config2Row.this);
                    return true;
                }
                return false;
            }
        });

        this.mEditText = (EditText) findViewById(R.id.rowEditText);
        // Stays hidden until setVisibilityEditText(true); while hidden, its watcher reports
        // nothing.
        this.mEditText.setVisibility(GONE);
        this.mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setValue also writes the edit text, so while it is visible a programmatic
                // setValue reaches the listener too. There is no mSettingValue guard here as there
                // is for the switch.
                if(mEditText.getVisibility() == VISIBLE) {
                    if (Config2Row.this.mOnTextChanged != null) {
                        Config2Row.this.mOnTextChanged.onTextChanged(Config2Row.this, editable.toString());
                    }
                }
            }
        });

        this.mSpinner = (Spinner) findViewById(R.id.rowSpinner);
        this.mSpinner.setVisibility(GONE);
        this.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(0xFFFFFFFF);
                if(mSpinner.getVisibility() == VISIBLE) {
                    if (Config2Row.this.mOnTextChanged != null) {

                        // ArrayAdapter rows report the shown label. Map rows report the entry's
                        // Integer key as text, so an entry 1 -> "Yes" reports "1".
                        if( mSpinner.getAdapter() instanceof ArrayAdapter) {
                            TextView text = (TextView) mSpinner.getSelectedView();
                            Config2Row.this.mOnTextChanged.onTextChanged(Config2Row.this, text.getText().toString());
                        } else if((mSpinner.getAdapter() instanceof LinkedHashMapAdapter)) {
                            Map.Entry<Integer,String> item;
                            item = (Map.Entry<Integer,String>) mSpinner.getSelectedItem();
                            Log.d(tag, "SPINNER LINKEDHASHMAP onItemSelected() key value = " + item.getKey().toString());
                            Log.d(tag, "onTextChangedRow before value (expected key 0 or 1): " + item.getKey().toString() );
                            // Writes the key into the value label, edit text and switch before
                            // notifying, so those parts stay in step with the spinner's selection.
                            setValue(item.getKey().toString());
                            Config2Row.this.mOnTextChanged.onTextChanged(Config2Row.this, item.getKey().toString());
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Unlike onItemSelected, this checks the child's type, so a null first child is
                // simply skipped.
                View first = parent.getChildAt(0);
                if (first instanceof TextView) {
                    ((TextView) first).setTextColor(0xFFFFFFFF);
                }
            }
        });

        this.mSwitch = (SwitchCompat) findViewById(R.id.rowSwitch);
        this.mSwitch.setVisibility(GONE);
        // Like the edit text and spinner, only a shown switch reports, and only a user's change:
        // setValue moves the checked state without reporting it.
        this.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(mSwitch.getVisibility() == VISIBLE && !mSettingValue && Config2Row.this.mOnTextChanged != null){
                    Config2Row.this.mOnTextChanged.onTextChanged(Config2Row.this, b ? "true" : "false");
                }
            }
        });

    }

    /**
     * Each setter returns this, so a row can be configured in one chained expression. This one
     * listener serves the edit text, spinner and switch alike.
     */
    public Config2Row setOnTextChangedListener(IEditTextRow eventHandler){
        this.mOnTextChanged = eventHandler;
        return this;
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type; it drives only the inner
     * button, not a click on the row as a whole.
     */
    public Config2Row setOnClickListener(IClickRow eventHandler){
        this.mOnClick = eventHandler;
        return this;
    }

    public Config2Row setOnLongClickListener(ILongClickRow eventHandler){
        this.mOnLongClick = eventHandler;
        return this;
    }

    public Config2Row setIdRow(String id){
        this.mIdRow = id;
        return this;
    }

    public String getIdRow(){
        return this.mIdRow;
    }

    public Config2Row setName(String name){
        this.mTextViewName.setText(name);
        return this;
    }

    public String getName(){
        return this.mTextViewName.getText().toString();
    }

    /**
     * value must be non-null, since the switch step calls equalsIgnoreCase on it. Every part
     * receives the value whether visible or not, so showing a different editor later displays the
     * same value.
     */
    public Config2Row setValue(String value){
        this.mTextViewValue.setText(value);
        this.mEditText.setText(value);
        if(mSpinner.getAdapter() != null) {
            if (mSpinner.getAdapter() instanceof ArrayAdapter) {
                // ArrayAdapter.getPosition gives the index of an equal label, or -1 when the label
                // is not in the list.
                this.mSpinner.setSelection(((ArrayAdapter<String>) mSpinner.getAdapter()).getPosition(value));
            } else if (mSpinner.getAdapter() instanceof LinkedHashMapAdapter) {
                // The selection moves only when the adapter has items and getPosition returned a
                // non-negative index; otherwise the spinner keeps its current item.
                int position = ((LinkedHashMapAdapter) mSpinner.getAdapter()).getPosition(value);
                Log.d(tag, "onTextChangedRow Config2Row.setValue(" + value + ") position = " + position);
                if (mSpinner.getAdapter().getCount() > 0 && position >= 0) {
                    this.mSpinner.setSelection(position);
                }
            }
        }
        if(this.mSwitch != null){
            // Raising mSettingValue around setChecked keeps the switch listener silent. "TRUE" or
            // "true" checks the switch, and any other text unchecks it.
            mSettingValue = true;
            this.mSwitch.setChecked(value.equalsIgnoreCase("true"));
            mSettingValue = false;
        }
        return this;
    }

    /**
     * Reads the first visible editor in the order spinner, switch, edit text, then falls back to
     * the value label. With both the spinner and the edit text visible, the spinner wins. With a
     * visible spinner whose adapter is neither kind, the switch is skipped and the edit text or
     * label answers.
     */
    public String getValue(){
        if(mSpinner.getVisibility() == VISIBLE) {
            if (mSpinner.getAdapter() instanceof ArrayAdapter) {
                TextView text = (TextView) mSpinner.getSelectedView();
                return text.getText().toString();
            } else if((mSpinner.getAdapter() instanceof LinkedHashMapAdapter)) {
                Map.Entry<Integer,String> item;
                item = (Map.Entry<Integer,String>) mSpinner.getSelectedItem();
                return item.getKey().toString();
            }
        } else if(mSwitch.getVisibility() == VISIBLE){
            return mSwitch.isChecked() ? "true" : "false";
        }
        if(this.mEditText.getVisibility() == VISIBLE)
            return this.mEditText.getText().toString();
        return this.mTextViewValue.getText().toString();
    }

    /**
     * Both casts require RelativeLayout params for the value label and the button. Only
     * BELOW_BUTTON acts, and nothing here removes the rules it adds.
     */
    public Config2Row setPositionTextViewValue(int position){
        if(position == TEXTVIEW_VALUE_POSITION_BELOW_BUTTON){
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mTextViewValue.getLayoutParams();
            relativeParams.addRule(RelativeLayout.BELOW, this.mButton.getId());
            this.mTextViewValue.setLayoutParams(relativeParams);

            relativeParams = (RelativeLayout.LayoutParams) mButton.getLayoutParams();
            relativeParams.addRule(RelativeLayout.RIGHT_OF, this.mImageViewValue.getId());
            this.mButton.setLayoutParams(relativeParams);
        }
        return this;
    }

    public Config2Row setVisibilityTextViewValue(boolean visible){
        this.mTextViewValue.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public Config2Row setVisibilityValueImage(boolean visible){
        // INVISIBLE rather than GONE keeps the image's space, so neighbouring views stay in place.
        this.mImageViewValue.setVisibility(visible ? VISIBLE : INVISIBLE);
        return this;
    }

    public Config2Row setVisibilityButton(boolean visible){
        this.mButton.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public Config2Row setButtonText(String text){
        this.mButton.setText(text);
        return this;
    }

    public Config2Row setVisibilityEditText(boolean visible){
        // The edit text and the value label swap places. A hidden edit text becomes INVISIBLE and
        // still takes up space while the label shows instead.
        this.mEditText.setVisibility(visible ? VISIBLE : INVISIBLE);
        this.mTextViewValue.setVisibility(this.mEditText.getVisibility() == VISIBLE ? GONE : VISIBLE);
        return this;
    }

    public Config2Row setEditTextType(int type){
        this.mEditTextType = type;
        // Digit rows accept signed whole numbers; any other type falls back to plain text.
        if(this.mEditTextType == TYPE_EDITTEXT_DIGIT)
            this.mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED );
        else
            this.mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        return this;
    }

    public Config2Row setEditTextWidth(int width){
        // Changes the width field of the edit text's existing layout params in place, in pixels.
        this.mEditText.getLayoutParams().width = width;
        return this;
    }

    public Config2Row setVisibilitySpinner(boolean visible){
        this.mSpinner.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Replaces the spinner's adapter with label entries; a null array leaves the current list in
     * place.
     */
    public Config2Row setSpinnerList(String[] items){
        if(items != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.mSpinner.setAdapter(adapter);
        }
        return this;
    }

    /**
     * With this map variant, onItemSelected and getValue report entry keys rather than labels; a
     * null map leaves the current list.
     */
    public Config2Row setSpinnerList(LinkedHashMap<Integer,String> items){
        if(items != null) {
            LinkedHashMapAdapter<Integer, String> adapter = new LinkedHashMapAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.mSpinner.setAdapter(adapter);
        }
        return this;
    }

    public Config2Row setVisibilitySwitch(boolean visible){
        this.mSwitch.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public Config2Row setEnabledSwitch(boolean enabled){
        this.mSwitch.setEnabled(enabled);
        return this;
    }

    /**
     * Stays true from showError until a hideError fade has finished, because the label becomes
     * GONE only at the end of that animation.
     */
    public boolean isErrorVisible(){
        return this.mTextViewError.getVisibility() == VISIBLE;
    }

    /**
     * The label is set visible at once and then faded in over 500 ms, replacing any message it
     * held.
     */
    public Config2Row showError(String message){
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Config2Row.this.mTextViewError.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(500);
        this.mTextViewError.setText(message);
        this.mTextViewError.setVisibility(VISIBLE);
        this.mTextViewError.startAnimation(anim);
        return this;
    }

    public Config2Row hideError(){
        // Fades out over 500 ms and only then sets GONE; the message text stays in the label.
        AlphaAnimation anim = new AlphaAnimation(1,0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Config2Row.this.mTextViewError.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(500);
        this.mTextViewError.startAnimation(anim);
        return this;
    }
}
