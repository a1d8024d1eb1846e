/*
 * Holds the coercion lists from before and after a change. Undo or redo passes the matching list
 * to the mapper model's processCoercionList.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.xmodel.xpath.Coercion;

import java.util.ArrayList;

class CoercionsListSave implements IStateSave {
	private ArrayList<Coercion> oldCoercions;
	private ArrayList<Coercion> newCoercions;
	private IMapperModelForUI mapperModel;
	public CoercionsListSave(ArrayList<Coercion> oldCoercions, ArrayList<Coercion> newCoercions, IMapperModelForUI mapperModel) {
		this.oldCoercions = oldCoercions;
		this.newCoercions = newCoercions;
		this.mapperModel = mapperModel;
	}
	@Override
	public void redo() {
		// The lists are passed on exactly as they were given to the constructor, with no copy made
		// here.
		mapperModel.processCoercionList(newCoercions);
	}
	@Override
	public void undo() {
		mapperModel.processCoercionList(oldCoercions);
	}
}
