/*
 * Lists device states: not logged in, login success or failure, and online success or failure.
 */
package com.fenvifen.constant;

public enum DeviceState {
    DEV_STATUS_UNLOGIN,DEV_STATUS_LOGIN_SUCCESS,DEV_STATUS_LOGIN_FAILED, DEV_STATUS_ONLINE_SUCCESS,DEV_STATUS_ONLINE_FAILED
}
