package com.ralbelio.cloudoa.holder;

import android.content.Context;
import android.view.View;

import com.unnamed.b.atv.model.TreeNode;

// SHELL: the picker part fills this in.
public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<SelectableHeaderHolder.DeptTreeItem> {
    public SelectableItemHolder(Context context, int selectNum) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, SelectableHeaderHolder.DeptTreeItem value) {
        return new View(context);
    }

    public void setSelect(boolean select) {
    }
}
