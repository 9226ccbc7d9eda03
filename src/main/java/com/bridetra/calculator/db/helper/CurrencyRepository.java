/*
 * Base storage contract for Currency entities keyed by String, with no extra operations.
 */
package com.bridetra.calculator.db.helper;

import com.bridetra.calculator.db.model.Currency;

public interface CurrencyRepository extends BaseRepository<Currency, String> {
}
