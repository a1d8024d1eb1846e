package com.tibco.xml.mappermodel.primary.formula;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.bind.AttributeBinding;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.DataComponentBinding;
import com.tibco.xml.xmodel.bind.ElementBinding;
import com.tibco.xml.xmodel.bind.ParamBinding;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.schema.EntityType;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyStack;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.expr.NameTestExpr;
import com.tibco.xml.xmodel.xpath.expr.VariableReferenceExpr;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Renames references to an entity in the transformation and also
 * checks potential name clashes.
 * 
 *
 */
public class ReferenceRenamer {
    //A formula is a string passed through to the Parser
    
    private IMapperModel mapperModel;
    /**
     * These fields hold the state of the current operation. Each public method overwrites them
     * before walking, so one instance must not run two operations at the same time.
     */
    private boolean indent;
    private MyExpandedName messageName;
    private MyExpandedName oldName;
    private MyExpandedName newName;
    private IQNameResolver qNameResolver;
    private boolean replace;
    private EntityType entityType;
    private final ExprContext exprContext;
    private String namespace;
    
    /**
     * Constructor
     * @param mapperModel
     */
    public ReferenceRenamer(IMapperModel mapperModel, boolean indent, ExprContext exprContext) {
        this.mapperModel = mapperModel;
        this.indent = indent;
        this.exprContext = exprContext;
        // messageName is set only by the part methods. Other methods leave whatever value an
        // earlier part call stored.
        messageName = null;
    }
    
    /**
     * Returns true if renaming the binding name would cause a name conflict.
     * @param binding
     * @param oldName
     * @param entityType
     * @return boolean
     */
    public boolean canRename(StylesheetBinding binding, MyExpandedName oldName, EntityType entityType, String namespace) {
        return canRenameWithResolver(binding, oldName, entityType, namespace, null);
    }
    
    /**
     * Returns true if renaming the binding name with the given qualified name resolver would cause a name conflict.
     * @param binding
     * @param oldName
     * @param entityType
     * @param mappingRootResolver
     * @return boolean
     */
    public boolean canRenameWithResolver(StylesheetBinding binding, MyExpandedName oldName, EntityType entityType, String namespace, IQNameResolver mappingRootResolver) {
        String iface = null;
        return canRenameWithResolverAndNamespace(binding, oldName, entityType, namespace, mappingRootResolver, iface);
    }
    /**
     * Returns true if renaming the binding name with the given qualified name resolver would cause a name conflict.
     * @param binding
     * @param oldName
     * @param entityType
     * @param mappingRootResolver
     * @return boolean
     */
    public boolean canRenameWithResolverAndNamespace(StylesheetBinding binding, MyExpandedName oldName, EntityType entityType, String namespace, IQNameResolver mappingRootResolver, String iface) {
        this.oldName = oldName;
        this.newName = null;
        this.replace = false;
        this.entityType = entityType;
        this.namespace = namespace;
        if (mappingRootResolver != null) {
            this.qNameResolver = mappingRootResolver;
            // Installs the resolver on a copy of the caller's binding, so the caller's binding
            // keeps its own resolver after the check.
            StylesheetBinding clone = (StylesheetBinding) binding.clone();
            clone.copyCoercionList(binding);
            clone.copyQNameResolver(binding);
            clone.setParamSet(binding.getParamSet());
            clone.updateQNameResolver(mappingRootResolver);
            binding = clone;
        }
        // CONFLICT is the only result of a check walk other than null, so an identity test is
        // enough.
        if (CONFLICT == renameInBindingTree(binding)) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks whether replacing the part name of the given message causes a name conflict.
     * @param binding
     * @param message
     * @param oldPartName
     * @return true if there is a name conflict, false otherwise
     */
    public boolean canRenamePart(StylesheetBinding binding, MyExpandedName message, MyExpandedName oldPartName) {
        this.messageName = message;
        this.oldName = oldPartName;
        this.newName = null;
        this.entityType = EntityType.PART;
        this.namespace = null;
        this.replace = false;
        if (CONFLICT == renameInBindingTree(binding)) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the text of a renamed copy of the StylesheetBinding.
     * @param binding the StylesheetBinding to rename
     * @param oldName
     * @param newName
     * @param entityType the entity type of the rename operation
     * @return the serialized renamed StylesheetBinding
     */
    public String renamedBinding(StylesheetBinding binding, MyExpandedName oldName, MyExpandedName newName, EntityType entityType) {
        String iface = null;
        return renameBinding(binding, oldName, newName, entityType, iface);
    }
    
    /**
     * Returns the text of a renamed copy of the StylesheetBinding.
     * @param binding the StylesheetBinding to rename
     * @param oldName
     * @param newName
     * @param entityType the entity type of the rename operation
     * @return the serialized renamed StylesheetBinding
     */
    public String renameBinding(StylesheetBinding binding, MyExpandedName oldName, MyExpandedName newName, EntityType entityType, String iface) {
        
        this.oldName = oldName;
        this.newName = newName;
        this.replace = true;
        this.entityType = entityType;
        this.namespace = iface;
        
        // Renaming works on a clone so the caller's binding is not modified. The coercions, prefix
        // resolver and parameter set are copied onto the clone explicitly so the walk sees the
        // same data as the original.
        StylesheetBinding clone = (StylesheetBinding) binding.clone();
        clone.copyCoercionList(binding);
        clone.copyQNameResolver(binding);
        clone.setParamSet(binding.getParamSet());
        return renameInBindingTree(clone);
    }
    
    /**
     * Renames a copy of the given StylesheetBinding, replacing the old part name by the new one.
     * @param binding the StylesheetBinding to rename
     * @param message
     * @param oldPartName
     * @param newPartName
     * @return the serialized copy of the given non null binding, with the old name replaced by the new name
     */
    public String renameBindingPart(StylesheetBinding binding, MyExpandedName message, MyExpandedName oldPartName, MyExpandedName newPartName) {
        this.messageName = message;
        this.oldName = oldPartName;
        this.newName = newPartName;
        this.replace = true;
        this.entityType = EntityType.PART;
        this.namespace = null;
        
        StylesheetBinding clone = (StylesheetBinding) binding.clone();
        clone.copyCoercionList(binding);
        clone.copyQNameResolver(binding);
        clone.setParamSet(binding.getParamSet());
        return renameInBindingTree(clone);
    }
    
    /**
     * Returns true if renaming in the text would cause a name conflict.
     * @param text
     * @param oldName
     * @param entityType
     * @return boolean
     */
    public boolean canRenameText(String text, MyExpandedName oldName, EntityType entityType) {
        String iface = null;
        return canRenameTextNamespace(text, oldName, entityType, iface);
    }
    
    /**
     * Returns true if renaming in the text would cause a name conflict.
     * @param text
     * @param oldName
     * @param entityType
     * @param iface
     * @return boolean
     */
    public boolean canRenameTextNamespace(String text, MyExpandedName oldName, EntityType entityType, String iface) {
        // Null text cannot contain a reference, so it never conflicts.
        if (text == null) {
            return false;
        }
        
        this.oldName = oldName;
        this.newName = null;
        this.replace = false;
        this.entityType = entityType;
        this.namespace = iface;
        
        Expr expr = Parser.parse(text);
        if (CONFLICT == renameInExpr(expr, mapperModel.getNamespaceResolver())) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if renaming the part in the text would cause a name conflict.
     * @param text
     * @param message
     * @param oldPartName
     * @return boolean
     */
    public boolean canRenameTextPart(String text, MyExpandedName message, MyExpandedName oldPartName) {
    	if (text == null) {
    		return false;
    	}
    	
        this.messageName = message;
        this.oldName = oldPartName;
        this.newName = null;
        this.replace = false;
        this.entityType = EntityType.PART;
        this.namespace = null;
    	
        Expr expr = Parser.parse(text);
        if (CONFLICT == renameInExpr(expr, mapperModel.getNamespaceResolver())) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the renamed text.
     * @param text the text to rename
     * @param oldName
     * @param newName
     * @param entityType the entity type of the rename operation
     * @return the renamed String
     */
    public String renamedText(String text, MyExpandedName oldName, MyExpandedName newName, EntityType entityType) {
        String iface = null;
        return renameText(text, oldName, newName, entityType, iface);
    }

    /**
     * Returns the renamed text.
     * @param text
     * @param oldName
     * @param newName
     * @param entityType the entity type of the rename operation
     * @return the renamed String
     */
    public String renameText(String text, MyExpandedName oldName, MyExpandedName newName, EntityType entityType, String iface) {
        // Null text yields an empty string, but text with no match yields null from renameInExpr.
        // Callers must tell these apart.
        if (text == null) {
            return "";
        }
    
        this.oldName = oldName;
        this.newName = newName;
        this.replace = true;
        this.entityType = entityType;
        this.namespace = iface;
    
        Expr expr = Parser.parse(text);
        return renameInExpr(expr, mapperModel.getNamespaceResolver());
    }
    
    /**
     * Returns the the renamed text.
     * @param text
     * @param message
     * @param oldPartName
     * @param newPartName
     * @return the renamed String
     */
	public String renameTextPart(String text, MyExpandedName message, MyExpandedName oldPartName, MyExpandedName newPartName) {
		if (text == null) {
			return "";
		}
		
        this.oldName = oldPartName;
        this.newName = newPartName;
        this.replace = true;
        this.entityType = EntityType.PART;
        this.messageName = message;
        this.namespace = null;
		
		Expr expr = Parser.parse(text);
		return renameInExpr(expr, mapperModel.getNamespaceResolver());
	}

	/**
	 * A distinct String instance that every caller compares by reference (==). Only this object
	 * signals a conflict; a rename result with the same characters is not mistaken for it.
	 */
	private static String CONFLICT = new String("");
	
    /**
     * Returns the text of the binding tree with the references replaced or null
     * if nothing was changed.
     * Returns CONFLICT if there are name conflicts.
     * @param binding
     * @return the complete text of the binding as a String
     */
	private String renameInBindingTree(StylesheetBinding binding) {
		//Coercions are held by the top level binding, so handle them first
		if ((entityType == EntityType.ANY_ENAME || entityType == EntityType.ELEMENT || entityType == EntityType.TYPE || entityType == EntityType.MESSAGE || entityType == EntityType.PART|| entityType == EntityType.VARIABLE)
				&& binding.getCoercions() != null) {
			
			List<Coercion> newCoercions = new ArrayList<Coercion>();
			for(Iterator<?> i = binding.getCoercions().iterator(); i.hasNext(); ) {
				boolean changed = false;
				String newSchemaName = null;
				String newXPath = null;
				Coercion coercion = (Coercion)i.next();
				String xPath = coercion.getXPath();
				if (xPath != null) {
					Expr expr = Parser.parse(xPath);
					xPath = renameInExpr(expr, binding);
					if (CONFLICT == xPath) {
						return CONFLICT;
					}
					if (xPath != null) {
						changed = true;
						newXPath = xPath;
					}
				}
				// The coercion's name is expanded through the binding's prefixes, so the match
				// does not depend on which prefix the coercion used.
				MyExpandedName typeName = XmlUtils.getExpandedName(coercion.getTypeOrElementName(), binding);
				if (typeName.equals(oldName)) {
					//coercion kinds: 1 = type, 0 = element, 2 = any name
					if (coercion.getType() == 1) {
						if (entityType != EntityType.TYPE) {
							if (!replace) {
								return CONFLICT;
							}
							changed = true;
							newSchemaName = XmlUtils.getQualifiedName(newName, binding);
						}
					} else if (coercion.getType() == 0) {
						if (entityType != EntityType.ELEMENT) {
							if (!replace) {
								return CONFLICT;
							}
							changed = true;
							newSchemaName = XmlUtils.getQualifiedName(newName, binding);
						}
					} else if (coercion.getType() == 2) {
						if (entityType != EntityType.ANY_ENAME) {
							if (!replace) {
								return CONFLICT;
							}
							changed = true;
							newSchemaName = XmlUtils.getQualifiedName(newName, binding);
						}
					}
				}
				if (!changed) {
					newCoercions.add(coercion);
				} else {
					// A rebuilt coercion keeps its kind and occurrence, and falls back to the old
					// XPath or name for whichever part did not change.
					Coercion newCoercion = new Coercion(newXPath != null ? newXPath : coercion.getXPath(), (newSchemaName != null ? newSchemaName : coercion.getTypeOrElementName()), coercion.getType(), coercion.getOccurrence());
					newCoercions.add(newCoercion);
				}
			}
			// Unchanged coercions are copied over too. The list is therefore non-empty whenever
			// the original had entries, and an empty original is left as it was.
			if (!newCoercions.isEmpty()) {
				binding.setCoercionList(newCoercions);
			}
		}
		
		// Iterative walk over the top binding and all its descendants.
		MyStack stack = new MyStack(binding);
		
		while (!stack.isEmpty()) {
			Binding currentBinding = (Binding)stack.pop();
			
			if (entityType == EntityType.NAMESPACE) {
				if (replace) {
					currentBinding.replaceNamespaceDeclaration(oldName.getNamespaceURI(), newName.getNamespaceURI());
				} else {
					// In check mode, any binding that declares a prefix for the old URI counts as
					// a conflict.
					String prefix = currentBinding.getPrefixForNamespaceURI(oldName.getNamespaceURI());
					if (prefix != null) {
						return CONFLICT;
					}
				}
				
			} else if (currentBinding.isParamBinding() 
					&& (entityType == EntityType.VARIABLE || entityType == EntityType.ANY_ENAME)) {
				ParamBinding paramBinding = (ParamBinding) currentBinding;
				// Parameters match on local name only.
				if (paramBinding.getParamName().equals(oldName.getLocalName())) {
					if (replace) {
						paramBinding.setParamName(newName.getLocalName());
						// The parameter set lives on the top binding and is renamed together with
						// the parameter.
						if (binding.getParamSet().contains(oldName.getLocalName())) {
							binding.changeParamSet(oldName.getLocalName(), newName.getLocalName());
						}
					} else {
						if (binding.getParamSet().contains(oldName.getLocalName())) {
							return CONFLICT;
						}
					}
				}
			} else if (currentBinding.isDataComponent() 
					&& (EntityType.ANY_ENAME == entityType
						|| (EntityType.MESSAGE == entityType && currentBinding instanceof ElementBinding)
						|| (EntityType.PART == entityType && currentBinding instanceof ElementBinding)
						|| (EntityType.ELEMENT == entityType && currentBinding instanceof ElementBinding)
						|| (EntityType.ATTRIBUTE == entityType && currentBinding instanceof AttributeBinding)
						|| (EntityType.TYPE == entityType && currentBinding instanceof AttributeBinding)
					)
					) {
					//Do not need to worry about the exact name prefix.
					MyExpandedName bindingName = currentBinding.getDataComponentName(binding);
					boolean equal = oldName.equals(bindingName);
					// A part matches only when its parent element carries the message name. The
					// same local part name under another message is left alone.
					if (equal && entityType == EntityType.PART) {
						Binding parent = currentBinding.getParent();
						MyExpandedName parentDataName = parent.getDataComponentName(binding);
						if (parentDataName == null || !parentDataName.equals(messageName)) {
							equal = false;
						}
					}
					if (equal) {
						// An unqualified binding name matches only if some ancestor belongs to the
						// requested namespace.
						if (namespace != null && bindingName.getNamespaceURI() == null) {
							Binding parent = currentBinding.getParent();
							boolean found = false;
							while (!found && parent != null) {
								MyExpandedName parentName = parent.getDataComponentName(binding);
								if (parentName != null && namespace.equals(parentName.getNamespaceURI())) {
									found = true;
								} else {
									parent = parent.getParent();
								}
							}
							equal = found;
						}
						if (equal) { //since namespace could be null the equal check occurs outside
							if (!replace) {
								return CONFLICT;
							}
							DataComponentBinding dataBinding = (DataComponentBinding)currentBinding;
							dataBinding.setName(newName);
						}
					}
			} 
			// Formulas are rewritten for every binding whatever the entity kind. Prefixes are
			// resolved against the top binding, not the current one.
			String formula = currentBinding.getFormula();
			if (formula != null) {
				formula = renameInExpr(Parser.parse(formula), binding);
				if (CONFLICT == formula) {
					return CONFLICT;
				}
				// A null result means the formula had no match, so it is kept unchanged.
				if (formula != null) {
					currentBinding.setFormula(formula);
				}
			}
			
			ArrayList<Binding> children = currentBinding.getChildArray();
			stack.push(children);
		}
		if (!replace) {
			return null;
		}
		return binding.serializeWithIndentOption(indent);
	}
	
	/**
	 * Walks every node of the expression. Returns null if nothing matched. In check mode it
	 * returns CONFLICT on the first match; otherwise it returns the re-serialized expression with
	 * the names replaced.
	 */
	private String renameInExpr(Expr expr, INamespaceResolver namespaceResolver) {
		boolean changed = false;
		// inMessageNS and inIface carry state from a variable reference to the name tests visited
		// after it. Matching a path step therefore depends on the variable being popped before the
		// steps that follow it.
		boolean inMessageNS = false;
		boolean inIface = false;
	    MyStack stack = new MyStack(expr);
        
        while (!stack.isEmpty()) {
            Expr currentExpr = (Expr) stack.pop();
            
            if (entityType == EntityType.VARIABLE) {
            	if (currentExpr instanceof VariableReferenceExpr) {
            		// Variables match on local name only; the namespace is ignored.
            		if (currentExpr.getExprValue().equals(oldName.getLocalName())) {
            			if (!replace) {
                            return CONFLICT;
                        }
            			changed = true;
                        ((VariableReferenceExpr)currentExpr).setVarName(newName.getLocalName());
                    }
            	}
            } else {
	            if (currentExpr instanceof VariableReferenceExpr) {
	            	// Each variable reference clears the part context, so a step counts as a part
	            	// of the message only if the most recent variable was of that message type.
	            	inMessageNS = false;
	            	boolean equal = currentExpr.getExprValue().equals(oldName.getLocalName());
	            	if (equal) {
	            		EvalTypeInfo evalTypeInfo = new EvalTypeInfo();
	            		// Type evaluation is only a probe here, so errors are not recorded.
	            		evalTypeInfo.setRecordErrors(false);
	            		XType type = currentExpr.evalType(exprContext, evalTypeInfo);
	            		int code = type.getTypeCode();
	            		// For any type code other than 1, a matching local name also needs the
	            		// evaluated type's name to equal oldName.
	            		if (code != 1) {
	            			equal = oldName.equals(type.getName());
	            		}
	            	}
	            	if (equal) {
	            		if (!replace) {
	                        return CONFLICT;
	                    }
	                    changed = true;
                        ((VariableReferenceExpr)currentExpr).setVarName(newName.getLocalName());
	                } else if (entityType == EntityType.MESSAGE || entityType == EntityType.PART || namespace != null) {
	                	//look at the type and if it is a message type, then check the namespace of that message
	            		EvalTypeInfo evalTypeInfo = new EvalTypeInfo();
	            		evalTypeInfo.setRecordErrors(false);
	            		XType type = currentExpr.evalType(exprContext, evalTypeInfo);
	            		if (namespace != null && type != null && type.getName() != null) {
	                		// Recomputed on every variable whose type has a name, so a later
	                		// variable can clear a namespace match found earlier.
	                		inIface = namespace.equals(type.getName().getNamespaceURI());
	                	}
	            		if (type.isMessage()) {
	            			if (EntityType.PART == entityType) {
	            				inMessageNS = messageName != null && messageName.equals(type.getName());
	            			} else {
	            				equal = oldName.equals(type.getName());
		                        if (equal) {
		                            if (!replace) {
		                                return CONFLICT;
		                            }
		                            changed = true;
		                            ((VariableReferenceExpr)currentExpr).setVarName(newName.getLocalName());
		                        }
	            			}
	                    }
	                }
	            } else if (currentExpr instanceof NameTestExpr) {
	                MyExpandedName myExpName = XmlUtils.getExpandedName(currentExpr.getExprValue(), namespaceResolver);

	                // Once a step in the interface namespace has been seen, later steps need not
	                // be in it themselves.
	                if (namespace != null && !inIface) {
                		inIface = namespace.equals(myExpName.getNamespaceURI());
                	}
	                
	                //for parts, match the message name if present
	                boolean equal = myExpName.equals(oldName) && (entityType != EntityType.PART || inMessageNS) && (namespace == null || inIface);
	                if (equal) {
	                    if (!replace) {
	                        return CONFLICT;
	                    }
	                    changed = true;
                        // The new prefix comes from the same resolver, so the written step uses
                        // whatever prefix is mapped to the new namespace there.
                        String newNameString = XmlUtils.getQualifiedName(newName, namespaceResolver);
                        ((NameTestExpr)currentExpr).setName(newNameString);
	                }
	            } 
            }
            stack.push(currentExpr.getChildren());
        }
        if (!changed) {
            return null;
        }
        return expr.toString();
	}
}
