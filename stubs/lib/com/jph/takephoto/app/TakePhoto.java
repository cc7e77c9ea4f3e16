// Stand-in for the TakePhoto library's TakePhoto, which no registry here serves: picks a picture from
// the system gallery or camera; no cropping, no compressing.
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.model.CropOptions;

public interface TakePhoto {

    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    // No compressing here; the callers pass (null, false).
    void onEnableCompress(Object config, boolean showCompressDialog);
}
