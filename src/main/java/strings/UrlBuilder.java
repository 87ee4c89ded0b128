package strings;

public final class UrlBuilder {
    /**
     * A builder holding both parts, for further appends.
     */
    public static StringBuilder of(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
