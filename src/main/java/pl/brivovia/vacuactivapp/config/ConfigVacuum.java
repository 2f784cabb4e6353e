/*
 * Stores the minimum and maximum vacuum percentages as config entries, with one set of overloads
 * for DatabaseManager and one for StoreConfig. Values are written as decimal strings. A missing or
 * unparsable value reads as -1, which the public getters turn into a default of 100 for the
 * maximum and 0 for the minimum. Only the StoreConfig setter also logs the value and calls save().
 */
package pl.brivovia.vacuactivapp.config;

import android.util.Log;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.database.DatabaseManager;

public class ConfigVacuum {
	public static final String tag = "ConfigVacuum";
    public static final String VACUUM_MAX_PERCENT = "VACUUM_MAX_PERCENT";
    public static final String VACUUM_MIN_PERCENT = "VACUUM_MIN_PERCENT";
    
    /**
     * Returns -1 when the entry is missing or its value is not an int. For example "75" gives 75,
     * while "abc" gives -1.
     */
    private static int getVacuumValue(DatabaseManager configManager, String countername) {
		DBConfig config = configManager.getConfigItem(countername);
		int value = -1;
		if (config != null) {
			try {
				value = Integer.parseInt(config.getValue());
			} catch (Exception e) {

			}
		}
		return value;
	}
    
    private static int getVacuumValue(StoreConfig configManager, String countername) {
		DBConfig config = configManager.getConfigItem(countername);
		int value = -1;
		if (config != null) {
			try {
				value = Integer.parseInt(config.getValue());
			} catch (Exception e) {

			}
		}
		return value;
	}

	/**
	 * If the entry is absent, creates it with view type 0 and with both key and group set to the
	 * name. A long above the int range, such as 3000000000, is stored as written, but parseInt
	 * later fails on it, so it reads back as the default.
	 */
	private static void setVacuum(DatabaseManager configManager, String countername, long value) {
		DBConfig config = configManager.getConfigItem(countername);
		if (config == null) {
			config = new DBConfig();
			config.setViewType(0);
			config.setKey(countername);
			config.setGroup(countername);
		}
		config.setValue(String.format("%d", value));
		configManager.saveConfigItem(config);
	}
	
	/**
	 * Does the same as the DatabaseManager version, then calls save() on the store.
	 */
	private static void setVacuum(StoreConfig configManager, String countername, long value) {
		DBConfig config = configManager.getConfigItem(countername);
		if (config == null) {
			config = new DBConfig();
			config.setViewType(0);
			config.setKey(countername);
			config.setGroup(countername);
		}
		Log.d(tag, String.format("ConfigVacuum.setVacuum %s %d", countername, value));
		config.setValue(String.format("%d", value));
		configManager.saveConfigItem(config);
		configManager.save();
	}

	/**
	 * Any negative stored value also yields 100. For example, "-5" returns 100.
	 */
	public static int getMaxVacuumPercent(DatabaseManager configmanager) {
		int value = getVacuumValue(configmanager, VACUUM_MAX_PERCENT);
		if (value < 0)
			return 100;
		return value;
	}
	
	public static int getMaxVacuumPercent(StoreConfig configmanager) {
		int value = getVacuumValue(configmanager, VACUUM_MAX_PERCENT);
		if (value < 0)
			return 100;
		return value;
	}

	public static void setMaxVacuumPercent(DatabaseManager configmanager, long value) {
		setVacuum(configmanager, VACUUM_MAX_PERCENT, value);
	}
	
	public static void setMaxVacuumPercent(StoreConfig configmanager, long value) {
		setVacuum(configmanager, VACUUM_MAX_PERCENT, value);
	}
	
	/**
	 * A missing, unparsable or negative value yields 0.
	 */
	public static int getMinVacuumPercent(DatabaseManager configmanager) {
		int value = getVacuumValue(configmanager, VACUUM_MIN_PERCENT);
		if (value < 0)
			return 0;
		return value;
	}
	
	public static int getMinVacuumPercent(StoreConfig configmanager) {
		int value = getVacuumValue(configmanager, VACUUM_MIN_PERCENT);
		if (value < 0)
			return 0;
		return value;
	}
	
	public static void setMinVacuumPercent(DatabaseManager configmanager, long value) {
		setVacuum(configmanager, VACUUM_MIN_PERCENT, value);
	}
	
	public static void setMinVacuumPercent(StoreConfig configmanager, long value) {
		setVacuum(configmanager, VACUUM_MIN_PERCENT, value);
	}
}
