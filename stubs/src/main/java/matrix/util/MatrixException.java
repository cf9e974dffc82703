// Stand-in for the platform kernel's matrix.util.MatrixException: the kernel's checked error.
package matrix.util;

public class MatrixException extends Exception {
	private static final long serialVersionUID = 1L;

	public MatrixException() {
		super();
	}

	public MatrixException(String message) {
		super(message);
	}

	public MatrixException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
