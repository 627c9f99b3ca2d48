/*
 * Rule failure whose message reads the rule name, a colon, then "preprocess returned false".
 */
package up.jerboa.exception;

import up.jerboa.core.JerboaRuleAtomic;

public class JerboaPreprocessFalse extends JerboaRuleApplicationException {

	private static final long serialVersionUID = 1L;

	public JerboaPreprocessFalse(JerboaRuleAtomic rule) {
		super(rule, "preprocess returned false");
	}

}
