package com.tibco.xml.tns.parse;

import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.TnsErrorContainer;

import java.util.Iterator;

/**
 * A Fragment of XML Schema for one target namespace.
 */
public interface TnsFragment extends TargetNamespace, TnsErrorContainer {

	/**
	 * @return the TnsDocument containing this Fragment.
	 * This may be the same object, or it may be a larger one
	 * containing this Fragment and others.
	 */
	public TnsDocument getDocument();

	/**
	 * @return the class object which is the namespace-type for this namespace.
	 */
	public Class getNamespaceType();

	/**
	 * The kind supplies the well-known fragments, the empty fragmented namespace and the collision
	 * components for this namespace type.
	 */
	public TnsNamespaceKind getNamespaceKind();

	public Iterator getFragments();

	public Iterator getIncludes();

	/**
	 * TnsDependents walks these includes and imports, in that order, to list the document
	 * locations this fragment depends on.
	 */
	public void addInclude(TnsInclude include);

	public Iterator getImports();

	public void addImport(TnsImport importDecl);

	public void setNamespaceProvider(TargetNamespaceProvider namespaceProvider);
	public TargetNamespaceProvider getNamespaceProvider();

	public void assumeNamespace(String namespace, TnsErrorContainer er);

}
