/*
 * Wraps string keys as constants; toString returns each constant's text, which always matches the
 * constant's name, so either can serve as the key.
 */
package ulg.INFO2051.G05.Moviez.enums;

/**
 * List of String used in the classes
 */

public enum IntentEnum {

    USER("USER"),
    USER_NAME("USER_NAME"),
    GAME("GAME"),
    USER_UID("USER_UID"),
    USAGE_GAME("USAGE_GAME"),
    USER_CATEGORIES("USER_CATEGORIES"),
    NB_CORRECT("NB_CORRECT");

    private final String text;

    IntentEnum(String text) {this.text = text;}

    @Override
    public String toString() { return text; }
}
