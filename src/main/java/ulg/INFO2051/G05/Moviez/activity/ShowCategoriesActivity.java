/*
 * Lists the categories the user owns, taken from the user object in the starting intent and shown
 * through the CategoryList adapter. A boolean extra chooses the mode: in game mode the home button
 * returns to the main menu, otherwise it is relabelled and returns to the profile. Each way out
 * forwards both the user id and the user object. The back key always returns to the main menu,
 * whatever the mode.
 */
package ulg.INFO2051.G05.Moviez.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;
import ulg.INFO2051.G05.Moviez.lists.CategoryList;

/**
 * Class which is used to follow the state of the game : take as a parameter the 'state' of the page (Profile or Game) and load the variable for the user
 *
 */

public class ShowCategoriesActivity extends AppCompatActivity {
    private ListView lview;
    private CategoryList lviewAdapter;
    private boolean isGame;
    private String uid;
    private UserDB usrDB;
    private ArrayList<String> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_categories);

        // A missing extra gives false, which selects the profile mode; the main menu sets it to
        // true.
        isGame = getIntent().getBooleanExtra(IntentEnum.USAGE_GAME.toString(), false);
        usrDB = (UserDB) getIntent().getSerializableExtra(IntentEnum.USER.toString());
        uid = getIntent().getStringExtra(IntentEnum.USER_UID.toString());
        // The list is not copied, so categories and usrDB.ownedCategories are the same list
        // object.
        categories = usrDB.ownedCategories;

        lview = findViewById(R.id.listViewCategory);

        lviewAdapter = new CategoryList(this, categories);
        lview.setAdapter(lviewAdapter);
        Button btn_home = findViewById(R.id.btn_home);
        // Profile mode: the button text is replaced and the button leads back to the profile,
        // which needs the user object sent with it.
        if (!isGame) {
            btn_home.setText(getResources().getString((R.string.btn_back_profile)));
            btn_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShowCategoriesActivity.this, ProfileActivity.class);
                    intent.putExtra(IntentEnum.USER_UID.toString(), uid);
                    intent.putExtra(IntentEnum.USER.toString(), usrDB);
                    startActivity(intent);
                    finish();
                }
            });
        } else
            btn_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShowCategoriesActivity.this, MainMenuActivity.class);
                    intent.putExtra(IntentEnum.USER_UID.toString(), uid);
                    intent.putExtra(IntentEnum.USER.toString(), usrDB);
                    startActivity(intent);
                    finish();
                }
            });
    }

    @Override
    public void onBackPressed() {
        // The back key ignores isGame, so even in profile mode it goes to the main menu rather
        // than to the profile.
        finish();
        Intent intent = new Intent(ShowCategoriesActivity.this, MainMenuActivity.class);
        intent.putExtra(IntentEnum.USER_UID.toString(), uid);
        intent.putExtra(IntentEnum.USER.toString(), usrDB);
        startActivity(intent);
    }


}
