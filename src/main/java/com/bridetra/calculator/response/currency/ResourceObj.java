package com.bridetra.calculator.response.currency;

/**
 * One entry of a YahuExchange list's resources.
 */
public class ResourceObj {
}
