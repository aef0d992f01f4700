/*
 * Starts PlayerActivity with a bookId extra and checks that it stays open and hosts a PluginPage
 * whose arguments carry the media plugin's AudioPlayerFragment url and the same bookId. The
 * getClass comparison makes any subclass of PluginPage fail the test.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.selmero.reader.plugin.stand.PluginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void hostsTheAudioPlayerPageOfTheMediaPlugin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("bookId", "a1");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertFalse(player.isFinishing());
        assertEquals(PluginPage.class, player.fragment.getClass());
        assertEquals("plugin://meta_media/AudioPlayerFragment", player.fragment.getArguments().getString("url"));
        assertEquals("a1", player.fragment.getArguments().getString("bookId"));
    }
}
