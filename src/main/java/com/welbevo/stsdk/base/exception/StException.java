/*
 * Checked exception that pairs an optional message and cause with an int code, which callers read
 * back through getErrorCode.
 */
package com.welbevo.stsdk.base.exception;

/**
 * The Class StException.
 */
public class StException extends Exception {
	private static final long serialVersionUID = 2519132957141823041L;

	private int errorCode;

	public StException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public StException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	/**
	 * This constructor leaves errorCode at its default of 0, which matches no ErrorCode constant.
	 */
	public StException(Throwable throwable){
	    super(throwable);
    }

	public StException(String detailMessage, int errorCode, Throwable throwable) {
		super(detailMessage,throwable);
		this.errorCode = errorCode;
	}

	public int getErrorCode(){
		return this.errorCode;
	}

}
