/*
 * Maps CountryEntity to the "ship_country" table with greenDAO. The seven columns follow one fixed
 * order that Properties, createTable, both bindValues and both readEntity methods share: property
 * ordinal n is bind index n + 1 and cursor column offset + n. The key type is Void and every key
 * method returns null or false, so rows have no key here and countryId is unique only through its
 * UNIQUE constraint.
 */
package com.renletra.geekbuying.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renletra.geekbuying.entities.common.CountryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ship_country".
*/
public class CountryEntityDao extends AbstractDao<CountryEntity, Void> {

    public static final String TABLENAME = "ship_country";

    /**
     * Properties of entity CountryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id field is stored in a column named "countryId"; the false flag marks it as not a
         * primary key.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "countryId");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Code = new Property(2, String.class, "code", false, "code");
        public final static Property Flag = new Property(3, String.class, "flag", false, "flag");
        public final static Property AreaCode = new Property(4, String.class, "areaCode", false, "areaCode");
        public final static Property DefaultCurrencyCode = new Property(5, String.class, "defaultCurrencyCode", false, "defaultCurrencyCode");
        public final static Property DefaultLanguageName = new Property(6, String.class, "defaultLanguageName", false, "defaultLanguageName");
    }


    public CountryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // countryId is NOT NULL UNIQUE and code is NOT NULL; all other columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ship_country\" (" + //
                "\"countryId\" INTEGER NOT NULL UNIQUE ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"code\" TEXT NOT NULL ," + // 2: code
                "\"flag\" TEXT," + // 3: flag
                "\"areaCode\" TEXT," + // 4: areaCode
                "\"defaultCurrencyCode\" TEXT," + // 5: defaultCurrencyCode
                "\"defaultLanguageName\" TEXT);"); // 6: defaultLanguageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ship_country\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CountryEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindString(3, entity.getCode());
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(4, flag);
        }
 
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(5, areaCode);
        }
 
        String defaultCurrencyCode = entity.getDefaultCurrencyCode();
        if (defaultCurrencyCode != null) {
            stmt.bindString(6, defaultCurrencyCode);
        }
 
        String defaultLanguageName = entity.getDefaultLanguageName();
        if (defaultLanguageName != null) {
            stmt.bindString(7, defaultLanguageName);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CountryEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindString(3, entity.getCode());
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(4, flag);
        }
 
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(5, areaCode);
        }
 
        String defaultCurrencyCode = entity.getDefaultCurrencyCode();
        if (defaultCurrencyCode != null) {
            stmt.bindString(6, defaultCurrencyCode);
        }
 
        String defaultLanguageName = entity.getDefaultLanguageName();
        if (defaultLanguageName != null) {
            stmt.bindString(7, defaultLanguageName);
        }
    }

    @Override
    public Void getKey(CountryEntity entity) {
        return null;
    }

    @Override
    public boolean hasKey(CountryEntity entity) {
        return false;
    }

    @Override 
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public CountryEntity readEntity(Cursor cursor, int offset) {
        CountryEntity entity = new CountryEntity( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // flag
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // areaCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // defaultCurrencyCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // defaultLanguageName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CountryEntity entity, int offset) {
        entity.setId(cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.getString(offset + 2));
        entity.setFlag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAreaCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDefaultCurrencyCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDefaultLanguageName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(CountryEntity entity, long rowId) {
        return null;
    }
    

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }
    
}
