/*
 * Wraps one cause from an I/O, SAX, remark or expression failure in a single checked exception
 * type. Each constructor calls super() with no cause, keeps the cause in the public cause field
 * instead, and throws IllegalArgumentException when given null.
 */
package com.tibco.xml.binding;

import com.tibco.xml.channel.remark.RemarkException;
import com.tibco.xml.xquery.ExprException;

import java.io.IOException;

import org.xml.sax.SAXException;

public class XmlBindingException extends Exception {

	public final Throwable cause;

	public XmlBindingException(IOException cause) {
		super();
		if (cause == null) {
			throw new IllegalArgumentException ("cause is null");
		}
		this.cause = cause;
	}

	public XmlBindingException(SAXException cause) {
		super();
		if (cause == null) {
			throw new IllegalArgumentException ("cause is null");
		}
		this.cause = cause;
	}

	public XmlBindingException(RemarkException cause) {
		super();
		if (cause == null) {
			throw new IllegalArgumentException ("cause is null");
		}
		this.cause = cause;
	}

	public XmlBindingException(ExprException cause) {
		super();
		if (cause == null) {
			throw new IllegalArgumentException ("cause is null");
		}
		this.cause = cause;
	}
}
