package com.norvomex.landlord.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvomex.landlord.data.model.ImageDb;

import org.a.a.a.c_2;
import org.a.a.g;

public class ImageDbDao extends org.a.a.a_2 {

    public static final String TABLENAME = "IMAGE_DB";

    public static class Properties {
        /**
         * Ordinals match the column indexes used by readEntity and the order in createTable.
         */
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g ImageUrl = new g(1, String.class, "imageUrl", false, "IMAGE_URL");
        public final static g LocalPath = new g(2, String.class, "localPath", false, "LOCAL_PATH");
    };


    public ImageDbDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IMAGE_URL is unique, so inserting a second row with the same URL fails the constraint.
        db.a("CREATE TABLE " + constraint + "\"IMAGE_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IMAGE_URL\" TEXT NOT NULL UNIQUE ," + // 1: imageUrl
                "\"LOCAL_PATH\" TEXT);"); // 2: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_DB\"";
        db.a(sql);
    }

    protected final void bindValues(c_2 stmt, ImageDb entity) {
        // Clearing first leaves skipped fields bound as NULL instead of keeping the previous
        // entity's values.
        stmt.b();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, cursor columns at 0; an unbound null id lets SQLite assign
            // the rowid.
            stmt.a(1, id);
        }
        stmt.a(2, entity.getImageUrl());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.a(3, localPath);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, ImageDb entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound; Android's bindString throws IllegalArgumentException for null, matching
        // the NOT NULL column.
        stmt.bindString(2, entity.getImageUrl());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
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
    
    protected final Long updateKeyAfterInsert(ImageDb entity, long rowId) {
        // Copies the generated rowid back so the entity carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    // untyped hooks of the base DAO, forwarded to the typed methods above
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((ImageDb) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (ImageDb) entity);
    }

    @Override
    protected void a(c_2 stmt, Object entity) {
        bindValues(stmt, (ImageDb) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
}
