/*
 * Shows a dialog that fills the screen with a toolbar and a vertical list. The toolbar's
 * navigation button closes it, and subclasses only supply the list's adapter.
 */
package com.telnevan.gaojijiao.courseware;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.R;

/**
 * 铺满屏幕的列表对话框，子类在 initRecyclerView 里设置 adapter
 */
public abstract class FullScreenDialog extends DialogFragment {

    public abstract void initRecyclerView(RecyclerView recyclerView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_full_screen, container, false);
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> dismiss());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The layout manager is set before initRecyclerView, so subclasses receive a list that is
        // ready to use.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // This runs after super.onStart has shown the dialog; without it the window keeps the
            // size the dialog theme gives it.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
