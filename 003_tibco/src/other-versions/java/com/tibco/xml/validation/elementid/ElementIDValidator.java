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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * A ElementIDValidator
 * 
 */
public class ElementIDValidator
    implements XmlRemarkSupplier, XmlStreamFilter
{

    /**
     * Downstream handler to which every stream event is passed on.
     */
    private XmlStreamHandler streamHandler;
    /**
     * This must be set before endDocument or any ID value check, since every remark is sent here.
     */
    private XmlRemarkHandler remarkHandler;

    // context maintained during parsing the XML document.

    /**
     * Maintained by this filter to use when reporting remarks later in time.
     */
    private Locator documentLocator = null;

    /**
     * The document cursor to stream. Passed on to cascaded filters.
     */
    private XmlCursor documentCursor = null;

    // state maintained over the duration of parsing the XML document.
    /**
     * IDREF values not yet matched by an ID, each mapped to a list of Pair&lt;Locator, XmlContext&gt; where it occurred.
     * Maintained by {@link #checkForID(XmlTypedValue)}, reset by {@link #reset()}.
     */
    private final ListHashMap pendingIdrefs = new ListHashMap();
    /**
     * IDs seen so far as Strings. Maintained by {@link #checkForID(XmlTypedValue)}, reset by {@link #reset()}.
     */
    private final Map declaredIds = new HashMap();

    public ElementIDValidator()
    {
    }
    //
    // ============== Promoted and overridden methods ================
    //
    public void setXmlStreamHandler( XmlStreamHandler streamHandler )
    {
        this.streamHandler = streamHandler;
    }
    
    public void setXmlRemarkHandler( XmlRemarkHandler errors )
    {
        this.remarkHandler = errors;
    }

    public void setDocumentLocator( Locator locator )
    {
        // The locator is kept so that copyLocator can capture the current position at each ID or
        // IDREF.
        documentLocator = locator;
        if( streamHandler != null )
        {
            streamHandler.setDocumentLocator( locator );
        }
    }

    public void setDocumentCursor( XmlCursor documentStream )
    {
        if( documentStream == null )
        {
            // A cursor is required because attribute and text read their typed values from it.
            throw new IllegalArgumentException();
        }
        documentCursor = documentStream;
        if( streamHandler != null )
        {
            streamHandler.setDocumentCursor( documentStream );
        }
    }

    public void startDocument()
        throws SAXException
    {
        // setDocumentCursor must come before startDocument.
        if( documentCursor == null ) throw new RuntimeException();
        // This clears state left over from an earlier document, so its IDs neither resolve nor
        // duplicate references in this one.
        reset();
        if( streamHandler != null )
        {
            streamHandler.startDocument();
        }
    }

    public void endDocument()
        throws SAXException
    {
        // Dangling references must be reported before reset, because reset drops the pending
        // references.
        reportUndeclaredIdrefs();
        reset();
        if( streamHandler != null )
        {
            streamHandler.endDocument();
        }
    }

    private void reset()
    {
        pendingIdrefs.clear();
        declaredIds.clear();
    }

    public void comment()
        throws SAXException
    {
        if( streamHandler != null )
        {
            streamHandler.comment();
        }
    }

    public void processingInstruction()
        throws SAXException
    {
        if( streamHandler != null )
        {
            streamHandler.processingInstruction();
        }
    }

    public void startElement()
        throws SAXException
    {
        if( streamHandler != null )
        {
            streamHandler.startElement();
        }
    }

    public void attribute()
        throws SAXException
    {
        // The value is read at the cursor's current node before the event is passed on.
        checkForID( documentCursor.getTypedValue() );
        if( streamHandler != null )
        {
            streamHandler.attribute();
        }
    }

    public void text()
        throws SAXException
    {
        // Element text can carry ID or IDREF atoms as well as attributes can.
        checkForID( documentCursor.getTypedValue() );
        if( streamHandler != null )
        {
            streamHandler.text();
        }
    }

    public void endElement()
        throws SAXException
    {
        if( streamHandler != null )
        {
            streamHandler.endElement();
        }
    }

    // ============== End of Promoted/overridden methods ================

    /**
     * Checks the passed value and any sub-values for ID/IDREF contents.
     * 
     * @param value
     * @throws SAXException
     */
    public void checkForID(XmlTypedValue value) throws SAXException {
        // A list value has one atom per item, and each is checked on its own. For example, an
        // IDREFS value "a b" gives two IDREF atoms, "a" and "b".
        int n = value.size();
        for (int i = 0; i < n; i++) {
            XmlAtomicValue a = value.getAtom(i);
            XmlUberType t = a.getUberType();
            if (t.isID()) {
                // A fresh context and a copied locator are stored per occurrence, so later reports
                // point at this node.
                registerId( new XmlContextOnXmlCursor(documentCursor), copyLocator(), a.getSerializedForm(documentCursor) );
            }
            else if (t.isIDREF()) {
                recordIdref( new XmlContextOnXmlCursor(documentCursor), copyLocator(), a.getSerializedForm(documentCursor) );
            }
        }
    }

    /**
     * Any Idrefs which were not matched by declaredIds are considered to be dangling references atthe end of the Document.
     * 
     * @throws SAXException
     */
    private void reportUndeclaredIdrefs() throws SAXException {
        // One IDREF value may be pending at several places; each occurrence gets its own error at
        // its own location.
        for (String id: (Set<String>)pendingIdrefs.keySet()) {
            List idrefs = pendingIdrefs.getList(id);
            int countIdRefs = idrefs.size();
            for (int i = 0; i < countIdRefs; i++) {
                Pair idError = (Pair)idrefs.get(i);
                Locator idRefLocation = (Locator)idError.getFirst();
                XmlContext idRefContext = (XmlContext)idError.getSecond();

                remarkHandler.error( idRefContext,
                                    idRefLocation,
                                    new Exception( "#cvc-id.1 undeclared IDREF \"" + id + "\"" ),
                                    ErrorCode.ELEMENT_ID_ERROR_UNDECLARED_IDREF );
            }
        }
        // Clearing here means a second call reports nothing again.
        pendingIdrefs.clear();
    }

    /**
     * Register the passed Id as declared, reporting it if it was already declared.
     * 
     * @param context
     * @param locator
     * @param id
     * @throws SAXException
     */
    private void registerId(XmlContext context, Locator locator, String id) throws SAXException
    {
        // The first declaration wins. A duplicate is reported at its own location and changes no
        // state.
        if (declaredIds.containsKey(id)) {
            remarkHandler.error( context, locator,
                                 new SAXException("#cvc-id.2 duplicate ID value \"" + id + "\""),
                                 ErrorCode.ELEMENT_ID_ERROR_DUPLICATE );
        } else { 
            declaredIds.put(id, id);
            // Forward references are allowed: an IDREF "x" followed later by ID "x" produces no
            // error.
            pendingIdrefs.remove(id);
        }
    }

    /**
     * Add the Idref to the pendingIdrefs list unless its ID is already declared.
     * 
     * @param context
     * @param location
     * @param keyRef
     */
    private void recordIdref(XmlContext context, Locator location, String keyRef) {
        // A reference to an ID already declared is resolved at once and never stored.
        if (!declaredIds.containsKey(keyRef)) {
            pendingIdrefs.put(keyRef, new Pair( location, context ), true);
        }
    }
    
    /**
     * Return a copy of the current document locator, or null if there is none.
     */
    private Locator copyLocator()
    {
        // LocatorImpl copies the current position, so the copy no longer moves as parsing
        // advances.
        return documentLocator == null ? null : new LocatorImpl( documentLocator );
    }
}
