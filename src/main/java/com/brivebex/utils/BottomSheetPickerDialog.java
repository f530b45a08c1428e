/*
 * Shows a list of strings in a bottom sheet and reports the tapped string, together with a
 * caller-chosen number, to a Listener, then closes. newInstance stores both in the fragment
 * arguments so they survive re-creation. onAttach resolves the listener from the parent fragment,
 * or from the host activity when there is no parent. onViewCreated builds the adapter from the
 * stored array, and the show listener widens the sheet's peek height to its full height. onDetach
 * clears the listener, and taps are ignored while it is null.
 */
package com.brivebex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brivebex.R;

public class BottomSheetPickerDialog extends BottomSheetDialogFragment {

    /**
     * Argument keys used by newInstance and read back in onViewCreated and the click handler.
     */
    private static final String ARG_ITEM_NUMBER = "item_number";
    private static final String ARG_ITEMS = "items";
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private Listener mListener;

    /**
     * itemNumber is never shown. It is only handed back with the chosen item, so one listener can
     * tell which caller opened the picker.
     */
    public static BottomSheetPickerDialog newInstance(int itemNumber, String[] items) {
        final BottomSheetPickerDialog fragment = new BottomSheetPickerDialog();
        final Bundle args = new Bundle();
        args.putStringArray(ARG_ITEMS, items);
        args.putInt(ARG_ITEM_NUMBER, itemNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Swaps the window's enter and exit animation for the custom style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomSheetAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The sheet's height is known only once the dialog is shown, so the peek height is set in
        // onShow.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // In BottomSheetDialog the design_bottom_sheet frame sits inside a
                // CoordinatorLayout.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // A peek height equal to the sheet's measured height opens it fully expanded
                // instead of half-collapsed.
                behavior.setPeekHeight(bottomSheet.getHeight());
                // A new layout pass makes the changed peek height take effect.
                coordinatorLayout.getParent().requestLayout();
            }
        });

        // The layout's root must be a RecyclerView because onViewCreated casts the view to one.
        return inflater.inflate(R.layout.bottom_sheet_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getArguments is set only by newInstance; a fragment built with the bare constructor has
        // none, and this line throws.
        recyclerView.setAdapter(new ItemsAdapter(getArguments().getStringArray(ARG_ITEMS)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment takes precedence; the cast throws ClassCastException if the chosen
        // host does not implement Listener.
        Fragment parent = getParentFragment();
        if (parent != null) {
            mListener = (Listener) parent;
        } else {
            mListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super so that a late tap cannot reach a detached host.
        mListener = null;
        super.onDetach();
    }

    public interface Listener {
        void onItemActionsClicked(String action, int itemNumber);
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {

        private final String[] mItems;

        ItemsAdapter(String[] items) {
            mItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row shows the string at the same index in the arguments array.
            holder.text.setText(mItems[position]);
        }

        @Override
        public int getItemCount() {
            // An empty array shows an empty sheet.
            return mItems.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            final TextView text;

            ViewHolder(LayoutInflater inflater, ViewGroup parent) {
                super(inflater.inflate(R.layout.bottom_sheet_dialog_item, parent, false));
                text = itemView.findViewById(R.id.text);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            // Reports the row's text, not its index, together with the stored
                            // number.
                            mListener.onItemActionsClicked(mItems[getAdapterPosition()], getArguments().getInt(ARG_ITEM_NUMBER));
                            // Dismissed right after reporting, so each show yields at most one
                            // pick.
                            dismiss();
                        }
                    }
                });
            }

        }

    }
}
