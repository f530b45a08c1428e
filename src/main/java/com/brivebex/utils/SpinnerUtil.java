/*
 * Wraps a list of strings in a platform ArrayAdapter so a spinner shows them as plain text, with
 * one layout for the closed field and another for the open list.
 */
package com.brivebex.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

/**
 * Fills a spinner with plain text items.
 */
public class SpinnerUtil {

    public static void setSpinner(AppCompatSpinner spinner, List<String> items, Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        // Without a drop-down resource the open list would reuse the compact closed-field layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
