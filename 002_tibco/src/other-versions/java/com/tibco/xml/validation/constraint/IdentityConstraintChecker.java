/*
 * Checks the identity constraints declared on the schema declaration of each element as stream
 * events pass through to the next handler. On each start tag, one IdentityScope is opened per
 * constraint on the element and tied to the current nesting depth. The open scopes then receive
 * every later element, attribute and text event until the element that opened them ends, where
 * they report unmatched entries and are dropped. Key scopes are also registered per constraint so
 * that keyref scopes opened later can reference them. setDocumentCursor must be called before the
 * first element, because both element callbacks read the declaration from the stored cursor.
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
 * Stream filter that checks the identity constraints (key, keyref, unique)
 * declared on the elements of a document. Every constraint opens an
 * {@link IdentityScope} at its context element which receives the events
 * until that element ends; all events are passed on to the next handler.
 */
public class IdentityConstraintChecker implements XmlRemarkSupplier, XmlStreamFilter {

    /**
     * A null handler is allowed, since every callback tests it before forwarding.
     */
    public void setXmlStreamHandler(XmlStreamHandler xsh) {
        streamHandler = xsh;
    }
    
    private XmlStreamHandler streamHandler;
    private XmlRemarkHandler remarkHandler;
    
    public void setXmlRemarkHandler(XmlRemarkHandler xeh) {
        remarkHandler = xeh;
    }
    /**
     * Maps each key constraint to its innermost open scope, which is what a keyref opened later is
     * bound to.
     */
    private final Map scopeByConstraint = new HashMap();
    /**
     * Open scopes in the order they were opened, which is the order in which they receive events.
     */
    private final List activeScopes = new ArrayList();
    /**
     * Depth at which each scope was opened, so a scope closes only on the element instance that
     * opened it.
     */
    private final Map depthByScope = new HashMap();
    /**
     * Element nesting level, 1 for the root while it is open.
     */
    private int depth;
    private XmlCursor documentCursor;
    private Locator documentLocator;
    
    public void setDocumentCursor(XmlCursor cursor) {
        documentCursor = cursor;
        if (streamHandler != null)
            streamHandler.setDocumentCursor(cursor);
    }
    
    public void setDocumentLocator(Locator locator) {
        documentLocator = locator;
        if (streamHandler != null)
            streamHandler.setDocumentLocator(locator);
    }
    
    public boolean listening() {
        if (activeScopes.size()>0) {
            return true;
        }
        return false;
    }
    
    public void processingInstruction() throws SAXException {
        if (streamHandler!=null) {
            streamHandler.processingInstruction();
        }
    }
    
    public void comment() throws SAXException {
        if (streamHandler!=null) {
            streamHandler.comment();
        }
    }
    
    public void startDocument() throws SAXException {
        // State is cleared at both document start and end, so nothing from an earlier document
        // carries over.
        reset();
        if (streamHandler!=null) {
            streamHandler.startDocument();
        }
    }    
    
    public void endDocument() throws SAXException {
        reset();
        if (streamHandler!=null) {
            streamHandler.endDocument();
        }
    }    
    
    private void reset() {
        activeScopes.clear();
        scopeByConstraint.clear();
        depthByScope.clear();
        depth = 0;
    }
    
    public void startElement() throws SAXException {
        XmlCursor cursor = documentCursor;
        // Incremented first so scopes opened below record this element's own depth, e.g. 1 for
        // constraints on the root.
        depth++;
        
        //start invoking just active scopes
        int activeScopesSize = activeScopes.size(); 
        // The count is taken before new scopes are added, so scopes opened on this element do not
        // receive its own start tag.
        for (int i=0; i<activeScopesSize; i++) {
            ((XmlStreamHandler) activeScopes.get(i)).startElement();
        }
        
        //add new scopes for the constraints declared on the current element
        
        Iterator it;
        // A null declaration opens no scopes.
        SmElement element = (SmElement) cursor.getDeclaration();
        if (null != element) {
            for (it = element.getIdentityConstraints(); it.hasNext();) {
                SmIdentityConstraint constraint = (SmIdentityConstraint) it.next();
                IdentityScope scope;
                switch (constraint.getCategory())
                {
                    case 2: // unique
                        scope = new IdentityScope(this, null, constraint);
                        break;

                    case 0: // key: registered so that keyrefs can find it
                        scope = new IdentityScope(this, null, constraint);
                        // A nested scope of the same key replaces the enclosing one here;
                        // endElement puts the enclosing one back.
                        scopeByConstraint.put(constraint, scope);
                        break;
                    
                    case 1: // keyref
                        {
                            // Null when no scope of the referenced key is open, and the keyref
                            // scope is then built with a null reference.
                            IdentityScope referencedScope = (IdentityScope)
                                scopeByConstraint.get(constraint.getReferencedKey());
                            scope = new IdentityScope(this, referencedScope, constraint);
                            break;
                        }
                    
                    default:
                        throw new RuntimeException();
                }
                // Each scope gets the same locator, cursor and remark handler as this filter.
                scope.setDocumentLocator(documentLocator);
                scope.setDocumentCursor(cursor);
                scope.setXmlRemarkHandler(remarkHandler);
                activeScopes.add(scope);
                depthByScope.put(scope, new Integer(depth));
            }
        }
        if (streamHandler!=null) {
            streamHandler.startElement();
        }
    }    
    
    public void attribute() throws SAXException {
        
        // Feed to each active scope.
        int numScopes = activeScopes.size();
        for (int i = 0; i < numScopes; i++) {
            ((IdentityScope) activeScopes.get(i)).attribute();
        }
        if (streamHandler!=null) {
            streamHandler.attribute();
        }
    }    
    
    public void text() throws SAXException {
        // feed to each active scope
        int numScopes = activeScopes.size(); 
        for (int i=0; i<numScopes; i++) {
            ((IdentityScope) activeScopes.get(i)).text();
        }
        if (streamHandler!=null) {
            streamHandler.text();
        }
    }
    
    public void endElement() throws SAXException {
        
        // With no open scopes there is nothing to close or feed.
        if (activeScopes.size()>0) {
            XmlCursor cursor = documentCursor;
            SmElement element = (SmElement) cursor.getDeclaration();
            if (null != element) {
                // Check for ending of any active scopes.
                for (Iterator it = activeScopes.iterator(); it.hasNext();) {
                    IdentityScope scope = (IdentityScope) it.next();
                    SmIdentityConstraint cst = scope.getConstraint();
                    // Both tests are needed: if an element declaration recurses at depths 1 and 3,
                    // the end tag at depth 3 closes only the scope opened at depth 3.
                    if (scope.getConstraint().getContext() == element
                            && new Integer(depth).equals(depthByScope.get(scope))) {
                        scope.reportUnmatched();
                        it.remove();
                        scopeByConstraint.remove(cst);
                        // Only for keys: the search runs from the end of the list, so the
                        // innermost remaining scope of the same constraint becomes the registered
                        // one again.
                        for (int j = activeScopes.size() - 1; j >= 0 && cst.getCategory() == 0; j--) {
                            if (((IdentityScope) activeScopes.get(j)).getConstraint() == cst) {
                                scopeByConstraint.put(cst, activeScopes.get(j));
                                break;
                            }
                        }
                        depthByScope.remove(scope);
                        activeScopes.remove(scope);
                        scope.setXmlRemarkHandler(null);//remove the reference for the GC
                    }
                }
            }
            // Pass the event along to the remaining active scopes
           
            int numScopes = activeScopes.size();
            // Scopes just closed do not receive this end tag.
            for (int i = 0; i < numScopes; i++) {
                ((XmlStreamHandler) activeScopes.get(i)).endElement();
            }
        }
        // Decremented only after the depth comparison above, which needs this element's own depth.
        depth--;
        if (streamHandler!=null) {
            streamHandler.endElement();
        }
    }
    
    /**
     * Builds the error without reporting it. For the values a and b, the message is "no definition
     * for [a,b]".
     */
    public IdentityConstraintError create_UndeclaredReference(SmIdentityConstraint cst, List values) {
        StringBuffer message = new StringBuffer();
        message.append("no definition for [");
        for (Iterator it = values.iterator(); it.hasNext();) {
            Object value = it.next();
            message.append(value);
            if (it.hasNext())
                message.append(",");
            else
                message.append("]");
        }
        return new IdentityConstraintError(cst, message.toString());
    }
}
