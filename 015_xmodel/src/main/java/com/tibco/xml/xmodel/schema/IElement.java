/*
 * Element term contract used across the model. It covers the element's type and type name,
 * namespace and names, and flags such as nillable, abstract, message, part and Java object. It
 * also covers substitution-group lookups, the schema or WSDL file it came from, and a literal
 * value check that returns an ErrorMessage.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

import org.eclipse.core.resources.IFile;

public interface IElement extends IParticleTerm 

{
	public	IType 	getType();
	public MyExpandedName getTypeName();
	public String getNamespace();
	public String getLocalName();
	public	MyExpandedName getExpandedName();
	public String getQualifiedName(INamespaceResolver resolver);
	public	boolean isJavaObject();
	public	boolean isNillable();
	public	boolean isAbstract();
	public	boolean hasDefaultValue();
	public	boolean isMessage();
	public	boolean isPart();
	public boolean isValidSubstitution(IElement candidateElement);
	public String getTargetPrefix();
	public IElement getSubstitutionGroup();
	public boolean isUnresolvedRef();
	public IFile getSchemaOrWsdlFile();
	
	ErrorMessage checkLiteralValue(String value);
}
