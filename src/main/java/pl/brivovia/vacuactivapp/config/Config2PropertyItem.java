/*
 * Describes one row of the settings list: either a group header carrying only text, or a property
 * with an id, name, string value and flags for which widgets (value text, image, button, edit
 * text, spinner, switch) the row shows. Static factories build the common row kinds by chaining
 * fluent setters, each returning the item itself. The adapter reads the getters on every bind, so
 * the item holds only display state; values are kept as strings, with switches stored as "true" or
 * "false".
 */
package pl.brivovia.vacuactivapp.config;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Config2PropertyItem {
    /**
     * View type codes returned to the RecyclerView; the adapter uses them to choose both the
     * layout and the binding path.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_GROUP = 1;

    private String mIdRow = "";
    private int mViewType;
    private String mTextGroup = "";
    private String mName = "";
    private String mValue = "";
    /**
     * Raw JSON text, parsed again on each getJsonValue call rather than stored as an object.
     */
    private String mJsonValue = "";
    private boolean mTextViewValueVisiblity;
    private boolean mButtonVisiblity;
    /**
     * Handed to the row's value text position setter; only instancePropertyDirectory sets it, to
     * 1, so other rows keep 0.
     */
    private int mValueTextViewPosition;
    private String mButtonText = "";
    private boolean mValueImageVisibility;
    private boolean mEditTextVisiblity = false;
    /**
     * Input type code handed to the row; it stays 0 except in instancePropertyEditDigit, which
     * sets 1.
     */
    private int mEditTextType;
    private boolean mSpinnerVisibility;
    /**
     * The array and the map are two alternative spinner sources; each spinner factory fills one of
     * them and leaves the other null.
     */
    private String[] mSpinnerList;
    private LinkedHashMap<Integer, String> mHashMapSpinnerList;
    private boolean mSwitchVisibility;
    /**
     * Switches start enabled and no factory changes this, so a disabled switch needs an explicit
     * setSwitchEnabled(false).
     */
    private boolean mSwitchEnabled = true;
    /**
     * 0 means no width is set; the adapter applies only values above 0.
     */
    private int mWidth = 0;

    public Config2PropertyItem(int viewType) {
        mViewType = viewType;
    }

    /**
     * A group row keeps the empty defaults for every property field; only its header text is
     * shown.
     */
    public static Config2PropertyItem instanceGroup(String textGroup) {

        Config2PropertyItem item = new Config2PropertyItem(Config2PropertyItem.VIEW_TYPE_GROUP);
        item.mTextGroup = textGroup;
        return item;
    }

    /**
     * Read-only display row: value text is shown, the image and button are optional, and edit
     * text, spinner and switch are hidden.
     */
    public static Config2PropertyItem instanceProperty(String idRow, String name, String value,
                                           boolean valueImageVisibility,
                                           String buttonText, boolean buttonVisibility) {

        Config2PropertyItem item = new Config2PropertyItem(Config2PropertyItem.VIEW_TYPE_ITEM);
        item.setIdRow(idRow)
                .setName(name)
                .setValue(value)
                .setValueImageVisibility(valueImageVisibility)
                .setTextViewValueVisibility(true)
                .setButtonText(buttonText)
                .setButtonVisibility(buttonVisibility)
                .setSpinnerVisibility(false)
                .setEditTextVisibility(false)
                .setSwitchVisibility(false);
        return item;
    }

    /**
     * Row with value text at position 1 and a visible button; image and switch visibility are not
     * set here, so both stay at the field default, false.
     */
    public static Config2PropertyItem instancePropertyDirectory(String idRow, String name, String value,
                                           String buttonText) {

        Config2PropertyItem item = new Config2PropertyItem(Config2PropertyItem.VIEW_TYPE_ITEM);
        item
                .setIdRow(idRow)
                .setName(name)
                .setValue(value)
                .setTextViewValueVisibility(true)
                .setTextViewValuePosition(1)
                .setButtonText(buttonText)
                .setButtonVisibility(true)
                .setSpinnerVisibility(false)
                .setEditTextVisibility(false)
        ;
        return item;
    }

    /**
     * Free-text edit row: only the edit text is visible and its type stays at 0.
     */
    public static Config2PropertyItem instancePropertyEditAlpha(String idRow, String name,
                                                               String value) {

        Config2PropertyItem item = new Config2PropertyItem(Config2PropertyItem.VIEW_TYPE_ITEM);
        item.setIdRow(idRow)
                .setName(name)
                .setValue(value)
                .setValueImageVisibility(false)
                .setTextViewValueVisibility(false)
                .setButtonText("")
                .setButtonVisibility(false)
                .setSpinnerVisibility(false)
                .setEditTextVisibility(true)
                .setSwitchVisibility(false);
        return item;

    }

    /**
     * Same as the three-argument version plus a width; a width of 0 or less is then ignored by the
     * adapter.
     */
    public static Config2PropertyItem instancePropertyEditAlpha(String idRow, String name,
                                                    String value, int width) {
        Config2PropertyItem item = instancePropertyEditAlpha(idRow, name, value);
        item.setWidth(width);
        return item;
    }


    /**
     * Edit row like instancePropertyEditAlpha except that the edit text type is set to 1.
     */
    public static Config2PropertyItem instancePropertyEditDigit(String idRow, String name,
                                                               String value) {

        Config2PropertyItem item = new Config2PropertyItem(Config2PropertyItem.VIEW_TYPE_ITEM);
        item.setIdRow(idRow)
                .setName(name)
                .setValue(value)
                .setValueImageVisibility(false)
                .setTextViewValueVisibility(false)
                .setButtonText("")
                .setButtonVisibility(false)
                .setSpinnerVisibility(false)
                .setEditTextVisibility(true)
                .setEditTextType(1)
                .setSwitchVisibility(false);
        return item;

    }

    /**
     * Spinner row fed by a String array; the map source stays null.
     */
    public static Config2PropertyItem instancePropertySpinner(String idRow, String name,
                                                              String value, String[] list) {

        Config2PropertyItem item = new Config2PropertyItem(Config2PropertyItem.VIEW_TYPE_ITEM);
        item.setIdRow(idRow)
                .setName(name)
                .setValue(value)
                .setValueImageVisibility(false)
                .setTextViewValueVisibility(false)
                .setButtonText("")
                .setButtonVisibility(false)
                .setEditTextVisibility(false)
                .setSpinnerVisibility(true)
                .setSpinnerList(list)
                .setSwitchVisibility(false);
        return item;
    }

    /**
     * Spinner row fed by an ordered map from Integer keys to labels; the array source stays null.
     */
    public static Config2PropertyItem instancePropertySpinner(String idRow, String name,
                                                              String value, LinkedHashMap<Integer, String> list) {

        Config2PropertyItem item = new Config2PropertyItem(Config2PropertyItem.VIEW_TYPE_ITEM);
        item.setIdRow(idRow)
                .setName(name)
                .setValue(value)
                .setValueImageVisibility(false)
                .setTextViewValueVisibility(false)
                .setButtonText("")
                .setButtonVisibility(false)
                .setEditTextVisibility(false)
                .setSpinnerVisibility(true)
                .setSpinnerList(list)
                .setSwitchVisibility(false);
        return item;
    }
    /**
     * Switch row; the boolean is stored as text, so true gives the value "true" and false gives
     * "false".
     */
    public static Config2PropertyItem instancePropertySwitch(String idRow, String name,
                                                              boolean value) {

        Config2PropertyItem item = new Config2PropertyItem(Config2PropertyItem.VIEW_TYPE_ITEM);
        item.setIdRow(idRow)
                .setName(name)
                .setValue(value ? "true" : "false")
                .setValueImageVisibility(false)
                .setTextViewValueVisibility(false)
                .setButtonText("")
                .setButtonVisibility(false)
                .setEditTextVisibility(false)
                .setSpinnerVisibility(false)
                .setSwitchVisibility(true);
        return item;
    }

    public int getViewType() {
        return mViewType;
    }

    public String getTextGroup() {
        return mTextGroup;
    }

    public Config2PropertyItem setIdRow(String value) {
        mIdRow = value;
        return this;
    }

    public String getIdRow() {
        return mIdRow;
    }

    public Config2PropertyItem setName(String value) {
        mName = value;
        return this;
    }

    public String getName() {
        return mName;
    }

    public Config2PropertyItem setJsonValue(String value) {
        mJsonValue = value;
        return this;
    }

    /**
     * Parses on every call and never returns null: text that does not parse as a JSON object
     * yields a new empty object. Changes to the returned object are not stored back into the item.
     */
    public JSONObject getJsonValue() {
        JSONObject json;

        try {
            json = new JSONObject(mJsonValue);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        return json;
    }

    public Config2PropertyItem setValue(String value) {
        mValue = value;
        return this;
    }

    public String getValue() {
        return mValue;
    }

    public Config2PropertyItem setTextViewValueVisibility(boolean newValue) {
        mTextViewValueVisiblity = newValue;
        return this;
    }

    public boolean getTextViewValueVisibility() {
        return mTextViewValueVisiblity;
    }

    private Config2PropertyItem setTextViewValuePosition(int position) {
        mValueTextViewPosition = position;
        return this;
    }

    public int getTextViewValuePosition() {
        return mValueTextViewPosition;
    }

    public Config2PropertyItem setButtonText(String buttonText) {
        mButtonText = buttonText;
        return this;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public Config2PropertyItem setButtonVisibility(boolean newValue) {
        mButtonVisiblity = newValue;
        return this;
    }

    public boolean getButtonVisibility() {
        return mButtonVisiblity;
    }

    public Config2PropertyItem setValueImageVisibility(boolean newValue) {
        mValueImageVisibility = newValue;
        return this;
    }

    public boolean getValueImageVisibility() {
        return mValueImageVisibility;
    }

    public Config2PropertyItem setEditTextVisibility(boolean newValue) {
        mEditTextVisiblity = newValue;
        return this;
    }

    public boolean getEditTextVisibility() {
        return mEditTextVisiblity;
    }
    public Config2PropertyItem setEditTextType(int newValue) {
        mEditTextType = newValue;
        return this;
    }

    public int getEditTextType() {
        return mEditTextType;
    }

    public Config2PropertyItem setSpinnerVisibility(boolean newValue) {
        mSpinnerVisibility = newValue;
        return this;
    }

    public boolean getSpinnerVisibility() {
        return mSpinnerVisibility;
    }

    /**
     * Keeps the caller's array itself, unlike the map overload, which copies.
     */
    public Config2PropertyItem setSpinnerList(String[] list) {
        mSpinnerList = list;
        return this;
    }

    /**
     * Copies the map and keeps its insertion order, so later changes to the caller's map do not
     * show; the map must not be null.
     */
    public Config2PropertyItem setSpinnerList(LinkedHashMap<Integer, String> list) {
        mHashMapSpinnerList = new LinkedHashMap<Integer, String>(list);
        return this;
    }

    public String[] getSpinnerList() {
        return mSpinnerList;
    }

    /**
     * Null unless the map overload of setSpinnerList was called.
     */
    public LinkedHashMap<Integer, String> getSpinnerListHashMap() { return mHashMapSpinnerList; }

    public Config2PropertyItem setSwitchVisibility(boolean newValue) {
        mSwitchVisibility = newValue;
        return this;
    }

    public Config2PropertyItem setSwitchEnabled(boolean newValue) {
        mSwitchEnabled = newValue;
        return this;
    }

    public boolean getSwitchVisibility() {
        return mSwitchVisibility;
    }

    public boolean getSwitchEnabled() {
        return mSwitchEnabled;
    }

    public Config2PropertyItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public int getWidth() {
        return mWidth;
    }
}
