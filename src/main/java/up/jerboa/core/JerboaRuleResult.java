package up.jerboa.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The darts a rule application gives back, one list a column.
 */
public class JerboaRuleResult {

	private final JerboaRuleAtomic rule;
	private final ArrayList<List<JerboaDart>> columns = new ArrayList<>();

	public JerboaRuleResult(JerboaRuleAtomic rule) {
		this.rule = rule;
	}

	public void add(int col, List<JerboaDart> darts) {
		while (columns.size() <= col) columns.add(new ArrayList<>());
		columns.get(col).addAll(darts);
	}

	public List<JerboaDart> get(int col) {
		return columns.get(col);
	}

}
