/*
 * Empty class template; the dollar-delimited names are filled in at generation.
 */
package $packageName$;

import com.tibco.xml.cxf.common.annotations.*;

public class $functionGroup$ {

}
