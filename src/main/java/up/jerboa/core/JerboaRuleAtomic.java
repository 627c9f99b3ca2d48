/*
 * Holds a named rule of one modeler as two lists of rule nodes, plus four optional hooks, each a
 * has/do pair. The hooks see different stages: preprocess gets only the G-map and the caller's
 * hooks, the precondition and midprocess get the matched rows, and postprocess gets the
 * application's result. Here every has method answers false and every hook accepts.
 */
package up.jerboa.core;

import java.util.ArrayList;
import java.util.List;

import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.exception.JerboaException;

/**
 * A rule of a modeler with its left and right nodes. A plain rule has no preprocess,
 * precondition, midprocess or postprocess; a rule that has one overrides the pair.
 */
public class JerboaRuleAtomic {

	private final JerboaModeler owner;
	private final String name;
	private final ArrayList<JerboaRuleNode> left;
	private final ArrayList<JerboaRuleNode> right;

	/**
	 * Both lists are copied, so later changes to the caller's lists leave the rule unchanged.
	 */
	public JerboaRuleAtomic(JerboaModeler owner, String name, List<JerboaRuleNode> left, List<JerboaRuleNode> right) {
		this.owner = owner;
		this.name = name;
		this.left = new ArrayList<>(left);
		this.right = new ArrayList<>(right);
	}

	public JerboaModeler getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the rule's own list, not a copy, so edits through it change the rule.
	 */
	public ArrayList<JerboaRuleNode> getLeft() {
		return left;
	}

	public ArrayList<JerboaRuleNode> getRight() {
		return right;
	}

	public boolean hasPreprocess() {
		return false;
	}

	public boolean preprocess(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {
		return true;
	}

	public boolean hasPrecondition() {
		return false;
	}

	public boolean evalPrecondition(JerboaGMap gmap, List<JerboaRowPattern> rows) throws JerboaException {
		return true;
	}

	public boolean hasMidprocess() {
		return false;
	}

	public boolean midprocess(JerboaGMap gmap, List<JerboaRowPattern> rows) throws JerboaException {
		return true;
	}

	public boolean hasPostprocess() {
		return false;
	}

	public void postprocess(JerboaGMap gmap, JerboaRuleResult result) throws JerboaException {
	}

}
