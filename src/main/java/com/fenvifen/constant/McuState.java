/*
 * Lists MCU server link states: disconnected, connecting, reconnected, busy, failed and connected.
 */
package com.fenvifen.constant;

public enum McuState {
    MCU_SERVER_DISCONNECTED,MCU_SERVER_CONNECTING,MCU_SERVER_RECONNECTED,MCU_SERVER_BUSY,MCU_SERVER_FAILED,MCU_SERVER_CONNECTED
}
