// Stand-in for the component container's class of this name: only the member this library calls.
package atg.core.util;

import java.util.regex.Pattern;

public class StringUtils {
  /** The pieces between the occurrences of pChar, empty ones included. */
  public static String[] splitStringAtCharacter(String pString, char pChar) {
    return pString.split(Pattern.quote(String.valueOf(pChar)), -1);
  }
}
