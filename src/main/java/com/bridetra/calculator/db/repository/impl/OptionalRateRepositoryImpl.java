/*
 * OptionalRate repository that adds a sorted load on top of the inherited DAO-backed operations.
 */
package com.bridetra.calculator.db.repository.impl;

import com.bridetra.calculator.db.OptionalRateDao;
import com.bridetra.calculator.db.helper.OptionalRateRepository;
import com.bridetra.calculator.db.model.OptionalRate;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class OptionalRateRepositoryImpl extends BaseRepositoryImpl<OptionalRate, Long> implements OptionalRateRepository {
    public OptionalRateRepositoryImpl(AbstractDao dao){
        super(dao);
    }

    @Override
    public List<OptionalRate> loadAllOrdered(){
        // Builds a greenDAO query sorted by serial ascending; queryBuilder throws DaoException if
        // no DAO was supplied.
        return queryBuilder().orderAsc(OptionalRateDao.Properties.serial).list();
    }
}
