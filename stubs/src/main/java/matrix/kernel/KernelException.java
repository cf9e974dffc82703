// Stand-in for the platform kernel: the error a kernel operation raises, turned into the checked
// exception of whichever platform call reached the kernel.
package matrix.kernel;

public class KernelException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public KernelException(String message) {
		super(message);
	}
}
