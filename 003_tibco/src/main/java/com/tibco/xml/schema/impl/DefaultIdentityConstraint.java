/*
 * Models an XML Schema identity constraint (key, unique or keyref, chosen by an integer category)
 * with its context element, selector path, ordered field paths and an optional referenced key.
 * Error checking runs the base checks first, then swaps the stored referenced key for its resolved
 * form, so every later rule reads the resolved constraint. Cloning and namespace assumption both
 * carry over to the referenced key, so a copy or renamespaced constraint does not keep pointing at
 * the old one.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableIdentityConstraint;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of the <code>MutableIdentityConstraint</code>
 * interface.
 */
public class DefaultIdentityConstraint
	extends	DefaultNamedComponent
	implements MutableIdentityConstraint {
	
	/**
	 * Clones this instance returning a new one which will be identical to it.
	 */
	public Object clone() {
		DefaultIdentityConstraint clone = (DefaultIdentityConstraint) super.clone();
		if (m_referencedKey != null) {
			// The referenced key is copied too, so changing the clone's key leaves the original's
			// untouched; this cast requires the key to be a DefaultIdentityConstraint.
			clone.m_referencedKey = (SmIdentityConstraint) ((DefaultIdentityConstraint) m_referencedKey).clone();
		}
		return clone;
	}
	
	/**
	 * Assume the given namespace, also for the referenced key if there is one.
	 *
	 * @param namespace The new namespace.
	 */
	public void assumeNamespace(String namespace) {
		super.assumeNamespace(namespace);
		if (m_referencedKey != null) {
			((MutableIdentityConstraint) m_referencedKey).assumeNamespace(namespace);
		}
	}
	
	public int getComponentType() { return 5; }
	public int getCategory() { return m_category; }
	public void setCategory(int category) { m_category = category; }
	public SmElement getContext() { return m_context; }
	public void setContext(SmElement context) { m_context = context; }
	public SmIdentityConstraint.Path getSelector()	{ return m_selector; }
	public void setSelector(SmIdentityConstraint.Path selector) { m_selector = selector; }
	/**
	 * Fields come back in the order addField was called, and duplicates are kept.
	 */
	public Iterator getFields() { return m_fields.iterator(); }
	public void addField(SmIdentityConstraint.Path field) { m_fields.add(field); }
	public SmIdentityConstraint getReferencedKey() { return m_referencedKey; }
	public void setReferencedKey(SmIdentityConstraint unique) { m_referencedKey = unique; }
	
	private void resolveReferencedKey(SmSchemaError.Handler errors,
									  MutableComponentFactory factory) throws SmException {
		if (m_referencedKey != null) {
			// This has to run before the checks below, because they read the category and fields
			// of the referenced key.
			m_referencedKey = (SmIdentityConstraint) resolveAndCheckComponent(m_referencedKey, errors, factory);
		}
	}
	protected void doCheckErrors(SmSchemaError.Handler errors,
									  MutableComponentFactory factory) throws SmException {
		super. doCheckErrors(errors, factory);
		resolveReferencedKey(errors, factory);
		// With constraint checking off, only the base checks and key resolution take place.
		if (!isConstraintChecking(errors)) { return; }
		
		// Category 1 is keyref
		if ((m_referencedKey != null) != (m_category == 1)) {
			errors.error(new DefaultSchemaError(this, "#c-props-correct.1" +
				" Only keyref-s may contain a referer"));
		} else if ((m_referencedKey != null) && (m_referencedKey.getCategory() == 1)) {
			errors.error(new DefaultSchemaError(this, "#c-props-correct.1" +
				" Referers must be either unique or key."));
		}
		if (m_category == 1 && m_referencedKey != null) {
			SmIdentityConstraint refKey = m_referencedKey;
			int refCount = 0;
			// The fields of the referenced key are only reachable through an Iterator, so they are
			// counted one by one; a keyref with 2 fields that references a key with 3 reports
			// "(2)" against "(3)".
			for (Iterator fields = refKey.getFields(); fields.hasNext(); ) {
				refCount++;
				fields.next();
			}
			if (m_fields.size() != refCount) {
				errors.error(new DefaultSchemaError(this, "#c-props-correct.2" +
					" The cardinality of the fields of a keyref (" + m_fields.size()
					+ ") must equal that of the fields of the referenced key (" 
					+ refCount + ")."));
			}
		}
		// Each step of the selector chain is checked, so two attribute steps give two separate
		// errors.
		for (SmIdentityConstraint.Path selector = m_selector; selector != null; selector = selector.nextTerm()) {
			if (selector.isAttribute()) {
				errors.error(new DefaultSchemaError(this, "#c-selector-xpath.2.1 Selector can't refer to an attribute"));
			}
		}
	}
	
	public void accept(SmVisitor visitor) throws SmException {
		visitor.visitIdentityConstraint(this);
	}
	public void reportErrors(TnsErrorReporter reporter,
							TnsErrorSeverity severity,
							boolean visitChildren) {
		reportOwnErrors(reporter, severity);
		if (visitChildren && m_referencedKey != null) {
			// The referenced key is reported as a child container only when children are
			// requested.
			reporter.visitContainer(m_referencedKey, severity, visitChildren);
		}
	}
	public String getIdentifier() {
		String name = getName();
		// Category 2 becomes "unique" and 0 becomes "key"; any other value is labelled "keyref". A
		// unique named u1 gives unique "u1", and with no name just unique.
		String text = (m_category == 2) ? "unique" : (m_category == 0) ? "key" : "keyref";
		if (name != null) {
			return "" + text + " \"" + name + "\"";
		}
		return text;
	}
	protected SmElement m_context;
    protected int m_category;
	protected SmIdentityConstraint.Path m_selector;
	protected List m_fields = new ArrayList();
	protected SmIdentityConstraint m_referencedKey;
}
