package up.jerboa.core;

/**
 * An embedding of a modeler: a value carried by each orbit of this kind.
 */
public class JerboaEmbeddingInfo {

	private final JerboaOrbit orbit;

	public JerboaEmbeddingInfo(JerboaOrbit orbit) {
		this.orbit = orbit;
	}

	public JerboaOrbit getOrbit() {
		return orbit;
	}

}
