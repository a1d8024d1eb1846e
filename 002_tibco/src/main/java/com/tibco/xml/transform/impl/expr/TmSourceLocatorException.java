/*
 * Wraps an expression error with where it happened, and supplies a resource-bundle key and a
 * matching argument array for a localized message. The key and the arguments are chosen by the
 * same two tests, system id present and line number above zero, so their slots always line up.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterable;
import com.tibco.xml.data.primitive.helpers.XmlNavigatorLocationStepListAtomicValue;
import com.tibco.xml.xquery.ExprException;

/**
 * A located error, reported with the system-id and line-number when they are
 * known, the location-path and the message of the wrapped exception.
 */
class TmSourceLocatorException extends ExprException {

	private final String m_systemId;
	private final int m_lineNumber;
	private final int m_columnNumber;
	/**
	 * Serialized with the stored serialization context each time the arguments are built.
	 */
	private final XmlNavigatorLocationStepIterable m_locationPath;
	private final SerializationContext m_serctxt;

	public TmSourceLocatorException(String systemId, int lineNumber, int columnNumber,
			XmlNavigatorLocationStepIterable locationPath, SerializationContext sc, Exception cause) {
		super(cause);
		m_systemId = systemId;
		m_lineNumber = lineNumber;
		m_columnNumber = columnNumber;
		m_locationPath = locationPath;
		m_serctxt = sc;
	}

	/**
	 * @see com.tibco.xml.xquery.ExprException#getPatternKey()
	 */
	@Override
	public String getPatternKey() {
		if (m_systemId != null) {
			// A line number of zero or less counts as unknown and drops the line slot from the
			// key.
			if (m_lineNumber > 0) {
				return "TmSourceLocatorException(system-id,line-number,location-path,message)";
			}
			return "TmSourceLocatorException(system-id,location-path,message)";
		}
		if (m_lineNumber > 0) {
			return "TmSourceLocatorException(line-number,location-path,message)";
		}
		return "TmSourceLocatorException(location-path,message)";
	}

	/**
	 * @see com.tibco.xml.xquery.ExprException#getResourceBundleBaseName()
	 */
	@Override
	public String getResourceBundleBaseName() {
		return StripQualifiers.getPackageName(getClass()) + ".TmDynamicError";
	}

	/**
	 * @see com.tibco.xml.xquery.ExprException#getArguments()
	 */
	@Override
	public Object[] getArguments() {
		String lp = new XmlNavigatorLocationStepListAtomicValue(m_locationPath).getSerializedForm(m_serctxt);
		if (m_systemId != null) {
			if (m_lineNumber > 0) {
				return new Object[] { m_systemId, Integer.toString(m_lineNumber), lp, getException().getLocalizedMessage() };
			}
			return new Object[] { m_systemId, lp, getException().getLocalizedMessage() };
		}
		if (m_lineNumber > 0) {
			return new Object[] { Integer.toString(m_lineNumber), lp, getException().getLocalizedMessage() };
		}
		return new Object[] { lp, getException().getLocalizedMessage() };
	}
}
