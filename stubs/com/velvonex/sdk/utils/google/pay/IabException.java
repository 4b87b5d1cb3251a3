package com.velvonex.sdk.utils.google.pay;

/**
 * Stand-in for the Google Play billing helper's IabException: a failed billing call and its
 * result.
 */
public class IabException extends Exception {
    private static final long serialVersionUID = 1L;

    private final IabResult mResult;

    public IabException(IabResult result) {
        super(result.getMessage());
        mResult = result;
    }

    public IabResult getResult() {
        return mResult;
    }
}
