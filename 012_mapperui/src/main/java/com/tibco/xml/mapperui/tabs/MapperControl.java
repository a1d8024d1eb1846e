/*
 * Builds and drives a three-pane SWT mapper: a left data-source side from LeftSide, a middle
 * target tree with a header label and toolbar, and a right folder holding a statement tab and an
 * XSLT tab. It owns the mapper model, created once per XSLT version in initControl, and every
 * input change or refresh runs through it, then through the source tab, target tree panel, binding
 * lines, right tabs and actions, in that order. setInputGeneric installs an input. If the model
 * reports missing data, the input is cleared and parked as pending, and refreshIfInputChanged
 * retries it later. Edits run as undoable operations through doOperation, which uses the workbench
 * operation history only when an undo context was supplied.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.dictionaryapi.DictionaryFactory;
import com.tibco.xml.mappermodel.exports.AutoMapOptionsExp;
import com.tibco.xml.mappermodel.exports.MapperFactory;
import com.tibco.xml.mappermodel.leftside.DataTypeTreeNode;
import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.IGMapperInputOutput;
import com.tibco.xml.mapperui.exports.IMapperBackdoor;
import com.tibco.xml.mapperui.exports.IMapperControl;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.exports.MapperUserMode;
import com.tibco.xml.mapperui.exports.PingMapperInput;
import com.tibco.xml.mapperui.lines.BindingLinesDude;
import com.tibco.xml.mapperui.ops.RefactorWithPingOp;
import com.tibco.xml.mapperui.ops.RepairOperation;
import com.tibco.xml.mapperui.ping.PingUISupport;
import com.tibco.xml.mapperui.repair.RepairDialog;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.XsltErrorInt;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChange;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.bind.fix.FormulaErrorBindingFixerChange;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.xpath.fix.SurroundWithFnXPathFixer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;

/**
 * Shares the model, the target tree panel and the binding lines with the tabs and operations that
 * receive this control through their constructors.
 */
public abstract class MapperControl extends LeftSide implements
		IOperationContext, IMapperBackdoor, IMapperControl {

	/**
	 * Read when the class loads, so the workbench must already be running; it is a system color
	 * and must not be disposed.
	 */
	public static final Color RED = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_RED);

	/**
	 * Current input, or null after the input is cleared or when none is set.
	 */
	private IGMapperInputOutput input;

	/**
	 * Ping part of the input, cast to PingMapperInput; when it is non-null, read-only state and
	 * dictionary listening depend on it.
	 */
	private PingMapperInput pingInput;

	/**
	 * Input that failed with missing data; it is kept only while input is null, so that
	 * refreshIfInputChanged can retry it.
	 */
	private IGMapperInputOutput pendingInput;
	
	private IMapperModelForUI model;

	private SashForm sash;

	/**
	 * Starts false, matching the zero weight that createLayout gives the right pane; only
	 * showRightTabs flips it.
	 */
	private boolean rightTabsVisible;

	/**
	 * -1 until the right pane is first shown; afterwards it holds the last right-pane weight so
	 * that reopening restores the width.
	 */
	private int rightTabWeight = -1;

	/**
	 * Two-column composite whose only children are the header label area and the toolbar;
	 * arrangeMiddleToolBar swaps their order.
	 */
	private Composite middleToolBarArea;

	/**
	 * Receives the panel's actions only when no host action bars were given.
	 */
	private ToolBarManager middleToolBarManager;

	private TreeViewer targetTreeViewer;

	private TabPanel activeTab;

	private StatementTab statementTab;

	private XsltTab xsltTab;
	
	private TargetTreePanel targetTreePanel;

	/**
	 * Draws the links between source and target rows; it must be refreshed after either tree
	 * changes.
	 */
	private BindingLinesDude bindingLines;

	/**
	 * Combined with whether the data tab is active in updateLinesVisible.
	 */
	private boolean linesEnabled = true;
	

	/**
	 * Set once from the constructor arguments; it decides whether doOperation goes through the
	 * operation history.
	 */
	private boolean hasUndoContext;
	private IUndoContext undoContext;
	private Label targetTreeHeaderLabel;

	/**
	 * Never null: a missing header becomes "". An empty value makes the toolbar take the first
	 * column.
	 */
	private String targetTreeHeader;
	
	/**
	 * When non-null, panel actions go into the host toolbar and are added or removed as the
	 * control is shown or hidden.
	 */
	private IActionBars actionBars;

	private MapperControlArgsExp args;

	/**
	 * Created at most once, on the first input that has a ping part when the args allow listening
	 * and a dictionary exists; after that it is detached and reattached per input.
	 */
	private PropertyChangeListener dictionaryListener;

	/**
	 * Set while clearInput runs, so that a failure inside setInputGeneric(null) cannot recurse
	 * back into clearInput.
	 */
	private boolean clearingInput;
	
	/**
	 * Only stored and returned here.
	 */
	private DataTypeTreeNode dragSourceNode;
	
	/**
	 * Full creation constructor
	 * 
	 * @param parent
	 * @param args
	 */
	public MapperControl(Composite parent, MapperControlArgsExp args) {
		// Uses XsltVersion.DEFAULT_VERSION for the model.
		this(parent, args, XsltVersion.DEFAULT_VERSION);
	}

	/**
	 * Full creation constructor
	 * 
	 * @param parent
	 * @param args
	 * @param xsltVersion
	 */
	public MapperControl(Composite parent, MapperControlArgsExp args, XsltVersion xsltVersion) {
		// Stored first, because applySystemProperties writes into args and createLayout reads the
		// tab style and header from it.
		this.args = args;
		applySystemProperties();
		actionBars = args.mActionBars;
		this.undoContext = args.mUndoContext;
		this.hasUndoContext = (undoContext != null);
		// Replaces a null header with "" so the later length and equals calls in updateHeaders and
		// arrangeMiddleToolBar cannot fail.
		this.targetTreeHeader = args.mRightSideHeader != null ? args.mRightSideHeader : "";
		try {
			// Any Throwable from building the control is reported rather than rethrown. The
			// instance can then have null fields, such as model, which refreshIfInputChanged
			// checks for.
			initControl(parent, xsltVersion);
		} 
		catch (Throwable e) {
			VocalRuntimeException.handleException(e);
		}
	}
	

	/**
	 * Is employed as the basis for an XPath Builder
	 * 
	 * @return false; subclasses may override and return true
	 */
	public boolean isXPathBuilder() {
		return false;
	}

	/**
	 * Returns a String to label a tab to recompose an XPath expression if this
	 * mapper is employed as an <em>XPath Builder</em>
	 * 
	 * @return the tab label, or null if not implemented as an XPath Builder
	 */
	public String getXPathBuilderTabLabel() {
		return null;
	}

	/**
	 * Returns the XML namespace resolver to resolve namespace contexts for use
	 * in XPath expressions
	 * 
	 * @return the resolver
	 */
	public INamespaceResolver getResolverForXPath() {
		return model.getNamespaceResolver();
	}

	/**
	 * Returns the outermost control of the mapper
	 */
	public Composite getTopLevelControl() {
		return sash;
	}

	/**
	 * Runs a Xslt "syntax check"
	 * 
	 * @return if non-null, is an array of Vocal XSLT errors
	 */
	public XsltErrorInt[] validateXslt() {
		return model.validateXslt();
	}

	/**
	 * Checks the MapperControl is read only. This method may be overidden by
	 * subclasses which need read-only functionality under certain conditions.
	 * 
	 * @return true if read only
	 */
	public boolean isReadOnly() {
		// Only a ping input whose state reports isPongStuff makes the mapper read-only; with no
		// ping input it is always editable.
		if (pingInput != null 
				&& pingInput.getPingState().isPongStuff()) {
			return true;
		}
		return false;
	}

	/**
	 * After the model auto-maps, auto-typing re-runs the reports and the fixer analysis.
	 * Formula-error changes whose fixer is a SurroundWithFnXPathFixer are marked to apply, and
	 * every non-formula change is marked not to apply. Formula changes with other fixers keep
	 * their current flag. The marked list then runs as one RepairOperation through doOperation.
	 */
	public void autoMap(IElement srcRoot, IElement tgtRoot, AutoMapOptionsExp options) {
		model.autoMap(srcRoot, tgtRoot, options);
		//Try auto-type.
		if(options.getDoAutoType()){
			model.redoReports();
			BindingFixerChangeList list = model.runFixerAnalysis(false);
			BindingFixerChange change;
			for (int i = 0; i < list.getErrorCount(); ++i) {
				change = list.getChange(i);
				if(change instanceof FormulaErrorBindingFixerChange){
					if(((FormulaErrorBindingFixerChange)change).getFixer() instanceof SurroundWithFnXPathFixer){
						change.setDoApply(true);
					}
				}
				else{
					change.setDoApply(false);
				}
			}
			RepairOperation operation = new RepairOperation(this, list);
			list.applyChanges(operation);
			doOperation(operation);
		}
	}
	
	/**
	 * True means operations carry the supplied undo context and run through the workbench history.
	 */
	public boolean isMapperDoingUndo() {
		return hasUndoContext;
	}
	
	public boolean isTargetTreeEmpty(){
		return model.isTargetTreeEmpty();	
	}
	
	/**
	 * A system property overrides the args only when it is set. Any scroll-bar value other than
	 * "true" turns the scroll bar off. The user mode accepts advanced, support or normal in any
	 * case, and any other value leaves the mode as it was.
	 */
	private void applySystemProperties() {
		
		String val = System.getProperty("com.tibco.xml.mapper.UseLeftSideScrollBar");
		if (val != null) {
			args.mUseLeftSideScrollBar = val.equals("true");
		}
		
		val = System.getProperty("com.tibco.xml.mapper.userMode");
		if (val != null) {
			if (val.equalsIgnoreCase("advanced")) {
				args.setUserMode(MapperUserMode.ADVANCED);
			} else if (val.equalsIgnoreCase("support")) {
				args.setUserMode(MapperUserMode.SUPPORT);
			} else if (val.equalsIgnoreCase("normal")) {
				args.setUserMode(MapperUserMode.NORMAL);
			}
		}
	}

	public Action getPongAction() {
		return targetTreePanel.getPongAction();
	}
	
	/**
	 * Listeners and toolbar actions are released in onDisposed, which the sash dispose listener
	 * calls.
	 */
	public void dispose() {
		// NOOP
	}
	
	/**
	 * @return
	 * @see com.tibco.xml.mapperui.exports.IMapperControl#getTreeState()
	 */
	public Object getTreeState() {
		// Captures the expansion of both trees; pass the result to setInputGeneric(input, state)
		// to restore it.
		return TreeState.getUIState(mDataSourceTab.getTreeViewer(), targetTreeViewer);
	}

	/**
	 * @param input
	 * @see com.tibco.xml.mapperui.exports.IMapperControl#setInputGeneric(com.tibco.xml.mapperui.exports.IGMapperInputOutput)
	 */
	public void setInputGeneric(IGMapperInputOutput input) {
		// A null tree state lets the expand-all option from args decide the initial expansion.
		setInputGeneric(input, null);
	}

	/**
	 * @param input
	 * @param treeState
	 * @see com.tibco.xml.mapperui.exports.IMapperControl#setInputGeneric(com.tibco.xml.mapperui.exports.IGMapperInputOutput)
	 */
	public void setInputGeneric(IGMapperInputOutput input, Object treeState) {
		try {
			// Set before anything else, so that updateHeaders and the tabs read the new input. A
			// ping input that is not a PingMapperInput throws ClassCastException, which is caught
			// below and clears the input.
			this.input = input;
			if (this.input != null) {
				this.pingInput = (PingMapperInput) this.input.getPingInput();
				if (this.pingInput != null) {
					this.pingInput.setMapperControl(this);
				}
			}
			else {
				 this.pingInput = null;
			}
			// A new input replaces any earlier input that was waiting for missing data.
			this.pendingInput = null;
			updateHeaders();
			// May throw MissingInputDataException, which is handled below by parking the input.
			this.model.setModelInput(this.input);
			this.mDataSourceTab.setInputForTab(this.input);
			this.targetTreePanel.setInputForTab(this.input);
			if (this.input != null) {
				// A saved tree state takes precedence over the expand-all option; neither applies
				// to a null input.
				if (treeState != null) {
					TreeState.restoreUIState(treeState, this.mDataSourceTab.getTreeViewer(), this.targetTreeViewer);
				}
				else if (args.isExpandToShowAllMappingsOnStart()) {
					doShowMappings(null);
				}
			}
			// Runs after both trees hold the new input, because lines, right tabs and action
			// enablement read from them.
			this.bindingLines.doRefresh();
			this.refreshRightTabs();
			enableActions();
			
			// An existing listener is always detached and is reattached only if the new input has
			// a ping part, so a null or non-ping input stops dictionary refreshes.
			if (dictionaryListener != null) {
				removeDictionaryListener();
				if (pingInput != null) {
					addDictionaryListener();
				}
			}
			else {
				if (pingInput != null
						&& args.getListenToDictionary() 
						&& DictionaryFactory.hasDictionary()) {
					dictionaryListener = new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {
							// Editability is checked when the event arrives, not when the listener
							// is created.
							if (isReadOnly() == false) {
								// Only schedule a refresh if the mapper is editable.
								scheduleDictionaryRefresh();
							}
						}
					};
					
					addDictionaryListener();
				}
			}
		}
		catch (RuntimeException e) {
			// clearInput re-enters this method with null. If that also throws, its own catch
			// reaches clearInput, which returns at once because the guard flag is set.
			clearInput();
			VocalRuntimeException.handleException(e);
		}
		catch (IMapperModelForUI.MissingInputDataException e) {
			// Saved first, because clearInput sets input to null; the input is then parked for
			// refreshIfInputChanged to retry.
			IGMapperInputOutput savedInput = this.input;
			clearInput();
			this.pendingInput = savedInput;
		}
	}
	

	/**
	 * Does nothing until the listener has been created.
	 */
	private void addDictionaryListener() {
		if (dictionaryListener != null) {
			DictionaryFactory.getDictionary().addPropertyChangeListener(dictionaryListener);
		}
		
	}

	private void removeDictionaryListener() {
		if (dictionaryListener != null) {
			DictionaryFactory.getDictionary().removePropertyChangeListener(dictionaryListener);
		}		
	}

	/**
	 * The finally block resets the guard even when setInputGeneric(null) throws, so later clears
	 * still work.
	 */
	private void clearInput() {
		// Avoid recursive calls to setInputGeneric.
		if (clearingInput) {
			return;
		}
		
		clearingInput = true;
		try {
			this.setInputGeneric(null);
		}
		finally {
			clearingInput = false;
		}
	}
	

	/**
	 * Null headers become "". A target heading equal to "XXXXX" leaves the current target header
	 * untouched. The label text and layout change only when the heading actually differs, but the
	 * toolbar order is rechecked on every call.
	 */
	private void updateHeaders() {
		String srcHeading;
		String tgtHeading;
		if (this.input == null) {
			srcHeading = "";
			tgtHeading = "";
		}
		else {
			srcHeading = this.input.getSourceTreeHeader();
			if (srcHeading == null) {
				srcHeading = "";
			}
			tgtHeading = this.input.getTargetTreeHeader();
			if (tgtHeading == null) {
				tgtHeading = "";
			}
		}

		setSourceHeader(srcHeading);
		if (tgtHeading.equals("XXXXX") == false) {
			if (tgtHeading.equals(this.targetTreeHeader) == false) {
				this.targetTreeHeader = tgtHeading;
				this.targetTreeHeaderLabel.setText(this.targetTreeHeader);
				this.middleToolBarArea.layout();
			}
		}
		arrangeMiddleToolBar();
	}


	public void refreshXslt() {
	}

	/**
	 * A null model means construction failed early, so there is nothing to refresh. A pending
	 * input is retried through setInputGeneric; if it is still missing data, it is parked again.
	 */
	public void refreshIfInputChanged() {
		if (this.model == null) {
			return;
		}
		if (this.input == null && this.pendingInput != null) {
			// Retry the input that was previously missing data
			setInputGeneric(pendingInput);
		}
		else {
			try {
				refreshIfInputChangedInternal();
			}
			catch (RuntimeException e) {
				VocalRuntimeException.handleException(e);
			}
		}
	}

	/**
	 * The model returns two flags, source changed at index 0 and target changed at index 1.
	 * Missing data is handled as in setInputGeneric. The target tree is refreshed with its state
	 * saved, after the stale bindings are cleared, and lines, right tabs and actions are redone
	 * only when at least one side changed.
	 */
	public void refreshIfInputChangedInternal() {
		boolean sourceChanged;
		boolean targetChanged;
		try {
			boolean[] inputsChanged = this.model.refreshIfInputChanged();
			sourceChanged = inputsChanged[0];
			targetChanged = inputsChanged[1];
		} 
		catch (IMapperModelForUI.MissingInputDataException e) {
			// Revert to handling setting of a null input
			IGMapperInputOutput savedInput = this.input;
			clearInput();
			this.pendingInput = savedInput;
			return;
		}

		updateHeaders();
		if (sourceChanged) {
			this.mDataSourceTab.setInputForTab(this.input);
		}
		if (targetChanged) {
			this.bindingLines.clearBindings();
			this.targetTreePanel.refreshTargetTreeWithStateSave();
		}
		if (sourceChanged || targetChanged) {
			this.bindingLines.doRefresh();
			this.refreshRightTabs();
			this.enableActions();
		}
	}
	
	public void setFocus() {
		targetTreeViewer.getTree().setFocus();
	}

	/**
	 * Only host action bars are touched; the middle toolbar keeps its actions.
	 */
	public void aboutToBeHidden() {
		if (actionBars != null) {
			targetTreePanel.removeActionsFromToolbar();
		}
	}

	public void aboutToBeShown() {
		if (actionBars != null) {
			targetTreePanel.addActionsToToolbar();
		}
	}
	
	/**
	 * The order matters. The model comes first, because the binding lines take it. createLayout
	 * builds the panes the viewers are placed in. The binding lines need both the source tab and
	 * the target panel, and both must receive them before providers, default inputs and postInit
	 * run.
	 */
	public void initControl(Composite parent, XsltVersion xsltVersion) {
		model = MapperFactory.createMapperModelForUI(xsltVersion);
		model.setMissingIsWarning(args.isMissingIsWarning());
		model.setKeepUnusedParams(args.isKeepUnusedParams());
		statementTab = new StatementTab(this);
		xsltTab = new XsltTab(this);
		targetTreePanel = new TargetTreePanel(this);
		createLayout(parent);
		targetTreePanel.createViewers();
		targetTreeViewer = targetTreePanel.getTargetTreeViewer();
		bindingLines = new BindingLinesDude(model, mDataSourceTab, targetTreePanel);
		targetTreePanel.setBindingLinesDude(bindingLines);
		mDataSourceTab.setBindingLinesDude(bindingLines);
		targetTreePanel.installProviders();
		targetTreePanel.installDefaultInputs();
		postInit();
	}

	private void enableActions() {
		this.targetTreePanel.doActionsEnable();
	}
	
	private void createLayout(Composite parent) {
		this.sash = new SashForm(parent, SWT.NONE);
		this.sash.setData("name", "outerSash");
		// SASH_WIDTH is a public field of SashForm, so it is set on this instance directly.
		this.sash.SASH_WIDTH = 3;
		GridDataFactory.fillDefaults()
			.grab(true, true)
			.hint(400, -1)
			.applyTo(this.sash);

		// The same top or bottom style is used for the left and right tab folders.
		int tabsStyle = (args.mTabsOnTop ? SWT.TOP : SWT.BOTTOM);

		initLeftSide(sash, tabsStyle, this, null);

		Composite middleComposite = new Composite(sash, SWT.NONE);
		middleComposite.setData("name", "middleComposite");
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(middleComposite);
		GridDataFactory.fillDefaults().applyTo(middleComposite);

		
		// Holds the target tree header label and the middle toolbar
		this.middleToolBarArea = new Composite(middleComposite, SWT.NONE);
		this.middleToolBarArea.setData("name", "middleToolBarArea");
		GridLayoutFactory.fillDefaults()
			.numColumns(2)
			.spacing(20, 0)
			.applyTo(this.middleToolBarArea);
		// The 23-pixel height hint matches the right toolbar area, so both header rows line up.
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.hint(-1, 23)
			.applyTo(this.middleToolBarArea);

		Composite labelArea = new Composite(this.middleToolBarArea, SWT.NONE);
		GridLayoutFactory.fillDefaults()
			.margins(10, 0)
			.applyTo(labelArea);
		GridDataFactory.fillDefaults()
			.grab(false, true)
			.applyTo(labelArea);
		
		this.targetTreeHeaderLabel = new Label(labelArea, SWT.NONE);
		this.targetTreeHeaderLabel.setData("name", "targetTreeHeaderLabel");
		this.targetTreeHeaderLabel.setFont(HEADER_FONT);
		this.targetTreeHeaderLabel.setText(this.targetTreeHeader);
		GridDataFactory.fillDefaults()
			.grab(true, true)
			.align(SWT.FILL, SWT.CENTER)
			.applyTo(this.targetTreeHeaderLabel);
		// The toolbar is created after the label area, so the children start as [labelArea,
		// toolBar], the layout that arrangeMiddleToolBar expects.
		this.middleToolBarManager = new ToolBarManager(SWT.FLAT);	
		ToolBar toolbar = this.middleToolBarManager.createControl(this.middleToolBarArea);
		toolbar.setData("name", "middleToolBar");
		arrangeMiddleToolBar();

		Composite right = new Composite(sash, SWT.NONE);
		right.setData("name", "rightPane");
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(right);
		GridDataFactory.fillDefaults().applyTo(right);
		
		// containing area for the right tabs toolbar if any
		Composite rightToolBarArea = new Composite(right, SWT.NONE);
		rightToolBarArea.setData("name", "rightToolBarArea");
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(rightToolBarArea);
		GridDataFactory.fillDefaults()
			.hint(-1, 23)
			.applyTo(rightToolBarArea);

		CTabFolder rightTabFolder = new CTabFolder(right, tabsStyle | SWT.BORDER);
		rightTabFolder.setData("name", "rightTabFolder");
		GridDataFactory.fillDefaults().grab(true, true).applyTo(rightTabFolder);
		rightTabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onRightTabSelected((CTabItem) e.item);
			}
		});
		// Adds the statement and XSLT tab items to the folder; the target tree panel's widgets go
		// in the middle pane, below the header row.
		this.statementTab.createWidgets(rightTabFolder);
		this.xsltTab.createWidgets(rightTabFolder);
		this.targetTreePanel.createWidgets(middleComposite);

		// Note that there are 3 parts
		this.sash.setWeights(new int[] { 333, 667, 0 });
		this.activeTab = this.statementTab;
		rightTabFolder.setSelection(this.activeTab.getTabItem());
	}

	/**
	 * Also updates the binding lines, because they are shown only while the data tab is active.
	 */
	protected void setActiveLeftSideTabPanel(CTabItem tabItem) {
		super.setActiveLeftSideTabPanel(tabItem);
		updateLinesVisible();
	}

	private void arrangeMiddleToolBar() {
		Control[] kids = this.middleToolBarArea.getChildren();
		// Assumes exactly two children. With an empty header, [labelArea, toolBar] becomes
		// [toolBar, labelArea], so the toolbar sits in the first column; a non-empty header
		// restores the label area to the first position.
		if (this.targetTreeHeader.length() == 0 && kids[1] instanceof ToolBar) {
			kids[0].moveBelow(kids[1]);
			this.middleToolBarArea.layout();
		}
		else if (this.targetTreeHeader.length() > 0 && kids[0] instanceof ToolBar) {
			kids[1].moveAbove(kids[0]);
			this.middleToolBarArea.layout();
		}
	}

	private void postInit() {
		statementTab.postInit();
		targetTreePanel.init50_postInit();
		setActiveLeftSideTabPanel(this.mDataSourceTab.getTabItem());
		targetTreePanel.setDataSourceTab(this.mDataSourceTab);
		mDataSourceTab.setTargetTreePanel(targetTreePanel);
		// Actions go to the host toolbar when one exists, otherwise to the middle toolbar.
		IToolBarManager mgr = (actionBars != null ? actionBars.getToolBarManager() : middleToolBarManager);
		targetTreePanel.fillToolBar(mgr);		
		enableActions();
		this.sash.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				onDisposed();
			}
		});
	}
	
	/**
	 * Implements {@link IMapperBackdoor#refactorToPing(TargetNode, SourceTreeNode)}
	 * @param target The target under which the pings will be introduced
	 * @param sourceLeaf The source node used to make the ping and its aliases
	 */
	public void refactorToPing(TargetNode target, SourceTreeNode sourceLeaf) {
		// While the listener is detached, dictionary events raised during the refactor schedule no
		// refresh; the finally block reattaches it on every exit path.
		removeDictionaryListener();
		try {
			// A null result means no ping was made, and the method returns with nothing changed.
			if (PingUISupport.doMakePingAndAliasesFromMapping(sourceLeaf, target, model) == null) {
				return;
			}
			
			// The pings are rebuilt and both trees refreshed first, so that the new ping nodes can
			// be found by the lookups below.
			this.model.reInitPings();
			
			doRefresh(true /* refreshTree */, false /* justRefreshModel */);
			
			PingTreeNode pingNode = this.model.findSourcePing(sourceLeaf);
			TargetNode attTarg = model.findTargetPingMarker(target);
			// If either node cannot be found, the failure is reported and no operation is
			// recorded.
			if (pingNode == null || attTarg == null) {
				VocalRuntimeException.beVocalAndReturn("can't find concepts");
				return;
			}
			IUndoableOperation op = new RefactorWithPingOp(this, target, pingNode, attTarg);
			doOperation(op);
		}
		finally {
			addDictionaryListener();
		}
	}
	

	private void scheduleDictionaryRefresh() {
		// Runs later on the UI thread, so each dictionary event queues its own refresh. Rebuilt
		// pings trigger a full refresh including the source tree; otherwise only the target tree
		// panel refreshes.
		Display.getDefault().asyncExec(
				new Runnable() {
					public void run() {
						try {
							if (model.reInitPings()) {
								doRefresh(true, false);
							}
							else {
								targetTreePanel.doRefresh();
							}
						}
						catch (RuntimeException e) {
							VocalRuntimeException.handleException(e);
						}
					}
				});
	}

	private void onDisposed() {
		if (actionBars != null) {
			targetTreePanel.removeActionsFromToolbar();
		}
		
		if (dictionaryListener != null) {
			removeDictionaryListener();
		}
	}

	public void doFixDialog() {
		// The editor is closed first, so that a pending edit does not stay open under the dialog.
		hideTargetTreeEditor();
		targetTreeViewer.getTree().setFocus();
		RepairDialog dialog = new RepairDialog(null, this);
		dialog.open();
		// A return code of 0 is JFace's Window.OK; cancelling the dialog, or getting a null change
		// list, applies nothing.
		if (dialog.getReturnCode() == 0) {
			BindingFixerChangeList changeList = dialog.getChangeList();
			if (changeList != null) {
				RepairOperation op = new RepairOperation(this, changeList);
				this.doOperation(op);
			}
		}
	}
	
	public boolean isRightTabsVisible() {
		return this.rightTabsVisible;
	}

	public void doShowMappings(TargetNode target) {
		setTargetNode(target, false);
		targetTreePanel.doShowMappings();
	}

	public void showRightTabs(Action myAction) {
		// For example, weights [333,667,0] total 1000. Showing the pane for the first time gives a
		// right weight of (667/3)*2 = 444 and a target of 1000-333-444 = 223, so the weights
		// become [333,223,444]. Hiding stores 444 and returns [333,667,0].
		this.rightTabsVisible = !this.rightTabsVisible;
		int[] weights = this.sash.getWeights();
		int weightTotal = weights[0] + weights[1] + weights[2];
		int leftWeight = weights[0];
		if (this.rightTabsVisible) {
			targetTreePanel.showingRightTabs();
			if (this.rightTabWeight == -1) {
				this.rightTabWeight = (weights[1] / 3) * 2;
			}
			int targetWeight = weightTotal - leftWeight - this.rightTabWeight;
			
			// For example, with a total of 1000 and a left weight of 950, the target is raised to
			// 100 and the right pane would get -50, so it is raised to 100 too and the left pane
			// shrinks to 800.
			int minimumWidth = 100;
			// Keep the target and right tab areas at least minimumWidth wide,
			// taking the remainder from the left side if needed
			if (targetWeight < minimumWidth) {
				targetWeight = minimumWidth;
				this.rightTabWeight = weightTotal - leftWeight - targetWeight;
				if (this.rightTabWeight < minimumWidth) {
					this.rightTabWeight = minimumWidth;
					leftWeight = weightTotal - targetWeight - this.rightTabWeight;
				}
			}
			weights = new int[] { leftWeight, targetWeight, this.rightTabWeight };
		}
		else {
			this.rightTabWeight = weights[2];
			weights = new int[] { leftWeight, weights[1] + weights[2], 0 };
		}
		this.sash.setWeights(weights);
		myAction.setChecked(this.rightTabsVisible);
		if (this.rightTabsVisible) {
			this.activeTab.setTabActive();
		}
		else {
			targetTreePanel.hidingRightTabs();
		}
	}
	
	private void onRightTabSelected(CTabItem tabItem) {
		// Any item other than the statement tab's is treated as the XSLT tab, so the folder must
		// hold only those two.
		if (this.statementTab.getTabItem() == tabItem) {
			this.activeTab = this.statementTab;
		}
		else {
			this.activeTab = this.xsltTab;
		}
		activeTab.setTabActive();
	}

	private void updateLinesVisible() {
		// The lines are hidden whenever another left tab is active, even if they are enabled.
		boolean linesVisible = (this.linesEnabled && isDataTabActive());
		this.mDataSourceTab.setLinesVisible(linesVisible);
		this.targetTreePanel.setLinesVisible(linesVisible);
	}
	
	public Image getTargetTreeImage() {
		// Requires a non-null input; when the input gives no root image, the template icon is
		// used.
		Image targetTreeImage = this.input.getTargetTreeRootImage();
		if (targetTreeImage == null) {
			targetTreeImage = MapperUIPlugin.getImage("iconTemplate16"); //$NON-NLS-1$
		}
		return targetTreeImage;
	}
	
	public MapperControlArgsExp getMapperControlArgs() {
		return this.args;
	}
	
	public MapperUserMode getUserMode() {
		return args.getUserMode();
	}
	
	public boolean isNearCrossBox(int x) {
		return mDataSourceTab.isNearCrossBox(x);
	}

	public Object[] getExpandedElements() {
		return this.targetTreeViewer.getExpandedElements();
	}

	public void setExpandedElements(ArrayList<TargetNode> list) {
		this.targetTreePanel.expandNodes(list.iterator());
		// The lines are redrawn after expansion so that they match the newly visible rows.
		this.bindingLines.doRefresh();
	}

	public TargetNode getTargetNode() {
		return this.targetTreePanel.getSelectedTargetNode();
	}

	public void setTargetNode(TargetNode targetNode, boolean includeBindings) {
		this.targetTreePanel.setTargetNode(targetNode, includeBindings);
	}
	
	public IMapperModelForUI getModel() {
		return this.model;
	}

	public TreeViewer getTargetTreeViewer() {
		return this.targetTreeViewer;
	}

	public void packTheColumns() {
		targetTreePanel.packTheColumns();
	}
	
	public void doBindingLinesRefresh() {
		this.bindingLines.doRefresh();
	}

	public void refreshTargetTreeWithStateSave() {
		targetTreePanel.refreshTargetTreeWithStateSave();
	}

	public void doRefresh(boolean doTree, boolean justRefreshModel) {
		// The model refreshes first, and the stale bindings are cleared before any tree reads
		// them.
		this.model.doRefresh(justRefreshModel);
		this.bindingLines.clearBindings();

		// When doTree is true, the flag method is not called because of short-circuit evaluation,
		// so its flag is not reset on that call.
		if (doTree || this.model.getAndResetSourceRefreshForVarChangeFlag()) {
			/*
			 * The source tree is refreshed only if
			 *  - explicitly requested, or 
			 *  - a variable changed
			 */
			this.mDataSourceTab.refreshTree();
		}
		targetTreePanel.doRefresh();
		this.bindingLines.doRefresh();
		refreshRightTabs();
		enableActions();
	}
	
	public DataTypeTreeNode getDragSourceNode() {
		return dragSourceNode;
	}
	
	public void setDragSourceNode(DataTypeTreeNode dragSourceNode) {
		this.dragSourceNode = dragSourceNode;
	}

	// -------------------------------------------------------------------------
	// Target Tree editor
	public void sourceDragStarted() {
		targetTreePanel.sourceDragStarted();
	}

	public void hideTargetTreeEditor() {
		targetTreePanel.hideEditor(true);
	}

	public boolean isTargetTreeEditorVisible() {
		return targetTreePanel.isTreeEditorVisible();
	}

	public void showTargetTreeEditor(TreeItem item) {
		targetTreePanel.showTreeEditorOnItem(item);
	}

	public void doOperation(IUndoableOperation mapOp) {
		try {
			// Without an undo context, the operation runs directly and cannot be undone. With one,
			// it is tagged with the context and run through the workbench history so that undo and
			// redo can find it. Only ExecutionException is caught here.
			if (!hasUndoContext) {
				mapOp.execute(null, null);
			}				
			else {
				mapOp.addContext(this.undoContext);
							
				IOperationHistory history = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();		
				history.execute(mapOp, null, null);
			}
		}
		catch (ExecutionException e) {
			VocalRuntimeException.handleException(e);
		}
	}

	public void refreshRightTabs() {
		// Only the visible, active right tab is refreshed; a hidden pane is left as it is.
		if( rightTabsVisible ) {
			if (this.statementTab == this.activeTab) {
				this.statementTab.doRefresh();
			}
			else if (this.xsltTab == this.activeTab) {
				this.xsltTab.doRefresh();
			}
		}
	}

}
