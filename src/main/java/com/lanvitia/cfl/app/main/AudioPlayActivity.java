/*
 * Streams audio from the URL passed in the intent and offers play/pause plus a seek bar showing
 * progress as a percentage. With a URL present, initView creates a MediaPlayer and prepares it in
 * the background. The play button stays disabled until buffering passes 80 percent. Each
 * play/pause click refreshes the duration, toggles playback and starts a one-second self-reposting
 * progress update while playing. Back stops playback, and onDestroy drops pending updates and
 * releases the player.
 */
package com.lanvitia.cfl.app.main;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;

public class AudioPlayActivity extends CoreActivity implements SeekBar.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener{
    SeekBar seekBar;
    TextView urlText;
    Button playButton;

    private String mediaUrl;
    private MediaPlayer mediaPlayer;
    /**
     * Refreshed on each play/pause click and used by the updater and onTouch. It stays 0 before
     * the first click, so a touch then seeks to 0.
     */
    private int duration;
    /**
     * Created with the activity on the main thread, so posted progress updates run on the UI
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        urlText = (TextView) findViewById(R.id.text_url);
        playButton = (Button)findViewById(R.id.button_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayButtonClick();
            }
        });

        mediaUrl = getIntent().getStringExtra("com.lanvitia.cfl.MEDIA_URL");

        if (mediaUrl != null) {
            initView();
        } else {
            // Without a URL, no player is created and the seek bar gets no touch listener.
            alert(getString(R.string.url_invalid));
        }
    }

    private void onPlayButtonClick() {
        // No player exists when the URL was missing
        if (mediaPlayer == null)
            return;

        duration = mediaPlayer.getDuration();

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setText(getString(R.string.play));
        } else {
            mediaPlayer.start();
            playButton.setText(getString(R.string.pause));
        }

        // Called after both start and pause. After a pause it sets the progress once and posts
        // nothing more.
        primarySeekBarProgressUpdater();
    }

    private void initView() {
        urlText.setText(mediaUrl);
        playButton.setEnabled(false);
        // Progress is a 0–100 percentage. For example, 30 s into a 120 s track gives 25.
        seekBar.setMax(99);
        seekBar.setOnTouchListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        try {
            mediaPlayer.setDataSource(mediaUrl);
            // prepareAsync() returns at once and prepares in the background. A failure is only logged.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void primarySeekBarProgressUpdater() {
        seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / duration) * 100)); // This math construction give a percentage of "was playing"/"song length"
        // Reposts itself every second only while playing, so a pause or the end of the track stops
        // the chain at the next tick.
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            handler.postDelayed(notification,1000);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v == seekBar){
            // Integer math: with a duration of 125000 ms and progress 40, the position is 1250 *
            // 40 = 50000 ms. Returning false lets the SeekBar handle the touch as well.
            int position = (duration / 100) * seekBar.getProgress();
            mediaPlayer.seekTo(position);
        }

        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only resets the label. The updater's next tick sees that playback has stopped and does
        // not repost.
        playButton.setText(getString(R.string.play));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBar.setSecondaryProgress(percent);

        // The isEnabled check avoids calling setEnabled again on every later buffering update.
        if (percent > 80 && !playButton.isEnabled())
            playButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Stopping is enough here, because the player is released in onDestroy.
        if (mediaPlayer != null)
            mediaPlayer.stop();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes pending progress updates so that none of them run against the released player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
