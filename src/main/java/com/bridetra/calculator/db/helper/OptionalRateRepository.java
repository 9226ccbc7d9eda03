/*
 * Base storage contract for OptionalRate entities, plus a load of all rows in a set order.
 */
package com.bridetra.calculator.db.helper;

import com.bridetra.calculator.db.model.OptionalRate;

import java.util.List;

public interface OptionalRateRepository extends BaseRepository<OptionalRate, Long> {
    List<OptionalRate> loadAllOrdered();
}
