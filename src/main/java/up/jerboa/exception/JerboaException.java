/*
 * Checked base of the library's exceptions; the tag and rule failures here extend it.
 */
package up.jerboa.exception;

public class JerboaException extends Exception {

	private static final long serialVersionUID = 1L;

	public JerboaException() {
		super();
	}

	public JerboaException(String message) {
		super(message);
	}

}
