package com.bridetra.calculator.model;

/**
 * Payload type of StateResponse.
 */
public class Channel {
}
