/*
 * Storage contract for entities of type T with key type K: insert, load, update and delete.
 */
package com.bridetra.calculator.db.helper;

import java.util.List;

public interface BaseRepository<T, K>{
    void deleteAll();

    void insert(T entity);

    void insertAll(List<T> entities);

    List<T> loadAll();

    void update(T entity);

    void delete(T entity);
}
