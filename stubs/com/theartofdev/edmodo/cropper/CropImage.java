// Stand-in for the Android Image Cropper library's CropImage helper: reads a crop activity's result.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;

public final class CropImage {

    /** The result in data: its data Uri, and the Exception in its "error" extra if any. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        return new CropImageView.CropResult(data.getData(), (Exception) data.getSerializableExtra("error"));
    }
}
