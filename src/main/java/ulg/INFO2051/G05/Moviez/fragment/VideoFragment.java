package ulg.INFO2051.G05.Moviez.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

/**
 * A class representing a video fragment
 */
public class VideoFragment extends YouTubePlayerFragment {

    private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private final String DEFAULT_VIDEO_ID = "oavMtUWDBTM";
    private static final int SECOND = 1000;
    /**
     * Each fragment has its own player, so destroying the previous question's fragment does not
     * release the player of the next one.
     */
    private YouTubePlayer mPlayer;
    private static final String ARG_PARAM1 = "videoID";
    private static final String ARG_PARAM2 = "startTime";
    private static final String ARG_PARAM3 = "endTime";

    private String videoId = "oavMtUWDBTM";
    private int startTime = 0;
    private int endTime = 0;

    private VideoStopper videoStopper;


    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url The video id.
     * @param start The start time.
     * @param end The end time.
     * @return A new instance of fragment VideoFragment.
     */
    public static VideoFragment newInstance(String url, int start, int end) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        args.putInt(ARG_PARAM2, start);
        args.putInt(ARG_PARAM3, end);
        fragment.setArguments(args);
        // Must come after setArguments because the success callback reads the arguments.
        fragment.init();

        return fragment;
    }

    /**
     * This method initialize the current video. It also stop the video at the end time given in the arguments: after a certain delay we check if the
     * condition is satisfied and stop the video
     */
    private void init() {
        initialize(DEVELOPER_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {

                mPlayer = youTubePlayer;
                // Retrieve the video id, start time and end time from the arguments
                videoId = getArguments().getString(ARG_PARAM1);
                // Both times are in milliseconds: loadVideo takes its start in milliseconds, and
                // endTime is compared with getCurrentTimeMillis().
                startTime = getArguments().getInt(ARG_PARAM2);
                endTime = getArguments().getInt(ARG_PARAM3);

                // Load the video
                mPlayer.loadVideo(videoId, startTime);

                // Define the style of the video player (chromeless = without title)
                mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

                // Create an handler to let the video stop by itself at the end time
                Handler handler = new Handler();
                // Handler() binds to the calling thread's looper, so each check runs on the same
                // thread as this callback.
                videoStopper = new VideoStopper(handler);
                // Polls once a second, so playback can run up to about a second past endTime.
                // Example: endTime 30000 pauses somewhere between 30 and 31 seconds in.
                handler.postDelayed(videoStopper, SECOND);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    // The recovery dialog reports back to the activity with
                    // RECOVERY_DIALOG_REQUEST as its request code.
                    youTubeInitializationResult.getErrorDialog(getActivity(), RECOVERY_DIALOG_REQUEST).show();
                } else {
                    String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)", youTubeInitializationResult.toString());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Stops the video stopper and releases the player
     */
    @Override
    public void onDestroy() {
        if (videoStopper != null) {
            // A pending check still fires after this but returns at once, so the released player
            // is not touched.
            videoStopper.stopped = true;
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * A helper class to stop the VideoFragment at the correct time when the video is finish
     */
    private class VideoStopper implements Runnable {

        private boolean stopped = false;
        private final Handler handler;

        private VideoStopper(Handler h) {
            handler = h;
        }

        @Override
        public void run() {
            if (!stopped) {
                if (mPlayer.getCurrentTimeMillis() <= endTime) {
                    handler.postDelayed(this, SECOND);
                } else {
                    // Drops any pending posts of this stopper, and no new one is made, so polling
                    // ends with the pause.
                    handler.removeCallbacks(this);
                    mPlayer.pause();
                }
            }
        }
    }

}
