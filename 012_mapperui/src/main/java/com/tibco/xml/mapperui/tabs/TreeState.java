package com.tibco.xml.mapperui.tabs;

import java.util.ArrayList;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TreeState
{
  private Tree tree;
  private TreeViewer treeViewer;
  private TreeItem topItem;
  private TreeItem restoredTopItem;
  private TreeItem selectedItem;
  private TreeItem restoredSelectedItem;
  private ArrayList<StateNode> nodes;

  public TreeState(TreeViewer inTree)
  {
    treeViewer = inTree;
    tree = inTree.getTree();
    nodes = new ArrayList<StateNode>();
  }

  /**
   * inState is a list from saveUIStateForTree and is null when that tree was empty;
   * restoreUIStateForTree then returns false.
   */
  private TreeState(TreeViewer inTree, Object inState)
  {
    treeViewer = inTree;
    tree = inTree.getTree();
    nodes = (ArrayList) inState;
  }

  /**
   * Helper for saving state of source and target trees.
   */
  public static Object getUIState(TreeViewer sourceViewer, TreeViewer targetViewer)
  {
    // Index 0 holds the source tree and index 1 the target, and restoreUIState reads them back in
    // that order. An entry is null when its tree was empty.
    ArrayList<ArrayList<StateNode>> trees = new ArrayList<ArrayList<StateNode>>();

    trees.add(new TreeState(sourceViewer).saveUIStateForTree());
    trees.add(new TreeState(targetViewer).saveUIStateForTree());
    return trees;
  }

  /**
   * Helper for restoring state of source and target trees.
   */
  @SuppressWarnings("unchecked")
  public static void restoreUIState(Object inUIState, TreeViewer sourceViewer, TreeViewer targetViewer)
  {
    // inUIState must be a value returned by getUIState; any other object makes the cast or get(1)
    // throw.
    ArrayList<ArrayList<StateNode>> trees = (ArrayList<ArrayList<StateNode>>) inUIState;

    new TreeState(sourceViewer, trees.get(0)).restoreUIStateForTree();
    new TreeState(targetViewer, trees.get(1)).restoreUIStateForTree();
  }

  /**
   * Gather information about the tree.
   * Saves the labels, expanded state, top item and selection of the tree.
   * 
   * @return A representation of the UI state saved, or null if the tree is empty.
   * 
   */
  public ArrayList<StateNode> saveUIStateForTree()
  {
    if (tree.getItemCount() == 0)
    {
      return null;
    }

    topItem = tree.getTopItem();
    // The selection is recorded only when exactly one item is selected.
    if (tree.getSelectionCount() == 1)
    {
      selectedItem = tree.getSelection()[0];
    }

    //
    // save expanded state and selection
    //
    int count = tree.getItemCount();
    for (int i=0; i<count; i++)
    {
      TreeItem treeItem = tree.getItem(i);
      StateNode node = createStateNode(treeItem);
      nodes.add(node);
    }

    return nodes;
  }

  private StateNode createStateNode(TreeItem inItem)
  {
    StateNode node = new StateNode();
    node.mLabel = inItem.getText();
    if (inItem == topItem)
    {
      node.mTopNode = true;
    }
    if (inItem == selectedItem)
    {
      node.mSelected = true;
    }
    // Children are recorded only for expanded items. A null mChildren later means the item is
    // collapsed on restore.
    if (inItem.getExpanded())
    {
      node.mChildren = new ArrayList<StateNode>();
      int count = inItem.getItemCount();
      for (int i=0; i<count; i++)
      {
        StateNode childNode = createStateNode(inItem.getItem(i));
        node.mChildren.add(childNode);
      }
      return node;
    }
    else
    {
      return node;
    }
  }

  /**
   * Attempt to restore a previously-saved ui-state.
   * @return Whether the ui-state was able to be fully restored.
   */
  public boolean restoreUIStateForTree()
  {
    if (tree.getItemCount() == 0 || nodes == null)
    {
      return false;
    }

    // Only the roots present in both the tree and the saved state are compared; extra roots on
    // either side are ignored.
    int count = Math.min(tree.getItemCount(), nodes.size());
    for (int i=0; i<count; i++)
    {
      TreeItem item = tree.getItem(i);
      StateNode node = nodes.get(i);
      if (labelsMatch(item.getText(), node.mLabel))
      {
        // Restoring starts at depth 1 and returns the deepest depth reached. A root that gets no
        // deeper than 2, such as a collapsed root returning 1, ends the restore with false before
        // the top item and selection are applied.
        int saved = restoreNode(item, node, 1);
        if (saved <= 2)
        {
          return false;
        }
      }
      else
      {
        return false;
      }
    }

    // The top item and selection are set only after every root has been restored. A false return
    // leaves them untouched, but any expansions already made stay.
    if (restoredTopItem != null)
    {
      tree.setTopItem(restoredTopItem);
    }
    if (restoredSelectedItem != null)
    {
      tree.setSelection(restoredSelectedItem);
    }
    return true;
  }

  /**
   * Check the saved state, and expand the associated tree items.
   * Return the level of successfully restored expanded state.
   * @param item the tree item to restore
   * @param childNode the saved state for the item
   * @param inLevel the depth of the item
   * @return the deepest level restored
   */
  private int restoreNode(TreeItem item, StateNode childNode, int inLevel)
  {
    int level = inLevel;
    if (childNode.mTopNode)
    {
      restoredTopItem = item;
    }
    if (childNode.mSelected)
    {
      restoredSelectedItem = item;
    }
    if (childNode.mChildren == null)
    {
      Object element = item.getData();
      if (treeViewer.getExpandedState(element))
      {
        treeViewer.setExpandedState(element, false);
      }
      return level;
    }
    else
    {
      // Expanding first makes the viewer create the child items, so getItemCount below sees them
      // rather than zero.
      treeViewer.setExpandedState(item.getData(), true);
      int count = item.getItemCount();
      if (childNode.mChildren.size() < count)
      {
        count = childNode.mChildren.size();
      }
      for (int i=0; i<count; i++)
      {
        TreeItem treeItem = item.getItem(i);
        StateNode sNode = childNode.mChildren.get(i);
        String treeItemLabel = treeItem.getText();
        String savedTreeItemLabel = sNode.mLabel;
        // Children are compared at the same index. On a mismatch, one extra level on either side
        // is bridged. For example, a saved "items" whose only child is "item" lines up with a tree
        // item "item", because the saved label starts with the tree label.
        if (labelsMatch(treeItemLabel, savedTreeItemLabel))
        {
          // ok, ready to expand
        }
        // find the right level for matching treeItemLabel and savedTreeItemLabel, and expand there.
        else if (stripSuffix(savedTreeItemLabel).startsWith(stripSuffix(treeItemLabel))
          && labelsMatch(treeItemLabel, sNode.getOnlyChildLabel()))
        {
          // the saved node has one extra level: continue with its only child
          sNode = sNode.mChildren.get(0);
        }
        else if (stripSuffix(treeItemLabel).startsWith(stripSuffix(savedTreeItemLabel))
          && labelsMatch(savedTreeItemLabel, getSingleChildText(treeItem)))
        {
          // the tree has one extra level: continue with the item's only child
          treeItem = treeItem.getItem(0);
        }
        else
        {
          // The first sibling that cannot be matched stops this level, and the remaining siblings
          // are left as they are.
          return level;
        }
        int savedLevel = restoreNode(treeItem, sNode, inLevel+1);
        if (savedLevel > level)
        {
          level = savedLevel;
        }
      }
    }
    return level;
  }

  /*
   * @param inTreeItem
   * @return The sole child label of the passed tree item, which is expanded. An empty string is returned
   * if the treeItem does not have exactly one child.
   */
  private String getSingleChildText(TreeItem inTreeItem)
  {
    if (inTreeItem.getItemCount() != 1)
    {
      return "";
    }
    else
    {
      Object element = inTreeItem.getData();
      // Expands the item as a side effect so that its single child item exists and has text.
      treeViewer.setExpandedState(element, true);
      return inTreeItem.getItem(0).getText();
    }
  }

  /**
   * "name*" matches "name" and "name+", while "name" never matches "names".
   */
  private boolean labelsMatch(final String inLabel1, final String inLabel2)
  {
    // like "name#2" vs "name#2"
    if (inLabel1.equals(inLabel2))
    {
      return true;
    }
    // like "name*" vs "name"
    if (stripSuffix(inLabel1).equals(stripSuffix(inLabel2)))
    {
      return true;
    }

    return false;
  }

  /**
   * Removes at most one trailing '+', '?' or '*', so "a**" becomes "a*". An empty string is
   * returned as is.
   */
  private String stripSuffix(final String inString)
  {
    if (inString.length() > 0)
    {
      char lastChar = inString.charAt(inString.length()-1);
      if (lastChar == '+' || lastChar == '?' || lastChar == '*')
      {
        return inString.substring(0, inString.length()-1);
      }
    }
    return inString;
  }

  /**
   * Trivial data class for storing the state of a tree.
   */
  class StateNode
  {
    /**
     * mChildren is null for a collapsed item and a list, possibly empty, for an expanded one.
     * mTopNode and mSelected each mark at most one node per tree.
     */
    public String mLabel;
    public ArrayList<StateNode> mChildren;
    public boolean mTopNode;
    public boolean mSelected;

    public int childCount()
    {
      return mChildren == null ? 0 : mChildren.size();
    }

    /**
     * Returns "" unless there is exactly one saved child.
     */
    public String getOnlyChildLabel()
    {
      if (mChildren != null && mChildren.size() == 1)
      {
        return mChildren.get(0).mLabel;
      }
      else
      {
        return "";
      }
    }
  }
}
