/*
 * Decision page listing choices for a drop onto a target node: copy-of when applicable,
 * automapping for single-occurrence sources onto targets that cannot repeat, and for-each unless
 * the target is a message or part.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.eclipse.jface.resource.ImageDescriptor;

public class DropOnComplexPage extends DecisionPage {

	private final static String pageName = "DropOnStructurePage";
	private final static String title = UiMessages.WizardDropOnComplex_title;
	private final static ImageDescriptor imageDescriptor = null;

	public DropOnComplexPage(IOperationContext opContext) {
		super(opContext, pageName, title, imageDescriptor);
		
		TargetNode targetNode = opContext.getTargetNode();
		XType sourceType = opContext.getDragSourceNode().getAsXType();

		BaseChoiceHandler choiceHandler = CopyOfChoice.createIfApplicable(opContext, sourceType);
		if (choiceHandler != null) {
			addChoice(choiceHandler);
		}

		boolean isRepeatPossible = targetNode.isRepeatPossible();
		boolean isMaxOccursGT1 =  (sourceType.quantifier().getMaxOccurs() > 1);
		// Example: a source with maxOccurs 1 on a target where repeat is not possible gets
		// AutoMapChoice; a source with maxOccurs 2 does not.
		if (!isMaxOccursGT1 && !isRepeatPossible) {
			choiceHandler = new AutoMapChoice(mOpContext);
			addChoice(choiceHandler);
		}
		
		
		if (!targetNode.isMessage() && !targetNode.isPart()) {
			choiceHandler = new ForEachChoice(opContext);
			addChoice(choiceHandler);
		}
	}
	
	
}
