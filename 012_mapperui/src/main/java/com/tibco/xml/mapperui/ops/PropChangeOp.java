/*
 * Undoable change of one property on the target node's binding. The old value is read when the
 * operation is built; execute and redo write the new value, and undo writes the old one back. All
 * four get/set methods here throw VocalRuntimeException. A subclass therefore has to override the
 * pair for the binding kind it handles, or construction itself throws.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;

public abstract class PropChangeOp extends BaseOperation {

    private Object oldValue;
    private Object newValue;
    /**
     * Taken from the target node at construction and held, so every later step writes to this same
     * binding.
     */
    private Binding binding;

    /**
     * Just change a property of a binding
     */
    public PropChangeOp(IOperationContext opContext, Object value) {
        super(opContext, UiMessages.UndoPropertyChange_menu);
        binding = opContext.getTargetNode().getBinding();
        // The cast is needed because Java picks the overload by static type; without it, a
        // VirtualElementBinding would reach the Binding overload.
        if (binding instanceof VirtualElementBinding) {
            oldValue = getPropValue(((VirtualElementBinding) binding));
        } else {
            oldValue = getPropValue(binding);
        }
        newValue = value;

    }

    @Override
	protected void doExecute() {
        if (binding instanceof VirtualElementBinding) {
            setPropValue(((VirtualElementBinding) binding), newValue);
        } else {
            setPropValue(binding, newValue);
        }
    }

    @Override
	protected void doRedo() {
        if (binding instanceof VirtualElementBinding) {
            setPropValue(((VirtualElementBinding) binding), newValue);
        } else {
            setPropValue(binding, newValue);
        }
    }

    @Override
    protected void doUndo() {
        if (binding instanceof VirtualElementBinding) {
            setPropValue(((VirtualElementBinding) binding), oldValue);
        } else {
            setPropValue(binding, oldValue);
        }
    }

    public void setPropValue(VirtualElementBinding b2, Object o) {
        throw new VocalRuntimeException();
    }

    /**
     * @return  property value
     */
    public Object getPropValue(VirtualElementBinding virtualElementBinding) {
        throw new VocalRuntimeException();
    }

    public void setPropValue(Binding b1, Object o) {
        throw new VocalRuntimeException();
    }

    /**
     * @return Returns the property value
     */
    public Object getPropValue(Binding b) {
        throw new VocalRuntimeException();
    }

}
