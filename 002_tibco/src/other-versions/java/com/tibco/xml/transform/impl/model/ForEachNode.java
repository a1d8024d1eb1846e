/*
 * Models an xsl:for-each instruction. It holds a select expression set through setSelect, and
 * addChild splits its children into sort keys and body instructions. getChildren lists the sorts
 * before the body, normalize touches only the body, and emitTo writes an empty xsl:for-each
 * element.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.XSL_FOR_EACH;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.model.TmForEach;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortList;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

public final class ForEachNode extends MarkupExpr implements TmForEach {
    
    /**
     * Null until setSelect is called.
     */
    private QmExprBundle select;
    /**
     * Holds sort keys separately so getChildren can put them ahead of the body.
     */
    private final SortList sortList = new SortList();
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();
    
    
    public ForEachNode(TmNode parent) {
        super(parent);
    }
    public ForEachNode(TmNode parent, int line, int col) {
        super(parent, line, col);
    }
    public ExpandedName getXmlName() {
        return XSL_FOR_EACH;
    }
    
    public QmExprBundle getSelect() {
        return select;
    }
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }
    
    public TmSortList getSortList() {
        return sortList;
    }
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    @Override
    public void addChild(TmNode child) {
        // Sort is tested before body instructions, so a child implementing both interfaces becomes
        // a sort.
        if (child instanceof TmSort) {
            sortList.add((TmSort)child);
        } else
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody)child);
        } else {
            // Other child types are refused with UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }
    }
    public boolean hasChildren() {
        // True if either list has an entry, for example a for-each that has only a sort and no
        // body.
        return sortList.size() > 0
            || templateBody.size() > 0; 
    }
    public TmNode[] getChildren() {
        // For one sort and two body instructions, the result is [sort, body1, body2].
        return concatChildren(sortList.toArray(), templateBody.toArray());
    }
    public void normalize() {
        // Only the body list is normalized; the sort list is left as added.
        templateBody.normalizeBodies();
    }
    
    
    
    public void emitTo(XmlContentHandler defaultXmlContentHandler) throws SAXException {
        // Only a start and an end event are sent; the select and the children do not appear in
        // this output.
        defaultXmlContentHandler.startElement(XSL_FOR_EACH, null, XSDL.UNTYPED_ANY);
        defaultXmlContentHandler.endElement(XSL_FOR_EACH, null, XSDL.UNTYPED_ANY);
    }
}
