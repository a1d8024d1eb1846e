/*
 * Declares an alias: a ping thing that names an element, type or message part and refers to a ping
 * by expanded name. It holds an input-side and an output-side alias mapping, and it is Comparable
 * so aliases can be ordered.
 */
package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MessagePartName;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import org.eclipse.core.resources.IFile;

public interface IPingAlias extends IPingThing, Comparable<IPingAlias> {

	boolean hasMappings();
	IAliasMapping[] getAliasMappings();
	IAliasMapping getInputAliasMapping();
	IAliasMapping getOutputAliasMapping();

	void setInputAliasMapping(IAliasMapping mapping);
	void setOutputAliasMapping(IAliasMapping mapping);
	/**
	 * The boolean picks the side, true for input, matching IAliasMapping.isInputSide.
	 */
	IAliasMapping addEmptyAliasMapping(boolean isInputSide);
	void removeMapping(IAliasMapping mapping);

	IPing getPing();
	MyExpandedName getPingName();

	void addToPing();
	void removeFromPing();
	
    boolean isType();
    boolean isElement();
    boolean isMessagePart();
    /**
     * The kind is one of the MetaKind values ELEMENT, TYPE or MESSAGE_PART; only aliases use
     * MESSAGE_PART.
     */
    MetaKind getMetaKind();

 	MyExpandedName getElementTypeOrMessageName();

	String getDisplayName();
	String getDisplayNameWithNamespace();
	
	void setElementOrTypeName(MyExpandedName newName);
	void setMessagePartName(MyExpandedName newMessageName, String newPartName);

 	MyExpandedName getElementName();

	IElement getElementDecl();

	MyExpandedName getTypeName();

	IType getTypeDef();

	MessagePartName getMessagePartName();

	IPingFile getPingFile();
	IFile getFile();

    void setDoc(String docString);
    String getDoc();

    IFile getSchemaFile();

    boolean isConvertibleToType();
    void convertToType();
    void convertToElement(IElement eDec, String newName, String newNamespace);

	void validate(IMapperModel mapperModel);

	/**
	 * Takes a name, a message-part name, a MetaKind and a string together, so one call can compare
	 * an alias of any of the three kinds.
	 */
	boolean isSameAs(MyExpandedName ename1, MyExpandedName mpName1, MetaKind aliasKind, String name1);

}
