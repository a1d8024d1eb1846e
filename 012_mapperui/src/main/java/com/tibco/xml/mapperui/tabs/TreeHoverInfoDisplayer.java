/*
 * Shows hover text for tree rows in a JFace information popup, with the text supplied by
 * subclasses through getInfoForItem. computeInformation finds the row under the hover location
 * and, when text is returned, anchors the popup to the bounds of that row's first column. A
 * missing row, null text or a disposed tree clears the information, so nothing is shown.
 * presentInformation defers the real display to a later turn of the display thread's event loop
 * and skips it once the tree is disposed.
 */
package com.tibco.xml.mapperui.tabs;

import org.eclipse.jface.text.AbstractHoverInformationControlManager;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Makes for minimal overhead on displaying tool tips for a TreeItem by computing what to show
 * based on the item hovered executing content in getInfoForItem().
 */
public abstract class TreeHoverInfoDisplayer extends AbstractHoverInformationControlManager {

	/**
	 * Shared by every instance; each popup it makes is a DefaultInformationControl.
	 */
	static final IInformationControlCreator creator = new IInformationControlCreator() {
		public IInformationControl createInformationControl(Shell parent) {
            return new DefaultInformationControl(parent);
		}
	};

	private Tree tree;
	
	public TreeHoverInfoDisplayer(Tree tree) {
		super(creator);
		this.tree = tree;
		install(tree);
	}

	public abstract String getInfoForItem(TreeItem item);
	
	@Override
	protected void computeInformation() {
		if (!tree.isDisposed()) {
			TreeItem item = tree.getItem(getHoverEventLocation());
			String infoForItem = null;
			if (item != null) {
				infoForItem = getInfoForItem(item);
				if (infoForItem != null) {
					Rectangle bounds = item.getBounds(0);
					setInformation(infoForItem, bounds);
					return;
				}
			}
		}
		setInformation(null, null);
	}

	@Override
	protected void presentInformation() {
		if (!tree.isDisposed()) {
			// make sure there is a display first:
			Display display = tree.getDisplay();
            if (display == null) {
                return;
            }
			display.asyncExec(new Runnable() {
				public void run() {
					TreeHoverInfoDisplayer.super.presentInformation();
				}
			});
		}
	}

}
