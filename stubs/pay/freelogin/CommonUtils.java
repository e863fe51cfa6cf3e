// Stand-in for the pay SDK's text check (billing, not rebuilt).
package pay.freelogin;

public class CommonUtils {

    /** True for a text with content (not empty and not "null"). */
    public static boolean checkString(String text) {
        return text != null && !text.trim().isEmpty() && !"null".equals(text);
    }
}
