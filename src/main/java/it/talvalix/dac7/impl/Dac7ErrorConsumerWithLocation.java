/*
 * Error sink that can also record where an object was parsed.
 */
package it.talvalix.dac7.impl;

import javax.xml.stream.Location;

public interface Dac7ErrorConsumerWithLocation extends Dac7ErrorConsumer {
	void add(Object target, Location location);
}
