/*
 * Holds the parsed attributes of an xsl:number instruction as independent fields: a level string,
 * count and from patterns, value and select expressions, and formatting attribute value templates.
 * Most setters only store what they are given. Two accessors add rules: getLevel falls back to
 * SINGLE when no level was stored, and setFrom turns a null pattern into a freshly created
 * no-match pattern. The element is a leaf and never reports children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmNumber;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xpath.pattern.node.DefaultXPathPatternFactoryFactory;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * Number Transform Model Node.
 *
 *
 * @see com.tibco.xml.transform.model.TmNumber
 */
public class NumberElement
    extends MarkupExpr
    implements TmNumber {

    /**
     * Level value constants; SINGLE also serves as the default that getLevel returns when no level
     * has been stored.
     */
    public static final String SINGLE = "single";
    public static final String MULTIPLE = "multiple";
    public static final String ANY = "any";

    /**
     * Null until setLevel is called, and again after setLevel(null); readers go through getLevel,
     * which substitutes SINGLE.
     */
    private String level;
    private XPathPatternNode count;
    /**
     * Stays null only if setFrom is never called; after any setFrom call it holds a pattern,
     * because null is swapped for a no-match pattern.
     */
    private XPathPatternNode from;
    private QmExprBundle value;
    private QmExprBundle select;
    /**
     * The formatting attribute value templates are stored exactly as given, including null, with
     * no default substituted, unlike level.
     */
    private TmAVT format;
    private TmAVT lang;
    private TmAVT letterValue;
    private TmAVT ordinal;
    private TmAVT groupingSeparator;
    private TmAVT groupingSize;

    /**
     * Constructor.
     */
    public NumberElement(TmNode parent, int lineNumber, int columnNumber) {
        super(parent, lineNumber, columnNumber);
    }

    /**
     * ${@inheritDoc}.
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_NUMBER;
    }

    /**
     * ${@inheritDoc}.
     */
    public String getLevel() {
        // For example, with nothing stored this returns "single", while a stored "any" comes back
        // as "any". The string is not checked against the three constants.
        return level != null ? level : SINGLE;
    }

    /**
     * ${@inheritDoc}.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * ${@inheritDoc}.
     */
    public XPathPatternNode getCount() {
        return count;
    }

    /**
     * ${@inheritDoc}.
     */
    public void setCount(XPathPatternNode count) {
        this.count = count;
    }

    /**
     * ${@inheritDoc}.
     */
    public XPathPatternNode getFrom() {
        // Returns null only when setFrom was never called; a null passed to setFrom comes back
        // here as a no-match pattern object.
        return from;
    }

    /**
     * ${@inheritDoc}.
     * @param from may be null for no-match. 
     */
    public void setFrom(XPathPatternNode from) {
        // Set from as no match if null.
        this.from = (from != null) ? from :  
            new DefaultXPathPatternFactoryFactory().newXPathPatternFactory().createNoMatchPattern(); 
    }

    /**
     * ${@inheritDoc}.
     */
    public QmExprBundle getValue() {
        return value;
    }

    /**
     * ${@inheritDoc}.
     */
    public void setValue(QmExprBundle value) {
        this.value = value;        
    }

    /**
     * ${@inheritDoc}.
     */
    public QmExprBundle getSelect() {
        return select;
    }

    /**
     * ${@inheritDoc}.
     */
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }

    /**
     * ${@inheritDoc}.
     */
    public TmAVT getFormat() {
        return format;
    }

    /**
     * ${@inheritDoc}.
     */
    public void setFormat(TmAVT format) {
        this.format = format;
    }

    /**
     * ${@inheritDoc}.
     */
    public TmAVT getLang() {
        return lang;
    }

    /**
     * ${@inheritDoc}.
     */
    public void setLang(TmAVT lang) {
        this.lang = lang;
    }

    /**
     * ${@inheritDoc}.
     */
    public TmAVT getLetterValue() {
        return letterValue;
    }
    /**
     * ${@inheritDoc}.
     */
    public void setLetterValue(TmAVT letterValue) {
        this.letterValue = letterValue;
    }

    /**
     * ${@inheritDoc}.
     */
    public TmAVT getOrdinal() {
        return ordinal;
    }

    /**
     * ${@inheritDoc}.
     */
    public void setOrdinal(TmAVT ordinal) {
        this.ordinal = ordinal;
    }

    /**
     * ${@inheritDoc}.
     */
    public TmAVT getGroupingSeparator() {
        return groupingSeparator;
    }

    /**
     * ${@inheritDoc}.
     */
    public void setGroupingSeparator(TmAVT groupingSeparator) {
        this.groupingSeparator = groupingSeparator;
    }

    /**
     * ${@inheritDoc}.
     */
    public TmAVT getGroupingSize() {
        return groupingSize;
    }

    /**
     * ${@inheritDoc}.
     */
    public void setGroupingSize(TmAVT groupingSize) {
        this.groupingSize = groupingSize;
    }

    /**
     * Always false, so getChildren's EMPTY_NODES result is consistent with this answer.
     */
    public boolean hasChildren() {
        return false;
    }

    public TmNode[] getChildren() {
        return EMPTY_NODES;
    }
}
