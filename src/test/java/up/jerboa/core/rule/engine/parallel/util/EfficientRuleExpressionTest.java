/*
 * Runs analyze on a three-node right side and checks, per embedding, the nodes it groups, whether
 * their IDs run without a gap, and a node-by-expression flag table.
 */
package up.jerboa.core.rule.engine.parallel.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaModeler;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleAtomic;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.rule.engine.parallel.JerboaRuleEngineUpdateParallelTest;
import up.jerboa.core.util.Pair;

public class EfficientRuleExpressionTest {

	@Test
	void findsTheNodesEachExpressionReaches() {
		JerboaModeler modeler = new JerboaModeler(2, new JerboaEmbeddingInfo(new JerboaOrbit(1, 2)),
				new JerboaEmbeddingInfo(new JerboaOrbit(0)));
		JerboaOrbit orbit = new JerboaOrbit(-1, 1);
		// n0 -alpha2- n1 and n0 -alpha0- n2
		JerboaRuleNode n0 = new JerboaRuleNode("n0", 0, orbit, null, JerboaRuleEngineUpdateParallelTest.expression(0));
		JerboaRuleNode n1 = new JerboaRuleNode("n1", 1, orbit, null);
		JerboaRuleNode n2 = new JerboaRuleNode("n2", 2, orbit, null, JerboaRuleEngineUpdateParallelTest.expression(1));
		n0.setAlpha(2, n1);
		n0.setAlpha(0, n2);
		Pair<ArrayList<EfficientRuleExpression>, boolean[][]> pair = EfficientRuleExpression
				.analyze(new JerboaRuleAtomic(modeler, "r", List.of(), List.of(n0, n1, n2)));
		// Entries follow the modeler's embeddings: index 0 is the vertex orbit <1, 2>, index 1 the
		// orbit <0>.
		EfficientRuleExpression vertex = pair.l().get(0);
		EfficientRuleExpression edge = pair.l().get(1);
		// Alpha 2 is in <1, 2>, so n0 reaches n1; alpha 0 is not, so n2 stays out. IDs 0 and 1
		// leave no gap.
		assertEquals(List.of(n0, n1), vertex.getNodes());
		assertEquals(true, vertex.isConsecutive());
		// For <0>, alpha 0 reaches n2, and IDs 0 and 2 skip 1.
		assertEquals(List.of(n0, n2), edge.getNodes());
		assertEquals(false, edge.isConsecutive());
		// One row per node, true exactly where that node is missing from the expression's group:
		// n1 from <0>, n2 from the vertex.
		assertArrayEquals(new boolean[][] { { false, false }, { false, true }, { true, false } }, pair.r());
	}

}
