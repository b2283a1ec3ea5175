package com.lanvitia.cfl.app.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.view.photoview.PhotoViewAttacher;

import java.util.List;

/**
 * 
 * Tutorial Activity
 *
 */
public class TutorialActivity extends CoreActivity implements View.OnClickListener {

    // the tutorial items
    private List<TutorialItem> items;

    // current tutorial index
    private int index;

    // the listener for Tutorial
    private TutorialListener listener;

    // the view to display the tutorial image
    private ImageView imageView;

    // the button to show the previous tutorial
    private Button prevButton;

    // the button to show the next tutorial
    private Button nextButton;

    // the view attacher for ImageView to support pinch and zoom
    private PhotoViewAttacher attacher;
    
    /* (non-Javadoc)
     * @see com.lanvitia.cfl.core.CoreActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // The caller must push the tutorial items and listener under these keys before starting
        // this screen, because updateView reads the items straight away.
        items = (List<TutorialItem>) ShareDataManager
                .popData("com.lanvitia.cfl.TUTORIAL_ITEMS");
        listener = (TutorialListener) ShareDataManager
                .popData("com.lanvitia.cfl.TUTORIAL_LISTENER");

        prevButton = (Button) findViewById(R.id.button_prev);
        nextButton = (Button) findViewById(R.id.button_next);
        imageView = (ImageView) findViewById(R.id.image_tutorial);
        // The attacher adds pinch and zoom to the image view. It is released in onDestroy.
        attacher = new PhotoViewAttacher(imageView);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.button_start).setOnClickListener(this);

        updateView();
    }

    /* (non-Javadoc)
     * @see com.lanvitia.cfl.core.CoreActivity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        attacher.cleanup();
    }

    /**
     * update the view of the tutorial
     */
    private void updateView() {
        // onClick only moves index within 0 to items.size() - 1. An empty list fails here on the
        // first call.
        TutorialItem item = items.get(index);
        imageView.setImageBitmap(decodeBitmap(item.getResId()));

        // Only the previous button is hidden, and only on the first item. INVISIBLE keeps its
        // space so the layout does not shift. Next stays visible because on the last item it ends
        // the tutorial.
        prevButton.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * decode the resource to bitmap
     * 
     * @param resId
     *            the resource ID to decode
     * @return the decoded bitmap
     */
    private Bitmap decodeBitmap(int resId) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This first pass reads only the image dimensions and allocates no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, o);

        int sampleSize = 1;
        // The sample size doubles while both halved sides stay at least 400 px. For a 2000x1200
        // image, 1 becomes 2, then 2000/2/2 = 500 but 1200/2/2 = 300 stops the loop, so it decodes
        // at about 1000x600.
        while (o.outWidth / sampleSize / 2 >= 400
                && o.outHeight / sampleSize / 2 >= 400) {
            sampleSize *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = sampleSize;

        return BitmapFactory.decodeResource(getResources(), resId, o2);
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.button_prev) {
            if (index > 0) {
                index--;
                updateView();
            }
        } else if (id == R.id.button_next) {
            if (index < items.size() - 1) {
                index++;
                updateView();
            } else {
                // On the last item, next ends the tutorial. finish() returns at once, so the
                // listener is still notified afterwards.
                finish();
                
                if (listener != null) {
                    listener.onTutorialFinished();
                }
            }
        } else if (id == R.id.button_start) {
            finish();
            
            if (listener != null) {
                listener.onTutorialFinished();
            }
        }
    }

    /**
     * The listener for Tutorial Activity
     */
    public interface TutorialListener {
        
        /**
         * Invoked when the tutorial is finished
         */
        public void onTutorialFinished();
    }
}
