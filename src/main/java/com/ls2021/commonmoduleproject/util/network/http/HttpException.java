/*
 * Carries an HTTP status code with the error; the cause-only constructor marks transport failures
 * with code -1.
 */
package com.ls2021.commonmoduleproject.util.network.http;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.code = -1;
    }

    /** HTTP 状态码，网络错误时为 -1 */
    public int getCode() {
        return code;
    }
}
