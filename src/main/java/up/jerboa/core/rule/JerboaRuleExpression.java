package up.jerboa.core.rule;

import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaRuleAtomic;
import up.jerboa.exception.JerboaException;

/**
 * Written by the caller: computes the new value of one embedding for a row of the rule.
 */
public interface JerboaRuleExpression {

	String getName();

	// Index of the embedding in the modeler.
	int getEmbedding();

	Object compute(JerboaGMap gmap, JerboaRuleAtomic rule, JerboaRowPattern row, JerboaRuleNode node)
			throws JerboaException;

}
