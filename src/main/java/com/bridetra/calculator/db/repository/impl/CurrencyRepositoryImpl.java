package com.bridetra.calculator.db.repository.impl;

import com.bridetra.calculator.db.helper.CurrencyRepository;
import com.bridetra.calculator.db.model.Currency;

import org.greenrobot.greendao.a_2;

/**
 * Adds nothing to BaseRepositoryImpl; String is the key type.
 */
public class CurrencyRepositoryImpl extends BaseRepositoryImpl<Currency, String> implements CurrencyRepository{
    public CurrencyRepositoryImpl(a_2 dao){
        super(dao);
    }
}
