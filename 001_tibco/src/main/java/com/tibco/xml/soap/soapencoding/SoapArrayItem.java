/*
 * Wraps one value of a SoapArray together with optional position indices, an element name and an
 * encoding URI. SoapArray wraps each leaf of its nested arrays into one of these, reads the name
 * in getPropertyNames, and adds the positions to its own offsets when an item is placed through
 * setSoapItem. Equality and hashing use only the positions and the value.
 */
package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Arrays;

public class SoapArrayItem {
	private static final boolean verbose = false;
	private String encodingVersionURI = null;
	private Object object = null;
	private int[] positions = null;
	private ExpandedName name = null;
	/**
	 * Cached hash. Only setObject and setPositions clear it, since the name and encoding URI take
	 * no part in hashCode.
	 */
	private int hashCache = 0;

	public ExpandedName getName() {
		return name;
	}
	
	public void setName(ExpandedName name) {
		this.name = name;
	}
	
	public Object getObject() {
		return object;
	}
	/**
	 * Protected, so only this package and subclasses can replace the value. The cached hash is
	 * cleared because it depends on the value.
	 */
	protected void setObject(Object object) {
		this.object = object;
		this.hashCache = 0;
	}
	
	public int[] getPositions() {
		return positions;
	}
	
	public void setPositions(int[] positions) {
		this.positions = positions;
		this.hashCache = 0;
	}


    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("SoapArrayItem: ");
        if (positions != null) {
            result.append("positions = ").append(SoapArray.createDimensionString(positions));
        }
        result.append("   object: ").append(object);
        return result.toString();
    }
    
    /**
     * Zero means not yet computed; the cache is reset by setPositions and setObject.
     * Positions {1,2} from 0 give (0<<2)^1 = 1, then (1<<2)^2 = 6, before the object's hash is
     * xored in.
     */
    public int hashCode() {
        int hash = hashCache;
        if (hash == 0) {
            if (positions != null) {
                for (int i = 0, l = positions.length; i < l; i++) {
                    hash = (hash << 2) ^ positions[i];
                }
            }
            if (object != null) {
                hash ^= object.hashCode();
            }
            hashCache = hash;
        }
        return hash;
    }
    /**
     * Positions are compared element by element, with two null arrays counting as equal. The name
     * and encoding URI are ignored, which matches hashCode.
     */
    public boolean equals(Object thatObj) {
        boolean result = true;
        if (thatObj instanceof SoapArrayItem) {
            SoapArrayItem that = (SoapArrayItem) thatObj;
            if (result) {
                result = Arrays.equals(positions, that.positions);
            }
            
            if (result) {
                result = (object == null ? (that.object == null) : (object.equals(that.object)));
            }
        } else {
            result = false;
        }
        return result;
    }
    
    public String getEncodingVersionURI() {
        return encodingVersionURI;
    }
    
    public void setEncodingVersionURI(String encodingStyle) {
        this.encodingVersionURI = encodingStyle;
    }

    public SoapArrayItem(Object newObject, int[] newPositions, String encodingVersionURI) {
        this.setObject(newObject);
        this.setPositions(newPositions);
        this.setEncodingVersionURI(encodingVersionURI);
    }

    /**
     * Leaves the value and positions null, so such an item hashes to zero and equals any other
     * item that has neither value nor positions.
     */
    public SoapArrayItem(ExpandedName name, String encodingVersionURI) {
        this.setName(name);
        this.setEncodingVersionURI(encodingVersionURI);
    }

    
}
