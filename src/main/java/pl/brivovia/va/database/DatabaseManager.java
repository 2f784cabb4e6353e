/*
 * Wraps a greenDAO database of DBConfig key/value rows behind a lazily created shared instance.
 * Each query or save method is synchronized and first reopens the database through the helper.
 * Reopening replaces the DaoMaster, DaoSession and AsyncSession fields. The method then works
 * through the session's DBConfigDao and clears the session, so cached entities do not carry into
 * the next call. Exceptions are caught inside each method and become a null result or nothing
 * written, while async operations report back through onAsyncOperationCompleted into a shared
 * list.
 */
package pl.brivovia.va.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.dao.DBConfigDao;
import pl.brivovia.va.dao.DaoMaster;
import pl.brivovia.va.dao.DaoSession;

public class DatabaseManager implements AsyncOperationListener
{
	private final static String TAG = DatabaseManager.class.getCanonicalName();
	
	private static DatabaseManager mInstance;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private AsyncSession asyncSession;
	
	private DaoMaster.DevOpenHelper mHelper;
	private SQLiteDatabase database;
	private Context mContext;
	
	/**
	 * Filled from the async session's callback; copy-on-write lets that callback add entries while
	 * other threads iterate the list.
	 */
	private List<AsyncOperation> mCompletedOperations;

	/**
	 * Constructor
	 */
	public DatabaseManager(Context context)
	{
		this.mContext = context;
		// Only builds the helper for the named database file; no handle is opened until one of the
		// open methods runs.
		mHelper = new DaoMaster.DevOpenHelper(mContext, "vacuactiv-database", null);
		
		this.mCompletedOperations = new CopyOnWriteArrayList<AsyncOperation>();
	}




	/**
	 * greenDAO calls this for each finished async operation, because both open methods register
	 * this object as the async session's listener.
	 */
	public void onAsyncOperationCompleted(AsyncOperation operation) 
	{
		this.mCompletedOperations.add(operation);
	}
	
	
	/**
	 * Creates the shared instance on the first call and keeps that call's Context; contexts passed
	 * later are ignored. The null check takes no lock, so the first call must not race with
	 * another thread.
	 */
	public static DatabaseManager getInstance(Context context)
	{
		Log.d(TAG, "DatabaseManager.getInstance()");
		if(mInstance == null)
		{
			Log.d(TAG, "DatabaseManager.getInstance() new DatabaseManager(context)");
			mInstance = new DatabaseManager(context);
		}
		
		if (mInstance == null)
		{
			Log.e(TAG, "DatabaseManager.getInstance() is NULL !!!");
		}
		return mInstance;
	}
	
	private void assertWaitForCompletion1Sec() 
	{
		asyncSession.waitForCompletion(1000);
		asyncSession.isCompleted();
	}	
	
	public DaoSession getDaoSession()
	{
		return daoSession;
	}
	
	/**
	 * 
	 * @throws SQLiteException
	 */
	public void openReadableDb() throws SQLiteException
	{
		// Each open replaces database, daoMaster, daoSession and asyncSession with fresh objects,
		// so a DaoSession taken earlier from getDaoSession is not the one later calls use.
		database = mHelper.getReadableDatabase();
		daoMaster = new DaoMaster(database);				
		daoSession = daoMaster.newSession();	
		asyncSession = daoSession.startAsyncSession();
		asyncSession.setListener(this);	
	}
	 
	/**
	 * 
	 * @throws SQLiteException
	 */
	public void openWritableDb() throws SQLiteException
	{
		// Same steps as openReadableDb, but over a writable handle.
		database = mHelper.getWritableDatabase();
		daoMaster = new DaoMaster(database);	
		daoSession = daoMaster.newSession();	
		asyncSession = daoSession.startAsyncSession();
		asyncSession.setListener(this);
	}
	
	/**
	 * Clears the session, closes the database and the helper, and drops the shared instance, so
	 * the next getInstance builds a new manager with a new helper.
	 */
	public void closeDBConnections()
	{
		Log.d(TAG, "DatabaseManager.closeDBConnections()");
		if (daoSession != null)
		{
			daoSession.clear();
			daoSession = null;
		}
		
		if (this.database != null && this.database.isOpen())
		{
			database.close();
		}
		
		if (mHelper != null)
		{
			mHelper.close();
			mHelper = null;
		}
		

		if (mInstance !=  null)
		{
			mInstance = null;
		}
	}

	
	public static void deleteInstance()
	{
		mInstance = null;
	}
	
	// Drops and recreates all tables.
	public synchronized void dropDatabase()
	{

		
		try
		{
			

			this.openWritableDb();

			// Passing true drops only tables that exist, so an empty or partly created database
			// does not fail here; onCreate then rebuilds the schema on the same handle.
			DaoMaster.dropAllTables(this.database, true);
			mHelper.onCreate(this.database);

	        // Queued on the async session, so it can finish after this method returns; its
	        // completion arrives in onAsyncOperationCompleted.
	        asyncSession.deleteAll(DBConfig.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
	}

	// Gets all config items.
	public synchronized ArrayList<DBConfig> configList()
	{

		List<DBConfig> resultList = null;
		try
		{
		
			this.openReadableDb();

			DBConfigDao dso = daoSession.getDBConfigDao();
			resultList = dso.loadAll();

			// Clearing the session's entity cache makes the next load read rows from the database
			// instead of returning cached objects.
			daoSession.clear();
		} 
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
			Log.e(TAG, e.getStackTrace().toString());
		}

		if (resultList != null){
			// Copies into an ArrayList to match the return type; null comes back only when opening
			// or loading threw, while an empty table gives an empty list.
			return new ArrayList<DBConfig>(resultList);
		}else{
			return null;
		}

	}

	public synchronized ArrayList<DBConfig> configGroupList(String group)
	{

		List<DBConfig> resultList = null;
		try
		{
		
			this.openReadableDb();

			DBConfigDao dso = daoSession.getDBConfigDao();
			QueryBuilder<DBConfig> resultQuery = dso.queryBuilder();
			// Returns every row whose Group equals the argument; any exception leaves resultList
			// null, so the caller gets null rather than an empty list.
			resultList = resultQuery.where(DBConfigDao.Properties.Group.eq(group) ).list();
			
			daoSession.clear();
		} 
		catch (Exception e)
		{
		}

		if (resultList != null){
			return new ArrayList<DBConfig>(resultList);
		}else{
			return null;
		}

	}
	
	// Gets the config item with the given key.
	public synchronized DBConfig getConfigItem(String key){

		List<DBConfig> resultList = null;
		try {
		
			this.openReadableDb();

			DBConfigDao dso = daoSession.getDBConfigDao();
			QueryBuilder<DBConfig> resultQuery = dso.queryBuilder();
			// limit(1) keeps at most one row even if several share the key; no match or any
			// exception yields null.
			resultList = resultQuery.where(DBConfigDao.Properties.Key.eq(key) ).limit(1).list();
			
			daoSession.clear();
		} 
		catch (Exception e)
		{
		}
		
		if (resultList != null)
		{
			ArrayList<DBConfig> list = new ArrayList<DBConfig>(resultList);
			if (list.size() > 0){
				return list.get(0);
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	// Deletes the given config item.
	public synchronized void deleteConfigItem(DBConfig configitem)
	{
		if(configitem != null)
		{

			try
			{
				this.openWritableDb();
				DBConfigDao dso = daoSession.getDBConfigDao();
				// A null item is skipped, and an exception while opening or deleting is caught
				// without logging, so the caller cannot tell whether the row was removed.
				dso.delete(configitem);

				daoSession.clear();

			} 

			catch (Exception e)
			{
			}
		}
	}

	// Saves the given config items.
	public synchronized void saveConfigItems(ArrayList<DBConfig> configitems)
	{
		Log.d(TAG, String.format("DatabaseManager saveConfigItems()"));
		if(configitems != null)
		{
			try
			{
				// With an empty list this get(0) throws before the database is opened, and the
				// catch only logs, so nothing is written.
				Log.d(TAG,String.format("DatabaseManager saveConfigItems()[0] %s",configitems.get(0).toString()));
				this.openWritableDb();
				DBConfigDao dso = daoSession.getDBConfigDao();
				
				// Writes all items in one transaction; false means generated keys are not copied
				// back into the passed entities.
				dso.insertOrReplaceInTx(configitems,false);
				daoSession.clear();
			} 

			catch (Exception e)
			{
				Log.e(TAG,String.format("DatabaseManager saveConfigItems() %s",e.getMessage()));
			}
		}
	}	
	
	// Saves the given config item; returns null if saving failed.
	public synchronized DBConfig saveConfigItem(DBConfig configitem)
	{
		// Opens the writable database and a new session before saving. Returns
		// the same object on success, and null on null input or failure.
		if(configitem != null)
		{
			try
			{
				this.openWritableDb();
				DBConfigDao dso = daoSession.getDBConfigDao();
				// insertOrReplace writes over the row with the same primary key, or inserts a new
				// one when there is none.
				dso.insertOrReplace(configitem);
				daoSession.clear();
				return configitem;
			} 

			catch (Exception e)
			{
				return null;
			}
		}
		return null;
	}
	

	// Saves the config item with the given key.
	public synchronized DBConfig saveConfigItem(String key, String value, String group, int viewtype)
	{

		// Starting from the stored entity carries its identity into insertOrReplace, so the
		// existing row is replaced; a key not yet stored gets a new entity. The nested
		// synchronized calls re-enter the lock this thread already holds.
		DBConfig item = this.getConfigItem(key);
		if(item == null)
		{
			item = new DBConfig();
		}

		item.setKey(key);
		item.setValue(value);
		item.setGroup(group);
		item.setViewType(viewtype);

		return this.saveConfigItem(item);
	}
	
	// Saves the config item with the given key.
	public synchronized DBConfig saveConfigItem(String key, String value, int viewtype)
	{
		DBConfig item = this.getConfigItem(key);
		if(item == null)
		{
			item = new DBConfig();
		}
		
		// Delegates with an empty group, so saving this way overwrites any group the stored row
		// had; for example, key "x" stored with group "a" ends up with group "".
		return this.saveConfigItem(key, value, "", viewtype);
	}
	
	// Saves the config item with the given key.
	public synchronized DBConfig saveConfigItem(String key, String value)
	{
		DBConfig item = this.getConfigItem(key);
		if(item == null)
		{
			item = new DBConfig();
		}
		
		// Delegates with an empty group and view type 0, so both fields of an existing row are
		// reset.
		return this.saveConfigItem(key, value, "", 0);
	}
}
