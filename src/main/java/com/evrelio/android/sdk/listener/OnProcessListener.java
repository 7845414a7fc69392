package com.evrelio.android.sdk.listener;

import android.os.Bundle;

/**
 * Receives the messages of the Evrelio SDK (codes of WELMERIXConstants.RECEIVER_CODE: 1 network
 * error, 2 init complete, 5 error, 6 login, 7 logout, 8 pay complete, 10 pay cancel...).
 */
public interface OnProcessListener {

    /**
     * @param messageType the message code
     * @param bundle      its extras (e.g. "KEY_ERROR_MESSAGE"), may be null
     */
    void finishProcess(int messageType, Bundle bundle);
}
