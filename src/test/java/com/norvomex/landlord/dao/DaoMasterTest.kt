/*
 * Checks on Robolectric's SQLite that opening the database through DevOpenHelper creates the image
 * and note tables, and that a stored image is found again by its url.
 */
package com.norvomex.landlord.dao

import com.norvomex.landlord.data.model.ImageDb
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DaoMasterTest {

    @Test
    fun devOpenHelperCreatesTablesAndFindsAnImageByItsUrl() {
        val db = DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "landlord-db").writableDb
        // Collects every table name listed in sqlite_master, closing the cursor afterwards.
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        assertEquals(true, tables.containsAll(listOf(ImageDbDao.TABLENAME, NoteDao.TABLENAME)))

        val dao = DaoMaster(db).newSession().imageDbDao
        dao.insert(ImageDb(null, "https://img.example/a.png", "/sdcard/a.png"))
        dao.insert(ImageDb(null, "https://img.example/b.png", "/sdcard/b.png"))

        // A second session on the same database finds the row, so the insert reached the database;
        // unique throws if more than one row matches.
        val found = DaoMaster(db).newSession().imageDbDao.queryBuilder()
            .where(ImageDbDao.Properties.ImageUrl.eq("https://img.example/b.png")).unique()
        assertEquals("/sdcard/b.png", found.localPath)
    }
}
