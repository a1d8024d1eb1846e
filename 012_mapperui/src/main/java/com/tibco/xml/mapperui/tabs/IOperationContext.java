/*
 * Gives the mapper's helpers one interface onto the control that holds them. It offers queries
 * about the model, the user mode and the trees, hooks that refresh or show parts of the UI, and
 * doOperation for changes. The tests reach it by casting the IMapperControl that MapperUIFactory
 * returns.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.leftside.DataTypeTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.exports.MapperUserMode;
import com.tibco.xml.xmodel.INamespaceResolver;

import java.util.ArrayList;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

/**
 * What the mapper's tabs, operations, drag and drop listeners and wizards ask of the control that
 * holds them (MapperControl or XPathBuilder): its model, target tree and editor, and the running
 * of undoable operations.
 */
public interface IOperationContext {

    public IMapperModelForUI getModel();

    public MapperControlArgsExp getMapperControlArgs();

    public MapperUserMode getUserMode();

    /**
     * The tests pass this to CoercionsDialog together with the host's own QName resolver.
     */
    public INamespaceResolver getResolverForXPath();

    public String getXPathBuilderTabLabel();

    public boolean isReadOnly();

    public boolean isMapperDoingUndo();

    public boolean isTargetTreeEmpty();

    public boolean isRightTabsVisible();

    public void showRightTabs(Action action);

    public void refreshRightTabs();

    /**
     * Runs the operation, through the host's operation history when the control has an undo
     * context.
     */
    public void doOperation(IUndoableOperation operation);

    public void doRefresh(boolean doTree, boolean justRefreshModel);

    public void doBindingLinesRefresh();

    public void doFixDialog();

    public void packTheColumns();

    public boolean isXPathBuilder();

    public void refreshIfInputChangedInternal();

    public void refreshTargetTreeWithStateSave();

    public void doShowMappings(TargetNode target);

    public Object[] getExpandedElements();

    /**
     * The tests go through this viewer to reach the target tree's widget and the shell that holds
     * it.
     */
    public TreeViewer getTargetTreeViewer();

    public Image getTargetTreeImage();

    public TargetNode getTargetNode();

    /**
     * MapperExample.select passes false here and then runs SetXPathOperation. The test then reads
     * the changed XPath back from getTargetNode, so the node set here is the node the operation
     * changes.
     */
    public void setTargetNode(TargetNode targetNode, boolean includeBindings);

    public void setExpandedElements(ArrayList<TargetNode> list);

    public void hideTargetTreeEditor();

    public boolean isTargetTreeEditorVisible();

    public void showTargetTreeEditor(TreeItem item);

    public DataTypeTreeNode getDragSourceNode();

    public void setDragSourceNode(DataTypeTreeNode dragSourceNode);

    public void sourceDragStarted();

    public boolean isNearCrossBox(int x);

    public void refactorToPing(TargetNode target, SourceTreeNode sourceLeaf);
}
