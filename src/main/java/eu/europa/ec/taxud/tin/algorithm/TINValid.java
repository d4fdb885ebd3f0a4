/*
 * Loads a validator class by country code through reflection and returns its verdict on the TIN.
 */
package eu.europa.ec.taxud.tin.algorithm;

public final class TINValid {

	// -1 (NO_INFORMATION) if no algorithm for the member state
	public static int checkTIN(String ms, String tin) {
		Class<ITinAlgorithm> tinAlgo;
		ITinAlgorithm tinImplementation;
		if (ms==null || tin==null) return StatusCode.NO_INFORMATION;
		try {
			// The code is inserted into the class name, so MT loads MTAlgorithm, and an unknown
			// code raises ClassNotFoundException.
			tinAlgo = (Class <ITinAlgorithm>) Class.forName("eu.europa.ec.taxud.tin.algorithm." + ms + "Algorithm");
			// newInstance needs an accessible no-argument constructor.
			tinImplementation=tinAlgo.newInstance();
			return tinImplementation.isValid(tin);
		} catch (ClassNotFoundException exp) {
			return StatusCode.NO_INFORMATION;
		} catch (IllegalAccessException exp) {
			return StatusCode.NO_INFORMATION;
		} catch (InstantiationException exp) {
			return StatusCode.NO_INFORMATION;
		}
	}
}
