// Stand-in for Android Image Cropper's CropImageActivity (see CropImage): no crop window; it
// crops the centre of the image to the asked aspect ratio, scales it to the asked size, saves it
// as a PNG file and returns that file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int[] aspect = intent.getIntArrayExtra(CropImage.EXTRA_ASPECT);
            int[] size = intent.getIntArrayExtra(CropImage.EXTRA_SIZE);
            int width = source.getWidth();
            int height = source.getHeight();
            if (aspect != null) {
                width = Math.min(width, height * aspect[0] / aspect[1]);
                height = Math.min(height, width * aspect[1] / aspect[0]);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            if (size != null) {
                cropped = Bitmap.createScaledBitmap(cropped, size[0], size[1], true);
            }
            File file = new File(getCacheDir(), "cropped" + System.nanoTime() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
