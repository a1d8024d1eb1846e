/*
 * Holds the one value that a field path selects within the current selector match and hands it to
 * the owning selection. The inherited path matcher calls in with either an attribute value or the
 * collected text of a finished element. The first call stores the value and the node's type and
 * notifies the selection; later calls report a duplicate field.
 */
package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * Class IdentityField.
 * <p>This class tracks field values that match a selector.
 */
public class IdentityField extends IdentityPathEvaluation {

    protected final IdentitySelection selection;

    // Value of the field
    protected String value = null;

    /**
     * Node type of the stored value, which the selection uses to convert the value before it goes
     * into the tuple.
     */
    protected SmType m_type = null;


    public void setValue(XMLStreamCursor node, String value) throws SAXException {
        if (this.value == null) {
            this.value = value;
            m_type = node.getType();
            selection.addFieldValue(this);
        }
        else {
            selection.error_DuplicateField(node, xpath, value);
        }
    }
    public String getValue() {
        return value;
    }

    public SmType getType() {
        return m_type;
    }

    public void attributeMatched(XMLStreamCursor node, String text) throws SAXException {
        setValue(node, text);
    }

    public void startElementMatch(XMLStreamCursor node) {
        // Do nothing.
    }

    public void endElementMatch(XMLStreamCursor node, String text) throws SAXException {
        setValue(node, text);
    }

    public IdentityField(IdentitySelection selection, SmIdentityConstraint.Path field) {
        super(field);
        this.selection = selection;
    }
}
