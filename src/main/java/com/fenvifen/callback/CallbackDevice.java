/*
 * Listener that reports device login progress and each DeviceState change, along with an int error
 * code.
 */
package com.fenvifen.callback;

import com.fenvifen.constant.DeviceState;

public interface CallbackDevice {
    void OnDeviceState(DeviceState state,int error);
    void OnLogining();
}
