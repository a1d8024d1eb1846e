/*
 * Static entry points that the mapper UI calls for ping and alias actions.
 * doMakePingAndAliasesFromMapping checks that the source and target elements are global. It then
 * asks the user for details through MakePingFromMappingDialog, builds alias strings via the
 * model's ping support and passes everything to the dictionary. The edit, search and highlight
 * actions each have two overloads, one taking a PingTreeNode and one an IPingThingBinding; each
 * reads the AliasMappingPlus and does nothing when it is null. Editing and searching go to
 * implementations looked up by extension point id.
 */
package com.tibco.xml.mapperui.ping;

import com.tibco.xml.dictionaryapi.DictionaryFactory;
import com.tibco.xml.dictionaryapi.IPingFileEditorHelper;
import com.tibco.xml.dictionaryapi.IPingMeta;
import com.tibco.xml.dictionaryapi.IPingSearchHelper;
import com.tibco.xml.dictionaryapi.IPingThing;
import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.ping.AliasMappingPlus;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.xmodel.ExtensionHelper;
import com.tibco.xml.xmodel.bind.IPingThingBinding;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * All the "controller" methods that support the UI
 */
public class PingUISupport {

	
    /**
     * asks the user for the ping details and builds the ping and its aliases
     * from the mapping between source and target
     */
    public static MyExpandedName doMakePingAndAliasesFromMapping(SourceTreeNode source, TargetNode target, IMapperModelForUI mapperModel) {
		// Stays null unless the user presses OK, so callers get null both on cancel and after the
		// global-element error.
		MyExpandedName pingRef = null;

		// find template name
		String templateName = target.getEName().getLocalName();
		
		IQNameResolver nameResolver = mapperModel.getQNameResolver();
		
		boolean srcElementNotGlobal = false;
		boolean tgtElementNotGlobal = false;
		
		// Message and part nodes skip the global check; for other nodes, a null element lookup
		// marks the element as not global.
		boolean noMessageOrPart = !(source.isMessage() || source.isPart());
		boolean targetIsMessage = target.isMessage() || target.isPart();
		if (!targetIsMessage) {
			tgtElementNotGlobal = (nameResolver.getElement(target.getEName(), false) == null);
		}
		if (noMessageOrPart) {
			srcElementNotGlobal = (nameResolver.getElement(source.getExpandedName(), true) == null);
		}
		
		// The dialog is shown only when neither side failed the global check.
		if (!srcElementNotGlobal && !tgtElementNotGlobal) {
		
			IPingMeta dictionary = DictionaryFactory.getDictionary();
			
			MakePingFromMappingDialog dlg = 
				new MakePingFromMappingDialog(null, target.getEName().getLocalName(), nameResolver);
			dlg.open();
			
			// Any return code other than OK leaves pingRef null and creates nothing.
			if (dlg.getReturnCode() == Window.OK) {
				IFile catalog = dlg.getPingFile();
				String pingName = dlg.getPingName();
				
				boolean copyOfSource = dlg.getCopyOf();
				
				String pingElemName;
				IFile catalogFile;
				String pingTargetNamespaceURI;
				String targetPrefix;
				// When copying, the ping element takes the target's local name, namespace and
				// prefix, and there is no schema file. Otherwise the element name comes from the
				// dialog, and the namespace and prefix are read from the chosen schema file: index
				// 0 is the namespace, index 1 the prefix.
				if (copyOfSource) { 
					pingElemName = templateName;
					catalogFile = null;
				
					// match local name of existing ping with target 
					pingTargetNamespaceURI = target.getEName().getNamespaceURI();
					targetPrefix = target.getTargetPrefix();
					
				} else {
					// new ping schema element
					pingElemName = dlg.getPingElementName();
					catalogFile = dlg.getSchemaFile();
					
					String[] xsdNT = nameResolver.getTargetNamespaceAndPrefix(catalogFile);
					pingTargetNamespaceURI = xsdNT[0];
					targetPrefix = xsdNT[1];
				}
				
	            // Aliases are built first because the dictionary call below receives them.
	            String[] aliases = 
	            	mapperModel.getPingSupport().buildXsltAliasMappings(source, target, 
	            			pingTargetNamespaceURI, targetPrefix, pingElemName, 
	            			copyOfSource);
                
				// catalog is the chosen concept file, while catalogFile is the schema file, which
				// is null in the copy case.
				pingRef = dictionary.doMakePingAndAliasesFromMapping(catalog, target.getParticleTerm(), source.getParticleTerm(),
					catalogFile, pingTargetNamespaceURI, targetPrefix, pingElemName, copyOfSource, pingName, aliases);
				
				
			}
		} else {
			String msg;
			// Picks the message that names which side failed: both, source only, or target only.
			if (srcElementNotGlobal && tgtElementNotGlobal) {
				msg = UiMessages.PingElementMustBeGlobal_message;
			} else if (srcElementNotGlobal) {
				msg = UiMessages.PingSourceElementMustBeGlobal_message;
			} else {
				msg = UiMessages.PingTargetElementMustBeGlobal_message;
			}
			MessageDialog.openError(null, null, msg); 
		}
		return pingRef;
	}


	/**
	 * implement edit alias by telling the ping file editor extension to open the alias
	 */
    public static void doEditAlias(PingTreeNode pingTreeNode) {
    	// doEditAlias opens the alias itself, while doEditPing opens the alias's ping.
    	AliasMappingPlus aliasMappingPlus = pingTreeNode.getAliasMappingPlus();
		if (aliasMappingPlus != null) {
			openPingFileEditor(aliasMappingPlus.getAlias());
		}
    }

    public static void doEditAlias(IPingThingBinding pingTreeNode) {
    	// The binding's value is cast to AliasMappingPlus before use.
    	AliasMappingPlus aliasMappingPlus = (AliasMappingPlus)pingTreeNode.getTargetAliasMappingPlus();
		if (aliasMappingPlus != null) {
			openPingFileEditor(aliasMappingPlus.getAlias());
		}
    }
    
    public static void doEditPing(PingTreeNode pingTreeNode) {
    	AliasMappingPlus aliasMappingPlus = pingTreeNode.getAliasMappingPlus();
		if (aliasMappingPlus != null) {
			openPingFileEditor(aliasMappingPlus.getAlias().getPing());
		}
    }

    public static void doEditPing(IPingThingBinding pingTreeNode) {
    	AliasMappingPlus aliasMappingPlus = (AliasMappingPlus)pingTreeNode.getTargetAliasMappingPlus();
		if (aliasMappingPlus != null) {
			openPingFileEditor(aliasMappingPlus.getAlias().getPing());
		}
    }

    /**
     * Looks up the implementation registered under the ping file editor extension point on each
     * call and casts it to IPingFileEditorHelper.
     */
    private static void openPingFileEditor(IPingThing pingThing) {
		((IPingFileEditorHelper) ExtensionHelper.getExtensionPointInterface("com.tibco.xml.mapperui.PingFileEditor"))
				.doEditPingFile(pingThing);
    }

    public static void doAliasSearch(PingTreeNode pingTreeNode) {
    	AliasMappingPlus aliasMappingPlus = pingTreeNode.getAliasMappingPlus();
    	if (aliasMappingPlus != null) {
    		runPingSearch(aliasMappingPlus.getAlias());
    	}
    }

    public static void doAliasSearch(IPingThingBinding pingTreeNode) {
    	AliasMappingPlus aliasMappingPlus = (AliasMappingPlus) pingTreeNode.getTargetAliasMappingPlus();
    	if (aliasMappingPlus != null) {
    		runPingSearch(aliasMappingPlus.getAlias());
    	}
    }
    
    public static void doPingSearch(PingTreeNode pingTreeNode) {
    	AliasMappingPlus aliasMappingPlus = pingTreeNode.getAliasMappingPlus();
    	if (aliasMappingPlus != null) {
    		runPingSearch(aliasMappingPlus.getAlias().getPing());
    	}
    }

    public static void doPingSearch(IPingThingBinding pingTreeNode) {
    	AliasMappingPlus aliasMappingPlus = (AliasMappingPlus) pingTreeNode.getTargetAliasMappingPlus();
    	if (aliasMappingPlus != null) {
    		runPingSearch(aliasMappingPlus.getAlias().getPing());
    	}
    }

    /**
     * Same lookup pattern as openPingFileEditor, using the search extension point; the second
     * argument is passed as null.
     */
    private static void runPingSearch(IPingThing pingThing) {
    	IPingSearchHelper pingSearchHelper = (IPingSearchHelper) ExtensionHelper.getExtensionPointInterface("com.tibco.xml.mapperui.PingSearch");
    	pingSearchHelper.doPingSearch(pingThing, null);
    }

	/**
	 * Sets or clears the highlight on every source node matching the alias; pass false to remove
	 * highlights.
	 */
	public static void doHilights(IMapperModelForUI mapperModel, PingTreeNode leftNode, boolean hilightOn) {
		AliasMappingPlus aliasMappingPlus = leftNode.getAliasMappingPlus();
		if (aliasMappingPlus == null) {
			return;
		}
		// The collection is raw, so each element is cast to SourceTreeNode.
		Collection srcNodes = aliasMappingPlus.getMatchingSourceNodes(mapperModel);
		for (Iterator it = srcNodes.iterator(); it.hasNext();) {
			((SourceTreeNode)it.next()).setHilight(hilightOn);
		}
		
    }
	
	/**
	 * Counterpart for bindings: highlights the matching target nodes instead of source nodes.
	 */
	public static void doHilights(IPingThingBinding pingTreeNode, boolean hilightOn) {
		AliasMappingPlus aliasMappingPlus = (AliasMappingPlus) pingTreeNode.getTargetAliasMappingPlus();
		if (aliasMappingPlus != null) {
		    Collection tgtNodes = aliasMappingPlus.getMatchingTargetNodes();
		    for (Iterator it = tgtNodes.iterator(); it.hasNext();) {
			    ((TargetNode)it.next()).setHilight(hilightOn);
		    }
		}
    }

}
