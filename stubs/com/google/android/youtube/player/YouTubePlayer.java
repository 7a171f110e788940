/*
 * Stand-in for the YouTube Android Player API, which is not served here: a player that shows no
 * video, whose clock runs from the loaded start time while it plays (see YouTubePlayerFragment).
 */
package com.google.android.youtube.player;

/**
 * A video player.
 */
public interface YouTubePlayer {

    /**
     * Loads the video and plays it from startTimeMillis.
     */
    void loadVideo(String videoId, int startTimeMillis);

    void setPlayerStyle(PlayerStyle style);

    int getCurrentTimeMillis();

    void pause();

    void release();

    enum PlayerStyle {
        CHROMELESS
    }

    /**
     * What makes players: the fragment.
     */
    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
