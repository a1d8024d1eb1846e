/*
 * Decision page offering, in order, a for-each choice, a copy-of choice for the dragged source's
 * type and an instantiate-choice choice, each added only when its factory returns one; the first
 * one added is preselected.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;

import org.eclipse.jface.resource.ImageDescriptor;

public class DropOnChoice extends DecisionPage {

	private final static String pageName = "DropOnChoicePage";
	private final static String title = UiMessages.WizardDropOnChoice_title;
	private final static ImageDescriptor imageDescriptor = null;

	public DropOnChoice(IOperationContext opContext) {
		super(opContext, pageName, title, imageDescriptor);

		BaseChoiceHandler choiceHandler = ForEachChoice.createIfRequired(opContext);
		if (choiceHandler != null) {
			addChoice(choiceHandler);
		}
		
		// Requires a drag source node in the context.
		choiceHandler = CopyOfChoice.createIfApplicable(opContext, opContext.getDragSourceNode().getAsXType());
		if (choiceHandler != null) {
			addChoice(choiceHandler);
		}

		choiceHandler = InstantiateChoiceChoice.createIfApplicable(mOpContext);
		if (choiceHandler != null) {
			addChoice(choiceHandler);
		}

	}
	
	
}
