/*
 * Builds an SWT control for editing XPath: a SashForm with the inherited left-side source trees on
 * one side, and a right pane holding a tab folder with the XPathBuilderStatementTab. A constructor
 * reads a system property and records the undo context, then initControl creates the model for the
 * chosen XSLT version, the statement tab, the fix-type-cast action and the layout, in that order.
 * setInputGeneric pushes a new input into the model and the data source tab, then refreshes the
 * statement tab; if that fails, the control falls back to a null input. doOperation runs
 * operations directly, or through the workbench operation history when an undo context was
 * supplied. Many IMapperControl members are empty or return constants because this control has no
 * target tree.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.exports.MapperFactory;
import com.tibco.xml.mappermodel.leftside.DataTypeTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.IGMapperInputOutput;
import com.tibco.xml.mapperui.exports.IMapperControl;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.exports.MapperUserMode;
import com.tibco.xml.mapperui.ops.RepairOperation;
import com.tibco.xml.mapperui.repair.RepairDialog;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.MapBasedNamespaceResolver;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;

/**
 * The XPathBuilder control: the source trees on the left side and the
 * statement tab on the right side, split by a SashForm.
 */


public abstract class XPathBuilder extends LeftSide implements IOperationContext,  IMapperControl {

    /**
     * Given at construction; readLeftSideScrollBarProperty may overwrite mUseLeftSideScrollBar on
     * it before the layout is built.
     */
    private MapperControlArgsExp controlArgs;
    /**
     * Created in initControl, so getTargetNode, isTargetTreeEmpty, doRefresh and the fix action
     * all need initControl to have run first.
     */
    private IMapperModelForUI model;

    /**
     * Current input: null until setInputGeneric runs, and reset to null after a failed input.
     * getResolverForXPath and getTargetTreeImage read it directly, so they need an input to be
     * set.
     */
    private IGMapperInputOutput inputOutput;
    private SashForm sashForm;
    private XPathBuilderStatementTab statementTab;
    /**
     * True exactly when controlArgs carried an undo context; doOperation uses it to choose between
     * direct execution and the workbench operation history.
     */
    private boolean doingUndo;
    private IUndoContext undoContext;

    private IActionBars actionBars;
    private Action fixTypeCastAction;
	/**
	 * Passed to MapperFactory when initControl creates the model.
	 */
	private XsltVersion version;
	/**
	 * Cached target node: cleared on each new input and filled lazily by getTargetNode.
	 */
	private TargetNode targetNode;
	/**
	 * Re-entrancy guard for clearInput, so that a failure while clearing the input cannot recurse
	 * without end.
	 */
	private boolean clearingInput;

    /**
     * Constructor.
     */
    public XPathBuilder(Composite guiRoot, MapperControlArgsExp controlArgs) {
        // Delegates with XsltVersion.DEFAULT_VERSION; the statement tab is built with its default
        // editor setting.
        this(guiRoot, controlArgs, XsltVersion.DEFAULT_VERSION);
    }
    
    public XPathBuilder(Composite guiRoot, MapperControlArgsExp controlArgs, boolean useInlineEditors) {
        this(guiRoot, controlArgs, XsltVersion.DEFAULT_VERSION, useInlineEditors);
    }
    
    /**
     * Constructor. You must call {@link #setInputGeneric(IGMapperInputOutput)} before using the XPathBuilder.
     * 
     * @param guiRoot
     * @param controlArgs
     * @param version the XSLT version
     */
    public XPathBuilder(Composite guiRoot, MapperControlArgsExp controlArgs, XsltVersion version) {
        // The property is read before initControl builds the layout, which
        // readLeftSideScrollBarProperty requires.
        this.controlArgs = controlArgs;
        readLeftSideScrollBarProperty();
        undoContext = controlArgs.mUndoContext;
        doingUndo = undoContext != null;
        this.version = version;
        
        try {
            initControl(guiRoot);
        }
        catch (Throwable t) {
            // Every Throwable from building the control, Errors included, goes to
            // VocalRuntimeException.handleException and is not rethrown, so the constructor can
            // return with a partly built control.
            VocalRuntimeException.handleException(t);
        }
    }
    
    /**
     * Same steps as the three-argument constructor, except that useInlineEditors is passed on to
     * the statement tab through initControl.
     */
    public XPathBuilder(Composite guiRoot, MapperControlArgsExp controlArgs, XsltVersion version, boolean useInlineEditors) {
        this.controlArgs = controlArgs;
        readLeftSideScrollBarProperty();
        undoContext = controlArgs.mUndoContext;
        doingUndo = undoContext != null;
        this.version = version;
        
        try {
            initControl(guiRoot, useInlineEditors);
        }
        catch (Throwable t) {
            VocalRuntimeException.handleException(t);
        }
    }

	// ======================================================================
    // IMapperControl Implementation
    // ======================================================================

    public boolean isXPathBuilder() {
        return true;
    }

    /**
     * XPath prefixes are resolved with the prefix-to-namespace map of the
     * current input.
     */
    @Override
    public INamespaceResolver getResolverForXPath() {
        // A new resolver is built on each call from the current input's map, so later changes to
        // the input's prefixes show up on the next call.
        Map prefixToNamespaceMap = inputOutput.getPrefixToNamespaceMap();
        INamespaceResolver xpathResolver = new MapBasedNamespaceResolver(prefixToNamespaceMap);
        return xpathResolver;
    }

    public String getXPathBuilderTabLabel() {
        return controlArgs.getXPathTabLabel();
    }

    /**
     * Returns the GUI root of main-body of this control, the SashForm.
     */
    public Composite getTopLevelControl() {
        return sashForm;
    }

    @Override
    public boolean isReadOnly() {
        return false; // XPathBuilder is never readonly
    }

    @Override
    public boolean isMapperDoingUndo() {
        return doingUndo;
    }

    @Override
    public boolean isTargetTreeEmpty() {
        // Delegates to the model, which exists only after initControl.
        return model.isTargetTreeEmpty();
    }

    // ======================================================================
    // Public Methods
    // ======================================================================

    /**
     * Read the scroll-bar system property into the control arguments, which
     * must be done prior to creating the layout.
     */
    private void readLeftSideScrollBarProperty() {
        // Only the exact string "true" turns the scroll bar on and any other value turns it off;
        // an absent property leaves the argument unchanged.
        String useLeftSideScrollBar = System.getProperty("com.tibco.xml.mapper.UseLeftSideScrollBar");
        if (useLeftSideScrollBar != null) {
            controlArgs.mUseLeftSideScrollBar = useLeftSideScrollBar.equals("true");
        }
    }


    /**
     * Must be called when done with this control.
     */
    public void dispose() {
    }

    /**
     * Get any information which represents the user visible state of the target
     * tree.  Always null for XPathBuilder.
     */
    @Override
    public Object getTreeState() {
        return null;
    }

    public XsltVersion getVersion() {
        return version;
    }

	/**
	 * This overload ignores both arguments and does nothing.
	 */
	public void setInputGeneric(IGMapperInputOutput newInputOutput, Object statementModel) {
	}

    @Override
    public void setInputGeneric(IGMapperInputOutput newInput) {
        try {
            // The input must be stored before updateSourceHeader, which reads it; clearing
            // targetNode makes getTargetNode compute a new default from the new model.
            inputOutput = newInput;
            targetNode = null;
            updateSourceHeader();

            // Set the inputOutput to the model.
            model.setModelInput(newInput);

            mDataSourceTab.setInputForTab(inputOutput);
            // Runs only for a non-null input; doShowMappings calls setTargetNode, which is empty
            // here, so this step has no visible effect.
            if (newInput != null) {
                if (controlArgs.isExpandToShowAllMappingsOnStart()) {
                    doShowMappings(null);
                }
            }
            refreshRightTabs();
            updateAfterInputChange();
        }
        catch (RuntimeException re) {
            // A runtime failure resets the control to a null input before the error is reported,
            // so no half-applied input stays in place.
            clearInput();
            VocalRuntimeException.handleException(re);
        }
        catch (IMapperModelForUI.MissingInputDataException e) {
           // A missing-input failure also resets to a null input, but it is not reported.
           clearInput();
        }
    }


	/**
	 * Calls setInputGeneric(null); if that throws, its catch calls clearInput again, which returns
	 * at once because the flag is set, and finally clears the flag for the next call.
	 */
	private void clearInput() {
        if (clearingInput) {
            return;
        }
        clearingInput = true;
        try {
            setInputGeneric(null);            
        }
        finally {
            clearingInput = false;            
        }
    }


	/**
	 * The header falls back to an empty string when there is no input or the input gives null, so
	 * setSourceHeader never receives null.
	 */
	private void updateSourceHeader() {
        String sourceHeader;
        if (inputOutput == null) {
            sourceHeader = "";
        }
        else {
            sourceHeader = inputOutput.getSourceTreeHeader();
            if (sourceHeader == null) {
                sourceHeader = "";
            }
        }
        setSourceHeader(sourceHeader);
    }

    // ======================================================================
    // IMapperControl Implementation
    // ======================================================================

    @Override
    public void refreshIfInputChanged() {
        // Not Implemented
    }

    public void setFocus() {
        // no op.
    }

    public void aboutToBeHidden() {
        // no op.
    }

    public void aboutToBeShown() {
        // no op.
    }

    /**
     * Initialize the input control, required before setInputGeneric() can be called.
     * @param parent is a Composite that will contain this object's UI
     *
     */
    public void initControl(Composite parent) {
        // Order matters: the statement tab must exist before createFixTypeCastAction, which may
        // hand it the action, and before createLayout, which creates its widgets; mDataSourceTab
        // is ready only after createLayout has called initLeftSide.
        model = MapperFactory.createXPathBuilderModel(getVersion());

        statementTab = new XPathBuilderStatementTab(this);
        createFixTypeCastAction();
        createLayout(parent);
        setActiveLeftSideTabPanel(mDataSourceTab.getTabItem());
        updateAfterInputChange();
        // Disposing the sash calls onDispose, which is empty here.
        sashForm.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                onDispose();
            }
        });
    }

    /**
     * Same steps as initControl(Composite), but the statement tab is given useInlineEditors.
     */
    public void initControl(Composite parent, boolean useInlineEditors) {
        model = MapperFactory.createXPathBuilderModel(getVersion());

        statementTab = new XPathBuilderStatementTab(this, useInlineEditors);
        createFixTypeCastAction();
        createLayout(parent);
        setActiveLeftSideTabPanel(mDataSourceTab.getTabItem());
        updateAfterInputChange();
        sashForm.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                onDispose();
            }
        });
    }

    private void updateAfterInputChange() {
    }


	private void createFixTypeCastAction() {
        // Running the action fixes type-cast errors in the model, then doRefresh(false, true)
        // refreshes the model with type-cast errors updated and refreshes the statement tab,
        // leaving the source trees alone.
        fixTypeCastAction = new Action () {
            @Override
			public void run () {
                model.fixTypeCastErrors(true);
                doRefresh(false, true);
			}
        };

        fixTypeCastAction.setText(UiMessages.TargetFixTypeCastingErrors_action);
        fixTypeCastAction.setToolTipText(UiMessages.TargetFixTypeCastingErrors_tooltip);
        fixTypeCastAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("typecast"));
        fixTypeCastAction.setId("fixTypeCastErrors");

        // With action bars the action goes on their toolbar; without them the statement tab
        // receives it to place itself.
        if (actionBars != null) {
            actionBars.getToolBarManager().add(fixTypeCastAction);
        } else {
            statementTab.setFixTypeCastErrorAction(fixTypeCastAction);
        }
    }
	
	private void createLayout(final Composite controlRoot) {

        sashForm = new SashForm(controlRoot, SWT.NONE);
        sashForm.setData("name", "outerSash");
        // Fills and grabs all space in the parent's grid layout, with a width hint of 400 pixels.
        GridDataFactory.fillDefaults().grab(true, true).hint(400, SWT.DEFAULT).applyTo(sashForm);


        // create the left side
        int leftSideStyle = controlArgs.mTabsOnTop ? SWT.TOP : SWT.BOTTOM;
        initLeftSide(sashForm, leftSideStyle, this, null);

        // Create the right-side.
        Composite rightPane = new Composite(sashForm, SWT.NONE);
        rightPane.setData("name", "rightPane");
        GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(rightPane);
        GridDataFactory.fillDefaults().applyTo(rightPane);

        Composite rightToolBarArea = new Composite(rightPane, SWT.NONE);
        rightToolBarArea.setData("name", "rightToolBarArea");
        GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(rightToolBarArea);
        // The toolbar strip gets a fixed height hint of 23 pixels.
        GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 23).applyTo(rightToolBarArea);

        // The right folder shares the left side's tab position and adds a border.
        int style = leftSideStyle | SWT.BORDER;

        // Create right side tabbed folder.
        CTabFolder rightTabFolder = new CTabFolder(rightPane, style);
        rightTabFolder.setData("name", "rightTabFolder");
        GridDataFactory.fillDefaults().grab(true, true).applyTo(rightTabFolder);

        // Now create model information tabs.
        statementTab.createWidgets(rightTabFolder, controlArgs.isStripLastFilter());

        // Splits the sash about one third to the source trees and two thirds to the right pane,
        // for example 333 of every 1000 pixels to the left.
        sashForm.setWeights(new int[] { 333, 667 });

        // The statement tab is selected so that it is showing when the control first appears.
        rightTabFolder.setSelection(statementTab.getTabItem());
    }


    private void onDispose() {
    }

    public void doFixDialog() {
        // Empty in this class; called so the steps match other mapper controls.
        hideTargetTreeEditor();
        RepairDialog repairDialog = new RepairDialog(null, this);
        repairDialog.open();
        // Only an OK result with a non-null change list runs a RepairOperation; it goes through
        // doOperation, so it joins the undo history when an undo context exists.
        if (repairDialog.getReturnCode() == Window.OK) {
            BindingFixerChangeList changeList = repairDialog.getChangeList();
            if (changeList != null) {
                doOperation(new RepairOperation(this, changeList));
            }
        }
    }

    public boolean isRightTabsVisible() {
        return true;
    }

    public void doShowMappings(TargetNode tn) {
        // Delegates to setTargetNode, which is empty here, so the call has no effect.
        setTargetNode(tn, false);
    }

    public void showRightTabs(Action action) {
        // no op. Not required in this implementation.
    }

    public Image getTargetTreeImage() {
        // Falls back to the plugin's "iconTemplate16" image when the input gives no root image.
        Image targetTreeRootImage = inputOutput.getTargetTreeRootImage();
        if (targetTreeRootImage == null) {
            targetTreeRootImage = MapperUIPlugin.getImage("iconTemplate16");
        }
        return targetTreeRootImage;
    }

    public MapperControlArgsExp getMapperControlArgs() {
        return controlArgs;
    }

    public boolean isNearCrossBox(int index) {
    	return false;
    }

    
//---------------------------------------------------------------------------------------

    /**
     * Returns null. Not required in this implementation.
     * @see com.tibco.xml.mapperui.exports.IMapperControl#getExpandedElements()
     */
    public Object[] getExpandedElements() {
        return null;
    }


    /**
     * @see com.tibco.xml.mapperui.exports.IMapperControl#setExpandedElements(ArrayList)
     */
    @Override
    public void setExpandedElements(ArrayList<TargetNode> expandedNodes) {
        // No op. Not required in this implementation.
    }

    
//------------------------------------------------------------------------------------------


    /**
     * Returns the target node, if any; defaults to the first child of the
     * target root.
     * @see com.tibco.xml.mapperui.exports.IMapperControl#getTargetNode()
     */
    @Override
    public TargetNode getTargetNode() {
    	// Lazily defaults to the first child of the target root; if the root is null or has no
    	// children the field stays null and the next call tries again.
    	if (targetNode == null) {
    		TargetNode targetRoot = model.getTargetRoot();
    		if (targetRoot != null && targetRoot.getChildCount() > 0) {
    			targetNode = targetRoot.getChild(0);
    		}
    	}
        return targetNode;
    }

    /**
     * No-op, not valid for XPathBuilder.
     * @see com.tibco.xml.mapperui.exports.IMapperControl#setTargetNode(TargetNode, boolean)
     */
    public void setTargetNode(TargetNode treeNode, boolean ignoreCanDrill) {
        // No-op;
    }


    /**
     * Refreshes the model, optionally the source trees, and the right tabs.
     * @see com.tibco.xml.mapperui.exports.IMapperControl#doRefresh(boolean, boolean)
     */
    @Override
    public void doRefresh(boolean refreshSourceTrees, boolean updateTypeCastErrors) {
        // The model is refreshed first so that the source trees and statement tab show its new
        // state.
        model.doRefresh(updateTypeCastErrors);
        if (refreshSourceTrees) {
        	mDataSourceTab.refreshTree();        	
        }
        refreshRightTabs();
        updateAfterInputChange();
    }

//---------------------------------------------------------------------------------------
    /**
     * Drag&Drop 
     * The node being dragged to initiate a drag
     */
    private DataTypeTreeNode dragSourceNode;

    @Override
    public DataTypeTreeNode getDragSourceNode() {
        // Holds whatever the left side last passed to setDragSourceNode; nothing in this class
        // clears it.
        return dragSourceNode;
    }
   
    @Override
    public void setDragSourceNode(DataTypeTreeNode sourceNode) {
        dragSourceNode = sourceNode;
    }

    /**
     * Sent by the LeftSide source tree when a drag has been initiated.
     */
    @Override
    public void sourceDragStarted() {
        // No op. Not required in this implementation.
    }


//---------------------------------------------------------------------------------------

    /**
	 * Not Implemented: used for inlineEditor.
	 */
	@Override
	public void hideTargetTreeEditor() {
	    // Null implementation.
	}    
    
//---------------------------------------------------------------------------------------

    /**
     * Returns false: used for inlineEditor.
     */
    public boolean isTargetTreeEditorVisible() {
        return false;
    }

//---------------------------------------------------------------------------------------

    /**
     * Return null.
     */
	public TreeViewer getTargetTreeViewer() {
		return null;
	}
	
//---------------------------------------------------------------------------------------

    /**
     * Not Implemented: used for inlineEditor.
     */
    public void showTargetTreeEditor(TreeItem ti) {
    }

//---------------------------------------------------------------------------------------

    @Override
    public void doOperation(IUndoableOperation operation) {
        try {
            if (!doingUndo) {
                // Without an undo context the operation runs directly with null monitor and info,
                // and is not recorded in any history.
                operation.execute(null, null);
            }
            else {
                // The context is added before execution so the history files the operation under
                // this control's context for undo and redo.
                operation.addContext(undoContext);
                IOperationHistory history = PlatformUI.getWorkbench().getOperationSupport().
                        getOperationHistory();
                history.execute(operation, null, null);
            }
        }
        catch (ExecutionException e) {
            // Only ExecutionException is caught and reported; runtime exceptions from the
            // operation propagate to the caller.
            VocalRuntimeException.handleException(e);
        }
    }

    @Override
    public void refreshRightTabs() {
        // The statement tab is the only right-side content refreshed here.
        statementTab.doRefresh();
    }

    @Override
    public void refreshIfInputChangedInternal() { /**  Null implementation. */ }

    @Override
    public void packTheColumns() { /** Null implementation. */ }

    @Override
    public void doBindingLinesRefresh() { /** Null implementation. */ }

    public void refreshTargetTreeWithStateSave() { /** Null implementation: no target tree. */ }

    public IMapperModelForUI getModel() {
        return model;
    }

    public String getErrorLevel(TreeItem item) {
       // The item's data is cast to TargetNode, so an item carrying any other type of data throws
       // ClassCastException.
       TargetNode tn = (TargetNode) item.getData();
       // Returns "" when the item has no node, and "none" when the level is neither ERROR nor
       // WARNING; for example a WARNING level gives "warning".
       if (tn == null) {
		   return "";
	   }
	   ErrorLevel compositeErrorLevel = tn.getErrorLevel();
	   String result = "none";
	   if (compositeErrorLevel == ErrorLevel.ERROR ) {
		   result = "error";		   
	   } else if (compositeErrorLevel == ErrorLevel.WARNING) {
		   result = "warning";
	   } 
       return result;
    }

    @Override
    public MapperUserMode getUserMode() {
        // No user mode is offered; callers get null.
        return null;
    }

	/**
	 * Empty: nothing is refactored in this control.
	 */
	@Override
    public void refactorToPing(TargetNode insertionPoint, SourceTreeNode node) {
    }
}
