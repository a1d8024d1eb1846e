package com.tibco.xml.mapperui.exports;

import com.tibco.xml.mappermodel.exports.MapperFactory;
import com.tibco.xml.mappermodel.primary.ISourceTreeModelForUI;
import com.tibco.xml.mapperui.provider.SourceTreeContentProvider;
import com.tibco.xml.mapperui.provider.SourceTreeLabelProvider;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * A class that displays a particular source schema as a TreeViewer
 */
public class SourceTreeMakerExp {
	private TreeViewer treeViewer;
	private ISourceTreeModelForUI sourceTreeModel;

	/**
	 * Constructor
	 * @param treeViewer the TreeViewer to be used to display the tree
	 */
	public SourceTreeMakerExp(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;

		// The model used by the content provider to generate tree nodes
		sourceTreeModel = MapperFactory.createSourceModelForUI();

		// Set before any input arrives, so every tree given later opens fully expanded.
		this.treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
	}

	/**
	 * Sets the input to be viewed in the treeviewer
	 * @param input - the list containing the IParticleTerm
	 * @param schemaLocs
	 * @param queryResolver - the object used to resolve recursion definition issues
	 * @param xsltVersion
	 */
	public void setTreeInput(List<IParticleTerm> input, List<String> schemaLocs, IQNameResolver queryResolver, XsltVersion xsltVersion) {
		// The model must be processed before the content provider is set, because the provider
		// builds its nodes from it; the one-element arrays describe one binding of kind DOCUMENT.
		sourceTreeModel.processSourceInput(input, schemaLocs, queryResolver, new boolean[]{false},
				new VariableBindingKindImpl[] {VariableBindingKindImpl.DOCUMENT},
				null,
                null,
                null,
				null,
				xsltVersion);

		// A new content provider is created on each call so it wraps the freshly processed model.
		treeViewer.setContentProvider(new SourceTreeContentProvider(
				sourceTreeModel));
		treeViewer.setLabelProvider(new SourceTreeLabelProvider(null, null));
		treeViewer.setInput(input);
	}
}
