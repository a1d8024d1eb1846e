/*
 * A decision page whose only possible choice is the one InstantiateChoiceChoice offers for the
 * operation context; when that choice does not apply, the page has no choices and reports itself
 * as not valid to display.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;

import org.eclipse.jface.resource.ImageDescriptor;

public class DragChoiceToLeftPage extends DecisionPage {

	private final static String pageName = "InstantiateChoicePage";
	private final static String title = UiMessages.WizardInstantiateChoice_title;
	private final static ImageDescriptor imageDescriptor = null;

	public DragChoiceToLeftPage(IOperationContext opContext) {
		super(opContext, pageName, title, imageDescriptor);
		
		BaseChoiceHandler choiceHandler = InstantiateChoiceChoice.createIfApplicable(mOpContext);
		if (choiceHandler != null) {
			addChoice(choiceHandler);
		}
		
	}
	
	
}
