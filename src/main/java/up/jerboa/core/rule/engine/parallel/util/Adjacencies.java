package up.jerboa.core.rule.engine.parallel.util;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.exception.JerboaException;
import up.jerboa.exception.JerboaNoFreeTagException;

/**
 * Builds adjacency tables in which a dart is named by its index in <darts>. Each index i fills
 * only row i, so the parallel loops never write the same cell.
 */
public class Adjacencies {

	@FunctionalInterface
	public static interface Adjacency1D {
		int[] apply(JerboaGMap gmap, List<JerboaDart> darts, JerboaOrbit orbit) throws JerboaException;
	}

	@FunctionalInterface
	public static interface Adjacency2D {
		int[][] apply(JerboaGMap gmap, List<JerboaDart> darts, JerboaOrbit orbit) throws JerboaException;
	}

	private Adjacencies() {}

	// Computes, for each dart and each alpha of <orbit>, the index of its neighbour in <darts> using a map.
	// A neighbour outside <darts> gives the index of the dart itself.
	// The adjacencies matrix is flattened (one row of orbit.size() entries per dart)
	public static int[] byMap1D(List<JerboaDart> darts, JerboaOrbit orbit) {
		// Example with 3 darts and an orbit of size 2: the array has 6 entries, and dart 1 uses
		// entries 2 and 3.
		final int n = darts.size();
		final int m = orbit.size();
		final int matrix[] = new int[n * m];
		// An empty orbit gives an empty array, and no map or tag is built.
		if (m == 0) return matrix;
		// Collectors.toMap throws IllegalStateException if <darts> holds the same dart twice.
		final Map<JerboaDart, Integer> offsets = IntStream.range(0, n).boxed()
				.collect(Collectors.toMap(i -> darts.get(i), i -> i));
		IntStream.range(0, n).parallel().forEach(i -> {
			final int row = i * m;
			final JerboaDart dart = darts.get(i);
			for (int j = 0; j < m; j++) {
				final Integer offset = offsets.get(dart.alpha(orbit.get(j)));
				matrix[row + j] = Objects.isNull(offset) ? i : offset.intValue();
			}
		});
		return matrix;
	}

	// Same as byMap1D but tag are used instead of a map
	public static int[] byTag1D(JerboaGMap gmap, List<JerboaDart> darts, JerboaOrbit orbit)
			throws JerboaNoFreeTagException {
		final int n = darts.size();
		final int m = orbit.size();
		final int matrix[] = new int[n * m];
		if (m == 0) return matrix;
		final int tag = gmap.getFreeTag();
		// The value stored in the tag is the dart's index. An entry read back is therefore the
		// neighbour's index when that neighbour is in <darts>.
		IntStream.range(0, n).parallel().forEach(i -> darts.get(i).setTag(tag, i));
		gmap.freeTag(tag);
		IntStream.range(0, n).parallel().forEach(i -> {
			final int row = i * m;
			final JerboaDart dart = darts.get(i);
			for (int j = 0; j < m; j++) {
				matrix[row + j] = dart.alpha(orbit.get(j)).getTag(tag);
			}
		});
		return matrix;
	}

	// Same as byMap1D but not flattened
	public static int[][] byMap2D(List<JerboaDart> darts, JerboaOrbit orbit) {
		final int n = darts.size();
		final int m = orbit.size();
		final int matrix[][] = new int[n][m];
		if (m == 0) return matrix;
		final Map<JerboaDart, Integer> offsets = IntStream.range(0, n).boxed()
				.collect(Collectors.toMap(i -> darts.get(i), i -> i));
		IntStream.range(0, n).parallel().forEach(i -> {
			final int[] row = matrix[i];
			final JerboaDart dart = darts.get(i);
			for (int j = 0; j < m; j++) {
				final Integer offset = offsets.get(dart.alpha(orbit.get(j)));
				row[j] = Objects.isNull(offset) ? i : offset.intValue();
			}
		});
		return matrix;
	}

	// Same as byMap2D but tag are used instead of a map
	public static int[][] byTag2D(JerboaGMap gmap, List<JerboaDart> darts, JerboaOrbit orbit)
			throws JerboaNoFreeTagException {
		final int n = darts.size();
		final int m = orbit.size();
		final int matrix[][] = new int[n][m];
		if (m == 0) return matrix;
		final int tag = gmap.getFreeTag();
		IntStream.range(0, n).parallel().forEach(i -> darts.get(i).setTag(tag, i));
		gmap.freeTag(tag);
		IntStream.range(0, n).parallel().forEach(i -> {
			final int[] row = matrix[i];
			final JerboaDart dart = darts.get(i);
			for (int j = 0; j < m; j++) {
				row[j] = dart.alpha(orbit.get(j)).getTag(tag);
			}
		});
		return matrix;
	}

	// Same as byTag1D but for every alpha from 0 to the dimension of the G-map
	public static int[] byTag1D(JerboaGMap gmap, List<JerboaDart> darts) throws JerboaNoFreeTagException {
		final int n = darts.size();
		// Here m counts alpha 0 through dimension, which is dimension + 1 entries per dart.
		final int m = gmap.getDimension() + 1;
		final int matrix[] = new int[n * m];
		final int tag = gmap.getFreeTag();
		IntStream.range(0, n).parallel().forEach(i -> darts.get(i).setTag(tag, i));
		gmap.freeTag(tag);
		IntStream.range(0, n).parallel().forEach(i -> {
			final int row = i * m;
			final JerboaDart dart = darts.get(i);
			for (int j = 0; j < m; j++) {
				matrix[row + j] = dart.alpha(j).getTag(tag);
			}
		});
		return matrix;
	}

	// Same as byTag2D but for every alpha from 0 to the dimension of the G-map
	public static int[][] byTag2D(JerboaGMap gmap, List<JerboaDart> darts) throws JerboaNoFreeTagException {
		final int n = darts.size();
		// Here m is the dimension itself, so rows hold m + 1 entries and the loop bound is
		// inclusive.
		final int m = gmap.getDimension();
		final int matrix[][] = new int[n][m + 1];
		final int tag = gmap.getFreeTag();
		IntStream.range(0, n).parallel().forEach(i -> darts.get(i).setTag(tag, i));
		gmap.freeTag(tag);
		IntStream.range(0, n).parallel().forEach(i -> {
			final int[] row = matrix[i];
			final JerboaDart dart = darts.get(i);
			for (int j = 0; j <= m; j++) {
				row[j] = dart.alpha(j).getTag(tag);
			}
		});
		return matrix;
	}

}
