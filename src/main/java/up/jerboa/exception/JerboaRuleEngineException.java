package up.jerboa.exception;

import up.jerboa.core.JerboaRuleAtomic;

/**
 * Unchecked, since engines throw it from their constructors when they cannot apply a rule.
 */
public class JerboaRuleEngineException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JerboaRuleEngineException(String message) {
		super(message);
	}

	public JerboaRuleEngineException(JerboaRuleAtomic rule, String message) {
		super(rule.getName() + ": " + message);
	}

}
