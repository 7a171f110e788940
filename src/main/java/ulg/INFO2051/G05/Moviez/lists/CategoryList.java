package ulg.INFO2051.G05.Moviez.lists;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.activity.GameActivity;
import ulg.INFO2051.G05.Moviez.classes.Game;
import ulg.INFO2051.G05.Moviez.databaseRelated.CategoryDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.MediaDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.QuestionDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;
import ulg.INFO2051.G05.Moviez.enums.referenceEnum;

/**
 * This class help us to display the list of categories available
 * Adapter of {@link #categories}
 */
public class CategoryList extends BaseAdapter {

    /**
     * Store the name of the category available for the user chosen by the user
     * They will be displayed
     */
    private final ArrayList<String> categories;
    /**
     * This variable decide if it is possible to do a game with the selected category
     */
    private final ArrayList<Boolean> buttonState;
    /**
     * Context of the current activity
     */
    private final Activity context;
    /**
     * Store all the questions corresponding to the five questions selected in the category
     */
    private final ArrayList<QuestionDB> questions;
    /**
     * Store all the medias corresponding to the questions store in {@link #questions}
     */
    private final ArrayList<MediaDB> medias;
    /**
     * Decide the origin of the list: go to the GameActivity or be displayed in the ShowCategoriesActivity
     */
    private boolean isGame;
    /**
     * Item of the currently displayed activity.
     * Display the loading of the game
     */
    private final ProgressBar progressBar;
    /**
     * Will download five different questions, this counter control that all the questions are downloaded
     */
    private final ResultDatabaseCounter rdc_question;
    /**
     * Will download five different media, this counter control that all the media are downloaded
     */
    private final ResultDatabaseCounter rdc_med;
    /**
     * Database instance used to fetch the game data
     */
    private FirebaseDatabase database;
    /**
     * User UID
     */
    private String uid;
    /**
     * User DB element
     */
    private UserDB usrDB = null;

    /**
     * Constructor of the class
     *
     * @param context context of the current activity
     * @param cats    name of the categories available for the user
     */
    public CategoryList(Activity context, ArrayList<String> cats) {
        super();
        this.context = context;
        this.categories = cats;
        this.questions = new ArrayList<>();
        this.medias = new ArrayList<>();

        this.isGame = context.getIntent().getBooleanExtra(IntentEnum.USAGE_GAME.toString(), false);
        this.progressBar = context.findViewById(R.id.progress_bar_category);
        this.progressBar.setVisibility(View.GONE);

        this.rdc_med = new ResultDatabaseCounter();
        this.rdc_question = new ResultDatabaseCounter();

        buttonState = new ArrayList<>();
        for (int i = 0; i < this.categories.size(); i++) {
            buttonState.add(true);
        }
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Set the view of the list
     *
     * @param position index of item in the list
     * @param convertView view that will be affected to the listView
     * @param parent parent of the current view
     * @return the view to be output
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        usrDB = (UserDB) context.getIntent().getSerializableExtra(IntentEnum.USER.toString());
        uid = context.getIntent().getStringExtra(IntentEnum.USER_UID.toString());
        ViewHolder holder;

        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            convertView = inflater.inflate(R.layout.list_category_layout, parent, false);
            holder = new ViewHolder();
            holder.btn_choose = convertView.findViewById(R.id.btn_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set the background
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.list_background);
        } else {
            convertView.setBackgroundResource(R.drawable.list_background_alt);
        }

        holder.btn_choose.setText(categories.get(position));
        if (buttonState.get(position)) {
            holder.btn_choose.setEnabled(true);
        } else {
            holder.btn_choose.setEnabled(false);
        }

        if (isGame) {
            // If it's in the game, we want the possibility to click on the listView

            holder.btn_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < categories.size(); i++) {
                        buttonState.set(i, false);
                    }
                    notifyDataSetChanged();

                    progressBar.setVisibility(View.VISIBLE);
                    // get the category name
                    String category = categories.get(position);
                    // initialization of the data base
                    database = FirebaseDatabase.getInstance();
                    DatabaseReference myRef = database.getReference(referenceEnum.CATEGORIES + category);
                    myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        /**
                         * Store the categoryDB element from the database
                         */
                        CategoryDB category;

                        /**
                         * On data change of the reference, update the category
                         *
                         * @param dataSnapshot
                         */
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            category = dataSnapshot.getValue(CategoryDB.class);
                            if (category != null) {
                                /**
                                 * If the category exist, then there will be 5 question corresponding to the category
                                 * the questions are between 0 and the index entered in category
                                 */
                                ArrayList<Integer> Questions = category.getFiveRandomQ();
                                for (int i = 0; i < Questions.size(); i++) {
                                    database.getReference(referenceEnum.QUESTIONS.toString() + String.valueOf(Questions.get(i))).addListenerForSingleValueEvent(new ValueEventListener() {
                                        /**
                                         * Store the questionDB from the database
                                         */
                                        QuestionDB Q;

                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            Q = dataSnapshot.getValue(QuestionDB.class);
                                            if (Q != null) {
                                                //Add the question to the list that will be send to the gameActivity if  5 questions are in the list
                                                questions.add(Q);
                                                // increment the counter to keep track
                                                rdc_question.incrementCount();
                                                database.getReference(referenceEnum.MEDIAS.toString() + Q.media).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    // Store the medias
                                                    MediaDB mdb;

                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        mdb = dataSnapshot.getValue(MediaDB.class);
                                                        if (mdb != null) {
                                                            mdb.setTypeOfMedia();
                                                            //same treatment as for the questions
                                                            medias.add(mdb);
                                                            rdc_med.incrementCount();
                                                        } else {
                                                            // a missing media keeps the question's id, so the game shows its fallback quote
                                                            medias.add(new MediaDB(Q.media, null, null, null, null));
                                                            rdc_med.incrementCount();
                                                        }
                                                        if ((rdc_question.getCount() == rdc_question.getMAX()) && (rdc_med.getCount() == rdc_med.getMAX())) {
                                                            // if all the questions and media are downloaded, we starts the gameActivity
                                                            startGameActivity();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {
                                                        loadFailed();
                                                    }
                                                });
                                            } else {
                                                questions.add(new QuestionDB());
                                                loadFailed();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            loadFailed();
                                        }
                                    });
                                }
                            } else {
                                loadFailed();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            loadFailed();
                        }
                    });
                }
            });
        }
        return convertView;
    }

    /**
     * This start the gameActivity, this function is called when 5 random questions have been added
     * to the list from the database, it will also link the media to the associated to the index of
     * the element in {@link #medias}
     */
    private void startGameActivity() {
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; j < medias.size(); j++) {
                if (questions.get(i).media.equals(medias.get(j).id)) {
                    questions.get(i).setMediaDB(medias.get(j));
                    // an image is cached ahead of the game
                    if (medias.get(j).getType() == MediaDB.IMAGE) {
                        preCacheImages(medias.get(j).url);
                    }
                    break;
                }

            }
        }

        Game g = new Game(questions);

        Intent intent = new Intent(context, GameActivity.class);

        intent.putExtra(IntentEnum.USER_UID.toString(), uid);//to update the money after the game
        intent.putExtra(IntentEnum.USER.toString(), usrDB);//transmit the user
        intent.putExtra(IntentEnum.GAME.toString(), g);
        intent.putExtra(IntentEnum.USER_CATEGORIES.toString(), categories.get(0));

        progressBar.setVisibility(View.GONE);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Called when the game can't be loaded: hides the loading and tells the user
     */
    private void loadFailed() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, R.string.loading_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * This method ensure that the first element of the game will take less time to download and store
     * the image in cache
     * @param image url of the image
     */
    private void preCacheImages(String image) {
        if (!TextUtils.isEmpty(image)) {
            Picasso.with(context.getApplicationContext()).load(image).fetch();
        }
    }

    /**
     * Internal class used to store the views fields
     */
    private class ViewHolder {
        Button btn_choose;
    }
}
