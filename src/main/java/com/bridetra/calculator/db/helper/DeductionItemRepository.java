/*
 * Base storage contract for DeductionItem entities keyed by Long, adding no operations.
 */
package com.bridetra.calculator.db.helper;

import com.bridetra.calculator.db.model.DeductionItem;

public interface DeductionItemRepository extends BaseRepository<DeductionItem, Long> {
}
