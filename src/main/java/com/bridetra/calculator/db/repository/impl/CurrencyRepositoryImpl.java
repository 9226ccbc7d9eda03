/*
 * Currency repository that adds nothing to the inherited DAO-backed operations; the constructor
 * only hands the DAO to the base class.
 */
package com.bridetra.calculator.db.repository.impl;

import com.bridetra.calculator.db.helper.CurrencyRepository;
import com.bridetra.calculator.db.model.Currency;

import org.greenrobot.greendao.AbstractDao;

public class CurrencyRepositoryImpl extends BaseRepositoryImpl<Currency, String> implements CurrencyRepository{
    public CurrencyRepositoryImpl(AbstractDao dao){
        super(dao);
    }
}
