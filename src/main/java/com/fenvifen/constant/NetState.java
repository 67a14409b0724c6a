/*
 * Lists network states: connect error, disconnected and connected.
 */
package com.fenvifen.constant;

public enum NetState {
    NET_CONNECT_ERROR, NET_DISCONNECTED, NET_CONNECTED,
}
