package com.bridetra.calculator.db.repository.impl;

import com.bridetra.calculator.db.helper.BaseRepository;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.c.f;

/**
 * Each method checks the DAO first, so a repository built with null throws DaoException on use.
 */
public class BaseRepositoryImpl<T, K> implements BaseRepository<T, K> {
    protected a_2<T, K> dao;

    /**
     * The raw type accepts any DAO, and nothing checks that it matches T and K.
     */
    public BaseRepositoryImpl(a_2 dao){
        this.dao = dao;
    }

    @Override
    public void deleteAll(){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.f();
    }

    public void insert(T entity){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.b(entity);
    }

    public void insertAll(List<T> entities){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.a(entities);
    }

    public List<T> loadAll(){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        return dao.e();
    }

    public void update(T entity){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.c(entity);
    }

    public void delete(T entity){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        dao.e(entity);
    }

    /**
     * OptionalRateRepositoryImpl.loadAllOrdered starts from this and gets the same null check.
     */
    public f<T> queryBuilder(){
        if(dao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        return dao.g();
    }
}
