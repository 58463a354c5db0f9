package com.norvomex.landlord.dao;

import com.norvomex.landlord.data.model.ImageDb;
import com.norvomex.landlord.data.model.Note;

import java.util.Map;

import org.a.a.b.d;
import org.a.a.c_2;

public class DaoSession extends c_2 {

    private final org.a.a.c.a_2 imageDbDaoConfig;
    private final org.a.a.c.a_2 noteDaoConfig;

    private final ImageDbDao imageDbDao;
    private final NoteDao noteDao;

    public DaoSession(org.a.a.a.a_2 db, d identityScopeType, Map<Class<? extends org.a.a.a_2<?, ?>>,
            org.a.a.c.a_2> daoConfigMap) {
        super(db);

        // Both DAO classes must be in the map, as registered by the DaoMaster constructor; a
        // missing entry fails here.
        imageDbDaoConfig = daoConfigMap.get(ImageDbDao.class).a();
        imageDbDaoConfig.a(identityScopeType);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).a();
        noteDaoConfig.a(identityScopeType);

        imageDbDao = new ImageDbDao(imageDbDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);

        // Maps each entity class to its DAO for entity-based calls on the session.
        a(ImageDb.class, imageDbDao);
        a(Note.class, noteDao);
    }

    public ImageDbDao getImageDbDao() {
        return imageDbDao;
    }

}
