/*
 * Lists every category stored in the database with its price, so the user can buy one. onCreate
 * reads the user id and the user object from the starting intent and wires the home button, and
 * onStart then reads the categories node once. It fills two parallel lists of names and prices and
 * hands them, with the user object, to the MarketList adapter. The home button and the back key
 * both restart the main menu with only the user id, so that menu loads the user again from the
 * database.
 */
package ulg.INFO2051.G05.Moviez.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.databaseRelated.CategoryDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;
import ulg.INFO2051.G05.Moviez.enums.referenceEnum;
import ulg.INFO2051.G05.Moviez.lists.MarketList;

/**
 * Class shown the market (the Categories to buy)
 *
 */

public class MarketActivity extends AppCompatActivity {
    private FirebaseDatabase database;

    /**
     * User object sent by the caller; it is only handed on to the adapter, which receives the same
     * instance.
     */
    private UserDB usrDB;
    private String uid;
    private ListView lview;
    private MarketList lviewAdapter;
    /**
     * listName and listPrice are parallel: index i of each describes the same category, because
     * both are appended together in one step. For example, a category with name "Disney" and price
     * 50 gives "Disney" and "50" at the same index.
     */
    private ArrayList<String> listName;
    private ArrayList<String> listPrice;
    private ProgressBar progressBar;

    /**
     * onCreate()
     * Brief : load the content of the page
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        uid = getIntent().getStringExtra(IntentEnum.USER_UID.toString());
        usrDB = (UserDB) getIntent().getSerializableExtra(IntentEnum.USER.toString());

        lview = findViewById(R.id.listViewMarket);
        // The bar stays visible until the category read succeeds.
        progressBar = findViewById(R.id.progress_bar_market);
        progressBar.setVisibility(View.VISIBLE);
        Button btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MarketActivity.this, MainMenuActivity.class);
                intent.putExtra(IntentEnum.USER_UID.toString(), uid);
                // Only the uid is sent, so the menu rebuilds the user from the database and shows
                // coins and categories changed here.
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * onStart()
     * Brief: launch up all categories available in market with their specific price. Launch up user's informations
     *
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The lists are rebuilt on each onStart, so coming back to this screen does not append a
        // second copy of the categories.
        listName = new ArrayList<>();
        listPrice = new ArrayList<>();
        database = FirebaseDatabase.getInstance();
        final Activity activity = this;
        // A single-value listener reads the data once; changes made in the database while the
        // screen is open are not shown.
        database.getReference(referenceEnum.CATEGORIES.toString()).addListenerForSingleValueEvent(new ValueEventListener() {
            CategoryDB ctdb;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot dts : dataSnapshot.getChildren()) {
                    ctdb = dts.getValue(CategoryDB.class);
                    // A child that gives no CategoryDB is skipped in both lists together, which
                    // keeps them the same length.
                    if (ctdb != null) {
                        listPrice.add(ctdb.price.toString());
                        listName.add(ctdb.name);
                    }
                }
                progressBar.setVisibility(View.GONE);
                lviewAdapter = new MarketList(activity, listName, listPrice, usrDB);
                lview.setAdapter(lviewAdapter);
            }

            // On failure nothing is done: the progress bar stays visible and no adapter is set.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * onBackPressed()
     * Brief: procedure to refresh up and introduce new item inside home's page once the user come back to it. Especially usefull when user buy new item from market.
     *
     */
    @Override
    public void onBackPressed() {
        // The activity is finished and the menu started with only the uid, as for the home button.
        finish();
        Intent intent = new Intent(MarketActivity.this, MainMenuActivity.class);
        intent.putExtra(IntentEnum.USER_UID.toString(), uid);
        startActivity(intent);
    }
}
