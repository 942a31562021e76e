/**
 * Reads one character as an int, giving zero whenever the read fails.
 */
public class SafeChars {
    public static final int charAtOrZero(String str, int index) {
        try {
            return str.charAt(index);
        } catch (Exception e) {
            // A null string or an index outside 0 to length-1 lands here.
            return 0;
        }    
    }
}
