/*
 * Removes one coercion from the model with undo support. It snapshots the coercion list before and
 * after removal and restores the matching snapshot on undo or redo.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.xpath.Coercion;

import java.util.ArrayList;

public class RemoveCoercionOp
		extends BaseOperation
{
	private ArrayList<Coercion> originalCoercions;
	private ArrayList<Coercion> updatedCoercions;
	private Coercion coercion;
	
	public RemoveCoercionOp(IOperationContext opContext, Coercion coercion)
	{
		super(opContext, UiMessages.UndoRemoveCoercion_menu);
		this.coercion = coercion;
		mDoDataSourceRefresh = true;
		// Copied at construction, so the snapshot holds the list as it was before doExecute runs.
		originalCoercions = new ArrayList<Coercion>(mModel.getCoercionList());
	}

	@Override
	protected void doExecute()
	{
		mModel.removeCoercion(coercion);
		// Copied so redo restores this exact post-removal list.
		updatedCoercions = new ArrayList<Coercion>(mModel.getCoercionList());
	}

	@Override
	protected void doRedo()
	{
		mModel.processCoercionList(updatedCoercions);
	}
	
	@Override
	protected void doUndo()
	{
		mModel.processCoercionList(originalCoercions);
	}
	
}
