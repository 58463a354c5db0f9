/*
 * Stand-in for com.androidnetworking.error.ANError of Fast Android Networking (not served by any
 * registry): why a request failed.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /**
     * @param errorCode   the HTTP status, or 0 when no response came (connection or parse error)
     * @param errorBody   the body the server sent with that status, else null
     * @param errorDetail "responseFromServerError", "connectionError" or "parseError"
     */
    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
