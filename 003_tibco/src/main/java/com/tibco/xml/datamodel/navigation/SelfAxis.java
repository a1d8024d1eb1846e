package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.axis.AxisStep;

/**
 * Returns itself as a single node. 
 * 
 */
class SelfAxis extends AbstractNodeIterator {

  /**
   * Shared step built with no start node, so iterating it yields nothing. It is used for its
   * first() and next2() only.
   */
  public static final AxisStep INSTANCE = new SelfAxis();
  
	/**
	 * Constructs the shared instance.
	 */
	private SelfAxis() {
		super(null);
	}
	/**
	 * Constructor.
	 * 
	 * @param node The node to start from.
	 */
	public SelfAxis(XiNode node) {
		super(node);
	}

	@Override
	public XiNode first(XiNode n) {
		return n;
	}

	/**
	 * The axis holds just the start node, so there is never a node after it.
	 */
	@Override
	public XiNode next2(XiNode n) {
		return null;
	}
}
