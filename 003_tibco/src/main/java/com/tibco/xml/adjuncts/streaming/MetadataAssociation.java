package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.schema.SmIdentityConstraint.Path;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.impl.DefaultPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describes a sequence of MetadataElement objects which share a
 * MetadataSet and a context path.
 */
public class MetadataAssociation {

	/**
	 * Returns the container for this association.
	 */
	public MetadataSet getContainer() {
		return container;
	}

	/**
	 * Returns the sequence of elements in this association.
	 */
	public Iterator getElements() {
		// This iterates the live list, so adding elements during iteration fails.
		return elements.iterator();
	}

	/**
	 * Returns the context path of this association.
	 */
	public Path getContextPath() {
		return contextPath;
	}

	/**
	 * Returns the type of this association; currently always null.
	 */
	public SmType getType() {

		return null;
	}

	/**
	 * Adds an element to this association.
	 */
	public void addElement(final MetadataElement element) {

		// Elements keep insertion order.
		elements.add(element);
	}

	/**
	 * The global context for an association.
	 */
	public final static Path GLOBAL_PATH = new DefaultPath();

	/**
	 * contextPath may be the shared GLOBAL_PATH instance. The stored type is never returned by
	 * getType.
	 */
	public MetadataAssociation(MetadataSet container, SmType type, Path contextPath) {
		this.container = container;
		this.contextPath = contextPath;
		this.type = type;
	}

	private MetadataSet container;

	private List elements = new ArrayList();

	private Path contextPath;

	private SmType type;
}
