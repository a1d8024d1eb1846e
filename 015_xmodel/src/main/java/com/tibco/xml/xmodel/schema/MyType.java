/*
 * Represents a complex type whose only content is a lazily created MyModelGroup. Every other
 * property is empty: names, namespace, base type, attributes, schema file and enumerations are
 * null, and each type test returns false except isComplex. The only shared state is the public
 * model-group field, which getContentModel fills on first use and then keeps returning.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.INamespaceResolver;

import java.util.List;

import org.eclipse.core.resources.IFile;

public class MyType implements IType {

    /**
     * Public and read by getContentModel: whatever group is stored here is returned as is, and
     * storing null makes the next getContentModel call build a fresh MyModelGroup.
     */
    public IModelGroup mModelGroup;
    
    public MyType () {
        // Starting at null defers building the group until getContentModel is first called.
        mModelGroup = null;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getContentModel()
     */
    public IModelGroup getContentModel () {
        // Lazy creation: the first call creates one MyModelGroup and every later call returns that
        // same instance, so changes made to it persist across calls.
        if (mModelGroup == null) {
            mModelGroup = new MyModelGroup();
        }
        return mModelGroup;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getAttributeModel()
     */
    public IAttrGroup getAttributeModel() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getBaseType()
     */
    public IType getBaseType() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getErrorMessage()
     */
    public String getErrorMessage() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getIconId()
     */
    public String getIconId() {
        // The same icon id is returned for every instance, unlike NativeType, which looks its id
        // up by type name.
        return "parentno";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getLocalName()
     */
    public String getLocalName() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getNamespace()
     */
    public String getNamespace() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getTargetPrefix()
     */
    public String getTargetPrefix() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getNativeTypeName()
     */
    public String getNativeTypeName() {
        // Returning null means NativeType.isEqualOrDerived and isEqualOrDerivedFromNative, given
        // this type, compare against null and so return false.
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getQualifiedName(com.tibco.xml.xmodel.INamespaceResolver)
     */
    public String getQualifiedName(INamespaceResolver aNamespaceResolver) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isAbstract()
     */
    public boolean isAbstract() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isAnyAtomicType()
     */
    public boolean isAnyAtomicType() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isAnySimpleType()
     */
    public boolean isAnySimpleType() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isAnyType()
     */
    public boolean isAnyType() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isBoolean()
     */
    public boolean isBoolean() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isComplex()
     */
    public boolean isComplex() {
        // The only type test that answers true, consistent with the content model that
        // getContentModel supplies.
        return true;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isEqualOrDerived(com.tibco.xml.xmodel.schema.IType)
     */
    public boolean isEqualOrDerived(IType aType) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isEqualOrDerivedFromNative(com.tibco.xml.xmodel.schema.IType)
     */
    public boolean isEqualOrDerivedFromNative(IType aType) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isListType()
     */
    public boolean isListType() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isMixedContent()
     */
    public boolean isMixedContent() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#isNumeric()
     */
    public boolean isNumeric() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getSchemaFile()
     */
    public IFile getSchemaFile() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xmodel.schema.IType#getEnumerations()
     */
    public List<String> getEnumerations() {
        // Null, not an empty list, so callers must check before iterating.
        return null;
    }
}
