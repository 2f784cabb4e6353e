/*
 * Keeps named long counters as decimal strings in config items, with paired overloads for
 * DatabaseManager and StoreConfig that behave the same way. Each read looks the item up by name
 * and yields 0 when it is missing or its value does not parse. Each write reuses the item or
 * creates one whose key and group are the counter name, with view type 0. The minute and hour
 * readers treat the stored count as milliseconds. incCounter reads, adds and saves, while
 * incCounterSoft builds the updated item and leaves saving to the caller.
 */
package pl.brivovia.vacuactivapp.config;

import java.util.concurrent.TimeUnit;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.database.DatabaseManager;

public class ConfigCounters {

    /**
     * Each name is its own config key; a _TRIP counter is stored separately from the counter of
     * the same stem.
     */
    public static final String VACUUM_COUNTER = "VACUUM_COUNTER";
    public static final String TREADMILL_COUNTER = "TREADMILL_COUNTER";
    public static final String SESSION_COUNTER = "SESSION_COUNTER";
    public static final String ALL_TIME_COUNTER = "ALL_TIME_COUNTER";
    public static final String INVISIBLE_TIME_COUNTER = "INVISIBLE_TIME_COUNTER";
    public static final String SUBSCRIPTION_TIME_COUNTER = "SUBSCRIPTION_TIME_COUNTER";

    public static final String VACUUM_COUNTER_TRIP = "VACUUM_COUNTER_TRIP" ;
    public static final String TREADMILL_COUNTER_TRIP = "TREADMILL_COUNTER_TRIP";
    public static final String SESSION_COUNTER_TRIP = "SESSION_COUNTER_TRIP";
    public static final String ALL_TIME_COUNTER_TRIP = "ALL_TIME_COUNTER_TRIP";

    /**
     * Treats the stored count as milliseconds and truncates, so 5,400,000 gives 90 minutes.
     */
    public static long getCounterMinutes(DatabaseManager dbManager, String counterName){
        long counter = getCounter(dbManager, counterName);

        return TimeUnit.MILLISECONDS.toMinutes(counter);
    }

    public static long getCounter(DatabaseManager dbManager, String counterName){
        DBConfig item = dbManager.getConfigItem(counterName);
        long counter = 0;
        if(item != null){
            // A null or non-numeric value leaves the counter at 0 instead of throwing.
            try{
                counter = Long.parseLong(item.getValue());
            }catch (Exception ignored){}
        }
        return counter;
    }

    public static void setCounter(DatabaseManager dbManager, String counterName, long value){
        DBConfig item = dbManager.getConfigItem(counterName);
        // The first write of a counter creates its entry, with the counter name as both key and
        // group.
        if(item == null){
            item = new DBConfig();
            item.setViewType(0);
            item.setKey(counterName);
            item.setGroup(counterName);
        }

        item.setValue(String.format("%d",value));
        dbManager.saveConfigItem(item);
    }

    /**
     * A negative value lowers the counter, and a missing or unreadable counter starts from 0.
     */
    public static void incCounter(DatabaseManager dbManager, String counterName, long value){
        long counter = getCounter(dbManager, counterName);
        setCounter(dbManager, counterName, counter+value);
    }


    public static long getCounterMinutes(StoreConfig databaseManager, String counterName){
        long counter = getCounter(databaseManager, counterName);
        return TimeUnit.MILLISECONDS.toMinutes(counter);
    }

    /**
     * Truncates to whole hours, so 5,400,000 ms gives 1 hour.
     */
    public static long getCounterHours(StoreConfig databaseManager, String counterName){
        long counter = getCounter(databaseManager, counterName);
        return TimeUnit.MILLISECONDS.toHours(counter);
    }

    public static long getCounter(StoreConfig databaseManager, String counterName){
        DBConfig item = databaseManager.getConfigItem(counterName);
        long counter = 0;
        if(item != null){
            try{
                counter = Long.parseLong(item.getValue());
            }catch (Exception ignored){}
        }
        return counter;
    }

    public static void setCounter(StoreConfig databaseManager, String counterName, long value){
        DBConfig item = databaseManager.getConfigItem(counterName);
        if(item == null){
            item = new DBConfig();
            item.setViewType(0);
            item.setKey(counterName);
            item.setGroup(counterName);
        }

        item.setValue(String.format("%d",value));
        databaseManager.saveConfigItem(item);
    }

    public static void incCounter(StoreConfig databaseManager, String counterName, long value){
        long counter = getCounter(databaseManager, counterName);
        setCounter(databaseManager, counterName, counter+value);
    }

    /**
     * Returns the updated item without saving it, so a newly created item is not stored until the
     * caller saves it. The item is read twice, once inside getCounter and once here to update it.
     */
    public static DBConfig incCounterSoft(StoreConfig databaseManager, String counterName, long value){
        long counter = getCounter(databaseManager, counterName);

        DBConfig item = databaseManager.getConfigItem(counterName);
        if(item == null){
            item = new DBConfig();
            item.setViewType(0);
            item.setKey(counterName);
            item.setGroup(counterName);
        }

        item.setValue(String.format("%d",counter+value));
        return item;
    }

}
