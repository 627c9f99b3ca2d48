/*
 * Names one way of applying its owner rule: applyRule takes the G-map and the caller's hooks and
 * returns the darts per column, while the left pattern and its count of correct rows describe the
 * match.
 */
package up.jerboa.core.rule;

import java.util.List;

import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaRuleAtomic;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.exception.JerboaException;

/**
 * A way to apply its owner rule to a G-map.
 */
public abstract class JerboaRuleEngineAbstract {

	protected final JerboaRuleAtomic owner;
	private final String name;

	protected JerboaRuleEngineAbstract(JerboaRuleAtomic owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract JerboaRuleResult applyRule(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException;

	public abstract List<JerboaRowPattern> getLeftPattern();

	public abstract int countCorrectLeftRow();

}
