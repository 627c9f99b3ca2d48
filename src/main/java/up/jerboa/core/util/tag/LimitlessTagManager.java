/*
 * Tracks which integer tags from 0 up to capacity minus one are taken, as bits packed into longs.
 * take() claims the lowest clear bit, take(index) claims a chosen tag, free clears one and isFree
 * tests one, all sharing the same array.
 */
package up.jerboa.core.util.tag;

import java.util.Arrays;

import up.jerboa.exception.JerboaNoFreeTagException;

public class LimitlessTagManager implements TagManager {

    private final int capacity;
    // one bit per tag, a set bit marks a taken tag
    private final long[] indexes;

    public LimitlessTagManager(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Capacity must be positive.");
        }
        this.capacity = capacity;
        // Rounds up to whole longs, so a capacity of 65 gives (65 + 63) / 64 = 2 words.
        indexes = new long[(capacity + Long.SIZE - 1) / Long.SIZE];
        Arrays.fill(indexes, 0L);
    }

    @Override
    public int getCapacity() { return capacity; }

    @Override
    public int take() throws JerboaNoFreeTagException {
        // Scans from tag 0, so the lowest free tag is returned; with tags 0 and 1 taken the result
        // is 2.
        for (int index = 0; index < capacity; index++) {
            // Tag 70 maps to word 1, bit 6.
            final int i = index / Long.SIZE;
            final int j = index % Long.SIZE;

            long mask = 1L << j;

            if ((indexes[i] & mask) == 0) {
                indexes[i] |= mask;
                return index;
            }
        }

        throw new JerboaNoFreeTagException();
    }

    @Override
    public void take(final int index) throws JerboaNoFreeTagException {
        final int i = index / Long.SIZE;
        final int j = index % Long.SIZE;

        long mask = 1L << j;

        // A taken tag raises the same exception as an exhausted pool.
        if ((indexes[i] & mask) != 0) {
            throw new JerboaNoFreeTagException();
        }

        indexes[i] |= mask;
    }

    @Override
    public void free(int index) {
        final int i = index / Long.SIZE;
        final int j = index % Long.SIZE;

        // Clearing an already free tag leaves it free.
        indexes[i] &= ~(1L << j);
    }

    @Override
    public boolean isFree(final int index) {
        final int i = index / Long.SIZE;
        final int j = index % Long.SIZE;

        if ((indexes[i] & (1L << j)) == 0) {
            return true;
        }

        return false;
    }
}
