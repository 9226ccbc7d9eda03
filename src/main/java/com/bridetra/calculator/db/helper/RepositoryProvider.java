/*
 * Single process-wide access point that hands out one repository per entity type. Each getter
 * builds its repository on first call from the matching DAO of the application's DaoSession and
 * stores it in a field, so later calls return that same object. The DaoSession must already be
 * available when any getter is first called, because that is when the DAO is fetched. Callers
 * reach the repositories only through getInstance, since the constructor is private.
 */
package com.bridetra.calculator.db.helper;

import com.bridetra.calculator.CalculatorApplication;
import com.bridetra.calculator.db.BcResultDao;
import com.bridetra.calculator.db.CurrencyDao;
import com.bridetra.calculator.db.DeductionItemDao;
import com.bridetra.calculator.db.OptionalRateDao;
import com.bridetra.calculator.db.SciResultDao;
import com.bridetra.calculator.db.repository.impl.BcResultRepositoryImpl;
import com.bridetra.calculator.db.repository.impl.CurrencyRepositoryImpl;
import com.bridetra.calculator.db.repository.impl.DeductionItemRepositoryImpl;
import com.bridetra.calculator.db.repository.impl.OptionalRateRepositoryImpl;
import com.bridetra.calculator.db.repository.impl.SciResultRepositoryImpl;

public class RepositoryProvider {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static RepositoryProvider instance = new RepositoryProvider();

    public static RepositoryProvider getInstance(){
        return instance;
    }

    private RepositoryProvider(){}

    /**
     * Null until the first getBcResultRepository call, then kept; this class never resets it.
     */
    private BcResultRepository bcResultRepository;

    public BcResultRepository getBcResultRepository(){
        // Lazy creation: the DAO is looked up only on this first call, and every later call
        // returns the cached repository; the other four getters follow the same pattern.
        if (bcResultRepository == null){
            BcResultDao dao = CalculatorApplication.getDaoSession().getBcResultDao();
            bcResultRepository = new BcResultRepositoryImpl(dao);
        }
        return bcResultRepository;
    }

    private SciResultRepository sciResultRepository;

    public SciResultRepository getSciResultRepository(){
        // Same lazy pattern, backed by the session's SciResultDao.
        if (sciResultRepository == null){
            SciResultDao dao = CalculatorApplication.getDaoSession().getSciResultDao();
            sciResultRepository = new SciResultRepositoryImpl(dao);
        }
        return sciResultRepository;
    }

    private OptionalRateRepository optionalRateRepository;

    public OptionalRateRepository getOptionalRateRepository(){
        // Same lazy pattern; the cached repository also provides loadAllOrdered.
        if (optionalRateRepository == null){
            OptionalRateDao dao = CalculatorApplication.getDaoSession().getOptionalRateDao();
            optionalRateRepository = new OptionalRateRepositoryImpl(dao);
        }
        return optionalRateRepository;
    }

    private CurrencyRepository currencyRepository;

    public CurrencyRepository getCurrencyRepository(){
        // Same lazy pattern, backed by the session's CurrencyDao.
        if (currencyRepository == null){
            CurrencyDao dao = CalculatorApplication.getDaoSession().getCurrencyDao();
            currencyRepository = new CurrencyRepositoryImpl(dao);
        }
        return currencyRepository;
    }

    private DeductionItemRepository deductionItemRepository;

    public DeductionItemRepository getDeductionItemRepository(){
        // Same lazy pattern, backed by the session's DeductionItemDao.
        if (deductionItemRepository == null){
            DeductionItemDao dao = CalculatorApplication.getDaoSession().getDeductionItemDao();
            deductionItemRepository = new DeductionItemRepositoryImpl(dao);
        }
        return deductionItemRepository;
    }

}
