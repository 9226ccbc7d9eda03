package com.bridetra.calculator.response.currency;

/**
 * The meta part of a YahuExchange list.
 */
public class Meta {
}
