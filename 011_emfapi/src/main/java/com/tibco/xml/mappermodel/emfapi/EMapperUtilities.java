/*
 * Static helpers that either delegate directly to MapperUtilities or wrap Eclipse XSD and WSDL
 * objects in the mapper model's element and term types. They need no adapter, so unlike the proxy
 * they always build message and part wrappers and QName resolvers with part qualification turned
 * off.
 */
package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.mappermodel.emfapi.super_.MessageElement;
import com.tibco.xml.mappermodel.emfapi.super_.XsdQNameResolver;
import com.tibco.xml.mappermodel.emfapi.super_.PartElement;
import com.tibco.xml.mappermodel.emfapi.super_.XsdElement;
import com.tibco.xml.mappermodel.emfapi.super_.XsdModelGroup;
import com.tibco.xml.mappermodel.emfapi.super_.XsdWildcard;
import com.tibco.xml.mappermodel.exports.MapperUtilities;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDWildcard;

/**
 * Java eclipse wrapper around the Java universal methods of MapperUtilities.
 *
 */
public class EMapperUtilities {

	/**
	 * @see MapperUtilities#lookingForCXF(String)
	 */
	public static List<String> lookingForCXF(String xslt) {
		return MapperUtilities.lookingForCXF(xslt);
	}

	/**
	 * @see MapperUtilities#setCustomFunctions(List)
	 */
	public static void setCustomFunctions(List<Map<String, Object>> interpretedSubset) {
		MapperUtilities.setCustomFunctions(interpretedSubset);
	}

	/**
	 * @see XsdQNameResolver#XsdQNameResolver(org.eclipse.emf.ecore.resource.ResourceSet, boolean)
	 */
	public static IQNameResolver getQNameResolver(ResourceSet resourceSet) {
		// Part qualification is fixed to false and no base URI or backup resource set is given.
		return new XsdQNameResolver(resourceSet, false);
	}

	public static IElement getElementProxy(XSDElementDeclaration elementDeclaration) {
		return new XsdElement(elementDeclaration);
	}

	/**
	 * @see XsdQNameResolver
	 * @see PartElement
	 * @see MessageElement
	 */
	public static IParticleTerm getITerm(EObject e, boolean isSource) {
		// Mirrors the proxy's term conversion, but messages and parts are always unqualified;
		// isSource only reaches the part wrapper. A null or unsupported object matches no check
		// and throws a RuntimeException without a message.
		if (e instanceof XSDElementDeclaration) {
			return new XsdElement((XSDElementDeclaration) e);
		}
		if (e instanceof Message) {
			return new MessageElement((Message) e, false);
		}
		if (e instanceof Part) {
			return new PartElement((Part) e, false, isSource);
		}
		if (e instanceof XSDModelGroup) {
			return new XsdModelGroup((XSDModelGroup) e);
		}
		if (e instanceof XSDWildcard) {
			return new XsdWildcard((XSDWildcard) e);
		}
		throw new RuntimeException();
	}

}
