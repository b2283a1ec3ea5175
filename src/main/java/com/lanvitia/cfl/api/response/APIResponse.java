/*
 * Plain holder for the status fields shared by every reply, which each specific reply class
 * extends with its own payload. All four fields start as null, and each getter returns exactly
 * what was last set, with no trimming or checks. Callers must therefore test for null before
 * comparing.
 */
package com.lanvitia.cfl.api.response;

/**
 * The fields every reply may carry (JSON keys status, error, error_description, message). It is
 * also used as a reply class of its own where a call only reports success or failure.
 * APIResponseHandler treats a non-empty error, or a status of "error", as a failure.
 */
public class APIResponse {

    private String status;

    private String error;

    private String errorDescription;

    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
