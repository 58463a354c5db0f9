/*
 * Sets up the schema of two entity tables and hands out sessions over one database.
 * createAllTables and dropAllTables run the static table SQL of ImageDbDao and NoteDao. OpenHelper
 * creates both tables when a new database file is made, and DevOpenHelper handles any version
 * change by dropping and recreating them. The constructor registers both DAO classes, and
 * newSession passes the resulting configuration map to each DaoSession it creates.
 */
package com.norvomex.landlord.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists){
        ImageDbDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
    }
        
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists){
        ImageDbDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, DaoMaster.SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs for a database with no tables yet, and
            // DevOpenHelper calls it only after dropping them.
            DaoMaster.createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Every stored row is lost, since onCreate rebuilds empty tables for SCHEMA_VERSION.
            onCreate(db);
        }
    }

    /**
     * Raising this number makes an existing database report an upgrade, which DevOpenHelper
     * answers by wiping its data.
     */
    public static final int SCHEMA_VERSION = 1003;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ImageDbDao.class);
        registerDaoClass(NoteDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading one key twice returns the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

   

}
