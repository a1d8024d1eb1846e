/*
 * Filters a stream of document events to check the identity constraints declared on elements, and
 * passes every event on to an optional downstream handler. On each startElement, the element
 * declaration read through the shared cursor lists its identity constraints. One IdentityScope is
 * created per constraint and appended to activeScopes, and later attribute, text and element
 * events are fanned out to all active scopes. On endElement, scopes whose constraint context is
 * the closing element are popped and their pending errors reported, and the constraint-to-scope
 * map is updated so category 1 scopes find the innermost open scope they reference. The cursor and
 * remark handler must be set before startDocument, which clears all scope state.
 */
package com.tibco.xml.validation.constraint;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.constraint.exceptions.IdentityConstraintError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Validates identity constraints (unique, key, keyref).
 * 
 * call setXmlRemarkHandler(), setDocumentCursor(), then startDocument(), the element events, and endDocument().
 */
public class IdentityConstraintChecker implements XmlRemarkSupplier, XmlStreamFilter {

    /**
     * Downstream handler: each event goes to it after the scopes have seen it, and null means
     * nothing is forwarded.
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        this.streamHandler = handler;
    }
    public void setXmlRemarkHandler(final XmlRemarkHandler xmlRemarkHandler) {
        this.remarkHandler = xmlRemarkHandler;
    }
    /**
     * Every element event reads the current declaration from this cursor, and each new scope
     * receives it, so it must be set before the first startElement.
     */
    public void setDocumentCursor(final XmlCursor cursor) {
        documentCursor = cursor;
        if (streamHandler != null) {
            streamHandler.setDocumentCursor(documentCursor);
        }
    }
    public void setDocumentLocator(Locator locator) {
        documentLocator = locator;
        if (streamHandler != null) {
            streamHandler.setDocumentLocator(documentLocator);
        }
    }

    /**
     * Returns true if this constraint checker is active, false otherwise.
     * @return true while any identity scope is active
     */
    public boolean listening() {
        // True from the start of an element whose declaration carries a constraint until that
        // element's end has popped the scope.
        if (activeScopes.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    

    public void processingInstruction() throws SAXException {
        if (streamHandler != null) {
            streamHandler.processingInstruction();
        }
    }

    public void comment() throws SAXException{
        if (streamHandler != null) {
            streamHandler.comment();
        }
    }

    public void startDocument() throws SAXException {
        // Scope state is cleared at both the start and the end of a document, so one checker can
        // be reused without leftover scopes.
        reset();
        if (streamHandler != null) {
            streamHandler.startDocument();
        }
    }

    public void endDocument() throws SAXException {
        reset();
        if (streamHandler != null) {
            streamHandler.endDocument();
        }
    }
    private void reset() {
        activeScopes.clear();
        scopesByConstraint.clear();
    }

    public void startElement() throws SAXException {
        // Forward start to the child scopes.
        for (int i = 0, size = activeScopes.size(); i < size; i++) {
            XmlStreamHandler scope = (XmlStreamHandler)activeScopes.get(i);
            scope.startElement();
        }

        SmElement element = (SmElement) documentCursor.getDeclaration();
        if (element != null) {
            Iterator iter = element.getIdentityConstraints();
            while (iter.hasNext()) {
                SmIdentityConstraint constraint = (SmIdentityConstraint) iter.next();
                IdentityScope scope = null;

                // Category 0 scopes are registered in the map. Category 1 scopes look up the scope
                // they reference and share its value map inside IdentityScope. Category 2 scopes
                // stand alone. A nested category 0 scope for the same constraint replaces the map
                // entry, so the innermost one wins.
                switch (constraint.getCategory()) {
                case 0:
                    scope = new IdentityScope(this, null, constraint);
                    // Remembered so that keyrefs can find the key's scope
                    scopesByConstraint.put(constraint, scope);
                    break;

                case 1:
                    // Within one element, a referenced constraint already handled earlier in this
                    // loop is found. One listed later in the same iterator is not yet registered,
                    // so only an outer scope can be found for it.
                    IdentityScope parentScope = (IdentityScope)scopesByConstraint.get(constraint.getReferencedKey ());
                    scope = new IdentityScope(this, parentScope, constraint);
                    break;

                case 2:
                    scope = new IdentityScope(this, null, constraint);
                    break;

                default:
                    throw new RuntimeException();
                }

                // Locator, cursor and remark handler are pushed down before the scope joins the
                // list, so it is fully wired for its first event.
                scope.setDocumentLocator(documentLocator);
                scope.setDocumentCursor(documentCursor);
                scope.setXmlRemarkHandler(remarkHandler);
                activeScopes.add(scope);
            }
        }

        if (streamHandler != null) {
            streamHandler.startElement();
        }
    }

    public void attribute() throws SAXException {
        // only work on IdentityScopes
        for (int i = 0, size = activeScopes.size(); i < size; i++) {
            IdentityScope scope = (IdentityScope)activeScopes.get(i);
            scope.attribute();      //identity scope to attribute()
        }
        if (streamHandler != null) {
            streamHandler.attribute();
        }
    }

    public void text() throws SAXException {
        for (int i = 0, size = activeScopes.size(); i < size; i++) {
            IdentityScope scope = (IdentityScope)activeScopes.get(i);
            scope.text();           //identity scope text()
        }
        if (streamHandler != null) {
            streamHandler.text();
        }
    }

    public void endElement() throws SAXException {
        // With no active scope there is nothing to pop or fan out, and the end goes straight
        // downstream.
        if (activeScopes.size() > 0) {
            SmElement element = (SmElement) documentCursor.getDeclaration();
            if (element != null) {
                int count = 0;
                // Counts this element's constraints so the backward scan can stop once that many
                // scopes are popped. For example, an element declaring two constraints stops
                // scanning after the second matching scope is removed.
                for (Iterator iter = element.getIdentityConstraints(); iter.hasNext(); iter.next()) {
                    count++;
                }
                // Scanning from the end finds the innermost scopes first. Removing index i during
                // this downward loop leaves the lower indices that are still to be visited
                // unchanged.
                for (int i = activeScopes.size() - 1; i >= 0 && count > 0; i--) {
                    IdentityScope scope = (IdentityScope) activeScopes.get(i);
                    SmIdentityConstraint constraint = scope.getConstraint();
                    // Pop the scope when the element is the context of its constraint
                    if (scope.getConstraint().getContext() == element) {
                        count--;
                        scope.reportPendingErrors();
                        // Remove the scope from the handling collection
                        activeScopes.remove(i);
                        // The map entry is touched only if it still points at this scope. It is
                        // then repointed to the nearest outer scope of the same constraint, found
                        // among the remaining lower indices, so a recursive context restores the
                        // enclosing scope. If no outer scope exists, the entry stays removed.
                        if (scopesByConstraint.get(constraint) == scope) {
                            scopesByConstraint.remove(constraint);
                            for (int j = i - 1; j >= 0; j--) {
                                IdentityScope outer = (IdentityScope) activeScopes.get(j);
                                if (outer.getConstraint() == constraint) {
                                    scopesByConstraint.put(constraint, outer);
                                    break;
                                }
                            }
                        }
                        scope.setXmlRemarkHandler(null);
                    }
                }
            }
            // Forward end to the child scopes, but only if there are any listening
            for (int i = 0, size = activeScopes.size(); i < size; i++) {
                // Scopes just popped are already out of the list, so a scope never sees the end of
                // its own context element, just as it never saw its start.
                XmlStreamHandler scope = (XmlStreamHandler)activeScopes.get(i);
                scope.endElement();
            }
        }

        if (streamHandler != null) {
            streamHandler.endElement();
        }
    }

    /**
     * Joins the values with commas inside brackets. For example, values a and 7 give "no
     * definition for [a,7]". An empty list yields just "no definition for [".
     */
    public IdentityConstraintError create_UndeclaredReference( SmIdentityConstraint constraint, List values) {
        StringBuffer message = new StringBuffer();
        message.append("no definition for [");
        for (Iterator vi = values.iterator(); vi.hasNext();) {
            message.append(vi.next());
            if (vi.hasNext()) {
                message.append(",");
            } else {
                message.append("]");
            }
        }
        return new IdentityConstraintError(constraint, message.toString());
    }

    /**
     * Maps each category 0 constraint to its innermost open scope. Entries are replaced on nested
     * starts and restored or removed on ends.
     */
    private final Map scopesByConstraint = new HashMap();
    /**
     * Open scopes in creation order, outermost first. Both the event fan-out and the backward
     * popping rely on this order.
     */
    private final List activeScopes = new ArrayList();
    private XmlCursor documentCursor;
    private XmlRemarkHandler remarkHandler;
    private XmlStreamHandler streamHandler;      // forwarding handler
    private Locator documentLocator; 
}
