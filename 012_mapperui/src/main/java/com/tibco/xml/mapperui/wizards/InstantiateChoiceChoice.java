/*
 * Lets the user pick one branch of a choice or sequence target type from a read-only combo, and
 * turns the pick into an instantiate-choice operation. createIfApplicable screens the target, and
 * the constructor lists the candidate types. addExtraControl fills the combo in that same order,
 * so a combo index maps straight into the choices array. doFinish reads the selection and builds
 * the bindings for it.
 */
package com.tibco.xml.mapperui.wizards;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.ops.BaseOperation;
import com.tibco.xml.mapperui.ops.InstantiateChoiceOp;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.BindingUtils;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.virt.CopyContentsOfBinding;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class InstantiateChoiceChoice extends BaseChoiceHandler {

    private Combo combo;
    /**
     * Candidate types, indexed the same way as the combo entries.
     */
    private XType[] choices;
    private String choiceText;
    
    public InstantiateChoiceChoice(IOperationContext opContext, XType targetType) {
        super(opContext, "InstantiateChoiceChoice");
        
        // Repeats and parentheses are stripped first, so a repeating choice still lists its
        // branches.
        XType t = XTypeSupport.stripRepeatsAndParens(targetType);
        if (XTypeSupport.isChoice(t)) {
            choices = XTypeSupport.getAllChoices(t);
            choiceText = UiMessages.WizardComboMapTo_label;
        } else {
            choices = XTypeSupport.getAllSequences(t);
            choiceText = UiMessages.WizardComboMapTo_label;
        }
    }
    
    public String getChoiceText() {
        return choiceText;
    }
    
    /**
     * This returns true and getNextPageForChoice returns null, so picking this choice ends the
     * wizard on the current page.
     */
    public boolean canChoiceFinish() {
        return true;
    }
    
    public BaseOperation doFinish() {
        XType selectedType = getSelectedType();
        
        INamespaceResolver namespaceResolver = mTargetNode.getNamespaceResolver();
        // A selected sequence becomes one binding or marker per member, each using the target
        // binding's version, and all of them go to the operation as a list.
        if (XTypeSupport.isSequence(selectedType)) {
            XType[] seqArray = XTypeSupport.getAllSequences(selectedType);
            ArrayList seqList = new ArrayList(seqArray.length);
            for (XType seq : seqArray) {
                seqList.add(BindingUtils.createAppropriateBindingOrMarker(seq, namespaceResolver, mTargetNode.getBinding().getVersion()));
            }
            return new InstantiateChoiceOp(mOpContext, seqList);
        } else {
            Binding binding;
            // A wildcard element becomes a copy-of the relative XPath, an any type becomes a
            // copy-contents-of by the type's name, and anything else gets a normal binding or
            // marker.
            if (XTypeSupport.isWildcardElement(selectedType)) {
                binding = new CopyOfBinding(null, getRelativeXPath(), mTargetNode.getBinding().getVersion());
            } else if (XTypeSupport.isAny(selectedType)) {
                binding = new CopyContentsOfBinding(null, selectedType.getName(), mTargetNode.getBinding().getVersion());
            } else {
                binding = BindingUtils.createAppropriateBindingOrMarker(selectedType, namespaceResolver, mTargetNode.getBinding().getVersion());
            }            
            return new InstantiateChoiceOp(mOpContext, binding, getRelativeXPath());
        }
    }
    
    public BaseWizardPage getNextPageForChoice(WizardDude holder) {
        return null;
    }
    
    public void addExtraControl(Composite parentControl) {
        combo = new Combo(parentControl, SWT.READ_ONLY);
        combo.setData("name", "InstantiateChoiceCombo");
        int count = choices.length;
        for (int i = 0; i < count; ++i) {
            combo.add(XTypeSupport.getDisplayName(choices[i]));
        }
        // The first entry is preselected. With no entries the index stays -1, and getSelectedType
        // then returns null.
        combo.select(0);
        combo.setLayoutData(new GridData(GridData.FILL_BOTH));
    }
    
    private XType getSelectedType() {
        int selection = combo.getSelectionIndex();
        if (selection < 0) {
            return null;
        }
        return choices[selection];
    }
    
    public static BaseChoiceHandler createIfApplicable(IOperationContext opContext) {
    	TargetNode targetNode = opContext.getTargetNode();

    	Binding binding = targetNode.getBinding();
    	XType targetType = targetNode.getExpectedType();

        // For a marker binding, the computed type replaces the expected type before the checks
        // below.
        if (binding instanceof MarkerBinding) {
        	targetType = targetNode.getComputedType();
        }

        if (targetType == null) {
        	return null;
        }
        
        // Only a choice or sequence type gets this choice, and any other type, like a missing one,
        // returns null.
        if (!XTypeSupport.isChoice(targetType) && !XTypeSupport.isSequence(targetType)) {
        	// does not contain choices or sequences
            return null;
        }
        
        return new InstantiateChoiceChoice(opContext, targetType);
    }
}
