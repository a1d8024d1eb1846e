/*
 * Offers automapping as a decision-page choice that cannot finish directly: it hands over to an
 * AutoMapPage, and the operation is read back from that page's checkbox options at finish.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;

/**
 * The choice handler for automapping.
 */
public class AutoMapChoice extends BaseChoiceHandler {

	private AutoMapPage autoMapPage;

	public AutoMapChoice(IOperationContext opContext) {
		super(opContext, "AutoMapChoice");

	}

	public boolean canChoiceFinish() {
		// Returning false makes the decision page offer Next.
		return false;
	}

	public BaseWizardPage getNextPageForChoice(WizardDude myWizardDude) {
		autoMapPage = new AutoMapPage(mOpContext, true);
		return autoMapPage;
	}

	public String getChoiceText() {
		return UiMessages.WizardChoiceAutoMap_label;
	}

	public BaseOperation doFinish() {
		return autoMapPage.getAutoMapOp();
	}

	
}
