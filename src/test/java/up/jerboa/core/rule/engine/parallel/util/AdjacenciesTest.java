/*
 * Checks that the map-based and tag-based adjacency builders give equal arrays, flat (1D) and per
 * dart (2D), over all twelve darts listed from dart 3, then pins two small tables.
 */
package up.jerboa.core.rule.engine.parallel.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.rule.engine.parallel.JerboaRuleEngineUpdateParallelTest;

public class AdjacenciesTest {

	@Test
	void mapAndTagTablesAgree() throws Exception {
		JerboaGMap gmap = new JerboaGMap(JerboaRuleEngineUpdateParallelTest.MODELER);
		List<JerboaDart> d = JerboaRuleEngineUpdateParallelTest.twoTriangles(gmap);
		JerboaOrbit all = new JerboaOrbit(0, 1, 2);
		List<JerboaDart> darts = gmap.orbit(d.get(3), all);
		JerboaOrbit orbit = new JerboaOrbit(2, 0);
		assertArrayEquals(Adjacencies.byMap1D(darts, orbit), Adjacencies.byTag1D(gmap, darts, orbit));
		assertArrayEquals(Adjacencies.byMap2D(darts, orbit), Adjacencies.byTag2D(gmap, darts, orbit));
		assertArrayEquals(Adjacencies.byMap1D(darts, all), Adjacencies.byTag1D(gmap, darts));
		assertArrayEquals(Adjacencies.byMap2D(darts, all), Adjacencies.byTag2D(gmap, darts));
		// Darts 0 and 1 have their alpha 2 in the other face, so they point to themselves.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, Adjacencies.byMap1D(d.subList(0, 6), new JerboaOrbit(2)));
		// One row per dart and one column per alpha: dart 0's alpha 0 is dart 1, at index 1.
		assertArrayEquals(new int[][] { { 1 }, { 0 } }, Adjacencies.byMap2D(d.subList(0, 2), new JerboaOrbit(0)));
	}

}
