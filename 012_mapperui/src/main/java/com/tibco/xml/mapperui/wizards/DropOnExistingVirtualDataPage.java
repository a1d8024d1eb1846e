/*
 * Extends the drop-on-existing page by appending a for-each choice after its choices whenever
 * ForEachChoice.createIfRequired returns one.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mapperui.tabs.IOperationContext;

public class DropOnExistingVirtualDataPage extends DropOnExistingPage {

	public DropOnExistingVirtualDataPage(IOperationContext opContext, String existingExpression) {
		super(opContext, existingExpression);
		BaseChoiceHandler choiceHandler = ForEachChoice.createIfRequired(opContext);
		if (choiceHandler != null) {
			addChoice(choiceHandler);
		}
	}
	
	
	
	
	
}
