/*
 * Walks a manager of 66 tags through taking by index, taking the lowest free one, running out, and
 * reusing a freed tag.
 */
package up.jerboa.core.util.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import up.jerboa.exception.JerboaNoFreeTagException;

public class LimitlessTagManagerTest {

	@Test
	void takesTheLowestFreeTagUntilNoneIsLeft() throws Exception {
		LimitlessTagManager tags = new LimitlessTagManager(66);
		tags.take(0);
		assertEquals(1, tags.take());
		assertThrows(JerboaNoFreeTagException.class, () -> tags.take(1));
		// Tags 2 to 65 go out in order, leaving none free.
		for (int i = 2; i < 66; i++) assertEquals(i, tags.take());
		assertThrows(JerboaNoFreeTagException.class, tags::take);
		// Freeing 64 makes it the lowest free tag again.
		tags.free(64);
		assertEquals(true, tags.isFree(64));
		assertEquals(64, tags.take());
	}

}
