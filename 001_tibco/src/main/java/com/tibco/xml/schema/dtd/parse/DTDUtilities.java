/*
 * Static helpers for reading DTD declaration text. They locate parenthesised groups and term
 * boundaries, and pull names, parameter-entity references, digits and occurrence markers out of a
 * string at a given index. They also rewrite names so that DtdParser2's name tests accept them.
 * Most character classes come from DtdParser2's isNameChar, isNameStartChar, isConnectorChar,
 * isOccurrenceChar, isDigitChar and isWhiteChar, so changing those changes these results. The
 * class keeps no state; index-based methods take a position and return the text found or the next
 * position to read.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.util.StringUtilities;

import java.util.Vector;

public final class DTDUtilities {
	
	static final char EQUALS_SIGN = '=';

    /**
     * Returns the index of the parenthesis paired with the one at charIndex by counting depth. A
     * '(' scans forward; any other character scans backward, where ')' lowers depth and '(' raises
     * it, stopping at the '(' that brings depth back to zero. In "(a|(b))", 0 gives 6 and 6 gives
     * 0. With no mate it returns line.length() going forward or -1 going backward.
     */
    public static int findMate(String line, int charIndex) {
        int nestLevel = 0;
        
        if (line.charAt(charIndex) == '(') {
            for (; charIndex < line.length(); charIndex++) {
                if (line.charAt(charIndex) == '(') {
                    nestLevel++;
                } else if (line.charAt(charIndex) == ')') {
                    nestLevel--;
                    if (nestLevel == 0) return charIndex;
                }
            }
        } else {
            for (; charIndex >= 0; charIndex--)
                if (line.charAt(charIndex) == ')') {
                    nestLevel--;
                } else if (line.charAt(charIndex) == '(') {
                    nestLevel++;
                    if (nestLevel == 0) return charIndex;
                }
        }
        return charIndex;
    }

    /**
     * Walks left from charIndex, inclusive, and reports whether an open character is met before a
     * close one; reaching the start gives false. With '{' and '}' it tells whether a position lies
     * inside a brace range such as {2,5}.
     */
    public static boolean isInside(String line, int charIndex, char open, char close) {
        for (; charIndex >= 0; charIndex--)
            if (line.charAt(charIndex) == open) {
                return true;
            } else if (line.charAt(charIndex) == close) {
                return false;
            }
        return false;
    }

    /**
     * Finds where the term ending at or before charIndex begins, whether that term is a name or a
     * parenthesised group. A negative charIndex becomes 0, and a charIndex past the end moves to
     * the last character. An empty line gives -1, and a line ending in a connector returns
     * charIndex unchanged without the final clamp.
     */
    public static int findTermStart(String line, int charIndex) {
        if (charIndex < 0) charIndex = 0;
        if (charIndex >= line.length()) {
            if (charIndex == 0) return -1;
            if (DtdParser2.isConnectorChar(line.charAt(line.length()-1))) {
                return charIndex;
            }
            charIndex = line.length()-1;
        }
        if (line.charAt(charIndex) == '(') {
            // already match left parentheses
        } else if (line.charAt(charIndex) == ')') {
            // A closing parenthesis means the term is the whole group, so the start is its
            // matching '('.
            charIndex = findMate(line, charIndex);
        } else if (line.charAt(charIndex) == '=' ||
                   DtdParser2.isNameChar(line.charAt(charIndex)) &&
                   !isInside(line, charIndex, '{', '}')) {
            // Inside a name outside braces, walk left over name characters and '=', then step
            // forward one to land on the first of them.
            for (; charIndex >= 0 && (line.charAt(charIndex) == '=' ||
                                      DtdParser2.isNameChar(line.charAt(charIndex)));
                 charIndex--);
            charIndex++;

        } else {
            // Otherwise step left past characters that are neither ')', name nor connector
            // characters, and past anything inside braces, to reach the nearest earlier term or
            // connector.
            charIndex--;
            for (; charIndex >= 0 && (
                     line.charAt(charIndex) != ')' &&
                     !DtdParser2.isNameChar(line.charAt(charIndex)) &&
                     !DtdParser2.isConnectorChar(line.charAt(charIndex)))
                     || isInside(line, charIndex, '{', '}');
                 charIndex--);
            // The stopping character decides the result. A ')' gives its matching '('. A connector
            // means no term lies to its left, so the scan moves right to the next '(' or name
            // character. A name character is walked back to its first character.
            if (charIndex >= 0) {
                if (line.charAt(charIndex) == ')') {
                    charIndex = findMate(line, charIndex);
                } else if (DtdParser2.isConnectorChar(line.charAt(charIndex))) {
                    for (; charIndex < line.length() &&
                               (line.charAt(charIndex) != '(' &&
                                !DtdParser2.isNameChar(line.charAt(charIndex)));
                         charIndex++);
                } else if (charIndex >= 0) {
                    for (; charIndex >= 0 && (DtdParser2.isNameChar(line.charAt(charIndex)) ||
                            line.charAt(charIndex) == '=');
                         charIndex--);
                    charIndex++;
                }
            }
        }
        // Clamps into the line: a backward findMate with no mate and a rightward scan that ran off
        // the end both land here.
        if (charIndex < 0) {
            charIndex = 0;
        } else if (charIndex >= line.length()) {
            charIndex = line.length()-1;
        }
        return charIndex;
    }

    /**
     * Reads the run of name characters from charIndex and returns it without the '=' only when an
     * '=' directly follows, so "id=x" at 0 gives "id". A run ending on anything else, or at the
     * end of the line, gives null.
     */
    public static String parseLocalTag(String line, int charIndex) {
        int tempIndex;
        tempIndex = charIndex;
        for (; tempIndex < line.length() && (DtdParser2.isNameChar(line.charAt(tempIndex)));
            tempIndex++);
        if (tempIndex < line.length() && line.charAt(tempIndex) == '=') {
            // a local tag is terminated by '='
        } else {
            return null;
        }
        line = line.substring(charIndex, tempIndex);
        return line;
    }
    /**
     * Returns the run of name characters and '=' signs starting at charIndex, so "a=b c" at 0
     * gives "a=b". A non-name character at charIndex gives an empty string.
     */
    public static String parseName(String line, int charIndex) {
        int tempIndex;
        tempIndex = charIndex;
        for (; tempIndex < line.length() &&
                (DtdParser2.isNameChar(line.charAt(tempIndex)) || line.charAt(tempIndex) == '=');
            tempIndex++);
        line = line.substring(charIndex, tempIndex);
        return line;
    }
    /**
     * An '=' is taken as part of the name, and a charIndex equal to the length gives an empty
     * string.
     */
    public static String parsePEName(String peRef, int charIndex) {
        int tempIndex;
        // A '%' at charIndex is skipped. The result keeps the '%' and a directly following ';':
        // "%foo;" at 0 gives "%foo;".
        if (charIndex < peRef.length() && peRef.charAt(charIndex) == '%') {
            tempIndex = charIndex + 1;
        } else {
            tempIndex = charIndex;
        }
        for (; tempIndex < peRef.length() &&
                (DtdParser2.isNameChar(peRef.charAt(tempIndex)) || peRef.charAt(tempIndex) == '=');
            tempIndex++);
        if (tempIndex < peRef.length() && peRef.charAt(tempIndex) == ';')
            tempIndex++;
        peRef = peRef.substring(charIndex, tempIndex);
        return peRef;
    }
    /**
     * Returns the possibly empty run of digit characters at charIndex. The occurrence parsers pass
     * it straight to Integer.parseInt, which throws NumberFormatException on an empty string.
     */
    public static String parseDigits(String line, int charIndex) {
        int tempIndex;
        for (tempIndex = charIndex; tempIndex < line.length() &&
                (DtdParser2.isDigitChar(line.charAt(tempIndex))); tempIndex++);
        line = line.substring(charIndex, tempIndex);
        return line;
    }
    /**
     * Reads an optional occurrence marker at the position skipWhite gives from charIndex. The
     * minimum goes to occurrence[0] and the maximum to occurrence[1], with Integer.MAX_VALUE
     * meaning unbounded, so the array needs two slots. Both default to 1, and any other character
     * keeps that default and returns its index unconsumed. '?' gives 0..1, '+' gives 1..MAX and
     * '*' gives 0..MAX.
     */
    public static int parseOccurance(String line, final int charIndex, int[] occurrence)
            throws IllegalArgumentException, NumberFormatException {
        occurrence[0] = 1;
        occurrence[1] = 1;
        int newIndex = StringUtilities.skipWhite(line, charIndex);
        if (newIndex >= line.length()) {
            return newIndex;
        }
        char occurChar = line.charAt(newIndex);
        if (DtdParser2.isOccurrenceChar(occurChar)) {
            if (occurChar == '?') {
                occurrence[0] = 0;
            } else if (occurChar == '+') {
                occurrence[1] = Integer.MAX_VALUE;
            } else if (occurChar == '*') {
                occurrence[0] = 0;
                occurrence[1] = Integer.MAX_VALUE;
            }
            newIndex = StringUtilities.skipWhite(line, newIndex + 1);
            return newIndex;
        } else
            if (occurChar == '{') {
            // A brace range reads {min,max} or {min,*}, so "{2,*}" sets 2 and MAX_VALUE. A missing
            // ',' or '}' throws IllegalArgumentException, absent digits throw
            // NumberFormatException, and text ending inside the braces makes charAt throw
            // StringIndexOutOfBoundsException.
            newIndex = StringUtilities.skipWhite(line, newIndex + 1);
            String num = parseDigits(line, newIndex);
            newIndex += num.length();
            occurrence[0] = Integer.parseInt(num);
            newIndex = StringUtilities.skipWhite(line, newIndex);
            if (line.charAt(newIndex) == ',') {
                newIndex = StringUtilities.skipWhite(line, newIndex + 1);
                if (line.charAt(newIndex) == '*') {
                    occurrence[1] = Integer.MAX_VALUE;
                    newIndex++;
                } else {
                    num = parseDigits(line, newIndex);
                    newIndex += num.length();
                    occurrence[1] = Integer.parseInt(num);
                }
                newIndex = StringUtilities.skipWhite(line, newIndex);
                if (line.charAt(newIndex) == '}') {
                    newIndex = StringUtilities.skipWhite(line, newIndex + 1);
                } else {
                    throw new IllegalArgumentException("expected '}'");
                }
                }
            else {
                throw new IllegalArgumentException("expected ','");
            }
            return newIndex;
        } else {
            return newIndex;
        }
    }
    
    /**
     * Handles '?', '+' and '*' as parseOccurance does, but a bare range with no braces replaces
     * {..}. Any character isOccurrenceChar rejects must begin "min,max" or "min,*", so "3,5" sets
     * 3 and 5. That character gets no 1,1 default: a non-digit throws NumberFormatException, and
     * only the end of the line keeps the defaults.
     */
    public static int parseSourceOccurance(String line, final int charIndex, int[] occurrence)
    	throws IllegalArgumentException, NumberFormatException {
		occurrence[0] = 1;
		occurrence[1] = 1;

		int newIndex = StringUtilities.skipWhite(line, charIndex);

		if (newIndex >= line.length()) {
		return newIndex;
		}
		
		char occurChar = line.charAt(newIndex);
		
		if (DtdParser2.isOccurrenceChar(occurChar)) {
		if (occurChar == '?') {
		occurrence[0] = 0;
		} else if (occurChar == '+') {
		occurrence[1] = Integer.MAX_VALUE;
		} else if (occurChar == '*') {
		occurrence[0] = 0;
		occurrence[1] = Integer.MAX_VALUE;
		}
		
		newIndex = StringUtilities.skipWhite(line, newIndex+1);

		} else {

		// otherwise an explicit min and max follow: n,m or n,*
		newIndex = StringUtilities.skipWhite(line, newIndex);
		
		String num = parseDigits(line, newIndex);
		newIndex += num.length();
		occurrence[0] = Integer.parseInt(num);
		newIndex = StringUtilities.skipWhite(line, newIndex);
		
		if (line.charAt(newIndex) == ',') {
		newIndex = StringUtilities.skipWhite(line, newIndex+1);
		
		if(line.charAt(newIndex) == '*') {
		occurrence[1] = Integer.MAX_VALUE;
		newIndex++;
		} else {
		
		num = parseDigits(line, newIndex);
		
		newIndex += num.length();
		occurrence[1] = Integer.parseInt(num);
		}
		
		newIndex = StringUtilities.skipWhite(line, newIndex);
		
		} else {
		throw new IllegalArgumentException("expected ','");
		}
		}
		return newIndex;
    }
    
    
    /**
     * Tells whether the notation is one parenthesised group, optionally followed by occurrence
     * characters, white space and brace ranges. Before the first '(' only occurrence and white
     * characters pass, and anything passes inside the group. Once depth returns to zero, a new '('
     * or other character fails, a '{' skips to its '}', and an unclosed one fails. "(a|b)*" and
     * "(a) {1,2}" pass, "x(a)" and "(a)(b)" fail, and an empty string passes.
     */
    public static boolean boundedByParens(String notation) {
        boolean beforeParens = true;
        boolean afterParens = false;
        int nestingLevel = 0;
        for (int i = 0; i < notation.length(); i++) {
            char currentChar = notation.charAt(i);
            if (currentChar == '(') {
                nestingLevel++;
                if (afterParens) {
                    return false;
                }
                beforeParens = false;
            } else if (currentChar == ')') {
                nestingLevel--;
                if (nestingLevel == 0) {
                    afterParens = true;
                }
            } else if (DtdParser2.isOccurrenceChar(currentChar) ||
                       DtdParser2.isWhiteChar(currentChar)) {
            } else if (afterParens && currentChar == '{') {
                for (;
                     i < notation.length() && notation.charAt(i) != '}';
                     i++);
                if (i == notation.length()) {
                    return false;
                }
            } else if (beforeParens || afterParens) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the text before the first colon, or an empty string when there is none; "xs:el"
     * gives "xs".
     */
    public static String extractPrefix(String name) {
        int colonIndex = name.indexOf(':');
        if (colonIndex == -1) {
            return "";
        } else {
            return name.substring(0, colonIndex);
        }
    }


        /**
         * Returns the text after the first colon, or the whole name when there is none, so "a:b:c"
         * gives "b:c".
         */
        public static String extractUnqualifiedName(String name) {
                 int colonIndex = name.indexOf(':');
                 if (colonIndex == -1) {
                         return name;
                 } else {
                         return name.substring(colonIndex + 1);
                                                                                                                  }
                                                                                                                          }


    /**
     * Keeps each character isNameChar accepts and turns every other one into '_'. It puts "xa_" in
     * front when the name is empty or starts with a character isNameStartChar rejects, so an empty
     * name gives "xa_".
     */
    public static String generateValidName(String name) {
        StringBuffer buf = new StringBuffer();
        if (name.length() == 0 ||
            !DtdParser2.isNameStartChar(name.charAt(0))) {
            buf.append("xa_");
        }
        for (int i = 0; i < name.length(); ++i) {
            char c = name.charAt(i);
            if (DtdParser2.isNameChar(c)) {
                buf.append(c);
            } else {
                buf.append('_');
            }
        }
        return buf.toString();
    }

    /**
     * Drops instead of replacing, unlike generateValidName: characters are skipped until one
     * passes isNameStartChar, and after that only name characters are kept. If nothing survives it
     * calls itself on "_" + name, which ends only if isNameStartChar accepts '_'.
     */
    public static String makeValidName(String name) {
        StringBuffer buf = new StringBuffer();

        boolean isStartChar = false;
        for (int i = 0; i < name.length(); ++i) {
            if (!isStartChar) {
                if (DtdParser2.isNameStartChar(name.charAt(i))) {
                    buf.append(name.charAt(i));
                    isStartChar = true;
                }
            } else {
                if (DtdParser2.isNameChar(name.charAt(i))) {
                    buf.append(name.charAt(i));
                }
            }
        }
        if (buf.length() == 0) {
            return makeValidName("_"+name);
        }
        return buf.toString();
    }
    
    /**
     * Uses the same start rule as makeValidName but stops at the first later character isNameChar
     * rejects, so only the first valid run is kept. An empty result falls back to makeValidName,
     * not to this method.
     */
    public static String makeValidNameforSOXURN(String name) {
        StringBuffer buf = new StringBuffer();
        boolean isStartChar = false;
        for (int i = 0; i < name.length(); ++i) {
            if (!isStartChar) {
                if (DtdParser2.isNameStartChar(name.charAt(i))) {
                    buf.append(name.charAt(i));
                    isStartChar = true;
                }
            } else {
                if (DtdParser2.isNameChar(name.charAt(i))) {
                    buf.append(name.charAt(i));
                }
                else
                {
                	break;
                }
            }
        }
        if (buf.length() == 0) {
            return makeValidName("_"+name);
        }
        return buf.toString();
    }
    
    /**
     * isPEReference and isPEName make the same test for a leading '%', and isGEName tests for '&';
     * an empty string gives false.
     */
    public static boolean isPEReference(String s) {
        return s.length() > 0 && s.charAt(0) == '%';
    }

    public static boolean isPEName(String s) {
        return s.length() > 0 && s.charAt(0) == '%';
    }

    public static boolean isGEName(String s) {
        return s.length() > 0 && s.charAt(0) == '&';
    }

    /**
     * True only for a non-empty string whose first character passes isNameStartChar and whose
     * other characters all pass isNameChar.
     */
    public static boolean isValidName(String s) {
        if (s.length() == 0) {
            return false;
        }
        if (!DtdParser2.isNameStartChar(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!DtdParser2.isNameChar(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * For each separator found, collects the run of name characters right after it, without the
     * separator. Text before the first separator is ignored, a separator followed by no name
     * character adds an empty string, and scanning resumes after each run.
     */
    public static java.util.Vector extractNames(String data, char separator) {
        java.util.Vector vec = new java.util.Vector();

        int pos = -1;
        int last = 0;
        for (pos = data.indexOf(separator, 0); pos >= 0;) {
            for (last=pos+1; last < data.length() &&
                                 DtdParser2.isNameChar(
                                     data.charAt(last));
                 last++);
            vec.addElement(data.substring(pos + 1, last));
	         pos = data.indexOf(separator, last);
        }
        return vec;
    }

        /**
         * Splits data into maximal runs of name characters, keeping a directly preceding '#', '%'
         * or '&' so that references stay recognisable; "(#PCDATA|%p;)" gives "#PCDATA" and "%p".
         */
        public static java.util.Vector extractNames(String data) {
        	final String ACCEPTABLE_NAME_START_CHARS = "#%&";
        java.util.Vector vec = new java.util.Vector();

        int pos = -1;
        for (int i = 0; i < data.length();) {
			if (DtdParser2.isNameChar(data.charAt(i))) {
				if (pos == -1) {
					pos = i;
					// for PE refs and General entity name refs
					// we need to preceed them with a delimiter
					if (i > 0) {
						if (ACCEPTABLE_NAME_START_CHARS.indexOf(data.charAt(i-1)) >= 0) {
							pos--;
						}
					}
				}
			} else {
				if (pos >= 0) {
                    		vec.addElement(data.substring(pos, i));
                    		pos = -1;
                	}
			}
			i += 1;
		}
		// A run that reaches the end of data has no terminating character, so it is added here.
		if (pos >= 0) {
                	vec.addElement(data.substring(pos));
            	}

        return vec;
    }

    /**
     * Returns the name containing pos. It scans right to the end of the run of name characters and
     * left to its start, also taking a '&' or '%' just before it, so "a %foo; b" at 4 gives
     * "%foo". A pos outside data, or one on a non-name character, gives null.
     */
    public static String extractName(String data, int pos) {
        int tempIndex;
        int dataLen = data.length();
        if (0 > pos || pos >= dataLen) {
            return null;
        }
        for (tempIndex = pos;
             tempIndex < dataLen &&
                 DtdParser2.isNameChar(
                    data.charAt(tempIndex));
             tempIndex++);

        int lastIndex = tempIndex;
        for (tempIndex = pos;
             tempIndex >= 0;
             tempIndex--) {
            char nameChar = data.charAt(tempIndex);
            if (DtdParser2.isNameChar(nameChar)) {
            } else if (nameChar == '&'
                    || nameChar == '%') {
                tempIndex--;
                break;
            } else {
                break;
            }
        }
        tempIndex++;
        if (tempIndex >= lastIndex) {
            return null;
        }
        return data.substring(tempIndex, lastIndex);
    }
    
    /**
     * With isPE true it makes sure data starts with '&'; otherwise it strips a leading '&'. data
     * must be non-empty because charAt(0) is read first.
     */
    public static String convertGEName(String data, boolean isPE) {
        if (isPE) {
            if (data.charAt(0) == '&') { //ge
                return data;
            } else {
                return "&" + data;
            }
        } else {
            if (data.charAt(0) == '&') { //ge
                return data.substring(1);
            } else {
                return data;
            }
        }
    }
    
    /**
     * With isPE true it adds a leading '%' if absent; otherwise it strips a leading '%' and a
     * trailing ';', so "%x;" gives "x". data must be non-empty and, on the false path, must still
     * hold a character once the '%' is gone, or charAt throws.
     */
    public static String convertPEName(String data, boolean isPE) {
        if (isPE) {
            if (data.charAt(0) == '%') {
                return data;
            } else {
                return "%"+data;
            }
        } else {
            String result = data;
            if (data.charAt(0) == '%') {
                result = result.substring(1);
            }
            if (result.charAt(result.length()-1) == ';') {
                result = result.substring(0, result.length()-1);
            }
            return result;
        }
    }
    
    /**
     * Rewrites each '%' reference in data. With isPE true, a ';' is appended to any reference not
     * already followed by one, so "%a|%b;" becomes "%a;|%b;". With isPE false, the ';' after each
     * reference is dropped, so "%a;|%b" becomes "%a|%b". null gives "", and data without '%' is
     * returned unchanged.
     */
    public static String convertPEReferences(String data, boolean isPE) {
        if (data == null) {
            return "";
        }
        if (data.indexOf('%') == -1) {
            return data;
        }
        StringBuffer result = new StringBuffer();
        int last = 0;
        int pos = last;
        int segmentStart = 0;
        last = 0;
        if (isPE) {
            for (pos = data.indexOf('%', last); pos >= 0;) {
                for (last=pos+1; last < data.length() &&
                        DtdParser2.isNameChar(data.charAt(last));
                    last++);
                // segmentStart marks the first character not yet copied, so the text between
                // references is copied exactly once, along with the next reference name.
                result.append(data.substring(segmentStart, last));
                if (last == data.length() || data.charAt(last) != ';') {
                    result.append(";");
                }
                segmentStart = last;
                pos = data.indexOf('%', last);
            }
            // After the loop last equals segmentStart, so this copies the tail after the final
            // reference.
            result.append(data.substring(last));
        } else {
            for (pos = data.indexOf('%', last); pos >= 0;) {
                for (last=pos+1; last < data.length() &&
                        DtdParser2.isNameChar(data.charAt(last));
                    last++);
                result.append(data.substring(segmentStart, last));
                if (last < data.length() && data.charAt(last) == ';') {
                    last++;
                }
                segmentStart = last;
                pos = data.indexOf('%', last);
            }
            result.append(data.substring(last));
        }
        return result.toString();
    }
    
    /**
     * Splits data on the separator and white characters into names, each a run of name characters
     * that may begin with '%'; repeated separators add nothing. Any other character, such as a '%'
     * after a token has started, throws ParserException 201 with data up to and including that
     * character. "a|%b c" with '|' gives "a", "%b" and "c".
     */
    public static java.util.Vector parseNameList(String data, char separator)
            throws ParserException {

        Vector nameList = new Vector();

        int length = data.length();
        char currentChar;
        int start = -1;
        for(int index = 0; index < length; index++) {
            currentChar = data.charAt(index);
            if (DtdParser2.isNameChar(currentChar)) {
                if (start == -1) {
                    start = index;
                }
                continue;
            } else if (currentChar == '%' && start == -1) {
                start = index;
                continue;
            } else {
                if (start > -1) {
                    nameList.addElement(data.substring(start, index));
                    start = -1;
                }
                if (currentChar == separator ||
                    DtdParser2.isWhiteChar(currentChar)) {
                    continue;
                }
                throw new ParserException(201, data.substring(0, index + 1));
            }

        }

        if (start > -1) {
            nameList.addElement(data.substring(start, length));
        }

        return nameList;
    }

    /**
     * Normalises a mixed content model so it opens with "(#PCDATA" and closes with ')', adding '*'
     * when isStar is set. Only the first name from extractNames, taken after
     * StringUtilities.removeWhitespace, is compared with "#PCDATA", ignoring case. "(a|b)" with
     * isStar gives "(#PCDATA|a|b)*", a value ending in '*' keeps its end, and an empty value is
     * returned as is.
     */
    public static String prepareMixedContentModel(String value, boolean isStar) {
        if (value.length() < 1) {
            return value;
        }
        value = StringUtilities.removeWhitespace(value, true);
        // check value format:
        java.util.Vector entries = extractNames(value);
        boolean containsPCDATA = (entries.size() >= 1 &&
                ((String)entries.elementAt(0)).equalsIgnoreCase("#PCDATA"));
        StringBuffer buf = new StringBuffer();

        buf = new StringBuffer(value);
        if (!containsPCDATA) {

            // A leading '(' is dropped so that the added "(#PCDATA|" becomes the group's only
            // opening parenthesis.
            if (buf.charAt(0) == '(') {
                buf.deleteCharAt(0);
            }
            // starts with pcdata
            buf = new StringBuffer("(#PCDATA|" + buf);
        } else if (value.charAt(0) != '(') {
            buf = new StringBuffer("(" + buf);
        }
        if (buf.charAt(buf.length() - 1) != ')' &&
                buf.charAt(buf.length() - 1) != '*'
                ) {
            buf.append(')');
            if (isStar) {
                buf.append('*');
            }
        } else if (buf.charAt(buf.length() - 1) == ')' && isStar) {
            buf = new StringBuffer(buf + "*");
        }
        return buf.toString();
    }
    
/**
 * Gives "NoXPE" when the URI or its full name is null. Otherwise it uses makeValidNameforSOXURN
 * when the full name contains "urn" anywhere, and makeValidName when it does not.
 */
public static String getXPEName(URI uri)
{
	String name = "NoXPE";
	
	boolean isSOXSchema = false;
	
	if((uri != null) && (uri.getFullName() != null) && (uri.getFullName().indexOf("urn")>=0))
	{
		isSOXSchema = true;
	}

	if(isSOXSchema)
	{
		name = DTDUtilities.makeValidNameforSOXURN(uri.getFullName());
	}
	else if((uri != null) && (uri.getFullName() != null))
	{
		name = DTDUtilities.makeValidName(uri.getFullName());
	}
	
	return name;
}




}
