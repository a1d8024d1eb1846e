package com.tibco.xml.wsil.impl;

import com.tibco.xml.wsil.build.WsiMutableLink;

/**
 * Default implementation of a WS-Inspection Document link
 */
public class DefaultLink  extends DefaultReference implements WsiMutableLink {

}
