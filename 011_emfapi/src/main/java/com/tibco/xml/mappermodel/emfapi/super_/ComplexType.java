/*
 * Adapts an EMF XSD complex type definition to the IType interface of the mapper model. It answers
 * most questions from the wrapped definition and hands attribute groups, base types, prefixes,
 * error text and file lookup to XsdUtil. The main logic is the content-model search:
 * findContentModel and findInheritedContentModel call each other to climb the base chain until a
 * non-empty group turns up, carrying a level counter that bounds the climb. Derivation checks walk
 * base types through XsdUtil.isSameName with their own step limit, while equals uses identity of
 * the wrapped definition. The lazily loaded error message is the only state that changes after
 * construction.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.schema.IAttrGroup;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IType;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

public class ComplexType implements IType {
    /**
     * The wrapped definition is set once in the constructor and read by every method; it is also
     * the identity compared by equals.
     */
    private XSDComplexTypeDefinition complexType;

    private String errorMessage;

    private boolean errorLoaded;

    public ComplexType(XSDComplexTypeDefinition _complexType) {
        complexType = _complexType;
    }

    /**
     * This accessor is package-private so that isEqualOrDerived can reach another instance's
     * definition.
     */
    XSDComplexTypeDefinition getDefinition() {
        return complexType;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getAttributeModel()
     */
    public IAttrGroup getAttributeModel() {
        // Attribute groups are built by XsdUtil.getAttrGroup from the wrapped definition.
        return XsdUtil.getAttrGroup(complexType);
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getBaseType()
     */
    public IType getBaseType() {
        return XsdUtil.getBaseType(complexType);
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getContentModel()
     */
    public IModelGroup getContentModel() {
        // The search starts at level 1, and each step to a base type in findInheritedContentModel
        // adds one.
        return findContentModel(complexType, 1);
    }

    /**
     * Returns the content model of aType, falling back to its ancestors when aType declares none
     * or declares an empty group; level is the depth reached so far and must be passed on, not
     * reset.
     */
    public IModelGroup findContentModel(XSDComplexTypeDefinition aType,
            int level) {
        XSDComplexTypeContent content = aType.getContent();
        XSDParticle synParticle = aType.getSyntheticParticle();

        // With neither declared nor synthetic content, the answer comes from the base type, or is
        // null at anyType, a non-complex base or the depth limit.
        if (content == null && synParticle == null) {
            // Find inherited types
            IModelGroup modelGroup = findInheritedContentModel(aType, level);
            return modelGroup;
        } else if (content instanceof XSDParticle) {
            //TODO: synParticle or content may be wildcard ?!
            XSDParticle aParticle;
            // The synthetic particle wins when present; the declared content particle is used only
            // when there is no synthetic one.
            if (synParticle == null) {
                aParticle = (XSDParticle) content;
            } else {
                aParticle = synParticle;
            }

            // A repeated or optional group (for example minOccurs 0, or maxOccurs -1 for
            // unbounded) is kept as a particle by wrapping it in a SingleParticleGroup, so its occurrence is not lost.
            if (aParticle.getMinOccurs() != 1 || aParticle.getMaxOccurs() != 1) {
                return new SingleParticleGroup(aParticle);
            }
            // Here the particle occurs exactly once, so its term is unwrapped and handed out as a
            // plain group.
            XSDModelGroup modelGroup = (XSDModelGroup) aParticle.getTerm();
            XsdModelGroup ourModelGroup = new XsdModelGroup(modelGroup);
            // For example, an extension that adds an empty sequence to a base whose sequence holds
            // two elements yields zero particles here, so the base's group is returned below.
            if (ourModelGroup.getParticles().size() > 0) {
                return ourModelGroup;
            }
            // void content models
            IModelGroup inheritedModel = findInheritedContentModel(aType,
                    level);
            if (inheritedModel != null) {
                return inheritedModel;
            }

            // No ancestor supplied a group either, so the empty group is returned instead of null.
            return ourModelGroup;
        }

        // This is reached when content is not a particle, such as simple content, or when content
        // is null but a synthetic particle exists; either way callers get null.
        return null;
    }

    private IModelGroup findInheritedContentModel(
            XSDComplexTypeDefinition aType, int level) {
        // Trace: getContentModel passes 1, so the first base is searched at level 2; bases at
        // levels 2 through 50 are searched, and the next step reaches 51 and returns null, which
        // also ends a base chain that loops back on itself.
        level++;
        if (level > 50) {
            return null;
        }
        XSDTypeDefinition base = aType.getBaseType();
        // The climb stops with null at the built-in anyType and at any base that is not a complex
        // definition.
        if (base != null && !isAnyTypeDefinition(base)
                && base instanceof XSDComplexTypeDefinition) {
            return findContentModel((XSDComplexTypeDefinition) base, level);
        }

        return null;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isComplex()
     */
    public boolean isComplex() {
        return true;
    }

    public String getErrorMessage() {
        // The separate flag caches a null result as well, so XsdUtil.getErrorMessage runs at most once per
        // instance.
        if (!errorLoaded) {
            errorMessage = XsdUtil.getErrorMessage(complexType);
            errorLoaded = true;
        }
        return errorMessage;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getIconId()
     */
    public String getIconId() {
        return isAnyType() || isAbstract() ? "iconAny16" : "parentno";
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getLocalName()
     */
    public String getLocalName() {
        return complexType.getName();
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getNamespace()
     */
    public String getNamespace() {
        return complexType.getTargetNamespace();
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getTargetPrefix()
     */
    public String getTargetPrefix() {
        return XsdUtil.getTargetPrefix((XSDConcreteComponent) complexType);
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getNativeTypeName()
     */
    public String getNativeTypeName() {
        // Complex types have no native type name, so name-based native comparisons get null from
        // this side.
        return null;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#getQualifiedName(com.tibco.xml.xmodel.INamespaceResolver)
     */
    public String getQualifiedName(INamespaceResolver xiContext) {
        if (complexType.getName() == null) {
            return null; // anonymous
        }
        return XmlUtils.getQualifiedName(complexType.getTargetNamespace(),
                complexType.getName(), xiContext);
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isAbstract()
     */
    public boolean isAbstract() {
        return complexType.isAbstract();
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isAnyAtomicType()
     */
    public boolean isAnyAtomicType() {
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isAnySimpleType()
     */
    public boolean isAnySimpleType() {
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isAnyType()
     */
    public boolean isAnyType() {
        // Only the built-in anyType matches, by namespace and local name together; a type called
        // anyType in another namespace does not.
        if ("http://www.w3.org/2001/XMLSchema".equals(complexType
                .getTargetNamespace())
                && "anyType".equals(complexType.getName())) {
            return true;
        }
        return false;
    }

    /**
     * This is the same test as isAnyType applied to any definition; findInheritedContentModel uses
     * it to stop the climb.
     */
    public boolean isAnyTypeDefinition(XSDTypeDefinition base) {
        if ("http://www.w3.org/2001/XMLSchema".equals(base
                .getTargetNamespace())
                && "anyType".equals(base.getName())) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isBoolean()
     */
    public boolean isBoolean() {
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isEqualOrDerived(com.tibco.xml.xmodel.schema.IType)
     */
    public boolean isEqualOrDerived(IType other) {
        // Only another ComplexType can match; a simple type or any other IType gives false.
        if (! (other instanceof ComplexType)) {
            return false;
        }
        XSDComplexTypeDefinition otherType = ((ComplexType) other).getDefinition();
        // ttl bounds the walk: this type and up to 15 ancestors are checked, and the sixteenth
        // step returns false, so a looping chain cannot spin forever.
        int ttl=0;
        XSDTypeDefinition base = complexType;
        while (base != null) {
            // The comparison goes through XsdUtil.isSameName rather than the object identity that
            // equals uses.
            if (XsdUtil.isSameName(base, otherType)) {
                return true;
            }
            base = base.getBaseType();
    		if (++ttl > 15) {
    			return false;
    		}
    		
        }
        return false;
    }

    /**
     * This is the reverse of isEqualOrDerived: it walks otherType's base chain looking for this
     * type, so it asks whether otherType is this type or derives from it, with the same 15-step
     * limit.
     */
    public boolean isEqualOrDerivedFrom(XSDTypeDefinition otherType) {
        // Every type derives from anyType, so an anyType wrapper accepts any definition without
        // walking.
        if (isAnyType()) {
            return true;
        }
        int ttl=0;
        XSDTypeDefinition base = otherType;
        while (base != null) {
            if (XsdUtil.isSameName(base, complexType)) {
                return true;
            }
            base = base.getBaseType();
    		if (++ttl > 15) {
    			return false;
    		}
        }
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isEqualOrDerivedFromNative(com.tibco.xml.xmodel.schema.IType)
     */
    public boolean isEqualOrDerivedFromNative(IType nativeType) {
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isListType()
     */
    public boolean isListType() {
        return false;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isMixedContent()
     */
    public boolean isMixedContent() {
        return complexType.isMixed();
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IType#isNumeric()
     */
    public boolean isNumeric() {
        return false;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return complexType.toString();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Two instances are equal only when both wrap the very same definition object; same-named
        // but distinct definitions are unequal here.
        if (obj instanceof ComplexType) {
            if (complexType == ((ComplexType) obj).complexType) {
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
        // A definition not attached to a schema has no location to resolve, so no workspace file
        // is looked up.
        XSDSchema schema = complexType.getSchema();
        if (schema == null) {
            return null;
        }
        return XsdUtil.getWorkspaceFile(schema.getSchemaLocation());
    }

	public List<String> getEnumerations() {
		// Complex types expose no enumeration values and return null, not an empty list.
		return null;
	}

}
