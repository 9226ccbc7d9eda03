/*
 * Extends the base contract for BcResult with a recent-results query and an insert built from two
 * strings.
 */
package com.bridetra.calculator.db.helper;

import com.bridetra.calculator.db.model.BcResult;

import java.util.List;

public interface BcResultRepository extends BaseRepository<BcResult, Integer> {
    List<BcResult> loadRecentResults();

    void insertResult(String newtime, String result);
}
