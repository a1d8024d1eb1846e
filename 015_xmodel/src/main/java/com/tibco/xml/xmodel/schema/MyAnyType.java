/*
 * Fixed IType for the XML Schema anyType, with no state. Every query returns a constant. It
 * reports a non-complex, mixed-content type named anyType in the XSD namespace, with no base type,
 * schema file, prefix or enumerations.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.INamespaceResolver;

import java.util.List;

import org.eclipse.core.resources.IFile;

public class MyAnyType implements IType
{

	@Override
	public boolean isAnyType()
	{
		return true;
	}

	@Override
	public boolean isComplex()
	{
		return false;
	}

	/**
	 * There is no attribute model, and calling this throws RuntimeException. Callers must test
	 * isAnyType or isComplex first.
	 */
	@Override
	public IAttrGroup getAttributeModel()
	{
		throw new RuntimeException();
	}

	/**
	 * Throws RuntimeException just like getAttributeModel. For this reason MyElement.addChild
	 * cannot be used on an element whose type is MyAnyType.
	 */
	@Override
	public IModelGroup getContentModel()
	{
		throw new RuntimeException();
	}

	@Override
	public IType getBaseType()
	{
		return null;
	}

	@Override
	public String getErrorMessage()
	{
		return null;
	}

	@Override
	public String getIconId()
	{
		return "iconAny16";
	}

	@Override
	public String getLocalName()
	{
		return "anyType";
	}

	@Override
	public String getNamespace()
	{
		return "http://www.w3.org/2001/XMLSchema";
	}

	@Override
	public String getTargetPrefix()
	{
		return null;
	}

	@Override
	public String getNativeTypeName()
	{
		return "anyType";
	}

	/**
	 * Ignores the resolver and returns this constant instead of a prefixed name.
	 */
	@Override
	public String getQualifiedName(INamespaceResolver namespaceTable)
	{
		return "MyAnyType";
	}

	/**
	 * Returns false for every input, including another MyAnyType.
	 */
	@Override
	public boolean isEqualOrDerivedFromNative(IType type)
	{
		return false;
	}

	@Override
	public boolean isAbstract()
	{
		return false;
	}

	@Override
	public boolean isAnyAtomicType()
	{
		return false;
	}

	@Override
	public boolean isAnySimpleType()
	{
		return false;
	}

	@Override
	public boolean isBoolean()
	{
		return false;
	}

	/**
	 * True only when the other type's native name is anyType, such as another MyAnyType. type must
	 * be non-null.
	 */
	@Override
	public boolean isEqualOrDerived(IType type)
 {
		if("anyType".equals(type.getNativeTypeName()))
			return true;
		return false;
	}

	@Override
	public boolean isListType()
	{
		return false;
	}

	@Override
	public boolean isNumeric()
	{
		return false;
	}
	
	@Override
	public boolean isMixedContent()
	{
		return true;
	}
	
    @Override
    public IFile getSchemaFile()
    {
        return null;
    }

    @Override
    public List<String> getEnumerations()
    {
        return null;
    }
}
