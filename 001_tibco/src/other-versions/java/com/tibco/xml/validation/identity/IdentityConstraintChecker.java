/*
 * Runs identity-constraint checking over an element stream. As an element starts, it creates a
 * scope handler for each key, keyref and unique constraint declared on that element. It removes
 * the handler when the same element ends at the depth where it was opened. Key scopes are
 * registered per constraint so that a keyref opened later can share its key's value map. A nested
 * key of the same constraint temporarily replaces the outer one, which is restored when the inner
 * one closes. The error helpers build identity-constraint errors and send them to the configured
 * sink.
 */
package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.helpers.CompositeXMLStreamHandler;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.impl.ValidityError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class IdentityConstraintChecker extends CompositeXMLStreamHandler implements ValidityError.ErrorHandlerHolder {

    /**
     * Innermost open key scope for each key constraint; a keyref looks up its referenced key here
     * when its scope is created.
     */
    protected Map keyScopes = new HashMap(); // SmIdentityConstraint -> IdentityScope
    private Map scopeDepths = new HashMap(); // IdentityScope -> Integer element depth
    private Map outerKeyScopes = new HashMap(); // IdentityScope -> enclosing IdentityScope of the same key
    /**
     * Element nesting depth, raised before scopes are created so that a scope records the depth of
     * its own context element.
     */
    private int depth = 0;

    protected ValidityError.ErrorSink m_errorHandler;
    public void setErrorHandler(ValidityError.ErrorSink errorHandler) {
        m_errorHandler = errorHandler;
    }

    public void startElement(XMLStreamCursor node) throws SAXException {
        // The base call comes before the new scopes are added, so scopes created here are not
        // handed this start event.
        super.startElement(node);
        depth++;

        SmElement def = (SmElement)node.getDeclaration();
        for (Iterator i = def.getIdentityConstraints(); i.hasNext();) {
            SmIdentityConstraint constraint = (SmIdentityConstraint)i.next();
            IdentityScope scope = null;

            switch (constraint.getCategory()) {
                case 0: // key
                    scope = new IdentityScope(this, null, constraint, node);
                    // put returns any key scope already open for this constraint; remembering it
                    // lets endElement restore it when this inner scope closes.
                    Object outer = keyScopes.put(constraint, scope);
                    if (outer != null) {
                        outerKeyScopes.put(scope, outer);
                    }
                    break;
                case 1: // keyref
                    // The keyref binds to whichever scope of the referenced key is currently
                    // innermost, and its entries go into that scope's value map.
                    IdentityScope keyScope = (IdentityScope)keyScopes.get(constraint.getReferencedKey());
                    scope = new IdentityScope(this, keyScope, constraint, node);
                    break;
                case 2: // unique
                    scope = new IdentityScope(this, null, constraint, node);
                    break;
            }
            scopeDepths.put(scope, new Integer(depth));
            addXMLStreamHandler(scope);
        }
    }

    public void endElement(XMLStreamCursor node) throws SAXException {
        SmElement definition = (SmElement)node.getDeclaration();

        for (Iterator i = handlers.iterator(); i.hasNext();) {
            try {
                IdentityScope scope = (IdentityScope)i.next();
                SmIdentityConstraint constraint = scope.getConstraint();

                Integer scopeDepth = (Integer)scopeDepths.get(scope);
                // Both the context declaration and the recorded depth must match, because with
                // recursive elements the declaration alone would close an outer scope at an inner
                // end tag.
                if (scope.getConstraint().getContext() == definition
                        && scopeDepth != null && scopeDepth.intValue() == depth) {
                    // finish lets a key report the unresolved keyref errors stored in its map;
                    // then the scope leaves the handler list and the key registry falls back to
                    // the enclosing scope, if any.
                    scope.finish();
                    i.remove();
                    scopeDepths.remove(scope);
                    Object outer = outerKeyScopes.remove(scope);
                    if (outer != null) {
                        keyScopes.put(constraint, outer);
                    }
                    else {
                        keyScopes.remove(constraint);
                    }
                }
            }
            catch (ClassCastException e) {
                // Ignore.
                // The XMLStreamHandler wasn't of the correct type.
            }
        }
        // Finished scopes are removed before the base call, so a scope that closes here is not
        // handed its context element's end event.
        depth--;
        super.endElement(node);
    }

    public void error_DuplicateTarget(SmIdentityConstraint c, List tuple, XMLStreamCursor node) throws SAXException {
        StringBuffer message = new StringBuffer();
        message.append("duplicate target node for [");
        // For the tuple [a, b] the message reads "duplicate target node for [a,b]".
        for (Iterator t = tuple.iterator(); t.hasNext();) {
            message.append((String)t.next());
            if (t.hasNext()) {
                message.append(",");
            }
            else {
                message.append("]");
            }
        }
        ValidityError error = new IdentityConstraintError(node, c, message.toString());
        m_errorHandler.error(error);
    }

    public void error_DuplicateField(SmIdentityConstraint c, SmIdentityConstraint.Path field, XMLStreamCursor node, String missingField) throws SAXException {
        ValidityError error = new IdentityConstraintError(node, c, "duplicate field");
        m_errorHandler.error(error);
    }

    public void error_MissingField(SmIdentityConstraint c, XMLStreamCursor node, SmIdentityConstraint.Path selection, int missed) throws SAXException {
        String message;
        // missed is zero-based, so the first field is reported as #1.
        message = "missing field #" + (missed+1);
        ValidityError error = new IdentityConstraintError(node, c, message);
        m_errorHandler.error(error);
    }

    /**
     * Returns the error instead of reporting it, so that a keyref scope can store it in the key's
     * value map and report it later only if no key value matches.
     */
    public ValidityError error_UndeclaredReference(SmIdentityConstraint c, List tuple, XMLStreamCursor node) {
        // Record this error, to be reported at the end if we don't encounter the reference.
        StringBuffer message = new StringBuffer();
        message.append("no definition for [");
        for (Iterator t = tuple.iterator(); t.hasNext();) {
            message.append((String)t.next());
            if (t.hasNext()) message.append(",");
            else message.append("]");
        }

        return new IdentityConstraintError(node, c, message.toString());
    }

    public void error(ValidityError error) throws SAXException {
        m_errorHandler.error(error);
    }

    public void error_NillableField(SmIdentityConstraint c, XMLStreamCursor node) throws SAXException {
        ValidityError error = new IdentityConstraintError(node, c, "field is nillable");
        m_errorHandler.error(error);
    }

    public void error_NonSimpleField(SmIdentityConstraint c, XMLStreamCursor node) throws SAXException {
        ValidityError error = new IdentityConstraintError(node, c, "field has a complex type");
        m_errorHandler.error(error);
    }
}
