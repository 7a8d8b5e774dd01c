/*
 * Checked exception that carries an int code alongside its message. getCode and getErrorMessage
 * read the code and message, and the setters let a caller change both after construction.
 * ErrorCodes groups named int values for the code.
 */
package com.cynemex.driver.image;

public class ApiException extends Exception {
    private int code;
    private String errorMessage;
    /**
     * Own copy of the cause, returned by the overridden getCause. Only the three-argument
     * constructor sets it, so every other constructor gives a null cause.
     */
    private Throwable cause;

    public ApiException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.code = errorCode;
        this.errorMessage = detailMessage;
    }

    /**
     * Leaves errorMessage unset, so getErrorMessage returns null here even though getMessage still
     * returns detailMessage.
     */
    public ApiException(int errorCode, String detailMessage, Throwable exception) {
        super(detailMessage, exception);
        this.cause = exception;
        this.code = errorCode;
    }

    public int getCode() {
        return this.code;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * This constructor and the no-argument one leave code at 0 and errorMessage null.
     */
    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException() {
    }

    /**
     * Each constant's name repeats its value; nothing here maps the values to meanings.
     */
    public interface ErrorCodes {
        int ERROR_100 = 100;
        int ERROR_101 = 101;
        int ERROR_110 = 110;
        int ERROR_10000 = 10000;
        int ERROR_11000 = 11000;
        int ERROR_4 = 4;
        int ERROR_216015 = 216015;
        int ERROR_216100 = 216100;
        int ERROR_216101 = 216101;
        int ERROR_216102 = 216102;
        int ERROR_216103 = 216103;
        int ERROR_216110 = 216110;
        int ERROR_216111 = 216111;
        int ERROR_216200 = 216200;
        int ERROR_216201 = 216201;
        int ERROR_216202 = 216202;
        int ERROR_216300 = 216300;
        int ERROR_216400 = 216400;
        int ERROR_216401 = 216401;
        int ERROR_216500 = 216500;
        int ERROR_216600 = 216600;
        int ERROR_216601 = 216601;
        int ERROR_216611 = 216611;
        int ERROR_216613 = 216613;
        int ERROR_216614 = 216614;
        int ERROR_216615 = 216615;
        int ERROR_216616 = 216616;
        int ERROR_216617 = 216617;
        int ERROR_216618 = 216618;
        int ERROR_216630 = 216630;
        int ERROR_216631 = 216631;
    }
}
