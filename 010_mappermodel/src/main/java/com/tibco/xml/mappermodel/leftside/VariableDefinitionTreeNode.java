/*
 * Represents one variable in the source tree by pairing a VariableDefinition with a
 * DataTypeTreeNode for its type. Type, name and icon queries are mostly forwarded to that type
 * node, while display, step name and matching use the "$"-prefixed variable name. buildChildren
 * takes the type node's children, reparents them here, then calls initPings. initPings appends
 * PingTreeNode children from the PingSupport, but only for global variables, so setPingSupport
 * must precede buildChildren for pings to appear. Ping children always sit after all non-ping
 * children in mChildren.
 */
package com.tibco.xml.mappermodel.leftside;

import com.tibco.xml.dictionaryapi.IPingAlias;
import com.tibco.xml.mappermodel.ping.AliasMappingPlus;
import com.tibco.xml.mappermodel.ping.PingSupport;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.MessagePartName;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.VariableRefXTypeSource;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.Collections;
import java.util.List;

public class VariableDefinitionTreeNode extends DataTypeTreeNode {

    /**
     * Holds "$" plus the variable name, e.g. "$order" for a variable named order. It is used for
     * display, the XPath step, name matching and the source attached in getAsXType.
     */
    private final String variableRef;

    private final VariableDefinition var;

    private final DataTypeTreeNode typeNode;

    //Supplies the ping children of global variables
    private PingSupport pingSupport;
    
    @Override
    public String getVarName() {
        return var.getName();
    }

    @Override
    public boolean isVariableNode() {
        return true;
    }

    public boolean isBoundToDocument() {
        return typeNode.isDocumentNode();
    }

    @Override
    public MyExpandedName getExpandedName() {
        return typeNode.getExpandedName();
    }

    @Override
    public String getToolTip() {
        XType np = getXType();
        // Only type code 3 gets a tooltip. The simple type string is preferred, falling back to
        // the expanded form of the type's name.
        if ( np != null
                && np.getTypeCode() == 3) {
            String s = XTypeSupport.getSimpleTypeString(np);
            if ( s != null) {
                return s;
            }
            return np.getName().getExpandedForm();
        }
        return null;
    }

    @Override
	public MyExpandedName getTypeNameInSchema() {
        return typeNode.getTypeNameInSchema();
    }

    @Override
    public MessagePartName getMessagePartName() {
        return typeNode.getMessagePartName();
    }

    @Override
    public XType getXType() {
        return typeNode.getXType();
    }

    @Override
    public String getCardinalitySuffix() {
        return "";
    }

    public VariableDefinitionTreeNode(VariableDefinition var, DataTypeTreeNode typeNode) {
        // The quantifier of the variable's type goes to the superclass, while getCardinalitySuffix
        // still shows no suffix.
        super(var.getType().quantifier());
        this.var = var;
        this.typeNode = typeNode;
        variableRef = "$" + this.var.getName();
    }

    @Override
    public boolean isCoerionIconNeeded() {
        return typeNode.isCoerionIconNeeded();
    }

    public boolean isGlobal() {
        return var.isGlobal();
    }

    @Override
    public XType getAsXType() {
        // A null type from the type node is replaced by PREVIOUS_ERROR so a context can still be
        // built. The result carries a VariableRefXTypeSource naming this variable.
        XType pre = typeNode.getAsXType();
        if ( pre == null) {
            pre = SimpleXTypes.PREVIOUS_ERROR;
        }
        VariableRefXTypeSource varsource = new VariableRefXTypeSource(variableRef);
        return pre.createWithContext(pre.getContext().createWithSource(varsource));
    }

    @Override
    public String getDisplayNameMinusCard() {
        return variableRef;
    }

    @Override
    public SourceTreeNode[] buildChildren() {
        // This replaces mChildren with the type node's children, dropping any earlier ping nodes;
        // initPings then appends the current ones.
        mChildren = typeNode.buildChildren();
        for (SourceTreeNode kid : mChildren) {
            kid.setParent(this);
        }
        initPings();
        return mChildren;
    }

    @Override
    public boolean hasChildren() {
        return typeNode.hasChildren();
    }    
    
    public void setPingSupport(PingSupport pingSupport) {
        this.pingSupport = pingSupport;
    }
    
    @Override
    public PingSupport getPingSupport() {
        return pingSupport;
    } 

    /**
     * Returns true only when mChildren was replaced by a rebuilt array.
     */
    public boolean initPings() {
        //Only global variables with built children may support Pings
        if (pingSupport == null || mChildren == null || !isGlobal()) {
            return false;
        }
		List<AliasMappingPlus> ampList = pingSupport.getApplicableInputPings(this);
        // A null list counts as empty, so any existing ping nodes are removed.
        if (ampList == null) {
        	ampList = Collections.emptyList();
        }
		// For example, 3 non-ping children and 2 applicable pings give totalLength 5.
		int firstPingIndex = countNonPingChildren();
		int totalLength = firstPingIndex + ampList.size();
		
		//Test if the list of AMP's requires a rebuild
		if (totalLength == mChildren.length) {
			boolean doRebuild = false;
			int ampIndex = 0;
			for (int i = firstPingIndex; i < totalLength; i++) {
				// The cast relies on every child from firstPingIndex onward being a ping node.
				PingTreeNode ptn = (PingTreeNode) mChildren[i];
				IPingAlias alias = ptn.getAliasMappingPlus().getAlias();
				AliasMappingPlus inAmp = ampList.get(ampIndex++);
				if (alias != inAmp.getAlias()) {
					doRebuild = true;
					break;
				}
				ptn.setAliasMappingPlus(inAmp);
			}
			if (!doRebuild) {
				return false;
			}
		}
		
        //Rebuild the Ping array, reusing and preserving non-ping children
        SourceTreeNode[] rebuild = new SourceTreeNode[totalLength];
		//Copy the non-ping nodes over
		for (int i = 0; i < firstPingIndex; i++) {
			// Non-ping children are reused as they are, so their state survives the rebuild.
			rebuild[i] = mChildren[i];
		}
		//Create the new Ping nodes
		int ampIndex = 0;
		for (int i = firstPingIndex; i < totalLength; i++) {
			AliasMappingPlus aliasMapping = ampList.get(ampIndex++);
			// Every ping node is created anew, including any that matched before the mismatch.
			rebuild[i] = new PingTreeNode(aliasMapping);
			rebuild[i].setParent(this);
		}
		mChildren = rebuild;
		return true;
    }

	private int countNonPingChildren() {
		int count = 0;
		// Counting stops at the first ping node, and everything after it is treated as a ping.
		for (SourceTreeNode child : mChildren) {
			if (child.isPingNode()) {
				break;
			}
			count++;
		}
		return count;
	}
    
    @Override
    public String getXStepName(boolean abbreviated, INamespaceResolver resolver) {
        return variableRef;
    }

    @Override
    protected SourceTreeNode matchOnLocalName(String rawName) {
        // The match is exact, so rawName must carry the leading "$".
        return (variableRef.equals(rawName)) ? this : null;
    }

    @Override
    public Object getIdentityTerm() {
        return null;
    }

    @Override
    public String getIconId() {
        // Icon precedence runs document-bound first, then part, then atomic native type, and
        // otherwise element.
        if (isBoundToDocument()) {
            return "iconVariableDoc";
        }
        if (typeNode.isPart()) {
            return "iconVariablePart";
        }
        if (getXType() != null && getXType().getActualType().isAnyAtomicType()) {
            return NativeType.getIconId(getXType().getActualType().getNativeTypeName());
        }
        return "iconVariableElement";
    }

    public boolean isDecoratedUntypedData() {
    	if (!hasChildren()) {
    		return false;
    	}
        // Only the first child's XType is examined.
        XType dataType = getChildArray()[0].getXType();
        if (dataType != null && dataType.isUntypedInputMode()) {
            return true;
        }
        return false;
    }
    
    public boolean isDecoratedTypedData() {
    	if (!hasChildren()) {
    		return false;
    	}
        // This is not the complement of isDecoratedUntypedData: both return false with no children
        // or a null first-child type.
        XType dataType = getChildArray()[0].getXType();
        if (dataType != null && !dataType.isUntypedInputMode()) {
            return true;
        }
        return false;
    }
}
