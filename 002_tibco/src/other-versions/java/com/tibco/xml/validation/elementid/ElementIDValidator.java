/*
 * Stream filter that checks ID and IDREF values while passing each event on to an optional
 * downstream handler. Attribute and text events inspect the cursor's typed value. ID atoms are
 * recorded and a repeated ID is reported at once. IDREF atoms with no matching ID yet are queued
 * together with a locator snapshot and a context. At endDocument every IDREF still in the queue is
 * reported as undeclared and the state is cleared. A cursor must be set before startDocument.
 */
package com.tibco.xml.validation.elementid;

import com.tibco.util.Pair;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.validation.ErrorCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

public class ElementIDValidator implements XmlRemarkSupplier, XmlStreamFilter {

    private XmlStreamHandler downstream;
    private XmlRemarkHandler remarkHandler;

    private Locator locator = null;
    private XmlCursor cursor = null;

    /**
     * Maps each IDREF value to a list of (Locator, XmlContext) pairs, one pair per occurrence that
     * is still waiting for a matching ID.
     */
    private final ListHashMap pendingIdrefs = new ListHashMap();
    /**
     * Holds the declared ID values and is used as a set: each key is stored as its own value.
     */
    private final Map declaredIds = new HashMap();

    public void setXmlStreamHandler(XmlStreamHandler downstream) {
        this.downstream = downstream;    
    }

    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        this.remarkHandler = remarkHandler;
    }

    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        if (downstream != null) {
            downstream.setDocumentLocator(locator);    
        }
    }

    public void setDocumentCursor(XmlCursor cursor) {
        // A null cursor is rejected because attribute and text events read their typed values from
        // it.
        if (cursor == null) {
                throw new IllegalArgumentException();
        }
        this.cursor = cursor;
        if (downstream != null) {
            downstream.setDocumentCursor(cursor);    
        }
    }


    public void startDocument() throws SAXException {
        if (cursor == null) {
                throw new RuntimeException();
        }
        // State is cleared at the start as well as the end, so IDs left from a document that never
        // reached endDocument cannot match references in this one.
        clearState();
        if (downstream != null) {
            downstream.startDocument();
        }
    }

    public void endDocument() throws SAXException {
        // The undeclared IDREFs must be reported before clearState runs, because clearState would
        // discard the queue.
        reportUndeclaredIdrefs();
        clearState();
        if (downstream != null) {
            downstream.endDocument();
        }
    }

    private void clearState() {
        pendingIdrefs.clear();
        declaredIds.clear();
    }

    public void comment() throws SAXException {
        if (downstream != null) {
            downstream.comment();
        }
    }

    public void processingInstruction() throws SAXException {
        if (downstream != null) {
            downstream.processingInstruction();
        }
    }

    public void startElement() throws SAXException {
        if (downstream != null) {
            downstream.startElement();
        }
    }

    public void attribute() throws SAXException {
        checkForID(cursor.getTypedValue());
        if (downstream != null) {
            downstream.attribute();
        }
    }

    public void text() throws SAXException {
        checkForID(cursor.getTypedValue());
        if (downstream != null) {
            downstream.text();
        }
    }

    public void endElement() throws SAXException {
        if (downstream != null) {
            downstream.endElement();
        }
    }



    /**
     * A typed value may hold several atoms, for example a list-typed value, and each atom is
     * checked on its own.
     */
    public void checkForID(XmlTypedValue typed) throws  SAXException {
        for (int i = 0, max = typed.size(); i < max; ++i) {
            XmlAtomicValue val = typed.getAtom(i);
            XmlUberType utype = val.getUberType();
            if (utype.isID()) {
                // A new context and a new locator snapshot are made for each atom, because the
                // live cursor and locator move on with the stream.
                registerId(new XmlContextOnXmlCursor(cursor), snapshotLocator(), val.getSerializedForm(cursor));
            }
            else if (utype.isIDREF()) {
                registerIdref(new XmlContextOnXmlCursor(cursor), snapshotLocator(), val.getSerializedForm(cursor));
            }
        }
    }

    private void reportUndeclaredIdrefs() throws SAXException {
        for (Iterator it = pendingIdrefs.keySet().iterator(); it.hasNext();) {
            String idref = (String)it.next();
            List list = pendingIdrefs.getList(idref);
            for (int i = 0, max = list.size(); i < max; ++i) {
                Pair pair = (Pair)list.get(i); // (Locator, XmlContext)
                Locator lctr = (Locator)pair.getFirst();
                XmlContext ref = (XmlContext)pair.getSecond();
                // Each queued occurrence gives its own error, so an IDREF used twice with no
                // matching ID produces two errors.
                remarkHandler.error(ref, lctr, new Exception("#cvc-id.1 undeclared IDREF \"" + idref + "\""), ErrorCode.ELEMENT_ID_ERROR_UNDECLARED_IDREF);
            }
        }
        pendingIdrefs.clear();
    }

    private void registerId(XmlContext ref, Locator lctr, String idvalue) throws SAXException {
        if (declaredIds.containsKey(idvalue)) {
            remarkHandler.error(ref, lctr, new SAXException("#cvc-id.2 duplicate ID value \"" + idvalue + "\""), ErrorCode.ELEMENT_ID_ERROR_DUPLICATE);
        }
        else {
            declaredIds.put(idvalue, idvalue);
            // Declaring an ID removes any queued references to it, so a forward reference such as
            // IDREF "a" appearing before ID "a" is not reported.
            pendingIdrefs.remove(idvalue);
        }
    }

    private void registerIdref(XmlContext ref, org.xml.sax.Locator lctr, String idref) {
        // References to IDs that are already declared are never queued. Repeated values are kept,
        // one pair per occurrence.
        if (!declaredIds.containsKey(idref)) {
            pendingIdrefs.put(idref, new Pair(lctr, ref), true/*allowdups*/);
        }
    }


    private Locator snapshotLocator() {
        // Copies the current position into a LocatorImpl so later events cannot change it; returns
        // null when no locator was given.
        return (locator == null) ? null : new LocatorImpl(locator);
    }
}
