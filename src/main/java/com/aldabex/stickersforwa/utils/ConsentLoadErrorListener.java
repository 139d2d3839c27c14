package com.aldabex.stickersforwa.utils;

import C3.e_2;
import C3.f_2;

public final class ConsentLoadErrorListener implements f_2.a_2 {

    public ConsentLoadErrorListener(ConsentManager.ConsentCallback callback) {
    }

    /**
     * Passes the error to ConsentManager.onLoadFormFailed. The constructor's callback is not
     * stored.
     */
    @Override
    public final void b(e_2 error) {
        ConsentManager.onLoadFormFailed(null, error);
    }
}
