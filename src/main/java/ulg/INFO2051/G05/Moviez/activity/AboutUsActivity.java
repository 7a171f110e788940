/*
 * Shows the credits screen and sends the user back to the main menu, passing on the user id it was
 * started with so the menu reopens for the same user. The home button and the system back press
 * both take that same path through onBackPressed.
 */
package ulg.INFO2051.G05.Moviez.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;

/**
 * Class which shows our credits
 *
 */

public class AboutUsActivity extends AppCompatActivity {
    /**
     * User id read from the starting intent in onCreate; it is only carried on to the main menu.
     */
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        uid = getIntent().getStringExtra(IntentEnum.USER_UID.toString());
        Button btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * onBackPressed()
     * Brief: go to mainMenu (Home) with the user id.
     *
     */
    @Override
    public void onBackPressed() {
        // Finishing first keeps the credits screen off the back stack, so a back press from the
        // new menu does not return here.
        finish();
        Intent intent = new Intent(AboutUsActivity.this, MainMenuActivity.class);
        intent.putExtra(IntentEnum.USER_UID.toString(), uid);
        startActivity(intent);
    }
}
