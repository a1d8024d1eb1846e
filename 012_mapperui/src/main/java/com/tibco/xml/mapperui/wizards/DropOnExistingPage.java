/*
 * Decision page for a drop onto a target whose binding may already hold a formula. The title and
 * header text depend on whether that formula is non-empty. The choices depend on the binding kind:
 * plain bindings get a set-XPath choice, plus an incorporate-into-formula choice when a formula
 * exists. The header built here returns an inner composite, so the radio group appears below the
 * label.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.CallTemplateBinding;
import com.tibco.xml.xmodel.bind.OtherwiseBinding;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DropOnExistingPage extends DecisionPage {

	private final static String pageName = "DropOnExistingBasicPage";
	private final static ImageDescriptor imageDescriptor = null;

	private TargetNode targetNode;
	private String existingExpression = null;

	public DropOnExistingPage(IOperationContext opContext, String existingExpression) {
		// The title is passed as null and set below, because choosing it needs targetNode, which
		// is assigned only after super returns.
		super(opContext, pageName, null, imageDescriptor);
		targetNode = opContext.getTargetNode();
		this.existingExpression = existingExpression;
		Binding binding = targetNode.getBinding();

		String title;
		if (hasFormula()) {
			title = UiMessages.WizardExpressionExists_title;
		} else {
			title = UiMessages.WizardSetExpression_label;
		}
		setTitle(title);
		
		boolean basic = true;
		// Otherwise and call-template bindings get no choices here, which leaves the page invalid
		// to display unless a subclass adds some.
		if (binding instanceof OtherwiseBinding || (Object) binding instanceof CallTemplateBinding) {
			basic = false;
		}
		
		if (basic) {
			addChoice(new SetXPathChoice(opContext));
		}
		if (basic && hasFormula()) {
			addChoice(new IncorporateIntoFormulaChoice(opContext));
		}

	}

	/**
	 * Returns true if there is already an existing formula in the targetNode.
	 * @return <code>true</code> if there is, <code>false</code> if not.
	 */
	private final boolean hasFormula() {
		String formula = targetNode.getBinding().getFormula();
		// A null or empty formula counts as none.
		if (formula != null && formula.length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Composite buildHeaderComposite(Composite container) {
		Composite c = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginRight = 0;
		layout.marginLeft = 0;
		layout.marginBottom = 0;
		layout.marginTop = 0;

		c.setLayout(layout);

		String labelText = existingExpression;
		// Without a formula the raw expression is shown as the label, and a null expression shows
		// no label at all.
		if (hasFormula()) {
			labelText = NLS.bind(UiMessages.WizardAlreadyHasExpression_message, existingExpression);
			labelText += ":"; //$NON-NLS-1$
		}
		if (labelText != null) {
			Label info = new Label(c, SWT.NONE);
			info.setText(labelText);
		}

		Composite peekerComp = new Composite(c, SWT.NONE);
		GridLayout peekerLayout = new GridLayout(1, false);
		peekerLayout.horizontalSpacing = 0;
		peekerLayout.marginHeight = 0;
		peekerLayout.marginWidth = 0;
		peekerLayout.marginRight = 0;
		peekerLayout.marginLeft = 0;
		peekerLayout.marginBottom = 0;
		peekerLayout.marginTop = 0;

		peekerComp.setLayout(peekerLayout);

		peekerComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// DecisionPage builds the radio group inside whatever is returned here.
		return peekerComp;
	}

	
}
