// Stands in for rey5137 material's SimpleDialog: a Dialog that can also offer a single choice list.
package com.rey.material.app;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SimpleDialog extends Dialog {
    private int mSelected = -1;

    public SimpleDialog(Context context) {
        super(context);
    }

    public SimpleDialog items(CharSequence[] items, int selectedIndex) {
        RadioGroup group = new RadioGroup(getContext());
        for (CharSequence item : items) {
            RadioButton button = new RadioButton(getContext());
            button.setText(item);
            group.addView(button);
        }
        group.setOnCheckedChangeListener((g, id) -> mSelected = g.indexOfChild(g.findViewById(id)));
        if (selectedIndex >= 0 && selectedIndex < items.length)
            group.check(group.getChildAt(selectedIndex).getId());
        contentView(group);
        return this;
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    public static class Builder extends Dialog.Builder {
        private CharSequence[] mItems;
        private int mSelected = -1;

        /**
         * This stub offers only a single-choice list; rey material's SimpleDialog also has
         * multiChoiceItems.
         */
        public Builder items(CharSequence[] items, int selectedIndex) {
            mItems = items;
            mSelected = selectedIndex;
            return this;
        }

        /** The index checked in the shown dialog, or the one given to items() before it is shown. */
        public int getSelectedIndex() {
            return mDialog == null ? mSelected : ((SimpleDialog) mDialog).getSelectedIndex();
        }

        @Override
        protected Dialog onBuild(Context context) {
            SimpleDialog dialog = new SimpleDialog(context);
            return mItems == null ? dialog : dialog.items(mItems, mSelected);
        }
    }
}
