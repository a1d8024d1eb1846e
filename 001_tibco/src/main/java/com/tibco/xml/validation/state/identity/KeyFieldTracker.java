package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.exception.MissingKeyFieldException;
import com.tibco.xml.validation.state.StateTransition;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Creates field trackers for the constraint's field paths each time its selector matches.
 */
public class KeyFieldTracker implements FieldListener {

	/**
	 * The state whose constraint's fields are tracked. Key values are recorded into it and field
	 * matchers are registered on it.
	 */
	private final IdentityConstraintState constraintState;
	private final StateTransition errors;

	/**
	 * One FieldCapture per field, in the order getFields returns them. It is null between a
	 * selector end and the next onStart.
	 */
	private ArrayList trackers;
	private int completed = 0;

	public IdentityConstraintState getConstraintState() {
		return constraintState;
	}

	/**
	 * Invoked by the completion of a field tracker when a match for that field within the selector is encountered.
	 */
	public void onFieldComplete() {
		// Each FieldCapture calls this at most once, so completed reaches trackers.size() only
		// when every field has a value.
		++completed;
		if (completed == trackers.size()) {
			// Values are listed in field order, because recordKeyValues nests one map level per
			// position.
			ArrayList fieldValues = new ArrayList(completed);
			for (int i = 0; i < completed; i ++) {
				fieldValues.add(((FieldCapture)trackers.get(i)).getValue());
			}
			constraintState.recordKeyValues(fieldValues);
		}
	}

	/**
	 * Invoked at the start of a match for the selector/key - in turn set up the field XPaths.
	 */
	public void onStart() {
		// A new selector match discards the previous match's captures and field matchers before
		// registering fresh ones.
		completed = 0;
		trackers = new ArrayList();
		constraintState.reset();
		Iterator fields = constraintState.getConstraint().getFields();
		while (fields.hasNext()) {
			SmIdentityConstraint.Path fieldPath = (SmIdentityConstraint.Path)fields.next();
			FieldCapture ft = new FieldCapture(this, errors);
			trackers.add(ft);
			constraintState.addFieldMatcher(fieldPath, ft);
		}
	}

	/**
	 * Invoked at the end of a selector match.
	 * Stop tracking the key as we have finished finding its fields.
	 * We may or may not have had all required fields.
	 * @param value the content matched according to the selector.
	 */
	public void onEndValue(XmlTypedValue value) {
		SmIdentityConstraint constraint = constraintState.getConstraint();
		// category 0: a key, whose fields are all required
		if (constraint.getCategory() == 0) {
			// If any field was not captured, one MissingKeyFieldException is reported for every
			// field position left without a value, numbered from 1.
			if (completed < trackers.size()) {
				for (int i = 0; i < trackers.size(); i ++) {
					if (((FieldCapture)trackers.get(i)).getValue() == null)
						errors.validateEnd(new MissingKeyFieldException(constraint, new Integer(i+1)));
				}
			}
		}
		// Cleared so the next selector match starts from an empty set.
		trackers = null;
		completed = 0;
	}

	/**
	 * @see com.tibco.xml.validation.state.identity.FieldListener#onEnd()
	 */
	public void onEnd() {
		// The selector value is not used, so an end without a value is treated the same as one
		// with a value.
		onEndValue(null);
	}

	/**
	 * @see com.tibco.xml.validation.state.identity.FieldListener#onValue(
	 * com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public void onValue(XmlTypedValue value) {
	}
	
	public KeyFieldTracker(IdentityConstraintState constraintState, StateTransition errors) {
		this.constraintState = constraintState;
		this.errors = errors;
	}
}
