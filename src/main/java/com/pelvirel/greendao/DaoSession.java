/*
 * Builds one unit of work over the database. The constructor copies each DAO's config from the
 * master's map, gives each copy its own identity scope of the requested type, builds the DAO on
 * that copy and registers it under its entity class. Because the scopes live in the copies, two
 * sessions made from the same DaoMaster cache entities separately. The config fields are kept so
 * that clear can reach the scopes, and the DAO fields are handed out unchanged by the getters.
 */
package com.pelvirel.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs, and each one carries the identity
     * scope that clear empties.
     */
    private final DaoConfig organizationDaoConfig;
    private final DaoConfig siteDaoConfig;
    private final DaoConfig boundaryTypeDaoConfig;
    private final DaoConfig boundaryDaoConfig;
    private final DaoConfig obstacleDaoConfig;
    private final DaoConfig organizationVehicleConfigurationDaoConfig;
    private final DaoConfig sprayingConfigurationDaoConfig;
    private final DaoConfig boomConfigurationDaoConfig;
    private final DaoConfig pathDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig organizationUsersDaoConfig;
    private final DaoConfig applicationLogDaoConfig;
    private final DaoConfig workOrderDaoConfig;
    private final DaoConfig replayDaoConfig;
    private final DaoConfig sprayingCoverageDaoConfig;
    private final DaoConfig gpsHardwareDaoConfig;
    private final DaoConfig kitDaoConfig;
    private final DaoConfig intelSprayerConfigEntityDaoConfig;
    private final DaoConfig laserHardwareDaoConfig;

    /**
     * There is one DAO per entity, built once in the constructor and kept for the session's whole
     * life.
     */
    private final OrganizationDao organizationDao;
    private final SiteDao siteDao;
    private final BoundaryTypeDao boundaryTypeDao;
    private final BoundaryDao boundaryDao;
    private final ObstacleDao obstacleDao;
    private final OrganizationVehicleConfigurationDao organizationVehicleConfigurationDao;
    private final SprayingConfigurationDao sprayingConfigurationDao;
    private final BoomConfigurationDao boomConfigurationDao;
    private final PathDao pathDao;
    private final UserDao userDao;
    private final OrganizationUsersDao organizationUsersDao;
    private final ApplicationLogDao applicationLogDao;
    private final WorkOrderDao workOrderDao;
    private final ReplayDao replayDao;
    private final SprayingCoverageDao sprayingCoverageDao;
    private final GpsHardwareDao gpsHardwareDao;
    private final KitDao kitDao;
    private final IntelSprayerConfigEntityDao intelSprayerConfigEntityDao;
    private final LaserHardwareDao laserHardwareDao;

    /**
     * daoConfigMap must hold an entry for every DAO class below, as DaoMaster's constructor
     * registers. Map.get returns null for a missing class, and the clone call then throws
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone is needed because the master's config is shared by every session it creates, and
        // scoping the original would let sessions share cached entities. For example, with two
        // sessions, loading the same Organization row once in each gives two distinct objects, one
        // per session scope.
        organizationDaoConfig = daoConfigMap.get(OrganizationDao.class).clone();
        // With IdentityScopeType.Session this attaches a fresh cache to the copy. The type comes
        // from DaoMaster.newSession, whose no-argument form passes Session.
        organizationDaoConfig.initIdentityScope(type);

        siteDaoConfig = daoConfigMap.get(SiteDao.class).clone();
        siteDaoConfig.initIdentityScope(type);

        boundaryTypeDaoConfig = daoConfigMap.get(BoundaryTypeDao.class).clone();
        boundaryTypeDaoConfig.initIdentityScope(type);

        boundaryDaoConfig = daoConfigMap.get(BoundaryDao.class).clone();
        boundaryDaoConfig.initIdentityScope(type);

        obstacleDaoConfig = daoConfigMap.get(ObstacleDao.class).clone();
        obstacleDaoConfig.initIdentityScope(type);

        organizationVehicleConfigurationDaoConfig = daoConfigMap.get(OrganizationVehicleConfigurationDao.class).clone();
        organizationVehicleConfigurationDaoConfig.initIdentityScope(type);

        sprayingConfigurationDaoConfig = daoConfigMap.get(SprayingConfigurationDao.class).clone();
        sprayingConfigurationDaoConfig.initIdentityScope(type);

        boomConfigurationDaoConfig = daoConfigMap.get(BoomConfigurationDao.class).clone();
        boomConfigurationDaoConfig.initIdentityScope(type);

        pathDaoConfig = daoConfigMap.get(PathDao.class).clone();
        pathDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        organizationUsersDaoConfig = daoConfigMap.get(OrganizationUsersDao.class).clone();
        organizationUsersDaoConfig.initIdentityScope(type);

        applicationLogDaoConfig = daoConfigMap.get(ApplicationLogDao.class).clone();
        applicationLogDaoConfig.initIdentityScope(type);

        workOrderDaoConfig = daoConfigMap.get(WorkOrderDao.class).clone();
        workOrderDaoConfig.initIdentityScope(type);

        replayDaoConfig = daoConfigMap.get(ReplayDao.class).clone();
        replayDaoConfig.initIdentityScope(type);

        sprayingCoverageDaoConfig = daoConfigMap.get(SprayingCoverageDao.class).clone();
        sprayingCoverageDaoConfig.initIdentityScope(type);

        gpsHardwareDaoConfig = daoConfigMap.get(GpsHardwareDao.class).clone();
        gpsHardwareDaoConfig.initIdentityScope(type);

        kitDaoConfig = daoConfigMap.get(KitDao.class).clone();
        kitDaoConfig.initIdentityScope(type);

        intelSprayerConfigEntityDaoConfig = daoConfigMap.get(IntelSprayerConfigEntityDao.class).clone();
        intelSprayerConfigEntityDaoConfig.initIdentityScope(type);

        laserHardwareDaoConfig = daoConfigMap.get(LaserHardwareDao.class).clone();
        laserHardwareDaoConfig.initIdentityScope(type);

        // Every config already has its scope at this point. Each DAO receives the very config
        // object that clear later reaches, so clear empties the cache these DAOs use.
        organizationDao = new OrganizationDao(organizationDaoConfig, this);
        siteDao = new SiteDao(siteDaoConfig, this);
        boundaryTypeDao = new BoundaryTypeDao(boundaryTypeDaoConfig, this);
        boundaryDao = new BoundaryDao(boundaryDaoConfig, this);
        obstacleDao = new ObstacleDao(obstacleDaoConfig, this);
        organizationVehicleConfigurationDao = new OrganizationVehicleConfigurationDao(organizationVehicleConfigurationDaoConfig, this);
        sprayingConfigurationDao = new SprayingConfigurationDao(sprayingConfigurationDaoConfig, this);
        boomConfigurationDao = new BoomConfigurationDao(boomConfigurationDaoConfig, this);
        pathDao = new PathDao(pathDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        organizationUsersDao = new OrganizationUsersDao(organizationUsersDaoConfig, this);
        applicationLogDao = new ApplicationLogDao(applicationLogDaoConfig, this);
        workOrderDao = new WorkOrderDao(workOrderDaoConfig, this);
        replayDao = new ReplayDao(replayDaoConfig, this);
        sprayingCoverageDao = new SprayingCoverageDao(sprayingCoverageDaoConfig, this);
        gpsHardwareDao = new GpsHardwareDao(gpsHardwareDaoConfig, this);
        kitDao = new KitDao(kitDaoConfig, this);
        intelSprayerConfigEntityDao = new IntelSprayerConfigEntityDao(intelSprayerConfigEntityDaoConfig, this);
        laserHardwareDao = new LaserHardwareDao(laserHardwareDaoConfig, this);

        // registerDao maps each entity class to its DAO so the base session's class-based methods,
        // such as insert or load, can find the DAO from an entity or a class. An entity class not
        // registered here cannot be handled through those methods.
        registerDao(Organization.class, organizationDao);
        registerDao(Site.class, siteDao);
        registerDao(BoundaryType.class, boundaryTypeDao);
        registerDao(Boundary.class, boundaryDao);
        registerDao(Obstacle.class, obstacleDao);
        registerDao(OrganizationVehicleConfiguration.class, organizationVehicleConfigurationDao);
        registerDao(SprayingConfiguration.class, sprayingConfigurationDao);
        registerDao(BoomConfiguration.class, boomConfigurationDao);
        registerDao(Path.class, pathDao);
        registerDao(User.class, userDao);
        registerDao(OrganizationUsers.class, organizationUsersDao);
        registerDao(ApplicationLog.class, applicationLogDao);
        registerDao(WorkOrder.class, workOrderDao);
        registerDao(Replay.class, replayDao);
        registerDao(SprayingCoverage.class, sprayingCoverageDao);
        registerDao(GpsHardware.class, gpsHardwareDao);
        registerDao(Kit.class, kitDao);
        registerDao(IntelSprayerConfigEntity.class, intelSprayerConfigEntityDao);
        registerDao(LaserHardware.class, laserHardwareDao);
    }
    
    /**
     * Empties every per-DAO identity scope of this session. Entities already handed out stay
     * usable, but the next load of the same key reads the row again and yields a new object. Call
     * it after changing tables outside these DAOs, for example by raw SQL, so cached objects don't
     * hide the new values.
     */
    public void clear() {
        organizationDaoConfig.getIdentityScope().clear();
        siteDaoConfig.getIdentityScope().clear();
        boundaryTypeDaoConfig.getIdentityScope().clear();
        boundaryDaoConfig.getIdentityScope().clear();
        obstacleDaoConfig.getIdentityScope().clear();
        organizationVehicleConfigurationDaoConfig.getIdentityScope().clear();
        sprayingConfigurationDaoConfig.getIdentityScope().clear();
        boomConfigurationDaoConfig.getIdentityScope().clear();
        pathDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        organizationUsersDaoConfig.getIdentityScope().clear();
        applicationLogDaoConfig.getIdentityScope().clear();
        workOrderDaoConfig.getIdentityScope().clear();
        replayDaoConfig.getIdentityScope().clear();
        sprayingCoverageDaoConfig.getIdentityScope().clear();
        gpsHardwareDaoConfig.getIdentityScope().clear();
        kitDaoConfig.getIdentityScope().clear();
        intelSprayerConfigEntityDaoConfig.getIdentityScope().clear();
        laserHardwareDaoConfig.getIdentityScope().clear();
    }

    /**
     * Getters return the final fields and never build a new DAO, so repeated calls on one session
     * share one identity scope. A DAO of the same type from another session caches on its own.
     */
    public OrganizationDao getOrganizationDao() {
        return organizationDao;
    }

    public SiteDao getSiteDao() {
        return siteDao;
    }

    public BoundaryTypeDao getBoundaryTypeDao() {
        return boundaryTypeDao;
    }

    public BoundaryDao getBoundaryDao() {
        return boundaryDao;
    }

    public ObstacleDao getObstacleDao() {
        return obstacleDao;
    }

    public OrganizationVehicleConfigurationDao getOrganizationVehicleConfigurationDao() {
        return organizationVehicleConfigurationDao;
    }

    public SprayingConfigurationDao getSprayingConfigurationDao() {
        return sprayingConfigurationDao;
    }

    public BoomConfigurationDao getBoomConfigurationDao() {
        return boomConfigurationDao;
    }

    public PathDao getPathDao() {
        return pathDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public OrganizationUsersDao getOrganizationUsersDao() {
        return organizationUsersDao;
    }

    public ApplicationLogDao getApplicationLogDao() {
        return applicationLogDao;
    }

    public WorkOrderDao getWorkOrderDao() {
        return workOrderDao;
    }

    public ReplayDao getReplayDao() {
        return replayDao;
    }

    public SprayingCoverageDao getSprayingCoverageDao() {
        return sprayingCoverageDao;
    }

    public GpsHardwareDao getGpsHardwareDao() {
        return gpsHardwareDao;
    }

    public KitDao getKitDao() {
        return kitDao;
    }

    public IntelSprayerConfigEntityDao getIntelSprayerConfigEntityDao() {
        return intelSprayerConfigEntityDao;
    }

    /**
     * Adding an entity means adding its config field, DAO field, clone, scope setup, construction,
     * registration, clear call and getter here, plus its entries in DaoMaster's create, drop and
     * register lists.
     */
    public LaserHardwareDao getLaserHardwareDao() {
        return laserHardwareDao;
    }

}
