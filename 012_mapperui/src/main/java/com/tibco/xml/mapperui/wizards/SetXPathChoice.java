/*
 * Offers to set the target's XPath expression to the dragged source's relative path, labelled as a
 * set or a replace depending on the existing formula.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.ops.SetXPathOperation;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;

public class SetXPathChoice extends BaseChoiceHandler {
    private String choiceText;
    
    public SetXPathChoice(IOperationContext opContext) {
        super(opContext, "SetXPathChoice"); //$NON-NLS-1$
        TargetNode targetNode = opContext.getTargetNode();
        String f = targetNode.getBinding().getFormula();
        // A null or zero-length formula counts as no expression and gives the set label; any other
        // text gives the replace label.
        if ((f == null) || (f.length() == 0)) {
            choiceText = UiMessages.WizardChoiceSetExpression_label;
        } else {
            choiceText = UiMessages.WizardChoiceReplaceExpression_label;
        }
    }
    
    public String getChoiceText() {
        return choiceText;
    }

    public BaseOperation doFinish() {
        return new SetXPathOperation(mOpContext, getRelativeXPath());
    }
}
