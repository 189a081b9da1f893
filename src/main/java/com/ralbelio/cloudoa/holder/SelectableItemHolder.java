package com.ralbelio.cloudoa.holder;

import android.content.Context;

/**
 * A user row of the picker's tree; the picker selects it with setSelect.
 */
public class SelectableItemHolder extends SelectableHeaderHolder {
    public SelectableItemHolder(Context context, int selectNum) {
        super(context, selectNum);
    }

    public void setSelect(boolean select) {
        mNode.setSelected(select);
        mCheckBox.setChecked(select);
    }
}
