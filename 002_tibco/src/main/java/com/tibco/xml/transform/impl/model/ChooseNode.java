/*
 * Holds an xsl:choose instruction in the transform model. addChild routes each when child into an
 * ordered list and an otherwise child into a single slot, and rejects anything else. getChildren
 * returns the whens followed by the otherwise, normalize walks them in the same order, and emitTo
 * writes nothing.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.names.XslNames.XSL_CHOOSE;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.model.TmChoose;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmOtherwise;
import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.transform.model.TmWhenIterator;
import com.tibco.xml.transform.model.TmWhenList;

import org.xml.sax.SAXException;

public class ChooseNode extends MarkupExpr implements TmChoose {

    /**
     * Keeps the when branches in the order addChild received them; the field is final, so
     * getWhenList always hands out this same list.
     */
    private final WhenLinkedList whenList = new WhenLinkedList();
    /**
     * Null until an otherwise child is added; a second otherwise replaces the first instead of
     * failing.
     */
    private TmOtherwise otherwise;

    public ChooseNode(TmNode parent, int line, int col) {
        super(parent, line, col);
    }
    public ExpandedName getXmlName() {
        return XSL_CHOOSE;
    }
    public TmWhenList getWhenList() {
        return whenList;
    }
    public TmOtherwise getOtherwise() {
        return otherwise;
    }
    
    @Override
    public void addChild(TmNode child) {
        if (child instanceof TmWhen) {
            whenList.add((TmWhen)child);
        } else if (child instanceof TmOtherwise) {
            otherwise = (TmOtherwise)child;
        } else {
            throw new IllegalArgumentException(child.getClass().getName());
        }
    }

    public boolean hasChildren() {
        // True even with only an otherwise and no whens.
        return whenList.size() > 0 || otherwise != null;
    }

    public TmNode[] getChildren() {
        if (otherwise != null) {
            // The otherwise goes last, so two whens and an otherwise give [when1, when2,
            // otherwise].
            return concatChildren(whenList.toArray(), new TmNode[] {otherwise});
        } else {
            return whenList.toArray();
        }
    }

    public void normalize() {
        TmWhenIterator it = whenList.iterator();
        while (it.hasNext()) {
            it.next().normalize();
        }
        if (otherwise != null) {
            otherwise.normalize();
        }
    }
    
    public void emitTo(XmlContentHandler defaultXmlContentHandler) throws SAXException {
        // emits nothing
    }
}
