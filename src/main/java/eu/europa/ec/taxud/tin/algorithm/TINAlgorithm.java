package eu.europa.ec.taxud.tin.algorithm;

/**
 * Base degli algoritmi per paese: ciascuno implementa validate.
 */
public abstract class TINAlgorithm implements ITinAlgorithm {

	@Override
	public int isValid(String tin) {
		return validate(tin);
	}

	public abstract int validate(String tin);
}
