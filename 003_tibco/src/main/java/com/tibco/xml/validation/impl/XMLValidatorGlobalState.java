/*
 * Services shared across one validation run: schema lookup and parsing, policy flags, compiled
 * patterns per type, ID and IDREF bookkeeping, stream handlers, namespace awareness and prefixes,
 * and error reporting with a recoverable flag. Only parseSchema, addID and reportError may raise
 * SAXException.
 */
package com.tibco.xml.validation.impl;

import com.tibco.sax.PrefixMap;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;

import org.xml.sax.SAXException;

public interface XMLValidatorGlobalState {
	public SmSchema getCachedSchema( String uri );
	public SmSchema parseSchema(String namespace, String location) throws SAXException;
	public boolean isPolicySet(String name);
	public RegExPattern getPattern(SmType smt);
	public void addID(String value) throws SAXException;
	public void addIDRef(String value);
	public Iterator getXMLStreamHandlers( );
	public boolean isNamespaceAware();
	public boolean recordUndeclaredNamespace(String prefix);
	public void reportError(String message, boolean recoverable) throws SAXException;
	public PrefixMap getPrefixMap();
}
