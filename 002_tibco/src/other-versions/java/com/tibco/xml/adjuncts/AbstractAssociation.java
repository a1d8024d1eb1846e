/*
 * Holds the owning adjunct, kind and selector shared by association implementations, and adds the
 * association to its adjunct once the which attribute is parsed.
 */
package com.tibco.xml.adjuncts;

import com.tibco.xml.util.ContentException;

/**
 * Basic implementation of an Association.
 */
public abstract class AbstractAssociation implements Association {
	protected SchemaAdjunct adjunct;
	protected String selector;
	protected int kind;

	public AbstractAssociation(SchemaAdjunct adjunct, int kind) {
		this(adjunct, kind, "/");
	}

	public AbstractAssociation(SchemaAdjunct adjunct, int kind, String selector) {
		this.adjunct = adjunct;
		this.kind = kind;
		// A null selector falls back to "/", the document selector.
		this.selector = (selector == null) ? "/" : selector;
	}

	public SchemaAdjunct getOwnerAdjunct() {
		return adjunct;
	}

	public String getSelector() {
		return selector;
	}

	public int getKind() {
		return kind;
	}

	/**
	 * Parses the which="select" attribute of the <element/> or
	 * <attribute/> tags.
	 */
	public void appendAttribute(String name, String value)
		throws ContentException {
		if (name.equals("which")) {
			selector = value;
			try {
				// Registration waits for which because the selector is the lookup key; a rejected
				// duplicate surfaces as ContentException.
				adjunct.addAssociation(this);
			} catch (AdjunctException e) {
				throw new ContentException(e);
			}
		}
	}

}
