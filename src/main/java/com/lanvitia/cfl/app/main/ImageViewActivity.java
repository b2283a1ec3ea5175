/*
 * Full-screen picture viewer. The image at the URL extra is loaded asynchronously into the
 * ImageView through ImageLoader, and a PhotoViewAttacher bound to that same view adds the zoom
 * gestures. The attacher lives as long as the activity and is released in onDestroy.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture at the extra MEDIA_URL, with pinch zoom.
 */
public class ImageViewActivity extends CoreActivity {
    private PhotoViewAttacher attacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        ImageView imageView = (ImageView) findViewById(R.id.image_picture);
        String url = getIntent().getStringExtra("com.lanvitia.cfl.MEDIA_URL");
        ImageLoader.getInstance().displayImage(url, imageView);
        attacher = new PhotoViewAttacher(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the gesture handling that the attacher bound to the image view when onCreate
        // made it.
        attacher.cleanup();
    }
}
