/*
 * Lets a function table be edited in place. Column properties are read from the viewer: the first
 * means the name, the second the return type and any other the description. The return type cell
 * works with an index into CustomFunctions.getSupportedTypes, which getValue derives from the type
 * string and modify maps back. Read-only functions refuse edits.
 */
package com.tibco.xml.cxf.wizard;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class FunctionsTableCellModifier implements ICellModifier {
	private TableViewer tableViewer;

	public FunctionsTableCellModifier(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	public boolean canModify(Object element, String property) {
		// Elements that are not a Function are reported as editable.
		if (element instanceof Function) {
			Function function = (Function) element;
			if (function.isReadOnly()) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	public Object getValue(Object element, String property) {
		Object result = null;

		String[] props = (String[]) tableViewer.getColumnProperties();

		Function function = (Function) element;
		if (props[0].equals(property)) {
			result = function.getName();
		} else if (props[1].equals(property)) {
			String returnType = function.getReturnType();
			String[] supportedReturnTypes = CustomFunctions
					.getSupportedTypes();
			// return it backwards to make sure we select the right item
			for (int i = supportedReturnTypes.length - 1; i >= 0; i--) {
				if (returnType.equals(supportedReturnTypes[i])) {
					return new Integer(i);
				}
			}

			// if nothing found, just returns 0
			result = new Integer(0);
		} else {
			result = function.getDescription();
		}

		return result;
	}

	public void modify(Object element, String property, Object value) {
		// Ask the underlying data model to modify the properties
		// of the type described by element

		String[] props = (String[]) tableViewer.getColumnProperties();

		// The viewer passes the table item here rather than the element, so the Function is taken
		// from the item's data.
		Function functionData = (Function) ((TableItem) element).getData();
		if (props[0].equals(property)) {
			functionData.setName((String) value);
		} else if (props[1].equals(property)) {
			int returnTypeNum = (Integer) value;
			String[] supportedReturnTypes = CustomFunctions
					.getSupportedTypes();
			String newReturnType = supportedReturnTypes[returnTypeNum];
			// The type is written only when it differs from the current one.
			if (!functionData.getReturnType().equals(newReturnType)) {
				functionData.setReturnType(newReturnType);
			}
		} else {
			functionData.setDescription((String) value);
		}

		// Force the viewer to refresh
		tableViewer.update(functionData, null);
	}

}
