/*
 * Unchecked exception that keeps its cause in its own field. The constructors taking a cause print
 * the cause's stack trace at once and store it. getCause returns that field, so it is null after
 * the message-only constructor. Each printStackTrace overload prints the cause's trace before this
 * exception's own.
 */
package jp.brimetec.flextyle.core;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *  システム例外（Unchecked）
 *
 *  POJOに対して呼び出し元が必要時に処理を補足し対処する.
 * 
 */
public class SystemException extends RuntimeException {

	private static final long serialVersionUID = -3121905071159247635L;
	private Throwable cause_ = null;

    //publicコンストラクタ
	public SystemException(Throwable cause) {
		super(cause);
		cause.printStackTrace();
		cause_ = cause;
	}

	public SystemException(String msg, Throwable cause) {
		super(msg, cause);
		cause.printStackTrace();
		cause_ = cause;
	}

	public SystemException(String msg) {
		super(msg);
	}

	@Override
	public Throwable getCause() {
		return cause_;
	}

	@Override
	public void printStackTrace()  {
		if( cause_ != null ) cause_.printStackTrace();
		super.printStackTrace();
	}

	@Override
	public void printStackTrace(PrintStream s) {
		if( cause_ != null ) cause_.printStackTrace(s);
		super.printStackTrace(s);
	}

	@Override
	public void printStackTrace(PrintWriter s)  {
		if( cause_ != null ) cause_.printStackTrace(s);
		super.printStackTrace(s);
	}
}
