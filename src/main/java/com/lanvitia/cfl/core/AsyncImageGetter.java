/*
 * Supplies images for HTML rendered into a TextView. Each source gets an empty placeholder at
 * once. When the image loader finishes, the bitmap is put into that placeholder and the TextView's
 * text is set again, so the text lays out with the image's real size.
 */
package com.lanvitia.cfl.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class AsyncImageGetter implements Html.ImageGetter {
    private Context context;
    private TextView container;
    private AsyncDrawable asyncDrawable;

    public AsyncImageGetter(Context context, TextView container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public Drawable getDrawable(String source) {
        asyncDrawable = new AsyncDrawable();
        // A 1 by 1 bound keeps the span nearly empty until the bitmap arrives; only completion is
        // handled, so a failed load keeps this placeholder.
        asyncDrawable.setBounds(0, 0, 1, 1);
        // Each load fills the placeholder returned for its own source.
        final AsyncDrawable target = asyncDrawable;
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                     BitmapDrawable d = new BitmapDrawable(context.getResources(), loadedImage);
                     // Using the context's resources scales the intrinsic size to the screen
                     // density, and both the wrapper and the placeholder take that size.
                     d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                     target.setDrawable(d);
                    target.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    // Setting the same text again makes the TextView measure and draw again with
                    // the new bounds.
                    container.setText(container.getText());
            }
        });
        return asyncDrawable;
    }


}
