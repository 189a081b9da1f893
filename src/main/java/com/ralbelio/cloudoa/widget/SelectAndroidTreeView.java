/*
 * Extends the tree library's AndroidTreeView with the same root-node constructor and no behaviour
 * of its own.
 */
package com.ralbelio.cloudoa.widget;

import android.content.Context;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

/**
 * The picker's department and user tree.
 */
public class SelectAndroidTreeView extends AndroidTreeView {
    public SelectAndroidTreeView(Context context, TreeNode root) {
        super(context, root);
    }
}
