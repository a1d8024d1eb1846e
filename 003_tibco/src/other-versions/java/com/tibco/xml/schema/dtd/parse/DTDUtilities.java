package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.util.StringUtilities;

import java.util.Vector;

/*
 A utility class that defines some utility methods for parsing and writing
 DTD content models and names.
 */
public final class DTDUtilities {

  static final char EQUALS_CHAR = '=';
  /**
   * Finds the parenthesis mate of the given parenthesis and returns its position
   */
  public static int findMate(String s, int pos) {
    int count = 0;
    char ch = s.charAt(pos);
    if (ch == '(') {
      for (; pos < s.length(); pos++) {
        if (s.charAt(pos) == '(') {
          count++;
        } else if (s.charAt(pos) == ')') {
          count--;
          if (count == 0) {
            return pos;
          }
        }
      }
    } else {
      for (; pos >= 0; pos--) {
        if (s.charAt(pos) == ')') {
          count--;
        } else if (s.charAt(pos) == '(') {
          count++;
          if (count == 0) {
            return pos;
          }
        }
      }
    }

    return pos;
  }

  /**
   * Returns true if the given position is directly within the pair of characters in this string
   */
  public static boolean isInside(String s, int pos, char o, char c) {
    for (; pos >= 0; pos--) {
      if (s.charAt(pos) == o) {
        return true;
      }
      if (s.charAt(pos) == c) {
        return false;
      }
    }
    return false;
  }
  /**
   * Locates the start of the term that contains the given position
   */
  public static int findTermStart(String s, int pos) {
    if (pos < 0) {
      pos = 0;
    }
    if (pos >= s.length()) {
      if (pos == 0) {
        return -1;
      }
      if (DTDParser.isConnectorChar(s.charAt(s.length() - 1))) {
        // pos is right after a connector indicating a new term
        return pos;
      } else {
        pos = s.length() - 1;
      }
    }
    char c = s.charAt(pos);
    if (c == '(') {
      // start of a nested term
    } else if (c == ')') {
      // go to the matching parenthesis
      pos = findMate(s, pos);
    } else if (s.charAt(pos) == EQUALS_CHAR || (DTDParser.isNameChar(s.charAt(pos))
       && ! isInside(s, pos, '{', '}'))) {
      // a name, get the rest
      for (; pos >= 0; pos--) {
        if (! (s.charAt(pos) == EQUALS_CHAR || DTDParser.isNameChar(s.charAt(pos)))) {
          break;
        }
      }
      // The loop stops one before the first name character, or at -1, so step forward onto it.
      pos++;
    } else {
      // something that is not part of a term. Find the next term
      for (pos--; pos >= 0; pos--) {
        if (s.charAt(pos) == ')' || DTDParser.isNameChar(s.charAt(pos))
           ||   DTDParser.isConnectorChar(s.charAt(pos)) ) {
          if (isInside(s, pos, '{', '}')) {
            continue;
          }
          break;
        }
      }
      if (pos >= 0) {
        if (s.charAt(pos) == ')') {
          pos = findMate(s, pos);
        } else if (DTDParser.isConnectorChar(s.charAt(pos))) {
          // After a connector, the term starts at the next '(' or name character to the right.
          for (; pos < s.length(); pos++) {
            if (s.charAt(pos) == '(' || DTDParser.isNameChar(s.charAt(pos))) {
              break;
            }
          }
        } else if (pos >= 0) {
          for (; pos >= 0; pos--) {
            if (! (DTDParser.isNameChar(s.charAt(pos)) || s.charAt(pos) == EQUALS_CHAR )) {
              break;
            }
          }
          pos++;
        }
      }
    }

    // Keeps the result a valid index even when a scan ran off either end.
    if (pos < 0) {
      pos = 0;
    } else if (pos >= s.length()) {
      pos = s.length() - 1;
    }
    return pos;
  }

  /**
   * Expects that *pos points to the first char of a local tag quality name.
   * Parses this tag name and returns it.
   */
  public static String parseLocalTag(String s, int pos) {
    int i = pos;
    for (; i < s.length(); i++) {
      if (! DTDParser.isNameChar(s.charAt(i))) {
        break;
      }
    }
    if (i < s.length() && s.charAt(i) == EQUALS_CHAR) {
      return s.substring(pos, i);
    }
    return null;
  }

  /**
   * Parses a name from the string starting at character position pos
   */
  public static String parseName(String s, int pos) {
    int i = pos;
    for (; i < s.length(); i++) {
      if (! (DTDParser.isNameChar(s.charAt(i)) || s.charAt(i) == EQUALS_CHAR )) {
        break;
      }
    }
    return s.substring(pos, i);
  }

  /**
   * Parses a parameter entity reference name such as <code>"%name"</code> from the string
   * starting at character position pos
   */
  public static String parsePEName(String s, int pos) {
    int i = pos;
    if (i < s.length() && s.charAt(i) == '%') {
      i++;
    }
    for (; i < s.length(); i++) {
      if (! (DTDParser.isNameChar(s.charAt(i)) || s.charAt(i) == EQUALS_CHAR )) {
        break;
      }
    }
    if (i < s.length() && s.charAt(i) == ';') {
      i++;
    }

    return s.substring(pos, i);
  }

  /**
   * Parses a sequence of digits from the string pos
   */
  public static String parseDigits(String s, int pos) {
    int i = pos;
    for (; i < s.length(); i++) {
      if (! DTDParser.isDigitChar(s.charAt(i))) {
        break;
      }
    }

    return s.substring(pos, i);
  }

  /**
   * Parses an occurance string that may be at location pos in s and
   * stores the result in the array minMax. Ignorable white space is skipped.
   * The location of the next non-white character is returned.
   */
  public static int parseOccurance(String s, int pos, int[] minMax)
    throws IllegalArgumentException, NumberFormatException {
    int i;
    String str;

    minMax[0] = 1;
    minMax[1] = 1;
    pos = StringUtilities.skipWhite(s, pos);

    if (pos >= s.length()) {
      return pos;
    }

    char c = s.charAt(pos);
    if (DTDParser.isOccuranceChar(c)) {
      if (c == '?') {
        minMax[0] = 0;
      } else if (c == '+') {
        minMax[1] = Integer.MAX_VALUE;
      } else if (c == '*') {
        minMax[0] = 0;
        minMax[1] = Integer.MAX_VALUE;
      }
      pos = StringUtilities.skipWhite(s, pos + 1);
    } else if (c == '{') {
      i = pos;

      i = StringUtilities.skipWhite(s, i+1);
      str = parseDigits(s, i);
      i = i + str.length();
      minMax[0] = Integer.parseInt(str);

      i = StringUtilities.skipWhite(s, i);
      // charAt throws StringIndexOutOfBoundsException if the text ends before the ',' or '}'.
      if (s.charAt(i) != ',') {
        throw new IllegalArgumentException("expected ','");
      }
      i = StringUtilities.skipWhite(s, i + 1);
      if (s.charAt(i) == '*') {
        minMax[1] = Integer.MAX_VALUE;
        i++;
      } else {
        str = parseDigits(s, i);
        i = i + str.length();
        minMax[1] = Integer.parseInt(str);
      }
      i = StringUtilities.skipWhite(s, i);
      if (s.charAt(i) != '}') {
        throw new IllegalArgumentException("expected '}'");
      }
      i = StringUtilities.skipWhite(s, i + 1);
      pos = i;
    }
    // Any other character leaves pos on it and minMax at 1,1.
    return pos;
  }


  /**
   * Parses an occurance string that may be at location pos in s and
   * stores the result in the array minMax. The location of the next non-white character
   * is returned.
   */
  public static int parseSourceOccurance(String s, int pos, int[] minMax)
    throws IllegalArgumentException, NumberFormatException {
    int i;
    String str;

    minMax[0] = 1;
    minMax[1] = 1;
    pos = StringUtilities.skipWhite(s, pos);
    if (pos >= s.length()) {
      return pos;
    }
    char c = s.charAt(pos);
    if (DTDParser.isOccuranceChar(c)) {
      if (c == '?') {
        minMax[0] = 0;
      } else if (c == '+') {
        minMax[1] = Integer.MAX_VALUE;
      } else if (c == '*') {
        minMax[0] = 0;
        minMax[1] = Integer.MAX_VALUE;
      }
      i = pos + 1;
    } else {
      i = StringUtilities.skipWhite(s, pos);

      str = parseDigits(s, i);
      i = i + str.length();
      minMax[0] = Integer.parseInt(str);

      i = StringUtilities.skipWhite(s, i);
      if (s.charAt(i) != ',') {
        throw new IllegalArgumentException("expected ','");
      }
      i = StringUtilities.skipWhite(s, i + 1);
      if (s.charAt(i) == '*') {
        minMax[1] = Integer.MAX_VALUE;
        i++;
      } else {
        str = parseDigits(s, i);
        i = i + str.length();
        minMax[1] = Integer.parseInt(str);
      }
    }
    i = StringUtilities.skipWhite(s, i);

    return i;
  }

  /**
   * True for one parenthesised group followed only by occurrence characters, whitespace or one
   * {..} count, as in "(a|b)*" or "(a,b){1,3}". "(a)(b)", "x(a)" and "(a)x" give false. An empty
   * or whitespace-only string gives true.
   */
  public static boolean boundedByParens(String s) {
    boolean initial = true;
    boolean bounded = false;
    int level = 0;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '(') {
        level++;
        if (bounded) {
          // more than one chunk of parens
          return false;
        }
        initial = false;
      } else if (c == ')') {
        level--;
        // Only closing the outermost group marks the model as bounded.
        if (level == 0) {
          bounded = true;
        }
      } else if (! (DTDParser.isOccuranceChar(c)
        || DTDParser.isWhiteChar(c))) {
          if (bounded && c == '{') {
          // skip to end of the count
            for (; i < s.length(); i++) {
              if (s.charAt(i) == '}') {
                break;
              }
            }
            // An unterminated count is rejected.
            if (i == s.length()) {
              return false;
            }
            continue;
          } else if (initial || bounded) {
            // junk outside of parens
            return false;
          }
      }
    }
    return true;
  }

  /**
    * Extracts the prefix of the name
    *
    * @param name the name to extract the prefix from.
    *
    * @return Returns the prefix or the empty string if there is no prefix.
    */
  public static String extractPrefix(String name) {
    // Only the first ':' splits the name.
    int i = name.indexOf(':');
    return  (i == -1) ? "" :name.substring(0, i);
  }

  /**
    * Extracts the unqualified part of the name.
    *
    * @param name the name to extract the unqualified part from.
    *
    * @return Returns the part after the prefix or the whole name if there is no prefix.
    */
  public static String extractUnqualifiedName(String name) {
    int i = name.indexOf(':');
    return (i == -1) ? name : name.substring(i + 1);
  }

  // Functions used to generate valid XML names


  public static String generateValidName(String str) {
    // Invalid characters become '_' instead of being dropped. "xa_" is prefixed when the string is
    // empty or its first character cannot start a name.
    StringBuffer ret = new StringBuffer();

    if (str.length() == 0 || ! DTDParser.isNameStartChar(str.charAt(0))) {
      ret.append("xa_");
    }
    for(int i=0; i<str.length(); i++) {
      char c = str.charAt(i);
      if (DTDParser.isNameChar(c)) {
        ret.append(c);
      } else {
        ret.append('_');
      }
    }
    return ret.toString();
  }

  /**
   * Forms a valid XML name from the passed string by
   * removing all invalid characters
   */
  public static String makeValidName(String name) {
    StringBuffer buffer = new StringBuffer();
    boolean started = false;
    for (int i = 0; i < name.length(); i++) {
      if (!started) {
        if (DTDParser.isNameStartChar(name.charAt(i))) {
          buffer.append(name.charAt(i));
          started = true;
        }
      } else {
        if (DTDParser.isNameChar(name.charAt(i))) {
          buffer.append(name.charAt(i));
        }
      }
    }
    if (buffer.length() == 0) {
      return makeValidName('_' + name);
    }
    return buffer.toString();
  }

  //Same as makeValidName but removes the special characters in SOX fromat from URNS
  public static String makeValidNameforSOXURN(String name) {
    StringBuffer buffer = new StringBuffer();
    boolean started = false;
    for (int i = 0; i < name.length(); i++) {
      if (!started) {
        if (DTDParser.isNameStartChar(name.charAt(i))) {
          buffer.append(name.charAt(i));
          started = true;
        }
      } else {
        // stop at the first invalid name character once the name has started
        if (DTDParser.isNameChar(name.charAt(i))) {
          buffer.append(name.charAt(i));
        } else
          break;
      }
    }
    if (buffer.length() == 0) {
      return makeValidName('_' + name);
    }
    return buffer.toString();
  }

  /**
   * Checks whether s is a parameter entity reference
   */
  public static boolean isPEReference(String s) {
    if (s.length() > 0 && s.charAt(0) == '%') {
      return true;
    }
    return false;
  }

  /**
   * Same test as isPEReference: only a leading '%' counts, and an empty name gives false.
   */
  public static boolean isPEName(String name) {
    if (name.length() > 0 && name.charAt(0) == '%') {
      return true;
    }
    return false;
  }

  /**
   * Checks whether s is a general entity reference
   */

  public static boolean isGEName(String name) {
    if (name.length() > 0 && name.charAt(0) == '&') {
      return true;
    }
    return false;
  }

  /**
   * Returns true if name is a valid content model name
   */

  public static boolean isValidName(String name) {
    if (name.length() == 0) return false;
    if (! DTDParser.isNameStartChar(name.charAt(0))) {
      return false;
    }

    for(int i=1; i<name.length(); i++) {
      char c = name.charAt(i);
      if (! DTDParser.isNameChar(name.charAt(i))) return false;
    }
    return true;
  }


  /**
   * Extracts those names from the string s that are preceded by the character preceding.
   * Names are delimited by non-name characters.
   */

  public static Vector extractNames(String s, char preceding) {
    Vector names = new Vector();
    int pos = s.indexOf(preceding, 0);

    while (pos >= 0) {
      int i = pos + 1;
      for (i = pos + 1; i < s.length(); i++) {
        if (! DTDParser.isNameChar(s.charAt(i))) {
          break;
        }
      }
      names.addElement(s.substring(pos + 1, i));
      pos = s.indexOf(preceding, i);
    }
    return names;
  }

  /**
   * Extracts those names in the string by matching and breaking down the string letter by letter based on the xml name rules
   */

  public static Vector extractNames(String s){
    Vector names = new Vector();
    int beg=-1;
    for(int i=0; i<s.length(); i++) {
      if(DTDParser.isNameChar(s.charAt(i))){
        if(beg==-1){
          beg=i;
          // for these special constructs we need to search backwards for '&' '%' '#'
          if((i>0) && ("#%&".indexOf(s.charAt(i-1)) >= 0)) {
            beg--;
          }
        }
      } else {
        if(beg>=0){
          names.addElement(s.substring(beg,i));
          beg=-1;
        }
      }
    }
    if(beg>=0)
      names.addElement(s.substring(beg));
    return names;
  }


  /**
   * Extracts the occurance of the name in the string surrounding pos
   */

  public static String extractName(String s, int pos) {

    int len = s.length();
    if (pos >= len || pos < 0) {
      return null;
    }
    int i = pos;
    for (i = pos; i < len; i++) {
      if (! DTDParser.isNameChar(s.charAt(i))) {
        break;
      }
    }
    int j = pos;
    while (j >= 0) {
      char c = s.charAt(j);
      if (DTDParser.isNameChar(c)) {
        j--;
        continue;
      }
      if (c == '&' || c == '%') {
        j--;
      }
      break;
    }

    j++;
    if (j >= i) {
      return null;
    }
    return s.substring(j, i);
  }

  /**
   * Adding prefixes '&' unless it is already there; removing strips one leading '&'. An empty name
   * throws from charAt.
   */
  public static String convertGEName(String name, boolean add) {
    if (add) {
      if (name.charAt(0) == '&') {
        return name;
      }
      return '&' + name;
    } else {
      if (name.charAt(0) != '&') {
        return name;
      }
      return name.substring(1);
    }
  }

  /**
   * Removing also strips a trailing ';', so "%a;" becomes "a". An empty name, or "%" alone when
   * removing, throws from charAt.
   */
  public static String convertPEName(String name, boolean add) {
    if (add) {
      if (name.charAt(0) == '%') {
        return name;
      }
      return '%' + name;
    } else {
      String ret = name;
      if (name.charAt(0) != '%') {
        ret = name;
      } else {
        ret = name.substring(1);
      }

      if (ret.charAt(ret.length() - 1) == ';') {
        ret = ret.substring(0, ret.length() - 1);
      }
      return ret;
    }
  }

/**
 *Iterates through the given name and checks to see that every occurrence of
 * % is followed by a semicolon. Does not add a semicolon if is is already present.
 * When addSemicolons is false, the semicolons after the references are removed instead.
 */
  public static String convertPEReferences(String s, boolean addSemicolons) {
    int begin;
    int pos;
    if (s == null) {
      return "";
    }
    if (s.indexOf('%') == -1) {
      return s;
    }

    StringBuffer ret = new StringBuffer();
    begin = 0;
    int curCopy = 0;
    if (addSemicolons) {
      pos = s.indexOf('%', begin);
      while (pos >= 0) {
        begin = pos + 1;

        for (begin = pos + 1; begin < s.length(); begin++) {
          if (! DTDParser.isNameChar(s.charAt(begin))) {
            break;
          }
        }

        ret.append(s.substring(curCopy, begin));
        if (begin != s.length() && s.charAt(begin) == ';') {
          curCopy = begin;
        } else {
          ret.append(";");
          curCopy = begin;
        }

        pos = s.indexOf('%', begin);
      }
      ret.append(s.substring(begin));
    } else {
      pos = s.indexOf('%', begin);
      while (pos >= 0) {
        begin = pos + 1;

        for (begin = pos + 1; begin < s.length(); begin++) {
          if (! DTDParser.isNameChar(s.charAt(begin))) {
            break;
          }
        }

        ret.append(s.substring(curCopy, begin));
        if (begin < s.length()) {
          if (s.charAt(begin) == ';') {
            begin++;
          }
        }
        curCopy = begin;

        pos = s.indexOf('%', begin);
      }
      ret.append(s.substring(begin));
    }
    return ret.toString();
  }

  /**
   * Parses a list of names and forward-references separated by separator in the string s
   */
  public static Vector parseNameList(String s, char separator) throws ParserException {
    char c;
    Vector names = new Vector();
    int pos = 0;
    int last = -1;
    int len = s.length();

    while(pos < len) {
      c = s.charAt(pos);
      if(DTDParser.isNameChar(c)) {
        // Parse this item
        if(last == -1) {
          last = pos; // this should be the first case
        }
      } else if(c == '%' && last == -1) {
        last = pos; // This is a PE reference name
      } else {
        if(last > -1) {
          names.addElement(s.substring(last, pos));
          last = -1; // One word already done
        }
        if(c == separator || DTDParser.isWhiteChar(c)) {
          // Nothing to do here as the word is already copied
        } else {
          throw new ParserException(201,
              s.substring(0, pos + 1));
        }
      }
      pos++;
    }
    if(last > -1) {
      names.addElement(s.substring(last, len));
    }

    return names;
  }

  /**
   * Prepares the given mixed content model for use with parse/complete
   */
  public static String prepareMixedContentModel(String s, boolean repeatable) {
    boolean hasLeading = false;
    String pcdata = "#PCDATA";

    if (s.length() < 1) {
      return s;
    }
    s = StringUtilities.removeWhitespace(s, true);
    Vector names = extractNames(s);

    if (names.size() >= 1) {
      if (((String)names.elementAt(0)).equalsIgnoreCase(pcdata)) {
        hasLeading = true;
      }
    }

    StringBuffer ret = new StringBuffer(s);
    if (! hasLeading) {
      // Add a #PCDATA
      if (ret.charAt(0) == '(') {
        ret.deleteCharAt(0);
      }
      ret = new StringBuffer("(" + pcdata + "|" + ret);
    } else {
      // This must be at least (#PCDATA) but it may also have whitespace
      if (s.charAt(0) != '(') {
        ret = new StringBuffer("(" + ret);
      }
    }

    if (ret.charAt(ret.length() - 1) != ')' && ret.charAt(ret.length() - 1) != '*') {
      // Close the group and add a "*" if repeatable
      ret.append(')');
      if (repeatable) {
        ret.append('*');
      }
    } else if (ret.charAt(ret.length() - 1) == ')') {
      if (repeatable) {
        ret = new StringBuffer(ret + "*");
      }
    }

    return ret.toString();
  }

/* Function to decide what the name of the XPE file
    should be. */
    public static String getXPEName(URI systemID) {
        String name = "NoXPE";
        boolean isURN = false;
        if(null != systemID && systemID.getFullName() != null) {
            if(systemID.getFullName().indexOf("urn")>=0)  {
                isURN = true;
            }
        }
        if(isURN) {
            name = makeValidNameforSOXURN(systemID.getFullName());
        }
        else if(null != systemID && systemID.getFullName() != null) {
            name = makeValidName(systemID.getFullName());
        }
        return name;
    }

}
