/*
 * Stand-in for the YouTube Android Player API, which is not served here. The fragment shows no
 * video: once it is created it hands its listener a player whose current time starts at the
 * loaded start time, runs with the clock (SystemClock) while it plays, and stops at pause.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * A fragment that holds a video player.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener listener;

    /**
     * Asks for a player, handed to the listener once the fragment is created.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener != null) {
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }

    private static class Player implements YouTubePlayer {

        private int timeMillis;
        /** SystemClock's time at which it was last played, or -1 while paused. */
        private long playedAt = -1;

        @Override
        public void loadVideo(String videoId, int startTimeMillis) {
            timeMillis = startTimeMillis;
            playedAt = SystemClock.uptimeMillis();
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public int getCurrentTimeMillis() {
            return playedAt < 0 ? timeMillis : (int) (timeMillis + SystemClock.uptimeMillis() - playedAt);
        }

        @Override
        public void pause() {
            timeMillis = getCurrentTimeMillis();
            playedAt = -1;
        }

        @Override
        public void release() {
            pause();
        }
    }
}
