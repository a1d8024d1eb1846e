/*
 * Adapts an EMF XSD type definition, normally a simple type, to IType. Much of its behaviour rests
 * on the native type: findNativeTypeDefinition walks the base chain to the first definition in the
 * XML Schema namespace, and the icon, the native name and native derivation all use that name.
 * Enumerations and value checks read facets and diagnostics from the XSD library. The definition
 * may be complex, so methods that need a simple type test its kind before casting. The error
 * message is cached per instance, and equality is identity of the wrapped definition.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.schema.IAttrGroup;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.INativeTypeConsts;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDDiagnostic;
import org.eclipse.xsd.XSDDiagnosticSeverity;
import org.eclipse.xsd.XSDEnumerationFacet;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDVariety;

public class XsdSimpleType implements IType, INativeTypeConsts {
    
    private XSDTypeDefinition typeDefinition;
    
    private String errorMessage;
    
    private boolean errorLoaded;

    public XsdSimpleType(XSDTypeDefinition aTypeDef) {
        typeDefinition = aTypeDef;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getAttributeModel()
     */
    public IAttrGroup getAttributeModel() {
        // Only complex definitions carry attributes; a simple definition has no attribute group.
        if (typeDefinition instanceof XSDComplexTypeDefinition) {
            return XsdUtil
                                    .getAttrGroup((XSDComplexTypeDefinition) typeDefinition);
        }
        return null;
    }

    public List<String> getEnumerations() {
    	if (!(typeDefinition instanceof XSDSimpleTypeDefinition)) {
    		return null;
    	}
        XSDSimpleTypeDefinition sType = (XSDSimpleTypeDefinition) typeDefinition;
        XSDEnumerationFacet enumFacet = sType.getEffectiveEnumerationFacet();
        // No facet, and a facet with no values, both give null rather than an empty list.
        if (enumFacet != null) {
        	@SuppressWarnings("rawtypes")
			EList vals = enumFacet.getValue();
        	if (!vals.isEmpty()) {
        		List<String> enums = new ArrayList<String>(vals.size());
        		for (@SuppressWarnings("rawtypes") Iterator iter = vals.iterator(); iter.hasNext();) {
					// Each value is turned into text with toString, so values that are not strings
					// show up in their string form.
					enums.add(iter.next().toString());
				}
        		return enums;
        	}
        }
        return null;
    }

    /**
     * @param str The value to assess
     * @return an ErrorMessage describing the first error discovered in the value
     * or NULL if no problem found.
     */
    public ErrorMessage assessValue(String str) {
    	if (!(typeDefinition instanceof XSDSimpleTypeDefinition)) {
    		return null;
    	}
        // Better check the string against the value type!
        XSDSimpleTypeDefinition sType = (XSDSimpleTypeDefinition) typeDefinition;

        @SuppressWarnings("rawtypes")
		Collection diags = sType.assess(str).getDiagnostics();
        if (diags.isEmpty()) return null;
        XSDDiagnostic firstDiag = (XSDDiagnostic) diags.iterator().next();
        XSDDiagnosticSeverity sev = firstDiag.getSeverity();
        // Fatal and error diagnostics map to code 1 and warnings to code 2; any other severity
        // counts as no problem.
        switch (sev) {
        case FATAL_LITERAL:
        case ERROR_LITERAL:
        	return new ErrorMessage(1, firstDiag.getMessage(), null);
        case WARNING_LITERAL:
        	return new ErrorMessage(2, firstDiag.getMessage(), null);
        default:
        	return null;
        }
    }
    
    /**
     * @see com.tibco.xml.xmodel.schema.IType#getBaseType()
     */
    public IType getBaseType() {
        return XsdUtil.getBaseType(typeDefinition);
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getTargetPrefix()
     */
    public String getTargetPrefix() {
        return XsdUtil.getTargetPrefix((XSDConcreteComponent) typeDefinition);
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getContentModel()
     */
    public IModelGroup getContentModel() {
        return null;
    }

    public String getErrorMessage() {
        // The flag caches a null result too, so XsdUtil.getErrorMessage runs only once.
        if (!errorLoaded) {
            errorMessage = XsdUtil.getErrorMessage(typeDefinition);
            errorLoaded = true;
        }
        return errorMessage;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getIconId()
     */
    public String getIconId() {
        if (isListType()) {
            // The cast holds because isListType is true only for a simple definition.
            XSDSimpleTypeDefinition itemTypeDefinition = ((XSDSimpleTypeDefinition) typeDefinition)
                    .getItemTypeDefinition();
            if (itemTypeDefinition == null) {
                return null;
            } else {
                // A list shows the icon of its item type, found by wrapping the item type and
                // recursing; a list of xs:int shows the icon that NativeType gives for int.
                return new XsdSimpleType(itemTypeDefinition).getIconId();
            }
        }
        // Other types use the icon registered for their native type name, or null when there is no
        // native type or no icon for it.
        String nt = getNativeTypeName();
        if (nt != null) {
            String iconId = NativeType.getIconId(nt);
            if (iconId != null) {
                return iconId;
            }
        }
        return null;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getLocalName()
     */
    public String getLocalName() {
        return typeDefinition.getName();
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getNamespace()
     */
    public String getNamespace() {
        return typeDefinition.getTargetNamespace();
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getQualifiedName(com.tibco.xml.xmodel.INamespaceResolver)
     */
    public String getQualifiedName(INamespaceResolver xiContext) {
        if (typeDefinition.getName() == null)
            return null; // anonymous
        return XmlUtils.getQualifiedName(typeDefinition.getTargetNamespace(),
                typeDefinition.getName(), xiContext);
    }

    /**
     * Returns the native type name
     * @return the native type name
     */
    public String getNativeTypeName() {
        // For example, a user type Price that restricts xs:decimal fails the namespace check, its
        // base xs:decimal passes, and so the native name is decimal.
        final XSDTypeDefinition nativeTypeDefinition = findNativeTypeDefinition();
        if (nativeTypeDefinition == null)
            return null;
        return nativeTypeDefinition.getName();
    }

    /**
     * Walks up the base chain to the first definition whose namespace passes the XsdUtil.isEqualOrBothNull check
     * against the XML Schema namespace. anyType counts as no native type.
     */
    private XSDTypeDefinition findNativeTypeDefinition() {
        XSDTypeDefinition typeDef = typeDefinition;
        // Trace: tries drops after each failed check, so at most ten definitions (this one and
        // nine ancestors) are examined before giving up; this also ends a base chain that loops.
        int tries = 10;
        while (true) {
            if (XsdUtil.isEqualOrBothNull(typeDef.getTargetNamespace(), "http://www.w3.org/2001/XMLSchema")) {
                final String localName = typeDef.getName();
                if (localName != null && localName.equals("anyType")) {
                	return null;
                }
                // anySimpleType is not excluded, so a type derived directly from it reports
                // anySimpleType as its native type.
                return typeDef;
            }
            if (--tries == 0) {
                // Never found a native type
                return null;
            }
            typeDef = typeDef.getBaseType();
            if (typeDef == null) {
                // Native type not found
                return null;
            }
        }
    }

    public boolean isAbstract() {
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isAnyAtomicType()
     */
    public boolean isAnyAtomicType() {
        // Among simple definitions, anySimpleType is not atomic, and any other is atomic exactly
        // when its variety is atomic, so lists and unions are not.
        if (typeDefinition instanceof XSDSimpleTypeDefinition) {
            if (isAnySimpleType()) 
                return false;
            XSDSimpleTypeDefinition sType = (XSDSimpleTypeDefinition)typeDefinition;
            if (sType.getVariety() == XSDVariety.ATOMIC_LITERAL) {
                return true;
            }
            return false;
        }
        // A definition that is not simple is reported as atomic.
        return true;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isAnySimpleType()
     */
    public boolean isAnySimpleType() {
        if ("http://www.w3.org/2001/XMLSchema".equals(typeDefinition.getTargetNamespace())) {
            return "anySimpleType".equals(typeDefinition.getName());
        }
        return false;
    }

	public boolean isAnyType() {
		// A simple type cannot be an AnyType
		return false;
	}
    
	/**
     * @see com.tibco.xml.xmodel.schema.IType#isBoolean()
     */
    public boolean isBoolean() {
        if ("http://www.w3.org/2001/XMLSchema".equals(typeDefinition.getTargetNamespace())
                && "boolean".equals(typeDefinition.getName())) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isComplex()
     */
    public boolean isComplex() {
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isEqualOrDerived(com.tibco.xml.xmodel.schema.IType)
     */
    public boolean isEqualOrDerived(IType other) {
    	// A target that reports itself as anyType accepts this type; every other case compares
    	// native type names.
    	if (other.isAnyType()) {
    		return true;
    	}
    	return isEqualOrDerivedFromNative(other);
    }

    /**
     * Uses getNativeTypeName
     * 
     * @see com.tibco.xml.xmodel.schema.IType#isEqualOrDerivedFromNative(com.tibco.xml.xmodel.schema.IType)
     */
    public boolean isEqualOrDerivedFromNative(IType nativeType) {
        // Both sides are reduced to native names, so two user types with the same built-in base
        // compare through that base; a ComplexType contributes a null name.
        return NativeType.isEqualOrDerivedByName(getNativeTypeName(), nativeType
                .getNativeTypeName());
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isListType()
     */
    public boolean isListType() {
        if (typeDefinition instanceof XSDSimpleTypeDefinition) {
            XSDSimpleTypeDefinition sType = (XSDSimpleTypeDefinition)typeDefinition;
            if (sType.getVariety() == XSDVariety.LIST_LITERAL) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isMixedContent()
     */
    public boolean isMixedContent() {
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isNumeric()
     */
    public boolean isNumeric() {
        // Only types in the XML Schema namespace are checked, by their own local name; a user type
        // restricting xs:decimal lies outside that namespace and so is not numeric here.
        if ("http://www.w3.org/2001/XMLSchema".equals(typeDefinition.getTargetNamespace())) { 
            final String localName = getLocalName();
            return (    NativeType.isEqualOrDerivedByName(localName, "double") ||
                    NativeType.isEqualOrDerivedByName(localName, "float") ||
                    NativeType.isEqualOrDerivedByName(localName, "decimal"));
        }
        return false;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        String aName = typeDefinition.getName();
        // Anonymous definitions have no name, so the definition's own text is used instead.
        return aName != null ? aName : typeDefinition.toString();
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof XsdSimpleType) {
            // Two wrappers are equal only when they hold the same definition object.
            if (typeDefinition == ((XsdSimpleType)obj).typeDefinition) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /** 
     * @see com.tibco.xml.xmodel.schema.IType#getSchemaFile()
     */
    public IFile getSchemaFile() {
        XSDSchema schema = typeDefinition.getSchema();
        // A definition with no schema has no location to resolve, so null is returned.
        if (schema == null) {
            return null;
        }
        return XsdUtil.getWorkspaceFile(schema.getSchemaLocation());
    }
}
