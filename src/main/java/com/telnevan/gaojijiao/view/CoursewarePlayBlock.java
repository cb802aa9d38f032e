/*
 * Binds a CoursewareModule to a vertical LinearLayout row. init clears the row, adds a black title
 * line, then adds one coloured line per courseware; a click on that line calls
 * CoursewarePlayHelper.toPlay with the row's context, the stored class id and that courseware. The
 * constructor stores the block as the row's tag, so a caller can read it back from the tag and
 * call init again with another module.
 */
package com.telnevan.gaojijiao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;
import com.telnevan.gaojijiao.bean.my_study.cws.CoursewareModule;
import com.telnevan.gaojijiao.courseware.CoursewarePlayHelper;

/**
 * Fills one block row with a module: its name, then one line per courseware that opens the
 * courseware's player when tapped. Kept in the row's tag so a recycled row reuses it.
 */
public class CoursewarePlayBlock {
    private final LinearLayout mRow;
    private final String mClassId;

    public CoursewarePlayBlock(LinearLayout row, String classId) {
        mRow = row;
        mClassId = classId;
        row.setOrientation(LinearLayout.VERTICAL);
        row.setTag(this);
    }

    public void init(CoursewareModule module) {
        Context context = mRow.getContext();
        // Clearing first lets init run again on the same row without piling up old lines.
        mRow.removeAllViews();
        TextView title = line(context, module.moduleName);
        title.setTextColor(Color.BLACK);
        // A module with a null coursewares list shows only its title.
        if (module.coursewares == null) {
            return;
        }
        for (final Courseware courseware : module.coursewares) {
            TextView item = line(context, courseware.coursewareName);
            item.setTextColor(context.getResources().getColor(R.color.primary));
            // Each click lambda captures its own courseware through the final loop variable.
            item.setOnClickListener(v -> CoursewarePlayHelper.toPlay(context, mClassId, courseware));
        }
    }

    private TextView line(Context context, String text) {
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        // line adds the view itself, so lines appear on screen in the order line is called.
        mRow.addView(textView);
        return textView;
    }
}
