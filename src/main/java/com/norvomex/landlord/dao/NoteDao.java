package com.norvomex.landlord.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvomex.landlord.data.model.Note;

import java.util.Date;

import org.a.a.a.c_2;
import org.a.a.g;

public class NoteDao extends org.a.a.a_2 {

    public static final String TABLENAME = "NOTE";

    public static class Properties {
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Text = new g(1, String.class, "text", false, "TEXT");
        public final static g Comment = new g(2, String.class, "comment", false, "COMMENT");
        /**
         * Stored in an INTEGER column as epoch milliseconds.
         */
        public final static g Date = new g(3, Date.class, "date", false, "DATE");
    };


    public NoteDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEXT\" TEXT NOT NULL ," + // 1: text
                "\"COMMENT\" TEXT," + // 2: comment
                "\"DATE\" INTEGER);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.a(sql);
    }

    protected final void bindValues(c_2 stmt, Note entity) {
        // Clearing first leaves skipped fields bound as NULL instead of keeping the previous
        // entity's values.
        stmt.b();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, cursor columns at 0; an unbound null id lets SQLite assign
            // the rowid.
            stmt.a(1, id);
        }
        stmt.a(2, entity.getText());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.a(3, comment);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // Stores milliseconds since the epoch; new Date(0) is stored as 0.
            stmt.a(4, date.getTime());
        }
    }

    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound; Android's bindString throws IllegalArgumentException for null, matching
        // the NOT NULL column.
        stmt.bindString(2, entity.getText());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(3, comment);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Note readEntity(Cursor cursor, int offset) {
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // comment
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)) // date
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // Copies the generated rowid back so the entity carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    // untyped hooks of the base DAO, forwarded to the typed methods above
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((Note) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Note) entity);
    }

    @Override
    protected void a(c_2 stmt, Object entity) {
        bindValues(stmt, (Note) entity);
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
