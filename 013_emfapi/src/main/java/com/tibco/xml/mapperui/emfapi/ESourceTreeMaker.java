/*
 * Turns EMF inputs into source tree roots for the mapper: each XSD element declaration becomes a
 * proxy from getElementProxy, each generic EObject a term from getITerm, and terms already in
 * IParticleTerm form pass through unchanged. Every path ends in SourceTreeMakerExp.setTreeInput
 * with the root labels and a QName resolver obtained with a null argument. Overloads without a
 * version argument use XsltVersion.DEFAULT_VERSION.
 */
package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mappermodel.emfapi.EMapperUtilities;
import com.tibco.xml.mapperui.exports.SourceTreeMakerExp;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.schema.IParticleTerm;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.xsd.XSDElementDeclaration;

/**
 * Class for constructing source trees from E Object terms.
 */
public class ESourceTreeMaker extends SourceTreeMakerExp
{


    /**
     * Constructor.
     * @param sourceTreeViewer
     */
    public ESourceTreeMaker(TreeViewer sourceTreeViewer)
    {
        super(sourceTreeViewer);
    }

    /**
     * One proxy is added per declaration in list order, so labels stay matched to roots by index.
     */
    public void setTreeInput(List<XSDElementDeclaration> xsdElementDeclarations, List<String> labels, XsltVersion xsltVersion)
    {
        List<IParticleTerm> proxies = new ArrayList<IParticleTerm>();
        for(XSDElementDeclaration elem : xsdElementDeclarations)
        {
            proxies.add(EMapperUtilities.getElementProxy(elem));
        }
        super.setTreeInput(proxies, labels, EMapperUtilities.getQNameResolver(null), xsltVersion);
    }

    public void setTreeInputInternal(List<IParticleTerm> xsdElementDeclarations, List<String> labels, XsltVersion xsltVersion)
    {
        // No conversion here; the caller's terms reach the superclass as given.
        super.setTreeInput(xsdElementDeclarations, labels, EMapperUtilities.getQNameResolver(null), xsltVersion);
    }

    /**
     * Differs from setTreeInput only in converting through getITerm, passing true, rather than
     * getElementProxy.
     */
    public void setTreeInputEObject(List<? extends EObject> eobjelementDecls, List<String> rootLabels, XsltVersion xsltVersion)
    {
        List<IParticleTerm> proxies = new ArrayList<IParticleTerm>();
        for(EObject eobjelementDecl : eobjelementDecls)
        {
            proxies.add(EMapperUtilities.getITerm(eobjelementDecl, true));
        }
        super.setTreeInput(proxies, rootLabels, EMapperUtilities.getQNameResolver(null), xsltVersion);
    }

    /**
     * Set the List<XSDElementDeclaration> as the input to the tree viewer,
     * using the default XSLT version.
     */
    public void setTreeInput(List<XSDElementDeclaration> gets, List<String> rootLabels)
    {
        // Fills in the default version and delegates, as the other two-argument overloads below
        // do.
        setTreeInput(gets, rootLabels, XsltVersion.DEFAULT_VERSION);
    }

    /**
     * Set the List<IParticleTerm> as the input to the tree viewer,
     * using the default XSLT version.
     */
    public void setTreeInputInternal(List<IParticleTerm> gets, List<String> rootLabels)
    {
        setTreeInputInternal(gets, rootLabels, XsltVersion.DEFAULT_VERSION);
    }

    public void setTreeInputEObject(List<? extends EObject> getElementDeclarations, List<String> rootLabels)
    {
        setTreeInputEObject(getElementDeclarations, rootLabels, XsltVersion.DEFAULT_VERSION);
    }
}
