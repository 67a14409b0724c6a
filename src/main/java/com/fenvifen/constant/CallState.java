/*
 * Names the states a call can be in, such as connecting, waiting for an answer, talking or a call
 * request.
 */
package com.fenvifen.constant;

public enum CallState {
    CONNCTING,REPLY,INDEX,WATING_ANSWER,TALKING,CALL_REQUEST,
}
