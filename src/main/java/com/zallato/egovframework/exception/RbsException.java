/*
 * Checked exception that carries an integer error code along with the usual message and cause.
 */
package com.zallato.egovframework.exception;

public class RbsException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Stays -99 unless a constructor taking an int code sets it; the no-argument and cause-based
     * constructors leave it at -99.
     */
    private int errorCode = -99;
    
    public RbsException()
    {
        super();
    }

    public int getErrorCode() {
        return this.errorCode;
    }
    
    public RbsException(int errorCode)
    {
        super();
        this.errorCode = errorCode;
    }

    public RbsException(int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public RbsException(Throwable cause)
    {
        super(cause);
    }

    public RbsException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
