/*
 * Keeps the first value a field path yields, whether an attribute value through onValue or element
 * text through onEndValue, and calls its KeyFieldTracker so that tracker can count finished
 * fields. Any later value for the same field does not replace the first; it is reported through
 * the error transition as a duplicate field of the owner's constraint.
 */
package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.validation.exception.DuplicateKeyFieldException;
import com.tibco.xml.validation.state.StateTransition;

/**
 * Captures a single field value; a second value is reported as a duplicate field.
 */
public class FieldCapture implements FieldListener {

	private final KeyFieldTracker owner;
	private final StateTransition errors;
	
	private XmlTypedValue value = null;
	
	public XmlTypedValue getValue() {
		return value;
	}

	/**
	 * @see com.tibco.xml.validation.state.identity.FieldListener#onStart()
	 */
	public void onStart() {
	}

	/**
	 * @see com.tibco.xml.validation.state.identity.FieldListener#onEndValue(
	 * com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public void onEndValue(XmlTypedValue value) {
		captureValue(value);
	}
	
	/**
	 * @see com.tibco.xml.validation.state.identity.FieldListener#onEnd()
	 */
	public void onEnd() {
	}
	
	public void onValue(XmlTypedValue value) {
		captureValue(value);
	}
	
	private void captureValue(XmlTypedValue value) {
		// A null stored value marks the field as not yet captured.
		if (this.value == null) {
			this.value = value;
			owner.onFieldComplete();
		} else {
			errors.validateEnd(
					new DuplicateKeyFieldException(owner.getConstraintState().getConstraint()));
		}
	}
	
	public FieldCapture(KeyFieldTracker owner, StateTransition errors) {
		this.owner = owner;
		this.errors = errors;
	}
}
