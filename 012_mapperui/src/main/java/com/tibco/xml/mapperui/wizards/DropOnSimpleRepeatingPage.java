/*
 * Builds the wizard page for a drop onto a repeatable simple target, offering a single for-each
 * choice only when the dragged source is itself a repeating leaf.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.eclipse.jface.resource.ImageDescriptor;

public class DropOnSimpleRepeatingPage extends DecisionPage {

    private static final String pageName = "DropOnSimpleRepeatingPage";
    private static final String pageTitle = UiMessages.WizardDropOnSimple_title;
    private static final ImageDescriptor pageImage = null;
    
    public DropOnSimpleRepeatingPage(IOperationContext opContext) {
        super(opContext, pageName, pageTitle, pageImage);
        XType dragType = opContext.getDragSourceNode().getAsXType();

        boolean canChooseSetToFirst = false;

        // Both tests must hold: a leaf whose max occurrence is 3 adds the choice, while a leaf
        // that occurs once leaves the page with no choices.
        if (XTypeSupport.isLeafDataComponent(dragType) && dragType.quantifier().getMaxOccurs() > 1) {
            canChooseSetToFirst = true;
        }

        if (canChooseSetToFirst) {
            addChoice(new PrimitiveForEachChoice(mOpContext));
        }
    }

}
