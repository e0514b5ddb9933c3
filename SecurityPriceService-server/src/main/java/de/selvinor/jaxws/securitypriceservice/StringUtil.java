/*
 * Strips leading and trailing characters for which Character.isSpaceChar is true, so tabs and line
 * breaks stay; all-space input gives "" and null throws.
 */
package de.selvinor.jaxws.securitypriceservice;

public class StringUtil {
  
    public static String trim(String input) {
        int i = 0;
        while (i < input.length() && Character.isSpaceChar(input.codePointAt(i))) {
            i++;
        }
        int begin = i;

        i = input.length() - 1;
        while (i >= begin && Character.isSpaceChar(input.codePointAt(i))) {
            i--;
        }
        int end = i + 1;

        return input.substring(begin, end);
    }
}
