package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.transform.model.TmExcludePrefixMapping;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNode;

/**
 * All transform model components should extend this AbstractTmNode.
 */
abstract class AbstractTmNode implements TmNode {
	/** Cache of constant entity - do not corrupt! */
	protected final static TmNode[] EMPTY_CHILDREN = new TmNode[0];
	
	/**
	 * The parent is fixed at construction and may be null, as in the no-argument constructor.
	 */
	private final TmNode parent;
	private final int lineNumber;
	private final int columnNumber;
	
	/**
	 * Null until set; it is not derived from the parent here.
	 */
	private TmExcludePrefixMapping excludePrefixMappingCumulative = null;
	private String xPathDefaultNamespace = null;

	/**
	 * Constructs a new AbstractTmNode with a given parent TmNode. 
	 * Line and column number (used for debugging and error reporting purposes) 
	 * are set to -1. 
	 * 
	 * @param parent the parent TmNode
	 */
	public AbstractTmNode(TmNode parent) {
		// -1 for line and column means the position is unknown.
		this(parent, -1, -1);
	}

	/**
	 * Constructs a new AbstractTmNode with a given parent TmNode and line and column numbers.
	 * 
	 * @param parent the parent TmNode
	 * @param lineNumber  line number (greater than zero, or -1)
	 * @param columnNumber column number (greater than zero, or -1)
	 */
	public AbstractTmNode(TmNode parent, int lineNumber, int columnNumber) {
		this.parent = parent;
		//Sanity check
		if (lineNumber == 0) {
			// Only zero is rejected; any other value, negative ones included, is stored as given.
			throw new IllegalArgumentException("lineNumber must be greater than zero or -1");
		}
		this.lineNumber = lineNumber;
		if (columnNumber == 0) {
			throw new IllegalArgumentException("columnNumber must be greater than zero or -1");
		}
		this.columnNumber = columnNumber;
	}

	/**
	 * Constructs a new AbstractTmNode with a given null parent TmNode.
	 */
	public AbstractTmNode() {
		this(null, -1, -1);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getParent()
	 */
	@Override
	public TmNode getParent() {
		return parent;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getContainingTmModule()
	 */
	@Override
	public TmModule getContainingTmModule() {
		// Walks parent links from this node, which counts itself if it is a module, to the nearest
		// TmModule. Running out of parents throws RuntimeException.
		TmNode n = this;
		while (!(n instanceof TmModule)) {
			n = n.getParent();
			if (n == null) {
				throw new RuntimeException();
			}
		}
		return (TmModule)n;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getPrincipalTmModule()
	 */
	@Override
	public TmModule getPrincipalTmModule() {
		// Follows parent module references until a module has none, and that module is the
		// principal one.
		TmModule m = getContainingTmModule();
		for (;;) {
			final TmNode parent = m.getParentTmModuleRef();
			if (parent == null) {
				break;
			}
			m = parent.getPrincipalTmModule();
		}
		return m;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#addChild(com.tibco.xml.transform.model.TmNode)
	 */
	@Override
	public void addChild(TmNode child) {
		// By default no child is accepted. The message is built from both class names; a null
		// child reports TmNode and throws NullPointerException instead.
		StringBuffer sb = new StringBuffer();
		String cljs = child != null ? child.getClass().getName() : TmNode.class.getName();
		sb.append(StripQualifiers.strip(getClass().getName()))
			.append(".addChild(")
			.append(StripQualifiers.strip(cljs))
			.append(")");
		if (child != null) {
			throw new UnsupportedOperationException(sb.toString());
		}
		throw new NullPointerException(sb.toString());
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getLineNumber()
	 */
	@Override
	public int getLineNumber() {
		return lineNumber;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getColumnNumber()
	 */
	@Override
	public int getColumnNumber() {
		return columnNumber;
	}
	
	/**
	 * Both arrays must be non-null, and a1 comes first. For example, lengths 2 and 1 give a new
	 * array of 3. When both are empty the shared EMPTY_CHILDREN is returned, so callers must not
	 * write into the result.
	 */
	protected static TmNode[] concatChildren(TmNode[] a1, TmNode[] a2){
		int n1 = a1.length;
		int n2 = a2.length;
		int n = n1 + n2;
		if (n > 0) {
			TmNode[] nodes = new TmNode[n];
			int i = 0;
			System.arraycopy(a1, 0, nodes, i, n1);
			i += n1;
			System.arraycopy(a2, 0, nodes, i, n2);
			return nodes;
		} else {
			return EMPTY_CHILDREN;
		}
	}
	
	/**
	 * Sets the cumulative X:exclude-result-prefixex value for this node.
	 * If this has local declaration, the cumulative value should be the 
	 * same as the local value.
	 * 
	 * @param excludePrefixMappingCumulative the exclude prefix mapping.
	 */
	@Override
	public void setExcludePrefixMappingCumulative(TmExcludePrefixMapping excludePrefixMappingCumulative) {
		this.excludePrefixMappingCumulative = excludePrefixMappingCumulative;
	}
	
	/**
	 * Gets the cumulative X:exclude-result-prefixex value for this node.
	 * 
	 * @return the exclude prefix mapping or null if none.
	 */
	@Override
	public TmExcludePrefixMapping getExcludePrefixMappingCumulative() {
		return excludePrefixMappingCumulative;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#setXPathDefaultNamespace(java.lang.String)
	 */
	@Override
	public void setXPathDefaultNamespace(String xPathDefaultNamespace) {
		this.xPathDefaultNamespace = xPathDefaultNamespace;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getXPathDefaultNamespace()
	 */
	@Override
	public String getXPathDefaultNamespace() {
		return xPathDefaultNamespace;
	}
}
