/*
 * Reports an identity constraint whose field at a given index is absent. Argument 0 is the
 * constraint and argument 1 is the index, giving the pattern ` {0} constraint error: missing field
 * #{1}`. The format array is fixed at construction.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.Format;
import java.util.ResourceBundle;

/**
 * An exception to report a Key field not being present.
 */
public class MissingKeyFieldException extends ValidationException {

	private Object[] m_arguments;
	private Format[] m_formats;
	
	public MissingKeyFieldException(SmIdentityConstraint constraint, Integer fieldIndex) {
		m_arguments=new Object[2];
		m_arguments[0]=constraint;
		m_arguments[1]=fieldIndex;
		m_formats=new Format[2];
		// Slot 0 renders the constraint object. The index in slot 1 keeps null.
		m_formats[0]=new ConstraintFormat();
		m_formats[1]=null;
	}
	
	public SmIdentityConstraint getConstraint() {
		return (SmIdentityConstraint) m_arguments[0];
	}
	
	public int getIndex() {
		// Unboxes the stored Integer, so a null fieldIndex passed to the constructor fails here.
		return ((Integer) m_arguments[1]).intValue();
	}
	
	public String getPatternKey() {
		return "MissingKeyFieldException";
	}

	public Object[] getArguments() {
		return m_arguments;
	}

	public Format[] getFormat(ResourceBundle bundle) {
		return m_formats;
	}

}
