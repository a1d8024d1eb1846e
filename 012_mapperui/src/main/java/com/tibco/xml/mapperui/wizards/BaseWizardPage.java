/*
 * Base for the wizard's pages, holding the shared operation context; its defaults show no Next or
 * Back buttons, allow display, never flip and have no next page, so subclasses such as
 * DecisionPage override what they need.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.tabs.IOperationContext;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;

public abstract class BaseWizardPage extends WizardPage {
	
	protected IOperationContext mOpContext;

	public BaseWizardPage(IOperationContext m_opContext, String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		mOpContext = m_opContext;
	}
	
	/**
	 * Do whatever needs to be done on a finish.
	 * @return the operation to perform, or null if none
	 */
	public abstract BaseOperation finish();
	
	public boolean needNextPrevButtons() {
		return false; 
	}
	
	public boolean isValidToDisplay() {
		return true;
	}
	
	public boolean canFlipToNextPage() {
		return false;
	}
	
	public IWizardPage getNextPage() {
		return null;
	}
	
	public WizardDude getWizardDude() {
		// Precondition: the page's wizard is a WizardDude, or the cast fails.
		WizardDude d = (WizardDude)getWizard();
		return d;
	}
	
}
