/*
 * Handles choosing, shrinking and encoding a picture for the screens built on it.
 * onSelectButtonClick offers camera, gallery or removal. Camera and gallery results come back
 * through onActivityResult, which decodes them, stores them in bitmap and calls onImagePicked;
 * removal sets bitmap to null and calls onImageCleared. Subclasses override initImageView,
 * onImagePicked, onImageCleared and onSaveButtonClick, and turn bitmap into text with
 * getEncodedBitmapData when saving.
 */
package com.lanvitia.cfl.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Base of the picture-taking screens. Its own layout shows the picture with a select button and
 * a save action; subclasses may set their own layout and call onSelectButtonClick themselves.
 * The chosen picture lands in bitmap, then onImagePicked runs.
 */
public class ImageActivity extends CoreActivity implements View.OnClickListener {
    private static final int REQUEST_PICK_IMAGE = 201;
    private static final int REQUEST_TAKE_PHOTO = 202;
    /**
     * Upper bound on the longer side of a gallery picture after decoding; camera thumbnails are
     * not scaled.
     */
    private static final int MAX_SIDE = 800;

    /**
     * Null until a picture is chosen and again after removal, so save code must check it.
     */
    protected Bitmap bitmap;
    protected ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        setTitleText(getString(R.string.choose_picture));

        imageView = (ImageView) findViewById(R.id.image_picture);
        imageView.setOnClickListener(this);
        findViewById(R.id.button_select).setOnClickListener(this);

        initImageView();
    }

    /**
     * Shows the current picture; subclasses load theirs here.
     */
    protected void initImageView() {
    }

    @Override
    public void onAction1() {
        onSaveButtonClick();
    }

    protected void onSaveButtonClick() {
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.button_select || vid == R.id.image_picture) {
            onSelectButtonClick();
        }
    }

    /**
     * Lets the user take a photo, pick one from the gallery or remove the picture.
     */
    protected void onSelectButtonClick() {
        String[] options = { getString(R.string.take_photo), getString(R.string.choose_from_gallery),
                getString(R.string.remove_picture) };
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_picture)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into options, so reordering the array means
                        // reordering these branches.
                        if (which == 0) {
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        } else {
                            bitmap = null;
                            onImageCleared();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    protected void onImagePicked() {
        imageView.setImageBitmap(bitmap);
    }

    protected void onImageCleared() {
        imageView.setImageBitmap(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to the base class, so they are passed on untouched.
        if (requestCode != REQUEST_PICK_IMAGE && requestCode != REQUEST_TAKE_PHOTO) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled pick or an empty result leaves the current bitmap as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap picked = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Without an output file the camera app returns a thumbnail in the "data" extra.
            picked = (Bitmap) data.getParcelableExtra("data");
        } else if (data.getData() != null) {
            picked = decodeUri(data.getData());
        }
        if (picked != null) {
            bitmap = picked;
            onImagePicked();
        }
    }

    private Bitmap decodeUri(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating pixels. That pass uses up the
            // stream, so a second one is opened for the real decode.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            // Halve the size until the longer side is at most MAX_SIDE.
            int sampleSize = 1;
            // Example: a 3000 by 2000 picture gives 3000, then 1500, then 750, stopping at
            // sampleSize 4 with a picture of about 750 by 500. If the size could not be read, the
            // sides are negative and the loop ends at 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            alert(getString(R.string.cannot_read_picture));
            return null;
        }
    }

    /**
     * The picture as base64 JPEG text, the form the server takes.
     */
    protected String getEncodedBitmapData(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 90 of 100, and NO_WRAP keeps the base64 text on a single line without line
        // breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
