/*
 * Holds the state of one identity constraint for one occurrence of its context element: a
 * selection that finds target nodes, and a nested map of the field values seen so far. Each
 * completed tuple arrives through addSelection. That method walks or builds one map level per
 * field, and at the last level it records the tuple, reports a duplicate, or for category 1 checks
 * the tuple against values recorded by the referenced scope, whose map it shares. Unresolved
 * category 1 tuples are parked as PendingError lists in that shared map. They are reported only
 * when the owning category 0 scope ends, so a reference that precedes its key in the document can
 * still resolve.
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

public class IdentityScope implements XmlRemarkSupplier, XmlStreamHandler
{
    public void setDocumentLocator (Locator locator) {
        this.locator = locator;
        selection.setDocumentLocator( locator );
    }
    public void setDocumentCursor(XmlCursor cursor) {
        selection.setDocumentCursor(cursor);
    }
    public void processingInstruction() {
        throw new UnsupportedOperationException();
    }
    public void comment() throws SAXException {}
    public void startDocument() {
        throw new UnsupportedOperationException();
    }
    public void endDocument() {
        throw new UnsupportedOperationException();
    }
    
    public IdentityScope(IdentityConstraintChecker cec,
                         IdentityScope parent,
                         SmIdentityConstraint identityConstraint)
    {
        // The map object itself is shared, so tuples recorded by the referenced scope and tuples
        // checked by this one meet in one structure. parent is the scope the checker found for the
        // referenced constraint.
        if (identityConstraint.getCategory() == 1) {
            identityValues = parent.identityValues;     //for a keyref, share the key's identityValues map
        } else {
            identityValues = new HashMap(); 
        }
        this.checker = cec;
        this.constraint = identityConstraint;

        SmIdentityConstraint.Path selector = identityConstraint.getSelector();
        this.selection = new IdentitySelection(this, selector);
    }

    public void startElement() throws SAXException {
        selection.startElement();
    }

    public void attribute() throws SAXException {
        selection.attribute();
    }
    
    public void text() throws SAXException {
        selection.text();                //identity selection text()
    }

    public void endElement() throws SAXException {
        selection.endElement();
    }

    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
        this.remarkHandler = xmlRemarkHandler;
        selection.setXmlRemarkHandler(xmlRemarkHandler);
    }

    public SmIdentityConstraint getConstraint() {
        return constraint;
    }

    // list is a list of XmlTypedValue
    public void addSelection(List list, XmlCursor cursor) throws SAXException {
        boolean keyRef = getConstraint().getCategory() == 1;

        Map section = this.identityValues;
        // Every value except the last selects or creates a nested map. For example, the tuple (a,
        // 1) lives at identityValues[a][1].
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            XmlTypedValue key = (XmlTypedValue) iter.next();

            Object existing = section.get(key);
            if (iter.hasNext()) {
                // not the last field component
                if (existing == null) {
                    Map nextSection = new HashMap();
                    section.put(key, nextSection);
                    section = nextSection;
                } else {
                    section = (Map) existing;
                }
            } else {
                // last field component
                if (keyRef) {
                    // Only a recorded value satisfies a reference. An absent entry, or a list of
                    // parked errors, means no matching tuple has been recorded yet.
                    if (section.get(key) instanceof XmlTypedValue) {
                        // keyref match
                    } else {
                        List pendingErrors;
                        if (existing == null) {
                            pendingErrors = new ArrayList();
                            section.put(key, pendingErrors);
                        } else {
                            pendingErrors = (List) existing;
                        }
                        // The error is parked rather than reported. If the referenced scope
                        // records a matching tuple later, it overwrites this list and the parked
                        // errors are discarded.
                        IdentityConstraintError error = checker.create_UndeclaredReference(getConstraint(), list);
                        pendingErrors.add(
                                new PendingError(new XmlContextOnXmlCursor(cursor), 
                                                 getFrozenLocator(), error));
                    }
                } else {
                    // not keyref
                    if (existing == null || existing instanceof List) {
                        // no duplicate
                        section.put(key, key);
                    } else {
                        // Uses the same bracketed, comma-joined format as the checker's reference
                        // message, e.g. "duplicate target node for [a,1]".
                        StringBuffer message = new StringBuffer();
                        message.append("duplicate target node for [");
                        for (Iterator vi = list.iterator(); vi.hasNext(); ) {
                            message.append(vi.next());
                            if (vi.hasNext()) {
                                message.append(",");
                            } else {
                                message.append("]");
                            }
                        }
                        remarkHandler.error(new XmlContextOnXmlCursor(cursor), 
                                        getFrozenLocator(),
                                        new IdentityConstraintError(getConstraint(), message.toString()), 
                                        ErrorCode.IDENTITY_CONSTRAINT_ERROR_DUPLICATE_TARGET);
                    }
                }
            }
        }
    } //addSelection

    /**
     * Only category 0 scopes report, because their maps are the ones category 1 scopes park errors
     * in. The checker calls this when the context element ends.
     */
    void reportPendingErrors() throws SAXException {
        if (getConstraint().getCategory() != 0) {
            return;
        }
        reportErrorsIn( identityValues );
    }

    /**
     * Recurses through the nested levels. Recorded typed values are skipped, and each parked error
     * is reported with a null error code.
     */
    void reportErrorsIn (Map map) throws SAXException {
        for (Iterator iter = map.values().iterator(); iter.hasNext(); ) {
            Object value = iter.next();
            if (value instanceof Map) {
                reportErrorsIn((Map) value);
            } else if (value instanceof List) {
                // list of outstanding errors
                for (Iterator errors = ((List) value).iterator(); errors.hasNext(); ) {
                    PendingError pendingError = (PendingError) errors.next();
                    remarkHandler.error( pendingError.getContext(), 
                                 pendingError.getLocator(), 
                                 pendingError.getException(), 
                                 null);
                }
            }
        }
    }

    /**
     * All the information you need to later report an error... when it's too late.
     */
    class PendingError {
        public PendingError(XmlContext context, Locator locator, Exception exception)
        {
            this.context = context;
            this.locator = locator;
            this.exception = exception;
        }

        public XmlContext getContext()     { return this.context; }
        public Locator getLocator()      { return this.locator; }
        public Exception getException() { return this.exception; }

        private final XmlContext context;
        private final Locator locator;
        private final Exception exception;
    }

    private final IdentityConstraintChecker checker;    //just for error creation
    private final IdentitySelection selection;
    private final SmIdentityConstraint constraint;     //for this scope
    /**
     * Values are nested maps for intermediate fields and, at the last level, either a recorded
     * value or a list of PendingError.
     */
    private final Map identityValues;        // Key = field values
    private XmlRemarkHandler remarkHandler = null;
    private Locator locator;

    /**
     * Copied so that parked and reported errors keep the position at the time the tuple was seen.
     */
    private Locator getFrozenLocator() {
        return (locator != null) ? new LocatorImpl( locator ) : null;
    }
}
