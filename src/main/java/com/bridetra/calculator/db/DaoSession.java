/*
 * Builds one DAO for each of the five entity types over a shared database, all in one identity
 * scope. The constructor takes the master's config map and clones each config. It gives the clone
 * an identity scope of the requested type, then creates the DAO from that config with this session
 * and registers it under its entity class. Configs must be prepared before the DAOs are built,
 * because each DAO gets its config at construction. The getters then return the same DAO instances
 * for the whole life of the session.
 */
package com.bridetra.calculator.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bridetra.calculator.db.model.BcResult;
import com.bridetra.calculator.db.model.SciResult;
import com.bridetra.calculator.db.model.OptionalRate;
import com.bridetra.calculator.db.model.Currency;
import com.bridetra.calculator.db.model.DeductionItem;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These per-session copies hold this session's identity scopes apart from the master's shared
     * configs.
     */
    private final DaoConfig bcResultDaoConfig;
    private final DaoConfig sciResultDaoConfig;
    private final DaoConfig optionalRateDaoConfig;
    private final DaoConfig currencyDaoConfig;
    private final DaoConfig deductionItemDaoConfig;

    private final BcResultDao bcResultDao;
    private final SciResultDao sciResultDao;
    private final OptionalRateDao optionalRateDao;
    private final CurrencyDao currencyDao;
    private final DeductionItemDao deductionItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope in this session instead of in the master's shared
        // config. initIdentityScope then sets the scope for the requested type.
        bcResultDaoConfig = daoConfigMap.get(BcResultDao.class).clone();
        bcResultDaoConfig.initIdentityScope(type);

        sciResultDaoConfig = daoConfigMap.get(SciResultDao.class).clone();
        sciResultDaoConfig.initIdentityScope(type);

        optionalRateDaoConfig = daoConfigMap.get(OptionalRateDao.class).clone();
        optionalRateDaoConfig.initIdentityScope(type);

        currencyDaoConfig = daoConfigMap.get(CurrencyDao.class).clone();
        currencyDaoConfig.initIdentityScope(type);

        deductionItemDaoConfig = daoConfigMap.get(DeductionItemDao.class).clone();
        deductionItemDaoConfig.initIdentityScope(type);

        // Each DAO is built from its prepared config and gets this session as its owner.
        bcResultDao = new BcResultDao(bcResultDaoConfig, this);
        sciResultDao = new SciResultDao(sciResultDaoConfig, this);
        optionalRateDao = new OptionalRateDao(optionalRateDaoConfig, this);
        currencyDao = new CurrencyDao(currencyDaoConfig, this);
        deductionItemDao = new DeductionItemDao(deductionItemDaoConfig, this);

        // Registering each DAO under its entity class lets the session's generic entity methods
        // find the DAO that matches a class.
        registerDao(BcResult.class, bcResultDao);
        registerDao(SciResult.class, sciResultDao);
        registerDao(OptionalRate.class, optionalRateDao);
        registerDao(Currency.class, currencyDao);
        registerDao(DeductionItem.class, deductionItemDao);
    }

    /**
     * Returns the one instance created in the constructor.
     */
    public BcResultDao getBcResultDao() {
        return bcResultDao;
    }

    public SciResultDao getSciResultDao() {
        return sciResultDao;
    }

    public OptionalRateDao getOptionalRateDao() {
        return optionalRateDao;
    }

    public CurrencyDao getCurrencyDao() {
        return currencyDao;
    }

    public DeductionItemDao getDeductionItemDao() {
        return deductionItemDao;
    }

}
