/*
 * An XPath text viewer that accepts drops and rewrites its text from the dropped object. On a
 * drop, the listener picks a text range: the current selection, or else the character under the
 * pointer. dropText then builds the new text, using the operation context for the namespace
 * resolver and the selected target node. The same context goes to the superclass only when content
 * assist is on, and contentAssistHasFocus stays false otherwise.
 */
package com.tibco.xml.mapperui.dnd;

import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.XPathViewerExp;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.xpath.TextRange;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * The XPath editor of the mapper, taking drops from the source tree and the function and
 * constant tabs. A dropped source node puts its path, relative to the selected target node, in
 * place of the selection; a dropped function or constant goes in as FunctionOrConstantDrop makes
 * it. Without content assist the viewer is built with no operation context for it.
 */
public class XPathViewerWithDnd extends XPathViewerExp {
    /**
     * Kept even without content assist, because drops still need its resolver and target node.
     */
    private final IOperationContext dropContext;
    private final boolean hasContentAssist;

    public XPathViewerWithDnd(Composite parent, IOperationContext opContext, Transfer[] transfers) {
        this(parent, opContext, transfers, true);
    }

    public XPathViewerWithDnd(Composite parent, IOperationContext opContext, Transfer[] transfers, boolean contentAssist) {
        super(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, contentAssist ? opContext : null);
        this.dropContext = opContext;
        this.hasContentAssist = contentAssist;
        // The drop target sits on the inner text widget, so drops land on the text itself.
        DropTarget dropTarget = new DropTarget(getTextWidget(), DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_LINK);
        dropTarget.setTransfer(transfers);
        dropTarget.addDropListener(new DropTargetAdapter() {
            public void dragEnter(DropTargetEvent event) {
                // Only a copy is offered while the viewer is editable; DROP_NONE refuses the drop.
                event.detail = isEditable() ? DND.DROP_COPY : DND.DROP_NONE;
            }

            public void drop(DropTargetEvent event) {
                StyledText text = getTextWidget();
                Point selection = text.getSelection();
                // An empty selection is replaced by the drop point, converted from display
                // coordinates to widget coordinates. A negative offset means the point is over no
                // character, and the caret is kept. A non-empty selection is replaced wherever the
                // drop lands.
                if (selection.x == selection.y) {
                    int offset = text.getOffsetAtPoint(text.toControl(event.x, event.y));
                    if (offset >= 0) {
                        selection = new Point(offset, offset);
                    }
                }
                // The dropped object is read from the LocalMapperTransfer instance, not from the
                // event's data.
                String newText = dropText(LocalMapperTransfer.getInstance().getObjectBeingTransferred(), selection.x, selection.y);
                // null means an unsupported kind of object, and the text and focus are left as
                // they were.
                if (newText != null) {
                    setText(newText);
                    text.setFocus();
                }
            }
        });
    }

    /**
     * @return the text after a drop of dropped over the characters from start to end, or null
     * if nothing of that kind can be dropped here
     */
    String dropText(Object dropped, int start, int end) {
        String text = getText();
        if (dropped instanceof FunctionOrConstantEntry) {
            return FunctionOrConstantDrop.handleFunctionOrConstantDrop(text, new TextRange(start, end),
                    (FunctionOrConstantEntry) dropped, dropContext.getResolverForXPath());
        }
        if (dropped instanceof SourceTreeNode) {
            TargetNode target = dropContext.getTargetNode();
            SourceTreeNode node = (SourceTreeNode) dropped;
            // Uses a path relative to the target when one is selected, and otherwise a full path
            // written with the resolver's prefixes. For example, text "a + b" with start 4, end 5
            // and path "x" gives "a + x".
            String path = target != null ? node.getRelativeXPath(target) : node.getXPath(dropContext.getResolverForXPath());
            return text.substring(0, start) + path + text.substring(end);
        }
        return null;
    }

    /**
     * @return false when the viewer was built without content assist
     */
    public boolean contentAssistHasFocus() {
        // The && skips the superclass check when the viewer was built without content assist.
        return hasContentAssist && super.contentAssistHasFocus();
    }
}
