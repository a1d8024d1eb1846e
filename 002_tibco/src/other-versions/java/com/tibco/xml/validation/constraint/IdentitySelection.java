/*
 * Evaluates the selector path of one scope and, for each node it selects, runs a fresh
 * IdentityField for each field path of the constraint. Every stream event is passed first to the
 * current fields and then to the selector evaluation inherited from IdentityPathEvaluation, so a
 * field's end match is counted before the selected node's own end is processed. Fields report
 * their values through addFieldValue, and once every field has one, the tuple goes to
 * IdentityScope.addSelection.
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
import java.util.Iterator;

import org.xml.sax.SAXException;

public class IdentitySelection extends IdentityPathEvaluation implements XmlRemarkSupplier {
    
    public IdentityScope getScope() {
        return scope;
    }

    /**
     * Records that a field got its value; once all fields have one, the
     * values are passed to the scope.
     * 
     * @param field the field that got its value
     */
     
    public void addFieldValue(IdentityField field, XmlCursor cursor) throws SAXException {
        // Example: with two fields, the first value raises the count to 1 and nothing else
        // happens; the second raises it to 2 and sends both values, in field order, to the scope.
        ++matchedFieldCount;
        if (matchedFieldCount == fields.size()) {
            ArrayList values = new ArrayList(matchedFieldCount);
            for (int i = 0; i < matchedFieldCount; ++i) {
                values.add(((IdentityField)fields.get(i)).getTypedValue());
            }
            scope.addSelection(values, cursor);
        }
    }
    
    @Override
    public void startElement() throws SAXException {
        // Fields are updated before the selector, so fields created by a match at this element
        // never see its own start and begin matching at its attributes and children.
        if (null != fields) {
            int fieldSize = fields.size();
            for (int i = 0; i < fieldSize; ++i)
                ((IdentityField)fields.get(i)).startElement();
        }
        super.startElement();
    }
    
    /**
     * Creates the field evaluations for the newly selected node.
     */
    @Override
    public void startElementMatch() {
        // New fields replace any left from an earlier selected node; the locator, cursor and
        // handler are copied in at this point, so setXmlRemarkHandler has to be called before the
        // first match.
        matchedFieldCount = 0;
        fields = new ArrayList();
        for(Iterator it = scope.getConstraint().getFields(); it.hasNext(); ) {
            SmIdentityConstraint.Path path = (SmIdentityConstraint.Path) it.next();
            IdentityField field = new IdentityField(this, path);
            field.setDocumentLocator(m_locator);
            field.setDocumentCursor(m_cursor);
            field.setXmlRemarkHandler(remarkHandler);
            fields.add(field);
        }
    }
    
    /**
     * Reports missing key fields and drops the field evaluations.
     */
    @Override
    public void endElementMatch(XmlTypedValue value) throws SAXException {
        // category 0: key
        if (0 == scope.getConstraint().getCategory() &&
            matchedFieldCount < fields.size()) {
            // Only key constraints require every field; when some are missing, one error is raised
            // for each field position, numbered from 1.
            for (int i = 0; i < fields.size(); i++) {
                String msg = "missing field #" + (i + 1);
                if (null == remarkHandler)
                    throw new RuntimeException("XmlRemarkHandler is null.");
                
                if (null == scope)
                    throw new RuntimeException("XmlRemarkHandler is null.");
                
                remarkHandler.error(new XmlContextOnXmlCursor(m_cursor)
                        , getFrozenLocatorOrNull()
                        , new IdentityConstraintError(scope.getConstraint(), msg)
                        , ErrorCode.IDENTITY_CONSTRAINT_ERROR_MISSING_FIELD);
            }
        }
        // Clearing fields stops events being forwarded until the next node is selected.
        fields = null;
        matchedFieldCount = 0;
    }
    
    @Override
    public void attribute() throws SAXException {
        if (null != fields) {
            int fieldSize = fields.size();
            for (int i = 0; i < fieldSize; ++i)
                ((IdentityField)fields.get(i)).attribute();
        }
        super.attribute();
    }

    @Override
    public void text() throws SAXException {
        if (null != fields) {
            int fieldSize = fields.size();
            for (int i = 0; i < fieldSize; ++i)
                ((IdentityField)fields.get(i)).text();
        }
        super.text();
    }

    @Override
    public void endElement() throws SAXException {
        if (null != fields) {
            int fieldSize = fields.size();
            for (int i = 0; i < fieldSize; ++i)
                ((IdentityField)fields.get(i)).endElement();
        }
        super.endElement();
    }
    
    public IdentitySelection(IdentityScope p
            , SmIdentityConstraint.Path path) {
        super(path);
        scope = p;
    }
    

    /**
     * The selector reacts only to elements, so its attribute matches start no selection.
     */
    @Override
    public void attributeMatched() throws SAXException {
        // ignore the event
    }    

    private ArrayList fields;

    private int matchedFieldCount = 0;
    /**
     * The scope that receives the selected values.
     */
    private final IdentityScope scope;
    /**
     * An event handler to notifies the errors.
     */
    private XmlRemarkHandler remarkHandler;
    
    public void setXmlRemarkHandler(XmlRemarkHandler xeh) {
        remarkHandler = xeh;
    }
}
