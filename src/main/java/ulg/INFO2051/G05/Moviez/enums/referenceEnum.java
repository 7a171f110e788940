/*
 * Holds database strings as constants whose toString yields their text: values ending in a slash
 * are top-level path prefixes, and the rest are single field keys.
 */
package ulg.INFO2051.G05.Moviez.enums;

/**
 * Paths and keys used in the database
 */

public enum referenceEnum {

    USERS("Users/"),
    /**
     * These keys match UserDB's public field names.
     */
    USER_CATEGORIES("ownedCategories"),
    USER_COINS("coins"),
    USER_WONGAME("wonGame"),
    USER_LOSTGAME("lostGame"),
    USER_NBHEARTS("nbHearts"),
    USER_TIMETOADDHEARTS("timeToAddHeart"),
    CATEGORIES("Categories/"),
    MEDIAS("Medias/"),
    QUESTIONS("Questions/");

    private final String text;

    referenceEnum(String text) {this.text = text;}

    @Override
    public String toString() { return text; }
}
