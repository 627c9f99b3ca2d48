/*
 * Returns the distinct values in first-seen order, e.g. {3, 1, 3} gives {3, 1}.
 */
package up.jerboa.core.rule.engine.parallel.util;

import java.util.Arrays;

public class Uniques {

	private Uniques() {}

	public static int[] byStream(int[] values) {
		return Arrays.stream(values).distinct().toArray();
	}

}
