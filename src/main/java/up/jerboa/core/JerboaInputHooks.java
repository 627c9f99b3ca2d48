package up.jerboa.core;

import java.util.List;

/**
 * The darts a caller hooks, one a column.
 */
public class JerboaInputHooks {

	private final List<JerboaDart> darts;

	public JerboaInputHooks(JerboaDart... darts) {
		this.darts = List.of(darts);
	}

	public int sizeCol() {
		return darts.size();
	}

	public JerboaDart dart(int col) {
		return darts.get(col);
	}

}
