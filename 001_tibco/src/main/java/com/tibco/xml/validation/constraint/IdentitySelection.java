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

/**
 * Selected context of an identity with its fields.
 */
public class IdentitySelection extends IdentityPathEvaluation implements XmlRemarkSupplier {
	// Field XPath expressions used to obtain XmlTypedValue's
	private ArrayList fields;
	// Number of filled values.
	private int filledCount = 0;
	// Scope owning this selection.
	private final IdentityScope scope;
	
	private XmlRemarkHandler remarkHandler;
	
	/**
	 * @return IdentityScope
	 */
	public IdentityScope getScope() {
		return scope;
	}
	
	/**
	 * @param field Field
	 * @param cursor Cursor used to calculate field value. 
	 * @throws SAXException
	 */
	public void addFieldValue(IdentityField field, XmlCursor cursor) throws SAXException {
		// Counts fills. A field matched twice reports the duplicate itself and is not counted
		// again. With 2 fields, the values go to the scope when the second one arrives.
		if (++filledCount == fields.size()) {
			// Filled values for all fields, now hand over to scope.
			ArrayList values = new ArrayList(filledCount);
			// Values go in declared field order, the order the nested maps use, whatever order
			// they were filled in.
			for(int i = 0; i < filledCount; i++) {
				IdentityField f = (IdentityField)fields.get(i);
				values.add(f.getTypedValue());
			}
			scope.addSelection(values, cursor);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
	 */
	public void startElement() throws SAXException {
		// Propagate activity by active selection.
		if (fields != null) {
			for(int i = 0, size = fields.size(); i < size; i++) {
				IdentityField field = (IdentityField)fields.get(i);
				field.startElement();
			}
		}
		// Runs after the fields, so fields created by a new match here do not receive the selected
		// element's own start.
		super.startElement();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.validation.constraint.IdentityPathEvaluation#startElementMatch()
	 */
	public void startElementMatch() {
		// Context of selection matched.
		fields = new ArrayList();
		filledCount = 0;
					
		// Create expression fields to monitor selection namespace content.
		Iterator paths = scope.getConstraint().getFields();
		while(paths.hasNext()) {
			SmIdentityConstraint.Path field = (SmIdentityConstraint.Path)paths.next();
			// Each selected node gets fresh fields carrying the current locator, cursor and
			// handler. A new match replaces any fields still open.
			IdentityField expression = new IdentityField(this, field);
			expression.setDocumentLocator(m_locator);
			expression.setDocumentCursor(m_cursor);
			expression.setXmlRemarkHandler(remarkHandler);
			fields.add(expression);
		}
	}

	/**
	 * @param tv Typed value of the selected element (not used).
	 */
	public void endElementMatch(XmlTypedValue tv) throws SAXException {
		int constraintCategory = scope.getConstraint().getCategory();
		// Only keys require every field. A keyref or unique selection with missing fields is
		// dropped without an error. For a key, one error is raised per field left without a value,
		// numbered from 1.
		if (constraintCategory == 0 && filledCount < fields.size()) { // key
			// Error missing field(s)
			for(int i = 0; i < fields.size(); i++) {
				if (((IdentityField)fields.get(i)).getTypedValue() != null) {
					continue;
				}
				String msg = new StringBuffer().append("missing field #").append(i + 1).toString();
				if (remarkHandler == null) {
					throw new RuntimeException("XmlRemarkHandler is null.");
				}
				if (scope == null) {
					throw new RuntimeException("XmlRemarkHandler is null.");
				}
				remarkHandler.error(new XmlContextOnXmlCursor(m_cursor), getFrozenLocatorOrNull(), new IdentityConstraintError(scope.getConstraint(), msg), ErrorCode.IDENTITY_CONSTRAINT_ERROR_MISSING_FIELD);
			}
		}
		// Tidy up, so no there is no futher processing of fields.
		fields = null;
		filledCount = 0;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
	 */
	public void attribute() throws SAXException {
		// fields is null outside a selected node, so only the selection's own path is tested.
		if (fields != null) {
			// Propagate to fields.
			for(int i = 0, size = fields.size(); i < size; i++) {
				IdentityField field = (IdentityField)fields.get(i);
				field.attribute();
			}
		}
		super.attribute();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
	 */
	public void text() throws SAXException {
		if (fields != null) {
			// Propagate to fields.
			for(int i = 0, size = fields.size(); i < size; i++) {
				IdentityField field = (IdentityField)fields.get(i);
				field.text();
			}
		}
		super.text();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
	 */
	public void endElement() throws SAXException {
		// Propagate content to active field selectors.
		if (fields != null) {
			for(int i = 0, size = fields.size(); i < size; i++) {
				IdentityField field = (IdentityField)fields.get(i);
				field.endElement();
			}
		}
		// Fields end first, so a value completed at this end is counted before the selection
		// checks for missing fields.
		super.endElement();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.validation.constraint.IdentityPathEvaluation#attributeMatched()
	 */
	public void attributeMatched() throws SAXException {
		// Not applicable for selections.
	}

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        this.remarkHandler = handler;
    }
	
	/**
	 * Constructor.
	 * @param scope Scope 
	 * @param p Compiled XPath
	 */
	public IdentitySelection(IdentityScope scope, SmIdentityConstraint.Path p) {
		super(p);
		this.scope = scope;
	}
}
