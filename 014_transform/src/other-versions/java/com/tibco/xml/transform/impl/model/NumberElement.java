/*
 * Models a number instruction as a leaf element that stores its settings: a level string, count
 * and from patterns, value and select expression bundles, and six attribute value templates for
 * formatting. Only two accessors do more than store and return a value. getLevel falls back to
 * single, and setFrom replaces null with a pattern that matches nothing. The element reports no
 * children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmNumber;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xpath.pattern.node.DefaultXPathPatternFactoryFactory;
import com.tibco.xml.xquery.model.QmExprBundle;

public class NumberElement extends AbstractTmElement implements TmNumber {

	/**
	 * Named level values. setLevel does not check its argument against them, and only LEVEL_SINGLE
	 * is used here, as the value getLevel falls back to.
	 */
	public static final String LEVEL_SINGLE = "single";
	public static final String LEVEL_MULTIPLE = "multiple";
	public static final String LEVEL_ANY = "any";
	
	private String level;
	private XPathPatternNode count;
	private XPathPatternNode from;
	private QmExprBundle value;
	private QmExprBundle select;
	private TmAVT format;
	private TmAVT lang;
	private TmAVT letterValue;
	private TmAVT ordinal;
	private TmAVT groupingSeparator;
	private TmAVT groupingSize;
	

	public NumberElement(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public ExpandedName getXmlName() {
		return ExprElementNames.NUMBER;
	}

	/**
	 * Reports single when no level has been set or it was set to null; for example, a new element
	 * gives "single", and after setLevel("any") it gives "any".
	 */
	public String getLevel() {
		return ((this.level != null) ? this.level : LEVEL_SINGLE);
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public XPathPatternNode getCount() {
		return count;
	}

	public void setCount(XPathPatternNode count) {
		this.count = count;
	}

	public XPathPatternNode getFrom() {
		return from;
	}

	/**
	 * A null argument stores a no-match pattern from a new default factory instead of null, so
	 * getFrom returns null only if setFrom was never called.
	 */
	public void setFrom(XPathPatternNode from) {
		this.from = (from != null) ? from :
					 (XPathPatternNode) (Object) (new DefaultXPathPatternFactoryFactory()).newXPathPatternFactory().createNoMatchPattern();
	}

	public QmExprBundle getValue() {
		return value;
	}

	public void setValue(QmExprBundle value) {
		this.value = value;
	}

	public QmExprBundle getSelect() {
		return select;
	}

	public void setSelect(QmExprBundle select) {
		this.select = select;
	}

	public TmAVT getFormat() {
		return format;
	}

	public void setFormat(TmAVT format) {
		this.format = format;
	}

	public TmAVT getLang() {
		return lang;
	}

	public void setLang(TmAVT lang) {
		this.lang = lang;
	}

	public TmAVT getLetterValue() {
		return letterValue;
	}

	public void setLetterValue(TmAVT letterValue) {
		this.letterValue = letterValue;
	}

	public TmAVT getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(TmAVT ordinal) {
		this.ordinal = ordinal;
	}

	public TmAVT getGroupingSeparator() {
		return groupingSeparator;
	}

	public void setGroupingSeparator(TmAVT groupingSeparator) {
		this.groupingSeparator = groupingSeparator;
	}

	public TmAVT getGroupingSize() {
		return groupingSize;
	}

	public void setGroupingSize(TmAVT groupingSize) {
		this.groupingSize = groupingSize;
	}

	public boolean hasChildren () {
		return false;
	}

	public TmNode[] getChildren () {
		return EMPTY_CHILDREN;
	}

}
