// Stand-in for org.genxdm.xpath.v20.expressions.StaticContextArgs (not served): the
// namespace prefixes and function groups an expression is prepared with.
package org.genxdm.xpath.v20.expressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.fnop.FunctionGroup;
import org.genxdm.typed.types.Emulation;
import org.genxdm.xpath.v20.functions.FunctionImpls;
import org.genxdm.xpath.v20.functions.FunctionSign;
import org.genxdm.xpath.v20.functions.FunctionSigns;

public class StaticContextArgs implements StaticContext {
    private final Map<String, String> namespaces = new HashMap<String, String>();
    private final List<FunctionImpls> functionGroups = new ArrayList<FunctionImpls>();
    private final List<String> groupNamespaces = new ArrayList<String>();

    public void declareNamespace(String prefix, String namespaceURI) {
        namespaces.put(prefix, namespaceURI);
    }

    public <G extends FunctionGroup & FunctionImpls> void addFunctionGroup(G group) {
        functionGroups.add(group);
        groupNamespaces.add(group.getNamespaceURI());
    }

    @Override
    public String getNamespaceForPrefix(String prefix) {
        return namespaces.get(prefix);
    }

    /**
     * The expression of a call from the first group of the name's namespace that knows it, or null; a
     * group that gives the function's signature knows it only with an argument count in its arity range.
     */
    public Expr resolveFunction(QName name, Expr[] args) {
        for (int i = 0; i < functionGroups.size(); i++) {
            if (groupNamespaces.get(i).equals(name.getNamespaceURI())) {
                if (functionGroups.get(i) instanceof FunctionSigns) {
                    FunctionSign sign = ((FunctionSigns) functionGroups.get(i)).resolveFunctionSign(name, args.length);
                    if (sign != null && (args.length < sign.getMinArity(Emulation.MODERN)
                            || args.length > sign.getMaxArity(Emulation.MODERN))) {
                        continue;
                    }
                }
                Expr impl = functionGroups.get(i).resolveFunctionImpl(name, args);
                if (impl != null) {
                    return impl;
                }
            }
        }
        return null;
    }
}
