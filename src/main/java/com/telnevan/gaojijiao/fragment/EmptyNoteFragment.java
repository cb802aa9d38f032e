/*
 * Shows an empty-state layout whose text is the note passed to newInstance.
 */
package com.telnevan.gaojijiao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseFragment;

public class EmptyNoteFragment extends BaseFragment {

    private static final String NOTE = "note";

    public static EmptyNoteFragment newInstance(String note) {
        Bundle args = new Bundle();
        args.putString(NOTE, note);
        EmptyNoteFragment fragment = new EmptyNoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ml_empty_view, container, false);
        TextView text = view.findViewById(R.id.multi_status_layout_text_view_empty);
        // getArguments() is used without a check, so the fragment must be created through
        // newInstance; a null note leaves the text empty.
        text.setText(getArguments().getString(NOTE));
        return view;
    }
}
