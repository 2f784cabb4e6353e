/*
 * A greenDAO data access object that maps DBConfig to the DBCONFIG SQLite table. It creates and
 * drops the table, binds entity fields to insert and update statements, and builds entities from
 * cursor rows. The column order 0 to 4 in Properties must match the table definition, the bind
 * indices (ordinal plus one) and the cursor offsets.
 */
package pl.brivovia.va.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBConfigDao extends AbstractDao<DBConfig, Long> {

    public static final String TABLENAME = "DBCONFIG";

    /**
     * Properties of entity DBConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in SQLite's conventional _id column; the other
         * ordinals give the column positions used when rows are read.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "Key", false, "KEY");
        public final static Property Group = new Property(2, String.class, "Group", false, "GROUP");
        public final static Property Value = new Property(3, String.class, "Value", false, "VALUE");
        public final static Property ViewType = new Property(4, int.class, "ViewType", false, "VIEW_TYPE");
    };

    public DBConfigDao(DaoConfig config) {
        super(config);
    }
    
    public DBConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column an alias of the rowid, so SQLite generates it
        // when null is inserted. KEY is UNIQUE, so inserting a second entry with the same key
        // fails. GROUP must stay quoted because it is an SQL keyword. VIEW_TYPE is NOT NULL to
        // match the primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY\" TEXT UNIQUE ," + // 1: Key
                "\"GROUP\" TEXT," + // 2: Group
                "\"VALUE\" TEXT," + // 3: Value
                "\"VIEW_TYPE\" INTEGER NOT NULL );"); // 4: ViewType
        // The same IF NOT EXISTS prefix is reused, so calling createTable with true again does not
        // fail on the existing index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DBCONFIG_KEY ON DBCONFIG" +
                " (\"KEY\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBConfig entity) {
        // Clearing first makes every field skipped below bind as NULL. Without it, a value from
        // the previous entity bound on this reused statement could be kept.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based: the property ordinal plus one, so id is 1 and ViewType
            // is 5.
            stmt.bindLong(1, id);
        }
 
        String Key = entity.getKey();
        if (Key != null) {
            stmt.bindString(2, Key);
        }
 
        String Group = entity.getGroup();
        if (Group != null) {
            stmt.bindString(3, Group);
        }
 
        String Value = entity.getValue();
        if (Value != null) {
            stmt.bindString(4, Value);
        }
 
        // The view type is always bound because an int cannot be null.
        stmt.bindLong(5, entity.getViewType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor, for example at
        // offset 3 the id is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public DBConfig readEntity(Cursor cursor, int offset) {
        DBConfig entity = new DBConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Group
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Value
            cursor.getInt(offset + 4) // ViewType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBConfig entity, int offset) {
        // Fills an existing object in place; the null handling matches the constructing overload
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setViewType(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBConfig entity, long rowId) {
        // Writes the generated row id back, so an entity built with a null id has its key after it
        // is inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on DBConfig entities.
        return true;
    }
    
}
