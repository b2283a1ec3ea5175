// Stand-in for the Google Play in-app billing helper's IabResult, which cannot be had: the outcome
// of one billing operation.
package com.lanvitia.cfl.billing;

public class IabResult {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        // Kept as given; the library appends the response's description.
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
