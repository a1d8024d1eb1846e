/*
 * Adapts an XSD element declaration to IElement. The expanded name is computed once in the
 * constructor, while the type wrapper, error message and java-object check are computed on first
 * use and cached in fields. isJavaObject and getTypeName both rely on getType to fill the type
 * cache. Identity and equality rest on the wrapped declaration object itself. Prefix lookup, type
 * wrapping, error text and workspace file lookup are delegated to XsdUtil.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

import org.eclipse.core.resources.IFile;
import org.eclipse.xsd.XSDConstraint;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * IElement implementation wrapping an EMF XSDElementDeclaration.
 */
public class XsdElement implements IElement {

	/**
	 * This namespace and the key below together mark the type that isJavaObject looks for.
	 */
	private final static java.lang.String UTILITY_SCHEMA_NAMESPACE = "http://www.tibco.com/tnt/utilitySchema";
	private final static java.lang.String NATIVE_JAVA_OBJECT_KEY = "nativeJavaObjectKey";

	private XSDElementDeclaration declaration;
	private MyExpandedName expandedName;
	private IType type;
	private boolean errorMessageResolved;
	private java.lang.String errorMessage;

	/**
	 * Starts uninitialized so that the first isJavaObject call does the type check and stores 0 or
	 * 1.
	 */
	private int javaObjectState = 2; // 0 means false, 1 means true and 2 means
										// uninitialized.

	/**
	 * @param declaration
	 */
	public XsdElement(XSDElementDeclaration declaration) {
		this.declaration = declaration;
		this.expandedName = MyExpandedName.makeName(this.declaration.getTargetNamespace(), this.declaration.getName());
	}

	XSDElementDeclaration getDeclaration() {
		return declaration;
	}

	/**
	 * @return <code>true</code> if has the java object type that does not have
	 *         members and is not serialized. <code>false</code> if this is not
	 *         the type.
	 */
	public boolean isJavaObject() {

		if (javaObjectState == 2) {

			// Set to 0 before the check, so a null type or any mismatch still caches false and is
			// not recomputed.
			javaObjectState = 0;
			IType type = getType();
			if (type != null && NATIVE_JAVA_OBJECT_KEY.equals(type.getLocalName())
					&& UTILITY_SCHEMA_NAMESPACE.equals(type.getNamespace()))
				javaObjectState = 1;
		}

		return javaObjectState == 1 ? true : false;
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#getType()
	 */
	public IType getType() {
		if (type == null) {
			XSDTypeDefinition xsdTypeDef = declaration.getType();
			type = XsdUtil.wrapType(xsdTypeDef);
		}
		return type;

	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#getTypeName()
	 */
	public MyExpandedName getTypeName() {
		// Returns a name only for a complex type that has a local name; a missing type, a
		// non-complex type or a type without a local name all give null.
		IType type = getType();
		if (type == null) {
			return null;
		}

		if (!type.isComplex()) {
			return null;
		}
		java.lang.String localName = type.getLocalName();
		if (localName == null) {
			return null;
		}

		return MyExpandedName.makeName(type.getNamespace(), localName);

	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#getExpandedName()
	 */
	public MyExpandedName getExpandedName() {
		return expandedName;
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#getLocalName()
	 */
	public java.lang.String getLocalName() {
		return expandedName.getLocalName();
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#getNamespace()
	 */
	public java.lang.String getNamespace() {
		return declaration.getTargetNamespace();
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#getQualifiedName(com.tibco.xml.xmodel.INamespaceResolver)
	 */
	public java.lang.String getQualifiedName(INamespaceResolver nsResolver) {
		return XmlUtils.getQualifiedName(expandedName, nsResolver);
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#getSubstitutionGroup()
	 */
	public IElement getSubstitutionGroup() {
		// A new wrapper is built on each call rather than cached; since equals compares
		// declarations, these results still compare equal to each other.
		XSDElementDeclaration declaration = this.declaration.getSubstitutionGroupAffiliation();
		if (declaration != null) {
			return new XsdElement(declaration);
		}
		return null;
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#getTargetPrefix()
	 */
	public java.lang.String getTargetPrefix() {
		return XsdUtil.getTargetPrefix(declaration);
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#hasDefaultValue()
	 */
	public boolean hasDefaultValue() {
		// Both a default constraint and a lexical value are required, so a fixed constraint with a
		// value does not count as a default.
		if (declaration.getConstraint() == XSDConstraint.DEFAULT_LITERAL && declaration.getLexicalValue() != null) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#isAbstract()
	 */
	public boolean isAbstract() {
		return declaration.isAbstract();
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#isNillable()
	 */
	public boolean isNillable() {
		return declaration.isNillable();
	}

	/**
	 * @see com.tibco.xml.xmodel.schema.IElement#isUnresolvedRef()
	 */
	public boolean isUnresolvedRef() {

		// The element counts as resolved only when the declaration has a container and its type
		// exists and also has a container; either missing container gives true.
		if (declaration.getContainer() == null) {
			// external reference which wasn't resolved.
			return true;
		}

		XSDTypeDefinition xsdTypeDef = declaration.getType();
		if (xsdTypeDef != null && xsdTypeDef.getContainer() != null) {
			return false;
		}

		return true;
	}

	/**
	 * Not implemented.
	 * 
	 * @see com.tibco.xml.xmodel.schema.IElement#isValidSubstitution(com.tibco.xml.xmodel.schema.IElement)
	 */
	public boolean isValidSubstitution(IElement element) {
		return false;
	}

	/**
	 * errorMessageResolved lets a null result be cached, so XsdUtil is asked only once.
	 */
	public java.lang.String getErrorMessage() {

		if (!errorMessageResolved) {
			errorMessage = XsdUtil.getErrorMessage(declaration);
			errorMessageResolved = true;
		}

		return errorMessage;
	}

	@Override
	public java.lang.String toString() {
		// Falls back to the declaration's own string form when it has no qualified name.
		java.lang.String qName = declaration.getQName();
		return (qName != null) ? qName : declaration.toString();
	}

	@Override
	public boolean equals(Object anObject) {

		if (this == anObject) {
			return true;
		}

		if (anObject instanceof XsdElement) {

			XSDElementDeclaration oDeclaration = ((XsdElement) anObject).declaration;
			if (this.declaration != oDeclaration) {
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public Object getIdentityTerm() {
		return this.declaration;
	}

	public IFile getSchemaOrWsdlFile() {

		// A declaration outside any schema has no location to look up. Otherwise XsdUtil also
		// returns null when the location is not an existing workspace file, such as a schema
		// inside a jar.
		XSDSchema xsdSchema = declaration.getSchema();
		if (xsdSchema == null) {
			return null;
		}

		return XsdUtil.getWorkspaceFile(xsdSchema.getSchemaLocation());
	}

	/**
	 * Not implemented.
	 */
	public boolean isMessage() {
		return false;
	}

	/**
	 * Not implemented.
	 */
	public boolean isPart() {
		return false;
	}

	/**
	 * Checks lexical string against type restrictions.
	 * 
	 * @param string
	 *            lexical string
	 * @return ErrorMessage, or <code>null</code> if the type is not a simple type wrapper.
	 */
	public ErrorMessage checkLiteralValue(java.lang.String string) {

		IType type = getType();
		if (type instanceof XsdSimpleType) {
			return ((XsdSimpleType) type).assessValue(string);
		}

		return null;
	}
}
