package at.grabner.circleprogress;

/**
 * Stand-in for CircleProgressView's text mode (the library is not served): what the centre shows.
 */
public enum TextMode {
    PERCENT,
    VALUE
}
