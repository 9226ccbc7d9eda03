/*
 * Shared implementation of the generic repository contract that forwards each operation to a
 * greenDAO AbstractDao. Every method first checks that a DAO was supplied and throws DaoException
 * if it was not, then delegates the call. Subclasses add entity-specific queries on top, through
 * queryBuilder or the protected dao field.
 */
package com.bridetra.calculator.db.repository.impl;

import com.bridetra.calculator.db.helper.BaseRepository;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class BaseRepositoryImpl<T, K> implements BaseRepository<T, K> {
    /**
     * Set once by the constructor and may be null, which each method checks before use.
     */
    protected AbstractDao<T, K> dao;

    /**
     * Accepts a raw AbstractDao and assigns it to the typed field without a check; the caller must
     * pass the DAO that matches entity T.
     */
    public BaseRepositoryImpl(AbstractDao dao){
        this.dao = dao;
    }

    @Override
    public void deleteAll(){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.deleteAll();
    }

    public void insert(T entity){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.insert(entity);
    }

    public void insertAll(List<T> entities){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        // insertInTx inserts the whole list inside one database transaction instead of one insert
        // per call.
        dao.insertInTx(entities);
    }

    public List<T> loadAll(){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        return dao.loadAll();
    }

    public void update(T entity){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.update(entity);
    }

    public void delete(T entity){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.delete(entity);
    }

    /**
     * Not part of BaseRepository; exposed so subclasses can build sorted or filtered greenDAO
     * queries.
     */
    public QueryBuilder<T> queryBuilder(){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        return dao.queryBuilder();
    }
}
