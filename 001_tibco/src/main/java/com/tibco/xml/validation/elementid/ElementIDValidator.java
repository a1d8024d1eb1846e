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

/**
 * Checks that the document being processed conforms to the ID-uniqueness
 * and IDREF-referencing rules.
 * 
 * The usage of this includes:
 * <ol>
 * 	<li>Creating an instance of this
 * 	<li>Calling setXmlRemarkHandler and setXmlStreamHandler (as required)
 * for the callbacks onto which checked events will be passed
 * 	<li>Initializing the specific per document state for this class by calling
 * {@link #setDocumentLocator(Locator)} and {@link #setDocumentCursor(XmlCursor)}.
 * These methods will then process the given objects, but may also pass those
 * objects onto the next components in the chain.
 * 	<li>Calling {@link #startDocument()}
 * 	<li>Calling startElement-or-attribute-or-text for each candidate element,
 * attribute and (non adjacent) text node literally appearing in the document,
 * and also {@link #text()} for every component of
 * each text-valued item (including those that are part of a complex  element).
 * </ol>
 * 
 * The ID-uniqueness rules is tested using {@link #checkDuplicateID(XmlContext,Locator,String)}
 * and IDREF-references are tested in
 * {@link #recordIDREF(XmlContext,Locator,String)}(and one of these methods
 * is invoked for each calling of {@link #attribute()} and {@link #text()}
 * that is encountered)
 * 
 * At this point, the testing for uniqueness can be completed, but an IDREF
 * may refer to an ID that is declared later, so the IDREF-referencing
 * tests are completed in {@link #reportUndeclaredIDREFs()}
 */
public class ElementIDValidator  implements XmlStreamFilter, XmlRemarkSupplier {
    /**
     * This is the next stage in the chain. Every event is forwarded to it when it is set;
     * otherwise events stop here after checking.
     */
    private XmlStreamHandler streamHandler;
    /**
     * This must be set before a document can produce ID or IDREF errors, because reporting
     * dereferences it.
     */
    private XmlRemarkHandler remarkHandler;
    /**
     * This may stay null. currentLocator then returns null and errors are reported without a
     * location.
     */
    private Locator locator = null;
    /**
     * This is required before startDocument. attribute and text read typed values from it.
     */
    private XmlCursor cursor = null;

    /** Record the IDREF values encountered so far, pending their definition */
    private final ListHashMap pendingIDREFs = new ListHashMap();

    /** The set of IDs that are already defined */
    private final Map declaredIDs = new HashMap();

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamFilter#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        this.streamHandler = handler;
    }
    
    public void setXmlRemarkHandler(XmlRemarkHandler errorHandler) {
        this.remarkHandler = errorHandler;
    }

    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        if (streamHandler != null) {
          streamHandler.setDocumentLocator(locator);
        }
    }

    public void setDocumentCursor(XmlCursor cursor) {
        // A null cursor is rejected here because startDocument and checkForID both depend on it.
        if (cursor == null)
            throw new IllegalArgumentException();
        this.cursor = cursor;
        if (streamHandler != null) {
          streamHandler.setDocumentCursor(cursor);
        }
    }

    /**
     * Handles processing of the document.
     * This method MUST be called before any subsequent calls to startElement(), endElement(),
     * attribute() or text() can be made.
     * 
     */
    public void startDocument() throws SAXException {
        // This stops a document from starting before setDocumentCursor has been called.
        if (cursor == null)
            throw new RuntimeException();
        // Clearing here discards state left by a document that never reached endDocument.
        clearState();
        if (streamHandler != null) {
          streamHandler.startDocument();
        }
    }

    /**
     * Handles processing of the document.
     * This method MUST be called just after endElement() and text() have been called
     * for the last time for this document.
     * 
     */
    public void endDocument() throws SAXException {
        // Dangling IDREFs can only be judged after the whole document is seen, because an ID may
        // be declared after a reference to it.
        reportUndeclaredIDREFs();
        // reportUndeclaredIDREFs has already emptied the pending references. This also drops the
        // declared IDs, so the next document starts empty.
        clearState();
        if (streamHandler != null) {
          streamHandler.endDocument();
        }
    }

    /**
     * Clears the ID and IDREF state kept for a document.
     * 
     */
    private void clearState() {
        pendingIDREFs.clear();
        declaredIDs.clear();
    }

    public void comment() throws SAXException {
      if (streamHandler != null) {
        streamHandler.comment();
      }
    }

    public void processingInstruction() throws SAXException {
      if (streamHandler != null) {
        streamHandler.processingInstruction();
      }
    }

    public void startElement() throws SAXException {
      if (streamHandler != null) {
        streamHandler.startElement();
      }
    }

    public void attribute() throws SAXException {
        // The value is checked before forwarding, so its errors are reported before the next stage
        // sees the event.
        checkForID(cursor.getTypedValue());
        if (streamHandler != null) {
          streamHandler.attribute();
        }
    }

    public void text() throws SAXException {
        checkForID(cursor.getTypedValue());
        if (streamHandler != null) {
          streamHandler.text();
        }
    }

    public void endElement() throws SAXException {
      if (streamHandler != null) {
        streamHandler.endElement();
      }
    }

    /**
     * A list-valued item has several atoms, and each is checked on its own. For example, a value
     * with two IDREF atoms records two references. Atoms that are neither ID nor IDREF are
     * ignored.
     */
    public void checkForID(XmlTypedValue typVal) throws SAXException {
	    int l = typVal.size();
        for (int i = 0; i < l; i++) {
            XmlAtomicValue atomv = typVal.getAtom(i);
            XmlUberType ut = atomv.getUberType();
            
            if(ut.isID()){
                // currentLocator copies the locator, so the position stored for this atom does not
                // follow later moves of the parser's locator.
                checkDuplicateID(new XmlContextOnXmlCursor(cursor),
                                 currentLocator(),
                                 atomv.getSerializedForm(cursor));
            }else if(ut.isIDREF()){
                recordIDREF(new XmlContextOnXmlCursor(cursor),
                            currentLocator(),
                            atomv.getSerializedForm(cursor));
            }
        }
    }


    /**
     * Reports an error for every recorded IDREF whose ID was never declared.
     * 
     */
    private void reportUndeclaredIDREFs() throws SAXException {
        // For each of the keys
        for (Iterator i = pendingIDREFs.keySet().iterator(); i.hasNext(); ) {
            // Each key is an IDREF value. Its list holds every still-unresolved place where that
            // value was used.
            String idValue = (String)i.next();
            List list = pendingIDREFs.getList(idValue);
            int l = list.size();
            for (int j = 0; j < l; j++) {
                // Each Pair holds the Locator first and the context second, as recordIDREF stores
                // them. There is one error per occurrence, so a value referenced three times
                // yields three errors.
                Pair location = (Pair)list.get(j);
                Locator l1 = (Locator)location.getFirst();
                XmlContext c1 = (XmlContext)location.getSecond();
                Exception ex = new Exception("#cvc-id.1 undeclared IDREF \"" + idValue + '\"');
                // Errors go through the remark handler rather than being thrown, so every dangling
                // reference gets reported.
                remarkHandler.error(c1, l1, ex, ErrorCode.ELEMENT_ID_ERROR_UNDECLARED_IDREF);
            }
        }
        // The map is emptied so a second call reports nothing twice.
        pendingIDREFs.clear();
    }

    /**
     * Checks that the given ID has not been defined previously
     * 
     * @param context The information for managing exception contexts.
     * @param location The location of the ID definition.
     * @param idValue The value of the ID to check (as a String)
     * @throws SAXException If thrown by the error handler.
     */
    private void checkDuplicateID(XmlContext context, Locator location, String idValue) throws SAXException {
        // The first declaration wins. Each later occurrence of the same value is an error and
        // leaves the state unchanged.
        if (declaredIDs.containsKey(idValue)) {
            SAXException ex = new SAXException("#cvc-id.2 duplicate ID value \"" + idValue + '\"');
            remarkHandler.error(context, location, ex, ErrorCode.ELEMENT_ID_ERROR_DUPLICATE);
        } else {
            // The map serves as a set, with the same string as key and value.
            declaredIDs.put(idValue, idValue);
            // References seen before this declaration are resolved now and will not be reported at
            // the end.
            pendingIDREFs.remove(idValue);
        }
    }


    /**
     * Records an IDREF whose ID has not been declared so far.
     * 
     * @param context The information for managing exception contexts.
     * @param location The location of the IDREF.
     * @param idValue The value of the IDREF to record (as a String)
     */
    private void recordIDREF(XmlContext context, Locator location, String idValue) {
        // References to an ID that is already declared need no record. Others stay pending until
        // checkDuplicateID removes them or endDocument reports them.
        if (!declaredIDs.containsKey(idValue)) {
            pendingIDREFs.put(idValue, new Pair(location , context), true);
        }
    }

    
    /**
     * Returns a Locator for the current location.
     * This makes a new instance so that the internal- 
     * locator state does not "contaminate" the usage.
     * 
     * @return a Locator for the current location.
     */
    private Locator currentLocator() {
        // This returns null when no locator has been set.
        return locator != null ? new LocatorImpl(locator) : null;
    }

}
