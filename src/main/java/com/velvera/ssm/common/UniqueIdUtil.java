/*
 * Generates string identifiers, either a random UUID or the current epoch milliseconds joined by
 * an underscore to a random long.
 */
package com.velvera.ssm.common;

import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class UniqueIdUtil {
    /**
     * create unique id use UUID
     *
     * @return the created UUID string
     */
    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static String getIdByDate() {
        Date d = new Date();

        Random generator = new Random();
        // Reseeds from the clock XORed with one draw of the default-seeded generator; the suffix
        // can be negative, giving ids like "<millis>_-123".
        generator.setSeed(System.currentTimeMillis() ^ generator.nextLong());

        StringBuilder id = new StringBuilder();
        id.append(d.getTime());
        id.append( "_" );
        id.append(generator.nextLong());
        return id.toString();
    }
}
