/*
 * Strips dotted prefixes from every token: strip pulls tokens from getNext until null and keeps
 * only the text after each token's last dot.
 */
package com.tibco.util;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

public class StripQualifiers {
    private StreamTokenizer tokenizer;

    public String getNext() {
	String str = null;
	try {
	    if (tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
		switch (tokenizer.ttype) {
		case StreamTokenizer.TT_NUMBER:
		    // Whole numbers print without a fractional part, so 3.0 becomes "3".
		    str = (tokenizer.nval == (long) tokenizer.nval) ? Long.toString((long) tokenizer.nval) : Double.toString(tokenizer.nval);
		    break;
		case StreamTokenizer.TT_WORD:
		    str = new String(tokenizer.sval);
		    break;
		case StreamTokenizer.TT_EOL:
		    str = null;
		    break;
		default:
		    str = String.valueOf((char) tokenizer.ttype);
		    break;
		}
	    }
	} catch (IOException exp) {
	    throw new RuntimeException();
	}
	return str;
    }

    public static String strip(String str) {
	StripQualifiers stripper = new StripQualifiers(str);
	StringBuffer result = new StringBuffer();
	while (true) {
	    str = stripper.getNext();
	    if (str == null)
		break;
	    // Dotted names arrive as one word token, so "java.util.List<java.lang.String>" becomes
	    // "List<String>".
	    int i = str.lastIndexOf('.');
	    if (i != -1)
		str = str.substring(i + 1);
	    result.append(str);
	}
	return result.toString();
    }

    /**
     * Returns the text before the last dot, e.g. "java.util.Map" gives "java.util"; no dot or a
     * leading dot gives "".
     */
    public static String getPackageName(Class classObj) {
	String name = classObj.getName();
	int i = name.lastIndexOf('.');
	if (i <= 0)
	    return "";
	return name.substring(0, i);
    }

    public StripQualifiers(String str) {
	tokenizer = new StreamTokenizer(new StringReader(str));
	// Spaces become one-character tokens, so strip keeps them in its output.
	tokenizer.ordinaryChar(' ');
    }
}
