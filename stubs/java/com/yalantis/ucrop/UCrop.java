// A stand-in for uCrop's UCrop (com.yalantis.ucrop), because no served version of uCrop fits
// (the served ones are support-library builds without setToolbarCancelDrawable). It keeps only
// the members UtilityActivity calls: start() opens UCropActivity for a result with REQUEST_CROP;
// that activity writes the cropped image to the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_SOURCE = "com.yalantis.ucrop.Source";
    static final String EXTRA_DESTINATION = "com.yalantis.ucrop.Destination";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectY";
    static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.MaxHeight";
    static final String EXTRA_QUALITY = "com.yalantis.ucrop.Quality";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_DESTINATION, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        intent.putExtra(EXTRA_QUALITY, options.compressionQuality);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Only the compression quality changes the result; the look of the crop screen (toolbar,
     * colours, controls) has no screen here to apply to.
     */
    public static class Options {
        int compressionQuality = 90;

        public void setCompressionQuality(int quality) {
            compressionQuality = quality;
        }

        public void setHideBottomControls(boolean hide) {
        }

        public void setToolbarTitle(String title) {
        }

        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setToolbarCancelDrawable(int drawable) {
        }

        public void setToolbarWidgetColor(int color) {
        }
    }
}
