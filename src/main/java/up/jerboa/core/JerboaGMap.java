package up.jerboa.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import up.jerboa.core.util.tag.LimitlessTagManager;
import up.jerboa.exception.JerboaException;
import up.jerboa.exception.JerboaNoFreeTagException;

public class JerboaGMap {

	// The update engine holds one marker per available processor at once.
	private static final int CAPACITY = Runtime.getRuntime().availableProcessors() + 32;

	private final JerboaModeler modeler;
	private final ArrayList<JerboaDart> darts = new ArrayList<>();
	private final LimitlessTagManager tags = new LimitlessTagManager(CAPACITY);
	private final LimitlessTagManager markers = new LimitlessTagManager(CAPACITY);

	public JerboaGMap(JerboaModeler modeler) {
		this.modeler = modeler;
	}

	public int getDimension() {
		return modeler.getDimension();
	}

	public JerboaDart addNode() {
		final JerboaDart dart = new JerboaDart(darts.size(), getDimension(), modeler.getAllEmbedding().size(), CAPACITY);
		darts.add(dart);
		return dart;
	}

	// Breadth-first walk from <dart> along the orbit's alphas, keeping the darts that <visit> accepts.
	private static List<JerboaDart> walk(JerboaDart dart, JerboaOrbit orbit, Predicate<JerboaDart> visit) {
		final ArrayList<JerboaDart> result = new ArrayList<>();
		if (visit.test(dart)) result.add(dart);
		for (int k = 0; k < result.size(); k++) {
			for (int alpha : orbit) {
				if (alpha == -1) continue;
				final JerboaDart next = result.get(k).alpha(alpha);
				if (visit.test(next)) result.add(next);
			}
		}
		return result;
	}

	// The darts of the orbit, each once, <dart> first.
	public List<JerboaDart> orbit(JerboaDart dart, JerboaOrbit orbit) {
		final Set<JerboaDart> seen = new HashSet<>();
		return walk(dart, orbit, seen::add);
	}

	// Marks the orbit's darts that <marker> does not mark yet and returns them.
	public List<JerboaDart> markOrbit(JerboaDart dart, JerboaOrbit orbit, int marker) throws JerboaException {
		return walk(dart, orbit, d -> !d.marks[marker] && (d.marks[marker] = true));
	}

	public int getFreeTag() throws JerboaNoFreeTagException {
		return tags.take();
	}

	// The values stay in the darts, so a table can still be read after its tag is freed.
	public void freeTag(int tag) {
		tags.free(tag);
	}

	public int getFreeMarker() throws JerboaNoFreeTagException {
		return markers.take();
	}

	// Unmarks every dart first, so the marker comes back clean.
	public void freeMarker(int marker) {
		for (JerboaDart dart : darts) {
			dart.marks[marker] = false;
		}
		markers.free(marker);
	}

}
