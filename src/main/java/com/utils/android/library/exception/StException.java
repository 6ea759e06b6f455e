package com.utils.android.library.exception;

/**
 * Checked exception carrying one of the ErrorCode values next to the usual message and cause.
 */
public class StException extends Exception {

	private static final long serialVersionUID = 2519132957141823041L;

	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	public  StException(int errorCode){
		this.errorCode = errorCode;
	}

	/**<br>功能简述:构造函数
	 * @param str
	 * @param errorCode
	 */
	public StException(String str, int errorCode) {
		super(str);
		this.errorCode = errorCode;
	}

	/**<br>功能简述: 构造函数
	 * @param str
	 * @param errorCode
	 * @param cause
	 */
	public StException(String str, int errorCode, Throwable cause) {
		super(str, cause);
		this.errorCode = errorCode;
	}

	/**<br>功能简述:构造函数 
	 * @param cause
	 */
	public StException(Throwable cause) {
		super(cause);
	}
	
}
