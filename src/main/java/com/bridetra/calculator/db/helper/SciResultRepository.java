/*
 * Same contract as the BC result repository, for SciResult entities: a recent-results query and a
 * string-based insert.
 */
package com.bridetra.calculator.db.helper;

import com.bridetra.calculator.db.model.SciResult;

import java.util.List;

public interface SciResultRepository extends BaseRepository<SciResult, Integer> {
    List<SciResult> loadRecentResults();

    void insertResult(String newtime, String result);
}
