/*
 * Analyzes each expression on the right side of an atomic rule. It finds which right nodes the
 * expression reaches through the alpha links of its embedding's orbit, whether the node with ID 0
 * is among them, and whether their IDs form one unbroken run. analyze builds one record per
 * expression with the private helpers, and a node-by-embedding table of the values no expression
 * computes. It prints both to standard output and returns them as a pair read through the getters.
 */
package up.jerboa.core.rule.engine.parallel.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import up.jerboa.core.JerboaModeler;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleAtomic;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.util.Pair;

public class EfficientRuleExpression {

	private JerboaOrbit orbit;
	private JerboaRuleExpression expression;
	private ArrayList<JerboaRuleNode> nodes;
	private boolean hooked;
	private boolean consecutive;
	private boolean included;
	private JerboaOrbit subOrbit;

	private EfficientRuleExpression() {
	}

	private EfficientRuleExpression(JerboaOrbit orbit, JerboaRuleExpression expression, ArrayList<JerboaRuleNode> nodes,
			boolean hooked, boolean consecutive, boolean included, JerboaOrbit subOrbit) {
		this.orbit = orbit;
		this.expression = expression;
		this.nodes = nodes;
		this.hooked = hooked;
		this.consecutive = consecutive;
		this.included = included;
		this.subOrbit = subOrbit;
	}

	public JerboaRuleExpression getExpression() {
		return expression;
	}

	public JerboaOrbit getOrbit() {
		return orbit;
	}

	public ArrayList<JerboaRuleNode> getNodes() {
		return nodes;
	}

	public boolean isConsecutive() {
		return consecutive;
	}

	public boolean isIncluded() {
		return included;
	}

	public JerboaOrbit getSubOrbit() {
		return subOrbit;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		// Orbit entries of -1 print as _, and nodes print as n plus their ID, for example <0,_,2>
		// and (n1,n3).
		buffer.append(expression.getName()).append(" ")
				.append(Arrays.stream(orbit.tab()).mapToObj(a -> a == -1 ? "_" : Integer.toString(a))
						.collect(Collectors.joining(",", "<", ">")))
				.append(" ")
				.append(nodes.stream().map(n -> Integer.toString(n.getID())).collect(Collectors.joining(",n", "(n", ")")))
				.append(" ").append(hooked)
				.append(" ").append(consecutive)
				.append(" ").append(included)
				.append(" ").append(subOrbit);
		return buffer.toString();
	}

	/**
	 * Breadth-first walk: push puts start at the head, neighbours join the tail, and pop takes
	 * from the head. seen is indexed by node ID, so every ID must be below n. Orbit entries of -1
	 * are skipped, and the result is sorted with the nodes' compareTo.
	 */
	private static ArrayList<JerboaRuleNode> search(int n, JerboaRuleNode start, JerboaOrbit orbit) {
		final ArrayList<JerboaRuleNode> nodes = new ArrayList<>(n);
		final ArrayDeque<JerboaRuleNode> queue = new ArrayDeque<>(n);
		final boolean[] seen = new boolean[n];
		queue.push(start);
		while (!queue.isEmpty()) {
			JerboaRuleNode current = queue.pop();
			// a node may have been queued several times before being visited
			if (seen[current.getID()]) continue;
			seen[current.getID()] = true;
			nodes.add(current);
			for (int alpha : orbit) {
				if (alpha == -1) continue;
				final JerboaRuleNode next = current.alpha(alpha);
				if (!Objects.isNull(next) && !seen[next.getID()]) queue.add(next);
			}
		}
		nodes.trimToSize();
		nodes.sort((left, right) -> left.compareTo(right));
		return nodes;
	}

	// True if one or more nodes are hooked
	private static boolean areHooked(ArrayList<JerboaRuleNode> nodes) {
		// Tests for the node whose ID is 0.
		return nodes.stream().anyMatch(node -> node.getID() == 0);
	}

	// True if nodes are consecutive
	private static boolean areConsecutive(ArrayList<JerboaRuleNode> nodes) {
		final int n = nodes.size();
		if (n == 1) return true;
		int min = Integer.MAX_VALUE;
		int sum = 0;
		for (JerboaRuleNode node : nodes) {
			final int id = node.getID();
			if (id < min) min = id;
			sum += id;
		}
		// n distinct IDs no smaller than min sum to at least min*n + n(n-1)/2, and reach it only
		// as min, min+1, ... min+n-1. search never returns a node twice, so equality proves a run.
		// Example: IDs 3,4,5 give 12 = 9 + 3, while IDs 2,3,7 give 12 against 6 + 3 = 9.
		final int total = min * n + n * (n - 1) / 2;
		if (sum == total) return true;
		return false;
	}

	// Always reports the nodes as included, without any sub orbit
	private static Pair<Boolean, JerboaOrbit> areIncluded(JerboaOrbit orbit, ArrayList<JerboaRuleNode> nodes) {
		return new Pair<>(true, null);
	}

	public static Pair<ArrayList<EfficientRuleExpression>, boolean[][]> analyze(JerboaRuleAtomic rule) {
		final ArrayList<JerboaRuleNode> RIGHT_NODES = rule.getRight();
		final JerboaModeler MODELER = rule.getOwner();
		ArrayList<EfficientRuleExpression> efficients = new ArrayList<>();
		// Rows are indexed by right node ID and columns by embedding index. Each cell starts true
		// and is cleared for every node an expression reaches, so a true cell marks an embedding
		// that no expression computes on that node.
		boolean[][] copied = new boolean[RIGHT_NODES.size()][MODELER.getAllEmbedding().size()];
		for (boolean[] row : copied) Arrays.fill(row, true);
		for (JerboaRuleNode current : RIGHT_NODES) {
			for (JerboaRuleExpression regular : current.getExpressions()) {
				EfficientRuleExpression efficient = new EfficientRuleExpression();
				efficient.expression = regular;
				efficient.orbit = MODELER.getEmbedding(regular.getEmbedding()).getOrbit();
				// The walk starts at the expression's own node and follows its embedding orbit in
				// the right pattern, so one expression can cover several nodes.
				efficient.nodes = search(RIGHT_NODES.size(), current, efficient.orbit);
				efficient.hooked = areHooked(efficient.nodes);
				efficient.consecutive = areConsecutive(efficient.nodes);
				Pair<Boolean, JerboaOrbit> pair = areIncluded(efficient.orbit, efficient.nodes);
				efficient.included = pair.l();
				efficient.subOrbit = pair.r();

				final int ebd = regular.getEmbedding();
				for (JerboaRuleNode node : efficient.nodes) {
					copied[node.getID()][ebd] = false;
				}

				efficients.add(efficient);
			}
		}
		efficients.trimToSize();
		// Records and table are printed on every call.
		for (EfficientRuleExpression efficient : efficients) {
			System.out.println(efficient);
		}
		for (boolean[] row : copied) {
			System.out.println(Arrays.toString(row));
		}
		return new Pair<>(efficients, copied);
	}
}
