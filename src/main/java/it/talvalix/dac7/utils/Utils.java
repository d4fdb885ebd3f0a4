package it.talvalix.dac7.utils;

import java.util.regex.Pattern;

public class Utils {

    /**
     * 36 characters in 8-4-4-4-12 hex groups, version digit 4 and variant 8, 9, a or b.
     */
    private static final Pattern UUID4 = Pattern.compile(
            "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-4[0-9a-fA-F]{3}-[89abAB][0-9a-fA-F]{3}-[0-9a-fA-F]{12}");

    /**
     * True for a version-4 UUID in its 36-character form; false for null.
     */
    public static boolean checkUUID4(String uuid) {
        return uuid != null && UUID4.matcher(uuid).matches();
    }
}
