package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.context.helpers.LocatedContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.exception.DanglingKeyReferenceException;
import com.tibco.xml.validation.exception.DuplicateKeyTargetException;
import com.tibco.xml.validation.state.StateTransition;
import com.tibco.xml.validation.state.ValidationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * State for the evaluation of an identity constraint.
 */
public class IdentityConstraintState {
	private SmIdentityConstraint constraint;
	private ValidationContext context;
	private StateTransition errors;

	/**
	 * Matches the constraint's selector path.
	 */
	private PathMatcher selector;

	/**
	 * Field path matchers for the current selection.
	 */
	private ArrayList matchers;

	/**
	 * Nested maps keyed by field values, one level per field; the ordering of field values is significant.
	 * At the last level an entry holds either the value itself (a recorded key)
	 * or a list of deferred keyref checks still waiting for their key.
	 * A keyref shares the map of its referenced key.
	 */
	private Map values;

	/**
	 * Removes only the field matchers. The selector keeps matching across selections.
	 */
	public void reset() {
		matchers.clear();
	}
	
	/**
	 * Adds a path matcher to match a path together with its target action.
	 * @param path to match.
	 * @param target listener, notified on a match.
	 */
	public void addFieldMatcher(SmIdentityConstraint.Path path, FieldListener target) {
		matchers.add(new PathMatcher(path, target));
	}
	
	public void onElement(ExpandedName name, SmElement element) {
		// The size is read before the loop. Field matchers added by the selector's onStart below
		// therefore first see the children of the selected element, not the element itself.
		int l = matchers.size();
		for (int i = 0; i < l; i ++) {
			((PathMatcher)matchers.get(i)).onElement(name, element);
		}
		// The selector is notified after the fields. At onElementEnd this means field values are
		// captured before KeyFieldTracker checks for missing fields.
		selector.onElement(name, element);
	}
	
	public void onAttribute(ExpandedName name, XmlTypedValue value) {
		int l = matchers.size();
		for (int i = 0; i < l; i ++) {
			((PathMatcher)matchers.get(i)).onAttribute(name, value);
		}
		selector.onAttribute(name, value);
	}
	
	public void onText(XmlTypedValue value) {
		int l = matchers.size();
		for (int i = 0; i < l; i ++) {
			((PathMatcher)matchers.get(i)).onValue(value);
		}
		selector.onValue(value);
	}
	
	public void onElementEnd() {
		int l = matchers.size();
		for (int i = 0; i < l; i ++) {
			((PathMatcher)matchers.get(i)).onElementEnd();
		}
		selector.onElementEnd();
	}
	
	public SmIdentityConstraint getConstraint() {
		return constraint;
	}
	
	/**
	 * The map is walked one level per field value. For fields (a, b), values.get(a) is a Map whose
	 * entry for b is either b (a recorded key) or a List of pending keyref checks. With no field
	 * values, nothing is recorded.
	 */
	public void recordKeyValues(ArrayList fieldValues) {
		boolean isKeyRef = false;
		// category 1: a keyref
		if (getConstraint().getCategory() == 1) {
			isKeyRef = true;
		}
		Map writer = values;
		for (Iterator iter = fieldValues.iterator(); iter.hasNext();) {
			XmlTypedValue value = (XmlTypedValue) iter.next();
			Object existing = writer.get(value);
			// Every position except the last adds or descends one nested level.
			if (iter.hasNext()) {
				if (existing == null) {
					Map next = new HashMap();
					writer.put(value, next);
					writer = next;
				} else {
					writer = (Map) existing;
				}
			} else {
				if (isKeyRef) {
					Object previous = writer.get(value);
					if (previous instanceof XmlTypedValue) {
						// The key is already recorded, so there is nothing to defer. This is the
						// last iteration, so continue ends the loop.
						continue;
					}
					List deferred = null;
					if (previous == null) {
						deferred = new ArrayList();
						writer.put(value, deferred);
					} else {
						deferred = (List) previous;
					}
					// The context is copied so a later dangling-reference report points at where
					// this keyref occurred.
					ValidationContext cloned = new LocatedContext(context);
					deferred.add(new DeferredKeyCheck(getConstraint(), fieldValues, cloned));
				} else {
					// A key replaces a pending list with its own value, which settles those keyref
					// checks. A second identical key value set is reported as a duplicate.
					if (existing == null || existing instanceof List) {
						writer.put(value, value);
					} else {
						errors.validateEnd(new DuplicateKeyTargetException(getConstraint(), fieldValues));
					}
				}
			}
		}
	}
	
	/**
	 * At the end, report every keyref check that is still deferred (that is, the referenced key was missing).
	 */
	public void finish() {
		// values is null for a keyref built without an enclosing state.
		if (values != null) {
			reportMissingKeys(values);
		}
	}
	
	/**
	 * Recurses through the nested levels. Only leaves that are still Lists are reported. Leaves
	 * holding a value are settled.
	 */
	public void reportMissingKeys(Map values) {
		for (Iterator iter = values.values().iterator(); iter.hasNext();) {
			Object value = iter.next();
			if (value instanceof Map) {
				reportMissingKeys((Map) value);
			} else if (value instanceof List) {
				for (Iterator deferIter = ((List)value).iterator(); deferIter.hasNext();) {
					DeferredKeyCheck deferred = (DeferredKeyCheck) deferIter.next();
					DanglingKeyReferenceException missing = new DanglingKeyReferenceException(deferred.getConstraint(), deferred.getFields()); 
					errors.validateStart(missing, deferred.getContext());
				}
			}
		}
	}

	/**
	 * A keyref inherits its referenced key's key values tree.
	 */
	public void shareKeyValues(IdentityConstraintState target) {
		// Only a keyref whose referenced key is the target's constraint switches to the target's
		// map. In every other case values stays unchanged.
		if (constraint.getCategory() == 1
				&& constraint.getReferencedKey().equals(target.constraint)) {
			values = target.values;
		}
	}
	
	public IdentityConstraintState(IdentityConstraintState enclosing, SmIdentityConstraint constraint,
			StateTransition errors, ValidationContext context) {
		this.constraint = constraint;
		this.errors = errors;
		this.context = context;
		// A keyref starts out with the enclosing state's map, which may be null. Other categories
		// get their own map.
		if (this.constraint.getCategory() == 1) {
			values = (enclosing != null) ? enclosing.values : null;
		} else {
			values = new HashMap();
		}
		matchers = new ArrayList();
		// The selector reports its matches to a KeyFieldTracker, which builds the field matchers
		// for each selection.
		selector = new PathMatcher(this.constraint.getSelector(), new KeyFieldTracker(this, this.errors));
	}
	
	/**
	 * A keyref field value set whose key has not been found yet.
	 */
	private class DeferredKeyCheck {
		private SmIdentityConstraint constraint;
		private ArrayList fields;
		private ValidationContext context;

		/**
		 * @return Returns the context captured when the fields were recorded.
		 */
		public ValidationContext getContext() {
			return context;
		}

		/**
		 * @return Returns the constraint.
		 */
		public SmIdentityConstraint getConstraint() {
			return constraint;
		}

		/**
		 * @return Returns the fields.
		 */
		public ArrayList getFields() {
			return fields;
		}

		DeferredKeyCheck(SmIdentityConstraint constraint, ArrayList fields, ValidationContext context) {
			this.context = context;
			this.constraint = constraint;
			this.fields = fields;
		}
	}
}
