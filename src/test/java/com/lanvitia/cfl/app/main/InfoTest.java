/*
 * Checks the content screens under MainTestBase: the resources article and the web pages its links
 * open, the care-circle help article, and a program's audio and video steps. Articles are read
 * from the HTML the web view was given, and link taps and page titles are simulated by calling the
 * clients Robolectric recorded on each WebView. The program test walks from the health hub into a
 * program's first and second steps and checks which player each step's media button opens.
 */
package com.lanvitia.cfl.app.main;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.BuildTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles, the web pages they link to, and the audio and video clips of a program. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest extends MainTestBase {

    /**
     * Returns the HTML handed to loadDataWithBaseURL, since articles are loaded as inline data
     * rather than from a URL.
     */
    private static String article(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theResourcesTabShowsItsArticleAndOpensItsLinks() {
        Activity resources = openMenu("My Resources");
        assertTrue(shown(resources).contains("My Resources"));
        assertTrue(article(resources).contains("Help for caregivers"));

        WebView web = resources.findViewById(R.id.web_content);
        // Calling the recorded client's shouldOverrideUrlLoading stands for tapping a link; the
        // app is expected to open the link in a separate WebViewActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://caregiving.example/guide");
        WebViewActivity page = next(resources);
        WebView pageView = page.findViewById(R.id.web_content);
        assertEquals("https://caregiving.example/guide", shadowOf(pageView).getLastLoadedUrl());
        // Feeding a title to the chrome client checks that the page's title is copied into the
        // screen's header.
        shadowOf(pageView).getWebChromeClient().onReceivedTitle(pageView, "Caregiver's guide");
        assertTrue(shown(page).contains("Caregiver's guide"));
        click(page, R.id.title_button_close);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theCircleHelpRowShowsTheCircleHelpArticle() {
        Activity help = openMenu("Care Circle Management", "Help");
        assertTrue(help instanceof InfoContentActivity);
        assertTrue(article(help).contains("A care circle is the group of people"));
    }

    @Test
    public void aProgramPlaysItsAudioAndVideoClips() {
        Activity health = openMenu("My Health");
        click(health, R.id.item_journal);
        Activity journal = next(health);
        click(journal, R.id.item_program);
        Activity programs = next(journal);
        // The programs list is searched from the window's root view for the row and its start
        // button.
        tapIn(programs.getWindow().getDecorView(), "Relaxation", R.id.button_start);
        Activity survey = next(programs);

        click(survey, R.id.button_media);
        AudioPlayActivity audio = next(survey);
        assertTrue(shown(audio).contains(BuildTarget.BASE_URL + "/upload/breathing.mp3"));
        // The audio screen shows the clip's full URL, and its play button is expected to be
        // disabled right after opening.
        assertFalse(audio.findViewById(R.id.button_play).isEnabled());

        // The program's second step carries a video, so the same media button now opens the video
        // player with that step's file.
        click(survey, R.id.button_next);
        click(survey, R.id.button_media);
        VideoPlayActivity video = next(survey);
        View videoView = video.findViewById(R.id.video_view);
        assertEquals(BuildTarget.BASE_URL + "/upload/stretching.mp4", shadowOf((VideoView) videoView).getVideoURIString());
    }
}
