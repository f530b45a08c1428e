package com.brivebex.utils;

/**
 * Result of ImagePickerController: a local file path, or a message to show.
 */
public interface OnImageSelected {
    void onSelected(String path);

    void onError(String message);
}
