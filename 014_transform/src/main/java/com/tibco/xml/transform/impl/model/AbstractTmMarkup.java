package com.tibco.xml.transform.impl.model;

import com.tibco.util.StringIterable;
import com.tibco.xml.transform.model.TmMarkup;
import com.tibco.xml.transform.model.TmNode;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Base class for transform model components that are markup and carry
 * local prefix mappings and an optional version.
 */
abstract class AbstractTmMarkup extends AbstractTmNode implements TmMarkup {

	/**
	 * Null means no version of its own, so getTmVersion falls back to the parent.
	 */
	protected BigDecimal tmVersion = null;
	/**
	 * Maps prefix to namespace, and neither may be null. Setting the same prefix again replaces
	 * the earlier namespace.
	 */
	private final HashMap prefixMappings = new HashMap();

	/**
	 * Constructs a new AbstractTmMarkup with a given parent TmNode.
	 * 
	 * @param parent the parent TmNode
	 */
	public AbstractTmMarkup(TmNode parent) {
	    super(parent);
    }
	
	/**
	 * Constructs a new AbstractTmMarkup with a given parent TmNode, line and column numbers.
	 * 
	 * @param parent the parent TmNode
	 */
	public AbstractTmMarkup(TmNode parent, int lineNumber, int columnNumber) {
	    super(parent, lineNumber, columnNumber);
    }

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmMarkup#setPrefixMapping(java.lang.String, java.lang.String)
	 */
	@Override
	public void setPrefixMapping(String prefix, String namespace) {
		if (prefix == null) {
			throw new IllegalArgumentException();
		}
		if (namespace == null) {
			throw new IllegalArgumentException();
		}
		prefixMappings.put(prefix, namespace);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmMarkup#getLocalPrefixes()
	 */
	@Override
	public StringIterable getLocalPrefixes() {
		// Only prefixes declared on this node are listed, not those of its ancestors.
		return new StringSetIterable(prefixMappings.keySet());
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmMarkup#getLocalNamespace(java.lang.String)
	 */
	@Override
	public String getLocalNamespace(String prefix) {
		// Null when the prefix is not declared on this node, and parents are not consulted.
		String ns = (String)prefixMappings.get(prefix);
		return ns;
	}
	
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getTmVersion()
	 */
	@Override
	public BigDecimal getTmVersion() {
		if (tmVersion != null) {
			return tmVersion;
		}
		// Without its own version the node asks its parent. A node with no version and no parent
		// throws RuntimeException.
		final TmNode parent = getParent();
		if (parent == null) {
			throw new RuntimeException();
		}
		return parent.getTmVersion();
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#setTmVersion(java.math.BigDecimal)
	 */
	@Override
	public void setTmVersion(BigDecimal decimal) {
		tmVersion = decimal;
	}
}
