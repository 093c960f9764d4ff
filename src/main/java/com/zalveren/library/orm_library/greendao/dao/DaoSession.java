package com.zalveren.library.orm_library.greendao.dao;

import com.zalveren.library.orm_library.db_bean.Industry;
import com.zalveren.library.orm_library.db_bean.InterestEntity;
import com.zalveren.library.orm_library.db_bean.LikeEntity;
import com.zalveren.library.orm_library.db_bean.Location;
import com.zalveren.library.orm_library.db_bean.Tags;
import com.zalveren.library.orm_library.db_bean.VideoMomentEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig industryDaoConfig;
    private final DaoConfig interestEntityDaoConfig;
    private final DaoConfig likeEntityDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig tagsDaoConfig;
    private final DaoConfig videoMomentEntityDaoConfig;

    private final IndustryDao industryDao;
    private final InterestEntityDao interestEntityDao;
    private final LikeEntityDao likeEntityDao;
    private final LocationDao locationDao;
    private final TagsDao tagsDao;
    private final VideoMomentEntityDao videoMomentEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        industryDaoConfig = daoConfigMap.get(IndustryDao.class).clone();
        industryDaoConfig.initIdentityScope(type);

        interestEntityDaoConfig = daoConfigMap.get(InterestEntityDao.class).clone();
        interestEntityDaoConfig.initIdentityScope(type);

        likeEntityDaoConfig = daoConfigMap.get(LikeEntityDao.class).clone();
        likeEntityDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        tagsDaoConfig = daoConfigMap.get(TagsDao.class).clone();
        tagsDaoConfig.initIdentityScope(type);

        videoMomentEntityDaoConfig = daoConfigMap.get(VideoMomentEntityDao.class).clone();
        videoMomentEntityDaoConfig.initIdentityScope(type);

        industryDao = new IndustryDao(industryDaoConfig, this);
        interestEntityDao = new InterestEntityDao(interestEntityDaoConfig, this);
        likeEntityDao = new LikeEntityDao(likeEntityDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        tagsDao = new TagsDao(tagsDaoConfig, this);
        videoMomentEntityDao = new VideoMomentEntityDao(videoMomentEntityDaoConfig, this);

        registerDao(Industry.class, industryDao);
        registerDao(InterestEntity.class, interestEntityDao);
        registerDao(LikeEntity.class, likeEntityDao);
        registerDao(Location.class, locationDao);
        registerDao(Tags.class, tagsDao);
        registerDao(VideoMomentEntity.class, videoMomentEntityDao);
    }

    public IndustryDao getIndustryDao() {
        return industryDao;
    }

    public InterestEntityDao getInterestEntityDao() {
        return interestEntityDao;
    }

    public LikeEntityDao getLikeEntityDao() {
        return likeEntityDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public TagsDao getTagsDao() {
        return tagsDao;
    }

    public VideoMomentEntityDao getVideoMomentEntityDao() {
        return videoMomentEntityDao;
    }

}
