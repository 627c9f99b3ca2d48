package up.jerboa.core;

import java.util.Arrays;

/**
 * A dart of a G-map. Tags and markers each have their own slot, so threads that set different
 * darts, or different markers of one dart, never write the same word.
 */
public class JerboaDart {

	private final int id;
	private final JerboaDart[] alphas;
	private final Object[] embeddings;
	private final int[] tags;
	final boolean[] marks;

	JerboaDart(int id, int dimension, int embeddings, int capacity) {
		this.id = id;
		this.alphas = new JerboaDart[dimension + 1];
		// A new dart is free: each alpha links it to itself.
		Arrays.fill(alphas, this);
		this.embeddings = new Object[embeddings];
		this.tags = new int[capacity];
		this.marks = new boolean[capacity];
	}

	public JerboaDart alpha(int i) {
		return alphas[i];
	}

	// Links both ways, as alphas are involutions.
	public void setAlpha(int i, JerboaDart other) {
		alphas[i] = other;
		other.alphas[i] = this;
	}

	public int getTag(int tag) {
		return tags[tag];
	}

	public void setTag(int tag, int value) {
		tags[tag] = value;
	}

	public Object getEmbedding(int index) {
		return embeddings[index];
	}

	public void setEmbedding(int index, Object value) {
		embeddings[index] = value;
	}

	@Override
	public String toString() {
		return Integer.toString(id);
	}

}
