package up.jerboa.core;

import java.util.List;

/**
 * A dimension and the embeddings; an embedding is named by its index in getAllEmbedding().
 */
public class JerboaModeler {

	private final int dimension;
	private final List<JerboaEmbeddingInfo> embeddings;

	public JerboaModeler(int dimension, JerboaEmbeddingInfo... embeddings) {
		this.dimension = dimension;
		this.embeddings = List.of(embeddings);
	}

	public int getDimension() {
		return dimension;
	}

	public JerboaEmbeddingInfo getEmbedding(int index) {
		return embeddings.get(index);
	}

	public List<JerboaEmbeddingInfo> getAllEmbedding() {
		return embeddings;
	}

}
