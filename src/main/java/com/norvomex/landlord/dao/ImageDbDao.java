/*
 * Maps ImageDb objects to rows of the IMAGE_DB table, keyed by a Long id. createTable and
 * dropTable build the SQL, and bindValues copies an entity into a prepared statement. readEntity
 * and readKey turn cursor columns back into values, and updateKeyAfterInsert stores the rowid
 * SQLite assigned. The column order id, imageUrl, localPath is shared by the table SQL, the
 * Properties ordinals, the 1-based bind indexes and the 0-based cursor offsets.
 */
package com.norvomex.landlord.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvomex.landlord.data.model.ImageDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ImageDbDao extends AbstractDao<ImageDb, Long> {

    public static final String TABLENAME = "IMAGE_DB";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * IMAGE_URL is NOT NULL UNIQUE in the table, so inserting a second row with the same URL
         * violates the constraint.
         */
        public final static Property ImageUrl = new Property(1, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
    };


    public ImageDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IMAGE_URL\" TEXT NOT NULL UNIQUE ," + // 1: imageUrl
                "\"LOCAL_PATH\" TEXT);"); // 2: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_DB\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, ImageDb entity) {
        // Statements are reused, so clearing them first matters: without it, an entity with a null
        // localPath would store the path bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite stores NULL in the INTEGER PRIMARY KEY column and
        // assigns a new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // imageUrl is bound without a null check, matching the NOT NULL column.
        stmt.bindString(2, entity.getImageUrl());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, ImageDb entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getImageUrl());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 0 the id is
        // column 0 and localPath is column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public ImageDb readEntity(Cursor cursor, int offset) {
        ImageDb entity = new ImageDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // imageUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // localPath
        );
        return entity;
    }
    
    /**
     * Refreshes an existing object in place from the same column layout instead of creating a new
     * one.
     */
    public void readEntity(Cursor cursor, ImageDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageUrl(cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    protected final Long updateKeyAfterInsert(ImageDb entity, long rowId) {
        // Copies the rowid chosen by SQLite into the entity, so the object can be updated or
        // deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(ImageDb entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean hasKey(ImageDb entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
