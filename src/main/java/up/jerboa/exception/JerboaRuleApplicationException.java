/*
 * Checked failure of one rule application; the message is prefixed with the rule name, as in
 * "update: ...".
 */
package up.jerboa.exception;

import up.jerboa.core.JerboaRuleAtomic;

public class JerboaRuleApplicationException extends JerboaException {

	private static final long serialVersionUID = 1L;

	public JerboaRuleApplicationException(JerboaRuleAtomic rule, String message) {
		super(rule.getName() + ": " + message);
	}

}
