// Stand-in for AppLovin MAX's MaxError: why a load or a display failed.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    /**
     * Unlike the SDK's MaxError, code and message have no getters here.
     */
    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
