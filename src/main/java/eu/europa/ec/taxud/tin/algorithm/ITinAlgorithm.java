package eu.europa.ec.taxud.tin.algorithm;

/**
 * Algoritmo di controllo del TIN di uno stato membro.
 */
public interface ITinAlgorithm {

	/**
	 * @param tin TIN da controllare
	 * @return uno dei valori di {@link StatusCode}
	 */
	int isValid(String tin);
}
