/*
 * Reports text inside an element with empty content. The text and declaration are stored as
 * arguments, although the pattern `text not allowed in empty content` uses neither.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmElement;

public class NilTextException extends ValidationException {
	
	private Object[] m_arguments;

	public NilTextException(String text, SmElement decl) {
		m_arguments=new Object[2];
		m_arguments[0]=text;
		m_arguments[1]=decl;
	}
	
	public String getText() {
		return (String) m_arguments[0];
	}
	public SmElement getDecl() {
		return (SmElement) m_arguments[1];
	}
	
	public String getPatternKey() {
		return "NilTextException";
	}
	
	public Object[] getArguments() {
		return m_arguments;
	}


}
