/*
 * Keeps the owning adjunct, kind and selector shared by association types. It registers the
 * association with its adjunct only when the selector attribute arrives during parsing, because
 * the adjunct indexes associations by selector.
 */
package com.tibco.xml.adjuncts;

import com.tibco.xml.util.ContentException;

public abstract class AbstractAssociation implements Association {
	protected SchemaAdjunct adjunct;
	protected String selector;
	protected int kind;

	public AbstractAssociation(SchemaAdjunct adjunct, int kind) {
		this(adjunct, kind, "/");
	}

	public AbstractAssociation(
			SchemaAdjunct adjunct,
			int kind,
			String selector) {
		this.adjunct = adjunct;
		this.kind = kind;
		// A null selector falls back to "/", the document selector.
		if (selector == null) {
			selector = "/";
		}
		this.selector = selector;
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

	public void appendAttribute(String name, String value) throws ContentException {
		// Any attribute other than the selector is ignored here.
		if (name.equals(SELECTOR_ATTR)) {
			selector = value;
			try {
				adjunct.addAssociation(this);
			} catch (AdjunctException ex) {
				throw new ContentException(ex);
			}
		}
	}

}
