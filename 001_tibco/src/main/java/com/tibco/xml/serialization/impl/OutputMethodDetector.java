package com.tibco.xml.serialization.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.util.XmlWhitespaceRecognizer;

/**
 * Class to detect the output method based on XSL:Output 'method' attribute.
 * <p>
 * Or if unspecified, we take the heuristic of looking at the first element
 * and the character data preceding it.
 * </p>
 */
public class OutputMethodDetector {
	
	/**
	 * METHOD_UNKNOWN marks a method name that detectOutputMethod does not recognise.
	 */
	public static final int METHOD_NONE    = 0;
	public static final int METHOD_XML     = 1;
	public static final int METHOD_HTML    = 2;
	public static final int METHOD_XHTML   = 3;
	public static final int METHOD_TEXT    = 4;
	public static final int METHOD_UNKNOWN = -1;
	
	/**
	 * The current state is the output method we are setting, if it has been defined.
	 * {@link #METHOD_NONE} if not defined yet.
	 */
	private int state = METHOD_NONE;

	/**
	 * String buffer for storing character data, so that we can check whether only
	 * whitespace precedes the first element.
	 */
	private StringBuffer textBuffer = null;


	/**
	 * Sets the new state.
	 * Call when the output method has been explicitly defined by external input.
	 * 
	 * @param state  One of the METHOD_ states.
	 */
	public void setState(int state) {
		// Overrides unconditionally, even after a decision, and can set the state back to
		// METHOD_NONE.
		this.state = state;
	}


	/**
	 * Update state when an element name is seen.
	 * If this is the first element seen and is HTML then switch to html mode.
	 * If anything else, or if not the first element seen then switch to xml mode.
	 * <p>
	 * Once we have set a state, we can't change it.
	 * 
	 * @param elementName Element node name
	 */
	public void onElement(ExpandedName elementName) {
		// Only the first element decides; later calls leave the state alone.
		if (this.state == METHOD_NONE) {
			// HTML is chosen only for an element named html in any letter case and in no
			// namespace, e.g. "HTML".
			if (NoNamespace.isNoNamespaceURI(elementName.getNamespaceURI())) {
				String localName = elementName.getLocalName();
				if (localName.equalsIgnoreCase("html")) {
					// Null means no text came first; otherwise any non-whitespace text before the
					// element forces XML.
					if (textBuffer != null) {
						if (XmlWhitespaceRecognizer.isWhiteSpace(textBuffer))
							state = METHOD_HTML;
					} else {
						state = METHOD_HTML;
					}
				}
			}		
			// Anything that is not HTML decides XML.
			if (state == METHOD_NONE) {
				state = METHOD_XML;
			}
		}
	}


	/**
	 * Append text to hold as a detection buffer.
	 * 
	 * @param text  The non-null text
	 * @param isWhitespace  Not used.
	 */
	public void appendText(String text, boolean isWhitespace) {
		// Text is kept only while undecided, so the buffer stops growing once a method is chosen.
		if (this.state == METHOD_NONE) {
			if (this.textBuffer == null) {
				this.textBuffer = new StringBuffer();
			}
			this.textBuffer.append(text);
		}
	}
	

	/**
	 * Commit the buffered text as XML.
	 * <p>
	 * A call to this method is similar to manually calling
	 * {@link OutputMethodDetector#setState(int)} with {@link #METHOD_XML}, however it
	 * only takes effect while the output method is still undecided.
	 * </p>
	 */
	public void commitAsXml() {
		if (this.state == METHOD_NONE) {
			this.state = METHOD_XML;
		}
	}

	
	/**
	 * Check to see whether the output method has been decided yet.
	 * 
	 * @return True if the state is {@link #METHOD_NONE}.
	 */
	public boolean isUndecided() {
		return this.state == METHOD_NONE;
	}

	/**
	 * Check to see whether the output method has been decided as XML.
	 * @return True if the state is {@link #METHOD_XML}.
	 */
	public boolean isXmlMode() {
		return this.state == METHOD_XML;
	}

	public static int detectOutputMethod(ExpandedName o) {
		if (o == null) return METHOD_NONE;
		// Matching is case-sensitive, so "HTML" gives METHOD_UNKNOWN.
		if (o.castAsString().equals("xml"))   return METHOD_XML;
		if (o.castAsString().equals("html"))  return METHOD_HTML;
		if (o.castAsString().equals("xhtml")) return METHOD_XHTML;
		if (o.castAsString().equals("text"))  return METHOD_TEXT;
		return METHOD_UNKNOWN;
	}
}
