package com.ralbelio.cloudoa.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.ralbelio.cloudoa.R;
import com.unnamed.b.atv.model.TreeNode;

/**
 * A department row of the picker's tree: its icon, its name and, in selection mode, a check box
 * that shows whether the node is selected. The check box only shows the state; taps go to the row.
 */
public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<SelectableHeaderHolder.DeptTreeItem> {
    protected CheckBox mCheckBox;

    public SelectableHeaderHolder(Context context, int selectNum) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, DeptTreeItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tree_node, null, false);
        ((PrintView) view.findViewById(R.id.pv_icon)).setIconTextRes(value.icon);
        ((TextView) view.findViewById(R.id.tv_name)).setText(value.name);
        mCheckBox = (CheckBox) view.findViewById(R.id.cb_select);
        return view;
    }

    /**
     * The tree view calls this in selection mode and whenever it selects or deselects the node.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        mCheckBox.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        mCheckBox.setChecked(mNode.isSelected());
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
