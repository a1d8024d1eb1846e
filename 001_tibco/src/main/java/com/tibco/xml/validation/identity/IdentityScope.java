package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.helpers.NullXMLStreamHandler;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.impl.ValidityError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Class IdentityScope.
 * <p/>
 * This class tracks identity constraint within a scope.
 */
public class IdentityScope extends NullXMLStreamHandler {

    protected final IdentityConstraintChecker checker;
    protected final IdentitySelection selection;
    protected final SmIdentityConstraint constraint;
    // The element that matched the context.
    protected XMLStreamCursor node;

    // The following are required for The keyref constraint.
    protected final IdentityScope m_key_scope;

    // The scope associated with the key is expected to far outlive this
    // one (in the same subtree) so the values need to be stored.
    // The structure is [field0=value0 ... fieldN=valueN ->  [node1, node2, ..., nodeM] ].
    protected final Map qualifiedTargets;   // Map[String -> Map | List | String]

    protected SmIdentityConstraint getConstraint() {
        return constraint;
    }

    protected IdentityConstraintChecker getChecker() {
        return checker;
    }

    protected IdentityScope getKeyScope() {
        return m_key_scope;
    }

    public IdentityScope(IdentityConstraintChecker checker, IdentityScope keyScope, SmIdentityConstraint constraint, XMLStreamCursor node) {
        m_key_scope = keyScope;
        if (constraint.getCategory() == 1) {
            // A keyref shares the values of its key.
            this.qualifiedTargets = keyScope.qualifiedTargets;
        }
        else {
            this.qualifiedTargets = new HashMap();
        }
        this.checker = checker;
        this.constraint = constraint;
        this.node = node;

        SmIdentityConstraint.Path selector = constraint.getSelector(); 
        this.selection = new IdentitySelection(this, selector);
    }

    public void addSelection(List tuple, XMLStreamCursor node) throws SAXException {
        boolean is_keyref = getConstraint().getCategory() == 1;

        // For tuple (a, 1, x) the walk goes map[a], then map[1], then entry x. Every value but the
        // last selects or creates a nested map.
        Map o = qualifiedTargets;
        for (Iterator i = tuple.iterator(); i.hasNext();) {
            String value = (String)i.next();
            Object next = o.get(value);

            if (i.hasNext()) {
                // Qualify by [field1...field(i)]
                if (next==null) {
                    // Create a new map.
                    next = new HashMap();
                    o.put(value, next);
                    o = (Map)next;
                }
                else {
                    o = (Map)next;
                }
            }
            else if (is_keyref) {
                // The value must be validated later, errors are stored in a list.
                if (next instanceof String) continue;
                List new_list;
                if (next == null) {
                    new_list = new ArrayList();
                    o.put(value, new_list);
                }
                else {
                    new_list = (List)next;
                }
                // Each unresolved reference stores its own error, so two keyrefs to one missing
                // value give two errors.
                ValidityError error = getChecker().error_UndeclaredReference(getConstraint(), tuple, node);
                new_list.add(error);
            }
            else if (next==null || next instanceof List) {
                // The key/unique value must be unique. After adding it the value is described by a String.
                o.put(value, value);
            }
            else {
                // The value has already been used.  - It's a constraint error.
                getChecker().error_DuplicateTarget(getConstraint(), tuple, node);
            }
        }
    }

    /**
     * Reports the stored errors of keyrefs that matched no value of this key.
     */
    void finish() throws SAXException {
        // Only a key reports, because keyref errors live in the key's shared map and a unique map
        // holds none.
        if (getConstraint().getCategory() != 0) return;
        // Write errors for unresolved keyrefs.
        IdentityScope scope = this;
        reportErrors(scope.qualifiedTargets);
    }

    private void reportErrors(Map qualifiedTargets) throws SAXException {
        // Recurses one map level per leading field. String leaves are resolved values and are
        // skipped.
        for (Iterator i = qualifiedTargets.values().iterator(); i.hasNext();) {
            Object v = i.next();
            if (v instanceof Map) {
                reportErrors((Map)v);
            }
            else if (v instanceof List) {
                for (Iterator t = ((List)v).iterator(); t.hasNext();) {
                    IdentityConstraintError error = (IdentityConstraintError)t.next();
                    getChecker().error(error);
                }
            }
        }
    }

    public void error_DuplicateField(XMLStreamCursor node, SmIdentityConstraint.Path field, String missingField) throws SAXException {
        getChecker().error_DuplicateField(getConstraint(), field, node, missingField);
    }

    public void error_MissingField(XMLStreamCursor node, SmIdentityConstraint.Path selection, int missed) throws SAXException {
        getChecker().error_MissingField(getConstraint(), node, selection, missed);
    }

    // XMLStreamHandler
    public void startElement(XMLStreamCursor node) throws SAXException {
        // All stream events go only to the selection, which also feeds its field evaluations.
        selection.startElement(node);
    }

    public void attribute(XMLStreamCursor node, String text) throws SAXException {
        selection.attribute(node, text);
    }

    public void text(XMLStreamCursor node, String text) throws SAXException {
        selection.text(node, text);
    }

    public void endElement(XMLStreamCursor node) throws SAXException {
        selection.endElement(node);
    }
}
