/*
 * Builds a StringBuilder with the given initial capacity holding s1 to s4 in order; StringBuilder
 * appends a null argument as the text "null".
 */
package app.callbacks;

public final class StringBuilderUtils {
    public static StringBuilder concatStrings(
            int initialCapacity,
            String s1,
            String s2,
            String s3,
            String s4
    ) {
        return new StringBuilder(initialCapacity)
                .append(s1)
                .append(s2)
                .append(s3)
                .append(s4);
    }
}
