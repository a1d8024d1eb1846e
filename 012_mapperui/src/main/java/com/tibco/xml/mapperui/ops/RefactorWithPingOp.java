/*
 * Remaps a target node to a ping source node. It resets the node to its expected-type marker and
 * points the marker node at the ping node's XPath. It also records alias paths for duplicate
 * source and target names when they are present.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.ping.AliasMappingPlus;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.DataComponentBinding;
import com.tibco.xml.xmodel.bind.IPingThingBinding;

public class RefactorWithPingOp
		extends BaseTreeChangeOperation
{

	private TargetNode targetNode;
	
	private PingTreeNode pingNode;
	
	private TargetNode markerNode;
	
	public RefactorWithPingOp(IOperationContext opContext, TargetNode targetNode, PingTreeNode pingNode, TargetNode markerNode)
	{
		super(opContext, UiMessages.UndoRefactor_menu);
		this.targetNode = targetNode;
		this.pingNode = pingNode;
		this.markerNode = markerNode;
	}

	@Override
	protected void doExecute()
	{
		// Sets the base-class target field to the given node before any later step uses it.
		mTargetNode = targetNode;
		resetToExpectedTypeMarker(targetNode);
		String pathToMarker = pingNode.getXPath(targetNode.getNamespaceResolver());
		doSetXPathForMarker(markerNode, pathToMarker);	
		// The marker node's binding must implement IPingThingBinding and its alias mapping must be
		// an AliasMappingPlus, or these casts fail.
		AliasMappingPlus matchInfo = (AliasMappingPlus)((IPingThingBinding)markerNode.getBinding()).getTargetAliasMappingPlus();
		String targetAliasPath = matchInfo.getTargetAliasPathIfDuplicate();
		String sourceAliasPath = pingNode.getAliasSourcePathIfDuplicate();
		// Each alias path is set only when non-null; otherwise the binding keeps its existing
		// value.
		if (sourceAliasPath != null) {
			((DataComponentBinding)markerNode.getBinding()).setAliasSourcePathWhenMapped(sourceAliasPath);
		}
		if (targetAliasPath != null) {
			((DataComponentBinding)markerNode.getBinding()).setAliasTargetPathWhenMapped(targetAliasPath);
		}
	}
	
	/**
	 * Empty override, so the base class's post-operation step does not run.
	 */
	@Override
	protected void doPostOp()
	{
	}
}
