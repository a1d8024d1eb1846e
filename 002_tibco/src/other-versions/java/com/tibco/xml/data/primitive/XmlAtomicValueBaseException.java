/*
 * Exception recording the value that could not be handled and the expanded name of its target
 * type. Its message is built from a pattern key, an argument array and a resource bundle name
 * rather than from a fixed string.
 */
package com.tibco.xml.data.primitive;

import com.tibco.util.exceptions.LocaleIndependentException;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.XQuery;

/**
 * Exception carrying a source XmlAtomicValue and the target type name.
 */
class XmlAtomicValueBaseException extends LocaleIndependentException {
	
	private final XmlAtomicValue m_srcval;
	private final ExpandedName m_target;

	public XmlAtomicValueBaseException(String source, ExpandedName targetType) {
		super();
		// A raw string source is wrapped as an untyped atomic value, so getSource and getValue
		// return an XmlAtomicValue whichever constructor was used.
		m_srcval = new XmlUntypedAtomicValue(source);
		m_target = targetType;
	}

	public XmlAtomicValueBaseException(String source, ExpandedName targetType, Throwable cause) {
		super(cause);
		m_srcval = new XmlUntypedAtomicValue(source);
		m_target = targetType;
	}

	public XmlAtomicValueBaseException(final XmlAtomicValue value, final ExpandedName targetType) {
		super();
		m_srcval = value;
		m_target = targetType;
	}

	public XmlAtomicValueBaseException(final XmlAtomicValue value, final ExpandedName targetType, Throwable cause) {
		super(cause);
		m_srcval = value;
		m_target = targetType;
	}

	public XmlAtomicValue getSource() {
        return m_srcval;
	}
	public XmlAtomicValue getValue() {
        return m_srcval;
	}
	
	public ExpandedName getTarget() {
        return m_target;
	}

	public Throwable getCause() {
		return m_cause;
	}
	
	/**
	 * The key is chosen by whether a cause is present, matching the two or three arguments that
	 * getArguments returns.
	 */
	public String getPatternKey() {
		return m_cause != null
			? "XmlAtomicValueBaseException(source,target,cause)"
			: "XmlAtomicValueBaseException(source,target)";
	}
	
	public Object[] getArguments() {
		String src = XmlTypedValueSupport.getDisplayString(m_srcval);
		String tgt = XQuery.getDisplayQNameElseExpandedForm(m_target);
        // With a cause, its message becomes the third argument when non-empty; if the message is
        // null or empty, the cause object itself is passed instead.
        if (m_cause != null) {
        	String msg = m_cause.getMessage();
        	if (msg != null && msg.length() > 0) {
            	return new Object[] { src, tgt, msg };
        	}
        	return new Object[] { src, tgt, m_cause };
        }
        else {
        	return new Object[] { src, tgt };
        }
    }
	
	public String getResourceBundleBaseName() {
		Class cls = getClass();
		String clsName = cls.getName();
		// Takes the package of the runtime class and appends "primitive"; for this class that
		// gives com.tibco.xml.data.primitive.primitive, and a subclass in another package gets a
		// name built from its own package.
		String pkgName = clsName.substring(0, clsName.lastIndexOf("."));
		return pkgName + ".primitive";
	}
	
	public String toString() { return getMessage(); }

}
