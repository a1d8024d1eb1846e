package com.tibco.xml.wsil.impl;

import com.tibco.xml.wsil.build.WsiMutableDescription;

/**
 * Default implementation of a WS-Inspection Document structural description 
 */
public class DefaultDescription extends DefaultReference implements WsiMutableDescription {

}
