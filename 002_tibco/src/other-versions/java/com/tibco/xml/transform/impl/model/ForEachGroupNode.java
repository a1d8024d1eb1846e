/*
 * Models an xsl:for-each-group instruction. It holds a select expression, two expression keys
 * (group-by, group-adjacent) and two pattern keys (group-starting-with, group-ending-with), each
 * set through its own setter. addChild routes sort nodes into a sort list and body instructions
 * into a template body, and getChildren returns the sorts first, then the body. normalize walks
 * only the body, and emitTo writes just an empty xsl:for-each-group element.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.XSL_FOR_EACH_GROUP;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.model.TmForEachGroup;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortList;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

public final class ForEachGroupNode extends MarkupExpr implements TmForEachGroup {
    
    /**
     * Null until set; the select and each grouping field are independent slots, and nothing here
     * checks how many grouping keys are set.
     */
    private QmExprBundle select;
    private QmExprBundle groupBy;
    private QmExprBundle groupAdjacent;
    /**
     * The starting and ending keys are XPath pattern nodes, while group-by and group-adjacent are
     * expression bundles.
     */
    private XPathPatternNode groupStartingWith;
    private XPathPatternNode groupEndingWith;
    
    /**
     * Sort keys are kept apart from the body so getChildren can list them first.
     */
    private final SortList sortList = new SortList();
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();
    
    
    public ForEachGroupNode(TmNode parent, int line, int col) {
        super(parent, line, col);
    }
    public ExpandedName getXmlName() {
        return XSL_FOR_EACH_GROUP;
    }
    
    public QmExprBundle getSelect() {
        return select;
    }
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }
    
    public QmExprBundle getGroupBy() {
        return groupBy;
    }
    public void setGroupBy(QmExprBundle groupBy) {
        this.groupBy = groupBy;
    }
    
    public QmExprBundle getGroupAdjacent() {
        return groupAdjacent;
    }
    public void setGroupAdjacent(QmExprBundle groupAdjacent) {
        this.groupAdjacent = groupAdjacent;
    }
    
    public XPathPatternNode getGroupStartingWith() {
        return groupStartingWith;
    }
    public void setGroupStartingWith(XPathPatternNode groupStartingWith) {
        this.groupStartingWith = groupStartingWith;
    }
    
    public XPathPatternNode getGroupEndingWith() {
        return groupEndingWith;
    }
    public void setGroupEndingWith(XPathPatternNode groupEndingWith) {
        this.groupEndingWith = groupEndingWith;
    }
    
    public TmSortList getSortList() {
        return sortList;
    }
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    @Override
    public void addChild(TmNode child) {
        // Sort is tested first, so a child implementing both interfaces lands in the sort list.
        if (child instanceof TmSort) {
            sortList.add((TmSort)child);
        } else
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody)child);
        } else {
            // Any other child is refused with UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }
    }
    public boolean hasChildren() {
        return sortList.size() > 0
            || templateBody.size() > 0; 
    }
    public TmNode[] getChildren() {
        // With two sorts and three body instructions, the result is [sort1, sort2, body1, body2,
        // body3].
        return concatChildren(sortList.toArray(), templateBody.toArray());
    }
    public void normalize() {
        // Only the body list is normalized; the sort nodes are not visited.
        templateBody.normalizeBodies();
    }
    
    public void emitTo(XmlContentHandler defaultXmlContentHandler) throws SAXException {
        // Only a start and an end event are sent; none of the fields or children appear in this
        // output.
        defaultXmlContentHandler.startElement(XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
        defaultXmlContentHandler.endElement(XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
    }
}
