package com.tibco.xml.validation.constraint;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.constraint.exceptions.IdentityConstraintError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Corresponds to an identity constraint declaration.
 * A selection is identified firstly matching an XPath selection expression and
 * then matching a set of XPath expression located within the context of selected nodes.
 */
public class IdentityScope implements XmlStreamHandler, XmlRemarkSupplier {
	private final IdentityConstraintChecker checker;
    private final IdentitySelection selection;
    private final SmIdentityConstraint constraint;
	/**
	 * Nested maps keyed by field values, one level per field except the last. The last value maps
	 * to itself for key and unique, or to a list of pending errors for an unmatched keyref.
	 * Example: fields (1, x) give {1: {x: x}}. A keyref shares this map object with its key.
	 */
	private final Map valuesByKey;
	private Locator documentLocator;
    
    private XmlRemarkHandler remarkHandler = null;
    
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment()
	 */
	public void comment() throws SAXException {
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		this.documentLocator=locator;
		selection.setDocumentLocator(locator);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.context.XmlContextHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.selection.setDocumentCursor(cursor);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction()
	 */
	public void processingInstruction() {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument()
	 */
	public void startDocument() {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument()
	 */
	public void endDocument() {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
	 */
	public void startElement() throws SAXException {
	    selection.startElement();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
	 */
	public void attribute() throws SAXException {
	    selection.attribute();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
	 */
	public void text() throws SAXException {
	    selection.text();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
	 */
	public void endElement() throws SAXException {
 		selection.endElement();
	}

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        this.remarkHandler = handler;
        selection.setXmlRemarkHandler(handler);
    }
    
    /**
     * @return Constraint
     */
    public SmIdentityConstraint getConstraint() {
    	return constraint;
    }

	/**
	 * Register combination of key/keyref values.
	 * @param values List of XmlTypedValue values.
	 * @param cursor Cursor used for error context.
	 */
	public void addSelection(List values, XmlCursor cursor) throws SAXException {
        // A keyref (category 1) looks values up. Key and unique insert them.
        int category=getConstraint().getCategory();
		boolean lookup = category==1; // keyref
        Map map=valuesByKey;
		for(Iterator iter = values.iterator(); iter.hasNext();) {
			XmlTypedValue e=(XmlTypedValue)iter.next();
			
			// Last value should be the content of the field, and is stored by value.
			Object entry = map.get(e);
			// Every value except the last steps into its inner map, creating the map if absent.
			if (iter.hasNext()) {
				// Not last element in list, so a map entry is required.
				if (entry == null) {
					Map stringMap = new HashMap();
					map.put(e, stringMap);
					map = stringMap;
				}
				else {
					map = (Map)entry;
				}
			}
			else if (lookup) {
                // Referenced key value already present.
                if (entry instanceof XmlTypedValue) {
                    continue;
                }
                
                // Have to use a list, so errors can be replaced when close is found.
				List list;
				// Errors are stored rather than reported, because the key may still appear inside
				// the same scope. A later key insert overwrites the list.
				if (entry == null) {
					list = new ArrayList();
					map.put(e, list);
				}
				else {
					list = (List)entry;
				}

				IdentityConstraintError ice = checker.create_UndeclaredReference(getConstraint(), values);
				list.add(new PendingError(new XmlContextOnXmlCursor(cursor),frozenLocator(),ice));
			}
            else if (entry != null && !(entry instanceof List)){
            	// Duplicate value
                StringBuffer sb = new StringBuffer();
                sb.append("duplicate target node for [");
                for(Iterator iter2 = values.iterator();  iter2.hasNext();) {
                    sb.append(iter2.next());
                    if (iter2.hasNext()) {
                        sb.append(",");
                    } else {
                        sb.append("]");
                    }
                }
                remarkHandler.error(new XmlContextOnXmlCursor(cursor), frozenLocator(), new IdentityConstraintError(getConstraint(), sb.toString()), ErrorCode.IDENTITY_CONSTRAINT_ERROR_DUPLICATE_TARGET);
            } else {
                // A value maps to itself, so keyref lookups can tell a key value from a
                // pending-error list.
                map.put(e, e);
            }
		}
	}

	/**
	 * Finish constraint processing.
	 */
	void finish() throws SAXException {
		int category=getConstraint().getCategory();
		// Only key scopes report. Keyref errors live in the map shared with the key and surface
		// when the key's scope closes.
		if (category != 0) { // key
			return;
		}
		// Report unfound keyrefs associated with this key.
		reportErrors(valuesByKey);
	}
	
	/**
	 * Report errors that have a deferred reporting.
	 * @param valuesByKey Nested map of values and pending errors.
	 */
	void reportErrors(Map valuesByKey) throws SAXException {
		// Walks the nested maps depth first. Plain value entries are keys or resolved references
		// and produce nothing.
		for (Iterator iter = valuesByKey.values().iterator(); iter.hasNext();) {
			Object value=iter.next();
			if (value instanceof Map) {
				reportErrors((Map)value);
			} else if (value instanceof List) {
				for (Iterator iter2 = ((List)value).iterator(); iter2.hasNext();) {
					PendingError er=(PendingError)iter2.next();
		            
					remarkHandler.error(er.getContext(), er.getLocator(), er.getException(), null);
				}
			}
		}
	}

	/**
	 * Return frozen locator.
	 */
	private Locator frozenLocator() {
		// Copies the locator, so a stored error keeps the position where it was found.
		return (documentLocator != null) ? new LocatorImpl(documentLocator):null;
	}
	
    /**
     * Constructor.
     * @param checker Owning checker
     * @param keysScope Scope of the referenced key, used by keyrefs
     * @param constraint Identity constraint
     */
    public IdentityScope(IdentityConstraintChecker checker, IdentityScope keysScope,
		SmIdentityConstraint constraint) {
    	// A keyref needs its key's scope, and it reads and writes that scope's map.
    	if (constraint.getCategory() == 1) {
			// KeyRef's use previous key constraints values.
    		valuesByKey = keysScope.valuesByKey;
    	}
    	else {
    		// Key & Unique values has their own space based on selection context.
    		valuesByKey = new HashMap();
    	}
       	this.checker = checker;
		this.constraint = constraint;
        SmIdentityConstraint.Path p=constraint.getSelector();
        selection = new IdentitySelection(this, p);
    }
	
	/**
	 * Store error, so it can be reported at the approriate time.
	 * The kind of error will depend on constraint type, but it is assumed
	 * only Key constraints will use this information.
	 */
	class PendingError {
		private final XmlContext context;
        private final Locator locator;
        private final Exception exception;
		
		/**
		 * @return Returns the context.
		 */
		public XmlContext getContext() {
			return context;
		}
		/**
		 * @return Returns the locator.
		 */
		public Locator getLocator() {
			return locator;
		}
		/**
		 * @return Returns the exception.
		 */
		public Exception getException() {
			return exception;
		}
		/**
		 * @param context Error context
		 * @param locator Error location
		 * @param exception Error to report
		 */
		public PendingError(XmlContext context, Locator locator, Exception exception) {
			this.context = context;
			this.locator = locator;
			this.exception = exception;
		}
	}
}
