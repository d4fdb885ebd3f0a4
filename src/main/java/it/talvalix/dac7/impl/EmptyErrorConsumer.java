/*
 * Error consumer whose add ignores every error, so checks run with it report nothing.
 */
package it.talvalix.dac7.impl;

import it.talvalix.dac7.types.Dac7Error;

public class EmptyErrorConsumer implements Dac7ErrorConsumer {

	@Override
	public void add(Object target, Dac7Error error) {
		// Intentionally discards every error
	}
}
