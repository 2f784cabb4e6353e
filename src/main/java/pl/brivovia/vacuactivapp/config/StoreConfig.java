package pl.brivovia.vacuactivapp.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.database.DatabaseManager;

/**
 * The app's config store: DBConfig rows found by their key, kept in memory for quick reads and
 * written through DatabaseManager to the greenDAO table, so they survive a restart. Callers get
 * copies, so a row changes only when it is saved.
 */
public class StoreConfig {
	private static StoreConfig mInstance;

	private final Context mContext;
	private final DatabaseManager mDatabaseManager;
	private final LinkedHashMap<String, DBConfig> mItems = new LinkedHashMap<String, DBConfig>();

	public static synchronized StoreConfig getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (mInstance == null || mInstance.mContext != appContext) {
			mInstance = new StoreConfig(appContext);
		}
		return mInstance;
	}

	private StoreConfig(Context context) {
		mContext = context;
		mDatabaseManager = new DatabaseManager(context);
		List<DBConfig> list = mDatabaseManager.configList();
		if (list != null) {
			for (DBConfig item : list) {
				mItems.put(item.getKey(), item);
			}
		}
	}

	private static DBConfig copy(DBConfig item) {
		return new DBConfig(item.getId(), item.getKey(), item.getGroup(), item.getValue(), item.getViewType());
	}

	/** Returns a copy of the row with this key, or null when there is none. */
	public synchronized DBConfig getConfigItem(String key) {
		DBConfig item = mItems.get(key);
		return item == null ? null : copy(item);
	}

	public synchronized String getConfigItemValue(String key, String defaultValue) {
		DBConfig item = mItems.get(key);
		return (item == null || item.getValue() == null) ? defaultValue : item.getValue();
	}

	public DBConfig saveConfigItem(DBConfig item) {
		return saveConfigItem(item, true);
	}

	/**
	 * Saves the row under its key: the id the caller gave is replaced by the stored row's id, so
	 * an existing row is overwritten and a new key gets a new row. With persist false the change
	 * stays in memory until save().
	 */
	public synchronized DBConfig saveConfigItem(DBConfig item, boolean persist) {
		if (item == null || item.getKey() == null) {
			return null;
		}
		DBConfig stored = mItems.get(item.getKey());
		item.setId(stored == null ? null : stored.getId());
		if (persist) {
			mDatabaseManager.saveConfigItem(item);
		}
		mItems.put(item.getKey(), copy(item));
		return item;
	}

	public synchronized void saveConfigItems(List<DBConfig> items) {
		for (DBConfig item : items) {
			saveConfigItem(item, true);
		}
	}

	/** Writes every row held in memory to the database. */
	public synchronized void save() {
		saveConfigItems(new ArrayList<DBConfig>(mItems.values()));
	}

	public synchronized void deleteConfigItem(String key) {
		DBConfig stored = mItems.remove(key);
		if (stored != null && stored.getId() != null) {
			mDatabaseManager.deleteConfigItem(stored);
		}
	}

	public void deleteConfigItem(DBConfig item) {
		if (item != null) {
			deleteConfigItem(item.getKey());
		}
	}

	public synchronized void deleteConfigGroup(String group) {
		for (DBConfig item : configGroupList(group)) {
			deleteConfigItem(item.getKey());
		}
	}

	public void clearGroup(String group) {
		deleteConfigGroup(group);
	}

	public synchronized ArrayList<DBConfig> configList() {
		ArrayList<DBConfig> list = new ArrayList<DBConfig>();
		for (DBConfig item : mItems.values()) {
			list.add(copy(item));
		}
		return list;
	}

	public synchronized ArrayList<DBConfig> configGroupList(String group) {
		ArrayList<DBConfig> list = new ArrayList<DBConfig>();
		for (DBConfig item : mItems.values()) {
			if (group.equals(item.getGroup())) {
				list.add(copy(item));
			}
		}
		return list;
	}

	/** Returns prefix followed by the lowest number that no stored key uses yet. */
	public synchronized String getNewUniqueKey(String prefix) {
		int i = 0;
		while (mItems.containsKey(prefix + i)) {
			i++;
		}
		return prefix + i;
	}
}
