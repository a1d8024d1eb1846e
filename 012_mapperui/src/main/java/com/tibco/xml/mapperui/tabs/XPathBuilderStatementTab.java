/*
 * Edits the XPath expression of the operation context's current target node in a drag-and-drop
 * text viewer. It also shows that node's error or warning text, can offer XSLT 1.0/2.0 radio
 * buttons, and can show the expression's formula type in an "evaluates to" tree. Text edits pass
 * through TextWatcherBase to setXPath, which runs a SetXPathOperation and then refreshes the error
 * text and the type tree. loadTargetNode raises the updating flag while it writes the node's
 * expression into the viewer, so the modify listener does not send that text back as an operation.
 * createWidgets must run before setTabActive or doRefresh, and setFixTypeCastErrorAction must run
 * before createWidgets for its button to exist.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.leftside.ElementTreeNode;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.dnd.LocalMapperTransfer;
import com.tibco.xml.mapperui.dnd.XPathViewerWithDnd;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.ops.SetXPathOperation;
import com.tibco.xml.mapperui.provider.SourceTreeContentProvider;
import com.tibco.xml.mapperui.provider.SourceTreeLabelProvider;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class XPathBuilderStatementTab extends TabPanel
{

	private static final String EMPTY_TEXT = ""; //$NON-NLS-1$

	private FormToolkit toolkit;

	private TargetNode targetNode; // XPath of this node is being edited

	private XPathViewerWithDnd xPathViewer;

	/**
	 * True only while loadTargetNode writes into the viewer; the modify listener in
	 * TextWatcherBase returns at once while it is set.
	 */
	private boolean updating;

	/**
	 * Last error text read from the target node by updateErrorMessage.
	 */
	private String errorText;

	private Text errorLabel;

	private Tree sourceTree;

	private TreeViewer sourceTreeViewer;

	private SourceTreeContentProvider sourceTreeProvider;

	private Group evalGroup; //contains Evaluates To Label and Sourcetree of formula type 

	private boolean versionSelectable = false;//(default setting)boolean flag for controlling xpath version button display
	
	private Action fixTypeCastAction;

	/**
	 * Created only when an action was set before createWidgets and null otherwise, so each use
	 * checks for null.
	 */
	private Button fixTypeCastButton;

    public XPathBuilderStatementTab(IOperationContext o)
    {
        super(o);
    }
 
    public XPathBuilderStatementTab(IOperationContext o, boolean versionSelectable)
    {
        super(o);
        this.versionSelectable = versionSelectable;
    }
    
	/**
	 * Set Action for fix typecast button.
	 * 
	 * @param fixTypeCastAction
	 */
	public void setFixTypeCastErrorAction(Action fixTypeCastAction)
	{
		// Only takes effect if called before createWidgets, which is where the button for this
		// action is made.
		this.fixTypeCastAction = fixTypeCastAction;
	}

	public void dispose()
	{
		if (toolkit != null)
			toolkit.dispose();
	}
	
	/**
	 * Copy of the flag given to createWidgets, which also passes it to the XPath viewer.
	 */
	private boolean xPathFlag;
	
	/**
	 * Builds the tab from top to bottom: the XPath text, then a two-column row holding the
	 * optional fix-typecast button, the error text and the optional version group, then the
	 * optional evaluates-to tree.
	 */
	public void createWidgets(CTabFolder parent, boolean xPathFlag)
	{
        Composite	contents = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(contents);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(contents);
        	    
	    this.xPathFlag = xPathFlag;
	    
		mTabItem = new CTabItem(parent, SWT.NONE);
		mTabItem.setData("name", "EditStatementTabItem"); //$NON-NLS-1$ //$NON-NLS-2$
		mTabItem.setControl(contents);
		String tabName = mOpContext.getXPathBuilderTabLabel();
		// Falls back to the standard expression label when the context supplies no tab label.
		if (tabName==null) {
			tabName = UiMessages.XPathXPathExpression_label;
		}
		mTabItem.setText(tabName);
		mTabItem.setImage(MapperUIPlugin.getImage("statement")); //$NON-NLS-1$

		xPathViewer = new XPathViewerWithDnd(contents,
											  mOpContext,
											  new Transfer[] {LocalMapperTransfer.getInstance()}, xPathFlag);

		xPathViewer.setData("name", "StatementTabXPathViewer"); //$NON-NLS-1$ //$NON-NLS-2$
		StyledText xPathText = xPathViewer.getTextWidget(); 
				        
		xPathText.setData("name", "StatementTabXPathTextWidget"); //$NON-NLS-1$ //$NON-NLS-2$
		GridDataFactory.fillDefaults().grab(true, false).hint(150, 160).indent(4, 2).applyTo(xPathText);
		
		// setXPath runs only when notifyChange is true, that is on focus loss or on a modification
		// whose text differs from the last snapshot; modifications with no snapshot or with
		// unchanged text pass false and are dropped.
		new TextWatcherBase(xPathText) {
			@Override
			void onTextChanged(String previousText, String newText, boolean notifyChange) {
				if (notifyChange) {
					setXPath(newText);
				}
			}
		};						
		xPathText.addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e)
			{
				// Enter (key code 13) without Ctrl or Command, when the viewer handles CR and ESC,
				// moves focus away and back. The focus-lost path then commits the expression
				// through the watcher.
				if (e.keyCode == 13 && ((e.stateMask & (SWT.CTRL | SWT.COMMAND))==0) && xPathViewer.getHandleCRandESC()) 
				{
					errorLabel.setFocus();
					xPathText.setFocus();
				}
			}
		});
		Composite extraWidgetsGroup = new Composite(contents, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(extraWidgetsGroup);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(extraWidgetsGroup);
		
		if (fixTypeCastAction != null) {
    		// Create a button and make it use the fixTypeCastAction.
			ActionContributionItem aci = new ActionContributionItem(fixTypeCastAction);
			aci.fill(extraWidgetsGroup);
			fixTypeCastButton = (Button) aci.getWidget();
			GridDataFactory.fillDefaults().grab(false, false).hint(20, 20).applyTo(fixTypeCastButton);
			// Hidden until updateErrorMessage finds a fixable typecast error on the target node.
			fixTypeCastButton.setVisible(false);
		}
		
		errorLabel = new Text(extraWidgetsGroup, SWT.WRAP|SWT.READ_ONLY);
		errorLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		if (versionSelectable){
			final Group buttonGroup = new Group(extraWidgetsGroup, SWT.NONE); 
			buttonGroup.setText(UiMessages.XPathVersion_label);
			
			/*Set background of buttonGroup as white*/
	        Display currentDisplay = Display.getCurrent();
			int red = 255;
			int green = 255;
	        int blue = 255;
	        Color color = new Color(currentDisplay, red, green, blue);
			buttonGroup.setBackground(color);
			
			Button[] button = new Button[2];
			SelectionAdapter selectionAdapter = new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					Button button = (Button) e.widget;
					if (!button.getSelection()) {
						return;
					}
					// The listener also fires for the radio button losing its selection, so the
					// getSelection check keeps this to one update per change. Any label that is
					// not the 1.0 name, ignoring case, maps to 2.0.
					XsltVersion version =  (XsltVersion.v1_0.toString().equalsIgnoreCase(button.getText())?XsltVersion.v1_0:XsltVersion.v2_0);
					updateVersion (version);
					// After the version changes, the expression, error state and type tree are all
					// reloaded from the model.
					doRefresh();
				}
			};
			
			button[0] = new Button(buttonGroup, SWT.RADIO);
			button[0].setText(XsltVersion.v1_0.toString());
			button[0].setBackground(color);
			
			button[0].addSelectionListener(selectionAdapter);

			button[1] = new Button(buttonGroup, SWT.RADIO);
			button[1].setText(XsltVersion.v2_0.toString());
			button[1].setBackground(color);
			
			button[1].addSelectionListener(selectionAdapter);

			// Any model version other than 1.0 selects the 2.0 button.
			if (XsltVersion.v1_0 == mMapperModel.getVersion()) {
				button[0].setSelection(true);				
			}else { //2.0
				button[1].setSelection(true);
			}
			
			GridLayout layout = new GridLayout();
			layout.horizontalSpacing = 60;
			layout.numColumns = 2;
			buttonGroup.setLayout(layout);
			
		}
		
		// The group and tree exist only when eval-to display is on; otherwise sourceTreeViewer
		// stays null and refreshSourceTree returns at once.
		if (mOpContext.getMapperControlArgs().isDisplayEvalTo())
		{
			evalGroup = new Group(contents, SWT.SHADOW_ETCHED_IN);
			evalGroup.setText(UiMessages.XPathBuilderEvaluatesTo_label);
			GridLayoutFactory.swtDefaults().margins(0, 5).applyTo(evalGroup);
			GridDataFactory.fillDefaults().grab(true, true).indent(4, 6).applyTo(evalGroup);
			sourceTree = new Tree(evalGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

			sourceTreeViewer = new TreeViewer(sourceTree);
			sourceTreeViewer.setContentProvider(sourceTreeProvider = new SourceTreeContentProvider());
			sourceTreeViewer.setLabelProvider(new SourceTreeLabelProvider(null, null));
			sourceTreeViewer.getTree().setLinesVisible(false);
			// Level 2 shows the root type node together with its direct children.
			sourceTreeViewer.setAutoExpandLevel(2);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(sourceTreeViewer.getTree());
		}

		// The surrounding widgets take the text widget's background so that the tab reads as one
		// surface.
		Color color = xPathText.getBackground();
		contents.setBackground(color);
		errorLabel.setBackground(color);
		if (evalGroup!=null) evalGroup.setBackground(color);
		extraWidgetsGroup.setBackground(color);
	}

	/**
	 * @param version
	 */
	public void updateVersion(XsltVersion version) {
		mMapperModel.updateVersion(version);
	}
	
	public void doRefresh() {
		loadTargetNode();
		refreshSourceTree();
	}

	private void setXPath(String xPathNew) {
		// Surrounding whitespace is dropped before the operation, so "  a/b " is stored as "a/b".
		xPathNew = xPathNew.trim();
		SetXPathOperation setXPathOp = new SetXPathOperation(mOpContext, xPathNew);
		mOpContext.doOperation(setXPathOp);

		// The operation may change the error state of the target node.
		updateErrorMessage();

		// The tree is refreshed after the operation because the formula type is read from the
		// node's template report.
		refreshSourceTree();
	}

	/**
	 * Shows the formula type of the target node in the evaluates-to tree.
	 */
	private void refreshSourceTree () {
		if (sourceTreeViewer == null) return;
		
		if (targetNode != null) {
			XType formulaType = targetNode.getTemplateReport().getFormulaType(); 
			// A formula type with type code 1 is treated like no type at all and clears the tree.
			if (formulaType != null && formulaType.getTypeCode() != 1) {
				ElementTreeNode node = new ElementTreeNode(formulaType, XOccurrence.EXACTLY_ONE);
				sourceTreeProvider.setSourceTreeNode(node);
				// The input object is only a fixed placeholder string; the node to show was handed
				// to the content provider on the line before.
				sourceTreeViewer.setInput("input"); //$NON-NLS-1$
				sourceTreeViewer.refresh();
				return;
			}
		}

		// Reached when there is no target node or no usable formula type; a null input empties the
		// tree.
		sourceTreeViewer.setInput(null);
	}

	/**
	 * Shows text only when the node has error text and the viewer is not empty. The prefix is the
	 * warning label at WARNING level and the error label otherwise, so error text "x" at warning
	 * level reads "<warning label>: x". Needs a non-null targetNode.
	 */
	private void updateErrorMessage()
	{
		errorText = targetNode.getErrorText();
		if (errorText != null && xPathViewer.getText().length() != 0)
		{
			String s = null;
			if (ErrorLevel.WARNING.equals(targetNode.getErrorLevel())) {
				s = new StringBuilder(UiMessages.XPathWarning_label).append(": ").toString(); //$NON-NLS-1$
			} else {
				s = new StringBuilder(UiMessages.XPathError_label).append(": ").toString(); //$NON-NLS-1$
			}
			final StringBuilder	sb = new StringBuilder(s);
			sb.append(errorText);
			errorLabel.setText(sb.toString());
			errorLabel.setVisible(true);
			if (fixTypeCastButton != null) {
				fixTypeCastButton.setVisible(targetNode.isFixableTypeCastError());
			}
		}
		else
		{
			errorLabel.setText(EMPTY_TEXT);
			errorLabel.setVisible(false);
			if (fixTypeCastButton != null) {
				fixTypeCastButton.setVisible(false);
			}
		}
	}

	@Override
	public void setTabActive()
	{
		// Unlike doRefresh, this reloads only the expression and error state and leaves the type
		// tree as it is.
		loadTargetNode();
	}
	
	/**
	 * With no target node, the viewer is cleared and disabled. Otherwise the expression is loaded,
	 * with null shown as empty, and the viewer is enabled only if the node allows editing and the
	 * context is not read-only. The finally block lowers the updating flag even if a call throws.
	 */
	private void loadTargetNode()
	{
		updating = true;
		try
		{
			targetNode = mOpContext.getTargetNode();
			if (targetNode == null)
			{
				xPathViewer.setText(EMPTY_TEXT);
				xPathViewer.getControl().setEnabled(false);
				// Only the text is cleared here; the label keeps its current visibility.
				errorLabel.setText(EMPTY_TEXT);
			}
			else
			{
				
				String XPExpr = targetNode.getXPathExpression();
				if (XPExpr == null)
				{
					XPExpr = EMPTY_TEXT;
				}
				xPathViewer.setText(XPExpr);
				xPathViewer.getControl().setEnabled(targetNode.isEditableExpr() && !mOpContext.isReadOnly());
				updateErrorMessage();
			}
		}
		finally
		{
			updating = false;
		}
	}

	/**
	 * Snapshots the text when focus is gained and reports differences to onTextChanged; it reads
	 * the outer updating flag and xPathViewer.
	 */
	private abstract class TextWatcherBase {

		public StyledText textWidget;
		public String previousText;

		public TextWatcherBase(StyledText textWidget) {
			super();
			this.textWidget = textWidget;
			this.textWidget.addFocusListener(new FocusListener(){

				public void focusGained(FocusEvent e) {
					previousText = textWidget.getText();
				}
				public void focusLost(FocusEvent e) {
					// ignore focus moving into the content assist popup
					if (xPathViewer.contentAssistHasFocus()){
						return;				
					}
					if (!previousText.equals(textWidget.getText())) {
						onTextChanged(previousText, textWidget.getText(), true);
					}
				}
			});
			this.textWidget.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (updating)
					{
						return;
					}
					if (previousText == null || textWidget.getText() == null || previousText.equals(textWidget.getText())) {
						onTextChanged(null, textWidget.getText(), false);
					} else {
						//save the cursor position before the update and restore it after.
						int caret = textWidget.getCaretOffset();
						onTextChanged(previousText, textWidget.getText(), true);
						textWidget.setCaretOffset(caret);
						// The snapshot moves forward so that the next keystroke is compared
						// against the text just committed.
						previousText = textWidget.getText();
					}
				}
			});
		}
		/**
		 * The third argument is true both on focus loss and on a modification that differs from
		 * the snapshot.
		 */
		abstract void onTextChanged(String previous, String current, boolean fromFocusLost);
	}

}
