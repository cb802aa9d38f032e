// Stands in for SuperSLiM's GridSLM: sections whose items sit side by side in columns of at least
// the column width.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {
    public static final int ID = 2;

    static int columns(int width, LayoutManager.LayoutParams params) {
        int columnWidth = params instanceof LayoutParams ? ((LayoutParams) params).columnWidth : 0;
        return columnWidth > 0 ? Math.max(1, width / columnWidth) : 1;
    }

    public static class LayoutParams extends LayoutManager.LayoutParams {
        int columnWidth;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) columnWidth = ((LayoutParams) source).columnWidth;
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            return new LayoutParams(source);
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }
    }
}
