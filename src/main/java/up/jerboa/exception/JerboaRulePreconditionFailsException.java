/*
 * Failure for a rejecting precondition; catching JerboaRuleApplicationException also catches this
 * one.
 */
package up.jerboa.exception;

import up.jerboa.core.JerboaRuleAtomic;

public class JerboaRulePreconditionFailsException extends JerboaRuleApplicationException {

	private static final long serialVersionUID = 1L;

	public JerboaRulePreconditionFailsException(JerboaRuleAtomic rule, String message) {
		super(rule, message);
	}

}
