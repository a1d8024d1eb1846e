/*
 * Builds and runs the source-data tab of the mapper: an SWT tree wrapped in a JFace TreeViewer
 * that shows source nodes, with link-style drag and drop, a context menu, hover tooltips and ping
 * highlighting. Setup runs in stages called from outside. createWidgets makes the controls,
 * createViewers wraps the tree, installProviders and an input fill it, setBindingLinesDude
 * attaches the line painter, and postInit adds the menu, listeners and tooltips, each stage using
 * fields set by earlier ones. Expand, collapse and show-mappings walk the source model through
 * collectNodes, then change expanded state with redraw off on this tree and the target tree.
 * Coercion edits run as AddCoercionOp and RemoveCoercionOp operations through the operation
 * context.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.leftside.ChoiceTreeNode;
import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mapperui.coercions.CoercionsDialog;
import com.tibco.xml.mapperui.dnd.LocalMapperTransfer;
import com.tibco.xml.mapperui.dnd.SourceTreeDragListener;
import com.tibco.xml.mapperui.dnd.SourceTreeDropListener;
import com.tibco.xml.mapperui.lines.BindingLinesDude;
import com.tibco.xml.mapperui.lines.SourceTreeLinePainter;
import com.tibco.xml.mapperui.ops.AddCoercionOp;
import com.tibco.xml.mapperui.ops.RemoveCoercionOp;
import com.tibco.xml.mapperui.ping.PingUISupport;
import com.tibco.xml.mapperui.provider.SourceTreeContentProvider;
import com.tibco.xml.mapperui.provider.SourceTreeLabelProvider;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.xpath.Coercion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class DataSourceTab extends LeftPanel {
	
	/**
	 * Created in createWidgets; mTreeViewer wraps it once createViewers has run.
	 */
	private Tree dataTree;
	/**
	 * Created in setBindingLinesDude; isNearCrossBox and setLinesVisible dereference it, so that
	 * call must come first.
	 */
	private SourceTreeLinePainter linePainter;
	private MenuManager contextMenuManager;
	private TargetTreePanel targetTreePanel;
	/**
	 * Exists only when the control args ask for a left-side scroll bar, so every use is
	 * null-checked.
	 */
	private ScrollBarOnLeft leftScrollBar;
	/**
	 * The menu actions are kept as fields so updateMenuEnablement can enable or disable them each
	 * time the menu opens.
	 */
	private Action removeCoercionAction;
	private Action coercionAction;
	private Action editConceptAction;
	private Action editAliasAction;
	private Action pingReferencesAction;
	private Action aliasReferencesAction;
	/**
	 * Only created outside XPath-builder mode, so it can be null when handed to the line painter.
	 */
	private Canvas spacerCanvas;
	/**
	 * Last single-selected node; while it is a ping node its highlights stay on until the
	 * selection moves or an empty-space click clears it.
	 */
	private SourceTreeNode currentNode;
	/**
	 * Set only by setInputForTab, not by installDefaultInputs; while null the selection listener
	 * ignores every event.
	 */
	private Object inputObject;
	
	public DataSourceTab(IOperationContext context) {
		super(context);
	}
	
	public void setInputForTab(Object input) {
		inputObject = input;
		mTreeViewer.setInput(input);
		// After new input, scrolls back to the first top-level item when the tree has any.
		if (dataTree.getItemCount()>0) {
			dataTree.setTopItem(dataTree.getItem(0));
		}
		if (leftScrollBar != null) {
			// The custom scroll bar is reset, then its reconfiguration is scheduled
			// asynchronously.
			leftScrollBar.resetVSlider();
			leftScrollBar.doConfigureVSliderAsync();
		}
	}
	
	public void setTargetTreePanel(TargetTreePanel panel) {
		targetTreePanel = panel;
	}
	
	public void createWidgets(CTabFolder parent) {
		
		Composite mainComposite = new Composite(parent, SWT.DOUBLE_BUFFERED);
		// Two columns: the tree column grabs the space and the spacer canvas takes a fixed
		// 50-pixel column; in XPath-builder mode only the tree column is filled.
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).applyTo(mainComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainComposite);
		mainComposite.setData("name", "DataSourcePanel");
		
		mTabItem = new CTabItem(parent, SWT.NONE);
		mTabItem.setData("name", "DataSourceTabItem");
		mTabItem.setControl(mainComposite);
		mTabItem.setText(UiMessages.DataTabDataSource_label);
		
		Composite treeParent = new Composite(mainComposite, SWT.DOUBLE_BUFFERED);
		GridLayoutFactory.fillDefaults().spacing(0,0).applyTo(treeParent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(treeParent);
		
		dataTree = new Tree (treeParent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		dataTree.setData("name", "DataSourceTree");
		GridDataFactory.fillDefaults().grab(true, true).applyTo(dataTree);
		
		// Built after dataTree because the scroll bar is constructed around the existing tree.
		if (mOpContext.getMapperControlArgs().mUseLeftSideScrollBar) {
			leftScrollBar = new ScrollBarOnLeft(dataTree);
		}
		
		if (!mOpContext.isXPathBuilder()) {
			// The spacer canvas is passed to the line painter in setBindingLinesDude.
			spacerCanvas = new Canvas(mainComposite, SWT.NONE);
			GridDataFactory.fillDefaults().hint(50, SWT.DEFAULT).applyTo(spacerCanvas);
		}
		
	}
	
	public void setBindingLinesDude(BindingLinesDude bindingLinesDude) {
		// Reads dataTree and spacerCanvas, so createWidgets must have run; spacerCanvas may be
		// null here.
		linePainter = new SourceTreeLinePainter(bindingLinesDude, dataTree, spacerCanvas);
	}

	public boolean isNearCrossBox(int x) {
		return linePainter.isNearCrossBox(x);
	}

	public void createViewers() {

		// mTreeViewer is inherited from LeftPanel and must exist before installProviders, postInit
		// or any action runs.
		mTreeViewer = new TreeViewer(dataTree);
		mTreeViewer.setData("name", "DataSourceTreeViewer");
		// Hash lookup maps elements to tree items through a hash table, so node equals and
		// hashCode must stay consistent while shown.
		mTreeViewer.setUseHashlookup(true);
		mTreeViewer.setAutoExpandLevel(mOpContext.getMapperControlArgs().mAutoExpandSourceTreeLevel);

		SourceTreeDragListener sourceTreeDragListener = new SourceTreeDragListener(mTreeViewer, mOpContext);
		Transfer[] transferTypes = new Transfer[] {LocalMapperTransfer.getInstance()};
		// Drags offer only link operations on the mapper's local transfer type; drops accept link
		// or default operations on the same type.
		mTreeViewer.addDragSupport(DND.DROP_LINK, transferTypes, sourceTreeDragListener);
		SourceTreeDropListener sourceTreeDropListener = new SourceTreeDropListener(mTreeViewer, mOpContext);
		mTreeViewer.addDropSupport(DND.DROP_LINK | DND.DROP_DEFAULT, transferTypes, sourceTreeDropListener);
	
	}
	
	public void installProviders() {
		// Content comes from the model's source tree data model; labels use the tree's own font.
		mTreeViewer.setContentProvider(new SourceTreeContentProvider(mMapperModel.getSourceTreeDataModel()));
		mTreeViewer.setLabelProvider(new SourceTreeLabelProvider(mOpContext, dataTree.getFont()));
	}
	
	public void installDefaultInputs() {
		// A placeholder input; inputObject stays null, so selections are ignored until
		// setInputForTab is called.
		mTreeViewer.setInput("default");
	}

	@Override
	public void setTabActive() {
	}

	/**
	 * Needs dataTree and mTreeViewer, so it must run after createWidgets and createViewers.
	 */
	public void postInit() {
		
		contextMenuManager = new MenuManager("#PopupMenu");
		addTabMenuActions(contextMenuManager);
		Menu contextMenu = contextMenuManager.createContextMenu(dataTree);
		contextMenu.setData("name", "DataSourceContextMenu");
		dataTree.setMenu(contextMenu);
		
		// Items are added once, but enablement is recomputed from the current selection each time
		// the menu is shown.
		contextMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				updateMenuEnablement();
			}
		});

		// A click on empty space clears the selection and any ping highlighting
		dataTree.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				Point clickPoint = new Point(e.x, e.y);
				// getItem returns null when the point lies over no item, which marks a click on
				// empty space.
				TreeItem ti = dataTree.getItem(clickPoint);
				if (ti == null) {
					dataTree.deselectAll();
					// A refresh is needed only when a ping node loses its highlights.
					if (currentNode != null && currentNode.isPingNode()) {
						PingUISupport.doHilights(mOpContext.getModel(), (PingTreeNode)currentNode, false);
						currentNode = null;
						refreshTree();
					}
				}
			}
		});
		
		ISelectionChangedListener selListener = new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (inputObject == null) {
					return;
				}
				boolean redraw = false;
				// Any highlight from the previous ping node is turned off first, and the tree is
				// marked for refresh.
				if (currentNode != null && currentNode.isPingNode()) {
					redraw = true;
					PingUISupport.doHilights(mOpContext.getModel(), (PingTreeNode)currentNode, false);
				}
				ITreeSelection sel = (ITreeSelection)mTreeViewer.getSelection();
				// The tree is SWT.SINGLE, so size is 1 or 0; an empty selection just clears
				// currentNode with no refresh.
				if (sel.size() == 1) {
					currentNode = (SourceTreeNode)sel.getFirstElement();
					if (currentNode.isPingNode()) {
						PingUISupport.doHilights(mOpContext.getModel(), (PingTreeNode)currentNode, true);
					}
					// Refreshes if an old highlight was removed or a new one added. Example: ping
					// A to plain B turns A off and refreshes; plain to plain does no refresh.
					if (redraw || currentNode.isPingNode()) {
						refreshTree();
					}
				} else {
					currentNode = null;
				}
			}
		};
		mTreeViewer.addSelectionChangedListener(selListener);

		// Tooltips are installed last, after the menu and listeners.
		installTooltips();

	}
	
	private void addTabMenuActions(IMenuManager menuManager) {

		Action action = null;

		// View actions come first, then a separator, then the two coercion actions; the four ping
		// actions are built below with text and ids.
		action = new Action() {
			public void run() {
				showMappings();
			}
		};
		action.setText(UiMessages.DataTabShowMappings_menu);
		action.setId("showMappingsSourceAction");
		menuManager.add(action);
		
		action = new Action() {
			public void run() {
				expandAll();
			}
		};
		action.setText(UiMessages.DataTabExpandAll_menu);
		action.setId("expandAllAction");
		menuManager.add(action);
		
		action = new Action() {
			public void run() {
				collapseAll();
			}
		};
		action.setText(UiMessages.DataTabCollapseAll_menu);
		action.setId("collapseAllAction");
		menuManager.add(action);
		
		menuManager.add(new Separator());

		// Enabled only when the selected node reports available coercions and the context is
		// editable.
		coercionAction = new Action() {
			public void run() {
				showCoercionsDialog();
			}
		};
		coercionAction.setText(UiMessages.DataTabCoercions_menu);
		coercionAction.setId("coercionDialogAction");
		menuManager.add(coercionAction);
		
		removeCoercionAction = new Action() {
			public void run() {
				removeSelectedCoercions();
			}
		};
		removeCoercionAction.setText(UiMessages.DataSourceTabRemoveCoercion_menu);
		removeCoercionAction.setId("coercionRemoveAction");
		menuManager.add(removeCoercionAction);
		
		editConceptAction = new Action() {
			public void run() {
				SourceTreeNode selectedNode = getCurrentSelection();
				// Each ping action acts only when the selected node is a ping node, and casts it
				// to PingTreeNode for PingUISupport.
				if (selectedNode.isPingNode()) {
					PingUISupport.doEditPing((PingTreeNode)selectedNode);
				}
			}
		};
		editConceptAction.setText(UiMessages.DataTabEditConcept_action);
		editConceptAction.setId("SourceEditConcept");
		
		editAliasAction = new Action() {
			public void run() {
				SourceTreeNode selectedNode = getCurrentSelection();
				if (selectedNode.isPingNode()) {
					PingUISupport.doEditAlias((PingTreeNode)selectedNode);
				}
			}
		};
		editAliasAction.setText(UiMessages.DataTabEditAlias_action);
		editAliasAction.setId("SourceEditAlias");
		
		pingReferencesAction = new Action() {
			public void run() {
				SourceTreeNode selectedNode = getCurrentSelection();
				if (selectedNode.isPingNode()) {
					PingUISupport.doPingSearch((PingTreeNode)selectedNode);
				}
			}
		};
		pingReferencesAction.setText(UiMessages.DataTabConceptReferences_action);
		pingReferencesAction.setId("SourcePingReferences");
		
		aliasReferencesAction = new Action() {
			public void run() {
				SourceTreeNode selectedNode = getCurrentSelection();
				if (selectedNode.isPingNode()) {
					PingUISupport.doAliasSearch((PingTreeNode)selectedNode);
				}
			}
		};
		aliasReferencesAction.setText(UiMessages.DataTabAliasReferences_action);
		aliasReferencesAction.setId("SourceAliasReferences");

	}

	private void updateMenuEnablement() {
		SourceTreeNode selectedNode = getCurrentSelection();
		// Read-only mode disables the coercion actions but not the ping actions.
		boolean isEditable = !mOpContext.isReadOnly();
		
		// A coercion code above zero means the node offers coercions; zero or less disables the
		// dialog action.
		boolean canCoerceSourceType = ((selectedNode != null) &&
				(selectedNode.getCoercionCode(mMapperModel) > 0) &&
				isEditable);
		coercionAction.setEnabled(canCoerceSourceType);

		// Remove is enabled whenever the model returns a coercion list for the node, even an empty
		// one, as long as the context is editable.
		if ((selectedNode != null) &&
				(mMapperModel.getCoercionForNode(selectedNode) != null)) {
			removeCoercionAction.setEnabled(isEditable);
		} else {
			removeCoercionAction.setEnabled(false);
		}
		
		boolean enablePingOps = selectedNode != null && selectedNode.isPingNode(); 
		editConceptAction.setEnabled(enablePingOps);
		editAliasAction.setEnabled(enablePingOps);
		pingReferencesAction.setEnabled(enablePingOps);
		aliasReferencesAction.setEnabled(enablePingOps);
	}

	private void showCoercionsDialog() {
		// Assumes a selection exists; the menu enables this action only when one does.
		SourceTreeNode sourceNode = getCurrentSelection();
		String xpath = sourceNode.getUnsubXPath(mMapperModel.getNamespaceResolver());
		int availableCoercions = sourceNode.getCoercionCode(mMapperModel);
		// The dialog is opened with a null parent shell, the node's xpath and its
		// available-coercion code.
		CoercionsDialog dialog = new CoercionsDialog(null, UiMessages.CoercionsDialogTitle_label, xpath,
				availableCoercions, mMapperModel.getQNameResolver(), mMapperModel.getNamespaceResolver(), true);
		List<Coercion> currCoercions = mMapperModel.getCoercionForNode(sourceNode);
		// For a choice node, the current list is looked up by xpath in the source tree data model
		// instead, when that xpath is non-null.
		if (sourceNode instanceof ChoiceTreeNode) {
			//If this is a choice node then check the non-choice coercions
			String nonChoiceXPath = ((ChoiceTreeNode)sourceNode).getUnsubXPath(mMapperModel.getNamespaceResolver());
			if (nonChoiceXPath != null) {
				currCoercions = mMapperModel.getSourceTreeDataModel().getCoercionForXPath(nonChoiceXPath);
			}
		}
		// A null list becomes empty so the later comparisons and the dialog always get a list.
		if (currCoercions == null) {
			currCoercions = new ArrayList<Coercion>();
		}
		// The dialog gets a copy, so its edits cannot change currCoercions, which is needed
		// unchanged for the diff below.
		dialog.initValues(new ArrayList<Coercion>(currCoercions));
		try {
			dialog.open();
		} catch (RuntimeException ex) {
			// A runtime error while open is reported through VocalRuntimeException, and the return
			// code is still checked.
			VocalRuntimeException.handleException(ex);
		}
		// Applies only the difference, compared with equals. Example: current {A, B} and dialog
		// {B, C} add C and remove A, leaving B alone.
		if (dialog.getReturnCode() == CoercionsDialog.OK) {
			List<Coercion> dialogCoercions = dialog.getCoercionList();
			
			List<Coercion> coercionsToAdd = new ArrayList<Coercion>();
			for (Coercion nxtAdd : dialogCoercions) {
				if (!currCoercions.contains(nxtAdd)) {
					String addedNamespacePrefixedName = null;
					String addedNamespace = nxtAdd.getNamespace();
					String addedTypename = nxtAdd.getTypeOrElementName();
					String addedSchemaLoc = nxtAdd.getSchemaLoc();
					// A namespace with an unprefixed name gets a prefix from the resolver,
					// existing or newly added: "Order" becomes "<prefix>:Order".
					if (addedNamespace != null && !addedTypename.contains(":")) {
						//If I only have the un-prefixed name and the namespace then I need to make this a prefixed name
						addedNamespacePrefixedName = mMapperModel.getNamespaceResolver().getOrAddPrefixForNamespaceURI(addedNamespace) + ":" + addedTypename;
					} else {
						//I must always have the prefixed name, even if it is null
						addedNamespacePrefixedName = addedTypename;
					}
					// The schema location is registered in the QName resolver before the new
					// coercion is built.
					if (addedSchemaLoc != null) {
						//If there is a schemaloc we must add it to the QNameResolver
						mMapperModel.addToQNameResolver(addedNamespace, addedTypename, nxtAdd.getType(), addedSchemaLoc);
					}
					// The new coercion carries the prefixed name, and its namespace is set
					// separately.
					Coercion newCoercion = new Coercion(nxtAdd.getXPath(), addedNamespacePrefixedName, nxtAdd.getType(), nxtAdd.getOccurrence());
					newCoercion.setNamespace(addedNamespace);
					coercionsToAdd.add(newCoercion);
				}
			}
			if (!coercionsToAdd.isEmpty()) {
				// All additions run as a single operation, while each removal below runs as its
				// own operation.
				AddCoercionOp addCoercionOp = new AddCoercionOp(mOpContext, coercionsToAdd);
				mOpContext.doOperation(addCoercionOp);
			}
			for (Coercion nxtRemove : currCoercions) {
				if (!dialogCoercions.contains(nxtRemove)) {
					RemoveCoercionOp removeCoercionOp = new RemoveCoercionOp(mOpContext, nxtRemove);
					mOpContext.doOperation(removeCoercionOp);
				}
			}
		}
	}

	private void removeSelectedCoercions() {
		// Relies on the menu, which enables this only when the node has a coercion list and the
		// context is editable.
		SourceTreeNode sourceNode = getCurrentSelection();
		List<Coercion> removeCoercions = mMapperModel.getCoercionForNode(sourceNode);
		for (Coercion nxtCoercion: removeCoercions) {
			RemoveCoercionOp removeCoercionOp = new RemoveCoercionOp(mOpContext, nxtCoercion);
			mOpContext.doOperation(removeCoercionOp);
		}
	}

	private void installTooltips() {
		new TreeHoverInfoDisplayer(dataTree) {
			@Override
			public String getInfoForItem(TreeItem item) {
				// Every item's data is cast to SourceTreeNode, so the content provider must supply
				// only those.
				return ((SourceTreeNode)item.getData()).getToolTip();
			}
		};
	}

	private void collapseAll() {
		ArrayList<SourceTreeNode> collapseList = new ArrayList<SourceTreeNode>();
		// With no selection, every top-level subtree is collected; otherwise only the selected
		// node's subtree is.
		SourceTreeNode selectedNode = getCurrentSelection();
		//Collapse is easy, just mark the selected node and any descendants for collapse
		if (selectedNode == null) {
			//No selection so collapse all
			TreeItem[] firstLevelSelect = dataTree.getItems();
			for (int i = 0; i < firstLevelSelect.length; i++) {
				SourceTreeNode nextNode = (SourceTreeNode)firstLevelSelect[i].getData();
				collectNodes(nextNode, collapseList, 0);
			}
		} else {
			collectNodes(selectedNode, collapseList, 0);
		}
		// Redraw is turned off on both trees while states change and restored in finally, even if
		// a call throws.
		setTreesRedraw(false);
		try {
			for (SourceTreeNode node: collapseList) {
				mTreeViewer.setExpandedState(node, false);
			}
		} finally {
			setTreesRedraw(true);
		}
		// Binding lines and the scroll bar depend on visible rows, so they are updated after the
		// state changes.
		mOpContext.doBindingLinesRefresh();
		if (leftScrollBar != null) {
			leftScrollBar.configureVSlider();
		}
	}

	private void expandAll() {
		ArrayList<SourceTreeNode> expandList = new ArrayList<SourceTreeNode>();
		SourceTreeNode selectedNode = getCurrentSelection();
		if (selectedNode == null) {
			//No selection so expand all
			TreeItem[] firstLevelSelect = dataTree.getItems();
			for (int i = 0; i < firstLevelSelect.length; i++) {
				SourceTreeNode nextNode = (SourceTreeNode)firstLevelSelect[i].getData();
				collectNodes(nextNode, expandList, 0);
			}
		} else {
			collectNodes(selectedNode, expandList, 0);
		}
		setTreesRedraw(false);
		try {
			//Now process the list and expand the selected nodes and set their parents expanded as well
			expandWithAncestors(expandList);
		} finally {
			setTreesRedraw(true);
		}
		mOpContext.doBindingLinesRefresh();
		if (leftScrollBar != null) {
			leftScrollBar.configureVSlider();
		}
	}

	private void showMappings() {
		ArrayList<SourceTreeNode> expandList = new ArrayList<SourceTreeNode>();
		SourceTreeNode selectedNode = getCurrentSelection();
		if (selectedNode == null) {
			//No selection so expand all
			TreeItem[] firstLevelSelect = dataTree.getItems();
			for (int i = 0; i < firstLevelSelect.length; i++) {
				SourceTreeNode nextNode = (SourceTreeNode)firstLevelSelect[i].getData();
				// Mode 1 keeps only nodes the model says have content, so only mapped branches
				// open.
				collectNodes(nextNode, expandList, 1);
			}
		} else {
			collectNodes(selectedNode, expandList, 1);
		}
		setTreesRedraw(false);
		try {
			//Now process the list and expand the selected nodes and set their parents expanded as well
			expandWithAncestors(expandList);
			// The model maps the collected source nodes to target leaves, which the target panel
			// then expands.
			ArrayList leafTargetNodes = mMapperModel.getTargetExpandList(expandList);
			targetTreePanel.expandNodes(leafTargetNodes.iterator());
			// Lines and scroll bar are updated here while redraw is still off, before the finally
			// turns it back on.
			mOpContext.doBindingLinesRefresh();
			if (leftScrollBar != null) {
				leftScrollBar.configureVSlider();
			}
		} finally {
			setTreesRedraw(true);
		}
	}

	private void setTreesRedraw(boolean flag) {
		dataTree.setRedraw(flag);
		// Requires setTargetTreePanel to have been called, since the target tree's redraw is
		// toggled too.
		targetTreePanel.getTargetTreeViewer().getControl().setRedraw(flag);
	}

	public SourceTreeNode getCurrentSelection() {
		// Returns null when nothing is selected, because getFirstElement gives null for an empty
		// selection.
		return (SourceTreeNode)((IStructuredSelection)mTreeViewer.getSelection()).getFirstElement();
	}

	/**
	 * User has selected a source tree node and wants to expand or collapse all descendants using the
	 * popup menu. Add all nodes down to leaf level so we can then deal with the expansion/collapse.
	 *
	 * @param aNode
	 * @param expandList
	 */
	private void collectNodes(SourceTreeNode aNode, ArrayList<SourceTreeNode> expandList,
			int showMap) {
		// A recursive node is skipped with its whole subtree, which also ends the walk at that
		// point.
		if (aNode.isRecursiveNode()) {
			return;
		}

		boolean addNode = false;
		// Modes 0 and 1 add the node; any other value adds nothing but still walks the children.
		if (showMap == 0 || showMap == 1) {//Collapse all, expand all or show mappings.
			addNode = true;
		}
		
		// In show-mappings mode a node without content is left out, though its children are still
		// visited.
		if (showMap == 1 && !mMapperModel.sourceNodeHasContent(aNode)) {
			addNode = false;
		}
		
		if (addNode) {
			expandList.add(aNode);
		}

		SourceTreeNode[] children = aNode.getChildArray();
		for (int i = 0; i < children.length; i++) {
			//Iterate over our children, we want to walk down to the leaf nodes so we know
			//which nodes in the target tree to show
			collectNodes(children[i], expandList, showMap);
		}
	}

	/**
	 * Because we need all the leaf level expanded in order to show the mappings or expand/collapse appropriately
	 * we collect all the leaf level nodes but we need to expand all parent nodes back to the root so the
	 * leaf level is expanded.
	 * @param expandList
	 */
	private void expandWithAncestors(ArrayList<SourceTreeNode> expandList) {
		HashSet<SourceTreeNode> finalExpandList = new HashSet<SourceTreeNode>();
		for (SourceTreeNode node: expandList) {
			SourceTreeNode parentNode = node.getParent();
			// If the parent is already in the set, its ancestors were added with it, so the upward
			// walk is skipped.
			if (parentNode == null || finalExpandList.contains(parentNode)) {
				continue;
			}
			finalExpandList.add(parentNode);
			parentNode = parentNode.getParent();
			// Climbs to the root, adding each ancestor; the set keeps nodes from being expanded
			// twice.
			while (parentNode != null) {
				if (!finalExpandList.contains(parentNode)) {
					finalExpandList.add(parentNode);
				}
				//Next level parent
				parentNode = parentNode.getParent();
			}
		}
		expandNodes(finalExpandList.iterator());
	}

	public void expandNodes(Iterator<SourceTreeNode> iter) {
		while (iter.hasNext()) {
			mTreeViewer.setExpandedState(iter.next(), true);//Dont collapse anything, just expand
		}
	}

	public void setLinesVisible(boolean b) {
		// Repaints only when visibility actually changes.
		if (linePainter.getLinesVisible() != b) {
			linePainter.setLinesVisible(b);
			mTreeViewer.getTree().redraw();
		}
	}

	public void refreshTree() {
		try {
			dataTree.setRedraw(false);
			// Saves the viewer's UI state before the refresh and restores it after, with redraw
			// off until finally.
			TreeState treeState = new TreeState(mTreeViewer);
			treeState.saveUIStateForTree();
			mTreeViewer.refresh();
			treeState.restoreUIStateForTree();
		} catch (Exception ex) {
			
		} finally {
			dataTree.setRedraw(true);
		}
	}

	public void doRefresh() {
		// A plain refresh, without the state save and restore that refreshTree does.
		mTreeViewer.refresh();
	}
	
	public void doRedrawTree() {
		dataTree.redraw();
	}

	public void setFocus() {
		dataTree.setFocus();
	}

}
