package ulg.INFO2051.G05.Moviez.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.classes.Game;
import ulg.INFO2051.G05.Moviez.classes.Hearts;
import ulg.INFO2051.G05.Moviez.databaseRelated.MediaDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.QuestionDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;
import ulg.INFO2051.G05.Moviez.enums.referenceEnum;
import ulg.INFO2051.G05.Moviez.fragment.ImageFragment;
import ulg.INFO2051.G05.Moviez.fragment.LifeCycleHandler;
import ulg.INFO2051.G05.Moviez.fragment.QuoteFragment;
import ulg.INFO2051.G05.Moviez.fragment.VideoFragment;

/**
 * Activité principale du jeu. L'activité se charge de poser les questions présentes dans la partie.
 * Elle détermine la fin de la partie ainsi que d'autres conditions d'appel.
 */
public class GameActivity extends AppCompatActivity {

    /**
     * qAnswers and correctAns get one entry per shown question, so index i matches question i+1.
     */
    private final ArrayList<ArrayList<String>> qAnswers = new ArrayList<>();
    private final ArrayList<String> correctAns = new ArrayList<>();
    /**
     * Holds the chosen button index per question. -1 means the timer ran out with no answer, which
     * counts as wrong.
     */
    private final int[] ansId = {-1, -1, -1, -1, -1};
    private final String[] mIdButtons = { "btn_ans1", "btn_ans2", "btn_ans3","btn_ans4" };
    private final TextView[] mTextViews = new TextView[4];
    private final Button[] mButtonViews = new Button[4];

    private Hearts ht;
    private ArrayList<QuestionDB> questionList;
    /**
     * MAX_PROPOSITIONS is the last button index, not a count. The loops use <=, so 4 buttons (0 to
     * 3) are handled.
     */
    private static final int MAXQ = 5;
    private static final int MAX_PROPOSITIONS = 3;

    private GameManager gm;
    private Handler gameHandler;
    private GameManager.OnStateUpdate mTimeUpdater;

    private Game mGame;
    private String uid;
    private TextView timeTV;
    private  UserDB userDB;

    /**
     * Guards against starting EndGameActivity twice, since the timer keeps posting updates every
     * second while it stays at zero, and an answer to the last question may come at that time.
     */
    private boolean canEndGame;
    /**
     * The media of a question reached while the game was hidden, shown when it resumes.
     */
    private Fragment pendingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        uid = getIntent().getStringExtra(IntentEnum.USER_UID.toString());
        userDB = (UserDB) getIntent().getSerializableExtra(IntentEnum.USER.toString());
        // Both the USER and GAME extras are required here.
        ht = userDB.getHt();
        mGame = (Game) getIntent().getSerializableExtra(IntentEnum.GAME.toString());

        ImageView[] imageViews = new ImageView[Hearts.MAX_HEARTS];

        for (int i = 0; i < Hearts.idHeart.length; i++) {
            int tmp = getResources().getIdentifier(Hearts.idHeart[i], "id", getPackageName());
            imageViews[i] = findViewById(tmp);
        }

        ht.displayHearts(imageViews);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An empty fragment fills the container so that later updates can replace it.
        Fragment myFragment = new Fragment();
        ft.add(R.id.mediaFragment, myFragment);
        ft.commit();

        game();

    }

    /**
     * Conditions pour modifier le fragment, récupération d'un objet MediaDB et on mets à jour la vue.
     * Types : 2 image, 1 et 3 vidéo, 4 citation.
     * @param media
     */
    private  void updateMediaFragment(MediaDB media){
        // An unknown type code shows a fallback quote instead of failing.
        if(media.getType()== MediaDB.IMAGE){
            Fragment fragment = ImageFragment.newInstance(String.valueOf(media.getURL()));
            updateFragmentView(fragment);
        }else if(media.getType()==MediaDB.VIDEO || media.getType()==MediaDB.SONG){

            // startTime and endTime are unboxed, so both must be set for video media.
            Fragment fragment = VideoFragment.newInstance(String.valueOf(media.getURL()),media.startTime.intValue(),media.endTime.intValue());
            updateFragmentView(fragment);

        }else if(media.getType()==MediaDB.QUOTE){
            Fragment fragment = QuoteFragment.newInstance(String.valueOf(media.getURL()));
            updateFragmentView(fragment);

        }else {
            Fragment fragment =  QuoteFragment.newInstance("We are sorry, a problem occurred.");
        updateFragmentView(fragment);

        }

    }

    /**
     * Remplacement du fragment par un fragment de la classe fragment.
     * @param fragment
     */
    private void updateFragmentView(Fragment fragment){
        // The fragment is replaced only while the activity is visible, except for the first
        // question; otherwise onResume replaces it. commitAllowingStateLoss avoids an exception if
        // the state was already saved.
        if (LifeCycleHandler.isActivityVisible()||mGame.getQnum()==1) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.mediaFragment, fragment);
            ft.commitAllowingStateLoss();
        } else
            pendingFragment = fragment;

    }

    /**
     * Gestion de la vue lors du changement d'une question.
     * @param init
     */
    private void nextQuestion(boolean init) {
        // The timer is reset first, so every question, including one reached by timeout, gets the
        // full time.
        mGame.resetTimer();

        // The first call keeps the starting question number. indexQ is Qnum minus 1, so Qnum 1
        // reads index 0.
        if(!init)
            this.mGame.incQnum();

        final int indexQ = mGame.getQnum() -1;
        updateMediaFragment(questionList.get(indexQ).getMedia());

        TextView txtView = findViewById(R.id.questNum);
        TextView questionView = findViewById(R.id.questField);
        txtView.setText(mGame.getQnum()+"/"+MAXQ);
        String questionTxt = questionList.get(indexQ).getQText();
        questionView.setText(questionTxt);

        ArrayList<String> proposed = questionList.get(indexQ).getProposedAns();
        // Each call appends exactly once to both lists, which keeps them aligned with ansId.
        correctAns.add(questionList.get(indexQ).getCorrectAns());
        qAnswers.add(proposed);

        // Each question must provide at least 4 proposed answers.
        for(int j=0; j <= MAX_PROPOSITIONS ; j++) {
            int tmp = getResources().getIdentifier(mIdButtons[j], "id", getPackageName());
            mTextViews[j] = findViewById(tmp);
            mTextViews[j].setText(proposed.get(j));
        }
    }


    /**
     * Récupération des questions de la partie, chargement de la première question,
     * mise en place des boutons de réponse et lancement du timer.
     */
    private void game() {

        questionList = mGame.getQuestions();
        nextQuestion(true);

        int mCurBtn;
        for (mCurBtn = 0; mCurBtn <= MAX_PROPOSITIONS; mCurBtn++) {
            // A final copy is needed so that each listener captures its own button index.
            final int idBtn = mCurBtn;
            int tmpB = getResources().getIdentifier(mIdButtons[mCurBtn], "id", getPackageName());
            mButtonViews[mCurBtn] = findViewById(tmpB);
            mButtonViews[mCurBtn].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is recorded before advancing. Answering question MAXQ ends the
                    // game.
                    ansId[mGame.getQnum()-1] = idBtn;
                    if(mGame.getQnum() < MAXQ) {
                        nextQuestion(false);
                    }
                    else if (canEndGame) {
                        canEndGame = false;
                        Intent myIntent = new Intent(GameActivity.this, EndGameActivity.class);
                        myIntent.putExtra(IntentEnum.NB_CORRECT.toString(),correctAnswer());
                        myIntent.putExtra(IntentEnum.USER_UID.toString(), uid);
                        myIntent.putExtra(IntentEnum.USER.toString(), userDB);
                        startActivity(myIntent);
                        finish();
                    }
                }
            });
        }
        // The timer thread is started and the display is updated at once, so the initial time
        // shows without waiting a second.
        mSetTimer();
        mTimeUpdater.stateUpdated();
    }

    /**
     * Evaluation des réponses par rapport aux questions posée afin de déterminer le nombre de bonne réponse.
     * @return Le nombre de bonne réponses.
     */
    private int correctAnswer(){
        // For example, answers {0, 2, -1, 1, 3} with three matches give 3. The -1 entry is
        // skipped.
        int correct = 0;
        for (int i = 0; i <MAXQ ; i++){
            if(ansId[i]!=-1)
                if(qAnswers.get(i).get(ansId[i]).equals(correctAns.get(i)))
                    correct++;
        }
        return correct;
    }

    /**
     * Gestion du timer via un thread GameManager qui poste les mises à jour sur le thread principal grâce à un Handler.
     */
    private void mSetTimer() {
        canEndGame = true;
        // The handler uses the main looper, so stateUpdated touches views on the UI thread.
        gameHandler = new Handler(getBaseContext().getMainLooper()); //Makes handler run in main thread
        gm = new GameManager(gameHandler, mGame);

        mTimeUpdater = new GameManager.OnStateUpdate() { //Custom listener
            @Override
            public void stateUpdated() {
                timeTV = findViewById(getResources().getIdentifier("timeView", "id", getPackageName()));
                timeTV.setText(String.valueOf(mGame.getTimer()));
                // A timeout on questions 1 to 4 advances without recording an answer, leaving -1
                // in ansId.
                if (mGame.getTimer() == 0 && mGame.getQnum() < MAXQ) {
                    nextQuestion(false);
                }
                else if (mGame.getTimer() == 0 && mGame.getQnum() == MAXQ){
                    if(canEndGame){
                        canEndGame=false;
                        Intent myIntent = new Intent(GameActivity.this, EndGameActivity.class);
                        myIntent.putExtra(IntentEnum.NB_CORRECT.toString(),correctAnswer());
                        myIntent.putExtra(IntentEnum.USER_UID.toString(), uid);
                        myIntent.putExtra(IntentEnum.USER.toString(), userDB);
                        startActivity(myIntent);
                    }

                    // finish is called on every zero-time update of the last question, even after
                    // the end screen has started.
                    finish();
                }
            }
        };
        gm.setStateUpdate(mTimeUpdater);
        gm.start();
    }

    /**
     * Lors de la fin d'une activité, on se charge de stopper proprement les Handler et les threads.
     */
    @Override
    public void onDestroy() {
        // setInactive ends the loop, and interrupt wakes the thread from its one-second sleep.
        if (gameHandler != null) {
            gameHandler.removeCallbacksAndMessages(gm); //Remove any pending posts of callbacks and messages whose obj is 'token'.
            gm.setInactive();
        }
        if (gm != null)
            gm.interrupt();
        super.onDestroy();
    }

    /**
     * La fonction Resume permet de mettre à jour si l'activité est active et visible pour l'utilisateur.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The visibility flag set here decides whether updateFragmentView replaces the fragment.
        LifeCycleHandler.activityResumed();
        if (pendingFragment != null) {
            updateFragmentView(pendingFragment);
            pendingFragment = null;
        }
    }

    /**
     * la fonction Pause permet de mettre à jour si l'activité n'est pas active et donc pas non plus visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LifeCycleHandler.activityPaused();
    }


    /**
     * Gestion de la pression du bouton retour. Modification des données dans la base de donnée.
     */
    @Override
    public void onBackPressed() {
        // Leaving with back counts as a lost game: a heart is removed and lostGame is incremented
        // and written.
        finish();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference(referenceEnum.USERS.toString() + uid);
        ht.lostAHeart(myRef);
        userDB.lostGame++;
        myRef.child(referenceEnum.USER_LOSTGAME.toString()).setValue(userDB.lostGame);
        Intent intent = new Intent(this, MainMenuActivity.class);
        intent.putExtra(IntentEnum.USER_UID.toString(), uid);
        startActivity(intent);
    }
}
