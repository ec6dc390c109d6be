/*
 * Strips every non-digit and, for 8 to 11 digits, groups them with an optional two-digit area code
 * in parentheses and a hyphen before the last four digits.
 */
package br.ufg.minhaufg.util.ui;

public class PhoneNumberFormatter {
    public static String format(String phoneNumber) {
        // Example: "62 3521-1000" becomes "6235211000" (10 digits) and returns "(62) 3521-1000";
        // any other length skips the switch and is returned as bare digits.
        String formatted = phoneNumber.replaceAll("[^\\d]", "");
        switch (formatted.length()) {
            case 11: {
                // XX XXXXX XXXX
                formatted = String.format("(%s) %s-%s",
                    formatted.substring(0,2),
                    formatted.substring(2,7),
                    formatted.substring(7,11));
                break;
            }
            case 10: {
                // XX XXXX XXXX
                formatted = String.format("(%s) %s-%s",
                    formatted.substring(0,2),
                    formatted.substring(2,6),
                    formatted.substring(6,10));
                break;
            }
            case 9: {
                // XXXXX XXXX
                formatted = String.format("%s-%s",
                    formatted.substring(0,5),
                    formatted.substring(5,9));
                break;
            }
            case 8: {
                // XXXX XXXX
                formatted = String.format("%s-%s",
                    formatted.substring(0,4),
                    formatted.substring(4,8));
                break;
            }
        }

        return formatted;
    }
}
