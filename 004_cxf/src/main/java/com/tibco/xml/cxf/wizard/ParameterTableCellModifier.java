/*
 * Edits parameter rows in place, in the same way as the function table modifier: column 0 is the
 * name, column 1 an index into the supported types, and any other column the optional flag as a
 * Boolean. Read-only parameters cannot be edited.
 */
package com.tibco.xml.cxf.wizard;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class ParameterTableCellModifier implements ICellModifier {
	private TableViewer tableViewer;

	public ParameterTableCellModifier(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	public boolean canModify(Object element, String property) {
		if (element instanceof Parameter) {
			Parameter currentParameter = (Parameter) element;
			if (currentParameter.isReadOnly()) {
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

		Parameter parameter = (Parameter) element;
		if (props[0].equals(property)) {
			result = parameter.getName();
		} else if (props[1].equals(property)) {
			String type = parameter.getType();
			String[] supportedTypes = CustomFunctions.getSupportedTypes();
			// return it backwards to make sure we select the right item
			for (int i = supportedTypes.length - 1; i >= 0; i--) {
				if (type.equals(supportedTypes[i])) {
					return new Integer(i);
				}
			}
			// if nothing found, just returns 0
			result = new Integer(0);
		} else {
			result = parameter.getIsOptional();
		}

		return result;
	}

	public void modify(Object element, String property, Object value) {
		// Ask the underlying data model to modify the properties
		// of the type described by element

		String[] props = (String[]) tableViewer.getColumnProperties();

		// The viewer hands in the TableItem; its data is the Parameter.
		Parameter parameter = (Parameter) ((TableItem) element).getData();
		if (props[0].equals(property)) {
			parameter.setName((String) value);
		} else if (props[1].equals(property)) {
			int typeNum = (Integer) value;
			String[] supportedTypes = CustomFunctions.getSupportedTypes();
			// The type is written even when unchanged; the index must lie within the supported
			// types array.
			parameter.setType(supportedTypes[typeNum]);
		} else {
			// This column's value arrives as a Boolean, matching what getValue returns for it.
			parameter.setIsOptional((Boolean) value);
		}

		// Force the viewer to refresh
		tableViewer.update(parameter, null);
	}

}
