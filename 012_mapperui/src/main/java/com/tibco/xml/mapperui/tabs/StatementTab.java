/*
 * Lets the user view and edit the statement behind the node selected in the mapper's target tree:
 * its XPath expression, explicit nil flag, element or attribute name, variable name,
 * copy-namespaces flag, exclude-result-prefixes and sort options. createWidgets builds a form with
 * an XPath section and a statement-type section whose StackLayout holds one panel per kind of
 * statement. postInit then hooks the target tree. Each selection change, tab activation or
 * doRefresh runs updateStatementType, showStatementPanel and populateControls in that order: the
 * panel choice reads the statement-type text, and populateControls fills only the panel on top.
 * User edits go back as PropChangeOp or SetXPathOperation objects passed to
 * mOpContext.doOperation, while updatingControls marks the programmatic filling of widgets.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.dnd.LocalMapperTransfer;
import com.tibco.xml.mapperui.dnd.XPathViewerWithDnd;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.exports.QNamePickerWidget;
import com.tibco.xml.mapperui.ops.PropChangeOp;
import com.tibco.xml.mapperui.ops.SetXPathOperation;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.xmodel.ResourceStringHelper;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.bind.AttributeBinding;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.SetVariableBinding;
import com.tibco.xml.xmodel.bind.SortBinding;
import com.tibco.xml.xmodel.bind.virt.CopyContentsOfBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.QNameContentType;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A Tab to manually edit the "xsl statement" associated with the currently
 * selected Target Tree node in the Mapping editor: its XPath expression, the
 * explicit nil flag, the name of literal elements, the namespace and name of
 * xsl:element/xsl:attribute nodes, variable names, copy-namespaces,
 * exclude-result-prefixes and sort options.
 */
public class StatementTab extends TabPanel {

	// -----------------------------------------------------
	// Constants

	private static final String EMPTY = "";

	/**
	 * Style bits handed to createSeparator for the line drawn under the statement-type row.
	 */
	private static final int SEPARATOR_STYLE = 16777488;

	/**
	 * Shared two-column layout with 16 horizontal and 5 vertical margins; applyTo builds a fresh
	 * GridLayout from this factory for each panel it is applied to.
	 */
	private static final GridLayoutFactory twoColumnLayout = GridLayoutFactory
			.fillDefaults().numColumns(2).margins(16, 5);

	/**
	 * Layout data that fills and grabs spare width but not spare height, shared by the stacked
	 * panels.
	 */
	private static final GridDataFactory grabHorizontalData = GridDataFactory
			.fillDefaults().grab(true, false);

	// -----------------------------------------------------
	// Instance data

	private FormToolkit toolkit;
	/**
	 * Root control of the tab; its disposal triggers dispose(), so the listener and toolkit live
	 * exactly as long as this form.
	 */
	private ScrolledForm scrolledForm;

	/**
	 * Collapsible section holding the XPath viewer; updateSectionExpansion reopens it when no
	 * section would otherwise stay open.
	 */
	private ExpandableComposite xPathSection;
	private ExpandableComposite statementTypeSection;
	private ExpandableComposite optionalSection;
	/**
	 * Re-entrancy guard for updateSectionExpansion, set while it expands or collapses the other
	 * sections.
	 */
	private boolean updatingSections;

	/**
	 * Editor for the node's XPath expression; it accepts drops of LocalMapperTransfer data and
	 * optionally offers content assist.
	 */
	private XPathViewerWithDnd xPathViewer;

	// top panel
	private Composite stackContainer;
	/**
	 * Shows one panel at a time; its topControl also records which panel populateControls must
	 * fill.
	 */
	private StackLayout stackLayout;
	/**
	 * Read-only display of the node's statement-type label; showStatementPanel matches this text
	 * against the ResourceStringHelper labels to pick a panel.
	 */
	private Text statementTypeText;

	/**
	 * Panels stacked in stackContainer; all are built up front and only swapped by
	 * showStatementPanel.
	 */
	private Composite literalNilPanel;
	private Composite qnamePanel;
	private Composite xslAttributePanel;
	private Composite variablePanel;
	private Composite nilPanel;
	private Composite copyNamespacesPanel;
	private Composite excludePrefixesPanel;
	private Composite sortPanel;

	// sub panels
	private Button literalNilButton;
	/**
	 * Element-name chooser for literal elements that are data components without an expected type;
	 * a selection renames the element through changeLiteralName.
	 */
	private QNamePickerWidget qnamePicker;

	private Text xslNamespaceText;
	private Text xslNameText;
	private Text variableNameText;

	private Button copyNamespacesButton;
	private Text excludePrefixesText;

	private Button nilButton;

	// sort
	private Combo dataTypeCombo;
	/**
	 * Labels and values are parallel arrays: the combo index picks the value, and index 0 maps to
	 * null so the sort attribute is left unset. Example: choosing "Number" (index 2) stores
	 * "number".
	 */
	private static String[] dataTypeLabels = { "Default (Text)", "Text",
			"Number" }, dataTypeValues = { null, "text", "number" };
	private Combo orderCombo;
	private static String[] orderLabels = { "Default (Ascending)",
			"Ascending", "Descending" }, orderValues = { null, "ascending",
			"descending" };
	private Combo langCombo;
	/**
	 * Only the default entry is listed; the combo is editable, so other language codes are typed
	 * in.
	 */
	private static String[] langLabels = { "Default (System-dependent)" };
	private Combo caseOrderCombo;
	private static String[] caseOrderLabels = { "Default (Language-dependent)",
			"Upper-First", "Lower-First" }, caseOrderValues = { null,
			"upper-first", "lower-first" };

	// general
	private TreeViewer targetTree;
	/**
	 * Kept so unregisterSelectionListener can remove the same listener instance that was added.
	 */
	private ISelectionChangedListener selectionListener;

	// true while populateControls copies the node's values into the widgets
	private boolean updatingControls;
	/**
	 * Must be set before createXPathViewer runs, since the viewer reads it at construction.
	 */
	private boolean hasContentAssist = false;

	// -----------------------------------------------------
	// Construction and disposal

	public StatementTab(IOperationContext ctx) {
		super(ctx);
	}

	/**
	 * Removes the tree listener and disposes the toolkit; runs from the scrolled form's dispose
	 * listener and tolerates a null targetTree when postInit never ran.
	 */
	public void dispose() {
		unregisterSelectionListener();
		if (toolkit != null) {
			toolkit.dispose();
		}
	}

	// -----------------------------------------------------
	// Widget creation

	public void createWidgets(CTabFolder folder) {
		// Builds the tab without content assist in the XPath viewer.
		createWidgets(folder, false);
	}
	
	public void createWidgets(CTabFolder folder, boolean contentAssist) {	
		Display display = PlatformUI.getWorkbench().getDisplay();
		toolkit = new FormToolkit(display);

		// Stored before the sections are built because createXPathViewer passes it to the viewer.
		hasContentAssist = contentAssist;
		scrolledForm = toolkit.createScrolledForm(folder);
		scrolledForm.setData("name", "EditStatementForm");
		GridLayoutFactory.fillDefaults().applyTo(scrolledForm);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledForm);

		// mTabItem is the inherited tab item; the scrolled form becomes its control.
		mTabItem = new CTabItem(folder, SWT.NONE);
		mTabItem.setData("name", "EditStatementTabItem");
		mTabItem.setControl(scrolledForm);
		mTabItem.setText(UiMessages.StatementTab_EditStatement_label);
		mTabItem.setImage(MapperUIPlugin.getImage("statement"));

		final Composite body = scrolledForm.getBody();
		GridLayoutFactory.fillDefaults().applyTo(body);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(body);

		// Both sections start expanded; each section's client composite receives its content.
		xPathSection = createSection(body,
				UiMessages.StatementTab_XPathExpression_label, true);
		xPathSection.setData("name", "XPathExpressionSection");
		createXPathViewer((Composite) xPathSection.getClient());

		statementTypeSection = createSection(body,
				UiMessages.StatementTab_StatementType_label, true);
		createStatementTypeContent((Composite) statementTypeSection.getClient());

		// for dispose
		scrolledForm.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});
		
	}

	/**
	 * Same three-step refresh as setTabActive and the selection listener; the order matters
	 * because each step depends on the one before it.
	 */
	public void doRefresh() {
		updateStatementType();
		showStatementPanel();
		populateControls();
	}

	// -----------------------------------------------------
	// Setters/Getters

	/** For a set-variable binding */
	private void changeVariableName(Object expArg) {
		// The expArg is the new variable name; both accessors cast to SetVariableBinding, so this
		// op relies on the selected node holding that kind of binding, which the variable panel
		// being shown implies.
		PropChangeOp variableNameOp = new PropChangeOp(mOpContext, expArg) {
			public Object getPropValue(Binding b) {
				return ((SetVariableBinding) b).getVariableName();
			}

			public void setPropValue(Binding b, Object p) {
				((SetVariableBinding) b).setVariableName((String) p);
			}
		};
		mOpContext.doOperation(variableNameOp);
	}

	/** just for xsl:element or xsl:attribute nodes */
	private void changeAvtName(Object expArg) {
		// Overrides the VirtualElementBinding and the plain Binding accessor pairs, so the AVT
		// name is read and written whichever pair PropChangeOp calls for the node's binding.
		PropChangeOp changeAvtNameOp = new PropChangeOp(mOpContext, expArg) {
			public Object getPropValue(VirtualElementBinding veb) {
				return veb.getAvtName();
			}

			public void setPropValue(VirtualElementBinding veb, Object p) {
				veb.setAvtName((String) p);
			}

			public Object getPropValue(Binding b) {
				return ((AttributeBinding) (Object) b).getAvtName();
			}

			public void setPropValue(Binding b, Object p) {
				((AttributeBinding) (Object) b).setAvtName((String) p);
			}
		};
		mOpContext.doOperation(changeAvtNameOp);
	}

	/**
	 * Same pattern as changeAvtName for the namespace; the namespace field's handler passes null
	 * for an empty field, which clears the namespace.
	 */
	private void changeAvtNamespace(Object expArg) {
		PropChangeOp changeAvtNamespaceOp = new PropChangeOp(mOpContext, expArg) {
			public Object getPropValue(VirtualElementBinding veb) {
				return veb.getAvtNamespace();
			}

			public void setPropValue(VirtualElementBinding veb, Object p) {
				veb.setAvtNamespace((String) p);
			}

			public Object getPropValue(Binding b) {
				return ((AttributeBinding) (Object) b).getAvtNamespace();
			}

			public void setPropValue(Binding b, Object p) {
				((AttributeBinding) (Object) b).setAvtNamespace((String) p);
			}
		};
		mOpContext.doOperation(changeAvtNamespaceOp);
	}

	/** applies the trimmed xPathStr to the selected Target node */
	private void applyXPath(String xPathStr) {
		// Leading and trailing blanks are dropped before the operation; an empty string clears the
		// expression, which changeExplicitNil relies on.
		xPathStr = xPathStr.trim();
		SetXPathOperation op = new SetXPathOperation(mOpContext, xPathStr);
		mOpContext.doOperation(op);
	}

	/**
	 * Sets the explicit nil flag of the selected node; the XPath expression is
	 * cleared first.
	 */
	private void changeExplicitNil(Object expArg) {
		// The expArg is Boolean.TRUE or FALSE from one of the two nil check boxes.
		PropChangeOp changeExplicitNilOp = new PropChangeOp(mOpContext, expArg) {
			public Object getPropValue(VirtualElementBinding veb) {
				return veb.isExplicitNil() ? Boolean.TRUE : Boolean.FALSE;
			}

			// A binding that is not a VirtualElementBinding always reports the flag as unset.
			public Object getPropValue(Binding b) {
				return Boolean.FALSE;
			}

			// Clearing the expression runs as its own operation first; the binding is then read
			// again from mTargetNode, and the flag is applied only if that new binding is a
			// VirtualElementBinding, otherwise nothing is set.
			public void setPropValue(Binding b, Object p) {
				// make sure the expression is cleared
				applyXPath("");

				// retrieve binding again!
				Binding newBinding = mTargetNode.getBinding();
				if (newBinding instanceof VirtualElementBinding) {
					setPropValue((VirtualElementBinding) newBinding, p);
				}
			}

			// The value is also kept in booleanValue; when the flag becomes true, the prefix "xsi"
			// is bound to the XML Schema instance namespace so the nil attribute can be written
			// with a prefix.
			public void setPropValue(VirtualElementBinding veb, Object p) {
				booleanValue = ((Boolean) p).booleanValue();
				veb.setExplicitNil(booleanValue);

				if (booleanValue) {
					// make sure the xsi prefix is bound
					mTargetNode.getNamespaceResolver()
							.getOrAddPrefixForNamespaceURI(
									"http://www.w3.org/2001/XMLSchema-instance", "xsi");

				}
			}

			boolean booleanValue;
		};
		mOpContext.doOperation(changeExplicitNilOp);
	}

	// -----------------------------------------------------
	// Other operations

	private TargetNode getSelectedNode() {
		// Returns the first element of a non-empty selection, cast to TargetNode, or null when
		// nothing is selected; targetTree must already be set by postInit.
		ISelection sel = targetTree.getSelection();
		if (sel != null && !sel.isEmpty()) {
			return (TargetNode) ((StructuredSelection) sel).getFirstElement();
		}
		return null;
	}

	/** shows the statement type of the selected target node */
	private void updateStatementType() {

		// With no selection the type field is emptied and disabled, which later makes
		// showStatementPanel choose nilPanel.
		TargetNode node = getSelectedNode();
		if (node == null) {
			statementTypeText.setText(EMPTY);
			statementTypeText.setEnabled(false);
			return;

		} else {
			statementTypeText.setText(node.getStatementType());
			statementTypeText.setEnabled(true);
		}
	}

	// -----------------------------------------------------
	// View updating

	private void showStatementPanel() {
		// widgets not created
		if (statementTypeText == null) {
			// Returns early when createWidgets has not run yet, because the panels and the stack
			// do not exist then.
			return;
		}

		Composite statementPanel;
		String statementType = statementTypeText.getText();
		// An empty type label means no selection, and the nil panel is shown.
		if (statementType == null || statementType.length() == 0) {
			statementPanel = nilPanel;
		} else if (xslAttributePanel != null &&  
				statementType
				.equals(ResourceStringHelper.getStmtXslElementLabel())) {
			// An xsl:element statement reuses the xsl:attribute panel, since both edit a namespace
			// and a name.
			statementPanel = xslAttributePanel;

		} else if (statementType.equals(ResourceStringHelper
				.getStmtLiteralElementLabel())) {
			// A literal element that is a data component with no expected type gets the
			// element-name picker, with its resolver reset from the current model each time; any
			// other literal element gets the nil check box.
			TargetNode n = getSelectedNode();
			if (qnamePanel != null && n.isDataComponent()
					&& n.getExpectedType() == null) {
				qnamePicker.setQNameResolver(mMapperModel.getQNameResolver(),
						false);
				statementPanel = qnamePanel;
			} else {
				statementPanel = literalNilPanel;
			}

		} else if (statementType.equals(ResourceStringHelper
				.getStmtXslAttributeLabel())) {
			TargetNode n = getSelectedNode();
			// Since && binds tighter than ||, the nil panel is chosen when the node is not a data
			// component, or when it has an expected type and its AVT name contains no '{'.
			// Example: a data component with an expected type and name "{$n}" gets the xsl
			// attribute panel.
			if (!n.isDataComponent() || n.getExpectedType() != null
					&& n.getXslAvtName().indexOf('{') < 0) {
				statementPanel = nilPanel;
			} else {
				statementPanel = xslAttributePanel;
			}

		} else if (statementType
				.equals(ResourceStringHelper.getStmtVariableLabel())) {
			// Variable statements edit their variable name.
			statementPanel = variablePanel;

		} else if (statementType.equals(ResourceStringHelper
				.getStmtCopyOfLabel())
				|| statementType.equals(ResourceStringHelper
						.getStmtCopyContentsOfLabel())) {
			// Both copy statements share the copy-namespaces check box.
			statementPanel = copyNamespacesPanel;

		} else if (statementType.equals(ResourceStringHelper
				.getStmtTemplateLabel())) {
			// Template statements edit the model-wide exclude-result-prefixes value.
			statementPanel = excludePrefixesPanel;

		} else if (statementType.equals(ResourceStringHelper.getStmtSortLabel())) {
			statementPanel = sortPanel;

		} else {
			// Any unrecognised statement type falls back to the nil panel.
			statementPanel = nilPanel;
		}

		// The stack is laid out again only when the top panel actually changes.
		if (statementPanel != stackLayout.topControl) {
			stackLayout.topControl = statementPanel;
			stackContainer.layout();
		}
	}


	// -----------------------------------------------------
	// Section (de)activation

	/**
	 * To ensure that tab is updated with currently selected target tree entry
	 */
	public void postInit() {
		// Fetches the tree from the context and starts listening; populateControls and
		// getSelectedNode use targetTree, so this must run before the tab is refreshed.
		targetTree = mOpContext.getTargetTreeViewer();
		registerSelectionListener();
	}

	@Override
	public void setTabActive() {
		updateStatementType();
		showStatementPanel();
		populateControls();
	}

	// -----------------------------------------------------
	// Manual input

	/** Updates the tab whenever the target tree selection changes */
	private void registerSelectionListener() {
		selectionListener = new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent e) {

				// Updates are skipped while the right-hand tabs are hidden; a runtime failure
				// during the update is passed to VocalRuntimeException.handleException instead of
				// reaching the tree viewer.
				if (mOpContext.isRightTabsVisible()) {
					try {
						updateStatementType();
						showStatementPanel();
						populateControls();
					} catch (RuntimeException re) {
						VocalRuntimeException.handleException(re);
					}
				}
			}
		};
		targetTree.addSelectionChangedListener(selectionListener);
	}

	private void unregisterSelectionListener() {
		if (targetTree != null) {
			targetTree.removeSelectionChangedListener(selectionListener);
		}
	}

	/** populates the panels based on the state of the selected Target node */
	private void populateControls() {

		// While this flag is true, the modify listeners in the field handlers do nothing, so
		// filling the widgets is not reported as user input; the finally block resets it even if
		// filling throws.
		updatingControls = true;

		try {

			final ISelection sel = targetTree.getSelection();
			// With no selection or an empty target tree, the fields are emptied and the editable
			// ones disabled.
			if (sel.isEmpty() || mOpContext.isTargetTreeEmpty()) {
				// nothing is selected => empty all fields
				xPathViewer.setText(EMPTY);
				xPathViewer.getControl().setEnabled(false);
				
				statementTypeText.setText(EMPTY);
				statementTypeText.setEnabled(false);
				variableNameText.setText(EMPTY);
				variableNameText.setEnabled(false);
				literalNilButton.setSelection(false);
				literalNilButton.setEnabled(false);
				nilButton.setSelection(false);
				nilButton.setEnabled(false);
				copyNamespacesButton.setSelection(false);
				copyNamespacesButton.setEnabled(false);
				excludePrefixesText.setText(EMPTY);
				excludePrefixesText.setEnabled(false);
				xslNamespaceText.setText(EMPTY);
				xslNameText.setText(EMPTY);
				qnamePicker.clearValues();
				qnamePicker.setEnabled(false);
			

			} else {
				// populate
				TargetNode node = (TargetNode) ((StructuredSelection) sel)
						.getFirstElement();

				String xpathExpr = node.getXPathExpression();
				xPathViewer.setText(xpathExpr != null ? xpathExpr : EMPTY);
				// The expression can be edited only when the node allows it and the whole context
				// is not read-only.
				boolean editable = node.isEditableExpr()
						&& !mOpContext.isReadOnly();
				xPathViewer.getControl().setEnabled(editable);

				statementTypeText.setText(node.getStatementType());
				statementTypeText.setEnabled(true);

				// Only the panel on top is filled, so showStatementPanel must already have picked
				// it for this node.
				if (stackLayout.topControl == variablePanel) {
					variableNameText.setText(node.getVariableName());
					variableNameText.setEnabled(true);

				} else if (stackLayout.topControl == literalNilPanel) {
					literalNilButton.setSelection(node.getExplicitNilFlag());
					// The check box shows the current flag but can only be changed when the node
					// is nillable.
					literalNilButton.setEnabled(node.isNillable());

				} else if (stackLayout.topControl == nilPanel) {
					nilButton.setSelection(node.getExplicitNilFlag());
					nilButton.setEnabled(node.isNillOrNillableHint());

				} else if (stackLayout.topControl == qnamePanel) {
					MyExpandedName name = node.getEName();
					qnamePicker.setValues(name.getNamespaceURI(), name
							.getLocalName());
					qnamePicker.setEnabled(true);

				} else if (stackLayout.topControl == copyNamespacesPanel) {
					copyNamespacesButton.setSelection(getCopyNamespaces(node.getBinding()));
					copyNamespacesButton.setEnabled(true);

				} else if (stackLayout.topControl == excludePrefixesPanel) {
					// This value belongs to the mapper model, not to the selected node.
					excludePrefixesText.setText(mMapperModel
							.getExcludeResultPrefixes());
					excludePrefixesText.setEnabled(true);

				} else if (stackLayout.topControl == sortPanel) {
					// Combos keep their previous text when the node's binding is not a
					// SortBinding.
					if (node.getBinding() instanceof SortBinding) {
						SortBinding sortBinding = (SortBinding) node.getBinding();
						// Null selects the default label; "ascending" selects label 1, and any
						// other non-null value shows label 2. Example: "descending" shows
						// "Descending".
						orderCombo.setText(sortBinding.getOrder() != null
								? orderValues[1].equals(sortBinding.getOrder()) ? orderLabels[1]
										: orderLabels[2]
										: orderLabels[0]);
						// Same mapping as the order combo: null gives the default, "text" gives
						// "Text", and anything else shows "Number".
						dataTypeCombo.setText(sortBinding.getDataType() != null ? 
								dataTypeValues[1].equals(sortBinding.getDataType()) ?
										dataTypeLabels[1] :  dataTypeLabels[2] : dataTypeLabels[0]);
						// The language is shown as stored, or the default label when it is null.
						langCombo.setText(sortBinding.getLang() != null ? sortBinding.getLang() : langLabels[0]);
						// The case order is compared ignoring case, so "Upper-First" and
						// "upper-first" both show "Upper-First"; any other non-null value shows
						// "Lower-First".
						caseOrderCombo.setText(sortBinding.getCaseOrder() != null ?
								caseOrderValues[1].equalsIgnoreCase(sortBinding.getCaseOrder()) ?
										caseOrderLabels[1] : caseOrderLabels[2] : caseOrderLabels[0]);
					}

				} else if (stackLayout.topControl == xslAttributePanel) {
					// A null namespace is shown as an empty field.
					String temp = node.getXslAvtNamespace();
					xslNamespaceText.setText(temp != null ? temp : EMPTY);
					xslNameText.setText(node.getXslAvtName());
				}
			}
		} finally {
			updatingControls = false;
		}
	}


	// ------------------------------------------------------------
	// Creation util

	private ExpandableComposite createSection(Composite parent, String title, boolean expanded) {
		// A twistie section with a title bar, expanded only when asked; its client composite is
		// where callers add content.
		Section section = toolkit.createSection(parent, Section.TWISTIE | (expanded ? Section.EXPANDED : 0) | Section.TITLE_BAR);
		section.setLayout(new GridLayout());
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		Composite content = toolkit.createComposite(section);
		content.setLayout(new GridLayout());
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		section.setClient(content);
		section.setText(title);
		return (ExpandableComposite)section;
	}
	
	/**
	 * Gives the sections accordion behaviour: expanding one collapses the others, and collapsing
	 * the last open one reopens the XPath section.
	 */
	private void updateSectionExpansion(Section section) {
		if(updatingSections) {
			return;
		}

		updatingSections = true;
		boolean checkpoint = section.isExpanded();
		
		// Example: expanding the statement-type section while the XPath section is open collapses
		// the XPath section; optionalSection is skipped when null.
		if(checkpoint) { // expanded: close others
			if(section != xPathSection && xPathSection.isExpanded()) {
				xPathSection.setExpanded(false);
			}
			if(section != statementTypeSection && statementTypeSection.isExpanded()) {
				statementTypeSection.setExpanded(false);
			}
			if(optionalSection != null && optionalSection != section && optionalSection.isExpanded()) {
				optionalSection.setExpanded(false);
			}
			
		} else {
			// Reopens the XPath section only if every section is now closed and the one being
			// collapsed was not the XPath section itself.
			if(section != xPathSection && !xPathSection.isExpanded()
					&& !statementTypeSection.isExpanded()
					&& (optionalSection == null || !optionalSection.isExpanded())) {
				xPathSection.setExpanded(true);
			}
		}
		// Cleared only at the end, so nested calls triggered by the setExpanded calls above return
		// early.
		updatingSections = false;
	}
	
	private void createStatementTypeContent(Composite section) {
		// A two-column row with the type label and its read-only text, followed by a separator
		// spanning both columns.
		Composite topPanel = toolkit.createComposite(section);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(topPanel);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(topPanel);

		String title = UiMessages.StatementTab_StatementType_label + ": ";
		toolkit.createLabel(topPanel, title, SWT.NONE).setLayoutData(new GridData(SWT.LEFT));

		statementTypeText = toolkit.createText(topPanel, EMPTY, SWT.BORDER | SWT.READ_ONLY);
		statementTypeText.setData("name","statementTypeText");
		GridDataFactory.fillDefaults().grab(true, false).applyTo(statementTypeText);

		// separator
		Label separator = toolkit.createSeparator(topPanel, SEPARATOR_STYLE);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(separator);

		// All eight panels are created here as children of the stack; nilPanel starts on top until
		// showStatementPanel picks another.
		stackContainer = toolkit.createComposite(section, SWT.FLAT);
		stackLayout = new StackLayout();
		stackContainer.setLayout(stackLayout);
		stackContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		createLiteralPanel(stackContainer);
		createXslAttributePanel(stackContainer);
		createQNamePanel(stackContainer);
		createVariablePanel(stackContainer);
		createCopyNamespacesPanel(stackContainer);
		createExcludePrefixesPanel(stackContainer);
		createNilPanel(stackContainer);
		createSortPanel(stackContainer);

		stackLayout.topControl = nilPanel;
	}

	private void createXPathViewer(Composite parent) {
		// The viewer accepts drops of LocalMapperTransfer data and is told whether to offer
		// content assist.
		xPathViewer = new XPathViewerWithDnd(parent, mOpContext, new Transfer[] { LocalMapperTransfer.getInstance() }, this.hasContentAssist);
		xPathViewer.setData("name", "StatementTabXPathViewer");
		final StyledText styledText = xPathViewer.getTextWidget();
		styledText.setData("name", "StatementTabXPathTextWidget");
		
		// Grabs spare width and asks for a preferred size of 150 by 160 pixels.
		GridDataFactory.fillDefaults().grab(true, false).hint(150,160).applyTo(styledText);
		
		// Commits only on focus loss: modify events arrive with updating false and are ignored.
		// The content-assist check keeps focus moving into the assist popup from applying a
		// half-typed expression.
		new StyledTextFieldHandler(styledText) {
			void onTextCommitted(String originalValue, String newValue, boolean updating) {
				// don't apply while the content assist has focus
				if (xPathViewer.contentAssistHasFocus()) {
					return;
				}

				if(updating) {
					applyXPath(newValue);
				}
			}
		};

		// Enter without Ctrl/Command commits the expression by moving the focus away and back
		styledText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Plain Enter, when the viewer handles CR, moves focus to the tree and back; focus
				// loss commits the expression, and the new focus gain records the committed text
				// as the next original value.
				if (e.keyCode == SWT.CR && (e.stateMask & (SWT.CTRL | SWT.COMMAND)) == 0 && 
						xPathViewer.getHandleCRandESC()) {
					targetTree.getTree().setFocus();
					styledText.setFocus();
				}
			}
		});
	}

	private void createXslAttributePanel(Composite parent) {
		xslAttributePanel = toolkit.createComposite(parent);
		twoColumnLayout.applyTo(xslAttributePanel);
		grabHorizontalData.applyTo(xslAttributePanel);
		
		String title = UiMessages.StatementTab_Namespace_label;
		toolkit.createLabel(xslAttributePanel, title, SWT.NONE);

		// Namespace field; an empty entry is sent as null so the namespace is removed rather than
		// set to an empty string.
		xslNamespaceText = toolkit.createText(xslAttributePanel, EMPTY, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(xslNamespaceText);
		xslNamespaceText.setData("name", "xslNamespace");
		new TextFieldHandler(xslNamespaceText) {
			void onTextCommitted(String originalValue, String newValue, boolean updating) {
				if(updating) {
					changeAvtNamespace(newValue.length()>0?newValue:null);
				}
			}
		};

		title = UiMessages.StatementTab_Name_label;
		toolkit.createLabel(xslAttributePanel, title, SWT.NONE);

		// Name field; its value is sent exactly as typed, including an empty string.
		xslNameText = toolkit.createText(xslAttributePanel, EMPTY, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(xslNameText);
		xslNameText.setData("name", "xslName");
		new TextFieldHandler(xslNameText) {
			void onTextCommitted(String originalValue, String newValue, boolean updating) {
				if(updating) {
					changeAvtName(newValue);
				}
			}
		};
	}

	private void createLiteralPanel(Composite parent) {
		literalNilPanel = toolkit.createComposite(parent);
		// Single-column panel holding the explicit-nil check box for literal elements.
		GridLayoutFactory.fillDefaults().numColumns(1).margins(16,5).applyTo(literalNilPanel);
		grabHorizontalData.applyTo(literalNilPanel);

		literalNilButton = toolkit.createButton(literalNilPanel, EMPTY, SWT.CHECK);
		literalNilButton.setText(UiMessages.StatementTab_SetExplicitNil_label);
		literalNilButton.setData("name", "SetExplicitNilFlag");
		literalNilButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				// The check box's new state is converted to a Boolean and applied as a nil-flag
				// operation.
				changeExplicitNil(literalNilButton.getSelection() ? Boolean.TRUE : Boolean.FALSE);
			}
		});
	}

	private void createQNamePanel(Composite parent) {
		qnamePanel = toolkit.createComposite(parent);
		GridLayoutFactory.fillDefaults().numColumns(1).margins(16,5).applyTo(qnamePanel);
		grabHorizontalData.applyTo(qnamePanel);
		
		// Whenever an element name is picked, it is combined with the chosen namespace into an
		// expanded name and applied as a rename of the literal element.
		qnamePicker = new QNamePickerWidget(qnamePanel, SWT.NONE, qnamePanel.getShell(), mMapperModel.getQNameResolver(), false, true) {
			protected void qnameSelectedEvent() {
				MyExpandedName n = MyExpandedName.makeName(qnamePicker.getNamespace(), qnamePicker.getLocalName());
				changeLiteralName(n);
			}
		};
		GridDataFactory.fillDefaults().grab(true,false).applyTo(qnamePicker);
		qnamePicker.setBackground(qnamePanel.getBackground());
		// Restricts the picker's choices to element names.
		qnamePicker.setContentType(QNameContentType.AllElements);
	}

	private void createCopyNamespacesPanel(Composite parent) {
		copyNamespacesPanel = toolkit.createComposite(parent);
		twoColumnLayout.applyTo(copyNamespacesPanel);
		grabHorizontalData.applyTo(copyNamespacesPanel);

		// The check box's state is applied to the selected copy-of or copy-contents-of binding
		// through doSetCopyNamespaces.
		copyNamespacesButton = toolkit.createButton(copyNamespacesPanel, EMPTY, SWT.CHECK);
		copyNamespacesButton.setText(UiMessages.StatementTab_CopyNamespaces_label);
		copyNamespacesButton.setData("name", "CopyNamespacesCheckbox");
		copyNamespacesButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				doSetCopyNamespaces(copyNamespacesButton.getSelection() ? Boolean.TRUE : Boolean.FALSE);
			}
		});
	}

	private void createExcludePrefixesPanel(Composite parent) {
		excludePrefixesPanel = toolkit.createComposite(parent);
		twoColumnLayout.applyTo(excludePrefixesPanel);
		grabHorizontalData.applyTo(excludePrefixesPanel);

		String text = UiMessages.StatementTab_ExcludeResultPrefixes_label + ": ";
		toolkit.createLabel(excludePrefixesPanel, text, SWT.NONE);

		excludePrefixesText = toolkit.createText(excludePrefixesPanel, EMPTY, 32);
		excludePrefixesText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		excludePrefixesText.setData("name", "ExcludeResultPrefixes");
		// Only a focus-loss commit with a changed value updates the model-wide prefixes.
		new TextFieldHandler(excludePrefixesText) {
			void onTextCommitted(String originalValue, String newValue, boolean updating) {
				if(updating) 
					doSetExcludeResultPrefixes(newValue);
				}
		};
	}

	/** For a literal element/attribute binding with namespace and/or nsprefix */
	private void changeLiteralName(final MyExpandedName name) {
		// Only the VirtualElementBinding accessors are supplied; the rename stores the expanded
		// name, then checks the node's xmlns prefix declarations.
		PropChangeOp changeNameOp = new PropChangeOp(mOpContext, name) {
			public Object getPropValue(VirtualElementBinding veb) {
				return veb.getName();
			}
			
			public void setPropValue(VirtualElementBinding veb, Object p) {
				MyExpandedName eName = (MyExpandedName) p;
				veb.setLiteralName(eName);
				
				// clean up the xmlns prefix declarations after the rename
				mTargetNode.checkForXmlnsPrefix();
			}
		};

		mOpContext.doOperation(changeNameOp);
	}

	/**
	 * The binding argument is ignored by both accessors: the value is read from and written to the
	 * mapper model, yet the change still goes through mOpContext.doOperation like the per-node
	 * edits.
	 */
	protected void doSetExcludeResultPrefixes(final String p) {
		PropChangeOp changeOp = new PropChangeOp(mOpContext, p) {
			public Object getPropValue(Binding uc) {
				return StatementTab.this.mMapperModel.getExcludeResultPrefixes();
			}

			public void setPropValue(Binding uc, Object eObj) {
				StatementTab.this.mMapperModel.setExcludeResultPrefixes((String) eObj);
			}
		};
		mOpContext.doOperation(changeOp);
	}

	/**
	 * Reads the flag through getCopyNamespaces; on write, any binding that is not a CopyOfBinding
	 * is cast to CopyContentsOfBinding.
	 */
	protected void doSetCopyNamespaces(final Boolean p) {
		PropChangeOp changeOp = new PropChangeOp(mOpContext, p) {
			public Object getPropValue(Binding uc) {
				return getCopyNamespaces(uc) ? Boolean.TRUE : Boolean.FALSE;
			}

			public void setPropValue(Binding uc, Object eObj) {
				if (uc instanceof CopyOfBinding) {
					((CopyOfBinding) uc).setCopyNamespaces((Boolean) eObj);
				} else
					((CopyContentsOfBinding) uc).setCopyNamespaces((Boolean) eObj);
			}
		};
		mOpContext.doOperation(changeOp);
	}

	private void createVariablePanel(Composite parent) {
		variablePanel = toolkit.createComposite(parent);
		twoColumnLayout.applyTo(variablePanel);
		grabHorizontalData.applyTo(variablePanel);

		toolkit.createLabel(variablePanel,
				UiMessages.StatementTab_VariableName_label + ": ", SWT.NONE);

		// Variable name field; a changed value is committed on focus loss through
		// changeVariableName.
		variableNameText = toolkit.createText(variablePanel, EMPTY, SWT.BORDER);
		variableNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new TextFieldHandler(variableNameText) {
			void onTextCommitted(String originalValue, String newValue, boolean updating) {
				if(updating) {
					changeVariableName(newValue);
				}
			}
		};
	}
	
	private void createNilPanel(Composite parent) {
		// Also the fallback panel for empty or unrecognised statement types; its check box is
		// enabled only when the node is nillable or carries a nil hint.
		nilPanel = toolkit.createComposite(parent);
		GridLayoutFactory.fillDefaults().numColumns(1).margins(16,5).applyTo(nilPanel);
		grabHorizontalData.applyTo(nilPanel);
		
		nilButton = toolkit.createButton(nilPanel, EMPTY, SWT.CHECK);
		nilButton.setText(UiMessages.StatementTab_SetExplicitNil_label);
		nilButton.setData("name","SetExplicitNilFlag");
		nilButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				changeExplicitNil(nilButton.getSelection() ? Boolean.TRUE : Boolean.FALSE);
			}
		});
	}

	private void createSortPanel(Composite parent) {
		// Two-column grid with one label and combo row each for order, data type, language and
		// case order.
		sortPanel = toolkit.createComposite(parent);
		GridLayoutFactory.fillDefaults().numColumns(2).margins(16,5).applyTo(sortPanel);
		grabHorizontalData.applyTo(sortPanel);

		Label l = new Label(sortPanel, SWT.NONE);
		l.setText(UiMessages.SortTab_Ordering_label + ": ");
		orderCombo = new Combo(sortPanel, SWT.DROP_DOWN | SWT.BORDER
				| SWT.READ_ONLY);
		orderCombo.setItems(orderLabels);
		orderCombo.setEnabled(true);
		// Only the order combo gets an initial text here; the other combos stay blank until
		// populateControls fills them for a sort binding.
		orderCombo.setText(orderLabels[0]);
		toolkit.adapt(orderCombo, true, true);
		orderCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Both plain and default selection map the combo index to orderValues, so index 0
				// stores null and leaves the order unset.
				changeSortOrder(orderValues[orderCombo.getSelectionIndex()]);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				changeSortOrder(orderValues[orderCombo.getSelectionIndex()]);
			}
		});

		l = new Label(sortPanel, SWT.NONE);
		l.setText(UiMessages.SortTab_DataType_label + ": ");
		dataTypeCombo = new Combo(sortPanel, SWT.DROP_DOWN | SWT.BORDER
				| SWT.READ_ONLY);
		dataTypeCombo.setItems(dataTypeLabels);
		dataTypeCombo.setEnabled(true);
		toolkit.adapt(dataTypeCombo, true, true);
		dataTypeCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				changeSortDataType(dataTypeValues[dataTypeCombo
						.getSelectionIndex()]);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				changeSortDataType(dataTypeValues[dataTypeCombo
						.getSelectionIndex()]);
			}
		});

		l = new Label(sortPanel, SWT.NONE);
		l.setText(UiMessages.SortTab_Lang_label + ": ");
		// Editable combo: index 0 stores null, and any other index stores the combo text. Example:
		// typing "de" and pressing Enter stores "de" unless the index is 0.
		langCombo = new Combo(sortPanel, SWT.DROP_DOWN | SWT.BORDER);
		langCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		langCombo.setData("name","SortLang");

		langCombo.setEnabled(true);
		langCombo.add(langLabels[0]);
		toolkit.adapt(langCombo, true, true);
		langCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				changeSortLang(langCombo.getSelectionIndex() == 0 ? null
						: langCombo.getText());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				changeSortLang(langCombo.getSelectionIndex() == 0 ? null
						: langCombo.getText());
			}
		});

		l = new Label(sortPanel, SWT.NONE);
		l.setText(UiMessages.SortTab_CaseOrder_label + ": ");
		caseOrderCombo = new Combo(sortPanel, SWT.DROP_DOWN | SWT.BORDER
				| SWT.READ_ONLY);
		caseOrderCombo.setItems(caseOrderLabels);
		caseOrderCombo.setEnabled(true);
		toolkit.adapt(caseOrderCombo, true, true);
		caseOrderCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Index 0 stores null. Any other entry stores its matching value as the case order.
				changeSortCaseOrder(caseOrderValues[caseOrderCombo.getSelectionIndex()]);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				changeSortCaseOrder(caseOrderValues[caseOrderCombo.getSelectionIndex()]);
			}
		});
	}

	private void changeSortOrder(Object s) {
		// Like the other sort ops, this one casts the binding to SortBinding, so it is only issued
		// from the sort panel.
		final PropChangeOp op = new PropChangeOp(mOpContext, s) {
			public Object getPropValue(Binding b) {
				return ((SortBinding) b).getOrder();
			}

			public void setPropValue(Binding b, Object p) {
				((SortBinding) b).setOrder((String) p);
			}
		};
		mOpContext.doOperation(op);
	}

	private void changeSortDataType(Object s) {
		final PropChangeOp op = new PropChangeOp(mOpContext, s) {
			public Object getPropValue(Binding b) {
				return ((SortBinding) b).getDataType();
			}

			public void setPropValue(Binding b, Object p) {
				((SortBinding) b).setDataType((String) p);
			}
		};
		mOpContext.doOperation(op);
	}

	private void changeSortLang(Object s) {
		final PropChangeOp op = new PropChangeOp(mOpContext, s) {
			public Object getPropValue(Binding b) {
				return ((SortBinding) b).getLang();
			}

			public void setPropValue(Binding b, Object p) {
				((SortBinding) b).setLang((String) p);
			}
		};
		mOpContext.doOperation(op);
	}

	private void changeSortCaseOrder(Object s) {
		final PropChangeOp op = new PropChangeOp(mOpContext, s) {
			public Object getPropValue(Binding b) {
				return ((SortBinding) b).getCaseOrder();
			}

			public void setPropValue(Binding b, Object p) {
				((SortBinding) b).setCaseOrder((String) p);
			}
		};
		mOpContext.doOperation(op);
	}

	// -----------------------------------------------------
	// Utilities

	public boolean getCopyNamespaces(Binding b) {
		// Reads the flag from either copy binding; any other binding, including null, reports
		// false.
		if (b instanceof CopyOfBinding) {
			return ((CopyOfBinding) b).getCopyNamespaces();
		} else if (b instanceof CopyContentsOfBinding) {
			return ((CopyContentsOfBinding) b).getCopyNamespaces();
		} else {
			return false;
		}
	}

	// -----------------------------------------------------
	// Input field handlers
	
	
	/**
	 * TextFieldHandler
	 * selects the text when the field gains focus and, when it loses focus,
	 * commits the value if it differs from the value on focus gain.
	 * Modifications outside populateControls are reported as not committed.
	 */
	private abstract class TextFieldHandler
	{
		/**
		 * The watched field and the text it held when it last gained focus.
		 */
		public Text 	text;
		public String	originalValue;
		
		abstract void onTextCommitted(String originalValue, String newValue, boolean updating);
		
		public TextFieldHandler(Text widget)
		{
			this.text = widget;
			this.text.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e)
				{
					// Records the value on focus gain so focusLost can tell whether the user
					// changed it; selecting all lets typing replace the old value.
					originalValue = text.getText();
					text.selectAll();
				}

				public void focusLost(FocusEvent e)
				{
					// Example: gaining focus on "a" and leaving with "ab" calls
					// onTextCommitted("a", "ab", true); leaving with "a" unchanged calls nothing.
					if (!originalValue.equals(text.getText()))
						onTextCommitted(originalValue, text.getText(), true);
				}
			});
			this.text.addModifyListener(new ModifyListener(){
				public void modifyText(ModifyEvent e) {
					// Typing reports each change with a null original and updating false; changes
					// made while populateControls runs are not reported.
					if(!updatingControls) {
						onTextCommitted(null, text.getText(), false);
					}
				}
			});
		}
	};
	
	
	/**
	 * StyledTextFieldHandler
	 * selects the text when the field gains focus and, when it loses focus,
	 * commits the value if it differs from the value on focus gain.
	 * Modifications outside populateControls are reported as not committed.
	 */
	private abstract class StyledTextFieldHandler
	{
		/**
		 * Same focus-based commit as TextFieldHandler, applied to the StyledText of the XPath
		 * viewer.
		 */
		public StyledText 	styledText;
		public String	originalValue;
		
		abstract void onTextCommitted(String originalValue, String newValue, boolean updating);
		
		public StyledTextFieldHandler(StyledText t)
		{
			styledText = t;
			styledText.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e)
				{
					// The value on focus gain becomes the baseline compared against in focusLost.
					originalValue = styledText.getText();
					styledText.selectAll();
				}

				public void focusLost(FocusEvent e)
				{
					if (!originalValue.equals(styledText.getText()))
						onTextCommitted(originalValue, styledText.getText(), true);
				}
			});
			styledText.addModifyListener(new ModifyListener(){
				public void modifyText(ModifyEvent e) {
					// Edits made while populateControls runs are not reported; other edits are
					// reported with updating false, which the XPath handler ignores.
					if(!updatingControls) {
						onTextCommitted(null, styledText.getText(), false);
					}
				}
			});
	}
};
}
