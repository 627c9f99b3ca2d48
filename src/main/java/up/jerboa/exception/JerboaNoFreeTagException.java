package up.jerboa.exception;

/**
 * Thrown when every tag or marker of a manager is taken.
 */
public class JerboaNoFreeTagException extends JerboaException {

	private static final long serialVersionUID = 1L;

	public JerboaNoFreeTagException() {
		super("No free tag.");
	}

}
