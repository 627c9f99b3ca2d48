package up.jerboa.core.rule.engine.parallel.util;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.rule.engine.parallel.util.Adjacencies.Adjacency1D;
import up.jerboa.exception.JerboaException;

public class Islands {

	private Islands() {}

	// For each dart index, the smallest index among the darts joined to it through the table that
	// <adjacency> builds, so the first dart of an island is its own entry.
	public static int[] byAdjacency(JerboaGMap gmap, List<JerboaDart> darts, JerboaOrbit orbit,
			Adjacency1D adjacency) throws JerboaException {
		final int n = darts.size();
		final int m = orbit.size();
		final int[] table = adjacency.apply(gmap, darts, orbit);
		final int[] islands = new int[n];
		Arrays.fill(islands, -1);
		final ArrayDeque<Integer> queue = new ArrayDeque<>();
		for (int i = 0; i < n; i++) {
			// Every smaller index already belongs to an island, so i is the smallest of its own.
			if (islands[i] != -1) continue;
			islands[i] = i;
			queue.push(i);
			while (!queue.isEmpty()) {
				final int row = queue.pop() * m;
				for (int j = row; j < row + m; j++) {
					if (islands[table[j]] == -1) {
						islands[table[j]] = i;
						queue.push(table[j]);
					}
				}
			}
		}
		return islands;
	}

}
