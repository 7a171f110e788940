package ulg.INFO2051.G05.Moviez.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A class representing a quote fragment
 */
public class QuoteFragment extends Fragment {

    private static final String ARG_PARAM1 = "quote";

    public QuoteFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param quote The quote to show.
     * @return A new instance of fragment QuoteFragment.
     */
    public static QuoteFragment newInstance(String quote) {
        QuoteFragment fragment = new QuoteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, quote);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the quote given in the arguments as text
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView quoteView = new TextView(getActivity());
        quoteView.setGravity(Gravity.CENTER);
        quoteView.setText(getArguments().getString(ARG_PARAM1));
        return quoteView;
    }
}
