package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.ResourceStringHelper;
import com.tibco.xml.xmodel.schema.IAttrGroup;
import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.IType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDContentTypeCategory;
import org.eclipse.xsd.XSDDiagnostic;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;

/**
 * Static helpers for XSD.
 */
public class XsdUtil {

	/**
	 * Known limitation, if the location is 'platform:/plugin/' or similar won't
	 * resolve to file.
	 * 
	 * @param location
	 * @return IFile the existing workspace file or <code>null</code>.
	 */
	public static IFile getWorkspaceFile(java.lang.String location) {

		if (location == null) {
			return null;
		}

		// Percent-escapes are decoded before the location is matched against the prefix and turned
		// into a workspace path.
		java.lang.String path = URI.decode(location);

		if (path.startsWith("platform:/resource")) { // Strip the platform resource prefix.

			path = path.substring(XsdQNameResolver.PLATFORM_RESOURCE_LENGTH);
		}
		try {
			Path iPath = new Path(path);
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(iPath);

			// Locations outside the workspace, such as files inside jars, give null rather than a
			// handle to a file that does not exist.
			if (!file.exists()) {
				return null; // This will be the case when the file is in a jar.
			}

			return file;
		} catch (Exception e) {
			return null; // Just in case something goes wrong.
		}
	}

	/**
	 * Find target prefix for target namespace associated with component.
	 * 
	 * @param xsdComponent
	 * @return String the prefix or <code>null</code> if the schema doesnt' have a namespace or
	 * no prefix for that namespace is defined.
	 */
	public static java.lang.String getTargetPrefix(XSDConcreteComponent xsdComponent) {

		// A prefix is found only when the component's root container is an XSDSchema. A detached
		// component gives null.
		XSDConcreteComponent xsdContainer = xsdComponent.getRootContainer();
		if (xsdContainer instanceof XSDSchema) {
			return getPrefixForNamespace((XSDSchema) xsdContainer);
		}
		return null;
	}

	/**
	 * Find first prefix for the namespace of the schema.
	 * 
	 * <i>There may be prefixes that match the namespace that are not returned, but this gives a target prefix for mappings.</i> 
	 * 
	 * @param xsdSchema
	 * @return String the prefix or <code>null</code> if the schema doesn't have a namespace or
	 * no prefix for that namespace is defined.
	 */
	public static java.lang.String getPrefixForNamespace(XSDSchema xsdSchema) {
		java.lang.String targetNamespace = xsdSchema.getTargetNamespace();
		Map<java.lang.String, java.lang.String> qNamePrefixToNamespaceMap = xsdSchema.getQNamePrefixToNamespaceMap();
		// Returns the first match in the map's iteration order. When several prefixes are bound to
		// the target namespace, which one wins depends on that order.
		for (java.lang.String prefix : qNamePrefixToNamespaceMap.keySet()) {
			java.lang.String namespace = qNamePrefixToNamespaceMap.get(prefix);
			// The null check makes a schema with no target namespace return null, even if some
			// prefix is bound to null.
			if (namespace != null && namespace.equals(targetNamespace)) {
				return prefix;
			}
		}
		return null;

	}

	/**
	 * Find namespace and prefix associated with xsdContainer.
	 * 
	 * @param xsdSchema
	 * @return String[2], namespace, prefix. They may be <code>null</code> if
	 *         the schema doesn't have a namespace.
	 */
	public static java.lang.String[] getNamespaceAndPrefix(XSDSchema xsdSchema) {

		// Index 0 holds the target namespace and index 1 holds the prefix. Either may be null.
		java.lang.String[] namespaceAndPrefix = new java.lang.String[2];

		namespaceAndPrefix[0] = xsdSchema.getTargetNamespace();
		namespaceAndPrefix[1] = getPrefixForNamespace(xsdSchema);

		return namespaceAndPrefix;
	}

	/**
	 * Wraps the base type of the type definition as an IType
	 * 
	 * @param xsdTypeDef
	 * @return is IType
	 */
	public static IType getBaseType(XSDTypeDefinition xsdTypeDef) {

		XSDTypeDefinition baseType = null;
		IType iType = null;

		if (xsdTypeDef instanceof XSDComplexTypeDefinition) {
			baseType = ((XSDComplexTypeDefinition) xsdTypeDef).getBaseTypeDefinition();
		} else {
			// Every type that is not complex is cast to XSDSimpleTypeDefinition, so another
			// subtype would throw ClassCastException.
			baseType = ((XSDSimpleTypeDefinition) xsdTypeDef).getBaseTypeDefinition();
		}

		iType = XsdUtil.wrapType(baseType);

		return iType;
	}

	/**
	 * Wraps type definition as an IType.
	 * 
	 * @param xsdTypeDef
	 * @return type is IType
	 */
	public static IType wrapType(XSDTypeDefinition xsdTypeDef) {
		if (xsdTypeDef == null) {
			return null;
		} else if (xsdTypeDef instanceof XSDComplexTypeDefinition && !hasSimpleContent(xsdTypeDef)) {
			return new ComplexType((XSDComplexTypeDefinition) xsdTypeDef);
		} else {
			return new XsdSimpleType(xsdTypeDef);
		}
	}

	/**
	 * Helper method to test if a complex type definition has simple content.
	 * This means that the complex type has a type restriction or extension
	 * 
	 * @param xsdTypeDef
	 * @return <code>true</code> if the content type category is simple.
	 */
	private static boolean hasSimpleContent(XSDTypeDefinition xsdTypeDef) {
		// Callers must pass an XSDComplexTypeDefinition, or the cast throws.
		if (((XSDComplexTypeDefinition) xsdTypeDef).getContentTypeCategory() == XSDContentTypeCategory.SIMPLE_LITERAL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates a wrapper that holds list of the XSDComplexTypeDefinition's
	 * attribute particles.
	 * 
	 * @param xsdComplexTypeDefinition
	 * @return IAttrGroup
	 */
	public static IAttrGroup getAttrGroup(XSDComplexTypeDefinition xsdComplexTypeDefinition) {
		EList attributeUses = xsdComplexTypeDefinition.getAttributeUses();
		if (attributeUses == null) {
			// Fall back to the attribute contents.
			attributeUses = xsdComplexTypeDefinition.getAttributeContents();
		}

		// particles stays null until there is at least one attribute use or a wildcard, so a type
		// with neither gets a null group instead of an empty one.
		ArrayList particles = null;
		if (attributeUses.size() > 0) {
			Iterator itr = attributeUses.iterator();
			particles = new ArrayList();
			while (itr.hasNext()) {
				XSDAttributeUse xsdAttributeUse = (XSDAttributeUse) itr.next();
				IParticle particle = new AttributeParticle(xsdAttributeUse);

				particles.add(particle);
			}
		}

		// The wildcard is always added after the declared attribute uses.
		XSDWildcard xsdWildcard = xsdComplexTypeDefinition.getAttributeWildcard();
		if (xsdWildcard != null) {
			if (particles == null) {
				particles = new ArrayList();
			}
			IParticle particle = new AttributeParticle(xsdWildcard);
			particles.add(particle);
		}

		if (particles != null) {
			return new AttributeGroup(particles);
		} else {
			return null;
		}
	}

	public static java.lang.String getErrorMessage(XSDConcreteComponent xsdComponent) {

		// A component without a container is a reference that was not resolved, so it gets the
		// generic unresolved message.
		if (xsdComponent.getContainer() == null) {
			// We don't know where the resolve failed.
			return ResourceStringHelper.getUnresolvedReferenceMessage();
		}

		List diagnosticList = xsdComponent.getDiagnostics();
		// Only the first diagnostic is reported. Any others are dropped.
		if (!diagnosticList.isEmpty()) {
			XSDDiagnostic xsdDiagnostic = (XSDDiagnostic) diagnosticList.get(0);
			return xsdDiagnostic.getMessage();
		}

		return null;

	}

	/**
	 * Tests if two XSD Type definition have the same name.
	 * 
	 * @param declaration1
	 * @param declaration2
	 * @return <code>true</code> if namespace and name are each equal or both <code>null</code>.
	 */
	public static boolean isSameName(XSDTypeDefinition declaration1, XSDTypeDefinition declaration2) {

		// Two anonymous types in the same namespace count as the same name. For example, names
		// (null, null) match, but ("a", null) do not.
		boolean isEqualNamespace = isEqualOrBothNull(declaration1.getTargetNamespace(), declaration2.getTargetNamespace());
		boolean isSameName = isEqualOrBothNull(declaration1.getName(), declaration2.getName());

		if (isEqualNamespace && isSameName) {
			return true;
		}

		return false;
	}

	/**
	 * @param string1
	 * @param string2
	 * @return <code>true</code> if 'equal' or both <code>null</code>.
	 */
	public static boolean isEqualOrBothNull(java.lang.String string1, java.lang.String string2) {

		if (string1 != null) {
			return string1.equals(string2);
		}

		return string2 == null;
	}
}
