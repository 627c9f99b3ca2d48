/*
 * Checks the parallel update engine on two triangles sewn along one edge. The first test hooks one
 * face with a one-node rule whose expressions write the number of the dart they run on into all
 * three embeddings, then checks which darts changed and which kept "-". The second test lists
 * rules the constructor must refuse and applications that must throw.
 */
package up.jerboa.core.rule.engine.parallel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaModeler;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleAtomic;
import up.jerboa.core.rule.JerboaNodePrecondition;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.exception.JerboaException;
import up.jerboa.exception.JerboaRuleApplicationException;
import up.jerboa.exception.JerboaRuleEngineException;
import up.jerboa.exception.JerboaRulePreconditionFailsException;

public class JerboaRuleEngineUpdateParallelTest {

	// Embeddings: 0 on faces, 1 on vertices, 2 on <2> (a dart and its alpha 2).
	public static final JerboaModeler MODELER = new JerboaModeler(2, new JerboaEmbeddingInfo(new JerboaOrbit(0, 1)),
			new JerboaEmbeddingInfo(new JerboaOrbit(1, 2)), new JerboaEmbeddingInfo(new JerboaOrbit(2)));
	/**
	 * Face orbit for both rule sides, alpha 0 then alpha 1; the third refused case swaps this
	 * order.
	 */
	static final JerboaOrbit FACE = new JerboaOrbit(0, 1);

	// Two triangles sewn by alpha 2 along darts 0 and 1 of each; every embedding starts at "-".
	public static List<JerboaDart> twoTriangles(JerboaGMap gmap) {
		List<JerboaDart> d = IntStream.range(0, 12).mapToObj(i -> gmap.addNode()).collect(Collectors.toList());
		// Step i pairs darts 2i and 2i+1 by alpha 0 and links 2i+1 by alpha 1 to the next pair's
		// first dart, wrapping within each block of six: i = 2 links 5 to 0, i = 5 links 11 to 6.
		for (int i = 0; i < 6; i++) {
			d.get(2 * i).setAlpha(0, d.get(2 * i + 1));
			d.get(2 * i + 1).setAlpha(1, d.get(6 * (i / 3) + (2 * i + 2) % 6));
		}
		// Only these two alpha 2 links join the blocks, so the vertex of dart 0 is {0, 5, 6, 11},
		// that of dart 1 is {1, 2, 7, 8}, and every other dart is free on alpha 2.
		d.get(0).setAlpha(2, d.get(6));
		d.get(1).setAlpha(2, d.get(7));
		d.forEach(dart -> IntStream.range(0, 3).forEach(e -> dart.setEmbedding(e, "-")));
		return d;
	}

	// Each expression gives the number of the dart it is computed on.
	public static JerboaRuleExpression expression(int ebd) {
		return new JerboaRuleExpression() {
			public String getName() { return "e" + ebd; }
			public int getEmbedding() { return ebd; }
			public Object compute(JerboaGMap gmap, JerboaRuleAtomic rule, JerboaRowPattern row, JerboaRuleNode node) {
				// Uses the dart in row slot 0, so the stored value names the dart of node 0 in
				// that row.
				return row.get(0).toString();
			}
		};
	}

	/**
	 * Both sides hold one node with the same name, ID and face orbit; only the left node carries
	 * <precondition>.
	 */
	static JerboaRuleAtomic update(JerboaNodePrecondition precondition) {
		return new JerboaRuleAtomic(MODELER, "update", List.of(new JerboaRuleNode("n0", 0, FACE, precondition)),
				List.of(new JerboaRuleNode("n0", 0, FACE, null, expression(0), expression(1), expression(2))));
	}

	@Test
	void updatesTheHookedFaceAndSpreadsWiderOrbits() throws Exception {
		JerboaGMap gmap = new JerboaGMap(MODELER);
		List<JerboaDart> d = twoTriangles(gmap);
		List<JerboaDart> result = new JerboaRuleEngineUpdateParallel(update(null))
				.applyRule(gmap, new JerboaInputHooks(d.get(0))).get(0);
		assertEquals(new HashSet<>(d.subList(0, 6)), new HashSet<>(result));
		// The face holds one value, computed on its first dart; the other face keeps its own.
		d.forEach(dart -> assertEquals(d.indexOf(dart) < 6 ? "0" : "-", dart.getEmbedding(0)));
		// Each vertex of the face holds one value on all its darts, the other face's included.
		for (JerboaDart dart : d.subList(0, 6)) {
			Object value = dart.getEmbedding(1);
			// Every dart of the vertex orbit <1, 2> must match, so darts 6 and 11 of the other
			// face share dart 0's value.
			gmap.orbit(dart, new JerboaOrbit(1, 2)).forEach(other -> assertEquals(value, other.getEmbedding(1)));
		}
		// Dart 9 sits in vertex {9, 10}, which touches no dart of the hooked face.
		assertEquals("-", d.get(9).getEmbedding(1));
		// With no alpha shared by the two orbits, every dart computes its own value.
		assertEquals("0", d.get(6).getEmbedding(2));
		assertEquals("3", d.get(3).getEmbedding(2));
		// Dart 8 is alone in its <2> orbit and outside the face, so nothing reaches it.
		assertEquals("-", d.get(8).getEmbedding(2));
	}

	@Test
	void refusesWhatItCannotApply() {
		JerboaRuleNode left = new JerboaRuleNode("n0", 0, FACE, null);
		Consumer<JerboaRuleAtomic> refused = rule -> assertThrows(JerboaRuleEngineException.class,
				() -> new JerboaRuleEngineUpdateParallel(rule));
		// Refused: two left nodes against one right node, a right node named n1 instead of n0, a
		// right orbit <1, 0> with the alphas of <0, 1> in another order, and a left node linked by
		// alpha 2.
		refused.accept(new JerboaRuleAtomic(MODELER, "r", List.of(left, new JerboaRuleNode("n1", 1, FACE, null)), List.of(left)));
		refused.accept(new JerboaRuleAtomic(MODELER, "r", List.of(left), List.of(new JerboaRuleNode("n1", 0, FACE, null))));
		refused.accept(new JerboaRuleAtomic(MODELER, "r", List.of(left), List.of(new JerboaRuleNode("n0", 0, new JerboaOrbit(1, 0), null))));
		JerboaRuleNode linked = new JerboaRuleNode("n0", 0, FACE, null);
		linked.setAlpha(2, new JerboaRuleNode("n1", 1, FACE, null));
		refused.accept(new JerboaRuleAtomic(MODELER, "r", List.of(linked), List.of(left)));

		JerboaGMap gmap = new JerboaGMap(MODELER);
		List<JerboaDart> d = twoTriangles(gmap);
		// Two hooks for a rule with one left node must throw on application.
		assertThrows(JerboaRuleApplicationException.class, () -> new JerboaRuleEngineUpdateParallel(update(null))
				.applyRule(gmap, new JerboaInputHooks(d.get(0), d.get(6))));
		// Dart 3 is in the hooked face, so its row fails the precondition and the rule throws.
		assertThrows(JerboaRulePreconditionFailsException.class, () -> new JerboaRuleEngineUpdateParallel(
				update((g, row) -> row.get(0) != d.get(3))).applyRule(gmap, new JerboaInputHooks(d.get(0))));
		d.forEach(dart -> assertEquals("-", dart.getEmbedding(0)));

		// An expression that fails on one dart fails the rule.
		JerboaRuleExpression failing = new JerboaRuleExpression() {
			public String getName() { return "failing"; }
			public int getEmbedding() { return 2; }
			public Object compute(JerboaGMap g, JerboaRuleAtomic rule, JerboaRowPattern row, JerboaRuleNode node)
					throws JerboaException {
				// Dart 3 lies in the face of dart 0, so the hooked application reaches this throw.
				if (row.get(0) == d.get(3)) throw new JerboaException("no value");
				return "x";
			}
		};
		assertThrows(JerboaException.class, () -> new JerboaRuleEngineUpdateParallel(new JerboaRuleAtomic(MODELER, "r",
				List.of(left), List.of(new JerboaRuleNode("n0", 0, FACE, null, failing)))).applyRule(gmap, new JerboaInputHooks(d.get(0))));
	}

}
