package strings;

public final class StringUtils {
    public static String concat(String first, String second) {
        return first + second;
    }
}
