/*
 * Applies an atomic rule that only rewrites embedding values on the darts of one orbit, in
 * parallel and without changing topology. The constructor rejects single-processor runtimes and
 * any rule that is not one unlinked node with the same name and orbit on both sides. applyRule
 * gathers the hooked orbit into one-node row patterns and runs preprocess, preconditions and
 * midprocess. Then, for each embedding orbit, it computes the expressions on some of the darts and
 * copies the results onto the rest, and ends with postprocess. The row patterns stay in a field
 * that getLeftPattern returns.
 */
package up.jerboa.core.rule.engine.parallel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaModeler;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleAtomic;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.rule.JerboaNodePrecondition;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleEngineAbstract;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.rule.engine.parallel.util.Adjacencies;
import up.jerboa.core.rule.engine.parallel.util.Islands;
import up.jerboa.core.rule.engine.parallel.util.Uniques;
import up.jerboa.exception.JerboaException;
import up.jerboa.exception.JerboaPreprocessFalse;
import up.jerboa.exception.JerboaRuleApplicationException;
import up.jerboa.exception.JerboaRuleEngineException;
import up.jerboa.exception.JerboaRulePreconditionFailsException;

public class JerboaRuleEngineUpdateParallel extends JerboaRuleEngineAbstract {

	/**
	 * Rows from the last applyRule call, one per dart of the hooked orbit and in gmap.orbit order.
	 * Parallel loops read it by index, and it is null before any call.
	 */
	private transient List<JerboaRowPattern> leftFilter;

	public JerboaRuleEngineUpdateParallel(JerboaRuleAtomic owner) {
		super(owner, JerboaRuleEngineUpdateParallel.class.getName());
		checkRuntime();
		checkOwner(owner);
	}

	private void checkRuntime() throws JerboaRuleEngineException {
		// Construction fails when the JVM reports one processor, before the rule shape is checked.
		if (Runtime.getRuntime().availableProcessors() == 1) throw new JerboaRuleEngineException("Only one PU is available.");
	}

	private void checkOwner(JerboaRuleAtomic rule) throws JerboaRuleEngineException {
		List<JerboaRuleNode> leftpattern = rule.getLeft();
		List<JerboaRuleNode> rightpattern = rule.getRight();
		// Both sides must hold exactly one node, because applyRule reads get(0) of each without
		// checking again.
		if (leftpattern.size() != 1) {
			throw new JerboaRuleEngineException(rule, "Left hand side is not an update from one rule node.");
		}
		if (rightpattern.size() != 1) {
			throw new JerboaRuleEngineException(rule, "Right hand side is not an update from one rule node.");
		}

		JerboaRuleNode leftnode = leftpattern.get(0);
		JerboaRuleNode rightnode = rightpattern.get(0);

		if (!leftnode.getName().equals(rightnode.getName())) {
			throw new JerboaRuleEngineException(rule,
					"Rule node name are not EXACTLY THE SAME. This engine is too restricted for your rule.");
		}

		final int dimension = rule.getOwner().getDimension();

		if (hasAlphaRelations(leftnode, dimension)) {
			throw new JerboaRuleEngineException(rule, "Left rule node must not specify any alpha relations.");
		}

		if (hasAlphaRelations(rightnode, dimension)) {
			throw new JerboaRuleEngineException(rule, "Right rule node must not specify any alpha relations.");
		}

		// A different orbit on the right is reported as a topology change, which this engine does
		// not perform; it only writes embedding values.
		if (!leftnode.getOrbit().equalsStrict(rightnode.getOrbit())) {
			throw new JerboaRuleEngineException(rule,
					"Topology modification identified. This engine is too restricted for your rule.");
		}
	}

	/**
	 * True if any alpha index from 0 to dimension, inclusive, gives the node a non-null neighbour.
	 */
	private boolean hasAlphaRelations(JerboaRuleNode node, final int dimension) {
		for (int i = 0; i <= dimension; i++) {
			if (Objects.nonNull(node.alpha(i))) return true;
		}
		return false;
	}

	/**
	 * Buckets expressions by the orbit of the embedding each one writes, keeping list order within
	 * a bucket. applyRule treats each bucket as one pass with one spreading scheme, and the order
	 * of passes follows HashMap iteration and is not fixed.
	 */
	private HashMap<JerboaOrbit, ArrayList<JerboaRuleExpression>> groupByOrbit(JerboaModeler modeler,
			List<JerboaRuleExpression> expressions) {
		HashMap<JerboaOrbit, ArrayList<JerboaRuleExpression>> map = new HashMap<>();
		for (JerboaRuleExpression expression : expressions) {
			final JerboaOrbit orbit = modeler.getEmbedding(expression.getEmbedding()).getOrbit();
			ArrayList<JerboaRuleExpression> list = map.get(orbit);
			if (Objects.isNull(list)) {
				list = new ArrayList<>();
				map.put(orbit, list);
			}
			list.add(expression);
		}
		return map;
	}

	@Override
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {
		// Exactly one hook column is required, and its first dart anchors the orbit collected
		// below.
		if (hooks.sizeCol() != 1) {
			throw new JerboaRuleApplicationException(owner,
					new StringBuilder("Wrong selection, ").append(getName()).append(" need exactly 1 node.").toString());
		}

		final JerboaRuleNode leftNode = owner.getLeft().get(0);
		final JerboaRuleNode rightNode = owner.getRight().get(0);
		final JerboaModeler modeler = owner.getOwner();

		// A false preprocess aborts before any orbit is gathered or any dart is written.
		if (owner.hasPreprocess() && !owner.preprocess(gmap, hooks)) throw new JerboaPreprocessFalse(owner);

		final JerboaOrbit nodeOrbit = leftNode.getOrbit();
		final List<JerboaDart> leftDarts = gmap.orbit(hooks.dart(0), nodeOrbit);

		// Each row sits at the same index as its dart in leftDarts, so an index taken from TF or
		// TR names both.
		leftFilter = leftDarts.stream().map(d -> {
			JerboaRowPattern row = new JerboaRowPattern(1);
			row.setNode(0, d);
			return row;
		}).collect(Collectors.toList());

		final JerboaNodePrecondition nodePrecondition = leftNode.getNodePrecondition();
		if (Objects.nonNull(nodePrecondition)) {
			// Every row is tested in parallel, and findAny reports one failing row, which is not
			// necessarily the first.
			Optional<JerboaRowPattern> optional = leftFilter.parallelStream()
					.filter(r -> !nodePrecondition.eval(gmap, r)).findAny();
			if (optional.isPresent()) {
				throw new JerboaRulePreconditionFailsException(owner,
						new StringBuilder("node precondition fails on node: ").append(leftNode.getName())
								.append(" for the row pattern ").append(optional.get()).toString());
			}
		}

		if (owner.hasPrecondition() && !owner.evalPrecondition(gmap, leftFilter)) {
			throw new JerboaRulePreconditionFailsException(owner, "precondition fails");
		}

		if (owner.hasMidprocess() && !owner.midprocess(gmap, leftFilter)) {
			throw new JerboaRulePreconditionFailsException(owner, "precondition fails");
		}

		HashMap<JerboaOrbit, ArrayList<JerboaRuleExpression>> map = groupByOrbit(modeler, rightNode.getExpressions());
		// The parallel loops cannot throw, so they keep the first failure and it is thrown after them.
		final AtomicReference<JerboaException> failure = new AtomicReference<>();

		for (Map.Entry<JerboaOrbit, ArrayList<JerboaRuleExpression>> entry : map.entrySet()) {
			final JerboaOrbit ebdOrbit = entry.getKey();
			final ArrayList<JerboaRuleExpression> expressions = entry.getValue();
			final JerboaOrbit subOrbit = nodeOrbit.simplify(ebdOrbit);
			// TF gives, for each index of leftDarts, the index of the dart whose values it copies
			// when ebdOrbit lies in nodeOrbit. It is built from the adjacency of leftDarts through
			// subOrbit.
			int[] TF = Islands.byAdjacency(gmap, leftDarts, subOrbit, Adjacencies::byTag1D);
			// Expressions are evaluated only at the indices in TR, which Uniques derives from TF;
			// other darts receive values by copy afterwards.
			int[] TR = Uniques.byStream(TF);
			// A failing expression does not stop the remaining expressions on that dart or the
			// other tasks.
			Arrays.stream(TR).parallel().forEach(id -> {
				JerboaRowPattern row = leftFilter.get(id);
				JerboaDart dart = row.get(0);
				for (JerboaRuleExpression expression : expressions) {
					try {
						Object ebd = expression.compute(gmap, owner, row, rightNode);
						dart.setEmbedding(expression.getEmbedding(), ebd);
					} catch (JerboaException e) {
						failure.compareAndSet(null, e);
					}
				}
			});
			if (Objects.nonNull(failure.get())) throw failure.get();
			// Inside nodeOrbit, a copy from the TF dart is enough. Example: with TF = [0,0,2,2],
			// darts 1 and 3 take the values of darts 0 and 2, and darts 0 and 2 are skipped
			// because they equal their source.
			if (nodeOrbit.contains(ebdOrbit)) {
				IntStream.range(0, leftFilter.size()).parallel().forEach(id -> {
					JerboaDart dart = leftFilter.get(id).get(0);
					JerboaDart updated = leftFilter.get(TF[id]).get(0);
					if (!dart.equals(updated)) {
						for (JerboaRuleExpression expression : expressions) {
							final int index = expression.getEmbedding();
							dart.setEmbedding(index, updated.getEmbedding(index));
						}
					}
				});
			} else {
				// Otherwise the values are spread along ebdOrbit from each TR dart with markOrbit.
				// All markers are taken before the parallel loop and freed after it. Threads take slots
				// in turn, so the caller and the common pool workers, n threads at most, never share one.
				final int n = Runtime.getRuntime().availableProcessors();
				final AtomicInteger slots = new AtomicInteger();
				final ThreadLocal<Integer> slot = ThreadLocal.withInitial(() -> slots.getAndIncrement() % n);
				final int markers[] = new int[n];
				for (int i = 0; i < n; i++) {
					// All n markers are reserved even when fewer threads join the loop.
					markers[i] = gmap.getFreeMarker();
				}
				Arrays.stream(TR).parallel().forEach(id -> {
					try {
						final JerboaDart updated = leftFilter.get(id).get(0);
						final int tid = slot.get();
						// The orbit walk starts at the TR dart under this thread's own marker and
						// can reach darts outside leftDarts.
						final List<JerboaDart> spread = gmap.markOrbit(updated, ebdOrbit, markers[tid]);
						for (JerboaRuleExpression expression : expressions) {
							final int index = expression.getEmbedding();
							final Object ebd = updated.getEmbedding(index);
							for (JerboaDart dart : spread) {
								// The source dart already holds the computed value.
								if (!dart.equals(updated)) {
									dart.setEmbedding(index, ebd);
								}
							}
						}
					} catch (JerboaException e) {
						failure.compareAndSet(null, e);
					}
				});
				// Markers are freed before any recorded failure is thrown, so none stay reserved
				// on error.
				for (int marker : markers) {
					gmap.freeMarker(marker);
				}
				if (Objects.nonNull(failure.get())) throw failure.get();
			}
		}

		JerboaRuleResult result = new JerboaRuleResult(owner);
		// The single column lists every dart of the hooked orbit in the order gathered above.
		result.add(0, leftDarts);

		if (owner.hasPostprocess()) owner.postprocess(gmap, result);
		return result;
	}

	@Override
	public List<JerboaRowPattern> getLeftPattern() {
		// Hands out the field itself, as filled by the most recent applyRule.
		return leftFilter;
	}

	@Override
	public int countCorrectLeftRow() {
		return 0;
	}

}
