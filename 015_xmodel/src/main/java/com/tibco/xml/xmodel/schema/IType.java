/*
 * Schema type contract. It provides kind flags (any, simple, atomic, numeric, boolean, list,
 * mixed, complex), content and attribute models, base type, enumerations, names and icon id. It
 * also provides an error message, two derivation tests against another type, and the source schema
 * file.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.INamespaceResolver;

import java.util.List;

import org.eclipse.core.resources.IFile;

public interface IType 
{
	boolean isAnyType();
	boolean isAnySimpleType();
	boolean isAnyAtomicType();
	boolean isNumeric();
	boolean isBoolean();
	boolean isAbstract();
	boolean isMixedContent();
	boolean isListType();
	
	boolean isComplex();
	IModelGroup getContentModel();
	IAttrGroup getAttributeModel();
	IType getBaseType();
	List<String> getEnumerations();
	String getLocalName();
	String getNamespace();
	
	String getQualifiedName(INamespaceResolver namespaceTable);
	String getTargetPrefix();
	String getIconId();
	String getNativeTypeName();
	String getErrorMessage();
	boolean isEqualOrDerivedFromNative(IType type);
	boolean isEqualOrDerived(IType type);
	IFile getSchemaFile();
}
