package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.belmevik.filmplus.objects.Episode;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.PlaybackHistory;

@RunWith(RobolectricTestRunner.class)
public class EpisodeHistoryTest {

    @Test
    public void lastEpisodeAndPlaybackPositionSurviveANewInstance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(new EpisodeHistory(context).findLastEpisode("2001"));
        new EpisodeHistory(context).recordEpisode("2001", new Gson().fromJson("{season_number:2,episode_number:5}", Episode.class));
        new EpisodeHistory(context).recordEpisode("2002", new Gson().fromJson("{season_number:1,episode_number:1}", Episode.class));
        Episode last = new EpisodeHistory(context).findLastEpisode("2001");
        assertEquals(2, last.getSeason_number());
        assertEquals(5, last.getEpisode_number());

        assertEquals(0L, (long) new PlaybackHistory(context).getPosition("Camino del Sur"));
        new PlaybackHistory(context).savePosition("Camino del Sur", 4200L);
        assertEquals(4200L, (long) new PlaybackHistory(context).getPosition("Camino del Sur"));
        assertEquals(0L, (long) new PlaybackHistory(context).getPosition("Camino del Norte"));
    }
}
