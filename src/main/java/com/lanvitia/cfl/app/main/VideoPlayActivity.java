/*
 * Plays a video whose address comes in the MEDIA_URL intent extra, in a VideoView driven by an
 * on-screen MediaController; if the extra is missing, it only shows an alert.
 */
package com.lanvitia.cfl.app.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;

/**
 * 
 * VideoPlay Activity which plays the video from the url
 *
 */
public class VideoPlayActivity extends CoreActivity {

    /* (non-Javadoc)
     * @see com.lanvitia.cfl.core.CoreActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_play);

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        Intent intent = getIntent();
        String mediaUrl = intent.getStringExtra("com.lanvitia.cfl.MEDIA_URL");

        // getStringExtra returns null when the extra is absent, and that is the only case that
        // goes to the alert.
        if (mediaUrl != null) {
            MediaController mediaController = new MediaController(this);

            videoView.setVideoURI(Uri.parse(mediaUrl));
            // The controller is anchored to the video view and given it as its player, so its
            // play, pause and seek controls act on this video.
            mediaController.setAnchorView(videoView);
            mediaController.setMediaPlayer(videoView);
            videoView.setMediaController(mediaController);
            videoView.start();
            videoView.requestFocus();
        } else {
            alert(getString(R.string.url_invalid));
        }
    }
}
