/*
 * Maps HistoryEntity to the "browse_history" table with greenDAO. The Long _id is an autoincrement
 * primary key: an entity with a null id is inserted with the column unbound, SQLite assigns the
 * id, and updateKeyAfterInsert writes it back. STR_ID is NOT NULL UNIQUE, which lets the
 * presenter's insertOrReplace keep a single row per product and day. Column order is shared by
 * Properties, createTable, both bindValues and both readEntity methods: ordinal n is bind index n
 * + 1 and cursor column offset + n.
 */
package com.renletra.geekbuying.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renletra.geekbuying.entities.db.HistoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "browse_history".
*/
public class HistoryEntityDao extends AbstractDao<HistoryEntity, Long> {

    public static final String TABLENAME = "browse_history";

    /**
     * Properties of entity HistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key and is stored in "_id"; time, showTime
         * and strId use upper-case column names unlike the rest, so queries should go through
         * these Properties.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductId = new Property(1, int.class, "productId", false, "productId");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "imgUrl");
        public final static Property Price = new Property(4, String.class, "price", false, "price");
        public final static Property VirtualPrice = new Property(5, String.class, "virtualPrice", false, "virtualPrice");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        public final static Property ShowTime = new Property(7, String.class, "showTime", false, "SHOW_TIME");
        public final static Property StrId = new Property(8, String.class, "strId", false, "STR_ID");
    }


    public HistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // productId, TIME and STR_ID are NOT NULL, and STR_ID is UNIQUE; the remaining text
        // columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"browse_history\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"productId\" INTEGER NOT NULL ," + // 1: productId
                "\"name\" TEXT," + // 2: name
                "\"imgUrl\" TEXT," + // 3: imgUrl
                "\"price\" TEXT," + // 4: price
                "\"virtualPrice\" TEXT," + // 5: virtualPrice
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"SHOW_TIME\" TEXT," + // 7: showTime
                "\"STR_ID\" TEXT NOT NULL UNIQUE );"); // 8: strId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"browse_history\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProductId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }
 
        String virtualPrice = entity.getVirtualPrice();
        if (virtualPrice != null) {
            stmt.bindString(6, virtualPrice);
        }
        stmt.bindLong(7, entity.getTime());
 
        String showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindString(8, showTime);
        }
        stmt.bindString(9, entity.getStrId());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProductId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }
 
        String virtualPrice = entity.getVirtualPrice();
        if (virtualPrice != null) {
            stmt.bindString(6, virtualPrice);
        }
        stmt.bindLong(7, entity.getTime());
 
        String showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindString(8, showTime);
        }
        stmt.bindString(9, entity.getStrId());
    }

    @Override
    public Long getKey(HistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryEntity entity) {
        return entity.getId() != null;
    }

    @Override 
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public HistoryEntity readEntity(Cursor cursor, int offset) {
        HistoryEntity entity = new HistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // virtualPrice
            cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // showTime
            cursor.getString(offset + 8) // strId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVirtualPrice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setShowTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStrId(cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
