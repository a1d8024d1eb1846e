/*
 * Static helpers that scan, validate, build and escape XML-style strings. Name-character tests
 * drive the extraction of names, entity references and quoted name='value' pairs. Other routines
 * assemble qualified names, caret-joined expanded names, attribute text and slash-separated path
 * tokens. The three escapers share one scan: ASCII from '@' to 0x7f is skipped, a pending
 * replacement is recorded, and unchanged runs are copied between replacements, so input needing no
 * change comes back as the same instance. The encoder-taking overloads run the plain escapers
 * first, then turn characters the encoder cannot represent into hexadecimal character references.
 */
package com.tibco.io.xml;

import com.tibco.util.StringUtilities;
import com.tibco.xml.schema.dtd.declparse.DtdCharacters;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.CharsetEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * a collection of useful static methods for dealing with XML strings.
 */
public class XMLStringUtilities extends StringUtilities {

	/** pseudo char used to escape "illegal" chars in element character data. NON-Standard! */
	public static final String TIBCO_CHAR = "tibco-char";
	/**
	 * Static constant defining name concatenation character for expanded names. The caret (^) is used because it is
	 * not allowed as an XML name character that could otherwise cause ambiguity parsing XML strings (and substrings).
	 */
	protected static final String EXPANDED_NAME_SEPARATOR = "^";

	/**
	 * Returns true if the specified char is considered to be part of an XML name.
	 * 
	 * @param c the character in question
	 * @param percent true if percent char is allowable in name
	 */
	public static boolean isNameChar(char c, boolean percent) {
		// The flag only adds '%'; with percent false, '%' falls through to the general test below,
		// which rejects it.
		if (percent && c == '%') {
			return true;
		}

		// Accepts ASCII letters and digits, '-', '_', '.', ':', chars 192–214, 216–246, 248–255
		// and every char above 255, so 215 and 247 are rejected; the one-argument isNameChar
		// applies the same test.
		return ((c >= 'A' && c <= 'Z')
				|| (c >= 'a' && c <= 'z')
				|| (c >= '0' && c <= '9')
				|| (c == '-')
				|| (c == '_')
				|| (c == '.')
				|| (c == ':')
				|| (c >= 192 && c <= 214)
				|| (c >= 216 && c <= 246)
				|| (c >= 248 && c <= 255) || c > 255);
	}

	/** 
	 * extract all references to XML "names" prefixed with the token.
	 * taking as input, the string "foo %bar; %bar" and the token % yields (bar,bar).
	 * @param s the string to be scanned.
	 * @param tc the token character used to indicate a reference.
	 * @param percent true if percent char is allowable in name
	 * @return the Vector of contiguous substrings that are prefixed with the token.
	 */
	public static Vector extractNames(
		String s,
		char tc,
		boolean percent) {
		// Each pass jumps to the next token char at or after the end of the previous name. For
		// "foo %bar; %bar" with '%': start=4, end stops at ';' (8), giving "bar"; the search
		// resumes at 8, finds 10, giving "bar" again. A token followed by a non-name char yields
		// an empty string.
		Vector v = new Vector();
		int end;
		for (int start = s.indexOf(tc, 0); start >= 0;
			start = s.indexOf(tc, end)) {
			// The scan starts after the token so the token itself is excluded from the name.
			end = start + 1;
			for (;
				end < s.length() && isNameChar(s.charAt(end), percent); end++) {
				;
			}
			String name = s.substring(start + 1, end);
			v.addElement(name);
		}
		return v;
	}

	/**
	 * extract the name that contains the specified index offset.
	 * @param s the string to be scanned.
	 * @param ofs index offset to be used to position the extraction.
	 * @return the extracted substring, or null if no name was found.
	 */
	public static String extractName(String s, int ofs) {
		return extractName(s, ofs, false);
	}
	
	/**
	 * extract the name that contains the specified index offset.
	 * @param s the string to be scanned.
	 * @param ofs index offset to be used to position the extraction.
	 * @param percent true if percent char is allowable in name
	 * @return the extracted substring, or null if no name was found.
	 */
	public static String extractName(String s, int ofs, boolean percent) {
		// An offset outside the string yields null rather than an exception.
		int len = s.length();
		if (ofs >= len || ofs < 0) {
			return null;
		}
		// trailing ends as the exclusive end of the run of name chars starting at ofs.
		int trailing = ofs;
		for (; trailing < len && isNameChar(s.charAt(trailing), percent); trailing++) {
			;
		}
		// Walks backwards while chars are name chars; a stopping '&' or '%' is kept as the first
		// char of the result. For "x &amp; y" with ofs=4: trailing stops at ';' (6), preceding
		// stops at '&' (2), and the result is "&amp" with the '&' included.
		int preceding = ofs;
		for (; preceding >= 0;) {
			char c = s.charAt(preceding);
			if (isNameChar(c, percent)) {
				preceding--;
			} else {
				if ((c == '&') || c == '%') {
					preceding--;
				}
				break;
			}
		}
		preceding++;
		// When ofs sits on a non-name char, trailing stays at ofs and preceding ends at ofs or
		// ofs+1, so this returns null; this also covers ofs landing on the '&' or '%' itself.
		if (preceding >= trailing) {
			return null; // preceding includes token, we consumed one too many.
		}
		String name = s.substring(preceding, trailing);
		return name;
	}

	/**
	 * parse the name value pair expressed in the specified string.
	 * taking as input, the string " foo = 'bar' " and offset 0 yields (foo,bar). the value must be either quoted or
	 * apostrophe-delimited.
	 * @param s the string to be scanned.
	 * @param offset index offset to be used to position the extraction.
	 * @param nv the array that receives the name (index 0) and the value (index 1).
	 * @param percent true if percent char is allowable in name
	 * @return the index position beyond the parsed name-value pair and any following white space.
	 * @throws StringIndexOutOfBoundsException if no '=' or no opening quote is found.
	 */
	public static int parseNameValuePair(
		String s,
		int offset,
		String[] nv,
		boolean percent)
		throws StringIndexOutOfBoundsException {

		// Reads the name as the longest run of name chars; it may be empty, since only the '='
		// test below guards the input.
		int start = skipWhite(s, offset);
		int end = start;
		for (; end < s.length() && isNameChar(s.charAt(end), percent); end++) {
			;
		}
		nv[0] = s.substring(start, end);
		start = end;
		start = skipWhite(s, start);
		// If the string ends before the '=' or the quote, charAt throws the same
		// StringIndexOutOfBoundsException the explicit throws use, so callers handle one exception
		// for every malformed case.
		if (s.charAt(start++) != '=') {
			throw new StringIndexOutOfBoundsException();
		}
		start = skipWhite(s, start);
		// The delimiter defaults to an apostrophe and becomes '"' only when the opening char is a
		// double quote; the other quote kind may then appear inside the value.
		char quote = '\'';
		if (s.charAt(start) == '\'' || s.charAt(start) == '"') {
			if (s.charAt(start) == '"') {
				quote = '"';
			}
		} else {
			throw new StringIndexOutOfBoundsException();
		}
		end = start + 1;
		start = end;
		// Without a closing delimiter the value runs to the end of the string.
		for (; end < s.length() && s.charAt(end) != quote; end++) {
			;
		}
		String value = s.substring(start, end);

		// The raw text between the delimiters is passed through unescapeSingleQuotes before it is
		// stored in nv[1].
		nv[1] = unescapeSingleQuotes(value);

		// end + 1 steps past the closing delimiter, so the next call starts at the following name.
		return skipWhite(s, end + 1);
	}

	/**
	 * extract all name value pairs specified in the supplied string.
	 * taking as input, the string " foo = 'bar' baz = 'glip glop'" yields (foo,bar) , (baz,glip glop) the value
	 * must be either quoted or apostrophe-delimited.
	 * @param s the string to be scanned.
	 * @return a Hashtable of name value pairs extracted from the specified string.
	 * @see #parseNameValuePair
	 */
	public static Hashtable getNameValuePairs(String s)
		throws StringIndexOutOfBoundsException {
		return getNameValuePairs(s, false);
	}
	
	/**
	 * extract all name value pairs specified in the supplied string.
	 * taking as input, the string " foo = 'bar' baz = 'glip glop'" yields (foo,bar) , (baz,glip glop) the value
	 * must be either quoted or apostrophe-delimited.
	 * @param s the string to be scanned.
	 * @param percent true if percent char is allowable in name
	 * @return a Hashtable of name value pairs extracted from the specified string.
	 * @see #parseNameValuePair
	 */
	public static Hashtable getNameValuePairs(String s,boolean percent)
		throws StringIndexOutOfBoundsException {

		// The same two-slot array is reused for every pair, and a repeated name overwrites its
		// earlier value in the table. The loop depends on each parse advancing past a pair; an
		// empty string yields an empty table.
		Hashtable ht = new Hashtable();
		String[] nv = new String[2];
		int ofs = 0;
		while (ofs < s.length()) {
			ofs = parseNameValuePair(s, ofs, nv, percent);
			ht.put(nv[0], nv[1]);
		}
		return ht;
	}

	/**
	 * scans all entity references expressed in the specified string. Does not honor quoting of the terminating ';'
	 * character. Does not exclude the names for the predefined XML entities.
	 * @param s the string to be scanned.
	 * @return a String array of all entity references in the string.
	 */
	public static String[] getEntityRefs(String s) {

		// start is -1 outside a reference and otherwise the index just after the opening '&'. For
		// "a &b; &c", "b" is recorded and the unterminated "&c" is dropped. For "&&x;" the second
		// '&' is inside the reference, giving "&x".
		int start = -1;
		Vector vrefs = new Vector();
		for (int index = 0; index < s.length(); index++) {
			char c = s.charAt(index);
			if (start >= 0) {
				if (c == ';') {
					String ent = s.substring(start, index);
					vrefs.addElement(ent);
					start = -1;
				}
			} else {
				if (c == '&') {
					start = index + 1;
				}
			}
		}
		String[] refs = new String[vrefs.size()];
		vrefs.copyInto(refs);
		return refs;
	}

	/**
	 * create a stub internal entity declaration block given an array of specified entity names.
	 * @param names the array of entity names.
	 * @return the string containing the concatenated entity declarations.
	 */
	public static String makeStubEntities(String[] names) {
		// For {"a","b"} the result is "<!ENTITY a ''><!ENTITY b ''>"; an empty array gives an
		// empty string. Names are not checked.
		StringBuffer decls = new StringBuffer();
		for (int ix = 0; ix < names.length; ix++) {
			decls.append("<!ENTITY ").
				append(names[ix]).
				append(" ''>");
		}
		return decls.toString();
	}

	/**
	 * Returns a string containing a valid XML attribute for the specified name and value. 
	 * 
	 * @param name the name of the attribute. Should be normalized per the XML spec.
	 * @param value the value of the attribute. Should be unescaped.
	 * @param c the delimiting character (typically a ' or a " quote char).
	 * @return a string
	 */
	public static String asAttribute(String name, String value, char c) {
		// Builds name, " = ", then the value wrapped by quoted using c, so spaces always surround
		// '='.
		return new StringBuffer().append(name).append(" = ").append(quoted(value,c)).toString();
	}
	
	/**
	 * Returns a string containing a valid XML attribute list for the specified attribute names and values. 
	 * 
	 * @param ht a hashtable containing name value attribute pairs. The name should be normalized
	 * per the XML spec. The value should be unescaped.
	 * @param c the delimiting character (typically a ' or a " quote char).
	 * @return a string... which may be empty ("") if ht is empty.
	 */
	public static String asAttributes(Hashtable ht, char c){
		// Attribute order follows the Hashtable key enumeration, not insertion order. A single
		// space is written only between attributes. Non-String keys or values fail the casts with
		// ClassCastException.
		StringBuffer sb = new StringBuffer();
		Enumeration e = ht.keys();
		while (e.hasMoreElements()){
			String key = (String)e.nextElement();
			sb.append(asAttribute(key,(String)ht.get(key),c));
			if (e.hasMoreElements()){
				sb.append(' ');
			}
		}
		return sb.toString();
	}
	

	/**
	 * Returns a string containing a valid XML attribute for the specified name and value. The
	 * delimiter is assumed to be a ' character.
	 * 
	 * @param name the name of the attribute. Should be normalized per the XML spec.
	 * @param value the value of the attribute. Should be unescaped.
	 * @return a string
	 */
	public static String asAttribute(String name, String value) {
		return asAttribute(name,value,'\'');
	}
	
	/**
	 * Returns a string containing a valid XML attribute list for the specified attribute names and values. 
	 * The delimiter is assumed to be ' char.
	 * 
	 * @param ht a hashtable containing name value attribute pairs. The name should be normalized
	 * per the XML spec. The value should be unescaped.
	 * @return a string... which may be empty ("") if ht is empty.
	 */
	public static String asAttributes(Hashtable ht){
		return asAttributes(ht,'\'');		
	}
	

	
	/**
	 * Returns the prefix of the specified XML qualified name.
	 * @param qn the qualified name (if not qualified, then the prefix is empty)
	 * @return the computed prefix. will not be null (assuming qn isn't null).  May be ' ' or ''
	 * @throws NullPointerException if qn == null;
	 */
	public static String getNamePrefix(String qn){
		// Uses the first colon: "xs:el" gives "xs", ":el" gives "", and "el" gives "".
		int colon = qn.indexOf(':');
		return colon == -1 
			? ""
			: qn.substring(0,colon);
	}



  /**
   * the local part of name (no prefix)
   * @param	qn		qname to parse
   * @return	local part of qualified name (no prefix)
   */
	public static String getUnqualifiedName(String qn) {
  	if (qn == null) {
  		return null;
  	}
  	// With no colon, indexOf returns -1 and the +1 makes the substring start at 0, returning the
  	// whole name; "a:b:c" gives "b:c".
  	return qn.substring(qn.indexOf(":") + 1);
	}

	/**
   * Return a well formed qualified name
   * @param prefix namespace prefix
   * @param name unqualified name
   * @return prefix + ":" + localName
   */
	public static String makeQualifiedName(String prefix, String name) {
		// A null or empty prefix returns name unchanged; otherwise the colon is always inserted.
		if (isNullOrEmpty(prefix)) {
			return name;
		}
		return new StringBuffer()
			.append(prefix)			// e.g. xs
			.append(":")			// :
			.append(name)			// e.g. Customer
			.toString();
  }
  
  /**
   * Path tokens come from headTokenOf; an attribute step is marked by a leading '@'.
   */
  public static boolean isAttrPathToken(String token){
  	return token.startsWith("@");
  }
  /**
   * Matches only the exact token "#text".
   */
  public static boolean isTextPathToken(String token){
  	return token.equals("#text");
  	}
  
  /**
   * Returns the segment before the first slash: "a/b/c" gives "a", "/a" gives "", and a path with
   * no slash is returned whole.
   */
  public static String headTokenOf(String sp){
  	int slash = sp.indexOf('/');  	    
	if (slash == -1){
  		return sp;
  	}else {
  		return sp.substring(0,slash);
  	}
  }

  /**
   * Pairs with headTokenOf: "a/b/c" gives "b/c", and a path without a slash gives "", so repeated
   * head/tail calls walk a path until the tail is empty.
   */
  public static String tailPathOf(String sp){
  	int slash = sp.indexOf('/');
  	if (slash == -1){
  		return "";
  	}else {
  		return sp.substring(slash+1);
  	}
  }
	 
	
	/**
	 * Compares the names for logical equality. Note that current implementation does NOT 
	 * treat a null expanded name as a wildcard. It is considered equal only to null or the
	 * empty string.  
	 * 
	 * @param name1 an expanded name (may be null, continue at own risk)
	 * @param name2 an expanded name (may be null, continue at own risk)
	 * 
	 * @return true if name1 equals name2 logically. Always true if 
	 * name1.equals(name2) true. Costly can be costly due to string comparison, string 
	 * searching and string copying.
	 */
	public static boolean expandedNamesMatch(String name1,String name2){  
		// null and "" count as equal to each other; past this point, a null paired with a
		// non-empty name is a mismatch.
		if (isNullOrEmpty(name1) && isNullOrEmpty(name2)){
			return true;
		}else if (name1 == null || name2 == null){
			return false;
		}else {
			// The 9-char prefix "x-schema:" is stripped once from either side, so "x-schema:urn"
			// matches "urn".
			if (name1.startsWith("x-schema:")){
				name1 = name1.substring(9);
			}
			if (name2.startsWith("x-schema:")){
				name2 = name2.substring(9);
			}
			return name1.equals(name2);					
		}
	}			
	/**
	 * Constructs an expanded name. 
	 * 
	 * @param ns a namespace name which may be emptystring, or null - in which case the local name is returned alone
	 * @param ln a local name, not null
	 * @return an expanded name comprising the concatenation of ns and ln, with a separator.
	 */
	public static String makeExpandedName(String ns, String ln) {
		// Only null drops the separator: (null, "a") gives "a", while ("", "a") gives "^a".
		if (ns == null){
			return ln;
		}else {
			StringBuffer sb = new StringBuffer();
			sb.append(ns);
			sb.append(EXPANDED_NAME_SEPARATOR);
			sb.append(ln);
			return sb.toString();
		}
	}
	/**
	 * Extracts the namespace of an expanded name. 
	 * @param en an expanded name string
	 * @return the namespace of the expanded name, which may be the empty string, or null if there is no separator
	 */
	public static String getExpandedNameNamespace(String en){
		// Splitting at the last separator means a '^' inside the namespace survives: "urn^x^a"
		// gives namespace "urn^x", and "^a" gives "".
		int i = en.lastIndexOf(EXPANDED_NAME_SEPARATOR);
		if (i < 0){
			return null;
		}else {
			return en.substring(0,i);
		}
	}
	/**
	 * Extracts the local name of an expanded name. 
	 * @param en an expanded name string
	 * @return the local name of the expanded name, which may be the empty string
	 */	
	public static String getExpandedNameLocalName(String en){
		// Splits at the same last separator as getExpandedNameNamespace, so the local part never
		// contains '^'; "urn^a" gives "a".
		int i = en.lastIndexOf(EXPANDED_NAME_SEPARATOR);
		if (i < 0){
			return en;
		}else {
			return en.substring(i+EXPANDED_NAME_SEPARATOR.length());
		}
	}
	
	
	/**
	 * Returns a string of the form xmlns:prefix that is useful when writing XML....
	 * except where prefix is blank, which will always be the default namespace. Apparently.
	 * 
	 */	
	public static String xmlns(String prefix){
		// "xs" gives "xmlns:xs"; a null or empty prefix gives plain "xmlns".
		return isNullOrEmpty(prefix) ? "xmlns" : new StringBuffer("xmlns:").append(prefix).toString();
	}
	/**
	 * Same test as isNameChar(c, false).
	 */
	public static boolean isNameChar(char c) {
		return ((c >= 'A' && c <= 'Z')
				|| (c >= 'a' && c <= 'z')
				|| (c >= '0' && c <= '9')
				|| (c == '-')
				|| (c == '_')
				|| (c == '.')
				|| (c == ':')
				|| (c >= 192 && c <= 214)
				|| (c >= 216 && c <= 246)
				|| (c >= 248 && c <= 255) || c > 255);
	}
	/**
	 * Because isPubIDChar accepts every char, this returns true for any string, including the
	 * empty one.
	 */
	public static boolean isPubId(String name) {
		for (int i=0;i<name.length();i++){
			if (isPubIDChar(name.charAt(i))){
				// fine
			}else {
				return false;
			}
		}//end for
		return true;
	}
	public static boolean isPubIDChar(char c) {
		// Every character is accepted.
		return true;
	}
	/**
	 * Same ranges as isNameChar but without digits, '-' and '.'.
	 */
	public static boolean isNameStartChar(char ch) {
		return ((ch >= 'A' && ch <= 'Z')
				  || (ch >= 'a' && ch <= 'z')
				  || (ch == '_')
				  || (ch == ':')
				  || (ch >= 192 && ch <= 214)
				  || (ch >= 216 && ch <= 246)
				  || (ch >= 248 && ch <= 255)
				  || (ch > 255));
	}
	/**
	 * Accepts exactly '?', '+' and '*'.
	 */
	public static boolean isOccurrenceChar(char c) {
			return (c == '?' || (c == '+') || (c == '*'));
	}
	public static boolean isDigitChar(char c) {
		return (c >= '0' && c <= '9');
	}
	/**
	 * Only space, tab, CR and LF count as white.
	 */
	public static boolean isWhiteChar(char c) {
		return (c == ' ' || c == '\t' || c == '\r' || c == '\n');
	}
	/**
	 * Accepts exactly ',', '|' and '&'.
	 */
	public static boolean isConnectorChar(char c) {
		return (c == ',' || c == '|' || c == '&');
	}
	public static boolean isWhiteString(
		String data) {
		// An empty string counts as white, since the loop never runs.
		for (int i = 0;	i < data.length(); i++) {
			char c = data.charAt(i);
			if (!isWhiteChar(c)) {
				return false;
			}
		}
		return true;
	}
  /** Checks to see if the specified String is a valid NCName (no Qualified Names) as defined
   * by the XML Namespaces specification.
   * @param name to check
   */
	public static boolean isNCName(String name) {
		// The first char must be '_' or a DtdCharacters letter; the loop checks the rest from the
		// end and stops before index 0, rejecting ':' anywhere after the start.
		if (name.length() == 0) {
			return false;
		}
    char c = name.charAt(0);
    if (c != '_' && !DtdCharacters.isLetter(c)) {
			return false;
		}
    for (int index=name.length()-1; index>0; index--) {
      c = name.charAt(index);
      if (c==':' || !DtdCharacters.isNameChar(c)) {
        return false;
      }
    }
    return true;
	}

  /** Checks to see if the specified String is a valid NMToken
   * @param name to check
   */
	public static boolean isNMToken(String name) {
    // Unlike isName, an empty string is accepted, since the loop never runs.
    for (int index=name.length()-1; index >= 0; index--) {
      if (!DtdCharacters.isNameChar(name.charAt(index))) {
        return false;
      }
    }
    return true;
	}

  /** Checks to see if the specified String is a valid QName
   * @param name to check
   */
	public static boolean isQName(String name) {
    // Rejects a trailing colon and more than one colon. ":b" fails because the empty prefix is not
    // an NCName; with no colon, firstColon is -1 and the whole name is tested.
    int firstColon = name.indexOf(':');
		if (firstColon == name.length()-1 || firstColon != name.lastIndexOf(':')) {
			return false;
		}
    if (firstColon != -1) {
      if (!isNCName(name.substring(0, firstColon))) {
        return false;
      }
    }
    return isNCName(name.substring(firstColon+1));
	}

  /** Checks to see if the specified String is a valid Name
   * @param name to check
   */
	public static boolean isName(String name) {
		// Like isNCName, except that ':' is allowed as the first char and anywhere after it.
		if (name.length() == 0) {
			return false;
		}
    char c = name.charAt(0);
    if (c != '_' && !DtdCharacters.isLetter(c) && c != ':') {
			return false;
		}
    for (int index=name.length()-1; index>0; index--) {
      c = name.charAt(index);
      if (!DtdCharacters.isNameChar(c)) {
        return false;
      }
    }
    return true;
	}


  /** Removes the parts of a name that contain non-namechars, giving an NmToken-compatible name
   * 
   * @param text to filter
   */
	public static String filterNonNamecharParts(String text) {
    // Keeps '-', '.' and Unicode identifier-part chars and drops every other char. For "a b!c": '
    // ' at 1 flushes "a", 'b' restarts the run at 2, '!' flushes "b", and 'c' is appended at the
    // end, giving "abc". The buffer is made only at the first dropped char.
    int len = text.length();
    boolean ok = true;  // is the current portion ok?
    int start = 0;
    StringBuffer buf = null;
    char[] chars = null;
    for (int i=0; i<text.length(); i++) {
      char ch = text.charAt(i);
      if ('-' == ch || '.' == ch || (Character.isUnicodeIdentifierPart(ch))) {
        if (!ok) {
    			ok = true;
          start = i;
        }
      } else {
        if (ok) {
          // Hit the start of a non-ok part
          ok = false;
    			if (buf == null) {
    				buf = new StringBuffer(len - 1);
    				chars = text.toCharArray();
    			}
          buf.append(chars, start, i-start);  // Append the ok part
        }
      }
    }
		// start stays 0 only when no char was dropped, so the original instance is returned; a
		// string of only dropped chars gives "".
		if (ok) {
			if (start == 0) {
				// The entire string is ok
				return text;
			}
			// We have a buffer that needs completing
			buf.append(chars, start, chars.length - start);
		}
    return buf.toString();
  }

  /** Escape characters that are used within XML Attributes to standard Escaped literals as
   * defined by XML Specification.
   * 
   * @param text text which will be searched for the occurence of the following:
   * '&'->'&amp;','"'->'&quot;','<'->'&lt;',\r->'&#xD;',\n->'&#xA;',\t->'&#x9;'
   * @throws IllegalArgumentException if text contains any char which must not be used in
   * XML.
   * 
   * @return String of the new modified "safe" attribute string for inclusion in XML.
   */
  public static String escapeAttChars(String text)
    throws IllegalArgumentException {

  	// startIndex is the first char not yet copied into sb; sb stays null until a replacement is
  	// needed.
  	StringBuffer sb = null;
  	
  	String stringToWrite = null;
    int startIndex = 0;

  	int len = text.length();
  	
  	for (int index=0; index<len; index++) {
  		char ch = text.charAt(index);
  		
  		// Nothing from '@' to 0x7f needs escaping here; '>' is below '@' but has no case, so it is
  		// left as is.
  		if (ch >= '@' && ch <= 0x7f) {
    			continue; // Quick skip over "simple" ASCII.
  		}
  		
  		// Not "simple" ASCII
  		
  		if (ch < '@') {
				// ch is below '@'
  			
				switch (ch) {
	        // For "a<b&c" the output is "a&lt;b&amp;c". Tab, CR and LF become character references
	        // so they survive attribute-value normalization.
	        case '&' :
	          // Replace "&" with "&amp;"
            stringToWrite = "&amp;";
	          break;
	
	        case '\"' : ///34
	          // Replace '"' with "&quot;"
            stringToWrite = "&quot;";
	
	          break;
	
				  case '<' :
            // Replace "<" with &lt;
            stringToWrite = "&lt;";
            break;
					
				  case '\r' :
            // Replace "\r" with &#xD;
            stringToWrite = "&#xD;";
            break;
					
				  case '\n' :
            // Replace "\n" with &#xA;
            stringToWrite = "&#xA;";
            break;
					
				  case '\t' :
            // Replace "\t" with &#x9;
            stringToWrite = "&#x9;";
            break;
					
  			  // 0x0–0x8, 0xB, 0xC and 0xE–0x1F are refused with IllegalArgumentException.
  			  case 0x0:
  			  case 0x0E:
  			  case 0x0F:
  			  case 0x10:
  			  case 0x11:
  			  case 0x12:
  			  case 0x13:
  			  case 0x14:
  			  case 0x15:
  			  case 0x16:
  			  case 0x17:
  			  case 0x18:
  			  case 0x19:
  			  case 0x1A:
  			  case 0x1B:
  			  case 0x1C:
  			  case 0x1D:
  			  case 0x1E:
  			  case 0x1F:
  			  case 0x0001:
  			  case 0x0002:
  			  case 0x0003:
  			  case 0x0004:
  			  case 0x0005:
  			  case 0x0006:
  			  case 0x0007:
  			  case 0x0008:
  			  case 0x000B:
  			  case 0x000c:
	          // Characters which must not be used in XML.
						rejectInvalidChar(ch);
						break;
	
  					default :
  						// Ignore other special characters.
  			}

  	} else if (isSurrogate(ch)) {
  		// Surrogate character found
				// Check to see if it's a high surrogate followed by a low
				//  surrogate character
				index++;
  			// index has already moved onto the expected low surrogate, so a valid pair stays in
  			// the unchanged run; a lone low surrogate, a high one at the end, or a high one not
  			// followed by a low one is refused.
  			if (!isHighSurrogate(ch) || index >= len || !isLowSurrogate(text.charAt(index))) {
					rejectInvalidChar(ch);
  			}
  		}
  		
  		// sb is first sized to the text length plus the first replacement and grows as needed.
  		if (stringToWrite != null) {
  			// We need to write some sort of replacement
  			if (sb == null) {
  				// We haven't yet created the buffer to hold the new string
  				sb = new StringBuffer(text.length()+stringToWrite.length());
  			}
  	
  			// Append the text with no change from "startIndex"
  			// to "index".
  			sb.append(text.substring(startIndex, index));
  			// Append the replacement
  			sb.append(stringToWrite);
  			
  			// Reset the index
  			stringToWrite = null;
  			
  			// Skips the replaced char so it is not copied again with the next run.
  			startIndex = index+1;
  		}
  	}
  	
  	// No replacement means the input instance itself is returned; otherwise the text after the
  	// last replacement is appended.
  	if (sb == null) {
  		// The buffer wasn't created, therefore nothing has changed
  		return text;
  	} else if (startIndex < text.length()) {
  		// Append the last text
  		sb.append(text.substring(startIndex));
  	}
  	
  	return sb.toString();
  }
  
  /**
   * The message carries the char in hex, for example "Char 0x1 cannot be used in XML".
   */
  private static void rejectInvalidChar(char ch) {
		throw new IllegalArgumentException("Char 0x"+Integer.toHexString(ch)+" cannot be used in XML");
}

	/**
	 * Escape text entities.
	 * Eg, '&lt;' ->'&amp;lt;', '&gt;' -> '&amp;gt;', \r->'&#xD;'
	 * 
	 * @param text text which will be searched for the occurrence of the following:
	 * '&'->'&amp;',
	 * '<'->'&lt;
	 * '>'-->'&gt;
	 * \r -> '&#xD;'.
	 * 
	 * @throws IllegalArgumentException if text contains any char which must not be used in
	 * XML.<br>
	 * 
	 * @return new "safe" string for inclusion in XML.
	 */
	public static String escapeElementChars(String text)
		throws IllegalArgumentException {

		// Escapes '&', '<', '>' and CR; unlike escapeAttChars, tab and LF are copied unchanged.
		StringBuffer sb = null;

		String stringToWrite = null;
		int len = text.length();
		int lastWriteEnd = 0;
		
		for (int index = 0; index < len; index++) {
			char ch = text.charAt(index);

			if (ch >= '@' && ch <= 0x7f) {
				continue; // Quick skip over "simple" ASCII.
			}

			// Not "simple" ASCII

			if (ch < '@') {
				// ch is below '@'

				switch (ch) {
					case '&' :
						// Replace "&" with "&amp;"
						stringToWrite = "&amp;";
						break;

					case '<' :
						// Replace "<" with &lt;
						stringToWrite = "&lt;";
						break;

					case '>' :
						// Replace ">" with &gt;
						stringToWrite = "&gt;";
						break;

					case '\r' :
						// Replace "\r" with &#xD;
						stringToWrite = "&#xD;";
						break;

					// The same control chars as in escapeAttChars are refused with
					// IllegalArgumentException.
					case 0x0:
					case 0x0001:
					case 0x0002:
					case 0x0003:
					case 0x0004:
					case 0x0005:
					case 0x0006:
					case 0x0007:
					case 0x0008:
					case 0x000b:
					case 0x000c:
					case 0x000e:
					case 0x000f:
					case 0x0010:
					case 0x0011:
					case 0x0012:
					case 0x0013:
					case 0x0014:
					case 0x0015:
					case 0x0016:
					case 0x0017:
					case 0x0018:
					case 0x0019:
					case 0x001A:
					case 0x001B:
					case 0x001C:
					case 0x001D:
					case 0x001E:
					case 0x001F :
						// Characters which must not be used in XML.
						rejectInvalidChar(ch);
						// Coerce CR to &x#D ASCII representation.
						stringToWrite = "&#xD;";
						break;

					default :
						// Ignore other special characters.
				}

			} else if(isSurrogate(ch)) {
				// Surrogate character found
				// Check to see if it's a high surrogate followed by a low
				//  surrogate character
				index++;
				// As in escapeAttChars, a valid surrogate pair is kept by stepping index onto its
				// low half; any other surrogate is refused.
				if (!isHighSurrogate(ch) || index >= len || !isLowSurrogate(text.charAt(index))) {
					rejectInvalidChar(ch);
				}
			}

			if (stringToWrite != null) {
				// We need to write some sort of replacement

				// Only do this if we encounter any replacements.
				if (sb == null) {
					// We haven't yet created the buffer to hold the new string
					sb = new StringBuffer(len + stringToWrite.length());
				}

				// Append the text with no change from "lastWriteEnd"
				// to "index".
				sb.append(text.substring(lastWriteEnd, index));
				// Append the replacement
				sb.append(stringToWrite);

				// Reset the index
				stringToWrite = null;

				// lastWriteEnd plays the role startIndex plays in escapeAttChars: the first char
				// not yet copied.
				lastWriteEnd = index + 1;
			}
		}

		if (sb == null) {
			// The buffer wasn't created, therefore nothing has changed
			return text;
		} else if (lastWriteEnd < len) {
			// Append the last text
			sb.append(text.substring(lastWriteEnd));
		}

		return sb.toString();
	}

	/**
	 * Writes element text straight to the Writer instead of building a string. Control chars and
	 * broken surrogates are not refused; each is written as a processing instruction holding its
	 * lowercase hex code, so only the Writer's IOException can escape.
	 */
	public static void writeEscaped(String text,Writer out) throws IOException {

		int startIndex = 0;

		int len = text.length();

    String stringToWrite = null;

		for (int index = 0; index < len; index++) {
			char ch = text.charAt(index);

			if (ch >= '@' && ch <= 0x7f) {
				continue; // Quick skip over "simple" ASCII.
			}

			// Not "simple" ASCII

			if (ch < '@') {
				// ch is below '@'

				switch (ch) {
					case '&' :
						// Replace "&" with "&amp;"
						stringToWrite = "&amp;";
						break;
					case '<' :
						// Replace "<" with &lt;
						stringToWrite = "&lt;";
						break;
					case '>' :
						// Replace ">" with &gt;
						stringToWrite = "&gt;";
						break;
					case '\r' :
						// Replace "\r" with &#xD;
						stringToWrite = "&#xD;";
						break;
					case 0x0 :
					case 0x1 :
					case 0x2 :
					case 0x3 :
					case 0x4 :
					case 0x5 :
					case 0x6 :
					case 0x7 :
					case 0x8 :
					case 0xb :
					case 0xc :
					case 0xe :
					case 0xf :
					case 0x10 :
					case 0x11 :
					case 0x12 :
					case 0x13 :
					case 0x14 :
					case 0x15 :
					case 0x16 :
					case 0x17 :
					case 0x18 :
					case 0x19 :
					case 0x1A :
					case 0x1B :
					case 0x1C :
					case 0x1D :
					case 0x1E :
					case 0x1F :
						// Coerce to <?tibco-char ?> format.
						stringToWrite = "<?" + TIBCO_CHAR + " " + Integer.toHexString(ch) + "?>";
						break;

					default :
						// Ignore other special characters.
				}

			} else if (isSurrogate(ch)) {
			    // For a valid pair, index moves onto the low half so both chars stay in the
			    // pending unchanged run.
			    boolean madeString = false;
		        if (isHighSurrogate(ch) && (index+1) < len) {
		            char nextCh = text.charAt(index+1);
		            if (isLowSurrogate(nextCh)) {
		                // Everything is okay - just skip over
                  	index++;
		                madeString = true;
		            }
		        }
		        if (!madeString) {
		            // Not the correct surrogate pair, so we need to
		            // convert to a char entity format.
		          
		            stringToWrite = "<?" + TIBCO_CHAR + " " + Integer.toHexString(ch) + "?>";
		        }
		    }

        // Writes the run from startIndex up to, but not including, the current char, then the
        // replacement.
        if (stringToWrite != null) {
  				// We need to write some sort of replacement

  				// Write the chars from startIndex to the index
  				// (first unprocessed) char.
  				int numToWrite = index-startIndex;
  				out.write(text,startIndex,numToWrite);
          	out.write(stringToWrite);

  				stringToWrite = null;
  				startIndex = index+1;
  			}
		}

		// Flushes the tail after the last replacement; empty input writes nothing.
		int remainingToWrite = len - startIndex;
		if (remainingToWrite != 0) {
			// Append the last text
			out.write(text,startIndex,remainingToWrite);
		}
	}

	/**
	 * Returns true if the char is a high or low surrogate.
	 */
	private static final  boolean isSurrogate(char ch) {
	    // Covers both halves of a UTF-16 pair: high 0xD800–0xDBFF and low 0xDC00–0xDFFF.
	    return (0xD800 <= ch && ch <= 0xDFFF);
	}

	/**
	 * Returns true if the char is a low surrogate.
	 */
	private static final  boolean isLowSurrogate(char ch) {
	    return (0xDC00 <= ch && ch <= 0xDFFF);
	}

	/**
	 * Returns true if the char is a high surrogate.
	 */
	private static final  boolean isHighSurrogate(char ch) {
	    return (0xD800 <= ch && ch < 0xDC00);
	}



  
	/**
	 * As {@link #escapeAttChars(String)}, and every character the encoder cannot encode is written
	 * as a character reference. A null encoder encodes everything.
	 */
	public static String escapeAttChars(String text, CharsetEncoder encoder) {
		// Escaping runs first, and its references are plain ASCII, so only chars the escaper left
		// alone are checked against the encoder.
		return escapeUnmappable(escapeAttChars(text), encoder);
	}

	/**
	 * As {@link #escapeElementChars(String)}, and every character the encoder cannot encode is
	 * written as a character reference. A null encoder encodes everything.
	 */
	public static String escapeElementChars(String text, CharsetEncoder encoder) {
		return escapeUnmappable(escapeElementChars(text), encoder);
	}

	/**
	 * As {@link #writeEscaped(String, Writer)}, and every character the encoder cannot encode is
	 * written as a character reference. A null encoder encodes everything.
	 */
	public static void writeEscaped(String text, Writer out, CharsetEncoder encoder) throws IOException {
		// With an encoder, the escaped text is collected in a StringWriter, then checked and
		// written in one call; without one, it streams straight to out.
		if (encoder == null) {
			writeEscaped(text, out);
		} else {
			java.io.StringWriter escaped = new java.io.StringWriter(text.length());
			writeEscaped(text, escaped);
			out.write(escapeUnmappable(escaped.toString(), encoder));
		}
	}

	/**
	 * Walks code points so a surrogate pair is tested and replaced as one unit: U+1F600 becomes
	 * "&#x1F600;" with uppercase hex. The buffer starts with the text before the first unencodable
	 * char; if every char encodes, the input instance is returned.
	 */
	private static String escapeUnmappable(String text, CharsetEncoder encoder) {
		if (encoder == null) {
			return text;
		}
		StringBuffer sb = null;
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			int n = Character.charCount(cp);
			String chars = text.substring(i, i + n);
			if (!encoder.canEncode(chars)) {
				if (sb == null) {
					sb = new StringBuffer(text.substring(0, i));
				}
				sb.append("&#x").append(Integer.toHexString(cp).toUpperCase()).append(';');
			} else if (sb != null) {
				sb.append(chars);
			}
			i += n;
		}
		return sb == null ? text : sb.toString();
	}
}
