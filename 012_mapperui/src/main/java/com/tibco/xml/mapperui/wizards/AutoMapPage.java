/*
 * Shows checkbox options for automapping and turns them into an AutoMapOperation. The page itself
 * finishes with no operation. A caller such as AutoMapChoice calls getAutoMapOp, which reads the
 * checkbox states and so needs createControl to have built them first. The options go into an
 * AutoMapOptionsExp, and buildAutoMapOp passes them with the drag source and target node to
 * AutoMapHelper.recurseDownTree, which fills the binding and choice lists the operation is built
 * from.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.exports.AutoMapOptionsExp;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.AutoMapHelper;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.ops.AutoMapOperation;
import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class AutoMapPage extends BaseWizardPage {

	private final static String pageName = "AutoFillWizard";
	private final static String title = UiMessages.WizardAutoMap_title;
	private final static ImageDescriptor imageDescriptor = null;

	private Button matchNamesCheck;
	private Button copyOfCheck;
	private Button forEachCheck;
	private boolean lockMatchNames; // if true, the matchNamesCheck is locked to true.
	private Button matchChildrenCheck;
	private Button autoTypeCheck;

	public AutoMapPage(IOperationContext opContext, boolean lockMatchNames) {
		super(opContext, pageName, title, imageDescriptor);
		this.lockMatchNames = lockMatchNames;
	}

	public BaseOperation finish() {
		// The operation comes from getAutoMapOp instead, so this returns null.
		return null;
	}

	public AutoMapOperation getAutoMapOp() {
		// With match-names cleared, no options are read and the result is null, so there is no
		// operation to perform.
		if (!matchNamesCheck.getSelection()) {
			// If this is not true then there is no constructing to be done
			return null;
		}
		AutoMapOptionsExp opt = new AutoMapOptionsExp();
		opt.setDoCopyOf(copyOfCheck.getSelection());
		opt.setDoForEach(forEachCheck.getSelection());
		opt.setDoAutoType(autoTypeCheck.getSelection());
		opt.setDoMatchChildren(matchChildrenCheck.getSelection());
		// The source and target tree nodes come from the shared operation context, the same one
		// the page was built with.
		return buildAutoMapOp(mOpContext.getDragSourceNode(), mOpContext.getTargetNode(), mOpContext, opt);
	}

	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);

		container.setLayout(layout);


		matchNamesCheck = new Button(container, SWT.CHECK);
		matchNamesCheck.setData("name", "MatchNames");
		matchNamesCheck.setText(UiMessages.WizardMapChildNodes_label);
		matchNamesCheck.setSelection(true);
		// A disabled checkbox stays selected, so with the lock getAutoMapOp never takes its early
		// null return.
		if (lockMatchNames) {
			matchNamesCheck.setEnabled(false);
		}
		// Clearing match-names clears and disables copy-of and for-each, and setting it re-enables
		// and re-selects both; auto-type and match-children are left as they are.
		matchNamesCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean doAdd = matchNamesCheck.getSelection();
				copyOfCheck.setEnabled(doAdd);
				copyOfCheck.setSelection(doAdd);
				forEachCheck.setEnabled(doAdd);
				forEachCheck.setSelection(doAdd);
			}
		});


		copyOfCheck = new Button(container, SWT.CHECK);
		copyOfCheck.setData("name", "DoCopyOf");
		copyOfCheck.setText(UiMessages.WizardApplyCopyOf_label);
		copyOfCheck.setSelection(true);

		forEachCheck = new Button(container, SWT.CHECK);
		forEachCheck.setData("name", "DoForEach");
		forEachCheck.setText(UiMessages.WizardTraverseComplexChildNodes_label);
		forEachCheck.setSelection(true);

		autoTypeCheck = new Button(container, SWT.CHECK);
		autoTypeCheck.setData("name", "DoAutoType");
		autoTypeCheck.setText(UiMessages.WizardDoAutoType_label);
		autoTypeCheck.setSelection(true);

		matchChildrenCheck = new Button(container, SWT.CHECK);
		matchChildrenCheck.setData("name", "DoMatchChildren");
		matchChildrenCheck.setText(UiMessages.WizardDoMatchChildren_label);
		matchChildrenCheck.setSelection(true);
		
		setControl(container);
		// All options start selected, so the page is complete from the start and can finish with
		// the defaults.
		setPageComplete(true);

	}



	public static AutoMapOperation buildAutoMapOp(SourceTreeNode leftElement,
		     TargetNode rightElement, IOperationContext opContext,
		     AutoMapOptionsExp autoMapOptions) {
		// recurseDownTree fills these three lists, which are then handed to the AutoMapOperation;
		// they start empty on each call.
		ArrayList bindings = new ArrayList();
		ArrayList sourceTreeTnChoices = new ArrayList();
		ArrayList targetTreeTnChoices = new ArrayList();
		int overwrite = 0;
		
		AutoMapHelper.recurseDownTree(leftElement, rightElement, bindings, sourceTreeTnChoices, targetTreeTnChoices, autoMapOptions, overwrite);
		
		AutoMapOperation op = new AutoMapOperation(rightElement, opContext, bindings, sourceTreeTnChoices, targetTreeTnChoices);
		
		return op;
	}

}
