/*
 * DeductionItem repository that relies on the inherited DAO-backed operations alone; the
 * constructor only passes the DAO to the base class.
 */
package com.bridetra.calculator.db.repository.impl;

import com.bridetra.calculator.db.helper.DeductionItemRepository;
import com.bridetra.calculator.db.model.DeductionItem;

import org.greenrobot.greendao.AbstractDao;

public class DeductionItemRepositoryImpl extends BaseRepositoryImpl<DeductionItem, Long> implements DeductionItemRepository {
    public DeductionItemRepositoryImpl(AbstractDao dao){
        super(dao);
    }
}
