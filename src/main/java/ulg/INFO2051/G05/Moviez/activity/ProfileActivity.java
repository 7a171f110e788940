/*
 * Shows the user's profile from the user object passed in the intent, turned into rows by
 * profileStructure and displayed through the ProfileList adapter. The home button and the back key
 * both return to the main menu with only the user id, so the menu reloads the user from the
 * database.
 */
package ulg.INFO2051.G05.Moviez.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;
import ulg.INFO2051.G05.Moviez.lists.ProfileList;

/**
 * Class which shows the profile of the user
 *
 */

public class ProfileActivity extends AppCompatActivity {
    private String uid;
    private ListView lview;
    private ProfileList lviewAdapter;
    private UserDB usrDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        uid = getIntent().getStringExtra(IntentEnum.USER_UID.toString());
        // This object is used a few lines below without a null check, so the starting intent has
        // to carry the user under the USER key.
        usrDB = (UserDB) getIntent().getSerializableExtra(IntentEnum.USER.toString());
        lview = findViewById(R.id.listViewProfile);

        lviewAdapter = new ProfileList(this, usrDB.profileStructure(this) );
        lview.setAdapter(lviewAdapter);
        Button btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, MainMenuActivity.class);
                intent.putExtra(IntentEnum.USER_UID.toString(), uid);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * onbackPressed()
     * Brief : go to mainMenu (Home) with the user id.
     *
     */
    @Override
    public void onBackPressed() {
        // The back key takes the same path as the home button instead of returning to whatever
        // screen opened the profile.
        finish();
        Intent intent = new Intent(ProfileActivity.this, MainMenuActivity.class);
        intent.putExtra(IntentEnum.USER_UID.toString(), uid);
        startActivity(intent);
    }
}
