package com.tibco.xml.validation.state.content;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.validation.exception.DuplicateElementInAllGroupException;
import com.tibco.xml.validation.exception.MissingElementsInAllGroupException;
import com.tibco.xml.validation.exception.UnexpectedElementException;
import com.tibco.xml.validation.exception.UnexpectedEndException;
import com.tibco.xml.validation.exception.ValidationException;

import java.util.ArrayList;

/**
 * Validation state for the content of an element.  During validation,
 * each element goes through a series of states, one for each particle
 * in its content model.
 */

public final class ContentState implements Cloneable {
    /**
     * Enclosing state, returned to when this one can take no more. It is null for choice branch
     * roots, invalidState and deadBranch, so acceptChoice's climb through parents stops at a
     * branch root.
     */
    public final ContentState parent;

    /**
     * Sentinel returned only while probing, and compared by identity. Callers must test for it
     * with == before treating the result as a state.
     */
    public static final ContentState invalidState = new ContentState(null);

    public ParticleDescriptor particle;
    /**
     * Occurrences accepted for the current particle, checked against its minOccurs and maxOccurs.
     */
    private int matched;

    // the current particle of a sequence
    private int childIndex;

    // Members used in a choice:

    // For each choice branch, holds the remaining state of that branch.
    // null means it still needs initialization, and deadBranch means
    // the branch has failed
    private ContentState[] branches;

    // the branch when a branch is dead.
    private static ContentState deadBranch = new ContentState(null);

	public SmParticleTerm currentTerm;
	public boolean isWildcard;
	public boolean probing;

    private ContentState child;

    // state for all
	private int seenCount;
	/**
	 * Flags for all-group members, valid only while seenCount is non-zero. seenCount == 0 means
	 * the array holds stale or no data, so its entries are ignored.
	 */
	private boolean[] seenElements = EMPTY_SEEN;
	private final static boolean[] EMPTY_SEEN = new boolean[0];

	/**
	 * No particle is set yet, so setParticle or resetTerm must run before accept.
	 */
	public ContentState(ContentState parent) {
        this.parent = parent;
    }

    public void resetTerm(SmParticleTerm term) {
        setParticle(ParticleBuilder.build(term));
    }

	/**
	 * Resets every per-particle counter, so a reused child state starts fresh. seenElements is
	 * kept for reuse, and seenCount 0 marks it stale. child is left in place.
	 */
	public void setParticle(ParticleDescriptor particle) {
		this.particle = particle;
		this.matched = 0;
		this.childIndex = 0;
        this.branches = null;
		this.seenCount = 0;
		// kind 0: element
		this.currentTerm = (particle.kind == 0) ? particle.term : null;
		// kind 4: wildcard, kind 5: choice
		this.isWildcard = particle.kind == 4 || particle.kind == 5;
		this.probing = false;
	}

	/**
	 * Shallow copy: particle, child and branches are shared with the original. Only seenElements
	 * is duplicated, so all-group flags do not leak between copies.
	 */
	public ContentState copy() {
		try {
			ContentState r = (ContentState)super.clone();
			r.seenElements = this.seenElements.clone();
			return r;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException();
		}
	}

    /**
     * Accept an element in this state.
     *
     * @param element the element, or null for end of content
     * @return null if the element could not be accepted.
     */
    public ContentState accept(DefaultElement element) throws ValidationException {
		ParticleDescriptor p = this.particle;

        // Once maxOccurs is reached nothing more fits here. Null sends the caller on to the
        // parent.
        if (matched >= p.maxOccurs) {
            return null;
        }

        switch (p.kind) {
        case 0: // element
            if (element != null) {
                DefaultElement allowedElement = (DefaultElement)p.term;
				if (element == allowedElement) {
                    matched++;
                    return this;
				}
                // Need to check if element is on substitution group
				for (DefaultElement e = element; e != null; e = (DefaultElement)e.getSubstitutionGroup()) {
				    if (e.getExpandedName().equals(allowedElement.getExpandedName())) {
				        matched++;
				        return this;
				    }
				}
            }
            break;

        case 1: { // sequence
            ContentState ret = acceptSequence(element);
            if (ret != null) {
                return ret;
            }
			break;
        }
        case 4: // wildcard
            if (element != null && SmSupport.matches((SmWildcard)p.term, element.getNamespace())) {
                matched++;
                return this;
            }
            break;
        case 2: // element map
            if (element != null) {
                
                // Need to check if element is substitutionGroup head
                DefaultElement e = element;
                
                do {
                    // Looks up the element's name, then each substitution group head in turn, and
                    // the first hit wins. The occurrence is counted on the map, and the element is
                    // replayed on the reused child state.
                    ParticleDescriptor particle = (ParticleDescriptor)p.elementParticles.get(e.getExpandedName());
                    if (particle != null) {
                        matched++;
                        return childState(particle).accept(element);
                    }
                    
                    e = (DefaultElement)e.getSubstitutionGroup();
                } while (e != null);
                
                // Tried in array order, first matching namespace wins. wildcardParticles is
                // indexed in parallel with wildcards.
                SmWildcard[] wilds = p.wildcards;
                if (wilds != null) {
                    SmWildcard[] wildDecls = wilds;
                    for (int n = 0; n < wildDecls.length; n++) {
                        if (SmSupport.matches(wildDecls[n], element.getNamespace())) {
                            matched++;
                            return childState(p.wildcardParticles[n]).accept(element);
                        }
                    }
                }
            }
            break;
        case 3: { // all
			// A null element ends the all group. Every entry not yet seen is reported missing, and
			// with seenCount 0 that is every entry. Null means the group closed normally.
			if (element == null) {
			    // end of all
			    ArrayList missing = null;
				for (ParticleDescriptor.AllGroupEntry e : p.allEntries) {
					if ((seenCount == 0) || seenElements.length <= e.index || seenElements[e.index] == false) {
						if (missing == null) {
							missing = new ArrayList();
						}
						missing.add(e.name);
					}
				}
                if (missing != null) {
                    throw new MissingElementsInAllGroupException(new ArrayList(missing));
                } else {
                    return null;
                }
			} else {
				ExpandedName expandedName = element.getExpandedName();
				Integer position = (Integer)p.allIndexes.get(expandedName);
			    // A name outside the group falls through to the minOccurs check after the switch.
			    if (position == null) {
					break;
			    } else {
					int index = position.intValue();
					
					// First member of this group. The flag array is reused if large enough and its
					// first n flags cleared: with 3 members and an old array of 5, only 0 to 2 are
					// reset. seenCount holds n as an initialised mark, not a count of members
					// seen.
					if (seenCount == 0) {
						int n = p.allIndexes.size();
						if (n > seenElements.length){
							seenElements = new boolean[n];
						}
						for (int i = n - 1; i >= 0; i--) {
							seenElements[i] = false; // ensure all false
						}
						seenCount = n; 
					}
					
					// Each all-group member may appear at most once.
					if (seenElements[index]) {
						throw new DuplicateElementInAllGroupException(expandedName);
					} else {
						seenElements[index] = true;
						return this;
					}
				}
            }
		}
        case 5: // choice
            return acceptChoice(element);
        default:
            throw new RuntimeException();
        }

        // The element was not accepted. Below minOccurs this is an error, unless probing, where
        // invalidState lets the caller decide. Otherwise null means this particle is finished.
        if (matched < p.minOccurs) {
            if (probing) {
                return invalidState; // a special invalid value
            }
            else {
                reportError((SmElement)element);
            }
        }
        
        return null;
    }

	/**
	 * Scans particles from childIndex. After a full pass one occurrence is counted and the scan
	 * restarts at 0 at most once, so the next occurrence of a repeating sequence can begin. Null
	 * means the element does not fit after that.
	 */
	private ContentState acceptSequence(DefaultElement element) throws ValidationException {
        ParticleDescriptor p = this.particle;
        currentTerm = null;
	    boolean matchedOnce = false;
	    ParticleDescriptor p2 = null;
	    int n = p.particles.length;
	    while (element != null || childIndex != 0 || matched < p.minOccurs) {
	        for (int i = childIndex; i < n; i++) {
	            p2 = p.particles[i];
        		
	            // At the end of content, optional particles need not be matched.
	            if (element == null && p2.minOccurs == 0) {
	                continue;
	            }
        		
	            if (p2.kind == 0) {
	                boolean found = false;
	                
					SmParticleTerm p2Term = p2.term;
	                DefaultElement al = (DefaultElement)p2.term;
	                if (element == al) {
	                    found = true;
	                } else {
	                    for (DefaultElement e = element; e != null; e = (DefaultElement)e.getSubstitutionGroup()) {
	                        if (e.getExpandedName().equals(al.getExpandedName())) {
	                            found = true;
	                            break;
	                        }
	                    }
	                }
	                
                    if (found) {
						currentTerm = p2Term;
                        // childIndex moves past the matched particle. A repeatable element gets a
                        // child state already holding one match, so further repeats count there.
                        childIndex = i + 1;
                        if (p2.maxOccurs == 1) {
                            return this;
                        } else {
                            ContentState contentP2 = childState(p2);
                            contentP2.matched++;
                            return contentP2;
                        }
                    } else {
                        // A required element was skipped. At the start of an occurrence that is not
                        // required, the element is left to the parent; otherwise it is an error.
                        if (p2.minOccurs > 0 && childIndex == 0 && this.matched >= this.particle.minOccurs) {
                            return null;
                        }
                        if (p2.minOccurs > 0 && (childIndex > 0 || this.matched < this.particle.minOccurs)) {
                            if (probing) {
                                return invalidState; // a special invalid value
                            } else {
                                reportError((SmElement)element);
                            }
                        }
                    }
	            } else {
                    ContentState contentP2 = childState(p2);
					// At the start of the sequence the nested particle is probed, so a mismatch
					// yields invalidState instead of throwing.
					if (childIndex == 0) {
						contentP2.probing = true;
					}

					// May throw a ValidationException, which abandons this state.
				    ContentState stateP2 = contentP2.accept(element);
					contentP2.probing = false;

					// If enough occurrences of this sequence exist, ending it is valid. Otherwise
					// the failure is passed up, or thrown when not probing.
					if (stateP2 == invalidState) {
					    if (this.matched >= this.particle.minOccurs) {
	                        return null;
	                    } else if (this.probing) {
	                        return invalidState;
	                    } else {
	                        reportError((SmElement)element);
	                    }
	                }
				    
				    if (stateP2 != null) {
                        childIndex = i + 1;
	                    return stateP2;
                    }
	            }
	        }
        	
	        // One full pass completed one occurrence of the sequence.
	        this.matched++;
	        if (matched >= p.maxOccurs || matchedOnce) {
	            break;
	        } else {
	            matchedOnce = true;
	            childIndex = 0;
	        }
	    }
	    
        return null;
	}

    /**
     * Names listed in error messages. An element map adds each name of its key set. A
     * sequence lists particles from childIndex up to and including the first required one.
     * Wildcards and choices add nothing.
     */
    public ArrayList expectedNames() {
        ArrayList expectedNames = new ArrayList();
        switch (this.particle.kind) {
            case 0: // element
                if (matched < particle.maxOccurs) {
                    expectedNames.add(particle.term.getExpandedName());
                }
                break;
                
            case 3: // all
                // With seenCount 0 no flags are valid, so every member is expected.
                boolean allSeen = seenCount == 0;
				ParticleDescriptor.AllGroupEntry[] p = particle.allEntries;
				int n = p.length;
				for (int i = 0; i < n; i++) {
					int index = p[i].index;
					if (allSeen || seenElements[index] == false) {
						expectedNames.add(p[i].name);
					}
				}
                break;
                
            case 2: // element map
                expectedNames.addAll(particle.elementParticles.keySet());
                break;
                
            case 1: { // sequence
                ParticleDescriptor[] p2 = this.particle.particles;
                int i = this.childIndex;
                
                while(true) {
                    ParticleDescriptor p3 = null;
                    if (i < p2.length) {
                        p3 = p2[i];
                    } else {
                        break;
                    }
                    if (p3 == null) {
                        break;
                    }
                    
                    expectedNames.add(p3.term.getExpandedName());
                    
                    if (p3.minOccurs > 0) {
                        break;
                    }
                    i++;
                }
                break;
            }
            case 4: // wildcard
                break;
                
            case 5: // choice
                break;
                
            default:
                break;
        }
        
        return expectedNames;
    }

    private void reportError(SmElement element)
        throws ValidationException
    {
        if (element == null) {
            throw new UnexpectedEndException(expectedNames());
        } else {
            throw new UnexpectedElementException(element.getExpandedName(), expectedNames());
        }
    }

	/**
	 * Branches are built on first use with null parents, so climbing stays inside a branch. A
	 * branch that throws becomes deadBranch for good. Returns this while any branch lives, null if
	 * one finished cleanly, and throws if all failed.
	 */
	private ContentState acceptChoice(DefaultElement element) throws ValidationException {
        if (branches == null) {
            branches = new ContentState[particle.choices.length];
            for (int i = 0; i < branches.length; i++) {
                branches[i] = new ContentState(null);
                branches[i].particle = particle.choices[i];
            }
        }
        
        boolean pending = false;
        boolean alive = false;
        
        for (int i = 0; i < branches.length; i++) {
            ContentState b;
            b = branches[i];
            if (b != null && b != deadBranch) {
                
                try {
                    // Climbs from the branch's current state toward its root until a state
                    // accepts. Null means the branch completed without taking the element.
                    while (b != null) {
                        ContentState ret = b.accept(element);
                        if (ret != null) {
                            b = ret;
                            break;
                        }
                        b = b.parent;
                    }
                } catch (ValidationException ex) {
                    // This branch of the choice has failed
                    b = deadBranch;
                }
                
                // if (b==null) we have exhausted this branch but not yet
                // decided whether to throw unexpected element/end.
                // if b is (normal) dead branch we can ignore.
                branches[i]= b;
            }
            if (b == null) {
                // pending throw
                pending = true;
            } else if (b != deadBranch) {
                // branch is still alive, hence don't need to report an error yet,
                // and can stay with this node of choice,
                alive = true;
            }
        }
        
        if (alive) return this;
        if (pending) return null;

        if (element == null) {
            throw new UnexpectedEndException(expectedNames());
        } else {
            throw new UnexpectedElementException(element.getExpandedName(), expectedNames());
        }
    }
    
    /**
     * Returns the process contents of this wildcard, or for a choice the
     * combined process contents of its live wildcard branches: 1 if any
     * branch has 1, else 0 if any branch has 0, else 2. Returns -1 if there
     * is no wildcard.
     */
    public int wildcardProcessContents() {
        int r = -1;
        if (particle.kind == 4) {
            r = ((SmWildcard)particle.term).getProcessContents();
        } else if (particle.kind == 5) {
            r = branchProcessContents();
        }
        return r;
    }
    
    /**
     * Only live branches whose current state is a wildcard count. 1 dominates, then 0, then 2, and
     * -1 if none is seen.
     */
    private int branchProcessContents() {
        boolean definitelyStrict = false;
        boolean seenAny = false;
        for (int i = 0; i < branches.length; i++) {
            ContentState b = branches[i];
            if (b != null && b != deadBranch) {
                if (b.particle.kind == 4) {
                    seenAny = true;
                    int skipType = ((SmWildcard)b.particle.term).getProcessContents();
                    if (skipType == 1) {
                        return 1;
                    } else if (skipType == 0) {
                        definitelyStrict = true;
                    }
                }
            }
        }
        if (!seenAny) return -1;
        if (definitelyStrict) return 0;
        return 2;
    }
    
    /**
     * One reusable child per state. Each call re-targets it, so a child returned earlier is
     * overwritten.
     */
    private ContentState childState(ParticleDescriptor p) {
        if (child == null) {
            child = new ContentState(this);
        }
        child.setParticle(p);
        return child;
    }

}
