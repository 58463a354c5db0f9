/*
 * Maps Note objects to rows of the NOTE table, keyed by a Long id. createTable and dropTable build
 * the SQL, bindValues copies an entity into a prepared statement, readEntity and readKey turn
 * cursor columns back into values, and updateKeyAfterInsert stores the rowid SQLite assigned. The
 * column order id, text, comment, date is shared by the table SQL, the Properties ordinals, the
 * 1-based bind indexes and the 0-based cursor offsets. Dates cross the boundary as epoch
 * milliseconds held in an INTEGER column.
 */
package com.norvomex.landlord.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvomex.landlord.data.model.Note;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "NOTE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Comment = new Property(2, String.class, "comment", false, "COMMENT");
        /**
         * The Java type is Date, but the column holds a plain INTEGER of milliseconds.
         */
        public final static Property Date = new Property(3, Date.class, "date", false, "DATE");
    };


    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEXT\" TEXT NOT NULL ," + // 1: text
                "\"COMMENT\" TEXT," + // 2: comment
                "\"DATE\" INTEGER);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // Clearing first stops a reused statement from keeping the previous note's comment or date
        // when this note has null for them.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite stores NULL in the INTEGER PRIMARY KEY column and
        // assigns a new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // text is bound without a null check, matching the NOT NULL column.
        stmt.bindString(2, entity.getText());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(3, comment);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // A Date is stored as its getTime() value; a Date whose getTime() is 1500 is written
            // as 1500.
            stmt.bindLong(4, date.getTime());
        }
    }

    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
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
        // offset is where this entity's columns start in the cursor; with offset 0 the id is
        // column 0 and date is column 3.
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
    
    /**
     * Refreshes an existing object in place using the same conversions as the constructor-based
     * readEntity.
     */
    public void readEntity(Cursor cursor, Note entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.getString(offset + 1));
        entity.setComment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
    }

    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // Copies the rowid chosen by SQLite into the entity, so later updates and deletes can find
        // the row by key.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(Note entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean hasKey(Note entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
