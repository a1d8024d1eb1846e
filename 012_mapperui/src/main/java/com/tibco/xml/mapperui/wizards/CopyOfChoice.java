/*
 * Offers a choice that replaces the target's binding with a copy-of binding of the dragged source,
 * or with a copy-contents-of binding named after the target type when only the contents fit.
 * createIfApplicable decides which form applies, or none. The constructor picks the radio label
 * from that form and the source's repeat count. doFinish builds the binding from the source's path
 * relative to the target.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.ops.BindingReplaceOperation;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.virt.CopyContentsOfBinding;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeComparator;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.eclipse.osgi.util.NLS;

/**
 * A choice that contributes a CopyOfBinding or a CopyContentsOfBinding.
 */
public class CopyOfChoice extends BaseChoiceHandler {
	private MyExpandedName contentsOfName;
	private String choiceText;

	public CopyOfChoice(IOperationContext opContext, XType sourceType, MyExpandedName contentsOfName) {
		// The name decides the radio button's name, for example radioButtonCopyContentsOfChoice
		// when contentsOfName is set.
		super(opContext, contentsOfName != null ? "CopyContentsOfChoice" : "CopyOfChoice");
		this.contentsOfName = contentsOfName;
		String sourceLabel = XTypeSupport.getDisplayName(sourceType);
		if (this.contentsOfName != null) {
			choiceText = NLS.bind(UiMessages.WizardChoiceCopyContentsOf_label, sourceLabel);
		} else if (sourceType.quantifier().getMaxOccurs() > 1) {
			choiceText = NLS.bind(UiMessages.WizardChoiceCopyOfEach_label, sourceLabel);
		} else {
			choiceText = NLS.bind(UiMessages.WizardChoiceCopyOf_label, sourceLabel);
		}
	}

	public boolean canChoiceFinish() {
		return true;
	}

	public String getChoiceText() {
		return choiceText;
	}

	public BaseOperation doFinish() {
		String xPath = ((SourceTreeNode)mOpContext.getDragSourceNode()).getRelativeXPath(mOpContext.getTargetNode(), false, null);
		Binding newBinding;
		if (contentsOfName != null) {
			// The contents-of binding takes the path as its formula after construction, while the
			// copy-of binding takes it in its constructor; both reuse the current binding's
			// version.
			newBinding = new CopyContentsOfBinding(null, contentsOfName, mTargetNode.getBinding().getVersion());
			newBinding.setFormula(xPath);
		} else {
			newBinding = new CopyOfBinding(null, xPath, mTargetNode.getBinding().getVersion());
		}
		return new BindingReplaceOperation(mOpContext, newBinding);
	}
	
	/**
	 * Creates a CopyOfChoice if driven from sourceTN onto target complextype is possible.
	 */
	public static BaseChoiceHandler createIfApplicable(IOperationContext opContext, XType sourceType) {
		// The stripped type is used both for the tests below and for the choice's label.
		sourceType = XTypeSupport.stripDuplicateWildcardMatchedTypes(sourceType);
		XType targetType = opContext.getTargetNode().getComputedType();
		if (targetType == null) {
			return null;
		}
		// Plain copy-of is tried first, so contents-of is offered only when plain copy-of is not
		// possible.
		if (XTypeSupport.isCopyOfPossible(sourceType, targetType)) {
			return new CopyOfChoice(opContext, sourceType, null);
		} else if (isCopyContentsOfPossible(sourceType, targetType)) {
			return new CopyOfChoice(opContext, sourceType, targetType.prime().getName());
		} else {
			return null;
		}
	}
	
	/**
	 * Returns true IFF sourceType can be assigned to ContentsOf(targetType).
	 * @param sourceType
	 * @param targetType
	 */
	static boolean isCopyContentsOfPossible(XType sourceType, XType targetType) {
		targetType = XTypeSupport.stripRepeatsAndParens(targetType);
		// 3 is the type code of a complex type
		if (targetType.getTypeCode() != 3) {
			return false;
		}
		
		// Assignability is checked on content types built from both sides; a target that is any
		// uses the general child-content type instead.
		boolean compat = XTypeComparator.compareAssignability(
				XTypeSupport.createContentExcludeXsi(XTypeSupport.stripRepeatsAndParens(sourceType)),
				XTypeSupport.isAny(targetType)
				?SimpleXTypes.ANY_TYPE_CHILD_CONTENT
				:XTypeSupport.createContentExcludeXsi(targetType));
		
		return compat;
	}
}
