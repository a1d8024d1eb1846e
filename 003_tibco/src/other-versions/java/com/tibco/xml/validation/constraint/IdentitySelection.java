/*
 * Follows the selector path of one scope and, for each node it selects, builds a fresh set of
 * field evaluators and collects their values. Every event goes first to the current field
 * evaluators and then through the inherited selector matching. When a selected element starts, one
 * IdentityField is built per constraint field. Each captured value comes back through
 * addFieldValue, and the tuple goes to the scope once every field has reported. When the selected
 * element ends, missing fields are reported for category 0 and the evaluators are dropped.
 */
package com.tibco.xml.validation.constraint;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.constraint.exceptions.IdentityConstraintError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class IdentitySelection
    extends IdentityPathEvaluation implements XmlRemarkSupplier
{
    public IdentitySelection(IdentityScope scope, SmIdentityConstraint.Path path) {
        super(path);
        this.scope = scope;
    }

    public IdentityScope getScope() {
        return this.scope;
    }

    /**
     * Captures are counted in arrival order, but the tuple is built in field declaration order.
     * For example, with fields x then y, a y captured first still ends up second.
     */
    public void addFieldValue(IdentityField field, XmlCursor cursor) throws SAXException {
        filledCount++;
        filledFields.add(field);
        if (filledCount == fields.size()) {
            ArrayList values = new ArrayList(filledCount);
            for (int i = 0; i < filledCount; ++i) {
                IdentityField foundField = (IdentityField) fields.get(i);
                values.add(foundField.getTypedValue());
            }
            this.scope.addSelection(values,cursor);
        }
    }

    public void startElement() throws SAXException {
        // Fields see the start before the selector, so evaluators created by a match on this
        // element miss its own start, and their paths begin at its children.
        if (this.fields != null) {
            for (int i = 0, sz = this.fields.size(); i < sz; i++) {
                IdentityField field = (IdentityField) this.fields.get(i);
                field.startElement();
            }
        }
        super.startElement();
    }

    /**
     * Resets all collection state for a newly selected element, so no value from an earlier
     * selected node carries over.
     */
    public void startElementMatch() {
        filledCount = 0;
        filledFields.clear();
        fields = new ArrayList();
        Iterator fieldIter = scope.getConstraint().getFields();
        while (fieldIter.hasNext() ) {
            SmIdentityConstraint.Path path = (SmIdentityConstraint.Path) fieldIter.next();
            IdentityField identityField = new IdentityField(this, path);
            identityField.setDocumentLocator( m_locator );
            identityField.setDocumentCursor( m_cursor );
            identityField.setXmlRemarkHandler( remarkHandler );
            fields.add( identityField );
        } // while
    }

    public void endElementMatch(XmlTypedValue contentValue) throws SAXException {
        // Only category 0 requires every field. When any is missing, "missing field #n" is
        // reported for each position n whose field has no value.
        if (scope.getConstraint().getCategory() == 0) {
            // must have all fields
            if (filledCount < fields.size()) {
                for(int i = 0; i < fields.size(); i++) {
                    if (filledFields.contains(fields.get(i))) {
                        continue;
                    }
                    String comment = "missing field #" + (i + 1);
                    if( remarkHandler == null ) {
                        throw new RuntimeException("XmlRemarkHandler is null.");
                    }
                    if( scope == null ) {
                        throw new RuntimeException("XmlRemarkHandler is null.");
                    }
                    remarkHandler.error(new XmlContextOnXmlCursor(m_cursor), 
                                getFrozenLocatorOrNull(), 
                            new IdentityConstraintError(scope.getConstraint(), comment),
                            ErrorCode.IDENTITY_CONSTRAINT_ERROR_MISSING_FIELD );
                }
            }
        }
        // Dropping the list stops event forwarding to fields until the next selected element
        // starts.
        fields = null;
        filledCount = 0;
    }

    /**
     * Selector matches on attributes are ignored; only elements become selected nodes.
     */
    public void attributeMatched() throws SAXException {
    }
    
    public void attribute() throws SAXException {
        if( this.fields != null ) {
            for( int i = 0, sz = this.fields.size(); i < sz; i++ ) {
                IdentityField field = (IdentityField) this.fields.get(i);
                field.attribute();
            }
        }
        super.attribute();
    }
    
    public void text() throws SAXException {
        if( this.fields != null ) {
            for( int i = 0, sz = this.fields.size(); i < sz; i++ ) {
                IdentityField field = (IdentityField) this.fields.get(i);
                field.text();
            }
        }
        super.text();
    }
    
    public void endElement() throws SAXException {
        // Fields are ended before the selector, so values completed by the closing element reach
        // addFieldValue before endElementMatch checks for missing fields.
        if ( this.fields != null ) {
            for (int i = 0, sz = this.fields.size(); i < sz; i++) {
                IdentityField field = (IdentityField) this.fields.get(i);
                field.endElement();
            }
        }
        super.endElement();
    }

    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
        this.remarkHandler = xmlRemarkHandler;
    }

    private ArrayList/*<IdentityField>*/ fields;
    private int filledCount = 0;
    private HashSet/*<IdentityField>*/ filledFields = new HashSet();

    private final IdentityScope scope;
    private XmlRemarkHandler remarkHandler;

}
