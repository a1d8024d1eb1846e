/*
 * Supplies per-cell text, images, colors and fonts for the two-column target tree. Column 0 shows
 * the node name with its cardinality and its icon; column 1 shows the node's XPath expression.
 * Styling depends on node state and on the operation context's read-only and empty-tree flags. The
 * shaded background for editable expressions is derived from the tree background, rechecked on
 * each paint, and disposed with the tree.
 */
package com.tibco.xml.mapperui.provider;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.bind.TemplateBinding;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;

public class TargetTreeLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider{ 
	/**
	 * Static fonts from the JFace font registry, shared by all instances and never disposed by
	 * this class.
	 */
	private static final Font italicFont = JFaceResources.getFontRegistry().getItalic(""); //$NON-NLS-1$
	private static final Font boldFont = JFaceResources.getFontRegistry().getBold(""); //$NON-NLS-1$
	private static final Font plainFont = JFaceResources.getFontRegistry().get(""); //$NON-NLS-1$

	/**
	 * Display system colors, which must not be disposed; SourceTreeLabelProvider also uses
	 * BLUE_COLOR.
	 */
	public static Color BLACK_COLOR = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLACK);
	public static Color RED_COLOR = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_RED);
	public static Color BLUE_COLOR = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLUE);
	
	private Tree tree;
	private IOperationContext operationContext;
	/**
	 * The only color this class creates and disposes; null before computeColors runs and after
	 * disposeColors.
	 */
	private Color shadedColor;
	private RGB lastBackgroundRgb;
	
	/**
	 * Constructs a TargetTreeLabelProvider to provide images and colors to the target tree
	 * @param operationContext
	 * @param tree 
	 */
	public TargetTreeLabelProvider(IOperationContext operationContext, Tree tree) {
		super();
		this.operationContext = operationContext;
		this.tree = tree;
		computeColors();
		// Checking on each paint picks up a changed tree background; computeColors returns at once
		// when the background is unchanged.
		this.tree.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				TargetTreeLabelProvider.this.computeColors();
			}
		});
		this.tree.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				TargetTreeLabelProvider.this.disposeColors();
			}
		});
	}
	
	/**
	 * Darkens each channel of the tree background by 10, clamped at 0. For example, white
	 * 255,255,255 becomes 245,245,245, and a channel of 4 becomes 0. The old color is disposed
	 * first, and listeners are told the labels changed so the viewer redraws with the new shade.
	 */
	public void computeColors(){
		RGB bgrgb = this.tree.getBackground().getRGB();
		// only recreate the shaded color when the tree background changes
		if(bgrgb.equals(this.lastBackgroundRgb)) return;
		this.lastBackgroundRgb = bgrgb;
		disposeColors();
		int dr = 10;
		int red = Math.max(bgrgb.red - dr, 0);		
		int green = Math.max(bgrgb.green - dr, 0);		
		int blue = Math.max(bgrgb.blue - dr, 0);		

		this.shadedColor = new Color(this.tree.getDisplay(), new RGB(red, green, blue));
		fireLabelProviderChanged(new LabelProviderChangedEvent(this));
	}
	
	public void disposeColors(){
		if(this.shadedColor!= null){
			this.shadedColor.dispose();
			this.shadedColor = null;
		}
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {//only show image for first column
			return getImage(element);
		} else {
			return null;
		}
		
	}
	
	public String getColumnText(Object element, int columnIndex) {
		if(columnIndex == 0) {
			return getText(element);
		} else{
			TargetNode targetTreeNode = (TargetNode)element;
			Object binding = targetTreeNode.getBinding();
			// Nodes bound to a TemplateBinding leave column 1 blank.
			if (binding instanceof TemplateBinding){
				return "";
			}
			String result = targetTreeNode.getXPathExpression();
			return result;
		}
	}
		
	/**
	 * Sets the cell background color
	 */
	public Color getBackground(Object element, int columnIndex) {
		// The column 0 checks come first: while the target tree is empty, column 0 returns null
		// even for an editable expression, but column 1 still gets the shade.
		TargetNode targetTreeNode = (TargetNode)element;
		if (columnIndex == 0 ){
			if (targetTreeNode.isTemplate() && operationContext.isReadOnly()) {//read-only template gets a blue background
				return TargetTreeLabelProvider.BLUE_COLOR;
			} else if (operationContext.isTargetTreeEmpty()){//if tree is empty show no color
				return null;
			}
		}
		if (targetTreeNode.isEditableExpr()) {//editable expressions get the shaded background
			return shadedColor;
		}
		return null;
	}
	
	/**
	 * Sets the cell foreground color
	 */
	public Color getForeground(Object element, int columnIndex) {
		if (columnIndex==0) {
		    TargetNode targetTreeNode = (TargetNode)element;
		    if (targetTreeNode.isPingStuff()) {
			return TargetTreeLabelProvider.BLUE_COLOR;
		    } else if (targetTreeNode.isHilighted()) {
			return TargetTreeLabelProvider.BLUE_COLOR;
		    } 
		} 
		return null;
	}
	
	/**
	 * Checks run in order, so a ping or highlighted marker is bold, not italic. In column 1, ping
	 * nodes get the plain registry font and all others the default.
	 */
	public Font getFont(Object element, int columnIndex) {
		if (columnIndex == 0) {
			TargetNode targetTreeNode = (TargetNode)element;
			if (targetTreeNode.isPingStuff()) {
				return TargetTreeLabelProvider.boldFont;
			} else if (targetTreeNode.isHilighted()) {
				return TargetTreeLabelProvider.boldFont;
			} else if (targetTreeNode.isMarker() && !operationContext.isTargetTreeEmpty()) {
				return TargetTreeLabelProvider.italicFont;
			} 
		} else if (columnIndex == 1){
			if (((TargetNode) element).isPingStuff()) {
				return plainFont;
			}
		} 
		return null;
	}
	
	public String getText(Object obj) {
	    TargetNode targetTreeNode = (TargetNode)obj;
	    return targetTreeNode.getDisplayName() + targetTreeNode.getCardinalityChar();
	}

	/**
	 * Template nodes use the context's target tree image, keyed by its toString() when decorated;
	 * other nodes use the computed icon id. Any level other than NONE adds decoration, and the
	 * error flag is true only for ErrorLevel.ERROR.
	 */
	public Image getImage(Object element) {
		TargetNode node = (TargetNode)element;
		ErrorLevel errorLevel = node.getErrorLevel();
		if (node.isTemplate()) {
			Image targetTreeImage = operationContext.getTargetTreeImage();
			if (errorLevel == ErrorLevel.NONE) {
				return targetTreeImage;
			} else {
				return MapperUIPlugin.getImageWithErrorDecoration(targetTreeImage.toString(), targetTreeImage, errorLevel == ErrorLevel.ERROR);
			}
		} else {
			final String baseIconName = computeIconId(node);
			if (errorLevel == ErrorLevel.NONE) {
				return MapperUIPlugin.getImage(baseIconName);
			} else {
				return MapperUIPlugin.getImageWithErrorDecoration(baseIconName, errorLevel == ErrorLevel.ERROR);
			}
		}
	}

	/**
	 * Joins the ids only when both exist, after passing them to getOverlayImages; otherwise
	 * returns the plain icon id, which may be null.
	 */
	private String computeIconId(TargetNode node) {
		String iconId = node.getIconId();
		String overlayIconId = node.getOverlayIconId();
		if (overlayIconId != null && iconId != null) {
			MapperUIPlugin.getOverlayImages(iconId, overlayIconId);
			return iconId + overlayIconId;
		}
		return iconId;
	}

	
	
}
