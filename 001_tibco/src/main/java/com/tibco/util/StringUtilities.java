package com.tibco.util;

import com.tibco.xml.validation.facet.whitespace.CollapseWhitespaceNormalizer;
import com.tibco.xml.validation.facet.whitespace.ReplaceWhitespaceNormalizer;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.Collator;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A collection of static string utility methods.
 * 
 */
@SuppressWarnings("unchecked")
public class StringUtilities {

    /**
     * An interface for custom accessors to strings of given objects.
     */
    public static interface StringAccessor {
        /**
         * Get the string from the object.
         * @param object the object to access the string of.
         * @return the string to be accessed. Must never be <code>null</code>.
         */
        public String getString(Object object);
    }
    
    /**
     * Convert a string for use within an HTML code file.
     * <p>
     * Limitations are : on input any XML tab, newline, or return characters
     * will be lost.
     * </p>
     *
     * @param inputstr a <code>String</code> which contains
     * characters which are invalid in an HTML file, such as "&" or "<", while
     * these are allowed in XML files.
     *
     * @return a <code>String</code> with those invalid characters escaped, such
     * as "&" becoming "&amp;" or "<" becoming "&lt;".
     */
    public static String htmlEncode(String inputstr) {
        // inputstr must not be null. Tab, CR and LF are dropped rather than encoded. For example,
        // "a<b & c\n" gives "a&lt;b &amp; c".
        CharBuilder buf = new CharBuilder(inputstr.length()+8);
        for (int i = 0; i < inputstr.length(); i++) {
            char c = inputstr.charAt(i);
            switch (c) {
                case '&' :
                    buf.append("&amp;");
                    break;
                case '\'' :
                    buf.append("&apos;");
                    break;
                case '\"' :
                    buf.append("&quot;");
                    break;
                case '>' :
                    buf.append("&gt;");
                    break;
                case '<' :
                    buf.append("&lt;");
                    break;
                case '\n' :
                case '\t' :
                case '\r' :
                    // drop the character
                    break;
                default : // all others passed unchanged
                    buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * For convenience method to convert an array of String into a 
     * readable form, comma separated enclosed in [ ].
     * @param array array of strings.
     * @return a string representing of array.
     */
    public static String toArrayString(String[] array) {
        // A null array is shown as "[]".
        if (array == null) array = new String[0];
        CharBuilder sbuf = new CharBuilder();
        sbuf.append('[');
        final int len = array.length;
        for (int i = 0; i < len; i++) {
            sbuf.append(array[i]);
            if (i + 1 < len) {
                sbuf.append(", ");
            }
        }
        sbuf.append(']');
        return sbuf.toString();
    }
    
    /**
     * Given an array of Strings, join them into one string with a space separator.
     * 
     * @param strings The strings to be combined.
     * @return A string joining all the strings in the supplied array.
     */
    public static String join (String[] strings) {
        return join (strings, " "); //$NON-NLS-1$
    }

    /**
     * Given an array of Strings, join them into one string with a separator.
     *
     * @param strings The strings to be combined.
     * @param separator The string separator, or null for a space.
     * @return A string joining all the strings in the supplied array.
     */
    public static String join (String[] strings, String separator) {
        CharBuilder buf = new CharBuilder ();
        int i, length;
        
        // A null array is rejected rather than joined. An empty array gives "", and a null
        // separator means a single space.
        if (strings == null) throw new IllegalArgumentException();
        if (separator == null) separator = " "; //$NON-NLS-1$
        length = strings.length;
        for (i = 0; i < length; i++) {
            buf.append (strings[i]);
            if ((i+1) < length) {
                buf.append (separator);
            }
        }
        return buf.toString();
    }

    /**
     * Given a string and a set of separators create a vector of the separated items.
     * Empty elements will not be added.
     *
     * @param inStr a <code>String</code> containing a set of whitespace separated strings.
     * @param separator a <code>String</code> which separates elements in the List.
     * @return a Vector whose elements are Strings. This vector will never be null. If the inStr
     * was empty an empty vector is returned.
     * @throws IllegalArgumentException if inStr is null
     */
    public static Vector vectorFromString(String inStr, String separator) {
        Vector outVec = new Vector();
        if (inStr == null) throw new IllegalArgumentException();
        int len = inStr.length();
        int index = 0;
        int lastindex = 0;
        if (separator == null) separator = " "; //$NON-NLS-1$
        int sepLength = separator.length();

        try {
            // The whole separator string is the delimiter, and empty pieces are dropped. For
            // example, "a,,b," with "," gives [a, b]. A null separator means a single space.
            while (index != -1) {
                index = inStr.indexOf(separator, lastindex);
                if (index == -1) { // get to end
                    if (len - lastindex > 0) outVec.addElement(inStr.substring(lastindex, len));
                } else {
                    if (index - lastindex > 0) outVec.addElement(inStr.substring(lastindex, index));
                }
                lastindex = index + sepLength;
            }
        } catch (StringIndexOutOfBoundsException e) {
            outVec.addElement(inStr.substring(lastindex, len));
        }
        return outVec;
    }

    /**
     * Given a string of arbitrary length and a collection of separator characters,
     * split the string into tokens, using any of the separator characters.
     *
     * @param string The string to be split.
     * @param separatorChars The separator characters, or null for a space.
     * @return An array of strings.
     */
    public static String[] splitOnCharacters(String string,
            String separatorChars) {
        int i, count;

        if (string == null)
            throw new IllegalArgumentException();
        if (separatorChars == null)
            separatorChars = " "; //$NON-NLS-1$
        // Don't include empty tokens.
        StringTokenizer tokenizer = new StringTokenizer(string,
                separatorChars);
        // StringTokenizer treats each character of separatorChars as a delimiter and skips empty
        // tokens. For example, "a,,b;c" with ",;" gives [a, b, c].
        count = tokenizer.countTokens();
        String[] nameArray = new String[count];
        for (i = 0; i < count; i++) {
            nameArray[i] = tokenizer.nextToken();
        }
        return nameArray;
    }

    /**
     * Concat strings.
     * @param strs a String[] representing the concatenation.
     * @param prefix a String prefixed to the concatenation.
     * @param separator a String separating items in the concatenation.
     * @param suffix a String suffixed to the concatenation.
     * @return prefix + concat(strs, separator) + suffix.
     */
    public static String concat(String[] strs, String prefix,
            String separator, String suffix) {
        CharBuilder result = new CharBuilder(prefix);
        int len = strs.length;
        for (int i = 0; i < len; i++) {
            // The separator goes before every element except the first, so an empty array gives
            // just prefix + suffix.
            if (i > 0) {
                result.append(separator);
            }
            result.append(strs[i]);
        }
        result.append(suffix);
        return result.toString();
    }

    /**
     * Split apart a string at spaces
     * (calls split(String, String)).
     * <CODE>result[i]</CODE> is the substring of <CODE>s</CODE> that is
     * delimited by two instances of <CODE>sep</CODE> or by an instance
     * of <CODE>sep</CODE> and the beginning or end of the string.
     * @param s The string to be split apart.
     * @return a String[] of strings with separators removed.
     */
    public static String[] split(String s) {
        return split(s, " ");
    }

    /**
     * Split apart a string.
     * @param s The string to be split apart.
     * @param sep The String separator.
     * @return a String[] of strings with separators removed.
     * <CODE>result[i]</CODE> is the substring of <CODE>s</CODE> that is
     * delimited by two instances of <CODE>sep</CODE> or by an instance
     * of <CODE>sep</CODE> and the beginning or end of the string.
     */
    public static String[] split(String s, String sep) {
        // split inherits the rules of vectorFromString: empty pieces between adjacent separators,
        // or at either end, are not returned.
        Vector v = vectorFromString(s, sep);
        int size = v.size();
        String[] r = new String[size];
        for (int i = 0; i < size; i++) {
            r[i] = (String) v.elementAt(i);
        }
        return r;
    }

    /**
     * Replaces a "%ab" sequence with it's equivalent.
     * Not recursive. Catch's all exceptions and just let's the
     * %ab pass
     * @param inStr the escaped <code>String</code>.
     * @param exceptChars if not null, only these characters and characters up to
     * and including the space are decoded; other sequences are left as they are.
     * Nulls allowed.
     * @return the String not % escaped.
     */
    public static String unescape (String inStr, String exceptChars) {
        CharBuilder result = new CharBuilder();
        int start = 0;
        int p = 0;
        // Only well-formed two-digit hex escapes are decoded. For example, "a%20b" gives "a b".
        // With exceptChars "/", "%2F" gives '/', "%0A" still decodes because it is at or below '
        // ', and "%41" stays as is.
        for (;;) {
            p = inStr.indexOf("%", start);
            if (p == -1) {
                result.append(inStr.substring(start, inStr.length()));
                return result.toString();
            } else {
                result.append(inStr.substring(start, p));
                try {
                    char c = (char) Integer.parseInt(inStr.substring(p + 1, p
                            + 3), 16);
                    if (exceptChars == null
                            || exceptChars.indexOf(c) >= 0 || c <= ' ') {
                        result.append(c);
                    } else {
                        result.append(inStr.substring(p, p+3));
                    }
                    // Scanning resumes after the three consumed characters, so a decoded '%' is
                    // never decoded again. For example, "%2541" gives "%41", not "A".
                    start = p + 3;
                } catch (Exception e) {
                    // A '%' too near the end for two digits, or followed by non-hex text, throws
                    // above. It is then copied literally and scanning goes on from the next
                    // character.
                    result.append("%");
                    start = p + 1;
                }
            }
        }
    }


    /**
     * Given a string remove all standard whitespace.
     * @param str - a String to remove whitespace from.
     * @param ignoreQuotes - <code>true</code> means don't remove whitespace in
     * a quoted string.
     * @return a String with all whitespace removed.
     */
    public static String removeWhitespace(String str, boolean ignoreQuotes) {
        CharBuilder newStr = new CharBuilder();
        // The opening and closing quote characters are kept. Whitespace is kept between them, and
        // a quote of the other kind inside does not end the quoted part. For example, a b 'c d'
        // gives ab'c d'. An unclosed quote keeps whitespace to the end.
        char inQuote = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (ignoreQuotes) {
                if ( (c == '"' || c == '\'') && inQuote == '\0') {
                    inQuote = c;
                } else if (c == inQuote) {
                    inQuote = '\0';
                }
            }
            if ( !isWhiteChar(c) || (ignoreQuotes && inQuote != '\0')) {
                newStr.append(c);
            }
        }
        return newStr.toString();
    }

    /**
     * Iterate down the string looking for the substring delimited by 
     * the supplied delimiter.  Ignore any spaces before or after
     * the substring.
     * @param str the string of strings separated by the delimiter.
     * @param delimiter the delimiter to look for.
     * @return a Vector of String entries.
     */
    public static Vector parseList(String str, char delimiter) {
        Vector result = new Vector();
        int p1 = 0;
        String s = null;
        // Entries are trimmed and empty ones are kept, so the result always has at least one
        // element. For example, "" gives [""], and "a, ,b" gives [a, "", b].
        for(int p = 0; p < str.length(); p++) {
            if (str.charAt(p) == delimiter) {
                s = str.substring(p1, p).trim(); 
                result.addElement(s);
                p1 = p + 1;
            }
        }
        s = str.substring(p1).trim();
        result.addElement(s);
        return result;
    }

    /**
     * Given two strings, find common prefix and return first str without
     * common part.
     * @param str1 first string
     * @param str2 second string
     * @return first string without common part
     */
    public static String stripCommon(String str1, String str2) {
        int p = 0;
        for (; p < str1.length() && p < str2.length(); p++) {
            if (str1.charAt(p) != str2.charAt(p)) {
                break;
            }
        }
        // If str1 is a prefix of str2, or equal to it, nothing is left. For example, ("abcx",
        // "abdy") gives "cx".
        if (p >= str1.length()) {
            return "";
        } else {
            return str1.substring(p);
        }
    }

    /**
     * Given two strings, strip the part up to and including the final 
     * common occurrence of the supplied character.
     * @param str1 first string
     * @param str2 second string
     * @param c the character to look for.
     * @return suffix of str1 after the final common occurrence of c.
     */
    public static String stripCommonUpTo(String str1, String str2, char c) {
        int lastc = -1;
        int p = 0;
        for (; p < str1.length() && p < str2.length(); p++) {
            // lastc tracks the last position of c inside the common prefix. For example, ("a/b/c",
            // "a/b/d", '/') gives "c". With no common c, all of str1 is returned.
            if (str1.charAt(p) == str2.charAt(p) && str1.charAt(p) == c) {
                lastc = p;
            }
            if (str1.charAt(p) != str2.charAt(p)) {
                break;
            }
        }
        if (p >= str1.length()) {
            return "";
        } else {
            return str1.substring((lastc == -1) ? 0 : lastc + 1);
        }
    }

    /**
     * An alternative version of the join() method which supports removing
     * white space and quoted strings.   The
     * method cats the array strings together putting a space
     * between strings.  If the offWhitespace is true then whitespace
     * is removed from each string. If remQuoted is true then whitespace in quoted strings
     * will be retained in the result string.
     *
     * @param strArray a String[] of strings to be combined.
     * @param offWhitespace <code>true</code> will remove whitespace within each
     * string; a space is always put between strings.
     * @param remQuoted <code>true</code> will not remove whitespace in a
     * quoted string.
     * @return A string joining all the strings in the array.
     */
    public static String concatWithWhitespace(String[] strArray,
            boolean offWhitespace,
            boolean remQuoted) {
        CharBuilder combinedStr = new CharBuilder();
        boolean first = true;
        for (int i = 0; i < strArray.length; i++) {
            if (!first) {
                combinedStr.append(' ');
            } else {
                first = false;
            }
            combinedStr.append(offWhitespace ?
                    removeWhitespace(strArray[i], remQuoted) : strArray[i]);
        }
        return combinedStr.toString();
    }

    /**
     * Cat the strings separated by the separator and
     * prefix, postfix.
     * @param strs an Enumeration of Strings.
     * @param prefix a String prepended.
     * @param separator a separator String.
     * @param postfix a String appended.
     * @return concat of all items.
     */
    public static String concat(Enumeration strs, String prefix,
            String separator, String postfix) {
        CharBuilder result = new CharBuilder(prefix);
        boolean first = true;
        while (strs.hasMoreElements()) {
            if (!first) {
                result.append(separator);
            } else {
                first = false;
            }
            // Every element must be a String, or the cast throws. The enumeration is used up by
            // this call.
            result.append((String) strs.nextElement());
        }
        result.append(postfix);
        return result.toString();
    }

    /**
     * Given a string return a quoted string.  Any quotes (" or ') in the
     * input string matching the quote style are escaped with &apos; or &quot;.
     * @param strValue - input string to be quoted and escaped
     * @param quote - character to define which style of quote to add. Must
     * be a double (") or single (') quote.
     * @return <code>strValue</code> with quotes added  and internal quotes
     * escaped.
     */
    public static String quoted(String strValue, char quote) {
        // Any quote other than '\'' produces double quotes.
        if (quote == '\'') {
            return "\'" + escapeSingleQuotes(strValue) + "\'";
        } else {
            return "\"" + escapeDoubleQuotes(strValue) + "\"";
        }
    }
    /**
     * Given a string return a quoted string. Any double quotes (") will be escaped to
     * &quot;.
     * @param strValue - input string to be quoted
     * @return <code>strValue</code> with quotes added and internal quotes
     * escaped.
     */
    public static String doubleQuoted(String strValue) {
        return "\"" + escapeDoubleQuotes(strValue) + "\"";
    }
    /**
     * Given a string return a quoted string. Any single quotes (\') will be escaped
     * to &apos;.
     * @param strValue - input string to be quoted
     * @return <code>strValue</code> with quotes added and internal quotes
     * escaped.
     */
    public static String singleQuoted(String strValue) {
        return "\'" + escapeSingleQuotes(strValue) + "\'";
    }
    /**
     * Given a string return a string with instances of 'search' replace by
     * 'replace'.
     * @param source - input string to be searched.
     * @param search - search string to be searched for.
     * @param replace - string to replace <code>search</code> with.
     * @return <code>source</code> with instances of <code>search</code> replaced by
     * <code>replace</code>.
     */
    public static String replace(String source, String search, String replace) {
        // Matches are replaced left to right without overlap, and the inserted text is never
        // searched again. For example, replace("aaa", "aa", "b") gives "ba".
        if (source.indexOf(search) < 0) return source;  // nothing to do
        int start = 0;
        int p = 0;
        CharBuilder buf = new CharBuilder(source.length()*2);
        do {
            p = source.indexOf(search, start);
            if (p == -1) {
                buf.append(source.substring(start));
                break;
            } else {
                buf.append(source.substring(start, p)+replace);
            }
            start = p + search.length();
        } while (true);
        return buf.toString();
    }

    /**
     * Given a string return a string with quotes escaped.
     * Any single quotes (') will be escaped to &apos;.
     * @param strValue - input string to be quoted
     * @return <code>strValue</code> with quotes escaped, or "" if it is null.
     */
    public static String escapeSingleQuotes(String strValue) {
        // null gives "" instead of throwing, so the quoting helpers accept null values.
        if (strValue == null) {
            return "";
        }
        int start = 0;
        int p = 0;
        CharBuilder buf = new CharBuilder();
        do {
            p = strValue.indexOf('\'', start);
            if (p == -1) {
                buf.append(strValue.substring(start));
                break;
            } else {
                buf.append(strValue.substring(start, p)+"&apos;");
            }
            start = p + 1;
        } while (true);
        return buf.toString();
    }

    /**
     * Given a string return a string with quotes escaped.
     * Any double quotes (") will be escaped to &quot;.
     * @param strValue - input string to be quoted
     * @return <code>strValue</code> with quotes escaped, or "" if it is null.
     */
    public static String escapeDoubleQuotes(String strValue) {
        if (strValue == null) {
            return "";
        }
        int start = 0;
        int p = 0;
        CharBuilder buf = new CharBuilder();
        do {
            p = strValue.indexOf('\"', start);
            if (p == -1) {
                buf.append(strValue.substring(start));
                break;
            } else {
                buf.append(strValue.substring(start, p)+"&quot;");
            }
            start = p + 1;
        } while (true);
        return buf.toString();
    }
    /**
     * Given a string return a string with single quotes unescaped. I.e.
     * replace all &apos; in the string with single quote (\').
     * @param strValue - input string to be unescaped
     * @return <code>strValue</code> with unescaped quotes
     */
    public static String unescapeSingleQuotes(String strValue) {
    
        int start = 0;
        int p = 0;
        CharBuilder buf = new CharBuilder();
        do {
            p = strValue.indexOf("&apos;", start);
            if (p == -1) {
                buf.append(strValue.substring(start));
                break;
            } else {
                buf.append(strValue.substring(start, p)+"\'");
            }
            // 6 is the length of "&apos;", so scanning resumes right after the entity just
            // replaced.
            start = p + 6;
        } while (true);
        return buf.toString();
    }

    /**
     * Extract a list of strings enclosed by a start and an end character.
     *
     * @param str - the string to scan
     * @param startc - the starting character
     * @param endc - the ending character
     * @return Vector of String elements, never null.
     */
    public static Vector extract(String str, char startc, char endc) {
        Vector result = new Vector();
        int p = 0;
        // Each match runs from a start character to the next end character after it, and the
        // delimiters are not included. For example, "x{a}y{b}" with '{' and '}' gives [a, b]. A
        // start character with no later end character ends the scan.
        for (;;) {
            // find the start character
            p = str.indexOf(startc, p);
            // if not found or at the end then done
            if (p < 0 || p == str.length() - 1) return result;
            int p1 = p;
            // find the end character
            p = str.indexOf(endc, p+1);
            if (p < 0) return result;
            result.addElement(str.substring(p1+1,p));
        }
    }

    /**
     * Extract a list of strings separated by separator string.
     *
     * @param str a String to parse.
     * @param chars separator string.
     * @return a Vector of elements separated by chars, or empty if str.length() == 0.
     */
    public static Vector extract(String str, String chars) {
        Vector result = new Vector();
        // Unlike vectorFromString, empty pieces are kept. For example, "a,,b," with "," gives [a,
        // "", b, ""]. Only a zero-length str gives an empty vector.
        if (str.length() == 0) return result;
        int start = 0;
        while (true) {
            int end = str.indexOf(chars, start);
            if (end < 0) {
                result.addElement(str.substring(start));  // get last bit
                break;
            }
            else result.addElement(str.substring(start, end)); // get to the first item
            start = end + chars.length();
        }
        return result;
    }
    /**
     * Extract a list of strings separated by chars which appear at the
     * beginning of a line.
     *
     * @param str a String to parse.
     * @param chars separator string.
     * @return a Vector of elements separated by chars. If string is "" then empty list.
     */
    public static Vector extractLine(String str, String chars) {
      Vector result = new Vector();
      if (str.length() == 0) return result;
      int start  = 0;
      int substart = 0;
      
      int charlen = chars.length();
      while (true) {
          // A separator counts only when it stands on its own line: preceded by a line break or at
          // the start, and followed by a line break or at the end. Other occurrences are skipped
          // and stay part of the current item.
          int end = str.indexOf(chars, start);
          if (end < 0) {
              if (substart < str.length() - 1)
                  result.addElement(str.substring(substart));  // get last bit
              break;
          }
          // skip separators that are not on a line of their own
          if ( (end > 0 && str.charAt(end - 1) != '\r' && str.charAt(end - 1) != '\n') ||
               (end < (str.length() - charlen - 1) &&
                str.charAt(end + charlen) != '\r' &&
                str.charAt(end + charlen) != '\n')) {
              start = end + charlen;
              continue;
          }
          // walk back from the end of this item to the start
          int start2 = end;
          // The line breaks just before a separator are not part of the item. The loop moves the
          // item end back over them, then skips the breaks after the separator.
          while (start2 > 1 && (str.charAt(start2 - 1) == '\r' || str.charAt(start2 - 1) == '\n')) {
              start2--;
          }
          result.addElement(str.substring(substart, start2));
          
          // find beginning of next item
          end += chars.length();
          // skip forward over line breaks to the start of next item
          while (end < (str.length() - 1) && (str.charAt(end) == '\r' || str.charAt(end) == '\n')) {
            end++;
          }
          substart = end;
          start = end;
      }
      return result;
  }
  

    /**
     * Given a string of substrings separated by white space characters, create an array
     * of the substrings.  Substrings surrounded by single or double quotes are treated
     * as single tokens.
     *
     * Internal white space within quotes remains part of the token.
     *
     * @param str A string of tokens, separated by white space.
     * @return A string array of tokens.
     */
    public static String[] extract(String str) {
        char quote = 0;
        Vector tokens = new Vector ();
        int start = -1;
        // Quote characters stay in the token, and text joined to a quote belongs to the same
        // token. For example, a "b c" d gives [a, "b c", d] with the double quotes kept. An
        // unclosed quote runs to the end of str.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt (i);
            if (c == quote) {
                quote = 0;
            }
            else if (c == '\"' || c == '\'') {
                quote = c;
                if (start == -1)
                    start = i;
            }
            else if (quote == 0) {
                if (isWhiteChar(c)) {
                    if (start >= 0)
                        tokens.addElement (str.substring (start, i));
                    start = -1;
                }
                else {
                    if (start == -1)
                        start = i;
                }
            }
        }
        if (start != -1) {
            tokens.addElement (str.substring (start));
        }
        String[] result = new String[tokens.size()];
        for (int i = 0; i < tokens.size(); i++)
            result[i] = (String) tokens.elementAt (i);
        return result;
    }
    /**
     * Trim trailing white space.
     * @param inStr the input string.
     * @return trailing white space trimmed.
     */
    public static String trimTrailingWhitespace(String inStr) {
        for (int i = inStr.length()-1; i >= 0; i--) {
            if(!isWhiteChar(inStr.charAt(i))) {
                return inStr.substring(0, i+1);
            }
        }
        return "";
    }
    /**
     * Given a string return the first word (all characters up to first white space
     * character).
     * @param str string to get first word from
     * @return the first word.
     */
    public static String firstWord(String str) {
        // A string with leading whitespace gives "", and one with no whitespace is returned whole.
        for (int i = 0; i < str.length(); i++) {
            if (isWhiteChar(str.charAt(i))) {
                return str.substring(0, i);
            }
        }
        return str;
    }
    
    /**
     * Given a string return the first word (all characters up to first white space
     * character, or from a set of delimiters).
     * @param str string to get first word from
     * @param delimiters characters which also end the first word
     * @return the first word.
     */
    public static String firstWord(String str, String delimiters) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (isWhiteChar(c) || delimiters.indexOf(c) >= 0)
                return str.substring(0, i);
        }
        return str;
    }
    
    /**
     * Returns true if the character is a space, tab carriage return
     * or linefeed character.
     * @param c character to check.
     * @return true if the character is one of the space characters.
     */
    public static boolean isWhiteChar(char c) {
        // Only these four characters count as white. Form feed and other Unicode spaces do not.
        switch (c) {
        case ' ' : case '\r' : case '\n' : case '\t' :
            return true;
        default :
            return false;
        }
    }
    /**
     * @param s a String to check.
     * @return true if s is not null and contains only whitespace characters.
     */
    public static boolean isWhitespace(String s) {
        if (s == null) return false;
        // An empty string counts as whitespace, and null does not.
        int l = s.length();
        for (int i = 0; i < l; i++) {
            if (isWhiteChar(s.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Tests whether the given character array contains only whitespace characters from
     * {@link #isWhiteChar(char) isWhiteChar(c)}.
     * @param cs the character array to scan.
     * @param start the starting position in <code>cs</code> to scan from.
     * @param length the number of characters to scan.
     * @return true if all characters in the given range are whitespace, false otherwise.
     */
    public static boolean isWhitespace(char[] cs, int start, int length) {
        // No range check is made beyond the array's own, and a length of zero gives true.
        while(length--> 0) {
            if(!StringUtilities.isWhiteChar(cs[start])) {
                return false;
            }
            start++;
        }
        return true;
    }

    /**
     * Given a string replace all whitespaces with a single space.
     * @param str string to replace whitespace in
     * @return a new string with all whitespaces set to spaces.
     */
    public static String normalizeWhitespace(String str) {
        return ReplaceWhitespaceNormalizer.getInstance().normalize(str);
    }
    /**
     * Given a string replace all whitespaces with a single space, trimming ends.
     * @param str string to replace whitespace in
     * @return a new string with all whitespaces set to spaces.
     */
    public static String collapseWhitespace(String str) {
        return CollapseWhitespaceNormalizer.getInstance().normalize(str);
    }
    /**
     * Given a string replace all whitespaces with a single space.
     * @param str string to replace whitespace in
     * @param  trim - true means no white space at beginning or end of string
     * @return a new string with all whitespaces set to spaces.
     */
    public static String normalizeWhitespace(String str, boolean trim) {
        int i = 0;
        int len = str.length();
        if (len == 0) return str;
        CharBuilder newStr = new CharBuilder();
        // Starting with lastWC true drops leading whitespace even when trim is false. Each run of
        // space, tab, CR or LF then becomes one space.
        boolean lastWC = true;
        char c;
        for (; i < len; i++) {
            switch (c = str.charAt(i)) {
            case ' ' :
            case '\r' :
            case '\n' :
            case '\t' :
                if (lastWC == false) {
                    newStr.append(' ');
                    lastWC = true;
                }
                break;
            default :
                lastWC = false;
                newStr.append(c);
            }
        }
        // Only the single trailing space left by a final run is removed. For example, "  a \t b  "
        // gives "a b " without trim and "a b" with trim.
        if (trim && lastWC == true && newStr.length() > 0)
            newStr.setLength(newStr.length()-1);
        return newStr.toString();
    }
    /**
     * Given a string with control characters (<' ') trim the string to remove them.
     * Just leave the internal control characters.
     * @param str the String to trim.
     * @return a String with leading and trailing control characters removed.
     */
    public static String trimControlChars(String str) {
        // Only characters below ' ' are removed from the ends, so spaces are kept. For example,
        // "\t a\n" gives " a".
        int start = 0;
        int end   = str.length();
        for (; start < end && str.charAt(start) < ' '; start++)
            ;
        for (; start < end && str.charAt(end-1) < ' '; end--)
            ;
        return str.substring(start, end);
    }
    /**
     * Given a string in which control spaces (\n, \r, \t) are to be replaced with
     * a space.
     * @param str the String to replace
     * @return a String with control spaces replaced with spaces
     */
    public static String replaceWhitespaceChars(String str) {
        // The replacement is one for one, so the length is unchanged. For example, "\r\n" becomes
        // two spaces.
        return(str.replace('\t', ' ').replace('\n', ' ').replace('\r', ' '));
    }

    /**
     * Sort an vector of arbitrary objects alphabetically using Shell sort.
     * @param strings the vector of strings to be sorted
     * @param sa an accessor for the strings in the string vector.
     */
    public static void sortStrings(Vector strings, StringAccessor sa) {
        sortStrings(strings, sa, true);
    }

    /**
     * Sort an vector of arbitrary objects alphabetically using Shell sort.
     * @param strings the vector of strings to be sorted
     * @param sa an accessor for the strings in the string vector.
     * @param ascending if the string should be sorted in ascending order.
     */
    public static void sortStrings(Vector strings, StringAccessor sa, boolean ascending) {
        String tempstr;
        Object tempElt;
        int i,j,gap;
        int len = strings.size();
        gap = 1;
        // This builds the gap sequence 1, 4, 13, 40, ... (each step is 3*gap+1) until it passes
        // the size. The first /3 then gives the largest gap not above the size. For example, size
        // 10 gives gaps 4 and 1, and an empty vector does no work.
        do {
            gap = gap * 3 + 1;
        } while(gap <= len);
        if (ascending) {
            for (gap /= 3; gap > 0; gap /= 3) {
                for (i = gap; i < len; i++) {
                    tempElt = strings.elementAt(i);
                    tempstr = sa.getString(tempElt);
                    for (j = i - gap; j >= 0; j -= gap) {
                        Object elt = strings.elementAt(j);
                        String curElt = sa.getString(elt);
                        // Comparison is String.compareTo on the accessor results. It is
                        // case-sensitive and orders by char value, and a null from the accessor
                        // throws. Shell sort does not keep equal elements in their original order.
                        if (curElt.compareTo(tempstr) > 0) {
                            strings.setElementAt(strings.elementAt(j), j+gap);
                        } else {
                            break;
                        }
                    }
                    // The inner loop stops at the first element that was not shifted, or below
                    // zero, so j+gap is the free slot for the element held aside.
                    strings.setElementAt(tempElt, j+gap);
                }
            }
        }
        else {
            for (gap /= 3; gap > 0; gap /= 3)
                for (i = gap; i < len; i++) {
                    tempElt = strings.elementAt(i);
                    tempstr = sa.getString(tempElt);
                    for(j = i-gap; j >= 0; j -= gap) {
                        Object elt = strings.elementAt(j);
                        String curElt = sa.getString(elt);
                        // The descending branch is the same insertion step with the comparison
                        // reversed. Elements with equal strings are not moved past each other
                        // within one gap chain.
                        if(curElt.compareTo(tempstr) < 0)
                            strings.setElementAt(strings.elementAt(j), j+gap);
                        else
                            break;
                    }
                    strings.setElementAt(tempElt, j+gap);
                }
        }
    }
    
    /**
     * Sort an list of arbitrary objects alphabetically using Shell sort.
     * 
     * @param strings 
     *            the list of strings to be sorted
     * @param sa 
     *            an accessor for the strings in the string list.
     * @param ascending 
     *            if the string should be sorted in ascending order.
     */
    public static void sortStrings(List strings, StringAccessor sa, boolean ascending) {
        String tempstr;
        Object tempElt;
        int i,j,gap;
        int len = strings.size();
        gap = 1;
        do {
            gap = gap * 3 + 1;
        } while(gap <= len);
        if (ascending) {
            for (gap /= 3; gap > 0; gap /= 3) {
                for (i = gap; i < len; i++) {
                    tempElt = strings.get(i);
                    tempstr = sa.getString(tempElt);
                    for (j = i - gap; j >= 0; j -= gap) {
                        Object elt = strings.get(j);
                        String curElt = sa.getString(elt);
                        if (curElt.compareTo(tempstr) > 0) {
                            // The list must support set(int, Object). The sort rearranges elements
                            // in place and never adds or removes any.
                            strings.set(j+gap, strings.get(j));
                        } else {
                            break;
                        }
                    }
                    strings.set(j + gap, tempElt);
                }
            }
        }
        else {
            for (gap /= 3; gap > 0; gap /= 3)
                for (i = gap; i < len; i++) {
                    tempElt = strings.get(i);
                    tempstr = sa.getString(tempElt);
                    for(j = i-gap; j >= 0; j -= gap) {
                        Object elt = strings.get(j);
                        String curElt = sa.getString(elt);
                        if(curElt.compareTo(tempstr) < 0)
                            strings.set(j+gap, strings.get(j));
                        else
                            break;
                    }
                    strings.set(j + gap, tempElt);
                }
        }
    }
    
    /**
     * Sort an list of arbitrary objects alphabetically.  Uses the Collator 
     * of the default locale.
     * 
     * @param strings 
     *            the list of strings to be sorted
     * @param sa 
     *            an accessor for the strings in the string list.
     * @param ascending 
     *            if the string should be sorted in ascending order.
     */
    public static void sortStringsWithDefaultLocale(List strings, StringAccessor sa, boolean ascending) {
        String tempstr;
        Object tempElt;
        int i,j,gap;
        int len = strings.size();
        // The default-locale Collator orders by that locale's rules, so the result can differ from
        // the compareTo order used by sortStrings.
        Collator cltr = Collator.getInstance();
        gap = 1;
        do {
            gap = gap * 3 + 1;
        } while(gap <= len);
        if (ascending) {
            for (gap /= 3; gap > 0; gap /= 3) {
                for (i = gap; i < len; i++) {
                    tempElt = strings.get(i);
                    tempstr = sa.getString(tempElt);
                    for (j = i - gap; j >= 0; j -= gap) {
                        Object elt = strings.get(j);
                        String curElt = sa.getString(elt);
                      
                        if (cltr.compare(curElt, tempstr) > 0) {
                            strings.set(j+gap, strings.get(j));
                        } else {
                            break;
                        }
                    }
                    strings.set(j+gap, tempElt);
                }
            }
        }
        else {
            for (gap /= 3; gap > 0; gap /= 3)
                for (i = gap; i < len; i++) {
                    tempElt = strings.get(i);
                    tempstr = sa.getString(tempElt);
                    for(j = i-gap; j >= 0; j -= gap) {
                        Object elt = strings.get(j);
                        String curElt = sa.getString(elt);
                        
                        if(cltr.compare(curElt, tempstr) < 0)
                            strings.set(j+gap, strings.get(j));
                        else
                            break;
                    }
                    strings.set(j+gap, tempElt);
                }
        }
    }
    
    /**
     * Advance   a string pointer over whitespace.
     *
     * @param str to scan
     * @param index offset into string to start.
     * @return index of non-whitespace character.
     */
    public static int skipWhite(String str, int index) {
        // This returns str.length() when only whitespace remains. An index already past the end is
        // returned unchanged.
        for (; index < str.length() && isWhiteChar(str.charAt(index)); index++)
            ;
        return index;
    }
    /**
     * Parse a space separated string and return a vector
     * of names in the string.
     *
     * @param str string to scan
     * @return vector of names in String.
     */
    public static Vector parseNames(String str) {
        Vector result = new Vector();
        boolean inGap = true;
        int namestart = 0;
        // Names are runs of non-whitespace, so leading, trailing or repeated whitespace never
        // yields an empty name.
        for (int i = 0; i < str.length(); i++) {
            if (isWhiteChar(str.charAt(i))) {
                if (inGap == false) {
                    result.addElement(str.substring(namestart, i));
                }
                inGap = true;
            } else {
                if (inGap) namestart = i;
                inGap = false;
            }
        }
        if (inGap == false)
            result.addElement(str.substring(namestart));
        return result;
    }

    /**
     * Helper function to rejoin single quoted strings that were split into
     * several tokens at whitespace, removing the quotes.
     * @param stringsIn a Vector of Strings.
     * @return a String[]
     *
     */
    public static String[] getSingleQuotedStrings(Vector stringsIn)
    {

        // guard statement
        if(stringsIn == null || stringsIn.size() == 0)
        {
            return new String[0];
        }

        // init locals
        String[] stringsOut = new String[stringsIn.size()];
        // The output has one slot per input token. Tokens merged into a quoted string leave unused
        // slots at the end, which stay null. For example, ["x", "'a", "b'", "y"] gives ["x", "a
        // b", "y", null].
        int stringsOutIndex = 0;
        Vector singleQuotedTokens = new Vector();
        boolean isInQuotedElement = false;

        // iterate through the tokens to parse out quoted strings w/whitespace
        String token = null;
        for(int i=0;i<stringsIn.size();i++)
        {

            // get token
            token = (String) stringsIn.elementAt(i);

            // test for single quote
            if(token != null && token.startsWith("'"))
            {
                // A token starting with a single quote opens a group. The quote is removed, and
                // later tokens are collected until one ends with a quote.
                singleQuotedTokens.addElement(token.substring(1));
                isInQuotedElement = true;
                continue;
            }

            // test if already in quoted tokens
            if(isInQuotedElement == true)
            {
                if(token != null && token.endsWith("'"))
                {
                    String singleQuotedString = "";
                    for(int j=0;j<singleQuotedTokens.size();j++)
                    {
                        if(j != 0)
                            singleQuotedString += " ";

                        singleQuotedString += (String) singleQuotedTokens.elementAt(j);
                    }

                    // finish out quoted string and reset for next
                    singleQuotedString += " "+token.substring(0,token.length() - 1);
                    stringsOut[stringsOutIndex] = singleQuotedString;
                    stringsOutIndex++;
                    singleQuotedTokens = new Vector();
                    isInQuotedElement = false;

                }
                else
                {
                    singleQuotedTokens.addElement(token);
                }
            }
            else
            {
                stringsOut[stringsOutIndex] = token;
                stringsOutIndex++;
            }

        }

        // are we still in quoted text???
        if(isInQuotedElement == true && singleQuotedTokens.size() > 0)
        {
            // If the input ends inside a group, the collected tokens are output one by one, and
            // the first has already lost its opening quote.
            for(int i=0;i<singleQuotedTokens.size();i++)
            {
                stringsOut[stringsOutIndex] =
                    (String) singleQuotedTokens.elementAt(i);
                stringsOutIndex++;
            }
        }

        return stringsOut;
    }


    /** 
     * Convert the line terminators in a range of characters in a char array to the given line
     * terminator. Each of \r, \n and \r\n is treated as a line break.
     * @param vals the character array to scan for line endings.
     * @param begin the begin index to start scanning from.
     * @param count the number of characters to scan.
     * @param terminator the line terminator to insert (either "\n" or "\r\n" or whatever).
     * @param result a buffer to append the characters to.
     * @param previousByte the last character processed from an earlier range, if this method is
     * being used to process the data a piece at a time. Initially supply 0.
     * @return the last character processed, which can be passed as the "previousByte" parameter
     * to the next invocation if the data is being processed a piece at a time.
     */
    public static char convertLineEndings(char[] vals, int begin, int count, String terminator, 
            StringBuffer result, char previousByte) {
        // Each '\r', each lone '\n' and each "\r\n" pair becomes exactly one terminator.
        // Everything else is copied in runs between startp and the current break. For example,
        // "a\r\nb\nc" with "\n" gives "a\nb\nc", and the same input with "\r\n" gives
        // "a\r\nb\r\nc".
        int endOffset = begin + count;
        int startp= begin;
        // Insert all ranges between terminators, replacing each terminator with the desired
        // one; a \n directly after a \r is dropped.
        for(int i = begin; i < endOffset; i++) {
            char current = vals[i];
            switch(current) {
            case '\r':
                result.append(vals, startp, i - startp);
                result.append(terminator);
                startp = i + 1;
                break;
            case '\n':
                // A '\n' right after a '\r' is the second half of a "\r\n" pair that already
                // produced a terminator. startp equals i here, so bumping it skips the '\n' and
                // emits nothing.
                if(previousByte == '\r') {
                    startp++;
                } else {
                    result.append(vals, startp, i - startp);
                    result.append(terminator);
                    startp = i + 1;
                }
                break;
            }
            // The last character seen is returned to the caller. When a chunk ends in '\r' and the
            // next call starts with '\n', passing it back in stops that pair from producing two
            // terminators.
            previousByte = current;
        }
        // copy any pending characters after the last terminator 
        if(startp < endOffset) {
            result.append(vals, startp, endOffset - startp);
        }
        return previousByte;
    }

    /** 
     * Convert the line terminators in the value to the given line terminator. Each of \r, \n
     * and \r\n is treated as a line break.
     * @param value the string to convert (null returns null).
     * @param terminator the line terminator to insert (either "\n" or "\r\n" or whatever).
     * @return the converted string value.
     */
    public static String convertLineEndings(String value, String terminator) {
        if(value == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        char[] vals = value.toCharArray();
        // Starting with (char)0 means a leading '\n' is never taken as the tail of a "\r\n" pair.
        StringUtilities.convertLineEndings(vals, 0, vals.length, terminator, result, (char)0);
        return result.toString();
    }
    
    /**
     * Returns a {@link Writer} that wraps the given {@link Writer writer}, which inserts the 
     * supplied <code>lineTerminator</code> in place of any of the three line terminators.
     * @param writer the underlying {@link Writer writer} to write to.
     * @param lineTerminator the line terminator to insert instead of any of \r, \n, \r\n.
     * @return a {@link Writer writer} that will convert all the line terminators. 
     */
    public static Writer getLineEndingFilterWriter(Writer writer, String lineTerminator) {
        return new LineEndingWriter(writer, lineTerminator);
    }
    
    /**
     * Checks whether the <code>name</code> is null or an empty string.
     * @param name the string to check.
     * @return true if the given <code>name</code> is null or an empty string.
     */
    public static boolean isNullOrEmpty(String name) {
        return name == null || name.length() == 0;
    }
    
    /**
     * Check for a duplicate name in the array
     * @param nameArray array of strings to check.
     * @param index the index of the name to check.
     * @return true if there is a duplicate strings.
     */
    public static boolean hasDuplicateName(String[] nameArray, int index) {
        for (int i = 0; i < nameArray.length; i++) {
            // Elements must be non-null and index must be in range. An element equal to itself at
            // index is not counted.
            if (i != index && nameArray[i].equals(nameArray[index])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check for a duplicate name in the array after the given index.
     * 
     * @param nameArray array of strings to check.
     * @param index the index of the name to check.
     * @return true if there is a duplicate strings.
     */
    public static boolean hasDuplicateNameAfter(String[] nameArray, int index) {
        for (int i = index+1; i < nameArray.length; i++) {
            if (nameArray[i].equals(nameArray[index])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check for a duplicate name in the array
     * @param nameArray array of strings to check.
     * @return true if the array is allUnique strings.
     */
    public static boolean allUnique(String[] nameArray) {
        int len = nameArray.length;
        // Each name is checked only against later ones, so arrays of length 0 or 1 are always
        // unique.
        for (int i = 0; i < len - 1; i++) {
            if (hasDuplicateNameAfter(nameArray, i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return true if the character c separates names for shorter unique names.
     * separators are ':', '/', and '\'
     * @param c char to check.
     * @return true if c is a ':', '/' or '\'
     */
    public static boolean isNameTokenSeparator(char c) {
        return (c == ':' || c == '/' || c == '\\');
    }

    /**
     * Make a longer version of the short name from the longer name.
     * @param longerName the long version of the name.
     * @param shortName the short version of the name.
     * @return a slighty longer version of the short version
     */
    public static String makeLongerShortName(String longerName, String shortName) {
        // shortName is taken to be a suffix of longerName, so start is where that suffix begins.
        // The loops step back over any separators before it, then over one more token. For
        // example, ("a/x/c", "c") goes from start 4 to 3, then to 2, giving "x/c".
        int start = longerName.length() - shortName.length();
        while (start > 0 && isNameTokenSeparator(longerName.charAt(start - 1)))
            start--;
        while (start > 0 && !isNameTokenSeparator(longerName.charAt(start - 1)))
            start--;
        return longerName.substring(start);
    }

    /**
     * Given an array of arbitrary URIs return an array of unique short names. The short names returned
     * come from the end of the input name. 
     * @param names array of URIs to convert to short names.
     * @return array of unique short names. 
     */
    public static String[] makeUniqueShortNames(String[] names) {
        String[] expandedNames = new String[names.length];
        for (int i = 0; i < expandedNames.length; i++) {
            // A null exceptChars makes unescape decode every valid %hh sequence, so the short
            // names are built from the decoded text.
            expandedNames[i] = StringUtilities.unescape(names[i], null);
        }
        String[] sNames = new String[expandedNames.length];

        // A single name cannot collide, so it just gets its last path token. makeLongerShortName
        // with "" starts at the end of the name.
        if (expandedNames.length == 1) {
            sNames[0] = makeLongerShortName(expandedNames[0], "");
            return sNames;
        }
        // else goto brute force search for all unique names
        for (int i = 0; i < sNames.length; i++) {
            sNames[i] = "";
        }
        // Every short name starts as "". Each round, only the names that still collide and are not
        // yet their full name grow by one path token. For example, "a/x/c" and "b/x/c" go from ""
        // to "c", then to "x/c", then to "a/x/c" and "b/x/c", which are unique.
        while (!allUnique(sNames)) {
            String[] tempNames = new String[expandedNames.length];
            boolean change = false;
            for (int i = 0; i < expandedNames.length; i++) {
                // if not unique and the two strings different
                if (hasDuplicateName(sNames, i)
                        && !sNames[i].equals(expandedNames[i])) {
                    tempNames[i] = makeLongerShortName(expandedNames[i],
                            sNames[i]);
                    change = true;
                } else {
                    tempNames[i] = sNames[i];
                }
            }
            // If no name could grow, the remaining collisions come from identical full names. The
            // names are returned with those duplicates kept, which also ends the loop.
            if (!change) return sNames;
            sNames = tempNames;
        }
        return sNames;
    }
    
    /**
     * Performs checks on a string to verify if extra commas
     * are present and should be ignored
     * 
     * @param in the input string to check
     * @return String with extra commas removed
     */
    public static String removeExtraCommas(String in) {
        // The array rewrite runs only when hasExtraCommas reports something. Otherwise in is
        // returned as it came.
        if(in.indexOf(',') != -1) {
            if(hasExtraCommas(in)) {
                char[] input = new char[in.length()];
                boolean[] commaFlag = new boolean[in.length()];
                for(int i = 0; i < in.length(); i++) {
                    commaFlag[i] = false;
                }
                in.getChars(0, in.length(), input, 0);
                
                for(int i = 0; i < in.length(); i++) {
                    // A trailing comma, and the second of two commas with only whitespace between
                    // them, are blanked and flagged for removal.
                    if(input[i] == ',') {
                        if(i == in.length() - 1) {
                            input[i] = ' ';
                            commaFlag[i] = true;
                            break;
                        }
                        int j = i + 1;
                        while(j < in.length() - 1 && 
                                (isWhiteChar(input[j]) || input[j] == ',')) {
                            if(input[j] == ',') {
                                input[j] = ' ';
                                commaFlag[j] = true;
                                break;
                            }
                            if(j == in.length() - 1) {
                                input[i] = ' ';
                                commaFlag[i] = true;
                            }
                            j++;
                        }
                    }
                }
                // Each flagged position is closed up by shifting the rest left and padding the end
                // with a space. The final trim removes that padding and the blanks. Going from the
                // end keeps the flags of earlier positions in place.
                for(int i = in.length() - 1; i >= 0; i--) {
                    if(commaFlag[i]) {
                        for(int j = i; j < in.length() - 1; j++) { 
                            input[j] = input[j+1];
                        }
                        input[in.length()-1] = ' ';
                    }
                }
                in = String.valueOf(input).trim();
            }
        }
        return in;
    }
    
    /**
     * Checks to see if a string contains extra commas or '|'
     * and should be ignored
     * 
     * @param 	in		string to be checked
     * @return 	boolean	returns true if matches are found
     * 					or false otherwise
     */
    public static boolean hasExtraCommas(String in) {
        char[] check = new char[in.length()];
        in.getChars(0, in.length(), check, 0);
        
        // This reports true for a ',' or '|' at the start, a ',' or '|' right after a leading '(',
        // a trailing ',', or a ',' followed by another ',' with only whitespace between.
        for(int i = 0; i < in.length(); i++) {
            if(i == 0 && (check[i] == ',' || check[i] == '|')) {
                return true;
            }
            else if(i == 1 && check[0] == '(' && (check[i] == ',' || check[i] == '|')) {
                return true;
            }
            else if(check[i] == ',') {
                if(i == in.length() -1) {
                    return true;
                }
                int j = i + 1;
                while(j < in.length() - 1 && 
                        (isWhiteChar(check[j]) || check[j] == ',')) {
                    if(check[j] == ',') {
                        return true;
                    }
                    if(j == in.length() - 1) {
                        return true;
                    }
                    j++;
                }
            }
        }
        // The second pass also reports a ',' or '|' followed by another ',' or '|' with only
        // whitespace between, whichever of the two it is.
        for(int i = 0; i < in.length() - 1; i++) { 
            if(check[i] == ',' || check[i] == '|') {
                for(int j = i + 1; j < in.length() -1; j++) {
                    if(isWhiteChar(check[j])) {
                        continue;
                    }
                    else if(check[j] == ',' || check[j] == '|') {
                        return true;
                    }
                    else break;
                }                
            }
        }
        return false;
    }
    
    /**
     * Reads all of the content of the given reader and returns it as a single string.
     * A byte order mark (BOM) is stripped from the start of the content, if it is present.
     * @param input the reader that provides data to read from; null gives an empty string.
     * @return the string value of the content of the given reader.
     * @throws IOException if an I/O error occurs while accessing the data from the reader. 
     */
    public static String createStringFromReader(Reader input) throws IOException {
        // The reader is read to its end in 10240-char chunks and is not closed here, so the caller
        // still owns it. A null reader gives "".
        CharBuilder result = new CharBuilder();
        if (input != null) {
            final int CHECK_CHUNK = 10240;
            char[] charbuf = new char[CHECK_CHUNK];
            while (true) {
                int endpos = input.read(charbuf, 0, CHECK_CHUNK);
                if (endpos == -1) {
                    break;
                } else {
                    result.append(charbuf, 0, endpos);
                }
            }
        }
        // strip off BOM
        if (result.length() >= 2
                && (result.charAt(0) == '\uFEFF' || result.charAt(0) == '\uFFFE')) {
            // A leading U+FEFF or U+FFFE is dropped only when the content has at least two
            // characters.
            return result.toString().substring(1);
        } else {
            return result.toString();
        }
    }

}
