/*
 * Two image cropper choices, CROP_IWA and UCROP, that carry no extra data.
 */
package com.brivebex.utils

enum class CropperType {
    CROP_IWA, UCROP
}
