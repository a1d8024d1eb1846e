/*
 * Declares an alias mapping in the Ping dictionary: a ping thing tied to one ping and one alias,
 * on the input or output side, carrying an XSLT string and its source and target element
 * declarations. MapperModelInputForAlias reads getSourceDecl, getTargetDecl, getXslt, getVarName
 * and getStylesheet from it to feed the mapper.
 */
package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.IBinding;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyExpandedPath;

import java.util.HashMap;

/**
 * Interface for an AliasMapping object.
 */
public interface IAliasMapping extends IPingThing {

    String getXslt();
	void setXslt(String xslt);

	IPing getPing();
	IPingAlias getAlias();

	boolean isInputSide();

	boolean isType();
	
    String getMappingLabel();

    String getAliasDisplayName();

    MyExpandedName getPingName();
    
    MyExpandedName getPingElementName();

    MyExpandedName getElementName();

    MyExpandedName getTypeName();

    IBinding getStylesheet();

    boolean isCopyOf();

    String getVarName();
    String getVarNameWithDollarMark();

    String getOnlyValueOfFormula();

    IBinding getRootBinding();

    HashMap<MyExpandedPath, MyFormula> getPingPathToFormulaMap();

    boolean isOnlyOneValueOfBinding();

    boolean isCanBeOptimized();

    boolean isDummyMapping();

    /**
     * MapperModelInputForAlias turns a null source declaration into null source terms and passes
     * the target declaration through unchanged.
     */
    IElement getSourceDecl();
    IElement getTargetDecl();
    
    void addToAlias();
    void removeFromAlias();

	boolean validateMapping(IMapperModel mapperModel);
	void setErrorLevel(ErrorLevel errorLevel);
}
