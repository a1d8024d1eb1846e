/*
 * Labels the constants tree: a category shows its label, an entry shows its display label, and
 * entries flagged as symbols are drawn in a Unicode-capable font. That font is looked up lazily,
 * on the first symbol entry, and is sized to the tree's current font height. It is kept in static
 * fields, so every instance shares the one lookup and its result.
 */
package com.tibco.xml.mapperui.provider;

import com.tibco.xml.mappermodel.func.FunctionOrConstantCategory;
import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;

import java.awt.GraphicsEnvironment;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class ConstantsLabelProvider extends LabelProvider implements IFontProvider {
        private TreeViewer treeViewer;
        /**
         * Stays null when neither named font family is installed; getFont then returns null and
         * the viewer uses its default font.
         */
        private static Font symbolFont;
        /**
         * Set before the search starts, so a search that finds nothing is not repeated on later
         * calls.
         */
        private static boolean fontLoaded;

	public ConstantsLabelProvider(TreeViewer inTreeViewer) {
            treeViewer = inTreeViewer;
	}
	public String getText(Object element) {
		String retName = "";
		if (element instanceof FunctionOrConstantCategory) { 
			retName =  ((FunctionOrConstantCategory) element).getLabel();
		} else if (element instanceof FunctionOrConstantEntry) {
			retName =  ((FunctionOrConstantEntry) element).getDisplayLabel(); 
		} 
		return retName;    
	}  

    public Font getFont(Object element) {
        if (element instanceof FunctionOrConstantEntry) {
                FunctionOrConstantEntry functionOrConstantEntry = (FunctionOrConstantEntry)element;
            if (functionOrConstantEntry.isSymbol()) {
                if (!fontLoaded) {
                    loadSymbolFont();
                }
                return symbolFont;
            }
        }
        return null;
    }

    private void loadSymbolFont()
    {
        fontLoaded = true;
        // Takes the height of the first FontData of the tree's font; for example, a 9-point tree
        // font gives a 9-point symbol font.
        int fontHeight = treeViewer.getTree().getFont().getFontData()[0].getHeight();
        String [] familyNames =
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (String name : familyNames)
        {
            if (name.equals("Arial Unicode MS") || name.equals("Lucida Sans Unicode"))
            {
                symbolFont = new Font(Display.getCurrent(), name, fontHeight, 0);
                break;
            }
        }
    }
}
