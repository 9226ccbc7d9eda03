/*
 * Fixes ServerResponse's type parameter to Channel and adds no members.
 */
package com.bridetra.calculator.response;

import com.bridetra.calculator.model.Channel;

public class StateResponse extends ServerResponse<Channel> {
}
