/*
 * Chooses the first wizard page for a drop from the target node's kind. Marker targets branch on
 * their computed type, data components on whether they are complex, and all other targets need an
 * existing XPath expression. Null is returned whenever no page applies.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.tabs.IOperationContext;

public class WizardFactory {
    public static BaseWizardPage createPage(IOperationContext opContext) {    	
        BaseWizardPage page;
        
        TargetNode targetNode = opContext.getTargetNode();
        if (targetNode.isMarker()) {           
            if (targetNode.getComputedType() == null) {
                return null;
            }
            
            page = null;
            
            // The checks run in order, so a target that is both complex and a choice gets the
            // complex page. A marker matching none of the four leaves page null, which returns
            // null.
            if (targetNode.isComplex()) {                
                page = new DropOnComplexPage(opContext);
            } else if (targetNode.isAnyType() || targetNode.isWildcard()) {            
                page = new DropOnWildcardOrAnyTypePage(opContext);
            } else if (targetNode.isChoice() || targetNode.isSequence()) {            
                page = new DropOnChoice(opContext);
            } else if (targetNode.isRepeatPossible()) {            
                page = new DropOnSimpleRepeatingPage(opContext);
            }
            
            if (page == null || !page.isValidToDisplay()) {
                return null;
            }
            
        } else if (targetNode.isDataComponent()) {
            if (targetNode.isComplex()) {
                page = new DropOnComplexPage(opContext);
            } else {
                if (!targetNode.hasXPathExpression()) {
                    return null;
                }
                
                // The display name is wrapped in single quotes, so a name total reaches the page
                // as 'total'.
                String existing = new StringBuilder()
                    .append('\'')
                    .append(targetNode.getDisplayName())
                    .append('\'')
                    .toString();
                
                page = new DropOnExistingVirtualDataPage(opContext, existing);
            }
        } else {
            // Other targets get a page only when they already have an XPath expression, and their
            // name is passed without quotes.
            if (!targetNode.hasXPathExpression()) {
                return null;
            }
            
            String f = targetNode.getDisplayName();
            page = new DropOnExistingPage(opContext, f);
        }
        
        return page;
    }
}
