/*
 * Collects DAC7 errors as the checks report them and also serves as their result. Positions
 * recorded per object through the location overload are stamped onto later errors for the same
 * object.
 */
package it.talvalix.dac7.impl;

import it.talvalix.dac7.ErrorResult;
import it.talvalix.dac7.types.Dac7Error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import javax.xml.stream.Location;

public class DefaultErrorAdapter implements Dac7ErrorConsumerWithLocation, ErrorResult {
    private static final Logger logger = Logger.getLogger(String.valueOf(DefaultErrorAdapter.class));

    private final List<Dac7Error> errori = new ArrayList<Dac7Error>();
    private final List<Dac7Error> warning = new ArrayList<Dac7Error>();
    /**
     * Weak keys let parsed objects be collected; an error added for an object whose entry is gone
     * simply gets no position.
     */
    private final WeakHashMap<Object, Location> positions = new WeakHashMap<Object, Location>();

    @Override
    public void add(Object target, Dac7Error error) {
        Location location = positions.get(target);
        if (location != null) {
            error.setRigaColonna(location);
        }
        errori.add(error);
        // Codes starting with W count as warnings but also stay in errori, which esito relies on.
        if (error.getCode().charAt(0) == 'W') {
            warning.add(error);

        }
        logger.fine(error.toString());
    }

    @Override
    public List<Dac7Error> errori() {
        return Collections.unmodifiableList(errori);
    }

    @Override
    public boolean esito() {
        // Passes when nothing was reported or every entry is a warning, e.g. two W errors and no
        // others gives true.
        return errori.isEmpty() || errori.size() == warning.size();
    }

    @Override
    public void add(Object target, Location location) {
        positions.put(target, location);
    }

}
