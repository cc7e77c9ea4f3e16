// Stand-in for the TakePhoto library's TakePhotoActivity, which no registry here serves: starts the
// system gallery pick or camera capture for a result and hands the picture's path back as the one
// TImage of a TResult (takeSuccess), or reports a cancel (takeCancel). No cropping, no compressing.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhotoActivity extends Activity implements TakePhoto {

    private static final int PICK = 0x7a01, CAPTURE = 0x7a02;
    private Uri outPutUri;

    public TakePhoto getTakePhoto() {
        return this;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        // The outPutUri and options are ignored, and the gallery file's own path comes back, where
        // the library crops into outPutUri and returns that path.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        // A file:// EXTRA_OUTPUT may not leave the app (FileUriExposedException from API 24), so the
        // camera hands its picture back as the "data" Bitmap, which is written to outPutUri here.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE);
    }

    @Override
    public void onEnableCompress(Object config, boolean showCompressDialog) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK && requestCode != CAPTURE) return;
        if (resultCode != RESULT_OK) {
            takeCancel();
        } else if (requestCode == CAPTURE) {
            Bitmap shot = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            try {
                if (shot == null) throw new IOException("no picture");
                FileOutputStream out = new FileOutputStream(outPutUri.getPath());
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                takeSuccess(new TResult(new TImage(outPutUri.getPath())));
            } catch (IOException e) {
                takeFail(null, "拍照失败");
            }
        } else if (data == null || data.getData() == null) {
            takeFail(null, "没有选择图片");
        } else {
            takeSuccess(new TResult(new TImage(path(data.getData()))));
        }
    }

    // A file uri is its path; a content uri's path is read from the media store's DATA column.
    private String path(Uri uri) {
        if (!"content".equals(uri.getScheme())) return uri.getPath();
        android.database.Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : uri.getPath();
        } finally {
            if (c != null) c.close();
        }
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
