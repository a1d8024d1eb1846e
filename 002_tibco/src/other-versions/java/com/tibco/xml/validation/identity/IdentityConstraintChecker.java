package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.helpers.DefaultXMLStreamFilter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.impl.ValidityError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Implements referential constraint checking for a document.
 * 
 */
public class IdentityConstraintChecker extends DefaultXMLStreamFilter
	implements ValidityError.Generator
{
	/**
	 * Map of key constraint to its IdentityScope.
	 */
	protected Map keyScopes = new HashMap();
	
	/** One list per open element of the IdentityScopes that element opened. */
	private final LinkedList m_openScopes = new LinkedList();
	
	/** Map of key IdentityScope to the key scope it replaced in keyScopes. */
	private final Map m_previousKeyScopes = new IdentityHashMap();
	
	/** The error handler for reporting errors */
	protected ValidityError.Handler m_errorHandler;
	
	/**
	 * @param errorHandler error handler for reporting errors
	 */
	public void setErrorHandler(ValidityError.Handler errorHandler) {
		m_errorHandler = errorHandler;
	}

	/**
	 * Opens one IdentityScope per identity constraint declared on this element and registers it as
	 * a stream handler. Categories 0, 1 and 2 are key, keyref and unique.
	 */
	public void startElement(XMLStreamCursor insta) throws SAXException {		
		// Passed on before this element's own scopes are registered.
		super.startElement(insta);
		//implement scope creation and handler registration here.

		SmElement associatedSchemaElement = (SmElement)insta.getDeclaration();
		List opened = new ArrayList();
		m_openScopes.addLast(opened);
		for (Iterator it = associatedSchemaElement.getIdentityConstraints(); it.hasNext();) {
			SmIdentityConstraint idc = (SmIdentityConstraint)it.next();
			IdentityScope identityScope = null;
			switch (idc.getCategory()) {
				case 0 : { // key
					identityScope = new IdentityScope(this, null, idc, insta);					
					// Recorded so that a keyref opened later, on this element or a descendant, can
					// find the key while its context element is still open.
					Object previous = keyScopes.put(idc, identityScope);
					if (previous != null) {
						m_previousKeyScopes.put(identityScope, previous);
					}
					break;
				}
				case 1 : { // keyref
					SmIdentityConstraint refConstraint = idc.getReferencedKey();
					// Null when the referenced key has no open scope. The keyref scope is then
					// built with a null reference.
					IdentityScope refScope = (IdentityScope)keyScopes.get(refConstraint);
					identityScope = new IdentityScope(this, refScope, idc, insta);
					break;
				}
				case 2 : { // unique
					identityScope = new IdentityScope(this, null, idc, insta);
					break;
				}
			}
			
			opened.add(identityScope);
			addXMLStreamHandler(identityScope);			
		}				
		
	}
	
    /**
     * On end tag, a scope is popped.
     */	
    public void endElement(XMLStreamCursor insta) throws SAXException { 

				
	    SmElement smElem = (SmElement)insta.getDeclaration();
		List opened = (List)m_openScopes.removeLast();
		
		// Scopes opened by this element instance are ended and dropped, both from the handlers
		// and from keyScopes, where any enclosing key scope they replaced is restored.
		Iterator it = handlers.iterator();
		while (it.hasNext()) {
			
			try {
				// Handlers that are not IdentityScope instances fail this cast and are skipped.
				IdentityScope identityScope = (IdentityScope)it.next();
				
				SmIdentityConstraint constraint = identityScope.getConstraint();
				 
			    if (opened.contains(identityScope)) {
			        identityScope.endScope();
					it.remove();
			        Object previous = m_previousKeyScopes.remove(identityScope);
			        if (previous != null) {
			            keyScopes.put(constraint, previous);
			        } else {
			            keyScopes.remove(constraint);
			        }
			    }
			} catch (ClassCastException cce) {}
		}
			
        // Forwarded only after the ended scopes have been removed.
        super.endElement(insta);
    }	
	
    
    // handy utils
    
    // these do creation of specific errors for their circumstances
    public void error_DuplicateTarget(final SmIdentityConstraint errInfo, List values,
    		final XMLStreamCursor location) throws SAXException {
        StringBuffer sb = new StringBuffer();
        // For the values a and b this builds "duplicate target node for [a,b]".
        sb.append("duplicate target node for [");
        for (Iterator iter = values.iterator(); iter.hasNext();) {
			String value = (String) iter.next();
			sb.append(value);
			if (iter.hasNext()) {
				sb.append(",");
			} else {
				sb.append("]");
			}
		}
		IdentityConstraintError error = new IdentityConstraintError(
				location, errInfo, sb.toString());
		// setErrorHandler must have been called before any error is raised.
		m_errorHandler.error(error);
    }
    
    public void error_DuplicateField(final SmIdentityConstraint idc, 
												SmIdentityConstraint.Path path,
												final XMLStreamCursor location,
												final String message) throws SAXException {
		IdentityConstraintError error = new IdentityConstraintError(
				location, idc, "duplicate field");
		m_errorHandler.error(error);
    }

    public void error_MissingField(final SmIdentityConstraint errInfo,
    										final XMLStreamCursor location,
    										SmIdentityConstraint.Path which,
    										final int idx) throws SAXException {
		// idx is zero-based, so idx 0 is reported as "missing field #1".
		String message = "missing field #" + (idx + 1);
		IdentityConstraintError error = new IdentityConstraintError(
				location, errInfo, message);
		m_errorHandler.error(error);
    }
    
    /**
     * Error message at interrogation of identity scope that no defn for value X
     */
    public ValidityError error_UndeclaredReference(final SmIdentityConstraint errInfo, List values, final XMLStreamCursor location) {
        // Builds the error without reporting it, which leaves reporting to the caller. The message
        // has the same shape as in error_DuplicateTarget, e.g. "no definition for [a,b]".
        StringBuffer sb = new StringBuffer();
        sb.append("no definition for [");
        for (Iterator iter = values.iterator(); iter.hasNext();) {
			String value = (String) iter.next();
			sb.append(value);
			if (iter.hasNext()){
				sb.append(",");
			}
			else {
				sb.append("]");
			}
		}
        return new IdentityConstraintError(location, errInfo, sb.toString());
    }
    
    public void error(ValidityError err) throws SAXException {
        m_errorHandler.error(err);
    }
    
	public void error_NillableField(SmIdentityConstraint idc, XMLStreamCursor location) throws SAXException {
		IdentityConstraintError error = new IdentityConstraintError(
				location, idc, "field is nillable");
		m_errorHandler.error(error);
	}
	public void error_NonSimpleField(SmIdentityConstraint idc, XMLStreamCursor location) throws SAXException {
        IdentityConstraintError error = new IdentityConstraintError(
				location, idc, "field has a complex type");
		m_errorHandler.error(error);		
	}
}
