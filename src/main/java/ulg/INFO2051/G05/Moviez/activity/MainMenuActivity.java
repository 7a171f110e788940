package ulg.INFO2051.G05.Moviez.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.classes.Hearts;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;
import ulg.INFO2051.G05.Moviez.enums.referenceEnum;

/**
 * Main panel for the user
 * This class handle also the load of the user
 */

public class MainMenuActivity extends AppCompatActivity {
    private String uid; //user id
    private String uname; // username
    private Button btn_game, btn_profile, btn_market, btn_credit;
    private TextView txt_coins, txt_player_name, timerHeart;
    /**
     * Holds one view per entry of idHeart, so both arrays must keep the same length; the views are
     * looked up again on every state update.
     */
    private final ImageView[] imageViews = new ImageView[Hearts.MAX_HEARTS];
    private static final String[] idHeart = {"heart0", "heart1", "heart2", "heart3", "heart4"}; // strings used for resources
    private GameManager.OnStateUpdate heartUpdater;
    private GameManager gm; // heart manager of the current visit
    private static final int MINUTE_IN_MILLI = 60000;
    private Hearts ht; // user's hearts


    private FirebaseDatabase database;
    private DatabaseReference dataref; // user reference

    private UserDB usrDB = null; // user class
    private ProgressBar progressBar = null;



    /**
     * this procedure, get all important information from Intents.
     * It also sets up all the buttons with the event listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        txt_coins = findViewById(R.id.coinsNum);
        txt_coins.setText(String.valueOf(0));
        uid = getIntent().getStringExtra(IntentEnum.USER_UID.toString()); //get user id
        uname = getIntent().getStringExtra(IntentEnum.USER_NAME.toString()); //get user username
        txt_player_name = findViewById(R.id.playerName);
        txt_player_name.setTextColor(Color.RED);

        //Buttons : game, profile/categories, market and credit
        btn_game = findViewById(R.id.btn_game);
        btn_game.setOnClickListener(new View.OnClickListener() { //sent to category activity for playing
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMenuActivity.this, ShowCategoriesActivity.class);
                intent.putExtra(IntentEnum.USER_UID.toString(), uid);
                intent.putExtra(IntentEnum.USER_CATEGORIES.toString(), usrDB.ownedCategories);
                intent.putExtra(IntentEnum.USER.toString(), usrDB);
                intent.putExtra(IntentEnum.USAGE_GAME.toString(), true);
                startActivity(intent);
                finish();
            }
        });
        btn_profile = findViewById(R.id.btn_profile);
        btn_profile.setOnClickListener(new View.OnClickListener() { //see user's profile
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMenuActivity.this, ProfileActivity.class);
                intent.putExtra(IntentEnum.USER_UID.toString(), uid);
                intent.putExtra(IntentEnum.USER.toString(), usrDB);
                startActivity(intent);
                finish();
            }
        });

        btn_market = findViewById(R.id.btn_market);
        btn_market.setOnClickListener(new View.OnClickListener() { //see the market : allows to buy new category
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMenuActivity.this, MarketActivity.class);
                intent.putExtra(IntentEnum.USER_UID.toString(), uid);
                intent.putExtra(IntentEnum.USER.toString(), usrDB);
                startActivity(intent);
                finish();
            }
        });

        btn_credit = findViewById(R.id.btn_credit);
        btn_credit.setOnClickListener(new View.OnClickListener() { //see our credits
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMenuActivity.this, AboutUsActivity.class);
                intent.putExtra(IntentEnum.USER_UID.toString(), uid);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        getUserInfo();
    }

    /**
     * Stops the heart manager, so that a menu that has been left no longer writes its hearts.
     */
    @Override
    protected void onStop() {
        if (gm != null) {
            gm.setInactive();
            gm.interrupt();
        }
        super.onStop();
    }

    /**
     * getUserInfo()
     * Brief: handle all differents case for the user object from databse and get its information from Database.
     */
    private void getUserInfo() {
        // All buttons stay disabled until the user record has loaded, because the game, profile
        // and market listeners read usrDB, which is still null before then.
        btn_game.setEnabled(false);
        btn_profile.setEnabled(false);
        btn_market.setEnabled(false);
        btn_credit.setEnabled(false);
        database = FirebaseDatabase.getInstance();
        // The path is the USERS reference followed directly by the uid, so it only reaches the
        // right node when USERS ends with its own separator.
        final DatabaseReference myRef = database.getReference(referenceEnum.USERS + uid); // get user's reference
        dataref = myRef;

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            UserDB usrCopy;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                usrCopy = dataSnapshot.getValue(UserDB.class); // get user object from database
                if (usrCopy != null) { // not a new profile
                    usrDB = usrCopy;
					// Start checking if Hearts are in correct state
                    if (usrDB.nbHearts > Hearts.MAX_HEARTS || usrDB.nbHearts < 0) {
                        usrDB.nbHearts = 0;
                        usrDB.timeToAddHeart = Calendar.getInstance().getTimeInMillis();
                        usrDB.timeToAddHeart += 900000L;
                        usrDB.setHt(new Hearts(usrDB.nbHearts, usrDB.timeToAddHeart));
                        myRef.child(referenceEnum.USER_NBHEARTS.toString()).setValue(usrDB.nbHearts);
                        myRef.child(referenceEnum.USER_TIMETOADDHEARTS.toString()).setValue(usrDB.timeToAddHeart);
                    }
                    // Negative coins are clamped to 0 and saved, so the displayed balance is never
                    // below zero.
                    if (usrDB.coins < 0) {
                        usrDB.coins = 0;
                        myRef.child(referenceEnum.USER_COINS.toString()).setValue(usrDB.coins);
                    }
					// End check
                    usrDB.setValues();

                } else { // New profile, create a user, add the default categories (Here Disney)
                    // No record exists for this uid. A new user is created owning only "Disney",
                    // using the user name from the launching intent, and starts with 5 hearts and
                    // a time of 0.
                    ArrayList<String> lst = new ArrayList<String>();
                    lst.add("Disney");
                    usrCopy = new UserDB(lst, uname, uid);
                    usrDB = usrCopy;
                    DatabaseReference ref = database.getReference(referenceEnum.USERS + uid);
                    ref.setValue(usrCopy);
                    usrDB.setHt(new Hearts(UserDB.NB_HEARTS_DEFAULT, UserDB.TIME_TO_ADD_DEFAULT));
                    dataref = ref;
                }
                progressBar.setVisibility(View.GONE);
                txt_player_name.setTextColor(Color.WHITE);

                // A record without a user name is deleted and the user is sent to sign-in.
                // finish() does not return, so the rest of this method still runs on this
                // instance.
                if (usrDB.userName == null) {
                    // used in case of a hacker. it totally removes the profile and get back the user to the sign in page
                    usrDB.userName = "hacker";
                    dataref.removeValue();
                    startActivity(new Intent(MainMenuActivity.this, SignInActivity.class));
                    finish();
                }
                String welcomeMessage = getResources().getString(R.string.welcomeMsg) + " " + usrDB.userName;
                txt_player_name.setText(welcomeMessage);
                txt_coins.setText(String.valueOf(usrDB.coins));
                ht = usrDB.getHt(); // save current information about the hearts for user
                mSetHearts();  // update the GUI accordingly
                // heartUpdater is only assigned inside mSetHearts, so that call must come first or
                // this line throws.
                heartUpdater.stateUpdated();
                // btn_game is not enabled here; stateUpdated enables it only when at least one
                // heart is left.
                btn_profile.setEnabled(true);
                btn_market.setEnabled(true);
                btn_credit.setEnabled(true);
            }

            // On failure the progress bar is hidden and a message shown; every button stays disabled.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(MainMenuActivity.this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * mSetHearts()
     * Brief: handle all the set for the different information relative to Hearts and make the visual handle for game button for Hearts
     */
    private void mSetHearts() {
        timerHeart = findViewById(R.id.lifeIn);
        // create a handler to handle the Hearts management for all pages
        Handler mainHandler = new Handler(this.getBaseContext().getMainLooper());
        // Every onStart creates and starts a GameManager over the current hearts; onStop stops it.
        gm = new GameManager(mainHandler, ht);
        gm.setRef(dataref); // transfer the reference to let the thread handle a new state by himself if necessary
        heartUpdater = new GameManager.OnStateUpdate() { //onHeartUpdate, do :
            @Override
            public void stateUpdated() {
                int tmp;
                for (int i = 0; i < idHeart.length; ++i) { //do it for all hearts
                    // Heart views are found by the resource names heart0..heart4. Heart i is shown
                    // only while i is below the current count.
                    tmp = getResources().getIdentifier(idHeart[i], "id", getPackageName());
                    imageViews[i] = findViewById(tmp);
                    // handle visibility for hearts
                    if (i < ht.getmNbHearts()) {
                        imageViews[i].setVisibility(View.VISIBLE);
                    } else
                        imageViews[i].setVisibility(View.GONE);
                }
                if (ht.getmNbHearts() >= 1) {
                    btn_game.setText(R.string.btn_new_game);
                    btn_game.setEnabled(true);
                } else { // if hearts now is 0, disable the button game
                    btn_game.setText(R.string.No_More_Life);
                    btn_game.setEnabled(false);
                }
                if (ht.getmNbHearts() == Hearts.MAX_HEARTS)
                    timerHeart.setVisibility(View.GONE);
                else {
                    //in this case, there is less than 5 hearts : show timer
                    Calendar now = Calendar.getInstance();
                    long nowMilli = now.getTimeInMillis();
                    // This is the absolute distance between now and the stored heart time, so a
                    // past or future time gives the same display. For example, 125000 ms gives 2
                    // minutes, then 5000 ms left, shown as "2:05".
                    long timeToWaitMilli = nowMilli - ht.getTime();
                    if (timeToWaitMilli < 0)
                        timeToWaitMilli = -timeToWaitMilli;
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(timeToWaitMilli);
                    timeToWaitMilli -= MINUTE_IN_MILLI * minutes;
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(timeToWaitMilli);
                    // Seconds below 10 get a leading zero so the text stays m:ss.
                    if (seconds > 9)
                        timerHeart.setText(minutes + ":" + seconds);
                    else
                        timerHeart.setText(minutes + ":0" + seconds);

                    // The timer is only made visible under 75 minutes. Otherwise it keeps whatever
                    // visibility it already had.
                    if (minutes < 75L)
                        timerHeart.setVisibility(View.VISIBLE);

                }
            }
        };
        gm.setStateUpdate(heartUpdater);
        gm.start(); //run heart manager thread
    }
}
