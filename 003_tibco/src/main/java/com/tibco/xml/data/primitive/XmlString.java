package com.tibco.xml.data.primitive;

import com.tibco.xml.data.primitive.values.XmlBoolean;

/**
 *  A semantic interface for an XmlValue backed by a String.<br>
 *  
 *
 */

public interface XmlString extends XmlAtomicValue, XmlAtomicValue2 {

    /**
     *  XPath string-length().  The number of characters in this String Value
     *  as an Integer Value.
     *  @return The String length.
     */

    public XmlInteger stringLength ();

    /**
     *  XPath string:starts-with() function.  Does the substring
     *  start with the given String?
     *  @param s The arguments to the starts-with function.
     *  @return true if the substring starts with the string.
     */

    public XmlBoolean startsWith(XmlString s);

    /**
     *  XPath string:ends-with() function.  Does the substring
     *  end with the given String?
     *  @param s The String to compare the substring ending to.
     *  @return true if the substring end with the string.
     */

    public XmlBoolean endsWith (XmlString s);

    /**
     * Normalizes a string based on the definition in XQuery 1.0 and XPath
     * 2.0 Functions and Operators which defines it as follows:
     *
     * Returns the value of $arg with whitespace characters removed from the
     * beginning and end, and with sequences of internal whitespace
     * characters replaced with a single space (#x20) character. Whitespace
     * characters are the same as those allowed by the S production in XML,
     * that is, #x20 (space), #x9 (tab), #xD (carriage return), and #xA
     * (line feed).
     *
     */

    public XmlString normalizeSpace ();

    /**
     * Returns an XmlString rather than a java.lang.String, so the result can feed further string
     * functions.
     */
    public XmlString upperCase ();

    /**
     * Counterpart of upperCase(); both return XmlString, so calls such as normalizeSpace() can be
     * chained on the result.
     */
    public XmlString lowerCase ();

}
