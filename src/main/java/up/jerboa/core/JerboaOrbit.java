package up.jerboa.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.IntStream;

/**
 * Alpha indices in order. A -1 entry marks an alpha that a rule node drops.
 */
public class JerboaOrbit implements Iterable<Integer> {

	private final int[] tab;

	public JerboaOrbit(int... tab) {
		this.tab = tab.clone();
	}

	public int size() {
		return tab.length;
	}

	public int get(int i) {
		return tab[i];
	}

	public int[] tab() {
		return tab.clone();
	}

	private boolean has(int alpha) {
		return IntStream.of(tab).anyMatch(a -> a == alpha);
	}

	// True when every alpha of <other> is in this orbit.
	public boolean contains(JerboaOrbit other) {
		return IntStream.of(other.tab).allMatch(this::has);
	}

	// The alphas of this orbit, in its order, that <other> also holds; -1 entries are dropped.
	public JerboaOrbit simplify(JerboaOrbit other) {
		return new JerboaOrbit(IntStream.of(tab).filter(a -> a != -1 && other.has(a)).toArray());
	}

	// Same entries in the same order.
	public boolean equalsStrict(JerboaOrbit other) {
		return Arrays.equals(tab, other.tab);
	}

	private int[] sorted() {
		return IntStream.of(tab).sorted().toArray();
	}

	// Same alphas whatever their order, so orbits can key a map.
	@Override
	public boolean equals(Object obj) {
		return obj instanceof JerboaOrbit && Arrays.equals(sorted(), ((JerboaOrbit) obj).sorted());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(sorted());
	}

	@Override
	public Iterator<Integer> iterator() {
		return IntStream.of(tab).iterator();
	}

}
