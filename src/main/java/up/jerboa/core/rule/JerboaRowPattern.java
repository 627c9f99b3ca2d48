package up.jerboa.core.rule;

import java.util.Arrays;

import up.jerboa.core.JerboaDart;

/**
 * One dart for each node of a rule side.
 */
public class JerboaRowPattern {

	private final JerboaDart[] darts;

	public JerboaRowPattern(int size) {
		darts = new JerboaDart[size];
	}

	public void setNode(int i, JerboaDart dart) {
		darts[i] = dart;
	}

	public JerboaDart get(int i) {
		return darts[i];
	}

	@Override
	public String toString() {
		return Arrays.toString(darts);
	}

}
