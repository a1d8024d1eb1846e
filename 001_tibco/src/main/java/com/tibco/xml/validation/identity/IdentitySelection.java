/*
 * Matches the selector path of one identity constraint and, for each selected element, evaluates
 * the constraint's field paths beneath it to build a value tuple. Every stream event goes first to
 * the active field evaluators and then to the inherited selector matcher. A completed selector
 * match creates fresh fields. Once every field has a value, the converted tuple goes to the scope.
 * When the selected element ends, a key's missing fields are reported and the per-match state is
 * cleared.
 */
package com.tibco.xml.validation.identity;

import com.tibco.util.Debug;
import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.impl.LeafValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Class IdentitySelection.
 * <p>This class tracks selections that match a selector of an identity constraint.
 */
public class IdentitySelection extends IdentityPathEvaluation {

    protected final IdentityScope scope;
    /**
     * Number of fields that have received a value in the current match; when it reaches the field
     * count, the tuple is built.
     */
    protected int boundFields = 0;
    protected XMLStreamCursor targetNode;
    // evaluations of field values.
    protected List fields;

    protected IdentityScope getScope() {
        return scope;
    }

    public void addFieldValue(IdentityField field) throws SAXException {
        boundFields++;
        // Each field calls in when it binds, so the tuple is built when the last field binds; with
        // two fields, the second call builds a two-entry tuple.
        if (boundFields == fields.size()) {
            List tuple = new ArrayList(boundFields);  // List[String]
            for (int i=0; i<boundFields; i++) {
                IdentityField f = (IdentityField)fields.get(i);
                // Each value is converted according to its field's type, so the scope compares
                // converted values rather than raw text.
                tuple.add(LeafValidator.canonicalRepr(f.getValue(), f.getType()));
            }
            scope.addSelection(tuple, targetNode);
        }
    }

    public void removeFieldValue(IdentityField field) {
    }

    public void error_DuplicateField(XMLStreamCursor node, SmIdentityConstraint.Path field, String missingField) throws SAXException {
        getScope().error_DuplicateField(node, field, missingField);
    }

    public void startElement(XMLStreamCursor node) throws SAXException {
        if (fields != null) {
            for (Iterator i = fields.iterator(); i.hasNext();) {
                IdentityField field = (IdentityField)i.next();
                field.startElement(node);
            }
        }
        // While fields exist, the selector has already completed, so the inherited matcher only
        // counts depth here while the fields go on matching inside the selected element.
        super.startElement(node);
    }

    public void startElementMatch(XMLStreamCursor node) {
        targetNode = node;
        // A new match resets the bound count, and fresh field evaluators are built below, so no
        // value carries over between selected elements.
        boundFields = 0;

        scope.getConstraint();
        fields = new ArrayList();
        for (Iterator i = scope.getConstraint().getFields(); i.hasNext();) {
            SmIdentityConstraint.Path xpath = (SmIdentityConstraint.Path)i.next();
            fields.add(new IdentityField(this, xpath));
        }
    }

    public void endElementMatch(XMLStreamCursor node, String text) throws SAXException {
        // A key requires every field to be present.
        if (scope.getConstraint().getCategory() == 0) {
            // Only a key reports missing fields; unique and keyref selections with an unbound
            // field simply never produce a tuple.
            if (boundFields < fields.size()) {
                for (int i=0; i<fields.size(); i++) {
                    IdentityField f = (IdentityField)fields.get(i);
                    if (f.getValue() == null)
                        scope.error_MissingField(node, f.getPath(), i);
                }
            }
        }

        // With fields cleared, events stop reaching field evaluators until the next selector
        // match.
        targetNode = null;
        fields = null;
        boundFields = 0;
    }

    public void attribute(XMLStreamCursor node, String text) throws SAXException {
        if (fields != null) {
            for (Iterator i = fields.iterator(); i.hasNext();) {
                IdentityField field = (IdentityField)i.next();
                field.attribute(node, text);
            }
        }
        super.attribute(node, text);
    }

    public void text(XMLStreamCursor node, String text) throws SAXException {
        if (fields != null) {
            for (Iterator i = fields.iterator(); i.hasNext();) {
                IdentityField field = (IdentityField)i.next();
                field.text(node, text);
            }
        }
        super.text(node, text); // Check for a potential selection.
    }

    public void endElement(XMLStreamCursor node) throws SAXException {
        if (fields != null) {
            for (Iterator i = fields.iterator(); i.hasNext();) {
                IdentityField field = (IdentityField)i.next();
                field.endElement(node);
            }
        }
        super.endElement(node);  // Check for a potential selection.
    }

    public void attributeMatched(XMLStreamCursor node, String text) throws SAXException {
        // An attribute cannot be selected directly.
        Debug.assertTrue(false);
    }

    public IdentitySelection(IdentityScope scope, SmIdentityConstraint.Path xpath) {
        super(xpath);
        this.scope = scope;
    }
}
