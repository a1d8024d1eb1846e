package com.tibco.xml.xvalidate.trax;

import com.tibco.xml.data.context.XmlContext;

import javax.xml.transform.TransformerException;

import org.xml.sax.Locator;

/**
 * This class extends TransformerException
 */
public class ScriptExException extends TransformerException {
	
	public ScriptExException(XmlContext context, Locator locator, Exception e, String code) {
		// The wrapped exception is kept as the contained exception; context, locator and code are
		// stored as given and may be null.
		super(e);
		m_context = context;
		m_locator = locator;
		m_code = code;
	}
	
	/**
	 * @return The current context node,
	 * or null if none is available.
	 */
	public XmlContext getContext() {
		return m_context;
	}
	
	/**
	 * @return The SAX locator,
	 * or null if none is available.
	 */
	public Locator getSAXLocator() {
		return m_locator;
	}
	
	/**
	 * @return the code given with the remark
	 */
	public String getCode() {
		return m_code;
	}
	
	private final XmlContext m_context;
	private final Locator m_locator;
	private final String m_code;
	
}
