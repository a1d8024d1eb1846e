/*
 * Offers to merge the dragged source into the target's existing formula, giving a set-XPath
 * operation with the combined text.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.ops.SetXPathOperation;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;

public class IncorporateIntoFormulaChoice extends BaseChoiceHandler {

    public IncorporateIntoFormulaChoice(IOperationContext opContext) {
        super(opContext, "IncorporateIntoFormulaChoice");
    }
    
    public String getChoiceText() {
        return UiMessages.WizardChoiceIncorporate_label;
    }

    public BaseOperation doFinish() {
        TargetNode targetNode = mOpContext.getTargetNode();
        String relativePath = getRelativeXPath();
        
        // The result is the current formula, then the literal text " << operator >> ", then the
        // relative path: formula $a and path b give "$a << operator >> b".
        String formula = new StringBuilder()
            .append(targetNode.getBinding().getFormula())
            .append(" << operator >> ")
            .append(relativePath)
            .toString();
        
        return new SetXPathOperation(mOpContext, formula);
    }

}
