package com.tibco.xml.mapperui.tabs;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * For tree widgets that are sized to their full content and moved inside
 * their parent, with a vertical slider placed beside them.
 * <p>
 * This will provide a scroll bar based on items expanded/collapsed
 * or content measured.
 */
public class ScrollBarOnLeft {

    /** Horizontal margin added to the content width */
    private static int horizontalMargin = 20;
    
    /** Vertical margin added to the content height */
    private static int verticalMargin = 20;

    /** Total length of content */
    private int contentWidth;

    /** Total height of all the stuff inside the tree */
    private int contentHeight;
	
    /** Tree */
    private Tree tree;

    /**
     * Vertical slider; its presence changes the parent's layout to two columns.
     */
    private Slider slider;

    /** Height of one row of the tree */
    private int itemHeight;
    
    /** do the calculation once */
    private boolean heightMeasured;
    
    /**
     * Set while configureVSlider runs, because its setBounds and layout calls can fire
     * controlResized, which would call it again.
     */
    private boolean configuring; // prevent re-entrant

    private TreeListener treeListener;

    private ControlListener controlListener;

    private SelectionListener selectionListener;

    private PaintListener paintListener;

    /**
     * For scrolling to this item 
     */
    private TreeItem pendingExpandedItem;

    /**
     * This is a CALCULATION - rounded down here to the nearest whole number.
     */
    private int visibleRowCount;
    
    /**
     * True after an expand or collapse, so that the next repaint
     * configures the vertical slider.
     */
    private boolean needsConfigure;
    
    public ScrollBarOnLeft(Tree tree) {
        this.tree = tree;
        
        // Expand and collapse only set flags. The work waits for the next paint, when item bounds
        // include the rows just shown or hidden.
        treeListener = new TreeListener() {
            public void treeCollapsed(TreeEvent e) {
                needsConfigure = true;
            }

            public void treeExpanded(TreeEvent e) {
                pendingExpandedItem = (TreeItem) e.item;
                needsConfigure = true;
            }

        };
        tree.addTreeListener(treeListener);
        paintListener = new PaintListener() {
            public void paintControl(PaintEvent e) {
                if (needsConfigure) {
                    // Cleared before configuring, so a repaint caused by moving the tree does not
                    // configure again.
                    needsConfigure = false;
                    configureVSlider();
                    if (pendingExpandedItem != null) {
                        TreeItem item = pendingExpandedItem;
                        pendingExpandedItem = null;
                        scrollToItem(item);
                    }
                }
            }
        };
        tree.addPaintListener(paintListener);
        controlListener = new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                configureVSlider();
            }
        };
        tree.addControlListener(controlListener);

        selectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                scrollToSelection();
            }
        };
        tree.addSelectionListener(selectionListener);

        // The slider belongs to the parent, not the tree, so disposing the tree would not remove
        // it on its own.
        tree.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				unhook();
			}
		});
    }

    private void unhook() {
		tree.removeTreeListener(treeListener);
		tree.removeControlListener(controlListener);
		tree.removeSelectionListener(selectionListener);
		tree.removePaintListener(paintListener);
		if (slider != null) {
			disposeVSlider();
		}
	}

	/**
     * Configures the vertical slider later on the display thread.
     */
    public void doConfigureVSliderAsync() {
        tree.getDisplay().asyncExec(new Runnable() {
            public void run() {
                configureVSlider();
            }
        });
    }

    /**
     * For when an item has been expanded which may be off-screen.
     * Only works up to the maximum visible rows.
     * @param item
     */
    private void scrollToItem(TreeItem item) {
        // Uses itemHeight and visibleRowCount, which are set only after configureVSlider has
        // created the slider.
        if (slider == null) {
            return;
        }
        int childCount = countExpandedItems(item);
        if (childCount == 0) {
            return;
        }
        // Capped so the expanded row and its children fit on one page, with the expanded row at
        // the top. Example: 10 visible rows, 25 children, so childCount becomes 9.
        if (childCount + 1 > visibleRowCount) {
            childCount = visibleRowCount - 1;
        }
        // The tree is sized to its full content, so item y divided by row height gives the
        // absolute row index.
        int bottomVisibleIdx = item.getBounds().y / itemHeight + childCount;
        // Scrolls only when the last wanted row is below the page. Rows above the page are not
        // handled here.
        if (bottomVisibleIdx > slider.getSelection() + visibleRowCount - 1) {
            Point location = tree.getLocation();
            int topVisibleIdx = bottomVisibleIdx - visibleRowCount + 1;
            location.y = -(topVisibleIdx * itemHeight);
            tree.setLocation(location);
            slider.setSelection(topVisibleIdx);
        }
    }

    /**
     * Counts the items shown below an expanded item, recursively
     * through expanded children.
     * @param item
     */
    private int countExpandedItems(TreeItem item) {
        // Children of collapsed items are not shown, so they add nothing.
        if (item == null || !item.getExpanded()) {
            return 0;
        }
        int count = item.getItemCount();
        if (count == 0) {
            return 0;
        }
        int total = count;
        for (int i = 0; i < count; i++) {
            total += countExpandedItems(item.getItem(i));
        }
        return total;
    }

    /**
     * Creates the vertical slider before the tree and gives the parent
     * layout a second column.
     */
    private void createVSlider() {
        // moveAbove puts the slider before the tree among the parent's children, so the two-column
        // GridLayout places it on the left.
        slider = new Slider(tree.getParent(), SWT.NONE|SWT.VERTICAL);
        slider.moveAbove(tree);
        // A height hint of 0 stops the slider from making the parent taller. fillDefaults lets it
        // stretch to the row height.
        GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 0).applyTo(slider);
        slider.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                scrollToSliderSelection();
            }
        });
        // The parent must use a GridLayout; any other layout fails this cast.
        GridLayout gridLayout = (GridLayout) tree.getParent().getLayout();
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        tree.getParent().layout();
    }

    private void disposeVSlider() {
        slider.dispose();
        slider = null;
        ((GridLayout) tree.getParent().getLayout()).numColumns = 1;
        tree.getParent().layout();
    }

    /**
     * Scroll to top visible line
     */
    private void scrollToSliderSelection() {
        // selection is top item with a full page scroll at end
        int downValue = slider.getSelection();
        Point location = tree.getLocation();
        // The selection is the top row index. Example: selection 5 with 18-pixel rows moves the
        // tree to y = -90.
        tree.setLocation(location.x, -(downValue * itemHeight));
    }

    /**
     * For scrolling to a newly selected item.
     */
    private void scrollToSelection() {
        if (slider == null) {
            return; // not required
        }

        TreeItem[] selection = tree.getSelection();
        // Nothing is scrolled for no selection or a multiple selection.
        if (selection.length != 1) {
            return;
        }
        int rowNumber = selection[0].getBounds().y / itemHeight;
        int newTopRowNum = slider.getSelection();
        // Scrolls only as far as needed to keep the selected row on the page. Example: top 10, 8
        // visible rows, selected row 20 gives a new top of 13.
        if (rowNumber < newTopRowNum) {
            Point location = tree.getLocation();
            newTopRowNum = rowNumber;
            location.y = -(newTopRowNum * itemHeight);
            tree.setLocation(location);
            slider.setSelection(newTopRowNum);
        } else if (rowNumber > newTopRowNum + visibleRowCount - 1) {
            Point location = tree.getLocation();
            newTopRowNum = rowNumber - visibleRowCount + 1;
            location.y = -(newTopRowNum * itemHeight);
            tree.setLocation(location);
            slider.setSelection(newTopRowNum);
        }
        // else leave alone
    }

    public void resetVSlider() {
        if (slider != null) {
            disposeVSlider();
        }
    }
    
    /**
     * Work out whether a vertical slider needs to be created, and do so.
     * Only works once the tree has been rendered.
     */
    public void configureVSlider() {
        // Also called from asyncExec and resize events, which can arrive after the tree is
        // disposed.
        if (tree.isDisposed()) {
            return;
        }
        if (configuring) {
            return; // prevent re-entrant call
        }
        configuring = true;
        try {
            if (!heightMeasured) {
                measureItemHeight();
            }
            measureContentHeight();
            // Taller content gets no slider, and the tree bounds are left unchanged.
            if (contentHeight > 32000) {
                // too high to be handled; drop the slider
                if (slider != null) {
                    disposeVSlider();
                }
                return;
            }
            Point controlSize = tree.getParent().getSize();
            int controlVis = controlSize.y;
            int conWidth = controlSize.x;

            // The margin and the one-pixel border count toward the height, so content slightly
            // shorter than the parent can still enter this branch.
            if (contentHeight + verticalMargin + 1 > controlVis) {
                // The maximum and the thumb are in rows, not pixels.
                int maximum = contentHeight / itemHeight;

                int thumb = controlVis / itemHeight;
    
                // Inside this branch, content that fits by height can still get a slider when it
                // is wider than the parent.
                if (contentHeight > controlVis || contentWidth > conWidth) {
                    if (slider == null) {
                        createVSlider();
                    }
                } else {
                    if (slider != null) {
                        disposeVSlider();
                    }
                }

                Rectangle bounds = tree.getBounds();
                int selection = 0;
                if (slider != null) {
                    selection = slider.getSelection();
                }
                // Keeps the last page full after a collapse. Example: maximum 100, thumb 20,
                // selection 90 becomes 80.
                if (selection > 0 && selection + thumb > maximum) {
                    selection = maximum - thumb;
                }
                bounds.y = -(selection * itemHeight);
                // The tree is always as tall as its content, so it never scrolls itself. Scrolling
                // is done by moving it.
                bounds.height = contentHeight + verticalMargin + 1;
                if (slider != null) {
                    measureContentWidth();
                    // The tree is widened only while a slider exists.
                    if (contentWidth + 2*horizontalMargin + 1 > conWidth) {
                        bounds.width = contentWidth + 2*horizontalMargin + 1;
                    }
                }
                tree.setBounds(bounds);
                if (slider != null) {
                    slider.setMaximum(maximum);
                    // Rounded down. Example: a 205-pixel parent with 20-pixel rows gives 10 rows.
                    visibleRowCount = controlVis / itemHeight;
                    slider.setThumb(visibleRowCount);
                    // Set after the maximum and the thumb, because an SWT Slider limits the
                    // selection to maximum minus thumb.
                    slider.setSelection(selection);
                }
            } else {
                if (slider != null) {
                    disposeVSlider();
                }                
            }
        } finally {
            configuring = false;
        }
    }
    
    /**
     * Follows the last visible item down the tree to find the bottom of the content
     */
    private void measureContentHeight() {
        // Starts at 1 for the border, so an empty tree still has height 1.
        contentHeight = 1; // unit of one for the border
        int itemCount = tree.getItemCount();
        if (itemCount == 0) {
            return;
        }
        try {
            // The bottom of the content is the last top-level item, followed down through the last
            // child of each expanded item.
            TreeItem lastItem = tree.getItem(itemCount - 1);
            while (true) {
                if (lastItem == null || lastItem.isDisposed()) {
                    return;
                }
                Rectangle bounds = lastItem.getBounds();
                // A zero height stops the walk, and the height found so far is kept.
                if (bounds.height == 0) {
                    return;
                }
                // Uses itemHeight rather than the bounds height, so measureItemHeight must run
                // first.
                int itemBottom = bounds.y + itemHeight;
                if (itemBottom > contentHeight) {
                    contentHeight = itemBottom;
                }
                itemCount = lastItem.getItemCount();
                if (itemCount == 0) {
                    return;
                }
                if (!lastItem.getExpanded()) {
                    return;
                }
                lastItem = lastItem.getItem(itemCount - 1);
            }
        } catch (IllegalArgumentException e) {
            // an item was disposed while walking the tree
        }
    }
    
    /**
     * Measures the row height from the first expanded item and its first child,
     * falling back to the tree's item height.
     */
    private void measureItemHeight() {
        int itemCount = tree.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            try {
                TreeItem item = tree.getItem(i);
                if (item == null || item.isDisposed()) {
                    break;
                }
                // A row's height is taken as the distance from an expanded item to its first
                // child, which includes any spacing between rows.
                if (item.getExpanded()) {
                    if (item.getItemCount() == 0) {
                        continue;
                    }
                    Rectangle bounds = item.getBounds();
                    if (bounds.height == 0) {
                        continue;
                    }
                    item = item.getItem(0);
                    if (item == null || item.isDisposed()) {
                        break;
                    }
                    Rectangle subBounds = item.getBounds();
                    if (subBounds.height == 0) {
                        continue;
                    }
                    // Set only on success, so a tree with nothing expanded is measured again on
                    // the next configure.
                    heightMeasured = true;
                    itemHeight = subBounds.y - bounds.y;
                    break;
                }
            } catch (IllegalArgumentException e) {
                // widget has been disposed
                break; // no point in continuing
            }
        }
        // Used when no expanded item with visible children was found.
        if (itemHeight == 0) {
            itemHeight = tree.getItemHeight();
        }
    }
    
    /**
     * Walks the visible tree, recursively measuring the length of every
     * item.
     */
    private void measureContentWidth() {
        contentWidth = 0;
        int itemCount = tree.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            TreeItem item = tree.getItem(i);
            measureItemWidth(item);
        }
    }

    private void measureItemWidth(TreeItem item) {
        if (item == null || item.isDisposed()) {
            return;
        }
        Rectangle bounds = item.getBounds();
        // A zero width stops here, and the item's children are not measured.
        if (bounds.width == 0) {
            return; // no point in continuing
        }
        int itemRight = bounds.x + bounds.width;
        if (itemRight > contentWidth) {
            contentWidth = itemRight;
        }
        if (!item.getExpanded()) {
            return;
        }
        int itemCount = item.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            TreeItem subItem = item.getItem(i);
            measureItemWidth(subItem);
        }
    }
}
