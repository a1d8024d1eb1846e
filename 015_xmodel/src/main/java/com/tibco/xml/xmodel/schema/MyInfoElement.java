/*
 * Minimal IElement that carries only a local name with no namespace. Every other query returns
 * null or false, including getType and getIdentityTerm.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

import org.eclipse.core.resources.IFile;

public class MyInfoElement implements IElement
{
	private String localName;
	private MyExpandedName expandedName;
	
	/**
	 * @param name
	 */
	public MyInfoElement(String name)
	{
		super();
		localName = name;
		// The single-argument makeName leaves the namespace null, which matches getNamespace
		// returning null.
		expandedName = MyExpandedName.makeName(name);
	}

	@Override
	public IFile getSchemaOrWsdlFile() {
		return null;
	}

	@Override
	public MyExpandedName getTypeName() {
		return null;
	}

	@Override
	public MyExpandedName getExpandedName()
	{
		return expandedName;
	}

	@Override
	public String getLocalName()
	{
		return localName;
	}

	@Override
	public String getNamespace()
	{
		return null;
	}

	@Override
	public String getQualifiedName( INamespaceResolver namespaceTable)
	{
		return null;
	}

	@Override
	public IElement getSubstitutionGroup()
	{
		return null;
	}

	@Override
	public String getTargetPrefix()
	{
		return null;
	}

	@Override
	public IType getType()
	{
		// No default type is created here, unlike MyElement, so callers receive null.
		return null;
	}

	@Override
	public boolean hasDefaultValue()
	{
		return false;
	}

	@Override
	public boolean isAbstract()
	{
		return false;
	}

	@Override
	public boolean isNillable()
	{
		return false;
	}

	@Override
	public boolean isUnresolvedRef()
	{
		return false;
	}

	@Override
	public boolean isValidSubstitution( IElement candidateElement)
	{
		return false;
	}

	// IParticleTerm Methods
	   public String getErrorMessage() {
	            return null;
	        }

	   public Object getIdentityTerm() {
	            // Returns null, whereas MyElement returns itself as its identity term.
	            return null;
	        }
	   
	@Override
	public boolean isMessage()
	{
		return false;
	}

	@Override
	public boolean isPart()
	{
		return false;
	}

	@Override
	public boolean isJavaObject()
	{
		return false;
	}
	
	@Override
	public ErrorMessage checkLiteralValue( String value)
	{
		return null;
	}
	

	
}
