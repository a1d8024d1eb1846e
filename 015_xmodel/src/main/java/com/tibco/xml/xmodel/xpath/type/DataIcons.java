/*
 * Maps an XType to an icon id string, or null when no icon fits. It first strips repeats and
 * parentheses, then checks for a wildcard. With no particle term attached it chooses by the type
 * code. Otherwise the kind of schema component decides: attribute, element or model group.
 * Unresolved references and codes not listed give null.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticleTerm;

public class DataIcons {
  /**
   * Returns the id of an icon appropriate for a given type. Returns null if no icon is available, or if the type
   * refers to an unresolved reference.
   */
  public static String getIconIdForXType(XType type) {
    if (type == null) {
      return null;
    }
    // Repeats and parentheses are stripped first, so every check below, and typeCode itself, sees
    // the inner type rather than its wrapper.
    type = XTypeSupport.stripRepeatsAndParens(type);
    int typeCode = type.getTypeCode();

    // The wildcard check runs before the particle term is read, so a wildcard type gets this icon
    // even when it carries a particle term.
    if (type.isWildcard()) {
      return "iconWildcard16";
    }
    IParticleTerm particleTerm = type.getParticleTerm();

    if (particleTerm == null) {
      if (typeCode == 3) {
        return "iconWildcard16";
      } else {
        if (typeCode == 4) {
          return "iconAny16";
        } else {
          // Code 11 is the code ChoiceXType reports. A choice without a particle term therefore
          // gets the same icon as a model group with compositor 1 below.
          if (typeCode == 11) {
            return "unionico";
          } else {
            if (typeCode == 6) {
              return "iconText16";
            } else {
              if (typeCode == 10 || typeCode == 12) {
                return "sequence";
              } else {
                if (typeCode == 1) {
                  return "iconAny16";
                } else if (typeCode == 14) {
                  return type.getActualType().getIconId();
                }
              }
            }
            // Any other code reaching here without a particle term yields null.
            return null;
          }
        }
      }
    }

    // With a particle term present, the component kind decides. An unresolved attribute reference
    // returns null before its type is read.
    if (particleTerm instanceof IAttribute) {
      if (((IAttribute) particleTerm).isUnresolvedRef()) {
        return null;
      }
      return ((IAttribute) particleTerm).getType().getIconId();
    } else {
      if (particleTerm instanceof IElement) {
        IElement element = (IElement) particleTerm;
        // The Java-object check runs before the unresolved-reference check, so such an element
        // gets "javaObject" even if it is unresolved.
        if (element.isJavaObject()) {
          return "javaObject";
        }
        if (element.isUnresolvedRef()) {
          return null;
        }
        if (element.isAbstract()) {
          return "iconAny16";
        }
        return type.getActualType().getIconId();
      } else {
        if (particleTerm instanceof IModelGroup) {
          IModelGroup group = (IModelGroup) particleTerm;
          // compositor 1 is a choice
          if (group.getCompositor() == 1) {
            return "unionico";
          } else {
            return "sequence";
          }
        }
        // A particle term that is not an attribute, element or model group gets no icon.
        return null;
      }
    }
  }
}
