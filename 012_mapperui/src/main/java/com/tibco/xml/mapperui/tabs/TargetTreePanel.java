/*
 * Builds and runs the target side of a mapping editor: an SWT tree with a name column and an XPath
 * column, viewed through a JFace TreeViewer, with an in-place XPath text editor, drag and drop, a
 * context menu and toolbar actions. Setup runs in dependent steps: createWidgets makes the tree,
 * createViewers builds the viewer, drop target and XPath editor on it, installProviders and
 * installDefaultInputs feed it, init50_postInit creates the actions and menu, and fillToolBar
 * places the toolbar actions. The selection listener keeps selectedNode, which nearly every action
 * reads, and calls doActionsEnable to recompute which actions apply. Mapping changes are made by
 * building operation objects and passing them to the shared context's doOperation. The XPath
 * editor keeps a baseline text and commits any difference on Enter, Tab or focus loss.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.leftside.VariableDefinitionTreeNode;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.coercions.CoercionsDialog;
import com.tibco.xml.mapperui.dnd.LocalMapperTransfer;
import com.tibco.xml.mapperui.dnd.TargetTreeDragListener;
import com.tibco.xml.mapperui.dnd.TargetTreeDropListener;
import com.tibco.xml.mapperui.dnd.XPathViewerWithDnd;
import com.tibco.xml.mapperui.exports.IGMapperInputOutput;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.exports.PingMapperInput;
import com.tibco.xml.mapperui.exports.QNamePickerWidget;
import com.tibco.xml.mapperui.lines.BindingLinesDude;
import com.tibco.xml.mapperui.lines.TargetTreeLinePainter;
import com.tibco.xml.mapperui.ops.AddAttributeSubstitutionOp;
import com.tibco.xml.mapperui.ops.AddElementSubstitutionOp;
import com.tibco.xml.mapperui.ops.AddNodeOp;
import com.tibco.xml.mapperui.ops.AddTypeSubstitutionOp;
import com.tibco.xml.mapperui.ops.DeleteTargetOperation;
import com.tibco.xml.mapperui.ops.DuplicateOperation;
import com.tibco.xml.mapperui.ops.RemoveMappingOperation;
import com.tibco.xml.mapperui.ops.RepairOperation;
import com.tibco.xml.mapperui.ops.SetXPathOperation;
import com.tibco.xml.mapperui.ops.SurroundWithChooseOperation;
import com.tibco.xml.mapperui.ops.SurroundWithForEachGroupOperation;
import com.tibco.xml.mapperui.ops.SurroundWithForEachOperation;
import com.tibco.xml.mapperui.ops.SurroundWithIfOperation;
import com.tibco.xml.mapperui.ping.PingUISupport;
import com.tibco.xml.mapperui.provider.TargetTreeContentProvider;
import com.tibco.xml.mapperui.provider.TargetTreeLabelProvider;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.CommentBinding;
import com.tibco.xml.xmodel.bind.IPingThingBinding;
import com.tibco.xml.xmodel.bind.OtherwiseBinding;
import com.tibco.xml.xmodel.bind.SetVariableBinding;
import com.tibco.xml.xmodel.bind.SortBinding;
import com.tibco.xml.xmodel.bind.TextBinding;
import com.tibco.xml.xmodel.bind.WhenBinding;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualAttributeBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.mmodel.PingState;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.QNameContentType;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Holds the widgets, viewer, actions and current target selection for one target tree, and reports
 * selection changes back to the operation context that other panels share.
 */
public class TargetTreePanel {

	/**
	 * Reference to the input and output side of the mapping
	 */
	private IGMapperInputOutput inputOutput;

	/**
	 * The <code>PingMapperInput</code> of the current input
	 */
	private PingMapperInput pingInput;

	/**
	 * Text viewer that the tree editor places over the XPath cell of one row; while hidden no edit
	 * is in progress, and its visibility serves as the editing flag throughout the class.
	 */
	private XPathViewerWithDnd xPathViewer;

	/**
	 * The editor set for the xPathViewer
	 */
	private TreeEditor treeEditor;

	/**
	 * Whether changes of the XPath viewer text are committed
	 */
	private boolean xPathCommitEnabled = true;

	/**
	 * Text of the XPath viewer before the edit
	 */
	private String xPathBeforeEdit;

	/**
	 * The tree widget
	 */
	private Tree tree;

	/**
	 * Paints the binding lines of the target tree
	 */
	private TargetTreeLinePainter linePainter;

	/**
	 * The target tree viewer
	 */
	private TreeViewer targetViewer;

	/**
	 * Shared context used to push the selected node, run operations, refresh the right tabs and
	 * query the read-only flag, the user mode and the control arguments.
	 */
	private IOperationContext operationContext;

	/**
	 * Read once from the context in the constructor; supplies the target root, fixer lists, name
	 * resolvers and the per-node mapping and error checks.
	 */
	IMapperModelForUI model;

	/**
	 * Source-side tab; make-ping, show mappings, setTreeRedraw and the enablement check with a
	 * selection all call into it, so it must be set before they run.
	 */
	private DataSourceTab dataSourceTab;

	/**
	 * Created once in init50_postInit; doActionsEnable detaches it from the tree while the target
	 * tree is empty and attaches it again otherwise.
	 */
	private Menu contextMenu;

	/**
	 * Submenus are filled once in populateContextMenu; their entries then change only through the
	 * enabled state of the actions they hold.
	 */
	private IMenuManager surroundWithMenu;

	private IMenuManager addChildMenu;


	private IMenuManager addSiblingMenu;

	/**
	 * Built only inside the null check on addTypeSubstitutionAction, together with its three
	 * sibling substitution actions.
	 */
	private IMenuManager extraMenu;

	/**
	 * Emptied and refilled on every doActionsEnable call with one entry per enumeration value of
	 * the selected node's type, and hidden when there are none.
	 */
	private IMenuManager enumerationMenu;

	private Action placeholderAction;

	/**
	 * Stored by fillToolBar; addActionsToToolbar and removeActionsFromToolbar both use it, so
	 * fillToolBar must run first.
	 */
	IToolBarManager mToolbarManager;

	/**
	 * Each action is created once in createActions; the XSL element, XSL attribute and literal
	 * element actions stay null unless the user mode is advanced, and pongButtonAction stays null
	 * unless the control arguments ask to display it.
	 */
	private Action makePingAction;
	private Action addChildVariableAction;
	private Action addSiblingVariableAction;
	private Action addChildCommentAction;
	private Action addSiblingCommentAction;
	private Action addChildTextAction;
	private Action editTargetAliasAction;
	private Action addSiblingTextAction;
	private Action addChildXslElementAction;
	private Action addSiblingXslElementAction;
	private Action addChildXslAttributeAction;
	private Action addSiblingXslAttributeAction;
	private Action addChildLiteralElementAction;
	private Action addSiblingLiteralElementAction;
	private Action addChildWhenAction;
	private Action addChildOtherwiseAction;
	private Action addChildSortAction;
	private Action addSiblingWhenAction;
	/**
	 * Toggle action whose enabled, checked and icon state is reset on each new input and
	 * re-enabled by doActionsEnable only when the ping input's state is not DISABLED.
	 */
	private Action pongButtonAction;
	private Action removeMappingAction;
	private Action deleteItemAction;
	private Action showRepairAction;
	private Action fixTypeCastAction;
	private Action showRightTabsAction;
	private Action showErrorsAction;
	private Action surroundWithChooseAction;
	private Action surroundWithIfAction;
	private Action surroundWithForEachAction;
	private Action surroundWithForEachGroupAction;
	private Action duplicateAction;
	private Action substitutionAction;
	private Action showAllAction;
	private Action showMappingsAction;
	private Action addTypeSubstitutionAction;
	private Action addElementSubstitutionAction;
	private Action addAttributeSubstitutionAction;
	private Action addSubstitutionAction;
	private Action editTargetConceptAction;
	private Action targetPingRefsAction;
	private Action aliasReferencesAction;

	/**
	 * The columns of the target tree viewer
	 */
	private TreeColumn nameColumn;
	/**
	 * Second column, index 1; the tree editor, the mouse-down hit test and the label provider
	 * lookup all address it by that index.
	 */
	private TreeColumn xPathColumn;

	/**
	 * XPath column width captured by showingRightTabs and restored by hidingRightTabs; while it is
	 * still 0, resizeColumns gives the column the remaining width instead.
	 */
	private int savedXPathWidth;

	/**
	 * Reentrancy guard: setting a column width fires further resize and move events, and without
	 * this flag the listeners would call back into each other.
	 */
	private boolean resizing;

	/**
	 * Drag and drop listeners of the target tree viewer
	 */
	private TargetTreeDragListener dragListener;
	private TargetTreeDropListener dropListener;

	/**
	 * Created lazily by setupDropTarget; disposeDropTargetOnLinux sets it to null and hideEditor
	 * creates it again, so it can be null while the editor is shown.
	 */
	private DropTarget dropTarget;

	/**
	 * The currently selected target tree item
	 */
	TargetNode selectedNode;

	/**
	 * Only stores the context and its model; widgets, viewers and actions come from later calls,
	 * so no other method may be used until those have run.
	 */
	public TargetTreePanel(IOperationContext context) {
		operationContext = context;
		model = context.getModel();
	}

	/**
	 * linePainter is created by setBindingLinesDude, which must be called first; the tree is
	 * repainted only when the visibility really changes.
	 */
	public void setLinesVisible(boolean showLines) {
		if (linePainter.getLinesVisible() != showLines) {
			linePainter.setLinesVisible(showLines);
			tree.redraw();
		}
	}

	/**
	 * @return the target viewer
	 */
	public TreeViewer getTargetTreeViewer() {
		return targetViewer;
	}

	/**
	 * @param tab_ The tab this panel is connected to.
	 */
	public void setDataSourceTab(DataSourceTab tab_) {
		this.dataSourceTab = tab_;
	}

	/**
	 * Switches the panel to a new input or to none; it uses targetViewer, tree and
	 * showRepairAction, so createViewers and createActions must have run.
	 */
	public void setInputForTab(IGMapperInputOutput inputOutput_) {
		this.inputOutput = inputOutput_;
		// A null input also gives a null pingInput, which disables the pong toggle, the make-ping
		// action and the ping actions in doActionsEnable.
		this.pingInput = inputOutput != null ?
				((PingMapperInput)inputOutput.getPingInput()) :
					null;
		// Dropping the selection keeps actions from acting on a node of the previous input.
		if (inputOutput_==null) {
			selectedNode = null;
		}
		if (pongButtonAction!=null) {
			pongButtonAction.setEnabled(false);
			pongButtonAction.setChecked(false);
			pongButtonAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("pingState"));
		}
		targetViewer.setInput(inputOutput);
		// Hides without committing, putting back the baseline text, so a half-typed expression is
		// not applied against the new input.
		hideEditor(false);
		// Scrolls back to the first row so the new input is shown from its top.
		if (tree.getItemCount() > 0) {
			tree.setTopItem(tree.getItem(0));
		}
		showRepairAction.setEnabled(inputOutput != null);
		fixTypeCastAction.setEnabled(inputOutput != null);
		// The name column is packed to its content only with the QFT flag on, an input present and
		// the right tabs hidden.
		if (MapperControlArgsExp.QFT
				&& (inputOutput != null)
				&& !operationContext.isRightTabsVisible()) {
			packTheColumns();
		}
	}

	public void packTheColumns() {
		// Packing changes the name column width, which moves the XPath column; its move listener
		// then gives it the rest of the client width.
		nameColumn.pack();
	}

	public void sourceDragStarted() {
		// Clears the target selection when a drag starts on the source side, but not while an
		// XPath edit is open or the right tabs are shown.
		if (!xPathViewer.isVisible() && !operationContext.isRightTabsVisible()) {
			targetViewer.setSelection(TreeSelection.EMPTY);
		}
	}

	/**
	 * Refreshes the viewer while keeping expansion and selection; redraw stays off for the whole
	 * update and the finally block turns it back on even if a step throws.
	 */
	public void refreshTargetTreeWithStateSave() {
		try {
			tree.setRedraw(false);
			final TreeState recall = new TreeState(targetViewer);
			// Read before the refresh so the editor can be reopened on the selected row
			// afterwards.
			boolean editing = xPathViewer.isVisible();
			recall.saveUIStateForTree();
			targetViewer.refresh();
			// When the saved state cannot be restored, the tree falls back to the configured
			// auto-expand level.
			if (!recall.restoreUIStateForTree()) {
				targetViewer.expandToLevel(operationContext.getMapperControlArgs().mAutoExpandTargetTreeLevel);
			}
			// The tree is single-selection, so one selected row is the only case that keeps an
			// editor; any other count hides it without committing.
			if (tree.getSelectionCount()==1) {
				TreeItem item = tree.getSelection()[0];
				TargetNode targetNode = (TargetNode) item.getData();
				// The non-forced call tells the context which node is current after the refresh.
				operationContext.setTargetNode(targetNode, false);
				if (editing) {
					showTreeEditorOnItem(item);
				}
			} else {
				hideEditor(false);
			}
		} finally {
			tree.setRedraw(true);
		}
	}

	/**
	 * Creates the tree widget with its name and XPath columns.
	 * @param parent
	 */
	public void createWidgets(Composite parent) {
		// The tree sits in its own grid composite that fills and grabs all space in the parent.
		final Composite treePartComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(treePartComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(treePartComposite);

		// SWT.SINGLE is what lets other methods treat getSelection()[0] as the only selected row.
		tree = new Tree(treePartComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION);
		tree.setData("name", "TargetTree");
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tree);
		nameColumn = new TreeColumn(tree, SWT.NONE);
		nameColumn.setData("name", "TargetTreeColumn0");
		// Only the name column gets a starting width; the XPath column is sized by the resize
		// listener below.
		nameColumn.setWidth(200);

		xPathColumn = new TreeColumn(tree, SWT.NONE);
		xPathColumn.setData("name", "TargetTreeXPathColumn");
		xPathColumn.setText(UiMessages.TargetXPathExpression_label);
		tree.setHeaderVisible(true);


			// On each tree resize, shown right tabs give the whole client width to the name column
			// and hide the XPath column at width 0; otherwise resizeColumns(0) gives the XPath
			// column what the name column leaves.
			tree.addControlListener(new ControlAdapter() {
				@Override
				public void controlResized(ControlEvent e) {
					if (resizing) {
						return;
					}
					resizing = true;
					try {
						if (operationContext.isRightTabsVisible()) {
							nameColumn.setWidth(tree.getClientArea().width);
							xPathColumn.setWidth(0);
						} else {
							resizeColumns(0);
						}
					}
					finally {
						resizing = false;
					}
				}
			});
			// Fires when the name column's width change shifts this column; it takes the client
			// width minus the name column minus 5, so a 600 px client with a 250 px name column
			// gives 345 px.
			xPathColumn.addControlListener(new ControlAdapter() {
				@Override
				public void controlMoved(ControlEvent e) {
					if (resizing) {
						return;
					}
					resizing = true;
					try {
						if (operationContext.isRightTabsVisible()) {
							// Do nothing
						} else {
							int width = tree.getClientArea().width - nameColumn.getWidth() - 5;
							xPathColumn.setWidth(width);
						}
					}
					finally {
						resizing = false;
					}
				}
			});

		// Collapsing may hide the row being edited, so the editor is hidden, keeping the typed
		// text.
		tree.addTreeListener(new TreeAdapter() {
			@Override
			public void treeCollapsed(TreeEvent e) {
				hideEditor(true);
			}
		});

		// Delete and Backspace on key release remove the selected node's mapping; removeMapping
		// itself checks that the node kind allows it.
		tree.addKeyListener(new KeyAdapter() {
			/**
			 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
			 */
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.DEL || e.keyCode == SWT.BS) {
					removeMapping();
				}
			}
		});
	}

	/**
	 * @param _divideX the width of the XPath column, or 0 to give it the remaining width
	 */
	private void resizeColumns(int _divideX) {
		int targetTreeWidth = tree.getClientArea().width;
		int divideX = _divideX;
		if (_divideX == 0) {
			divideX = targetTreeWidth - nameColumn.getWidth();
		}

		// Minimum width of the XPath column
		if (divideX < 100) {
			divideX = 100;
		}
		// The rest of the width goes to the name column
		int secondColWidth = Math.max(targetTreeWidth - divideX, 100);

		// Shrink one column if both together exceed the client area
		if (secondColWidth + divideX > 200 && secondColWidth + divideX > targetTreeWidth) {
			// Whichever column is larger gives up the overflow so the smaller one keeps its width.
			if (secondColWidth > divideX) {
				secondColWidth = targetTreeWidth - divideX;
			} else {
				divideX = targetTreeWidth - secondColWidth;
			}
		}
		nameColumn.setWidth(secondColWidth);

		// Second column
		xPathColumn.setWidth(divideX);
	}

	public void showingRightTabs() {
		// The editor is closed, keeping the typed text, before the right tabs appear, and the
		// XPath width is remembered for hidingRightTabs.
		hideEditor(true);
		savedXPathWidth = xPathColumn.getWidth();
	}

	public void hidingRightTabs() {
		// Skipped when a resize listener is already adjusting columns, so the saved width is not
		// applied in the middle of that change.
		if (resizing) {
			return;
		}
		resizing = true;
		try {
			resizeColumns(savedXPathWidth);
		}
		finally {
			resizing = false;
		}
	}

	/**
	 * Actions are removed by id, so the pong action is removed only when it exists; update(true)
	 * forces the toolbar to rebuild its items.
	 */
	public void removeActionsFromToolbar() {
		if (pongButtonAction!=null) {
			mToolbarManager.remove(pongButtonAction.getId());
		}
		mToolbarManager.remove(removeMappingAction.getId());
		mToolbarManager.remove(deleteItemAction.getId());
		mToolbarManager.remove(showRepairAction.getId());
		mToolbarManager.remove(fixTypeCastAction.getId());
		mToolbarManager.remove(showRightTabsAction.getId());

		mToolbarManager.update(true);
	}

	public void addActionsToToolbar() {
		// The remove-mapping action works as a marker that the actions are already on the toolbar,
		// so repeated calls do not add them twice.
		if (mToolbarManager.find(removeMappingAction.getId()) != null) {
			return;
		}
		if (pongButtonAction!=null) {
			mToolbarManager.add(pongButtonAction);
		}
		mToolbarManager.add(removeMappingAction);
		mToolbarManager.add(deleteItemAction);
		mToolbarManager.add(new Separator());
		mToolbarManager.add(showRepairAction);
		mToolbarManager.add(fixTypeCastAction);
		mToolbarManager.add(showRightTabsAction);

		mToolbarManager.update(true);
	}

	/**
	 * Creates the necessary viewer. This should be called before any providers are installed
	 */
	public void createViewers() {
		targetViewer = new TreeViewer(tree);
		targetViewer.setAutoExpandLevel(operationContext.getMapperControlArgs().mAutoExpandTargetTreeLevel);
		targetViewer.setData("name", "targetTreeViewer");

		targetViewer.setUseHashlookup(true);

		// The local mapper transfer is the only format offered for drags from this tree and for
		// drops into it and into the XPath editor.
		Transfer[] dndTransfers = new Transfer[] {
				LocalMapperTransfer.getInstance(),
		};

		dropListener = new TargetTreeDropListener(targetViewer, operationContext);
		// The drop target is made directly instead of through the viewer so it can be disposed
		// while editing and created again afterwards.
		setupDropTarget();

		dragListener = new TargetTreeDragListener(targetViewer, operationContext);
		// Drags from the target tree offer only the link operation.
		targetViewer.addDragSupport(
				DND.DROP_LINK,
				dndTransfers,
				dragListener);
		setupXPathEditor(dndTransfers);
	}

	private void setupDropTarget() {
		// Does nothing when a drop target already exists, so hideEditor can call it after every
		// edit.
		if (dropTarget == null) {
			dropTarget = new DropTarget(tree, DND.DROP_DEFAULT | DND.DROP_LINK);
			dropTarget.setTransfer(new Transfer[] { LocalMapperTransfer .getInstance() });
			dropTarget.addDropListener(dropListener);
		}
	}

	// On Linux the drop target is disposed while the XPath editor is shown
	private void disposeDropTargetOnLinux() {
		// Pairs with hideEditor, which calls setupDropTarget to replace the disposed target once
		// the editor is gone.
		if (Platform.getOS().equals("linux")) {
			if (dropTarget != null) {
				dropTarget.dispose();
				dropTarget = null;
			}
		}
	}

	/**
	 * Installs the content and label providers to the viewers
	 */
	public void installProviders() {
		// Providers must be installed after createViewers, since both go onto targetViewer; the
		// label provider also gets the tree.
		targetViewer.setContentProvider(new TargetTreeContentProvider(model));
		targetViewer.setLabelProvider(new TargetTreeLabelProvider(operationContext, tree));
	}

	/**
	 * Installs any default inputs for the viewers
	 */
	public void installDefaultInputs() {
		targetViewer.setInput("default");
	}

	/**
	 * Creates the actions and the context menu and installs the hover info, once the widgets
	 * and viewers have been created.
	 */
	public void init50_postInit() {
		// Actions must exist before populateContextMenu adds them; that method ends in
		// doActionsEnable while contextMenu is still null, so the setMenu below is what attaches
		// the finished menu.
		createActions();

		MenuManager menuMgr = new MenuManager("#PopupMenu");
		populateContextMenu(menuMgr);
		contextMenu = menuMgr.createContextMenu(tree);
		contextMenu.setData("name", "TargetTreeContextMenu");
		tree.setMenu(contextMenu);

		installHoverInfo();
	}

	private void installHoverInfo() {
		// The hover displayer asks for text per row; null, returned for an empty target tree or a
		// pointer outside the name cell, gives no hover text.
		new TreeHoverInfoDisplayer(tree) {
			@Override
			public String getInfoForItem(TreeItem item) {
				if (operationContext.isTargetTreeEmpty()) {
					return null;
				}

				if (item.getBounds(0).contains(getHoverEventLocation())) {
					return toolTipForItem(item);
				}

				return null;
			}
		};

	}

	/**
	 * Any runtime exception while building the tooltip is reported only in debug mode and turned
	 * into null, so a hover never throws.
	 */
	private String toolTipForItem(TreeItem item) {
		try {
			if (operationContext.isTargetTreeEmpty()) {
				return null;
			}
			TargetNode targetNode = (TargetNode) item.getData();
			if (targetNode == null) {
				return null;
			}

			return targetNode.getToolTip();
		}
		catch (RuntimeException e) {
			if (MapperControlArgsExp.MAPPER_DEBUG) {
				VocalRuntimeException.beVocal(e);
			}
			return null;
		}
	}

	public boolean isHilighted(TreeItem row) {
		// False for an empty target tree or a row without a node.
		if (operationContext.isTargetTreeEmpty()) {
			return false;
		}
		TargetNode targetNode = (TargetNode) row.getData();
		if (targetNode == null) {
			return false;
		}

		return targetNode.isHilighted();
	}

	private void populateContextMenu(IMenuManager menuMgr) {
		// Debug action that removes the mappings of the top level items
		if (MapperControlArgsExp.MAPPER_DEBUG) {
			Action action = new Action() {
				@Override
				public void run() {
					TreeItem mapRootItem = tree.getItem(0);
					TreeItem[] mapFolders = mapRootItem.getItems();
					for (int i = 0, n = mapFolders.length; i < n; i++) {
						TargetNode item = (TargetNode) mapFolders[i].getData();
						if (!item.isMarker()) {
							operationContext.setTargetNode(item, true);
							removeMapping();
						}
					}
				}
			};
			action.setText("clear");
			menuMgr.add(action);
		}
		menuMgr.add(showMappingsAction);
		menuMgr.add(showErrorsAction);
		menuMgr.add(showAllAction);
		menuMgr.add(new Separator());
		surroundWithMenu = new MenuManager(UiMessages.TargetSurroundWith_menu, "surroundWith");
		surroundWithMenu.add(surroundWithChooseAction);
		surroundWithMenu.add(surroundWithIfAction);
		surroundWithMenu.add(surroundWithForEachAction);
		surroundWithMenu.add(surroundWithForEachGroupAction);
		menuMgr.add(surroundWithMenu);
		addChildMenu = new MenuManager(UiMessages.TargetAddChild_menu, "addChild");
		addChildMenu.add(addChildVariableAction);
		addChildMenu.add(addChildCommentAction);
		addChildMenu.add(addChildTextAction);
		addChildMenu.add(new Separator());
		addChildMenu.add(addChildWhenAction);
		addChildMenu.add(addChildOtherwiseAction);
		addChildMenu.add(addChildSortAction);
		// This check matches the one in createActions that creates these actions, so the menu
		// never receives the null actions of other user modes.
		if (operationContext.getUserMode().isAdvanced()) {
			addChildMenu.add(new Separator());
			addChildMenu.add(addChildXslElementAction);
			addChildMenu.add(addChildXslAttributeAction);
			addChildMenu.add(addChildLiteralElementAction);
		}
		menuMgr.add(addChildMenu);
		addSiblingMenu = new MenuManager(UiMessages.TargetAddSibling_menu, "addSibling");
		addSiblingMenu.add(addSiblingVariableAction);
		addSiblingMenu.add(addSiblingCommentAction);
		addSiblingMenu.add(addSiblingTextAction);
		addSiblingMenu.add(new Separator());
		addSiblingMenu.add(addSiblingWhenAction);
		if (operationContext.getUserMode().isAdvanced()) {
			addSiblingMenu.add(new Separator());
			addSiblingMenu.add(addSiblingXslElementAction);
			addSiblingMenu.add(addSiblingXslAttributeAction);
			addSiblingMenu.add(addSiblingLiteralElementAction);
		}

		menuMgr.add(addSiblingMenu);
		// The four substitution actions go into an unnamed submenu only as a group, behind one
		// null check on the first of them.
		if (addTypeSubstitutionAction != null) {
			extraMenu = new MenuManager(null);
			extraMenu.add(addTypeSubstitutionAction);
			extraMenu.add(addElementSubstitutionAction);
			extraMenu.add(addAttributeSubstitutionAction);
			extraMenu.add(addSubstitutionAction);
			menuMgr.add(extraMenu);
		}
		menuMgr.add(new Separator());
		menuMgr.add(duplicateAction);
		menuMgr.add(substitutionAction);
		// Starts hidden; doActionsEnable fills and shows it for types with enumeration values.
		enumerationMenu = new MenuManager(UiMessages.TargetEnum_menu, "enum");
		menuMgr.add(enumerationMenu);
		enumerationMenu.setVisible(false);
		// Optionally repeat the toolbar commands on the context menu
		if (operationContext.getMapperControlArgs().mToolbarCmdsOnContextMenu) {
			menuMgr.add(new Separator());
			menuMgr.add(removeMappingAction);
			menuMgr.add(deleteItemAction);
			menuMgr.add(showRepairAction);
			menuMgr.add(fixTypeCastAction);
			menuMgr.add(showRightTabsAction);
		}

		// Sets the initial enabled state; with no selection most entries start disabled.
		doActionsEnable();
	}

	public void fillToolBar(IToolBarManager toolBarManager) {
		// The stored manager is used again when actions are later removed or added back.
		mToolbarManager = toolBarManager;
		addActionsToToolbar();
	}

	/**
	 * Creates the toolbar and context menu actions.
	 */
	private void createActions() {
		// Make ping
		makePingAction = new Action() {
			// Needs a selection on both the source tab and the target tree; any exception from
			// refactorToPing goes to handleException instead of escaping from the action.
			@Override
			public void run() {
				final SourceTreeNode sourceNode = dataSourceTab.getCurrentSelection();
				if (sourceNode == null || selectedNode == null) {
					return;
				}
				try {
					operationContext.refactorToPing(selectedNode, sourceNode);
				} catch (Exception e) {
					VocalRuntimeException.handleException(e);
				}
			}
		};
		makePingAction.setText(UiMessages.TargetMakeConcept_menu);
		makePingAction.setId("makePingFromMappingAction");

		// Remove Mapping
		removeMappingAction = new Action() {
			@Override
			public void run() {
				removeMapping();
			}
		};
		removeMappingAction.setText(UiMessages.TargetRemoveMapping_action);
		removeMappingAction.setToolTipText(UiMessages.TargetRemoveMapping_tooltip);
		removeMappingAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("deleteLine"));
		removeMappingAction.setId("removeMappingAction");

		// Add Child Variable
		addChildVariableAction = new Action() {
			@Override
			public void run() {
				// true adds the new node as a child of the selection, false as its sibling; the
				// same flag is used by every add action below.
				addVariable(true);
			}
		};
		addChildVariableAction.setText(UiMessages.TargetAddVariable_menu);
		addChildVariableAction.setId("addChildVariableAction");

		// Add Sibling Variable
		addSiblingVariableAction = new Action() {
			@Override
			public void run() {
				addVariable(false);
			}
		};
		addSiblingVariableAction.setText(UiMessages.TargetAddVariable_menu);
		addSiblingVariableAction.setId("addSiblingVariableAction");

		// Add Child Comment
		addChildCommentAction = new Action() {
			@Override
			public void run() {
				addComment(true);
			}
		};
		addChildCommentAction.setText(UiMessages.TargetAddComment_menu);
		addChildCommentAction.setId("addChildCommentAction");

		// Add Child Text
		addChildTextAction = new Action() {
			@Override
			public void run() {
				addText(true);
			}
		};
		addChildTextAction.setText(UiMessages.TargetAddText_menu);
		addChildTextAction.setId("addChildTextAction");

		// Add Child When
		addChildWhenAction = new Action() {
			@Override
			public void run() {
				addWhen(true);
			}
		};
		addChildWhenAction.setText(UiMessages.TargetAddWhen_menu);
		addChildWhenAction.setId("addChildWhenAction");

		// Otherwise and sort entries are always added as children, so there is no sibling variant
		// for them.
		addChildOtherwiseAction = new Action() {
			@Override
			public void run() {
				addOtherwise();
			}
		};
		addChildOtherwiseAction.setText(UiMessages.TargetAddOtherwise_menu);
		addChildOtherwiseAction.setId("addChildOtherwiseAction");

		addChildSortAction = new Action() {
			@Override
			public void run() {
				addSort();
			}
		};
		addChildSortAction.setText(UiMessages.TargetAddSort_menu);
		addChildSortAction.setId("addChildSortAction");

		// Add Sibling Comment
		addSiblingCommentAction = new Action() {
			@Override
			public void run() {
				addComment(false);
			}
		};
		addSiblingCommentAction.setText(UiMessages.TargetAddComment_menu);
		addSiblingCommentAction.setId("addSiblingCommentAction");

		// Add Sibling Text
		addSiblingTextAction = new Action() {
			@Override
			public void run() {
				addText(false);
			}
		};
		addSiblingTextAction.setText(UiMessages.TargetAddText_menu);
		addSiblingTextAction.setId("addSiblingTextAction");

		// Add Sibling When
		addSiblingWhenAction = new Action() {
			@Override
			public void run() {
				addWhen(false);
			}
		};
		addSiblingWhenAction.setText(UiMessages.TargetAddWhen_menu);
		addSiblingWhenAction.setId("addSiblingWhenAction");

		// Created only in advanced user mode; otherwise they stay null and doActionsEnable skips
		// them through null checks.
		if (operationContext.getUserMode().isAdvanced()) {
			addChildXslElementAction = new Action() {
				@Override
				public void run() {
					// Arguments are isChild then isElement, so this one adds an XSL element as a
					// child.
					showAddXslDialog(true, true);
				}
			};
			addChildXslElementAction.setText(UiMessages.TargetAddXslElement_menu);
			addChildXslElementAction.setId("addChildXslElementAction");

			addSiblingXslElementAction = new Action() {
				@Override
				public void run() {
					showAddXslDialog(false, true);
				}
			};
			addSiblingXslElementAction.setText(UiMessages.TargetAddXslElement_menu);
			addSiblingXslElementAction.setId("addSiblingXslElementAction");

			addChildXslAttributeAction = new Action() {
				@Override
				public void run() {
					showAddXslDialog(true, false);
				}
			};
			addChildXslAttributeAction.setText(UiMessages.TargetAddXslAttribute_menu);
			addChildXslAttributeAction.setId("addChildXslAttributeAction");

			addSiblingXslAttributeAction = new Action() {
				@Override
				public void run() {
					showAddXslDialog(false, false);
				}
			};
			addSiblingXslAttributeAction.setText(UiMessages.TargetAddXslAttribute_menu);
			addSiblingXslAttributeAction.setId("addSiblingXslAttributeAction");

			addChildLiteralElementAction = new Action() {
				@Override
				public void run() {
					addLiteralElement(true);
				}
			};
			addChildLiteralElementAction.setText(UiMessages.TargetAddLiteralElement_menu);
			addChildLiteralElementAction.setId("addChildLiteralElementAction");

			addSiblingLiteralElementAction = new Action() {
				@Override
				public void run() {
					addLiteralElement(false);
				}
			};
			addSiblingLiteralElementAction.setText(UiMessages.TargetAddLiteralElement_menu);
			addSiblingLiteralElementAction.setId("addSiblingLiteralElementAction");
		}

		// The pong toggle exists only when the control arguments ask for it; doActionsEnable
		// enables it only with a non-null pingInput, which run then uses.
		if (operationContext.getMapperControlArgs().getDisplayPongButton()) {
			pongButtonAction = new Action(
					"",
					SWT.TOGGLE) {

				@Override
				public void run() {
					pingInput.doPongButtonPushed();
					// Updating the toolbar after the press lets it redraw the toggle's new state.
					mToolbarManager.update(true);
				}
			};
			pongButtonAction.setEnabled(false);
			pongButtonAction.setId("PongButtonAction");
			pongButtonAction.setChecked(false);
			pongButtonAction.setToolTipText(UiMessages.TargetToggleConceptExpansion_action);
			pongButtonAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("pingState"));
		}

		// Delete Selection
		deleteItemAction = new Action() {
			@Override
			public void run() {
				// Builds the operation from the shared context and runs it through doOperation, as
				// the surround and duplicate actions below also do.
				DeleteTargetOperation operation = new DeleteTargetOperation(operationContext);
				operationContext.doOperation(operation);
			}
		};
		deleteItemAction.setText(UiMessages.TargetDeleteSelection_action);
		deleteItemAction.setToolTipText(UiMessages.TargetDeleteSelection_tooltip);
		deleteItemAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("deleteItem"));
		deleteItemAction.setId("deleteItemAction");

		// Show Check and Repair
		showRepairAction = new Action() {
			@Override
			public void run() {
				operationContext.doFixDialog();
			}
		};
		showRepairAction.setText(UiMessages.TargetShowCheckAndRepair_action);
		showRepairAction.setToolTipText(UiMessages.TargetShowCheckAndRepair_tooltip);
		showRepairAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("repair"));
		showRepairAction.setId("showRepairAction");
		// Starts disabled; setInputForTab and doActionsEnable enable it once an input and a target
		// root exist.
		showRepairAction.setEnabled(false);

		// Fix TypeCasting Errors
		fixTypeCastAction = new Action() {
			@Override
			public void run() {
				doFixTypeCastErrors();
			}
		};
		fixTypeCastAction.setText(UiMessages.TargetFixTypeCastingErrors_action);
		fixTypeCastAction.setToolTipText(UiMessages.TargetFixTypeCastingErrors_tooltip);
		fixTypeCastAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("typecast"));
		fixTypeCastAction.setId("fixTypeCastErrors");

		String showRightTabsLabel = UiMessages.TargetShowEditTab_action;
		showRightTabsAction = new Action(showRightTabsLabel, SWT.TOGGLE) {
			@Override
			public void run() {
				// The action passes itself so the context can read or change its toggle state.
				operationContext.showRightTabs(this);
			}
		};
		showRightTabsAction.setText(UiMessages.TargetShowEditTab_action);
		showRightTabsAction.setToolTipText(UiMessages.TargetShowEditTab_tooltip);
		showRightTabsAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("statement"));
		showRightTabsAction.setId("showRightTabsAction");

		// Show All
		showAllAction = new Action() {
			@Override
			public void run() {
				expandAll();
			}
		};
		showAllAction.setText(UiMessages.TargetExpandAll_menu);
		showAllAction.setId("showAllAction");

		// Show Mappings
		showMappingsAction = new Action() {
			@Override
			public void run() {
				doShowMappings();
			}
		};
		showMappingsAction.setText(UiMessages.TargetShowMappings_menu);
		showMappingsAction.setId("showMappingsAction");

		// Show Errors
		showErrorsAction = new Action() {
			@Override
			public void run() {
				expandToErrors();
			}
		};
		showErrorsAction.setText(UiMessages.TargetShowErrors_menu);
		showErrorsAction.setId("showErrorsAction");

		surroundWithChooseAction = new Action() {
			@Override
			public void run() {
				surroundWithChoose();
			}
		};
		surroundWithChooseAction.setText(UiMessages.TargetSurroundWithChoose_menu);
		surroundWithChooseAction.setId("surroundWithChooseAction");


		surroundWithIfAction = new Action() {
			@Override
			public void run() {
				final SurroundWithIfOperation operation = new SurroundWithIfOperation(operationContext);
				operationContext.doOperation(operation);
			}
		};
		surroundWithIfAction.setText(UiMessages.TargetSurroundWithIf_menu);
		surroundWithIfAction.setId("surroundWithIfAction");

		surroundWithForEachAction = new Action() {
			@Override
			public void run() {
				final SurroundWithForEachOperation operation = new SurroundWithForEachOperation(operationContext);
				operationContext.doOperation(operation);
			}
		};
		surroundWithForEachAction.setText(UiMessages.TargetSurroundWithForEach_menu);
		surroundWithForEachAction.setId("surroundWithForEachAction");

		surroundWithForEachGroupAction = new Action() {
			@Override
			public void run() {
				final SurroundWithForEachGroupOperation operation = new SurroundWithForEachGroupOperation(operationContext);
				operationContext.doOperation(operation);
			}
		};
		surroundWithForEachGroupAction.setText(UiMessages.TargetSurroundWithForEachGroup_menu);
		surroundWithForEachGroupAction.setId("surroundWithForEachGroupAction");

		duplicateAction = new Action() {
			@Override
			public void run() {
				final DuplicateOperation operation = new DuplicateOperation(operationContext);
				operationContext.doOperation(operation);
			}
		};
		duplicateAction.setText(UiMessages.TargetDuplicate_menu);
		duplicateAction.setId("DuplicateAction");

		substitutionAction = new Action() {
			@Override
			public void run() {
				showSubstitutionDialog();
			}
		};
		// The trailing ellipsis marks that this entry opens a dialog before doing anything.
		substitutionAction.setText(UiMessages.TargetSubstitution_menu+"...");
		substitutionAction.setId("subDiaAction");

		// Edit Alias
		editTargetAliasAction = new Action() {
			@Override
			public void run() {
				// The alias, concept, reference and alias-reference actions act only on nodes
				// whose isPingStuff is true, whose binding they cast to IPingThingBinding.
				if (selectedNode.isPingStuff()) {
					final IPingThingBinding binding = (IPingThingBinding) selectedNode.getBinding();
					PingUISupport.doEditAlias(binding);
				}
			}
		};
		editTargetAliasAction.setText(UiMessages.TargetEditAlias_action);
		editTargetAliasAction.setId("editTargetAliasAction");

		// Edit Concept
		editTargetConceptAction = new Action() {
			@Override
			public void run() {
				if (selectedNode.isPingStuff()) {
					final IPingThingBinding binding = (IPingThingBinding) selectedNode.getBinding();
					PingUISupport.doEditPing(binding);
				}
			}
		};
		editTargetConceptAction.setText(UiMessages.TargetEditConcept_action);
		editTargetConceptAction.setId("editTargetConceptAction");

		targetPingRefsAction = new Action() {
			@Override
			public void run() {
				if (selectedNode.isPingStuff()) {
					final IPingThingBinding binding = (IPingThingBinding) selectedNode.getBinding();
					PingUISupport.doPingSearch(binding);
				}
			}
		};
		targetPingRefsAction.setText(UiMessages.TargetConceptReferences);
		targetPingRefsAction.setId("TargetPingRefsAction");

		aliasReferencesAction = new Action() {
			@Override
			public void run() {
				if (selectedNode.isPingStuff()) {
					final IPingThingBinding binding = (IPingThingBinding) selectedNode.getBinding();
					PingUISupport.doAliasSearch(binding);
				}
			}
		};
		aliasReferencesAction.setText(UiMessages.TargetAliasReferences);
		aliasReferencesAction.setId("TargetAliasRefsAction");
	}

	public void doFixTypeCastErrors() {
		// A null fixer list means nothing to repair, so no operation is run.
		final BindingFixerChangeList fixes = model.getFixerList(false, true);
		if (fixes != null) {
			RepairOperation operation = new RepairOperation(operationContext, fixes);
			operationContext.doOperation(operation);
		}
	}

	/**
	 * Shows the substitution dialog for the selected node and applies the chosen substitution.
	 */
	private void showSubstitutionDialog() {
		// The node's coerce code tells the dialog which kind of substitution it offers.
		int coercionType = selectedNode.getCoerceCode();
		final CoercionsDialog dialog = new CoercionsDialog(null,
				UiMessages.SubstitutionDialogTitle_label,
				null,
				coercionType,
				model.getQNameResolver(),
				model.getNamespaceResolver(),
				false);
		dialog.setNodeForSub(selectedNode);
		final List xhintList = new ArrayList();
		// An existing substitution becomes a single coercion hint carrying its namespace and local
		// name.
		if (selectedNode.isSubstituted()) {
			final MyExpandedName substitutionName = selectedNode.getSubstitutionName();
			Coercion xhint = null;
			String namespace = substitutionName.getNamespaceURI();
			String localName = substitutionName.getLocalName();
			// 0: type, 1: element, 3: attribute substitution
			final int type;
			if (selectedNode.isTypeSubtituted()) {
				type = 0;
			} else if (selectedNode.isAttributeSubtituted()){
				type = 3;
			} else {
				type = 1;
			}
			xhint = new Coercion("", localName, type);
			xhint.setNamespace(namespace);
			xhintList.add(xhint);
		}

		dialog.initValues(xhintList);
		dialog.open();
		if (dialog.getReturnCode() == Dialog.OK) {
			List coercionList = dialog.getCoercionList();
			// Only the first coercion in the returned list is used; an empty or null list changes
			// nothing.
			if (coercionList != null && !coercionList.isEmpty()) {
				Coercion coercion = (Coercion) coercionList.get(0);
				final int typeInt = coercion.getType();
				final String namespace = coercion.getNamespace();
				final String name = coercion.getTypeOrElementName();
				final MyExpandedName substitutionTypeName = MyExpandedName.makeName(namespace, name);
				final String schemaLoc = coercion.getSchemaLoc();
				final int type = coercion.getType();
				// When the dialog supplied a schema location, the name is registered with the
				// model's resolver before the operation uses it.
				if (schemaLoc != null) {
					model.addToQNameResolver(namespace, name, type, schemaLoc);
				}
				// Type codes other than 0, 1 and 3 create no operation, so the dialog simply
				// closes.
				if (typeInt == 0) {
					final AddTypeSubstitutionOp operation = new AddTypeSubstitutionOp(operationContext, substitutionTypeName);
					operationContext.doOperation(operation);
				} else if (typeInt == 1) {
					final AddElementSubstitutionOp operation = new AddElementSubstitutionOp(operationContext, substitutionTypeName);
					operationContext.doOperation(operation);
				} else if (typeInt == 3) {
					final AddAttributeSubstitutionOp operation = new AddAttributeSubstitutionOp(operationContext, substitutionTypeName);
					operationContext.doOperation(operation);
				}

			}

		}

	}

	/**
	 * @param isChild whether we should add variable as child or sibling
	 */
	private void addVariable(boolean isChild) {
		// Cancelling adds nothing; the entered name is trimmed before use.
		InputDialog dialog = new InputDialog(tree.getShell(), UiMessages.AddVarDialog_title,
				UiMessages.AddVarDialogAddVar_label, UiMessages.AddVarDialogVarName_default, null);
		if (dialog.open() != Window.OK) {
			return;
		}
		String varName = dialog.getValue().trim();

		// The new binding takes the version of the selected node's binding, as every node added by
		// this class does.
		SetVariableBinding setVariableBinding = new SetVariableBinding(null, varName,
				selectedNode.getBinding().getVersion());
		doAddNode(setVariableBinding, UiMessages.UndoAddVariable_menu, isChild);
	}

	/**
	 * @param isChild whether we should add the comment as child or sibling
	 */
	private void addComment(boolean isChild) {
		// Adds an empty comment binding as child or sibling of the selection.
		doAddNode(new CommentBinding("", selectedNode.getBinding().getVersion()), UiMessages.UndoAddComment_menu, isChild);
	}

	private void addText(boolean isChild) {
		// Adds a text binding with no content as child or sibling of the selection.
		doAddNode(
				new TextBinding(null, true, selectedNode.getBinding().getVersion()),
				UiMessages.UndoAddText_menu,
				isChild);
	}

	/**
	 * Shows a dialog to add an XSL element or attribute to the mapping.
	 * @param isChild
	 * @param isElement
	 */
	private void showAddXslDialog(final boolean isChild, final boolean isElement) {
		MyDialog xslDialog = new MyDialog(tree.getShell(), true) {
			//Namespace
			Text namespaceText;
			//localName
			Text localNameText;

			@Override
			protected void doCreateControls(Composite composite) {
				String label;
				getShell().setText(isElement
						? UiMessages.AddXslElementDialog_title
								: UiMessages.AddXslAttributeDialog_title);
				label = UiMessages.StatementTab_Namespace_label;
				mToolkit.createLabel(composite, label);
				namespaceText = mToolkit.createText(composite, null, SWT.BORDER);
				GridDataFactory.fillDefaults().grab(true, false).applyTo(namespaceText);
				namespaceText.setData("name", "xslNamespaceInDialog");
				label = UiMessages.StatementTab_Name_label;
				mToolkit.createLabel(composite, label);
				localNameText = mToolkit.createText(composite, null, SWT.BORDER);
				GridDataFactory.fillDefaults().grab(true, false).applyTo(localNameText);
				localNameText.setData("name", "xslNameInDialog");
			}
			@Override
			protected void okPressed() {
				final String namespace = namespaceText.getText().trim();
				// An empty namespace field is stored as a null namespace rather than an empty one.
				final String ns = namespace.length() == 0 ? null : namespace;
				final String localName = localNameText.getText().trim();
				if (isElement) {
					VirtualElementBinding binding = new VirtualElementBinding(null, ns, localName,
							selectedNode.getBinding().getVersion());
					doAddNode(binding, UiMessages.UndoAddXslElement_menu, isChild);
				}
				else {
					VirtualAttributeBinding binding = new VirtualAttributeBinding(null, ns, localName,
							selectedNode.getBinding().getVersion());
					doAddNode(binding, UiMessages.UndoAddXslAttribute_menu, isChild);
				}
				super.okPressed();
			}
		};
		xslDialog.open();
	}

	/**
	 * @param isChild whether we should add the literal element as child or sibling
	 */
	private void addLiteralElement(final boolean isChild) {
		MyDialog xslDialog = new MyDialog(tree.getShell(), false) {
			QNamePickerWidget namePicker;

			@Override
			protected void doCreateControls(Composite composite) {
				getShell().setText(UiMessages.AddLiteralElementDialog_title);
				namePicker = new QNamePickerWidget(composite, SWT.NONE, getShell(), model.getQNameResolver(), false, true);
				GridDataFactory.fillDefaults().grab(true, false).applyTo(namePicker);
				namePicker.setBackground(composite.getBackground());
				namePicker.setContentType(QNameContentType.AllElements);
				// The picker starts in the model's root namespace with an empty local name.
				namePicker.setValues(model.getRootNamespace(), "");
				namePicker.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						final boolean haveName = namePicker.getLocalName().length() > 0;
						getButton(Window.OK).setEnabled(haveName);
					}
				});

			}
			@Override
			protected void okPressed() {
				String namespace = namePicker.getNamespace();
				// An empty namespace from the picker becomes null, as in the XSL dialog.
				if (namespace != null && namespace.length() == 0) {
					namespace = null;
				}
				final MyExpandedName name = MyExpandedName.makeName(namespace, namePicker.getLocalName().trim());
				VirtualElementBinding binding = new VirtualElementBinding(null, name, selectedNode.getBinding().getVersion());
				doAddNode(binding, UiMessages.UndoAddXslElement_menu, isChild);
				super.okPressed();
			}
		};
		xslDialog.open();
	}

	/**
	 * A new when branch copies the shape of an existing branch; when createWhenTemplate finds
	 * nothing to copy, nothing is added.
	 */
	private void addWhen(final boolean isChild) {
		Binding child = createWhenTemplate();
		if (child == null) {
			return;
		}
		// The when binding starts without content and wraps the template as its only child.
		Binding when = new WhenBinding(null, null, selectedNode.getBinding().getVersion());
		when.addChild(child);
		doAddNode(
				when,
				UiMessages.UndoAddWhen_menu, isChild);
	}

	/**
	 * Runs only with a selection; the enumeration entries pass a quoted literal, so a value ABC
	 * sets the expression to "ABC" in double quotes.
	 */
	private void setXPath(String xpathValue) {
		if (selectedNode!=null) {
			SetXPathOperation operation = new SetXPathOperation(operationContext, xpathValue);
			operationContext.doOperation(operation);
		}
	}

	private void addOtherwise() {
		Binding child = createWhenTemplate();
		if (child == null) {
			return;
		}
		Binding when = new OtherwiseBinding(null, selectedNode.getBinding().getVersion());
		when.addChild(child);
		doAddNode(
				when,
				UiMessages.UndoAddOtherwise_menu, true);
	}

	/**
	 * The sort binding is added without content, always as a child.
	 */
	private void addSort() {
		Binding sort = new SortBinding(null, selectedNode.getBinding().getVersion());
		doAddNode(
				sort,
				UiMessages.UndoAddSort_menu, true);
	}

	/**
	 * Returns the content for a new branch of a choose node, or null when there is none to copy.
	 */
	private Binding createWhenTemplate() {
		TargetNode item = selectedNode;
		// A selected when is replaced by its parent, so the template comes from the surrounding
		// choose.
		if (item.isWhen()) {
			item = item.getParent();
		}
		if (item.isChoose()) {
			if (item.getChildCount()==0) {
				// No children
				return null;
			}
			XType xType = item.getExpectedType();
			// For this type code the template is a marker binding of the expected type instead of
			// a copy.
			if (xType.getTypeCode() == 11) {
				return new MarkerBinding(xType, item.getBinding().getVersion());
			} else {
				TargetNode child = item.getChild(0);
				if (child.getChildCount()==0) {
					// Empty
					return null;
				}
				// Deep-copies the first child of the first branch and clears its formula, giving
				// the new branch the same structure with no expression.
				Binding clone = child.getChild(0).getBinding().cloneDeep();
				clone.setFormula(null);
				return clone;
			}
		}
		return null;
	}

	private void doAddNode(Binding binding, String undoName, boolean as_child) {
		// Wraps every add in an AddNodeOp carrying the undo label, so each add can be undone as
		// one step.
		final AddNodeOp operation = new AddNodeOp(operationContext, undoName, binding, as_child);
		operationContext.doOperation(operation);
	}

	private void removeMapping() {
		// Only ping and data-component nodes have a mapping to remove; for other nodes and for no
		// selection this does nothing.
		if (selectedNode != null && (selectedNode.isPing() || selectedNode.isDataComponent())) {
			RemoveMappingOperation operation = new RemoveMappingOperation(operationContext);
			operationContext.doOperation(operation);
		}
	}

	/**
	 * Expands everything below the selection, or below the target root when nothing is selected,
	 * with redraw off on both trees until done.
	 */
	private void expandAll() {
		TargetNode item = selectedNode;
		if (item == null) {
			item = model.getTargetRoot();
		}
		final ArrayList list = new ArrayList();
		collectNodes(item, list, 0);
		setTreeRedraw(false);
		try {
			expandAncestors(list);
		} finally {
			setTreeRedraw(true);
		}
		// Binding lines are refreshed after expansion because rows have moved.
		operationContext.doBindingLinesRefresh();
	}

	/**
	 * Expands the target rows that have mappings and the source rows the model pairs with them,
	 * then refreshes the binding lines, all with both trees' redraw off.
	 */
	public void doShowMappings() {
		final ArrayList list = new ArrayList();
		TargetNode item = selectedNode;
		if (item == null) {
			item = model.getTargetRoot();
		}
		collectNodes(item, list, 1);

		setTreeRedraw(false);
		try {
			expandAncestors(list);

			// The model maps the collected target nodes to the source nodes that have to be
			// expanded on the source tab.
			final ArrayList list2 = model.getSourceExpandList(list);
			dataSourceTab.expandNodes(list2.iterator());
			operationContext.doBindingLinesRefresh();
		} finally {
			setTreeRedraw(true);
		}
	}

	/**
	 * Both trees switch together because show-mappings and expand-all change both at once.
	 */
	private void setTreeRedraw(boolean value) {
		tree.setRedraw(value);
		dataSourceTab.getTreeViewer().getControl().setRedraw(value);
	}

	/**
	 * Refreshes the viewer and, while editing, reloads the editor text from the selected node.
	 */
	public void doRefresh() {
		targetViewer.refresh();
		if (xPathViewer.isVisible()) {
			// Update the text of the visible XPath editor
			if (selectedNode==null) {
				return;
			}
			String xpath = selectedNode.getXPathExpression();
			if (xpath == null) {
				xpath = "";
			}
			xPathViewer.setText(xpath);
			// The baseline is reset with the text, so a later focus loss does not treat the
			// reloaded text as a user change.
			xPathBeforeEdit = xpath;
		}
	}

	/**
	 * Same as doShowMappings but for nodes with errors, on the target tree only and without
	 * suspending redraw.
	 */
	private void expandToErrors() {
		final ArrayList list = new ArrayList();
		TargetNode item = selectedNode;
		if (item == null) {
			item = model.getTargetRoot();
		}
		collectNodes(item, list, 2);
		expandAncestors(list);
		operationContext.doBindingLinesRefresh();
	}

	/**
	 * Collect the ancestors of all the given nodes and expand those ancestors, so that the given
	 * nodes are visible on the tree.
	 */
	private void expandAncestors(ArrayList list) {
		// Use a set, so that an item collected multiple times is counted once.
		final HashSet set = new HashSet();
		final int sz = list.size();
		for (int i = 0; i < sz; i++) {
			final TargetNode item = (TargetNode) list.get(i);
			final TargetNode par = item.getParent();
			if (par != null) {
				if (!set.contains(par)) {
					set.add(par);
					TargetNode gpar = par.getParent();
					while (gpar != null && !set.contains(gpar)) {
						set.add(gpar);
						gpar = gpar.getParent();
					}
				}
			}
		}
		expandNodes(set.iterator());
	}

	/**
	 * Sets each node expanded in the viewer; also used from outside with its own node list.
	 */
	public void expandNodes(Iterator<TargetNode> iter) {

		while (iter.hasNext()) {
			final TargetNode item = iter.next();
			targetViewer.setExpandedState(item, true);
		}
	}

	/**
	 * Collects target nodes into the list, using the mode rule to determine whether they
	 * should be considered or not.
	 * @param item
	 * @param list
	 * @param mode 0: all nodes, 1: nodes with a mapping, 2: nodes with an error
	 */
	private void collectNodes(TargetNode item, ArrayList list, int mode) {
		// When the node reports new children, the model's reports are rebuilt before mappings and
		// errors are checked.
		if (item.checkForNewChildren()) {
			model.redoReports();
		}
		// Recursive marker nodes that have children are skipped with their whole subtree.
		if (item.isMarker() && (item.getChildCount() > 0) && item.isRecursiveNode()) {
			return;
		}
		if (mode == 0
				|| (mode == 1 && model.targetNodeHasMapping(item))
				|| (mode == 2 && model.targetNodeHasError(item))) {
			list.add(item);

			final ArrayList kids = item.getChildArray();
			final int sz = kids.size();
			for (int i = 0; i < sz; i++) {
				collectNodes((TargetNode) kids.get(i), list, mode);
			}
		}
	}

	private void surroundWithChoose() {
		// The dialog is parented on the active workbench window's shell and asked for the number
		// of when branches and whether to add an otherwise.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		SurroundWithChooseDialog dialog = new SurroundWithChooseDialog (window.getShell());
		dialog.open ();
		if (dialog.getReturnCode() == Dialog.OK) {
			final boolean mIncludeOtherwise = dialog.mIncludeOtherwise;
			final int mWhenCount = dialog.mWhenCount;
			final SurroundWithChooseOperation operation = new SurroundWithChooseOperation(operationContext, mWhenCount, mIncludeOtherwise);
			operationContext.doOperation(operation);
		}
	}

	/**
	 * Updates all the enablement for the actions of this panel
	 */
	public void doActionsEnable() {
		if (removeMappingAction == null) {
			return;
		}
		if (operationContext.isTargetTreeEmpty()) {
			tree.setMenu(null);
		} else {
			tree.setMenu(contextMenu);
		}
		if (pongButtonAction!=null) {
			// The pong toggle is enabled only with a ping input whose state is not DISABLED.
			pongButtonAction.setEnabled((pingInput != null) ?
					(pingInput.getPingState() != PingState.DISABLED):
						false);
		}

		boolean hasSelection = selectedNode != null;
		// canEdit is true only with a selection and the context not read-only, so each action
		// gated on it is off in read-only mode.
		boolean canEdit = hasSelection && !operationContext.isReadOnly();
		removeMappingAction.setEnabled(hasSelection && selectedNode.canRemoveMapping() && canEdit);
		final boolean isAdvancedUser = operationContext.getUserMode().isSupport();
		// Support user mode may delete any selected node; other modes only nodes whose canDelete
		// is true.
		deleteItemAction.setEnabled(canEdit && (isAdvancedUser || hasSelection && selectedNode.canDelete()));

		// Repair and type-cast fixing also need a non-empty target tree; the three expand actions
		// need only a target root.
		boolean haveOurBindingThing = model.getTargetRoot() != null;
		showRepairAction.setEnabled(haveOurBindingThing && !operationContext.isTargetTreeEmpty());
		fixTypeCastAction.setEnabled(haveOurBindingThing && !operationContext.isTargetTreeEmpty());
		showErrorsAction.setEnabled(haveOurBindingThing);
		showAllAction.setEnabled(haveOurBindingThing);
		showMappingsAction.setEnabled(haveOurBindingThing);

		boolean notTemplate = hasSelection && !selectedNode.isTemplate();
		// Sibling actions need a node that has a grandparent, so the top two levels of the tree
		// never get siblings.
		boolean siblingsDup = notTemplate && (selectedNode.getParent().getParent()!=null);

		// Surround actions apply to editable data components that are neither messages nor parts.
		boolean isComplex = hasSelection && selectedNode.isDataComponent() && canEdit;
		if (isComplex) {
			if (selectedNode.isMessage() || selectedNode.isPart()) {
				isComplex = false;
			}
		}
		boolean isChoose = hasSelection && selectedNode.isChoice();
		// Surround with choose is also offered on choice nodes, where the other three surround
		// actions are not.
		surroundWithChooseAction.setEnabled(isComplex || isChoose);
		surroundWithIfAction.setEnabled(isComplex && !isChoose);
		surroundWithForEachGroupAction.setEnabled(isComplex && !isChoose);
		surroundWithForEachAction.setEnabled(isComplex && !isChoose);

		//make concept enabled!
		boolean enableMakeConceptAction = false;
		SourceTreeNode sourceNode = null;
		if (selectedNode != null) {
			sourceNode = dataSourceTab.getCurrentSelection();
			enableMakeConceptAction = (pingInput != null)
					&& sourceNode != null // Need a source node on this tab
					&& !sourceNode.isMessage() && !sourceNode.isPart();
			if (enableMakeConceptAction) {
				enableMakeConceptAction = !sourceNode.isVariableNode()
						|| !((VariableDefinitionTreeNode) sourceNode).isBoundToDocument();
			}
			if (enableMakeConceptAction) {
				enableMakeConceptAction = (isComplex
						&& !(selectedNode.isMarker()
								|| selectedNode.isMessage()
								|| selectedNode.isPart()));
			}
		}
		makePingAction.setEnabled(enableMakeConceptAction);


		boolean isForEach =  hasSelection && (selectedNode.isForEach() || selectedNode.isForEachGroup());
		// Child adds need a non-template node that is complex or a for-each or for-each-group,
		// editable and not a message.
		boolean childAdd = notTemplate && (selectedNode.isComplex() || isForEach) && canEdit;
		if (childAdd) {
			if (selectedNode.isMessage())
			{
				childAdd = false;
			}
		}
		addChildCommentAction.setEnabled(childAdd);
		addChildVariableAction.setEnabled(childAdd);
		// Text children are offered on mixed-content nodes that are not wildcards.
		final boolean addChildText = notTemplate && selectedNode.isMixed() && !selectedNode.isWildcard();
		addChildTextAction.setEnabled(addChildText);
		if (addChildXslElementAction != null) {
			addChildXslElementAction.setEnabled(childAdd);
		}
		if (addChildLiteralElementAction != null) {
			addChildLiteralElementAction.setEnabled(childAdd);
		}
		if (addChildXslAttributeAction != null) {
			addChildXslAttributeAction.setEnabled(childAdd);
		}
		// Otherwise is offered only on a choose without one, when on any choose, and sort on
		// for-each and for-each-group nodes.
		addChildOtherwiseAction.setEnabled(hasSelection && selectedNode.isChooseWithNoOtherwise());
		addChildWhenAction.setEnabled(hasSelection && selectedNode.isChoose());
		addChildSortAction.setEnabled(hasSelection && (selectedNode.isForEach() || selectedNode.isForEachGroup()));
		// childAdd is reused for sibling adds: a grandparent, not a when or otherwise, editable
		// and not a part; the XSL attribute sibling also needs an attribute selected.
		childAdd = siblingsDup && !selectedNode.isWhen() && !selectedNode.isOtherwise() && canEdit;
		if (childAdd && selectedNode.isPart())
		{
			childAdd = false;
		}
		addSiblingVariableAction.setEnabled(childAdd);
		addSiblingCommentAction.setEnabled(childAdd);
		addSiblingTextAction.setEnabled(childAdd);
		if (addSiblingXslElementAction != null) {
			addSiblingXslElementAction.setEnabled(childAdd);
		}
		if (addSiblingLiteralElementAction != null) {
			addSiblingLiteralElementAction.setEnabled(childAdd);
		}
		if (addSiblingXslAttributeAction != null) {
			addSiblingXslAttributeAction.setEnabled(childAdd && selectedNode.isAttribute());
		}
		addSiblingWhenAction.setEnabled(hasSelection && selectedNode.isWhen());

		// Duplicate needs a repeatable node, a choose or a when, not a wildcard, editable; when
		// the actual type is known and its code is not 11, the node must also pass
		// isSameTypeSequenceSiblingFull.
		boolean dupEnable = hasSelection
				&& (selectedNode.isRepeatPossible2()
						|| selectedNode.isChoose() || selectedNode.isWhen())
				&& !selectedNode.isWildcard()
				&& canEdit;
		if (dupEnable) {
			final XType xType = selectedNode.getActualComputedType();
			if (xType != null && xType.getTypeCode() != 11) {
				dupEnable = selectedNode.isSameTypeSequenceSiblingFull();
			}
		}
		duplicateAction.setEnabled(dupEnable);
		// Substitution is offered on substituted nodes, or on non-attribute nodes that are
		// wildcards, complex, anyType or anySimpleType, but never on messages or parts.
		boolean substitutionEnable = hasSelection
				&& selectedNode.isSubstituted()
				&& canEdit;
		if (!substitutionEnable) {
			substitutionEnable = hasSelection
			&& !selectedNode.isAttribute()
					&& canEdit
					&& (
							selectedNode.isWildcard()
							|| selectedNode.isComplex()
							|| selectedNode.isAnyType()
							|| XTypeSupport.isAnySimpleType(selectedNode.getComputedType())
							);
		}
		if (substitutionEnable) {
			if (selectedNode.isMessage() || selectedNode.isPart()) {
				substitutionEnable = false;
			}
		}
		substitutionAction.setEnabled(substitutionEnable);
		if (addTypeSubstitutionAction != null) {
			addTypeSubstitutionAction.setEnabled(notTemplate);
			addElementSubstitutionAction.setEnabled(notTemplate);
			addAttributeSubstitutionAction.setEnabled(notTemplate);
		}
		// The enumeration menu is rebuilt for the current selection
		enumerationMenu.removeAll();
		enumerationMenu.setVisible(false);

		if (hasSelection) {
			final XType xType = selectedNode.getExpectedType();
			if (xType != null) {
				final IType type = xType.getActualType();
				// Only simple expected types with at least one enumeration value give entries;
				// each sets the expression to that value as a quoted literal.
				if (type != null && !type.isComplex()) {
					final List enumerations = type.getEnumerations();
					if (enumerations != null && enumerations.size() >  0) {
						for (Iterator iterator = enumerations.iterator(); iterator
								.hasNext();) {
							final String enumeration = (String) iterator.next();
							Action action = new Action() {
								@Override
								public void run() {
									setXPath("\"" + enumeration + "\"");
								}
							};
							action.setText(enumeration);
							action.setId("enumerationAction."+enumeration);
							enumerationMenu.add(action);
						}
						enumerationMenu.setVisible(true);
					}
				}
			}
		}
		// The four ping actions need a ping input and a selected node whose isPingStuff is true.
		boolean pingSelection = pingInput != null && hasSelection;
		pingSelection = pingSelection && selectedNode.isPingStuff();
		editTargetAliasAction.setEnabled(pingSelection);
		editTargetConceptAction.setEnabled(pingSelection);
		targetPingRefsAction.setEnabled(pingSelection);
		aliasReferencesAction.setEnabled(pingSelection);
	}

	/**
	 * The editor sits in column 1, left and top aligned, filling the cell width and at least 100
	 * px tall, so it reaches over the rows below.
	 */
	private void setupXPathEditor(Transfer[] transfers) {
		treeEditor = new TreeEditor(targetViewer.getTree());
		treeEditor.setColumn(1);
		treeEditor.horizontalAlignment = SWT.LEFT;
		treeEditor.verticalAlignment = SWT.TOP;
		treeEditor.grabHorizontal = true;
		treeEditor.minimumWidth = 50;
		treeEditor.minimumHeight = 100;

		// The viewer gets the same transfers as the tree, so source nodes can also be dropped into
		// the expression text.
		xPathViewer = new XPathViewerWithDnd(targetViewer.getTree(), operationContext, transfers);
		xPathViewer.setVisible(false);
		final StyledText textWidget = xPathViewer.getTextWidget();
		textWidget.setData("name", "TargetTreeXPathTextWidget");

		textWidget.addFocusListener(new FocusListener() {
			// Gaining focus records the current text as the baseline that commitXPathEdit and
			// hideEditor(false) compare against or restore.
			public void focusGained(FocusEvent e) {
				xPathBeforeEdit = xPathViewer.getText();
			}

			public void focusLost(FocusEvent e) {
				// Focus moving into the content-assist popup is not treated as leaving the editor,
				// so picking a proposal does not commit early.
				if (!xPathViewer.contentAssistHasFocus()) {
					commitXPathEdit();
				}
			}
		});

		textWidget.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Escape hides without committing and restores the baseline; Escape, Tab and Enter
				// are handled only when the viewer's getHandleCRandESC is true.
				if (e.keyCode == SWT.ESC && xPathViewer.getHandleCRandESC()) {
					hideEditor(false);
				} else if (e.keyCode == SWT.TAB || e.keyCode == SWT.CR) {
					if (xPathViewer.getHandleCRandESC()) {
						// Leave Ctrl+Enter alone
						if (e.keyCode == SWT.CR) {
							// Enter with Control or Command held is left to the viewer.
							if ((e.stateMask & (SWT.CONTROL | SWT.COMMAND)) != 0) {
								return;
							}
						}
						// Error state is read before and after the commit: when Enter adds an
						// error that was not there before, the editor stays open on the row, while
						// Tab always moves on.
						boolean hadError = selectedNode.getErrorRange() != null;
						commitXPathEdit();
						boolean hasError = selectedNode.getErrorRange() != null;
						// Stay in the editor if the commit introduced an error
						if (!hadError && hasError && (e.keyCode != SWT.TAB)) {
							return;
						}
						// hideEditor(true) keeps the typed text; the commit itself has already
						// been done by commitXPathEdit above.
						hideEditor(true);
						TreeItem currentItem = treeEditor.getItem();
						moveEditorToNextItem(currentItem, e);
					}
				}
			}
		});

		// Show or hide the XPath editor on mouse down
		tree.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				Point point = new Point(event.x, event.y);
				TreeItem item = tree.getItem(point);
				if (item != null) {
					Rectangle bounds = item.getBounds(1);
					// Show the editor if the click was in the XPath column
					if (bounds.contains(point)) {
						// Move or show the editor
						showTreeEditorOnItem(item);
					}
					else {
						// Hide
						hideEditor(true);
					}
				}
				else {
					// Hide everything
					hideEditor(true);
					// A click on empty space also clears the selection, turns off the previous
					// node's ping highlights, refreshes so they disappear, and recomputes the
					// enabled actions.
					TargetNode unselectedNode = selectedNode;
					setTargetNode(null, false);
					if (unselectedNode!=null && unselectedNode.isPingStuff()) {
						PingUISupport.doHilights((IPingThingBinding)unselectedNode.getBinding(), false);
						targetViewer.refresh();
					}
					doActionsEnable();
				}
			}
		});

		ISelectionChangedListener targetTreeSelectionListener = new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Events are ignored while there is no input, so selectedNode stays as it is.
				if (inputOutput == null) {
					return;
				}
				boolean hadHilights = false;
				// Highlights of the previously selected ping node are switched off before the new
				// node is read.
				if (selectedNode != null && selectedNode.isPingStuff()) {
					hadHilights = true;
					PingUISupport.doHilights(
							(IPingThingBinding)selectedNode.getBinding(), false);
				}
				ITreeSelection selection = (ITreeSelection) targetViewer.getSelection();

				// The tree is single-selection, so any size other than 1 is an empty selection and
				// clears selectedNode.
				if (selection.size() == 1) {
					selectedNode = (TargetNode) selection.getFirstElement();
					if (selectedNode.isPingStuff()) {
						PingUISupport.doHilights(
								(IPingThingBinding)selectedNode.getBinding(), true);
					}
					// The viewer is refreshed only when highlights were on before or are switched
					// on now, sparing a full refresh on ordinary selection changes.
					if (hadHilights || selectedNode.isPingStuff()) {
						targetViewer.refresh();
					}
					doActionsEnable();
				} else {
					selectedNode = null;
					doActionsEnable();
				}
			}
		};
		targetViewer.addSelectionChangedListener(targetTreeSelectionListener);
	}

	/**
	 * A null item always clears the selection and refreshes the right tabs; a node is applied only
	 * when forced or different from the current one, hiding the editor first.
	 */
	public void setTargetNode(TargetNode item, boolean force) {
		if (item == null) {
			selectedNode = null;
			targetViewer.getTree().deselectAll();
			operationContext.refreshRightTabs();
		}
		else {
			if (force || item != selectedNode) {
				selectedNode = item;
				hideEditor(true);
				// Setting the viewer selection fires the selection listener, which sets
				// selectedNode and the enabled actions again from the viewer.
				targetViewer.setSelection(new StructuredSelection(item));
				doActionsEnable();
			}
		}
	}

	public TargetNode getSelectedTargetNode() {
		return selectedNode;
	}

	private void moveEditorToNextItem(TreeItem currentItem, KeyEvent e) {
		// Probes a point 10 px into the XPath cell and height plus 10 px below its top, or 10 px
		// above with Shift alone, and repeats past uneditable rows; a cell at y 40 and 20 px tall
		// probes y 70. No row found leaves the editor closed.
		for (;;) {
			final Rectangle bounds = currentItem.getBounds(1);
			int yOffset = bounds.height + 10;
			if (e.stateMask == SWT.SHIFT) {
				yOffset = -10;
			}
			bounds.x += 10;
			bounds.y += yOffset;
			currentItem = tree.getItem(new Point(bounds.x, bounds.y));
			if (currentItem == null) {
				return;
			}
			if (canEditItem(currentItem)) {
				operationContext.setTargetNode((TargetNode) currentItem.getData(), false);
				showTreeEditorOnItem(currentItem);
				return;
			}
		}
	}

	/**
	 * @param bindingLinesDude
	 */
	public void setBindingLinesDude(BindingLinesDude bindingLinesDude) {
		// Creates the line painter that setLinesVisible needs, so this must be called before it.
		this.linePainter = new TargetTreeLinePainter(bindingLinesDude, tree);
	}

	/**
	 * Hides the editor; without commit the text from before the edit is restored
	 * @param commit
	 */
	public void hideEditor(boolean commit) {
		// Does nothing when the editor is not shown, so callers may call it at any time.
		if (!xPathViewer.isVisible()) {
			return;
		}
		// Without commit the baseline text goes back into the viewer; with commit the typed text
		// stays.
		if (!commit) {
			xPathViewer.setText(xPathBeforeEdit);
		}
		treeEditor.setEditor(null);
		xPathViewer.setVisible(false);
		// Recreates the drop target that may have been disposed while the editor was shown.
		setupDropTarget();
	}

	/**
	 * @return Whether the xPathViewer was actually changed
	 */
	private boolean commitXPathEdit() {
		String xPathBefore = xPathBeforeEdit;
		if (xPathBefore == null) {
			xPathBefore = "";
		}
		String newXPathValue = xPathViewer.getText();
		if (newXPathValue==null) {
			newXPathValue = "";
		} else {
			// Only text nodes have surrounding whitespace trimmed before the comparison.
			if (selectedNode!=null && selectedNode.isText()) {
				newXPathValue = newXPathValue.trim();
			}
		}
		if (!newXPathValue.equals(xPathBefore)) {
			// While commits are disabled no operation runs, but a changed text still returns true.
			if (xPathCommitEnabled) {
				if (newXPathValue.equals("")) {
					RemoveMappingOperation operation = new RemoveMappingOperation(operationContext);
					operationContext.doOperation(operation);
				} else {
					// The model processes the new expression before the set-XPath operation is
					// built.
					model.doTheMagicPrefixThing(newXPathValue);
					SetXPathOperation operation = new SetXPathOperation(operationContext, newXPathValue);
					operationContext.doOperation(operation);
				}
			}
			return true;
		}
		return false;
	}

	private boolean canEditItem(TreeItem targetItem) {
		// Read-only mode blocks every row; otherwise a row is editable only when its node reports
		// an editable expression.
		if (operationContext.isReadOnly()) {
			return false;
		}
		TargetNode theNode = (TargetNode) targetItem.getData();
		if (theNode != null) {
			if (theNode.isEditableExpr()) {
				return true;
			}
		}
		return false;
	}

	public boolean isTreeEditorVisible() {
		return xPathViewer.isVisible();
	}
	/**
	 * Will move the editor to the new item. If the item can not be edited the editor will
	 * not be moved and will be hidden
	 * @param targetItem
	 */
	public void showTreeEditorOnItem(TreeItem targetItem) {
		if (canEditItem(targetItem) && !operationContext.isTargetTreeEmpty()) {
			final TargetNode item = (TargetNode) targetItem.getData();
			operationContext.setTargetNode(item, false);
			treeEditor.setEditor(xPathViewer.getTextWidget(), targetItem);
			// The editor starts from the text the label provider shows in the XPath cell, with
			// null turned into empty text.
			final String xPathString = ((ITableLabelProvider)targetViewer
					.getLabelProvider()).getColumnText(targetItem.getData(), 1);
			String editString = xPathString != null? xPathString: "";
			// Commits are switched off while the text is loaded and restored in the finally block,
			// so loading the text cannot trigger an operation.
			boolean commit = xPathCommitEnabled;
			try {
				xPathCommitEnabled = false;
				xPathViewer.setText(editString);
			} finally {
				xPathCommitEnabled = commit;
			}
			disposeDropTargetOnLinux();
			// Focus comes last, so focusGained records the loaded text as the baseline for this
			// edit.
			xPathViewer.setVisible(true);
			xPathViewer.setFocus();
		} else {
			hideEditor(true);
		}
	}

	/**
	 * Null when the control arguments do not ask for the pong toggle.
	 */
	public Action getPongAction() {
		return pongButtonAction;
	}

}
