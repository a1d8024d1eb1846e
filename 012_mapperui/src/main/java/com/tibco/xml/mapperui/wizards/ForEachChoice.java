/*
 * Offers a for-each mapping when a source is dropped on a target that can repeat. createIfRequired
 * screens the target. The constructor computes the source's XPath relative to the target and
 * builds the label from it. This choice cannot finish on its own, so the wizard moves on to an
 * AutoMapPage. doFinish then joins the relative path with that page's auto-map operation into one
 * for-each operation.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.ops.AutoMapOperation;
import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.ops.ForEachAfterComplexDropOp;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.eclipse.osgi.util.NLS;

public class ForEachChoice extends BaseChoiceHandler {
    private String relativeXPath;
    private String choiceText;
    private AutoMapPage autoMapPage;
    
    public ForEachChoice(IOperationContext opContext) {
        super(opContext, "ForEachChoice"); //$NON-NLS-1$
        
        TargetNode target = mTargetNode;
        String type = XTypeSupport.getDisplayName(target.getComputedType());
        
        // The cast requires the drag source to be a SourceTreeNode. The path is computed once here
        // and reused by both the label and doFinish.
        relativeXPath = ((SourceTreeNode) mOpContext.getDragSourceNode()).getRelativeXPath(mOpContext.getTargetNode(), false, null);
        choiceText = NLS.bind(UiMessages.WizardChoiceForEach_label, relativeXPath, type);
    }
    
    public String getChoiceText() {
        return choiceText;
    }

    public boolean canChoiceFinish() {
        return false;
    }

    public BaseWizardPage getNextPageForChoice(WizardDude wizard) {
        autoMapPage = new AutoMapPage(mOpContext, false);
        return autoMapPage;
    }

    public BaseOperation doFinish() {
        AutoMapOperation map = null;
        // autoMapPage stays null if the next page was never created, and the for-each operation
        // then gets no auto-map operation.
        if (autoMapPage != null) {
            map = autoMapPage.getAutoMapOp(); 
        }
        
        return new ForEachAfterComplexDropOp(mOpContext, relativeXPath, map);
    }
    
    public static BaseChoiceHandler createIfRequired(IOperationContext opContext) {
    	TargetNode targetNode = opContext.getTargetNode();
        if (targetNode.isWildcard()) {
            return null;
        }
    
        XType targetType = targetNode.getExpectedType();
        if (targetType == null) {
            return null;
        }

        // if marker, then use the computed type
    	Binding binding = targetNode.getBinding();
        if (binding instanceof MarkerBinding) {
            targetType = targetNode.getComputedType();            
            if (targetType == null) {
                return null;
            }
        }

    	targetType = XTypeSupport.stripParens(targetType);

    	if (XTypeSupport.isChoice(targetType)) {
            return null;
        }
        XOccurrence occ = targetType.getOccurrence();
        
        if (occ == null) {
        	return null;
        }

        // Wildcards, untyped targets, choices and types with no occurrence all return null
        // earlier. Only a max occurrence above one, such as 5, creates the choice, while 1 returns
        // null.
        int max = occ.getMaxOccurs();
        if (max > 1) {
        	return new ForEachChoice(opContext);
        }
        
        return null;            
    }
}
