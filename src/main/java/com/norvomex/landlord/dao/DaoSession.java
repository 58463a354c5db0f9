/*
 * Binds one ImageDbDao and one NoteDao to a single database for a chosen identity scope. The
 * constructor clones each DAO configuration from the map that DaoMaster registered, so every
 * session gets its own identity scope without changing the shared entries. It then creates the
 * DAOs and registers them by entity class, so that the session's generic entity methods can find
 * the right DAO.
 */
package com.norvomex.landlord.dao;

import com.norvomex.landlord.data.model.ImageDb;
import com.norvomex.landlord.data.model.Note;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig imageDbDaoConfig;
    private final DaoConfig noteDaoConfig;

    private final ImageDbDao imageDbDao;
    private final NoteDao noteDao;

    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Map.get returns null for an unregistered DAO class, and clone would then throw;
        // DaoMaster's constructor registers both classes.
        imageDbDaoConfig = daoConfigMap.get(ImageDbDao.class).clone();
        imageDbDaoConfig.initIdentityScope(identityScopeType);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(identityScopeType);

        imageDbDao = new ImageDbDao(imageDbDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);

        registerDao(ImageDb.class, imageDbDao);
        registerDao(Note.class, noteDao);
    }

    public ImageDbDao getImageDbDao() {
        return imageDbDao;
    }

}
