package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.context.helpers.XmlContextOnXPathString;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.exception.DanglingKeyReferenceException;
import com.tibco.xml.validation.exception.DuplicateKeyTargetException;
import com.tibco.xml.validation.state.LocationContext;
import com.tibco.xml.validation.state.ValidationErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The life and death of an identity constraint, from its scope to its fields,
 * is managed by this class.
 */
public class IdentityScope {

    /**
     * Creates a scope to cover the descendants of the current element.
     * If this identity is a key reference, indicate by passing a non-null parent the key scope and selections.
     * 
     * @param parent The scope of which we are a child, or null if it applied globally
     * @param constraint The identity constraint to handle
     * @param errorHandler Where validation errors are reported
     * @param locationContext The current location, recorded for pending references
     */
    public IdentityScope(IdentityScope parent, SmIdentityConstraint constraint, ValidationErrorHandler errorHandler, LocationContext locationContext) {
        // With a null parent, a category 1 scope has no selections map until
        // checkForKeyRefMatchToKey assigns one.
        this.constraint = constraint;
        this.errorHandler = errorHandler;
        this.locationContext = locationContext;
        // Category 1 shares the parent's selections; every other category starts its own.
        if (constraint.getCategory() == 1)
            selections = parent != null ? parent.selections : null;
        else
            selections = new HashMap();
        matchers = new ArrayList();
        // The selector's listener is bound to this scope. Field matchers are added per selected
        // element, not here.
        selector = new IdentityPathMatcher(constraint.getSelector(), new IdentitySelection(this, errorHandler));
    }

    /**
     * Clear the identity's fields and prepare for a new set.
     * This is done whenever a new selection is encountered.
     */
    public void clearFields() {
        // Matchers from the previous selection are dropped, so their fields can no longer record
        // values.
        matchers.clear();
    }

    /**
     * Add a field to this scope.
     * 
     * @param fieldPath Where to look for the field relative to the current element
     * @param fieldMatcher Where to report the match for a particular field.
     */
    public void addField(SmIdentityConstraint.Path fieldPath, IdentityMatchListener fieldMatcher) {
        matchers.add(new IdentityPathMatcher(fieldPath, fieldMatcher));
    }

    /**
     * Dispatch an access start event.
     * 
     * @param qname The expanded element name
     * @param elem The element being started.
     */
    public void startElement(ExpandedName qname, SmElement elem) {
        final int count = matchers.size();
        for (int i = 0; i < count; ++i) {
            IdentityPathMatcher matcher = (IdentityPathMatcher)matchers.get(i);
            matcher.onStartElement(qname, elem);
        }
        // Fields run before the selector. A selection made here replaces the matchers after the
        // loop, so the new field paths start with this element's children, not the element itself.
        // The count taken above also keeps the loop off the new list.
        selector.onStartElement(qname, elem);
    }

    /**
     * Dispatch an attribute event.
     * 
     * @param qname
     * @param value
     */
    public void attribute(ExpandedName qname, XmlTypedValue value) {
        final int count = matchers.size();
        for (int i = 0; i < count; ++i) {
            IdentityPathMatcher matcher = (IdentityPathMatcher)matchers.get(i);
            matcher.onAttribute(qname, value);
        }
        // Attributes arrive after startElement, so fields created for this element do see its
        // attributes.
        selector.onAttribute(qname, value);
    }

    /**
     * Dispatch a text event.
     * 
     * @param value
     */
    public void text(XmlTypedValue value) {
        final int count = matchers.size();
        for (int i = 0; i < count; ++i) {
            IdentityPathMatcher matcher = (IdentityPathMatcher)matchers.get(i);
            matcher.onText(value);
        }
        selector.onText(value);
    }

    /**
     * Dispatch an access end event.
     */
    public void endElement() {
        final int count = matchers.size();
        for (int i = 0; i < count; ++i) {
            IdentityPathMatcher matcher = (IdentityPathMatcher)matchers.get(i);
            matcher.onEndElement();
        }
        // Fields end first, so their values are recorded and counted before the selector checks
        // for missing fields and drops the field list.
        selector.onEndElement();
    }

    public SmIdentityConstraint getConstraint() {
        return constraint;
    }

    // IdentityScope Interface

    public void addSelection(ArrayList values) {
        // Values form a tree of nested maps, one level per field. Every value but the last keys a
        // nested map. The last maps to itself, marking a recorded target, or to a List of
        // PendingKeyRef. Example: [a, b] gives {a: {b: b}}.
        final boolean unique = (getConstraint().getCategory() == 1);
        //Create a nested map of maps containing the values.
        final Map top = selections;
        Map select = top;
        for (Iterator it = values.iterator(); it.hasNext();) {
            XmlTypedValue value = (XmlTypedValue)it.next();
            // Get the next key down the nested obj.
            Object next = select.get(value);
            if (it.hasNext()) {
                if (next == null) {
                    next = new HashMap();
                    select.put(value, next);
                    select = (HashMap)next;
                } else {
                    select = (Map)next;
                }
            } else {
                // This is the last value.
                if (unique) {
                    Object check = select.get(value);
                    // An existing value means the reference is already satisfied. Otherwise it
                    // waits in the list until a target with the same values replaces it.
                    if (!(check instanceof XmlTypedValue)) {
                        List pendingRefs;
                        if (check == null) {
                            pendingRefs = new ArrayList();
                            select.put(value, pendingRefs);
                        } else
                            pendingRefs = (List)check;
                        // The location is captured now because the reference may only be reported
                        // at reportUnmatchedRefs.
                        pendingRefs.add(new PendingKeyRef(getConstraint(), values, new XmlContextOnXPathString(locationContext)));
                    }
                } else if (next != null && !(next instanceof List)) {
                    // Here next is the same lookup as check above. A stored value means these
                    // values were already recorded.
                    errorHandler.addToValidationErrorList(new DuplicateKeyTargetException(getConstraint(), values));
                } else {
                    // This replaces any List of pending references, which resolves them.
                    select.put(value, value);
                }
            }
        }
    }

    /**
     * Every List still in the tree holds references no target matched. Nothing is removed, so
     * calling this again reports them again.
     */
    public void reportUnmatchedRefs() {
        if (selections != null)
            reportUnmatchedRefs(selections);
    }

    public void reportUnmatchedRefs(Map map) {
        // Keep descending what's left.
        for (Object next : map.values()) {
            if (next instanceof Map) {
                reportUnmatchedRefs((Map)next);
            } else if (next instanceof List) {
                for (Iterator it1 = ((List)next).iterator(); it1.hasNext();) {
                    PendingKeyRef ref = (PendingKeyRef)it1.next();
                    DanglingKeyReferenceException exception = new DanglingKeyReferenceException(ref.getConstraint(), ref.getValues());
                    // Each reference is reported at the location recorded when it was added.
                    errorHandler.validationException(exception, ref.getLocationContext());
                }
            }
        }
    }

    /**
     * Only the map reference is swapped. Entries already in this scope's previous map are not
     * carried over.
     */
    public void checkForKeyRefMatchToKey(IdentityScope key) {
        if (getConstraint().getCategory() == 1) {
            if (getConstraint().getReferencedKey().equals(key.getConstraint())) {
                // Share the referenced key's selections.
                selections = key.selections;
            }
        }
    }

    private class PendingKeyRef {
        private SmIdentityConstraint constraint;
        private ArrayList values;
        private LocationContext locationContext;

        public PendingKeyRef(SmIdentityConstraint constraint2, ArrayList values2, LocationContext locationContext) {
            this.locationContext = locationContext;
            constraint = constraint2;
            values = values2;
        }

        public LocationContext getLocationContext() {
            return locationContext;
        }

        public SmIdentityConstraint getConstraint() {
            return constraint;
        }

        public ArrayList getValues() {
            return values;
        }
    }

    private SmIdentityConstraint constraint;
    private ValidationErrorHandler errorHandler;
    private Map selections;

    private IdentityPathMatcher selector;
    private ArrayList matchers;
    private LocationContext locationContext;
}
