// Stands in for rey5137 material's DialogFragment: shows the dialog of a Dialog.Builder (androidx
// fragments) and hands its action clicks back to the builder.
package com.rey.material.app;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class DialogFragment extends androidx.fragment.app.DialogFragment {
    private Dialog.Builder mBuilder;

    public static DialogFragment newInstance(Dialog.Builder builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.mBuilder = builder;
        return fragment;
    }

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mBuilder == null) {
            // restored by the system: the builder, and with it the callbacks, is gone
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return mBuilder.build(requireContext())
                .positiveActionClickListener(v -> mBuilder.onPositiveActionClicked(this))
                .negativeActionClickListener(v -> mBuilder.onNegativeActionClicked(this));
    }
}
