package com.ralbelio.cloudoa.holder;

import android.content.Context;
import android.view.View;

import com.unnamed.b.atv.model.TreeNode;

// SHELL: the picker part fills this in.
public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<SelectableHeaderHolder.DeptTreeItem> {
    public SelectableHeaderHolder(Context context, int selectNum) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, DeptTreeItem value) {
        return new View(context);
    }

    public static class DeptTreeItem {
        public int icon;
        public String name;
        public String id;
        public String pid;
        public String type;
        public String pic;
        public String isManager;

        public DeptTreeItem(int icon, String name, String id, String pid, String type, String pic, String isManager) {
            this.icon = icon;
            this.name = name;
            this.id = id;
            this.pid = pid;
            this.type = type;
            this.pic = pic;
            this.isManager = isManager;
        }
    }
}
