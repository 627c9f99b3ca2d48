package up.jerboa.core.util.tag;

import up.jerboa.exception.JerboaNoFreeTagException;

/**
 * Hands out integer tags in [0, capacity), each one taken at most once until it is freed.
 */
public interface TagManager {

	int getCapacity();

	// Takes the lowest free tag.
	int take() throws JerboaNoFreeTagException;

	void take(int index) throws JerboaNoFreeTagException;

	void free(int index);

	boolean isFree(int index);

}
