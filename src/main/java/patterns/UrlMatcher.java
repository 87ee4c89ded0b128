package patterns;

import java.util.regex.Pattern;

public final class UrlMatcher {
    /**
     * True when the regex is found anywhere in the text. A null or empty regex matches nothing.
     */
    public static boolean matches(String regex, String text) {
        return regex != null && !regex.isEmpty() && Pattern.compile(regex).matcher(text).find();
    }
}
