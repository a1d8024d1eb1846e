/*
 * String helpers that follow XPath-style conventions. Search results are 1-based, with -1 meaning
 * not found. The search and slicing methods return "" or -1 for a null source, and trim returns
 * null for a null source. The three padding methods call source.length() at once, so they need a
 * non-null source.
 */
package com.tibco.xml.cxf.ootb.runtime;

public class StringFunctions
{

  public static int indexOf(String source, String subString)
  {
    int index = (source == null) ? -1 : source.indexOf(subString);
    // Java's 0-based index is shifted to a 1-based one, and -1 is passed through unshifted. For
    // example, "abcb" searched for "b" gives 1, which becomes 2.
    if (index < 0)
    {
      return index;
    }
    return index + 1;
  }

  public static int lastIndexOf(String source, String subString)
  {
    int index = (source == null) ? -1 : source.lastIndexOf(subString);
    if (index < 0)
    {
      return index;
    }
    // Here the last match is used instead: "abcb" searched for "b" gives 3, which becomes 4.
    return index + 1;
  }

  public static String left(String source, int length)
  {
    String result = "";
    // For example, left("abc", 2) is "ab", and left("abc", 5) returns "abc" itself.
    if (source != null && !Double.isNaN(length) && length > 0)
    {
      // if $length >= fn:string-length($source)
      if (length >= source.length())
      {
        // then $source
        result = source;
      }
      else
      {
        // else substring($source, 0, $length)
        result = source.substring(0, length);
      }
    }
    return result;
  }

  public static String pad(String source, int length, String padChar)
  {
    String result = source;

    int currentLength = source.length();
    // A source already at least length long is returned unchanged, never truncated. Only the first
    // character of padChar is used, and it falls back to a space when padChar is null or empty.
    // For example, pad("ab", 4, "*-") gives "ab**".
    if (length > currentLength)
    {
      char padc = ' ';
      if (padChar != null && padChar.length() > 0)
      {
        padc = padChar.charAt(0);
      }
      char[] toChar = new char[length];
      char[] sourceChar = source.toCharArray();
      System.arraycopy(sourceChar, 0, toChar, 0, currentLength);
      for (int i = currentLength; i < length; i++)
      {
        toChar[i] = padc;
      }

      result = new String(toChar);
    }

    return result;
  }

  public static String padAndLimit(String source, int length, String padChar) throws Exception
  {
    // Equal lengths pass this check, and pad then returns the source untouched.
    if (source.length() > length)
    {
      throw new Exception("'" + source + "' is longer than " + length);
    }

    return pad(source, length, padChar);
  }

  public static String padFront(String source, int length, String padChar)
  {
    String result = source;

    if (length > source.length())
    {
      char padc = ' ';
      if (padChar != null && padChar.length() > 0)
      {
        padc = padChar.charAt(0);
      }
      char[] toChar = new char[length];
      char[] sourceChar = source.toCharArray();
      // sourceStart is the number of pad characters needed in front. For example, padFront("7", 3,
      // "0") gives sourceStart 2 and the result "007".
      int sourceStart = toChar.length - sourceChar.length;
      for (int i = sourceStart; i < toChar.length; i++)
      {
        // copy the source into the end of the buffer
        toChar[i] = sourceChar[i - sourceStart];
      }
      for (int i = 0; i < sourceStart; i++)
      {
        toChar[i] = padc;
      }

      result = new String(toChar);
    }

    return result;
  }

  public static String right(String source, int length)
  {
    String result = "";
    // For example, right("abcdef", 2) takes substring(4, 6), which is "ef".
    if (source != null && !Double.isNaN(length) && length > 0)
    {
      // if $length >= fn:string-length($source)
      if (length >= source.length())
      {
        // then $source
        result = source;
      }
      else
      {
        // else the last $length characters of $source
        result = source.substring(source.length() - length, source.length());
      }
    }
    return result;
  }

  public static String substringBeforeLast(String source, String delimiter)
  {
    String result = "";
    // The last occurrence is the split point: "a.b.c" with "." gives "a.b". An empty delimiter
    // matches at source.length(), so the whole source is returned.
    int i = (source == null) ? -1 : source.lastIndexOf(delimiter);
    if (i >= 0)
    {
      // Return the substring from the beginning of the string to the delimiter
      result = source.substring(0, i);
    }
    return result;
  }

  public static String substringAfterLast(String source, String delimiter)
  {
    String result = "";
    int i = (source == null) ? -1 : source.lastIndexOf(delimiter);
    // The text after the last delimiter is returned: "a.b.c" with "." gives "c". With an empty
    // delimiter the result is "".
    if (i >= 0)
    {
      // Return the substring after the delimiter
      result = source.substring(i + delimiter.length());
    }
    return result;
  }

  public static String trim(String source)
  {
    if (source == null)
    {
      return null;
    }
    return source.trim();
  }
}
