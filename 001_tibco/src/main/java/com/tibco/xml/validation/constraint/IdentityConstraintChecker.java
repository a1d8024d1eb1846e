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
 * Stream filter that checks key, keyref and unique constraints while forwarding every event
 * unchanged to the next handler. Each constraint declared on an element opens an IdentityScope
 * that lasts until that element closes.
 */
public class IdentityConstraintChecker implements XmlStreamFilter, XmlRemarkSupplier {
    private XmlStreamHandler streamHandler;
    private XmlRemarkHandler remarkHandler;
    /**
     * Holds the open scope of each key constraint, so a keyref opened later can share that key's
     * value map. An entry is dropped when its scope closes.
     */
    private final Map scopesByConstraint = new HashMap();
    // Scopes in XML element stream order.
    private final List activeScopes = new ArrayList();
    private XmlCursor documentCursor;
    private Locator documentLocator;

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamFilter#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        streamHandler=handler;
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        remarkHandler = handler;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.context.XmlContextHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
        this.documentCursor=cursor;
        if (streamHandler!=null) streamHandler.setDocumentCursor(cursor);
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.context.XmlContextHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        this.documentLocator=locator;
        if (streamHandler!=null) streamHandler.setDocumentLocator(locator);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamFilter#listening()
     */
    public boolean listening() {
        // We must listen if we have active scopes.
        return activeScopes.size() > 0;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction()
     */
    public void processingInstruction() throws SAXException {
        if (streamHandler != null) streamHandler.processingInstruction();
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment()
     */
    public void comment() throws SAXException {
        if (streamHandler != null) streamHandler.comment();
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // State is cleared at both document start and end, so no scope or key map carries over
        // from one document to the next.
        clearState();
        if (streamHandler != null) streamHandler.startDocument();
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        clearState();
        if (streamHandler != null) streamHandler.endDocument();
    }
    
    private void clearState() {
        activeScopes.clear();
        scopesByConstraint.clear();
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
     */
    public void startElement() throws SAXException {
    	
        // Propagate to active scopes.
    	int size = activeScopes.size();
        // Scopes that are already open see the start first. Scopes created below are added
        // afterwards, so a new scope never receives the start of its own context element.
        for(int i = 0; i < size; i++) {
            XmlStreamHandler sh = (XmlStreamHandler)activeScopes.get(i);
            sh.startElement();
        }
        
        // Does the context of this element match any of the identity constraints.
        SmElement decl = (SmElement)documentCursor.getDeclaration();
        if (decl != null) {
        	
        	// Create a new scope for each identity constraint with this context.
            for(Iterator it=decl.getIdentityConstraints(); it.hasNext();){
                SmIdentityConstraint constraint = (SmIdentityConstraint)it.next();
                IdentityScope scope=null;
                
                switch (constraint.getCategory()) {
                case 0: // key
                	scope=new IdentityScope(this, null, constraint);
                	// Map to identify keyrefs
                	scopesByConstraint.put(constraint, scope);
                    break;
                case 1: // keyref
                	// A keyref finds its key only while the key's scope is open. The key must be
                	// declared on an enclosing element, or earlier on this same element.
                	IdentityScope scopedConstraint = (IdentityScope)scopesByConstraint.get(constraint.getReferencedKey());
                  // Keyrefs share Map with a key.
                	scope=new IdentityScope(this, scopedConstraint, constraint);
                    break;
                case 2: // unique
                	scope=new IdentityScope(this, null, constraint);
                    break;
                default:
                    // Only 0 (key), 1 (keyref) and 2 (unique) are handled. Any other category
                    // aborts the stream.
                    throw new RuntimeException();
                }
                
                // Initialise the document location reported for errors.
                scope.setDocumentLocator(documentLocator);
                
                // Set the cursor on the scope.
                scope.setDocumentCursor(documentCursor);
                
                // Set the remark handler for the new scope.
                scope.setXmlRemarkHandler(remarkHandler);
                
                activeScopes.add(scope);
            }
        }
        
        if (streamHandler != null) streamHandler.startElement();
    }  
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
     */
    public void attribute() throws SAXException {
        // Match selected paths with field expressions.
    	int size = activeScopes.size();
        for(int i = 0; i < size; i++) {
            IdentityScope scope = (IdentityScope)activeScopes.get(i);
            scope.attribute();
        }
        
        if (streamHandler != null) streamHandler.attribute();
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
     */
    public void text() throws SAXException {
    	
        // Match selected paths with field expressions.
        for(int i = 0, size=activeScopes.size(); i < size; i++) {
            IdentityScope scope = (IdentityScope)activeScopes.get(i);
            scope.text();
        }
        
        if (streamHandler != null) streamHandler.text();
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
     */
    public void endElement() throws SAXException {
    	
        // With no open scopes there is nothing to finish or propagate, and the declaration lookup
        // is skipped.
        if (activeScopes.size() > 0) {

            SmElement decl = (SmElement)documentCursor.getDeclaration();
            if (decl != null) {
                // Only the innermost open scope of each constraint belongs to the closing element.
                List closing = new ArrayList();
                List seen = new ArrayList();
                for (int i = activeScopes.size() - 1; i >= 0; i--) {
                    IdentityScope s = (IdentityScope)activeScopes.get(i);
                    if (s.getConstraint().getContext() == decl && !seen.contains(s.getConstraint())) {
                        seen.add(s.getConstraint());
                        closing.add(s);
                    }
                }
                for(Iterator iter = activeScopes.iterator(); iter.hasNext();) {

                    // Existing scopes
                	IdentityScope scope = (IdentityScope)iter.next();

                	// Did we just close the context of the defined selection?
                    SmIdentityConstraint constraint = scope.getConstraint();

                    // A scope ends when an element closes whose declaration is the very object the
                    // constraint names as its context, and it is the innermost such scope.
                    if (closing.contains(scope)) {
                    	// Report deferred errors.
                        scope.finish();
                        
                        // Remove finished scopes.
                        iter.remove();
                        // Once removed, later keyrefs can no longer find this key, unless an
                        // enclosing scope of the same key is still open.
                        scopesByConstraint.remove(constraint);
                        for (int j = activeScopes.size() - 1; j >= 0 && constraint.getCategory() == 0; j--) {
                            IdentityScope outer = (IdentityScope)activeScopes.get(j);
                            if (outer.getConstraint() == constraint) {
                                scopesByConstraint.put(constraint, outer);
                                break;
                            }
                        }
                        activeScopes.remove(scope);
                        scope.setXmlRemarkHandler(null);
                    }
                }
            }
            
            // Propagate to remaining scopes.
        	int size = activeScopes.size();
            // Closed scopes are already gone, so they never receive their context element's end.
            // This matches startElement, where they missed its start.
            for (int i = 0; i < size; i++) {
                XmlStreamHandler sh = (XmlStreamHandler)activeScopes.get(i);
                sh.endElement();
            }
        }
        
        if (streamHandler != null) streamHandler.endElement();
    }

    /**
     * Error for a reference without a matching key.
     * @param constraint Constraint on which error occurred.
     * @param values Field values of the unmatched reference.
     * @return IdentityConstraintError
     */
    public IdentityConstraintError create_UndeclaredReference(SmIdentityConstraint constraint, List values) {
        // Field values are joined in order. For example, values 7 and a give "no definition for
        // [7,a]".
        StringBuffer sb=new StringBuffer();
        sb.append("no definition for [");
        for(Iterator it=values.iterator();  it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(",");
            } else {
                sb.append("]");
            }
        }
        return new IdentityConstraintError(constraint, sb.toString());
    }

    
    
}
