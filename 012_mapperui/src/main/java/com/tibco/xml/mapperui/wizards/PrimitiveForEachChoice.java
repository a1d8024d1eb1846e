/*
 * Offers a for-each over a dragged simple repeating source. The constructor precomputes the
 * source's XPath relative to the target and the label, and doFinish wraps that path in a
 * simple-drop for-each operation.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.ops.ForEachAfterSimpleDropOp;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.eclipse.osgi.util.NLS;

public class PrimitiveForEachChoice extends BaseChoiceHandler {

    private String choiceText;
    private String relativeXPath;
    
    public PrimitiveForEachChoice(IOperationContext opContext) {
        super(opContext, "PrimitiveForEachChoice");
        TargetNode target = opContext.getTargetNode();
        relativeXPath = ((SourceTreeNode) mOpContext.getDragSourceNode()).getRelativeXPath(mOpContext.getTargetNode(), false, null);
        
        String targetType = XTypeSupport.getDisplayName(target.getComputedType());
        
        // The path fills the first and third label arguments and the target's display type fills
        // the second. So path a/b and type string put a/b at {0} and {2}.
        choiceText = NLS.bind(UiMessages.WizardPrimitiveForEach_label,
                new Object[] {relativeXPath, targetType, relativeXPath}
                        );

    }
    
    public String getChoiceText() {
        return choiceText;
    }

    public BaseOperation doFinish() {
        return new ForEachAfterSimpleDropOp(mOpContext, relativeXPath);
    }
}
