package com.tibco.xml.transform.model;

/**
 * A local variable declaration with an in-clause.
 * 
 */
public interface TmLet extends TmExpr, TmHasNameAttribute,
		TmHasSelectAttribute, TmHasTemplateBody, TmHasTypeAttribute,
		TmInsideTemplateBody {
	/**
	 * Returns the in-clause that goes with this variable binding.
	 */
	TmIn getIn();
}
