package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.tns.TnsComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Declares a type and an element depending on what is required.
 */
class TypeDeclarer extends SchemaBuildHandler {

  /**
   * Declare a type.
   * @param createElement true to also declare an element of the new type.
   * @param saveType true to save the type name, false to create 
   * unnamed components.
   * @param defaultDirectory the repository directory used when no global name is given.
   */
  protected void declareType(boolean createElement,
                             boolean saveType,
                             String defaultDirectory) {
    TnsComponent lowestAncestor = getCurrentComponent();
    //don't declare a new type if the current component is already a type
    if (null != lowestAncestor &&
        lowestAncestor.getComponentType() == 0) {
      return;
    }
    
    String name = (String) attributeValues.get(nameAttr);
    String typeName = (String) attributeValues.get(globalNameAttr);;
    String uri = null;
    // Without a global name, one is built from the directory. For example, directory "dir" and
    // name "Foo" give "#dir.Foo".
    if (typeName == null) {
      uri = "#" + defaultDirectory;
      typeName = uri + "." + name;
    }
    String family = (String) attributeValues.get(familyAttr);
    AETypeName typeNameObj = new AETypeName(typeName, defaultDirectory, family, xsd);
    String directory = typeNameObj.getRepoDir();
    MutableSchema realSchema = xsd.getOrCreateSchema(typeNameObj.getNamespace(true));

    // On a name collision the new type may end up in a different schema than the one its namespace
    // first selected.
    if (xsd.allowCollisions) {
      realSchema = resolveSchema(realSchema, typeNameObj);
    }
    //create the complex type, and store it.
    MutableType mutableComponent = createType();
    mutableComponent.setName(name);
    mutableComponent.setNamespace(realSchema.getNamespace());
    
    mutableComponent.addForeignAttribute(createAe2xsdAttribute("type", typeNameObj.getCategory()));
    mutableComponent.addForeignAttribute(createAe2xsdAttribute("typename", typeNameObj.getGlobalName()));
    mutableComponent.addForeignAttribute(createAe2xsdAttribute("directory", directory));
    // A base type is set only in compatible mode and only when the DON_T_EXTEND_AE policy is not
    // "true".
    if (!"true".equals(xsd.getPolicy("DON_T_EXTEND_AE"))) {
      if (xsd.compatibleMode) {
        mutableComponent.setBaseType(AE2XSD.classType);
        //subclass the AE model group
        mutableComponent.setDerivationMethod(1);
      }
    }
    MutableModelGroup contentModel = createModelGroup(0);
    mutableComponent.setContentModel(contentModel);
    
    // Only a saved type is registered by name in the schema; otherwise it is just tied to the
    // schema.
    if (saveType) {
      assignComponentName(mutableComponent, name, realSchema);
    } else {
      mutableComponent.setSchema(realSchema);
    }
    setCurrentComponent(mutableComponent);

    //create an element, as appropriate
    if (createElement) {
      MutableElement element = createElement(false);
      // The element's name and namespace are read back from the type, so they match what
      // assignComponentName left on it.
      element.setName(mutableComponent.getName());
      element.setNamespace(mutableComponent.getNamespace());
      element.setType(toTypeRef(mutableComponent));
      addComponentChecked(realSchema, element);
    }
  }

  /**
   * Resolves a name collision with an existing type and returns the schema
   * the new type should be declared in.
   */
  private MutableSchema resolveSchema(MutableSchema realSchema, AETypeName typeNameObj) {
    // With no existing type of the mangled name, the schema is kept. Otherwise preferredOver
    // decides the outcome. If the new type wins, the existing type and its element move to the
    // other namespace's schema and the new type stays. If it loses, the new type goes to the other
    // schema.
    String basicName = typeNameObj.getMangledName();
    SmComponent collision = realSchema.getComponent(0, basicName);
    if (collision == null) {
      return realSchema;
    }
    AETypeName colzTypeName = new AETypeName(collision, xsd);
    boolean switchComponents = typeNameObj.preferredOver(colzTypeName);
    AETypeName newTypeName = switchComponents ? colzTypeName : typeNameObj;
    String ns = newTypeName.getNamespace(false);
    //get whatever new schema it should be in, make sure its definitely there!
    MutableSchema newSchema = xsd.getOrCreateSchema(ns);
    MutableSchema resultSchema;
    if (switchComponents) {
      moveComponents(realSchema, newSchema, newTypeName);
      resultSchema = realSchema;
    } else {
      resultSchema = newSchema;
    }
    // References are redirected only when not building a repository.
    if (!xsd.isRepository) {
      redirectReferences(realSchema, newSchema, newTypeName);
    }
    return resultSchema;
  }

  /**
   * Moves the type and its element of the given mangled name into newSchema: namespace, schema,
   * content model, particles and terms that had no schema or the old one. They are added to
   * newSchema before being deleted from oldSchema.
   */
  private static void moveComponents(MutableSchema oldSchema,
                                     MutableSchema newSchema,
                                     AETypeName newTypeName) {
    String basicName = newTypeName.getMangledName();
    MutableType colzType = (MutableType) oldSchema.getComponent(0, basicName);
    MutableElement colzEl = (MutableElement) oldSchema.getComponent(1,
                                                                            basicName);
    //set the ref 'ns' for each of the components
    String ns = newTypeName.getNamespace(false);
    colzType.setNamespace(ns);
    if (colzEl != null) {
      // Re-points the element at the moved type object.
      colzEl.setType(colzType);
      colzEl.setNamespace(ns);
    }
    colzType.setSchema(newSchema);
    MutableModelGroup contentModel = (MutableModelGroup) colzType.getCurrentContentModel();
    if (contentModel != null) {
      contentModel.setSchema(newSchema);
      Iterator it = contentModel.getParticles();
      while (it.hasNext()) {
        MutableParticle particle = (MutableParticle) it.next();
        particle.setSchema(newSchema);
        SmComponent term = particle.getTerm();
        //terms that have no schema yet, or are still in the old schema,
        //are moved into the new schema as well
        SmSchema termSchema = term.getSchema();
        if (termSchema == null || termSchema == oldSchema) {
          ((MutableComponent) term).setSchema(newSchema);
        } 
      }
    }
    //move the components
    newSchema.addSchemaComponent(colzType);
    if (colzEl != null) {
      colzEl.setSchema(newSchema);
      newSchema.addSchemaComponent(colzEl);
    }
    
    //remove the components from the old schema
    ((DefaultSchema) oldSchema).deleteSchemaComponent(0, basicName);
    ((DefaultSchema) oldSchema).deleteSchemaComponent(1, basicName);
  }
  
  private void redirectReferences(MutableSchema oldSchema, MutableSchema newSchema, AETypeName newTypeName) {
    String basicName = newTypeName.getMangledName();
    //gather all references that match the old type name, but it is in the other schema
    List collector = new ArrayList();
    // Matches from all schemas are collected first; references are rewritten only after every
    // schema has been visited.
    Iterator it = xsd.m_schemaCache.getAllSchemas();
    try {
      while (it.hasNext()) {
        SmSchema sm = (SmSchema)it.next();
        //skip the ae2xsd schema
        if ("http://www.tibco.com/xmlns/ae2xsd/2002/05"
            .equals(sm.getNamespace())) {
          continue;
        }
        ReferenceCollector collector2 = 
          new ReferenceCollector(oldSchema, newTypeName.getRepoDir(), basicName);
        sm.accept(collector2);
        Iterator mIt = collector2.getMatches();
        // Schemas with no matches contribute no iterator.
        if (mIt.hasNext()) {
          collector.add(mIt);
        }
      }
    } catch (SmException sme) {
      // SmException is wrapped unchecked because this method declares none.
      throw new RuntimeWrapException(sme);
    }
    
    for (Iterator compIt = Iterators.combineIterators(collector); compIt.hasNext(); ) {
      MutableComponent comp = (MutableComponent) compIt.next();
      //reset namespace and reference schema
      comp.setNamespace(newSchema.getNamespace());
      comp.setReference(newSchema);
    }
  }

  /**
   * Returns the value of the component's "directory" attribute, or null if it has none.
   */
  static String getDirectory(SmComponent element) {
    // Takes the first attribute named "directory", whatever its namespace.
    Iterator it = element.getMetaForeignAttributes();
    while (it.hasNext()) {
      SmMetaForeignAttribute attr = (SmMetaForeignAttribute)it.next();
      if ("directory".equals(attr.getName())) {
        return attr.getValue();
      }
    }
    return null;
  }
  
  /**
   * Collects component references that point at the given schema and have the same name and
   * "directory" value. A reference without a directory never matches, and the set drops
   * duplicates.
   */
  private static class ReferenceCollector extends SmVisitor.Default {
    
    SmSchema schema;
    String componentName;
    String directory;
    Set matches;
    
    public void visitComponentRef(SmComponent component) throws SmException {
      if (schema != ((MutableComponent)component).getReferenceSchema()
          || !componentName.equals(component.getName())
          || !directory.equals(getDirectory(component))) {
        return;
      }
      matches.add(component);
    }
    
    public Iterator getMatches() {
      return matches.iterator();
    }
    
    public ReferenceCollector(SmSchema schema, String directory, String componentName) {
      this.schema = schema;
      this.componentName = componentName;
      this.directory = directory;
      matches = new HashSet();
    }
  }

  public TypeDeclarer(ShallowXmlStreamHandlerBase base, ExpandedName startTag) {
    super(base, startTag);
  }

}
