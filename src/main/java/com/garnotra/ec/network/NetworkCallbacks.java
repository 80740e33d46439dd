package com.garnotra.ec.network;

import com.garnotra.ec.common.CommonErrorCode;

/**
 * Callbacks for the answers of shop server requests.
 */
public class NetworkCallbacks {

    public interface ResponseCallback {
        void onSuccess(Object object);

        void onError(CommonErrorCode error);
    }
}
