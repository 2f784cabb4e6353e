/*
 * Holds a video entry whose stored value is a JSON object with "video", "image" and "name" fields.
 * The copying constructor parses the value first. If parsing fails, it logs the error and copies
 * nothing, leaving an empty JSON object. The setters change only the JSON object, and getValue
 * writes it back into the stored value.
 */
package pl.brivovia.vacuactivapp.config;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import pl.brivovia.va.dao.DBConfig;

public class DBConfigVideo extends DBConfig {
	private static final String tag = "VacuActivApp";
	
	private JSONObject mJsonValue = new JSONObject();
	
	public DBConfigVideo() {

	}

	public DBConfigVideo(DBConfig config) {
		try {
			mJsonValue = new JSONObject(config.getValue());
			setId(config.getId());
			setKey(config.getKey());
			setGroup(config.getGroup());
			setViewType(config.getViewType());
			setValue(config.getValue());
		} catch (JSONException e) {
			Log.e(tag, "DBConfigVideo " + e.getMessage());
		}
	}

	public void setVideoPath(String s) {
		try {
			mJsonValue.put("video", s);
		} catch (JSONException e) {
			Log.e(tag, e.getMessage());
		}		
	}
	
	/**
	 * Returns "" when the field has not been set.
	 */
	public String getVideoPath() {
		return mJsonValue.optString("video", "");
	}

	public void setImagePath(String s) {
		try {
			mJsonValue.put("image", s);
		} catch (JSONException e) {
			Log.e(tag, e.getMessage());
		}		
	}

	public String getImagePath() {
		return mJsonValue.optString("image", "");
	}

	public void setVideoName(String s) {
		try {
			mJsonValue.put("name", s);
		} catch (JSONException e) {
			Log.e(tag, e.getMessage());
		}		
	}
	
	public String getVideoName() {
		return mJsonValue.optString("name", "");
	}
	
	@Override
	public String getValue() {
		setValue(mJsonValue.toString()); // Keeps the stored value in sync with the JSON fields
		return super.getValue();
	}
}
