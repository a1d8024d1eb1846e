/*
 * Flattens the schemas a WSDL pulls in into its own types element. mergeImports puts the WSDL's
 * inline schema fragments and those reached through its wsdl:import declarations on a work list.
 * collectWsdlImports then removes those declarations and empties types. The loop follows schema
 * imports and includes, visiting each fragment once and keeping as imports only fragments whose
 * document no include has claimed. The kept fragments are grouped by namespace, and dependsOn
 * settles clashes between them. Fragments that stay in conflict are wrapped in a synthesized
 * schema that includes each of them. writeSchemas then serializes one fragment per namespace into
 * types, applying location rules from the options map.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Deque;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchemaFragment;
import com.tibco.xml.schema.helpers.XMLNamespace;
import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.schema.impl.SmNamespaceKind;
import com.tibco.xml.schema.parse.xsd.XSDLSchema;
import com.tibco.xml.serialization.helpers.XmlContentSerializerOverXmlContentHandler;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDependencyProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.impl.TnsDocumentStoreImpl;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.helpers.TnsFragmentBase;
import com.tibco.xml.tns.parse.impl.TnsIncludeImpl;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsImport;
import com.tibco.xml.ws.wsdl.build.WsMutableImport;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

class WsdlImportFlattener {

  private WsdlImportFlattener() {
  }

  /**
   * True only when location2 is in the collection getDependents returns for location1 (second
   * argument true). With no provider, or with a null location, it is false, so mergeImports then
   * treats two fragments of one namespace as conflicting.
   */
  private static boolean dependsOn(TnsDependencyProvider tnsDependencyProvider,
                                   String location1,
                                   String location2) {
    if (tnsDependencyProvider != null && location1 != null && location2 != null) {
      Collection deps = tnsDependencyProvider.getDependents(location1, true);
      return deps.contains(location2);
    }
    return false;
  }

  /**
   * Finds the document to include for a fragment. If the fragment's document holds a single
   * schema-kind fragment, that document is used. Otherwise the schema of the fragment's first
   * component is used, or null when it has no components.
   */
  private static TnsDocument documentOf(TnsFragment incl) {
    TnsDocument incDoc = incl.getDocument();
    TnsFragment doc = incDoc.getSingleFragment();
    if (doc != null && doc.getNamespaceKind() == SmNamespaceKind.getInstance()) {
      return incDoc;
    } else {
      Iterator compIter = incl.getComponents(-1);
      if (compIter.hasNext()) {
        return (TnsDocument) ((SmComponent) compIter.next()).getSchema();
      } else {
        return null;
      }
    }
  }

  /**
   * Adds the fragment only if it is of schema namespace kind, then recurses into its nested
   * fragments whatever their kind. For the WSDL's own fragment, this adds the inline schemas but
   * not the WSDL fragment.
   */
  private static void collectFragment(Collection col,
                                      TnsFragment fragment) {
    if (fragment.getNamespaceKind().equals(SmNamespaceKind.getInstance())) {
      col.add(fragment);
    }
    collectFragmentsFrom(col, fragment.getFragments());
  }

  /**
   * Does nothing for a null document. A document with a single fragment is walked from that
   * fragment, and any other document from its top-level fragments.
   */
  private static void collectFragments(TnsDocument document,
                                       Collection col) {
    if (document != null) {
      TnsFragment fragment = document.getSingleFragment();
      if (fragment != null) {
        collectFragment(col, fragment);
      } else {
        collectFragmentsFrom(col, document.getFragments());
      }
    }
  }

  private static void collectFragmentsFrom(Collection col,
                                           Iterator it) {
    while (it.hasNext()) {
      TnsFragment fragment = (TnsFragment) it.next();
      collectFragment(col, fragment);
    }
  }

  /**
   * Resolves every wsdl:import of the WSDL into schema fragments in col, then deletes the imports
   * and clears the types element. The schemas are rewritten there later. A located import whose
   * document cannot be found throws WsException.
   */
  private static void collectWsdlImports(Wsdl wsdl,
                                         TnsDocumentProvider tnsDocProvider,
                                         Collection col,
                                         TargetNamespaceProvider tnsProvider,
                                         WsdlNamespace wsdlns) throws WsException {
    List imports = new ArrayList();
    Iterator importIter = wsdl.getImports();
    while (importIter.hasNext()) {
      WsImport wsImport = (WsImport) importIter.next();
      String wsImportLocationURI = wsImport.getLocationURI();
      // An import with an empty location is resolved by namespace instead, through
      // collectNamespace.
      if (wsImportLocationURI.length() > 0) {
        String base =
          wsdl.getNode().getAttributeStringValue(XMLNamespace.BASE);
        // The import location is made absolute against the WSDL element's xml:base attribute and
        // the WSDL's own location before lookup.
        String location =
          TnsDocumentStoreImpl.absolutizeLocation(base,
                                                  wsdl.getLocation(),
                                                  wsImportLocationURI);

        TnsDocument doc = tnsDocProvider.getDocument(location);
        if (doc == null) {
          throw new WsException("Can't locate '" + wsImportLocationURI + "' as '" +
                                location + '\'');
        }
        collectDocumentFragments(doc, col);
      } else {
        String namespace = wsImport.getNamespace();
        collectNamespace(tnsProvider, col, namespace);
      }
      imports.add(wsImport);
    }
    // Imports are removed only after the walk over getImports has finished, so that iterator is
    // never advanced after the import list changes.
    int size = imports.size();
    for (int i = 0; i < size; i++) {
      wsdl.removeImport((WsMutableImport) imports.get(i));
    }
    // Every existing child of types is dropped. Inline schemas were already collected as fragments
    // of the WSDL, and writeSchemas writes them back.
    XiNode types = Wsdl.getOrCreateTypesElement(wsdl.getNode(), wsdlns);
    for (Iterator children = types.getChildren(); children.hasNext();) {
      children.next();
      children.remove();
    }
  }

  /**
   * An unknown namespace throws WsException. A TnsFragment is collected with its nested fragments,
   * and a fragmented namespace contributes each of its fragments. Any other TargetNamespace type
   * raises a RuntimeException.
   */
  private static void collectNamespace(TargetNamespaceProvider tnsProvider,
                                       Collection col,
                                       String namespace) throws WsException {
    TargetNamespace tns =
      tnsProvider.getNamespace(namespace, SmNamespace.class);
    if (tns == null) {
      throw new WsException("Can't locate any schema for namespace '" +
                            namespace + '\'');
    } else if (tns instanceof TnsFragment) {
      collectFragment(col, (TnsFragment) tns);
    } else if (tns instanceof TnsFragmentedNamespace) {
      collectFragmentsFrom(col, ((TnsFragmentedNamespace) tns).getFragments());
    } else {
      throw new RuntimeException("Unhandled class: " + tns.getClass());
    }
  }

  /**
   * Walks include declarations recursively. The wsdl parameter is the fragment whose includes
   * these are: mergeImports passes the current fragment, and recursion passes each included
   * fragment. Fragments of included documents are marked processed, so the main loop never keeps
   * them as imports. Their imports are resolved into trueImports, which is the main work list.
   */
  private static void collectIncludes(TnsFragment wsdl,
                                      Collection trueImports,
                                      Set processedFragments,
                                      Set processedDocuments,
                                      Wsdl wsdlDoc,
                                      Map options,
                                      Iterator includes,
                                      TargetNamespaceProvider tnsProvider) throws WsException {
    for (; includes.hasNext();) {
      TnsInclude includeDecl = (TnsInclude) includes.next();
      TnsDocument includeDoc = includeDecl.getDocument();
      if (includeDoc != null) {
        String location = includeDoc.getLocation();
        // Marked even when the location is overridden below, so the main loop never emits the
        // included document as an import of its own. A document already included is not walked again.
        if (!processedDocuments.add(location)) {
          continue;
        }
        // A TNS_INCLUDE_LOC option for this location stops the walk into the included document.
        // Its location is still marked processed above.
        if (options == null ||
            !options.containsKey("com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + location)) {
          for (Iterator docFrags = includeDoc.getFragments(); docFrags.hasNext();) {
            TnsFragment includeFrag = (TnsFragment) docFrags.next();
            processedFragments.add(includeFrag);
            for (Iterator includeImports = includeFrag.getImports(); includeImports.hasNext();) {
              TnsImport importDef = (TnsImport) includeImports.next();
              String namespaceURI = importDef.getNamespaceURI();
              // Namespaces with a TNS_STATIC_LOC option are not inlined, so their imports are
              // skipped entirely.
              if (options == null ||
                  !options.containsKey("com.tibco.xml.ws.wsdl.TNS_STATIC_LOC." + namespaceURI)) {
                TnsDocument wsdlDocument = wsdl.getDocument();
                String prefix = null;
                // A prefix is reused only when the including fragment's document is an XSDLSchema
                // with a namespace context that knows the namespace. Otherwise the declaration is
                // made with a null prefix.
                if (wsdlDocument instanceof XSDLSchema) {
                  try {
                    NamespaceContext ctx =
                      ((XSDLSchema) wsdlDocument).getNamespaceContext();
                    if (ctx != null) {
                      prefix = ctx.getPrefixForNamespaceURI(importDef.getNamespaceURI());
                    }
                  } catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfex) {
                    // no prefix known for the namespace; prefix stays null
                  }
                }
                // The WSDL receives a declaration for each imported namespace, since the included
                // schema's references to it end up inside the WSDL.
                wsdlDoc.ensureNamespaceDeclaration(prefix,
                                                   importDef.getNamespaceURI());
                TnsDocument importDoc = importDef.getDocument();
                if (importDoc != null) {
                  collectDocumentFragments(importDoc, trueImports);
                } else {
                  String importLocation = importDef.getLocation();
                  if (importLocation == null) {
                    collectNamespace(tnsProvider, trueImports,
                                     importDef.getNamespaceURI());
                  }
                }
              }
            }
            // Nested includes are walked with the included fragment as the owner. Repeated
            // documents end the recursion through processedDocuments.
            collectIncludes(includeFrag, trueImports, processedFragments,
                            processedDocuments, wsdlDoc, options,
                            includeFrag.getIncludes(), tnsProvider);
          }
        }
      }
    }
  }

  /**
   * Same walk as collectFragments, but the document must not be null.
   */
  private static void collectDocumentFragments(TnsDocument document,
                                               Collection col) {
    TnsFragment fragment = document.getSingleFragment();
    if (fragment != null) {
      collectFragment(col, fragment);
    } else {
      collectFragmentsFrom(col, document.getFragments());
    }
  }

  /**
   * Default locations by namespace, used by writeSchemas when a TNS_STATIC_LOC option is present
   * with a null value and the writer offers no fallback location.
   */
  private static Map locationOverrides = new HashMap();

  static {
    locationOverrides.put("http://www.w3.org/XML/1998/namespace",
                          "http://www.w3.org/2001/xml.xsd");
    locationOverrides.put("http://schemas.xmlsoap.org/soap/encoding/",
                          "http://schemas.xmlsoap.org/soap/encoding/");
    locationOverrides.put("http://schemas.xmlsoap.org/soap/envelope/",
                          "http://schemas.xmlsoap.org/soap/envelope/");
    locationOverrides.put("http://www.w3.org/2002/06/soap-encoding",
                          "http://www.w3.org/2002/06/soap-encoding");
    locationOverrides.put("http://www.w3.org/2002/06/soap-envelope",
                          "http://www.w3.org/2002/06/soap-envelope");
    locationOverrides.put("http://www.w3.org/2002/12/soap-encoding",
                          "http://www.w3.org/2002/12/soap-encoding");
    locationOverrides.put("http://www.w3.org/2002/12/soap-envelope",
                          "http://www.w3.org/2002/12/soap-envelope");
  }

  /**
   * Writes each fragment of col as a schema under the WSDL's types element and registers it as a
   * nested fragment of the WSDL. One XSDWriter is shared, so its properties are set again for
   * every fragment.
   */
  private static void writeSchemas(Wsdl wsdlDoc,
                                   WsdlNamespace wsdlns,
                                   Collection col,
                                   final Map options) throws WsException {
    XiNode types = Wsdl.getOrCreateTypesElement(wsdlDoc.getNode(), wsdlns);
    // Every written namespace is declared on the WSDL first, with a null prefix.
    for (Iterator it = col.iterator(); it.hasNext();) {
      SmSchemaFragment fragment = (SmSchemaFragment) it.next();
      wsdlDoc.ensureNamespaceDeclaration(null, fragment.getNamespaceURI());
    }
    XSDWriter xsdWriter = new XSDWriter();
    // Every import is declared. getLocation returns null when there are no options. With a
    // TNS_STATIC_LOC entry, a null value yields the writer's fallback or else locationOverrides,
    // and an empty string yields null. Without an entry, the fallback passes through unchanged.
    XSDWriter.DeclareImportsTns declImport = new XSDWriter.DeclareImportsTns() {
      public boolean declareImport(String name) {
        return true;
      }

      public String getLocation(String name) {
        return getLocation(name, null);
      }

      public String getLocation(String name,
                                String lastResortLocation) {
        if (options == null) {
          return null;
        }
        String staticLocKey = "com.tibco.xml.ws.wsdl.TNS_STATIC_LOC." + name;
        if (options.containsKey(staticLocKey)) {
          String loc = (String) options.get(staticLocKey);
          if (loc == null) {
            return lastResortLocation != null ? lastResortLocation :
              (String) locationOverrides.get(name);
          } else {
            return loc.length() == 0 ? null : loc;
          }
        }
        return lastResortLocation;
      }
    };
    xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", declImport);
    for (Iterator it = col.iterator(); it.hasNext();) {
      final SmSchemaFragment fragment = (SmSchemaFragment) it.next();
      // Maps each include's declared location to its new location. The option is looked up first
      // by the included document's location, then by the declared location. A null option value
      // keeps the declared location.
      final Map adjustLocations = new HashMap();
      for (Iterator includes = fragment.getIncludes(); includes.hasNext() &&
           options != null;) {
        TnsInclude incl = (TnsInclude) includes.next();
        String fragLoc = incl.getDocument().getLocation();
        String wsdlLoc = incl.getLocation();
        String inclKey = "com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + fragLoc;
        if (options.containsKey(inclKey)) {
          Object newLoc = options.get(inclKey);
          adjustLocations.put(wsdlLoc, newLoc != null ? newLoc : wsdlLoc);
        } else {
          inclKey = "com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." + wsdlLoc;
          if (options.containsKey(inclKey)) {
            Object newLoc = options.get(inclKey);
            adjustLocations.put(wsdlLoc, newLoc != null ? newLoc : wsdlLoc);
          }
        }
      }
      // Both branches set the Includes property, so a value left by the previous fragment never
      // carries over. Includes not in the map get null from the DeclareIncludes lookup.
      if (adjustLocations.isEmpty()) {
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Includes", Boolean.FALSE);
      } else {
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Includes", Boolean.TRUE);
        xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.IncludeLocs",
                              new XSDWriter.DeclareIncludes() {
          public String getLocation(String astLocation) {
            return (String) adjustLocations.get(astLocation);
          }
        });
      }
      XmlCursorBuilder builder = new XmlCursorBuilder();
      // The builder writes through a cursor on the types node. Its newDocument callback is given
      // an empty body.
      builder.setXmlCursor(new XmlCursor4XiNode(types) {
        public void newDocument(String uri) {
        }
      });
      try {
        builder.startDocument();

        // Serialization uses the namespace map of types, so prefixes already bound there are
        // reused.
        NamespaceContext ctx =
          new DefaultNamespaceContext(com.tibco.xml.datamodel.helpers.XiNamespace.getNamespaceMap(types));
        xsdWriter.write(fragment, new XmlContentSerializerOverXmlContentHandler(builder, ctx));
        builder.endDocument();
      } catch (SAXException ex) {
        throw new WsException("Output error writing '" +
                              fragment.getIdentifier() + '\'', ex);
      }
      // Registration is by identity. A fragment already among the WSDL fragment's children is not
      // added twice, as can happen for the WSDL's own inline schemas.
      boolean registered = false;
      for (Iterator frags = wsdlDoc.getSingleFragment().getFragments();
           frags.hasNext() && registered == false;) {
        Object child = frags.next();
        if (child == fragment) {
          registered = true;
        }
      }
      if (registered == false) {
        ((TnsFragmentBase) wsdlDoc.getSingleFragment()).addFragment(fragment);
      }
    }
  }

  /**
   * Entry point. Runs the collection loop, resolves per-namespace clashes and writes the result.
   * The options may be null, in which case no location rules apply.
   */
  static void mergeImports(final Wsdl wsdlDoc,
                           WsdlNamespace wsdlns,
                           TnsDocumentProvider tnsLocator,
                           TargetNamespaceProvider tnsProvider,
                           final Map options) throws WsException {
    // Dependency checks are possible only when the document locator also implements
    // TnsDependencyProvider; otherwise dependsOn always returns false.
    TnsDependencyProvider tnsDependencyProvider = null;
    if (tnsLocator instanceof TnsDependencyProvider) {
      tnsDependencyProvider = (TnsDependencyProvider) tnsLocator;
    }
    Deque stack = new Deque();
    Set processedFragments = new HashSet();
    Set processedDocuments = new HashSet();
    TnsFragment wsdl = wsdlDoc.getSingleFragment();
    // Inline schemas go on the work list before the wsdl:import targets.
    collectFragment(stack, wsdl);
    collectWsdlImports(wsdlDoc, tnsLocator, stack, tnsProvider, wsdlns);
    List trueImports = new ArrayList(); // fragments which represent real imports
    // Each fragment's imports are expanded once, guarded by processedFragments. Its includes are
    // handed to collectIncludes every time it is taken from the list, and processedDocuments stops
    // repeated walks.
    while (!stack.isEmpty()) {
      TnsFragment currentFragment = (TnsFragment) stack.removeHead();
      if (!processedFragments.contains(currentFragment)) {
        processedFragments.add(currentFragment);
        // Fragments from a document already reached by an include are skipped here. The check is
        // repeated at the end, because an include found later can still claim an earlier document.
        if (!processedDocuments.contains(currentFragment.getDocument().getLocation())) {
          trueImports.add(currentFragment);
        }
        Iterator importIter = currentFragment.getImports();
        while (importIter.hasNext()) {
          TnsImport importInfo = (TnsImport) importIter.next();
          String namespaceURI = importInfo.getNamespaceURI();
          // Imports of statically located namespaces are not followed.
          if (options != null &&
              options.containsKey("com.tibco.xml.ws.wsdl.TNS_STATIC_LOC." +
                                  namespaceURI)) {
            continue;
          }
          TnsDocument importDoc = importInfo.getDocument();
          if (importDoc != null) {
            collectFragments(importDoc, stack);
          } else {
            // Imports without a document are resolved through the importing fragment's own
            // namespace provider. An unresolved namespace is ignored here, unlike in
            // collectNamespace.
            TargetNamespace tns =
              currentFragment.getNamespaceProvider()
              .getNamespace(namespaceURI, SmNamespace.class);
            if (tns != null) {
              if (tns instanceof TnsFragment) {
                collectFragments(((TnsFragment) tns).getDocument(), stack);
              } else if (tns instanceof TnsFragmentedNamespace) {
                Iterator ii = ((TnsFragmentedNamespace) tns).getFragments();
                collectFragmentsFrom(stack, ii);
              }
            }
          }
        }
      }
      Iterator includes = currentFragment.getIncludes();
      collectIncludes(currentFragment, stack, processedFragments,
                      processedDocuments, wsdlDoc, options, includes,
                      tnsProvider);
    }
    int size = trueImports.size();
    Map imports = new HashMap(size);
    Map conflictFragments = new HashMap();
    DefaultSchemaFragment conflictMarker;
    // Compared by identity only. It replaces a namespace's entry in imports while the rival
    // fragments are kept in conflictFragments.
    conflictMarker = new DefaultSchemaFragment(); // marks a namespace whose fragments conflict
    for (int i = 0; i < size; i++) {
      SmSchemaFragment fragment = (SmSchemaFragment) trueImports.get(i);
      String docLoc = fragment.getDocument().getLocation();
      // Example: if fragment F of a.xsd was kept at 463, but a.xsd was later included by another
      // schema, F is dropped here.
      if (processedDocuments.contains(docLoc)) {
        continue;
      }
      String namespaceURI = fragment.getNamespaceURI();
      Object found = imports.get(namespaceURI);
      TnsFragment foundSchema = (TnsFragment) found;
      boolean alreadyRemoved = false;
      if (found == null) {
        imports.put(namespaceURI, fragment);
      } else if (found == conflictMarker) {
        Collection conflictList = (Collection) conflictFragments.get(namespaceURI);
        Iterator conflictIter = conflictList.iterator();
        while (conflictIter.hasNext()) {
          TnsFragment conflictFrag = (TnsFragment) conflictIter.next();
          String conflictLoc = conflictFrag.getDocument().getLocation();
          if (dependsOn(tnsDependencyProvider, docLoc, conflictLoc)) {
            break;
          } else if (dependsOn(tnsDependencyProvider, conflictLoc, docLoc)) {
            conflictIter.remove();
            if (!alreadyRemoved) {
              alreadyRemoved = true;
            }
          } else {
            // The break right after add keeps the iterator from being advanced once the list has
            // changed.
            conflictList.add(fragment);
            break;
          }
        }
        // If every member was removed, the new fragment becomes the single import for the
        // namespace. If only some were removed, it joins the remaining members.
        if (conflictList.isEmpty()) {
          imports.put(namespaceURI, fragment);
          conflictFragments.remove(namespaceURI);
        } else if (alreadyRemoved) {
          conflictList.add(fragment);
        }
      } else {
        String foundLoc = foundSchema.getDocument().getLocation();
        // Example: if b.xsd's dependents from getDependents include a.xsd, then with a.xsd found
        // and b.xsd new, b.xsd is dropped. In the reverse case b.xsd replaces a.xsd. If neither
        // holds, both go into a new conflict list.
        if (dependsOn(tnsDependencyProvider, docLoc, foundLoc)) {
          continue;
        } else if (dependsOn(tnsDependencyProvider, foundLoc, docLoc)) {
          imports.put(namespaceURI, fragment);
        } else {
          imports.put(namespaceURI, conflictMarker);
          Collection conflictList = new ArrayList();
          conflictList.add(foundSchema);
          conflictList.add(fragment);
          conflictFragments.put(namespaceURI, conflictList);
        }
      }
    }
    // Each still-conflicting namespace is replaced by a synthesized fragment. It includes every
    // rival document once and carries the first import seen for each imported namespace.
    for (Iterator iter = conflictFragments.entrySet().iterator();
         iter.hasNext();) {
      Map.Entry entry = (Map.Entry) iter.next();
      String namespaceURI = (String) entry.getKey();
      DefaultSchemaFragment df =
        new DefaultSchemaFragment(7);
      df.setNamespace(namespaceURI);
      Set added = new HashSet();
      Set addedInclude = new HashSet();
      for (Iterator conflictFrags =
           ((Collection) entry.getValue()).iterator(); conflictFrags.hasNext();) {
        TnsFragment fragment = (TnsFragment) conflictFrags.next();
        // The include names the fragment's document location, but the resolved document comes from
        // documentOf.
        TnsIncludeImpl inc =
          new TnsIncludeImpl(fragment.getDocument().getLocation(), null);
        inc.setDocument(documentOf(fragment));
        // Rivals resolving to the same document produce one include.
        if (addedInclude.contains(inc.getDocument())) {
          continue;
        }
        addedInclude.add(inc.getDocument());
        df.addInclude(inc);
        for (Iterator importIter = fragment.getImports(); importIter.hasNext();) {
          TnsImport importDecl = (TnsImport) importIter.next();
          if (added.add(importDecl.getNamespaceURI())) {
            df.addImport(importDecl);
          }
        }
      }
      imports.put(namespaceURI, df);
    }
    // imports now holds exactly one fragment per namespace.
    writeSchemas(wsdlDoc, wsdlns, imports.values(), options);
  }

}
