package up.jerboa.core.rule;

import java.util.HashMap;
import java.util.List;

import up.jerboa.core.JerboaOrbit;

/**
 * A node of one side of a rule. Its ID is its index on that side.
 */
public class JerboaRuleNode implements Comparable<JerboaRuleNode> {

	private final String name;
	private final int id;
	private final JerboaOrbit orbit;
	private final JerboaNodePrecondition precondition;
	private final List<JerboaRuleExpression> expressions;
	private final HashMap<Integer, JerboaRuleNode> alphas = new HashMap<>();

	// <precondition> may be null.
	public JerboaRuleNode(String name, int id, JerboaOrbit orbit, JerboaNodePrecondition precondition,
			JerboaRuleExpression... expressions) {
		this.name = name;
		this.id = id;
		this.orbit = orbit;
		this.precondition = precondition;
		this.expressions = List.of(expressions);
	}

	public String getName() {
		return name;
	}

	public int getID() {
		return id;
	}

	public JerboaOrbit getOrbit() {
		return orbit;
	}

	public JerboaNodePrecondition getNodePrecondition() {
		return precondition;
	}

	public List<JerboaRuleExpression> getExpressions() {
		return expressions;
	}

	// The node linked by alpha i, or null.
	public JerboaRuleNode alpha(int i) {
		return alphas.get(i);
	}

	// Links both ways.
	public void setAlpha(int i, JerboaRuleNode other) {
		alphas.put(i, other);
		other.alphas.put(i, this);
	}

	@Override
	public int compareTo(JerboaRuleNode other) {
		return Integer.compare(id, other.id);
	}

}
