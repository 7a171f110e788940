package ulg.INFO2051.G05.Moviez.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * A class representing an image fragment
 */
public class ImageFragment extends Fragment {

    private static final String ARG_PARAM1 = "imageURL";

    public ImageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url The url of the image.
     * @return A new instance of fragment ImageFragment.
     */
    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the image at the url given in the arguments
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        Picasso.with(getActivity()).load(getArguments().getString(ARG_PARAM1)).into(imageView);
        return imageView;
    }
}
