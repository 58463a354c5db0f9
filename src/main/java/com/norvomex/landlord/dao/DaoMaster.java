package com.norvomex.landlord.dao;

import android.content.Context;
import android.util.Log;

import org.a.a.b.d;

public class DaoMaster extends org.a.a.b_2 {
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.a.a.a.a_2 db, boolean ifNotExists){
        ImageDbDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
    }
        
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.a.a.a.a_2 db, boolean ifExists){
        ImageDbDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends org.a.a.a.b_2 {

        public OpenHelper(Context context, String name) {
            // Raising SCHEMA_VERSION makes an existing database take the upgrade path.
            super(context, name, DaoMaster.SCHEMA_VERSION);
        }

        @Override
        public void a(org.a.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
            // Without IF NOT EXISTS, because on first creation the tables do not exist yet.
            DaoMaster.createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void a(org.a.a.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing on a missing table; recreating then runs with
            // the new schema and no rows.
            dropAllTables(db, true);
            a(db);
        }
    }

    public static final int SCHEMA_VERSION = 1003;

    public DaoMaster(org.a.a.a.a_2 db) {
        super(db, SCHEMA_VERSION);
        // Each registered DAO gets a config entry; DaoSession reads both from that map.
        a(ImageDbDao.class);
        a(NoteDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(a, d.Session, c);
    }

   

}
