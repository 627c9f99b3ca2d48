package up.jerboa.core.rule;

import up.jerboa.core.JerboaGMap;

/**
 * Written by the caller: tells whether a row may be rewritten. It runs inside a stream filter, so
 * it throws no checked exception.
 */
@FunctionalInterface
public interface JerboaNodePrecondition {

	boolean eval(JerboaGMap gmap, JerboaRowPattern row);

}
