// Stands in for the PictureSelector picker: lists the pictures of the device's Pictures directory; a
// tap returns one, or with max_select_num > 1 up to that many are checked and returned by the button.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    private File[] mFiles;
    private int mMaxSelectNum;
    private ListView mListView;
    private Button mDoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        mMaxSelectNum = getIntent().getIntExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, 1);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles(f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)"));
        mFiles = files == null ? new File[0] : files;
        Arrays.sort(mFiles, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : mFiles) names.add(file.getName());

        boolean multiple = mMaxSelectNum > 1;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(this);
        mListView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        mListView.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        mListView.setOnItemClickListener((parent, view, position, id) -> onPick(position));
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mListView.setEmptyView(empty);
        if (multiple) {
            mDoneButton = new Button(this);
            mDoneButton.setOnClickListener(v -> {
                List<File> picked = new ArrayList<>();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mFiles.length; i++) if (checked.get(i)) picked.add(mFiles[i]);
                finishWith(picked);
            });
            root.addView(mDoneButton);
            updateDoneButton();
        }
        setContentView(root);
    }

    private void onPick(int position) {
        if (mMaxSelectNum <= 1) {
            finishWith(Arrays.asList(mFiles[position]));
            return;
        }
        if (mListView.getCheckedItemCount() > mMaxSelectNum) {
            mListView.setItemChecked(position, false);
            Toast.makeText(this, "最多只能选择" + mMaxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        int count = mListView.getCheckedItemCount();
        mDoneButton.setText("完成(" + count + "/" + mMaxSelectNum + ")");
        mDoneButton.setEnabled(count > 0);
    }

    private void finishWith(List<File> files) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (File file : files) result.add(new LocalMedia(file.getPath()));
        setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        finish();
    }
}
