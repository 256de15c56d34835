// A stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity), because no served
// version of uCrop fits. It shows no cropping UI: it crops the source image to the asked aspect
// ratio around its centre, scales it down to at most the asked size, writes it as JPEG to the
// destination and finishes with RESULT_OK (RESULT_CANCELED if the image can't be read or written).
// Like the real one, it must be declared in the app's manifest.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_SOURCE);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_DESTINATION);
        try {
            Bitmap image;
            try (InputStream in = open(source)) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) throw new IllegalArgumentException("not an image: " + source);

            Bitmap cropped = crop(image,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0f),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0f),
                    intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));

            try (OutputStream out = create(destination)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(UCrop.EXTRA_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().setData(destination));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private InputStream open(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        return getContentResolver().openInputStream(uri);
    }

    private OutputStream create(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return new FileOutputStream(uri.getPath());
        return getContentResolver().openOutputStream(uri);
    }

    /** Largest centred region with the aspect ratio x:y, then scaled to fit maxWidth x maxHeight. */
    static Bitmap crop(Bitmap image, float x, float y, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (x > 0 && y > 0) {
            if (width * y > height * x) {
                width = Math.round(height * x / y);
            } else {
                height = Math.round(width * y / x);
            }
        }
        Bitmap region = Bitmap.createBitmap(image,
                (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);

        float scale = 1f;
        if (maxWidth > 0) scale = Math.min(scale, maxWidth / (float) width);
        if (maxHeight > 0) scale = Math.min(scale, maxHeight / (float) height);
        if (scale < 1f) {
            region = Bitmap.createScaledBitmap(region,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        return region;
    }
}
