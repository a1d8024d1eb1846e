package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.tabs.IOperationContext;

import org.eclipse.swt.widgets.Composite;

/**
 * This is a single 'choice' on a decision page that will result in a operation when the wizard for that decision page finishes.
 */
public abstract class BaseChoiceHandler {
	protected IOperationContext mOpContext;
	/**
	 * Captured once at construction from the context's target node.
	 */
	protected TargetNode mTargetNode;
	protected String mName;

	public BaseChoiceHandler(IOperationContext m_opContext, String name) {
		mOpContext = m_opContext;
		mTargetNode = mOpContext.getTargetNode();
		// Prefixed with "radioButton". DecisionPage stores it as the "name" data of this choice's
		// radio button.
		mName = "radioButton" + name;
	}

	/**
	 * True means the wizard can finish directly on this choice. False means it must go on to
	 * getNextPageForChoice.
	 */
	public boolean canChoiceFinish() {
		return true;
	}

	public String getName() {
		return mName;
	}

	/**
	 * If this returns an actual binding operation, then that operation
	 * will be done when the wizard finishes.
	 * @return null if no binding operation to process
	 */
	public abstract BaseOperation doFinish();

	public abstract String getChoiceText();

	public BaseWizardPage getNextPageForChoice(WizardDude myWizardDude) {
		return null;
	}

	/**
	 * Called right after this choice's radio button is created, so extra controls sit just below
	 * it.
	 */
	public void addExtraControl(Composite radioGroup) {

	}

	protected String getRelativeXPath() {
		SourceTreeNode sourceTreeNode = mOpContext.getDragSourceNode();
		if (sourceTreeNode == null) {
			// No drag source, so there is no path to compute.
			return null;
		}
		TargetNode targetTreeNode = mOpContext.getTargetNode();
		return sourceTreeNode.getRelativeXPath(targetTreeNode);
	}


}
