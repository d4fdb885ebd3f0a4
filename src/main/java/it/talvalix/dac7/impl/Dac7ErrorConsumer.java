/*
 * Sink for DAC7 errors tied to the object they concern; the default overloads build a Dac7Error
 * and route it through the single abstract add.
 */
package it.talvalix.dac7.impl;

import it.talvalix.dac7.types.Dac7Error;

public interface Dac7ErrorConsumer {
	void add(Object target, Dac7Error error);

	default void add(Object target, String code, String message) {
		Dac7Error error = new Dac7Error(code, message);
		add(target, error);
	}

	default void add(Object target, String code) {
		add(target, new Dac7Error(code, target == null ? "" : target.getClass().getName()));
	}

	Dac7ErrorConsumer EMPTY = new EmptyErrorConsumer();
}
