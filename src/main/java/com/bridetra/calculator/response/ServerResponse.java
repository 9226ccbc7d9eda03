package com.bridetra.calculator.response;

/**
 * Base of server responses; T is the type of the payload (see StateResponse).
 */
public class ServerResponse<T> {
}
