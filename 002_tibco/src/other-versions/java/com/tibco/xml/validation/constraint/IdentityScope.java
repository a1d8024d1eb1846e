/*
 * Holds the values selected for one identity constraint inside one scope and checks them as tuples
 * arrive. Stream events are forwarded to an IdentitySelection, which evaluates the selector and
 * its fields and calls addSelection with one complete value list per selected node. Values are
 * stored in nested maps keyed by field value: a key or unique entry ends in the value itself,
 * while a keyref that finds no such entry leaves a list of PendingError objects there. A keyref
 * scope shares the maps of the key scope it was built with, and reportUnmatched on the key scope
 * reports whatever keyref errors are still pending.
 */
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
 * Collects the values selected for one identity constraint within the
 * scope of its context element and reports duplicates and unresolved
 * references.
 */
public class IdentityScope implements XmlRemarkSupplier, XmlStreamHandler {
    /**
     * A validation error kept until the end of the scope.
     *
     */
    class PendingError
    {
        /**
         * Creates a pending error with all relevant information.
         * @param context the context in which the error occurs (reference of interest)
         * @param locator the location in the source the error was detected
         * @param exception the error definition
         */
        public PendingError(XmlContext context, Locator locator
                , Exception exception)
        {
            this.context = context;
            this.locator = locator;
            this.exception = exception;
        }
        /**
         * Returns the context in which the error occurs (reference of interest).
         * @return the context
         */
        public XmlContext getContext()
        {
            return context;
        }
        /**
         * Returns the location in the source the error was detected
         * @return the location in the source
         */
        public Locator getLocator()
        {
            return locator;
        }
        /**
         * Returns the error definition
         * @return the error definition
         */
        public Exception getException()
        {
            return exception;
        }
        
        /**
         * All three are fixed at creation, and the caller passes in a copied locator, so a queued
         * error can be reported later with the position where it arose.
         */
        private final XmlContext context;
        private final Locator locator;
        private final Exception exception;
    }

    /**
     * Comments carry no identity values, so this event is ignored instead of rejected like the
     * other document-level events.
     */
    public void comment() throws SAXException {
        // Not needed.
    }

    public IdentityScope(IdentityConstraintChecker helper
            , IdentityScope scopeForKeyRef
            , SmIdentityConstraint constraint) {
        
        // a keyref shares the values of the key it refers to
        if( 1
                == constraint.getCategory())  {
            // For a keyref, scopeForKeyRef must be non-null because its map is shared by
            // reference, so that key entries and pending keyref errors meet in one structure;
            // other categories ignore that argument.
            scopeValues = scopeForKeyRef.scopeValues;
        } else {
            scopeValues = new HashMap();
        }
        checker = helper;

        this.constraint = constraint;
        final SmIdentityConstraint.Path selector = constraint.getSelector();
        // The selection receives this scope so it can read the constraint and hand value lists
        // back through addSelection.
        this.selection = new IdentitySelection(this, selector);
    }
    
    /**
     * Sets the current location.
     * 
     * @param locator the current location
     */
    public void setDocumentLocator(Locator locator) {
        // Kept here as well because addSelection reports errors with a copy of this locator.
        this.documentLocator = locator;
        selection.setDocumentLocator(locator);
    }
    
    /**
     * Sets the current cursor.
     * 
     * @param cursor the cursor
     */
    public void setDocumentCursor(XmlCursor cursor) {
        selection.setDocumentCursor(cursor);
    }
    
    public void processingInstruction() {
        throw new UnsupportedOperationException();
    }
    
    public void startDocument() {
        throw new UnsupportedOperationException();
    }
    
    public void endDocument() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Each event is handled entirely by the selection, which passes it to the current fields
     * before evaluating the selector itself.
     */
    public void startElement() throws SAXException {
        selection.startElement();
    }
    
    public void attribute() throws SAXException {
        selection.attribute();
    }
    
    public void text() throws SAXException {
        selection.text();
    }
    
    public void endElement() throws SAXException {
        selection.endElement();
    }
    
    public void setXmlRemarkHandler(XmlRemarkHandler xeh) {
        remarkHandler = xeh;
        // Forwarded so that the selection, and the fields it creates later, report through the
        // same handler.
        selection.setXmlRemarkHandler(xeh);
    }
    /**
     * Getter for the constraint field.
     */ 
    public SmIdentityConstraint getConstraint() {
        return constraint;
    }
    /**
     * Adds the field values of one selected node.
     * 
     * @param values The list of values
     * @param cursor The cursor on the selected node
     * @throws SAXException
     */
    public void addSelection(List values, XmlCursor cursor) throws SAXException {
        boolean isKeyref = 1 
                == getConstraint().getCategory();
        
        // Example with two fields and values [a, b]: a picks or creates the nested map stored
        // under a, and b is then looked up in that map as the last value.
        Map map = scopeValues;
        for (Iterator valueIt = values.iterator(); valueIt.hasNext();) {
            XmlTypedValue value = (XmlTypedValue) valueIt.next();
            Object sb = map.get(value);
            // Every value except the last leads to a nested map, created on first use, so tuples
            // that share a prefix share maps.
            if (valueIt.hasNext()) {
                if (null == sb) {
                    sb = new HashMap();
                    map.put(value, sb);
                }
                map = (Map)sb;
            }
            else { // will match with previous ones
                if (isKeyref) {
                    sb = map.get(value);
                    // An XmlTypedValue entry means a key with these values was already added, so
                    // the reference resolves; otherwise the error is queued in the list stored
                    // under this value, which is created on first use.
                    if (! (sb instanceof XmlTypedValue)) { // no key with these values yet
                        if (null == sb) {
                            sb = new ArrayList();
                            map.put(value, sb);
                        }
                        
                        Exception e = checker.create_UndeclaredReference(getConstraint(), values); 
                        PendingError pendingError = new PendingError(new XmlContextOnXmlCursor(cursor), getFrozenLocator(), e);
                        ((List) sb).add(pendingError);
                        // reported at the end of the key's scope unless the key shows up
                    }
                }
                else { // for all the k/u-fields
                    // A non-list entry means a tuple with these values was already added, so this
                    // one is a duplicate; a list holds only pending keyref errors and does not
                    // count as a prior entry.
                    if (null != sb && !(sb instanceof List)) {
                        StringBuffer msg = new StringBuffer();
                        msg.append("duplicate target node for [");
                        // Reusing valueIt has no effect on the outer loop, because this branch
                        // runs only for the last value and the outer loop ends right after it.
                        for (valueIt = values.iterator(); valueIt.hasNext();) {
                            XmlTypedValue value1 = (XmlTypedValue) valueIt.next();
                            msg.append(value1);
                            if (valueIt.hasNext())
                                msg.append(",");
                            else
                                msg.append("]");
                        }
                        
                        remarkHandler.error(new XmlContextOnXmlCursor(cursor)
                                , getFrozenLocator()
                                , new IdentityConstraintError(getConstraint(), msg.toString())
                                , ErrorCode.IDENTITY_CONSTRAINT_ERROR_DUPLICATE_TARGET);
                    }
                    else {
                        // the value replaces any pending keyref errors
                        map.put(value, value);
                    }
                }
            }
        }
    }
    
    /**
     *  Invoked when the scope ends.
     */
    void reportUnmatched() throws SAXException
    {
        // only a key scope holds the pending keyref errors
        if (0 != getConstraint().getCategory())
        {
            return;
        }
        // Keyref scopes built on this scope write into this same map, so one walk finds every
        // pending error.
        reportUnmatchedEntries(scopeValues);
    }
    
    /**
     * Reports all the pending errors (recursive through the nested maps)
     * @param m the container
     * @throws SAXException 
     */
    void reportUnmatchedEntries(Map m) throws SAXException
    {
        // Nested maps are walked recursively, lists have their pending errors reported in
        // insertion order, and value entries, which mark resolved tuples, are skipped.
        for(Iterator it = m.values().iterator(); it.hasNext();)
        {
            Object obj = (Object) it.next();
            if(obj instanceof Map)
            {
                reportUnmatchedEntries((Map)obj);
            }
            else if(obj instanceof List)
            {
                Iterator listIt = ((List)obj).iterator();
                while(listIt.hasNext())
                {
                    PendingError pendingError = (PendingError) listIt.next();
                    // The handler must have been set by now, since it is used here without a null
                    // check.
                    remarkHandler.error(pendingError.getContext()
                            , pendingError.getLocator()
                            , pendingError.getException()
                            , null/*no code in this error model*/);
                }
            }
        }
    }
    /**
     * Supplies the error object for a keyref tuple that has no matching key.
     */
    private final IdentityConstraintChecker checker;
    private final IdentitySelection selection;
    
    
    /**
     * The identity constraint checked by this scope.
     * @see #scopeValues
     */
    private final SmIdentityConstraint constraint;
    /**
     * It has the entries to manage the keys.
     */
    private final Map scopeValues;
    /**
     * Current location
     */
    private Locator documentLocator;
    /**
     * An event handler to notifies the errors.
     */
    private XmlRemarkHandler remarkHandler = null;
    /**
     * Returns a copy of the {@link Locator} (or null if it's null)
     * @return {@link Locator}
     */
    private Locator getFrozenLocator() {
        // The copy keeps the location where the reference was seen, not where the scope ends when
        // the pending error is finally reported.
        return (documentLocator != null)?new LocatorImpl(documentLocator):null;
    }
}
