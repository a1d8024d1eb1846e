package com.tibco.xml.transform.model;

/**
 * The TM wrapper for xsl:sort. It is not a TmExpr, just a set of
 * attributes along with the select.
 * 
 */
public interface TmSort extends TmHasSelectAttribute, TmMarkup {

	/**
	 * Order, case-order, lang and data-type are all AVTs, so each may be computed at run time.
	 */
	TmAVT getOrder();

	void setOrder(TmAVT order);

	TmAVT getCaseOrder();

	void setCaseOrder(TmAVT caseOrder);

	TmAVT getLang();

	void setLang(TmAVT lang);

	TmAVT getDataType();

	void setDataType(TmAVT dataType);
}
