/*
 * Declares the function-call format, which also stores per comma index the node collections
 * written left and right of that comma.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;
import com.tibco.yap.YapTreeNodeCollection;

public interface QmFunctionCallFormat extends QmSingleFormat {
    
    public void setCommaL(YapTreeNodeCollection col, int i);

    public YapTreeNodeCollection getCommaL(int i);
    
    public void setCommaR(YapTreeNodeCollection col, int i);

    public YapTreeNodeCollection getCommaR(int i);
}
