/*
 * Renders source tree nodes. A group node shows only its display name, and any other node adds its
 * cardinality suffix. Icons are image keys built from a base icon id plus an optional decoration
 * name. Ping and highlighted nodes are drawn bold and in the blue that TargetTreeLabelProvider
 * holds. A ping node whose error level is not NONE gets an error-decorated icon, with the error
 * flag set only for ErrorLevel.ERROR.
 */
package com.tibco.xml.mapperui.provider;

import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.leftside.VariableDefinitionTreeNode;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.ErrorLevel;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class SourceTreeLabelProvider extends LabelProvider implements IColorProvider, IFontProvider{
	
	private IOperationContext operationContext;
	private Font boldFont;
	
	/**
	 * Only the family name from the first FontData of the given font is used, and its bold variant
	 * is fetched from a new FontRegistry. When the given font is null, boldFont stays null and
	 * getFont returns null for every node.
	 */
	public SourceTreeLabelProvider(IOperationContext nullContext, Font boldFont) {
		this.operationContext = nullContext;
		//set up the bold font
		if(boldFont != null) {
			FontRegistry fontRegistry = new FontRegistry();
			this.boldFont = fontRegistry.getBold(boldFont.getFontData()[0].getName());
		}
	}

	public String getText(Object element) {
		SourceTreeNode node = (SourceTreeNode)element;
		if (node.isGroup()) {
			return node.getDisplayNameMinusCard();
		} else {
			return node.getDisplayNameMinusCard() + node.getCardinalitySuffix();
		}
	}

	public Image getImage(Object element) {
		SourceTreeNode sourceTreeNode = (SourceTreeNode)element;
		String baseIconName = computeIconId(sourceTreeNode);
		if (baseIconName == null) {
			return MapperUIPlugin.getMissingIconImage();
		}
		if (element instanceof PingTreeNode) {
			ErrorLevel errorLevel = ((PingTreeNode)element).getErrorLevel();
			if (errorLevel != ErrorLevel.NONE) {
				return MapperUIPlugin.getImageWithErrorDecoration(baseIconName, errorLevel == ErrorLevel.ERROR);
			}
		}
		return MapperUIPlugin.getImage(baseIconName);
	}

	/**
	 * Calls getOverlayImages with the base id and suffix, then returns their concatenation as the
	 * key that getImage looks up. A node without an icon id starts from "parentno". For a variable
	 * definition node with an operation context, typed or untyped decoration wins over the node's
	 * own overlay. For example, base id "x" with typed decoration enabled on both the args and the
	 * node gives "xtyped".
	 */
	private String computeIconId(SourceTreeNode sourceTreeNode) {
		String id = sourceTreeNode.getIconId();
		if (id == null) {
		        id ="parentno";
		}
		if (this.operationContext != null && sourceTreeNode instanceof VariableDefinitionTreeNode) {
			VariableDefinitionTreeNode varNode = (VariableDefinitionTreeNode)sourceTreeNode;
			MapperControlArgsExp nullMapperControlArgs = this.operationContext.getMapperControlArgs();

			if(nullMapperControlArgs.isDecorateTypedData() && varNode.isDecoratedTypedData()){
				MapperUIPlugin.getOverlayImages(id, "typed"); //$NON-NLS-1$
				return id+"typed"; //$NON-NLS-1$
			} else if(nullMapperControlArgs.isDecorateUntypedData() && varNode.isDecoratedUntypedData()){
				MapperUIPlugin.getOverlayImages(id, "untyped"); //$NON-NLS-1$
				return id+"untyped"; //$NON-NLS-1$
			} 
		}
		String decorationName = sourceTreeNode.getOverlayIconId();
		if(decorationName == null)
		    return id;
		MapperUIPlugin.getOverlayImages(id, decorationName);
		return id + decorationName;
	}

	public Color getBackground(Object element) {
		return null;
	}
	public Color getForeground(Object element) {
		SourceTreeNode node = (SourceTreeNode)element;
		// Ping and highlighted nodes share one color; every other node uses the viewer default.
		if (node.isPingNode()) {
			return TargetTreeLabelProvider.BLUE_COLOR;
		} else if (node.isHilighted()) {
			return TargetTreeLabelProvider.BLUE_COLOR;
		} else {
			return null;
		}
	}

	public Font getFont(Object element) {
		SourceTreeNode node = (SourceTreeNode)element;
		if (node.isPingNode()) {
			return this.boldFont;
		} else if (node.isHilighted()) {
			return this.boldFont;
		} else {
			return null;
		}

}
	
}
