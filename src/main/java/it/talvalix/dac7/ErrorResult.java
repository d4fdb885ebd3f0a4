package it.talvalix.dac7;

import it.talvalix.dac7.types.Dac7Error;

import java.util.List;

/**
 * Interfaccia per la gestione delle liste di errori.
 *
 * 
 */
public interface ErrorResult {

	List<Dac7Error> errori();

	/**
	 * true means the file passed the checks; only then does ControlloDac7 copy it.
	 */
	boolean esito();

}
