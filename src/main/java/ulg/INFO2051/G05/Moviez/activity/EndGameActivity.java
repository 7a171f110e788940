/*
 * Shows the result of a finished game and records it for the user in Firebase. onCreate reads the
 * user id, the serialized UserDB and the count of correct answers from the launching intent, draws
 * the hearts, then takes either the won or the lost branch. Each branch raises a win or loss
 * counter, and the lost branch also removes a heart. Both branches then add coins and write the
 * new total under the user's node. The home button and the back key both go to MainMenuActivity,
 * but only the home button also forwards the UserDB.
 */
package ulg.INFO2051.G05.Moviez.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.classes.Hearts;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;
import ulg.INFO2051.G05.Moviez.enums.referenceEnum;

/**
 * Activité de fin de partie. Crédite l'utilisateur en pièces selon le résultat : la partie est gagnée si le nombre de bonnes réponses est supérieur à 2,
 * sinon l'utilisateur perd un coeur.
 * Gérer les éléments graphiques.
 */
public class EndGameActivity extends AppCompatActivity {



    /**
     * Initialisation des variables globales.
     */
    private int nbCorrect;
    private Hearts ht;
    private int coins;
    private UserDB usrDB = null;
    private FirebaseDatabase database;
    private String uid;
    /**
     * Used when the intent has no NB_CORRECT extra, so the game then counts as lost.
     */
    private static final int DEFAULT_NB_CORRECT_ANSWERS = 0;
    private static final int NB_EARNED_COINS_LOSTGAME = 2;
    private static final int NB_EARNED_COINS_WONGAME = 10;

    /**
     * Initialisation de l'activité lors du lancement.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_game);

        /**
         * Récupération des données de l'activité précédente.
         */
        uid = getIntent().getStringExtra(IntentEnum.USER_UID.toString());
        usrDB = (UserDB) getIntent().getSerializableExtra(IntentEnum.USER.toString());
        nbCorrect = getIntent().getIntExtra(IntentEnum.NB_CORRECT.toString(),DEFAULT_NB_CORRECT_ANSWERS);
        // The hearts and the coin total come from the UserDB passed in by the previous activity,
        // so that extra must be present; coins is a local copy that is raised and written below.
        ht = usrDB.getHt();
        coins = usrDB.coins;

        // Heart images are found by the id names in Hearts.idHeart, so every name must exist in
        // the layout and the list must not be longer than MAX_HEARTS.
        ImageView[] imageViews = new ImageView[Hearts.MAX_HEARTS];

        for (int i = 0; i < Hearts.idHeart.length; i++) {
            int tmp = getResources().getIdentifier(Hearts.idHeart[i], "id", getPackageName());
            imageViews[i] = findViewById(tmp);
        }

        ht.displayHearts(imageViews);

        int answerId = getResources().getIdentifier("answer1", "id", getPackageName());
        TextView answer = findViewById(answerId);

        int statusId = getResources().getIdentifier("gameStatus", "id", getPackageName());
        TextView status = findViewById(statusId);

        int livesId = getResources().getIdentifier("lives", "id", getPackageName());
        TextView lives = findViewById(livesId);

        int earned = getResources().getIdentifier("earned", "id", getPackageName());
        TextView earnedTxt = findViewById(earned);

        database = FirebaseDatabase.getInstance();
        // Points to this user's node, the USERS prefix with the uid appended; the counters and
        // coins are written as its children.
        final DatabaseReference myRef = database.getReference(referenceEnum.USERS.toString() + uid);

        /**
         * Gestion de l'affichage après une fin de partie.
         */
        int earnedCoins;
        // More than two correct answers wins. For example, 3 correct gives 10 coins and keeps
        // every heart, while 2 correct gives 2 coins and costs a heart.
        if(nbCorrect > 2) {
            String endGameMsg = getResources().getString(R.string.answered) + " " + nbCorrect + " " + getResources().getString(R.string.congratulation);

            answer.setText(endGameMsg);
            earnedCoins=NB_EARNED_COINS_WONGAME;

            status.setText(R.string.statusWon);

            lives.setVisibility(View.GONE);

            usrDB.wonGame++;
            // The counter is raised on the local UserDB before being written, so the object later
            // forwarded by the home button holds the same value.
            myRef.child(referenceEnum.USER_WONGAME.toString()).setValue(usrDB.wonGame);
        } else {
                String endGameMsg = getResources().getString(R.string.answered) + " " + nbCorrect;
                answer.setText(endGameMsg);

                ht.lostAHeart(myRef);
                // Hearts are drawn again after the loss so the removed heart no longer shows.
                ht.displayHearts(imageViews);
                earnedCoins=NB_EARNED_COINS_LOSTGAME;

                status.setText(R.string.statusLost);

                lives.setVisibility(View.VISIBLE);

                usrDB.lostGame++;
                myRef.child(referenceEnum.USER_LOSTGAME.toString()).setValue(usrDB.lostGame);
        }

        // The reward is added to the copy taken from usrDB.coins, and the sum replaces the stored
        // total.
        coins += earnedCoins;
        myRef.child(referenceEnum.USER_COINS.toString()).setValue(coins);

        String rewardMsg = getResources().getString(R.string.earned) + " " + earnedCoins + " !";
        earnedTxt.setText(rewardMsg);

        /**
         * Button vers la page principale.
         */
        Button btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EndGameActivity.this, MainMenuActivity.class);
                intent.putExtra(IntentEnum.USER_UID.toString(), uid);
                intent.putExtra(IntentEnum.USER.toString(), usrDB);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Gestion de la pression du bouton retour.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, MainMenuActivity.class);
        intent.putExtra(IntentEnum.USER_UID.toString(), uid);
        startActivity(intent);
    }
}
