/*
 * Keeps the binding lines drawn between a source tree and a target tree, builds them from the
 * mapper model's node mappings, and indexes them by the node data of their anchor items. Listeners
 * on both trees drive it: a selection marks the lines of the selected node, expand or collapse
 * only sets refreshPending, and scrolling, moving or resizing triggers redraws. The painter calls
 * checkForBindingLineRefresh during paint, so rebuilds after expand or collapse happen lazily on
 * the next paint. Each line is anchored to the nearest tree item whose ancestors are all expanded.
 * With the binding-line preference on, lines are built only from the mappings of the selected
 * node.
 */
package com.tibco.xml.mapperui.lines;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.NodeMapping;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.tabs.DataSourceTab;
import com.tibco.xml.mapperui.tabs.TargetTreePanel;
import com.tibco.xml.xmodel.VocalRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class BindingLinesDude {

    private IMapperModelForUI mapperModel;
    /**
     * The lines currently painted; applySelectedMappings replaces this field with a new list.
     */
    private ArrayList<BindingLine> bindingLines = new ArrayList<BindingLine>();
    private TreeViewer sourceTreeViewer;
    private TreeViewer targetTreeViewer;
    /**
     * Keyed by the anchor item's data, which may be a visible ancestor of the mapped node rather
     * than the node itself.
     */
    private HashMap<SourceTreeNode, ArrayList<BindingLine>> sourceLinesMap;
    private HashMap<TargetNode, ArrayList<BindingLine>> targetLinesMap;
    /**
     * Can be the very list stored in sourceLinesMap or targetLinesMap, so clearing it also empties
     * that map entry.
     */
    private ArrayList<BindingLine> selectedBindingLines;
    /**
     * Set by tree expand or collapse and consumed by checkForBindingLineRefresh at paint time.
     */
    private boolean refreshPending;


    /**
     * No refresh is run here, so bindingLines stays empty until doRefresh runs, either directly or
     * through a pending refresh.
     */
    public BindingLinesDude(IMapperModelForUI mapModel, DataSourceTab dataSourceTab, TargetTreePanel targetTreePanel) {
        mapperModel = mapModel;
        initTargetTree(targetTreePanel);
        initSourceTree(dataSourceTab);
        sourceLinesMap = new HashMap<SourceTreeNode, ArrayList<BindingLine>>();
        targetLinesMap = new HashMap<TargetNode, ArrayList<BindingLine>>();
        selectedBindingLines = new ArrayList<BindingLine>();
    }

    /**
     * Get the list of binding lines
     * @return  list of BindingLine objects
     */
    public ArrayList<BindingLine> getBindingLines() {
        // Returns the field itself, not a copy; because applySelectedMappings assigns a new list,
        // a reference held by a caller can go stale.
        return bindingLines;
    }

    public ArrayList<BindingLine> getSelectedBindingLines() {
        return selectedBindingLines;
    }

    private void initSourceTree(DataSourceTab dataSourceTab) {
        sourceTreeViewer = dataSourceTab.getTreeViewer();
        sourceTreeViewer.addSelectionChangedListener(new ISelectionChangedListener()
            {
            @Override
			public void selectionChanged(SelectionChangedEvent event) {
	            // Only the first selected element is used, and it is cast on the assumption that
	            // the source viewer's elements are SourceTreeNode.
	            IStructuredSelection selection = (IStructuredSelection)event.getSelection();
	            if(!selection.isEmpty()){
		            SourceTreeNode selectedSourceNode = (SourceTreeNode) selection.getFirstElement();
		            ArrayList<NodeMapping> selectedMappings = mapperModel.getNodeMappingsToNode(selectedSourceNode);
		            // Runs before the lookup below, so that with the preference on, the maps are
		            // rebuilt from this node's mappings before they are queried.
		            applySelectedMappings(selectedMappings);
		            selectedBindingLines = sourceLinesMap.get(selectedSourceNode);
		            // A node with no lines gets an empty list, which makes markSelectedLines
		            // deselect every line.
		            if(selectedBindingLines == null)
		            	selectedBindingLines = new ArrayList<BindingLine>();
		            
		            markSelectedLines( selectedBindingLines);
		            redrawLines();
	            }
            }
        });
        addTreeListeners(sourceTreeViewer);
    }


    private void initTargetTree(TargetTreePanel targetTreePanel) {
        targetTreeViewer = targetTreePanel.getTargetTreeViewer();
        targetTreeViewer.addSelectionChangedListener(new ISelectionChangedListener()
            {
        		
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
		            IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		            if(!selection.isEmpty()){
			            TargetNode selectedTargetNode = (TargetNode) selection.getFirstElement();
			            ArrayList<NodeMapping> selectedMappings = mapperModel.getNodeMappingsToNode(selectedTargetNode);
			            applySelectedMappings(selectedMappings);
			            // Same sequence as the source listener, but the lookup uses
			            // targetLinesMap.
			            selectedBindingLines = targetLinesMap.get(selectedTargetNode);
			            if(selectedBindingLines == null)
			            	selectedBindingLines = new ArrayList<BindingLine>();
			            
			            markSelectedLines( selectedBindingLines);
			            redrawLines();
		            }  
				}
            }
            );
        addTreeListeners(targetTreeViewer);
    }
    
    private void markSelectedLines (ArrayList<BindingLine> nodeSelectedLines){
    	// Recomputes mSelected for every line; a null list deselects all of them, and membership
    	// is checked with contains.
    	for (final BindingLine bindingLine : bindingLines)
    		bindingLine.mSelected = (nodeSelectedLines==null) ? false : nodeSelectedLines.contains(bindingLine);
    	   
    }

    private void addTreeListeners(TreeViewer treeViewer) {
        Tree tree = treeViewer.getTree();
        tree.addControlListener(new ControlAdapter()
            {
            @Override
			public void controlMoved(ControlEvent e) {
                // A moved source tree only needs its own repaint; a move of any other tree redraws
                // the lines.
                if (e.widget == sourceTreeViewer.getTree()) {
                    redrawSourceTree();
                }
                else {
                    redrawLines();
                }
            }


            @Override
			public void controlResized(ControlEvent e) {
                redrawLines();
            }
        });

        tree.addTreeListener(new TreeListener()
            {
            @Override
			public void treeCollapsed(TreeEvent e) {
                // Expanding or collapsing changes which items can serve as anchors, so only a flag
                // is set here and the rebuild waits for the next paint.
                requestRefresh();
            }


            @Override
			public void treeExpanded(TreeEvent e) {
                requestRefresh();
            }
        });

        tree.getVerticalBar().addSelectionListener(new SelectionAdapter()
            {
            @Override
			public void widgetSelected(SelectionEvent e) {
                redrawLines();
            }
        });

        tree.getHorizontalBar().addSelectionListener(new SelectionAdapter()
            {
            @Override
			public void widgetSelected(SelectionEvent e) {
                redrawLines();
            }
        });
    }


    private void requestRefresh() {
        refreshPending = true;
    }


    // called from the paint method of BaseLinePainter.
    public void checkForBindingLineRefresh() {
        if(refreshPending) {
        	// The rebuild creates new BindingLine objects, so the previous selection is dropped
        	// first.
        	selectedBindingLines.clear();
            doRefresh();
            refreshPending = false;
        }
    }

    public void doRefresh()
    {
    	// Preference off: lines are rebuilt from all mappings. Preference on: everything is
    	// cleared, and lines reappear only when a selection supplies mappings through
    	// applySelectedMappings.
    	boolean multipleBindingLines = InstanceScope.INSTANCE.getNode("com.tibco.xml.mapperui.preferences").getBoolean("mapperDrawBindingLineOption", false);
    	if(!multipleBindingLines)
    	{
    		ArrayList<NodeMapping> arraylist = mapperModel.getNodeMappings();
            clearBindings();
            for (NodeMapping nodeMapping : arraylist) {
                final BindingLine bindingLine = createBindingLine(nodeMapping);
                // Mappings that have no anchor item in a tree are skipped.
                if (bindingLine == null) { continue; }
                bindingLines.add(bindingLine);
                indexBindingLine(bindingLine);
            }
            redrawLines();
    	}else{
    		clearBindings();
    		redrawLines();
    	}
    }

    /**
     * Remove all binding lines.
     */
    public void clearBindings() {
        bindingLines.clear();
        selectedBindingLines.clear();
        sourceLinesMap.clear();
        targetLinesMap.clear();
    }

    /**
     * Create a BindingLine object from a NodeMapping object
     * @param nodeMapping  a NodeMapping object
     * @return A BindingLine anchored to the nearest visible tree items,
     * or null if no visible anchor item is found.
     */
    private BindingLine createBindingLine(NodeMapping nodeMapping) {
        final BindingLine bindingLine = new BindingLine();
        // The source node may be null; the line then has no source anchor and is indexed only by
        // its target.
        bindingLine.mSourceTreeNode = nodeMapping.mSourceTreeNode;
        bindingLine.mTargetNode = nodeMapping.mRightTreeNode;

        SourceTreeNode sourceTreeNode = nodeMapping.mSourceTreeNode;
        if (sourceTreeNode != null) {
            final TreeItem sourceItem = findSourceItem(sourceTreeNode);
            if (sourceItem == null) {
                // No anchor was found for the source node even after climbing to the root, so no
                // line is created.
                return null;
            }
            bindingLine.mSourceAnchorItem = sourceItem;
        }

        final TreeItem targetItem = findTargetItem(nodeMapping.mRightTreeNode);
        if (targetItem == null) {
            return null;
        }
        bindingLine.mTargetAnchorItem = targetItem;
        return bindingLine;
    }

    /**
     * Index this BindingLine by the data of its source and target
     * anchor items.
     * @param bindingLine  The BindingLine being indexed.
     */
    private void indexBindingLine(BindingLine bindingLine) {
        if (bindingLine.mSourceAnchorItem != null) {
            // Several mappings under a collapsed parent share this key because they all anchor on
            // that parent.
            SourceTreeNode sourceTreeNode = (SourceTreeNode)bindingLine.mSourceAnchorItem.getData();
            ArrayList<BindingLine> bindingLineList = sourceLinesMap.get(sourceTreeNode);
            if (bindingLineList == null) {
                bindingLineList = new ArrayList<BindingLine>();
                sourceLinesMap.put(sourceTreeNode, bindingLineList);
            }
            bindingLineList.add(bindingLine);
        }
        TargetNode targetNode = (TargetNode)bindingLine.mTargetAnchorItem.getData();
        ArrayList<BindingLine> bindingLineList = targetLinesMap.get(targetNode);
        if (bindingLineList == null) {
            bindingLineList = new ArrayList<BindingLine>();
            targetLinesMap.put(targetNode, bindingLineList);
        }
        bindingLineList.add(bindingLine);

        // When several lines share a target anchor, exactly one keeps its target side drawn.
        // Priority goes to the first line with a collapsed end point, then the first with a source
        // anchor, then the first in the list. Example: A has no source anchor and B has one,
        // neither collapsed; the first loop marks both skipped, then the second loop reveals B.
        // The whole list is re-evaluated on every add.
        if (bindingLineList.size() > 1) {
            boolean foundExpanded = false;
            for (BindingLine b : bindingLineList) {
                if (!foundExpanded && b.hasCollapsedEndPoint()) {
                    // First binding line with a collapsed end point.
                    b.mSkipTargetSide = false;
                    foundExpanded = true;
                    continue;
                }
                b.mSkipTargetSide = true;
            }
            if (!foundExpanded) {
                // No collapsed end point.  Reveal the first line with a source anchor.
                for (BindingLine b : bindingLineList) {
                    if (b.mSourceAnchorItem != null) {
                        b.mSkipTargetSide = false;
                        foundExpanded = true;
                        break;
                    }
                }
            }
            if (!foundExpanded) {
                // Still none revealed.  Reveal the first one.
                BindingLine b = bindingLineList.get(0);
                b.mSkipTargetSide = false;
            }
        }
    }
    
    /**
     * Rebuild the binding lines from the selected mappings
     * when the binding line option is enabled.
     * @param selectedMappings
     */
    private void applySelectedMappings(ArrayList<NodeMapping> selectedMappings){
    	boolean multipleBindingLines = InstanceScope.INSTANCE.getNode("com.tibco.xml.mapperui.preferences").getBoolean("mapperDrawBindingLineOption", false);
    	// With the preference off, or with no mappings, the lines are left as they are and the
    	// selection only marks them.
    	if(selectedMappings !=null && selectedMappings.size() >0 && multipleBindingLines){
    		clearBindings();
    		ArrayList<BindingLine> selectedLines = new ArrayList<BindingLine>();
    		for (NodeMapping nodeMapping : selectedMappings) {
                final BindingLine bindingLine = createBindingLine(nodeMapping);
                if (bindingLine == null) { continue; }
                selectedLines.add(bindingLine);
                indexBindingLine(bindingLine);
            }
    		// A new list is assigned rather than refilling the old one, which affects anyone
    		// holding the earlier reference.
    		bindingLines = selectedLines;
    	}
    }


    /**
     * Redraw the target side of the lines and the source tree.
     */
    private void redrawLines() {
    	 // Preference on: the whole target tree is repainted. Preference off: only the strips left
    	 // of each target anchor's image are repainted.
    	 boolean multipleBindingLines = InstanceScope.INSTANCE.getNode("com.tibco.xml.mapperui.preferences").getBoolean("mapperDrawBindingLineOption", false);
       if(multipleBindingLines)
       	targetTreeViewer.getTree().redraw();
       else
    	   redrawTargetItems();
       redrawSourceTree();
       
    }

    private void redrawSourceTree() {
    	sourceTreeViewer.getTree().redraw();
    }

    private void redrawTargetItems() {
        Tree targetTree = targetTreeViewer.getTree();
        for (final BindingLine bindingLine : bindingLines) {
            TreeItem targetItem = bindingLine.mTargetAnchorItem;
            // Returns at the first disposed anchor, so any lines after it are not redrawn in this
            // pass.
            if (targetItem.isDisposed()) {
                return;
            }
            Rectangle rect = targetItem.getBounds();
            // Example: an image starting at x=40 gives a redraw strip from x=0 that is 39 pixels
            // wide, covering the item's full height.
            int imgLeft = targetItem.getImageBounds(0).x;
            // Redraw the area left of the item's image.
            targetTree.redraw(0, rect.y, imgLeft-1, rect.height, true);
        }
    }

    private TreeItem findSourceItem(SourceTreeNode sourceTreeNode) {
        // Scan for expandable item
        SourceTreeNode expandableTreeNode = sourceTreeNode;
        // testFindItem yields null for an element that has no widget yet. The loop climbs parents
        // until it finds an item whose ancestors are all expanded. Example: if C sits under B, B
        // is collapsed and A is expanded, then C is rejected and B becomes the anchor.
        TreeItem treeItem = (TreeItem) sourceTreeViewer.testFindItem(expandableTreeNode);
        while (treeItem == null || !isItemExpanded(treeItem)) {
            expandableTreeNode = expandableTreeNode.getParent();
            if (expandableTreeNode == null) {
                // The debug flag only adds a report; null is returned either way once the root is
                // passed.
                if (MapperControlArgsExp.MAPPER_DEBUG) {
                    VocalRuntimeException.beVocalAndReturn("can't find dataSource node in tree");
                }
                return null;
            }
            treeItem = (TreeItem) sourceTreeViewer.testFindItem(expandableTreeNode);
        }
        return treeItem;
    }


    private boolean isItemExpanded(TreeItem treeItem) {
        // Only ancestors are checked, not the item itself, so a top-level item always counts as
        // expanded.
        TreeItem parent = treeItem.getParentItem();
        while (parent != null) {
            if (!parent.getExpanded()) {
                return false;
            }
            parent = parent.getParentItem();
        }
        return true;
    }

    private TreeItem findTargetItem(TargetNode targetNode) {
        // Scan for expandable item
        TargetNode expandableTargetNode = targetNode;
        TreeItem treeItem = (TreeItem) targetTreeViewer.testFindItem(expandableTargetNode);
        // Same upward climb as findSourceItem, applied to the target tree.
        while (treeItem == null || !isItemExpanded(treeItem)) {
            expandableTargetNode = expandableTargetNode.getParent();
            if (expandableTargetNode == null) {
                if (MapperControlArgsExp.MAPPER_DEBUG) {
                    VocalRuntimeException.beVocalAndReturn("target not found");
                }
                return null;
            }
            treeItem = (TreeItem) targetTreeViewer.testFindItem(expandableTargetNode);
        }
        return treeItem;
    }

}
