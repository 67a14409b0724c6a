/*
 * Enumerates eight holder kinds, from SET_LOGIN through SET_NULL.
 */
package com.fenvifen.constant;

public enum HolderType {
    SET_LOGIN,SET_TRANS,SET_AUDIOVIDEO,SET_FEEDBACK,SET_RESET_PWD,SET_VERSION,SET_HIDE,SET_NULL,
}
