/*
 * A configuration entry with an optional database id, a key, a group, a string value and a view
 * type. It converts to and from JSON and is the entity that DBConfigDao reads and writes.
 */
package pl.brivovia.va.dao;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DBConfig{

    private Long id;
    private String Key;
    private String Group;
    private String Value;
    private int ViewType;

    public static final String tag = DBConfig.class.getCanonicalName();

    /**
     * The view type constants; a no-arg instance keeps the int default 0, which equals
     * VIEWTYPE_STRING.
     */
    public static final int VIEWTYPE_STRING = 	0;
    public static final int VIEWTYPE_FILE = 	1;

    public DBConfig(JSONObject json){
        // Missing JSON fields get defaults instead of failing. A missing id becomes 0, not null,
        // so the result looks like an existing row id 0 rather than a new entity.
        id = json.optLong("id", 0);
        Key = json.optString("key", "");
        Group = json.optString("group", "");
        Value = json.optString("value", "");
        ViewType = json.optInt("viewtype", VIEWTYPE_STRING);
    }

    /**
     * The id is left null, so SQLite assigns the row id when the item is inserted.
     */
    public static DBConfig getInstance(String key, String group, String value) {
        return new DBConfig(null, key, group, value, VIEWTYPE_STRING);
    }

    public DBConfig() {
        this.id = null;
        this.Key = "";
        this.Group = "";
        this.Value = "";
    }

    /**
     * Only the id is set; key, group and value stay null and the view type stays 0.
     */
    public DBConfig(Long id) {
        this.id = id;
    }

    public DBConfig(Long id, String Key, String Group, String Value, int ViewType) {
        this.id = id;
        this.Key = Key;
        this.Group = Group;
        this.Value = Value;
        this.ViewType = ViewType;
        // Logs on each call, including every row that DBConfigDao.readEntity builds.
        Log.d(tag, String.format("SaveConfig constructor() toJson().toString() %s" , this.toString()));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getGroup() { return Group; }

    public void setGroup(String Group) { this.Group = Group; }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public int getViewType() { return ViewType; }

    public void setViewType(int ViewType) {
        this.ViewType = ViewType;
    }

    @Override
    public String toString() {
        return String.format("DBConfig ID: %d; KEY: %s => VALUE: %s", id, Key, Value);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null id is written as 0, so a round trip through the JSON constructor turns a new
            // entity into one with id 0.
            json.put("id", id == null ? 0 : id.longValue());
            json.put("key", Key);
            json.put("group", Group);
            json.put("value", Value);
            json.put("viewtype", ViewType);
        }  catch (JSONException e) {
            // On failure the partly filled object is still returned, not null.
            Log.e(tag, String.format("SaveConfig toJson() %s", e.getMessage()));
            e.printStackTrace();
        }

        return json;
    }
}
