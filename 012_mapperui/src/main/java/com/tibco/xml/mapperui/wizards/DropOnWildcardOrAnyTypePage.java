/*
 * Builds the page for a drop onto a wildcard or any-type target, and offers a copy-of choice when
 * one fits the dragged type.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.eclipse.jface.resource.ImageDescriptor;

public class DropOnWildcardOrAnyTypePage extends DecisionPage {

    private static final String wildcardPageName = "DropOnWildcardPage"; //$NON-NLS-1$
    private static final String pageTitle = UiMessages.WizardDropOnWildcard_title;
    private static final String anyTypeTitle = UiMessages.WizardDropOnAnyType_title;
    private static final ImageDescriptor pageImage = null;
    
    public DropOnWildcardOrAnyTypePage(IOperationContext opContext) {
        // The same page name serves both kinds of target, and only the title is swapped
        // afterwards.
        super(opContext, wildcardPageName, pageTitle, pageImage);
        XType dragType = opContext.getDragSourceNode().getAsXType();
        
        if (!opContext.getTargetNode().isWildcard()) {
            // it's "any type"
            setTitle(anyTypeTitle);
        }
        
        BaseChoiceHandler set;
        set = CopyOfChoice.createIfApplicable(opContext, dragType); 
        // createIfApplicable returns null when a copy-of does not fit the dragged type, and then
        // no choice is added.
        if (set != null) {
            addChoice(set);
        }
    }
}
