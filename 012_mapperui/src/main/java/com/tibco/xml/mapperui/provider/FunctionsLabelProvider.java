/*
 * Provides text and icons for the functions tree. A category shows its label with the workbench's
 * shared folder image, and an entry shows its display label with the plugin's function icon.
 */
package com.tibco.xml.mapperui.provider;

import com.tibco.xml.mappermodel.func.FunctionOrConstantCategory;
import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class FunctionsLabelProvider extends LabelProvider {
	public FunctionsLabelProvider() {
	}
	public String getText(Object element) {
		// An element that is neither a category nor an entry gets an empty label.
		String retName = "";
		if (element instanceof FunctionOrConstantCategory) { 
			retName =  ((FunctionOrConstantCategory) element).getLabel(); 

		} else  if (element instanceof FunctionOrConstantEntry) {
			retName =  ((FunctionOrConstantEntry) element).getDisplayLabel();
		} 
		return retName;    
	} 


	public Image getImage(Object element) {
		Image retIcon = null;
		if (element instanceof FunctionOrConstantCategory) {
			retIcon = PlatformUI.getWorkbench().getSharedImages().
			getImage(ISharedImages.IMG_OBJ_FOLDER);
		} else {
			// Every element that is not a category gets this icon, entries included.
			retIcon = MapperUIPlugin.getImage("xmlFunc");  
		} 
		return retIcon; 
	}
}
