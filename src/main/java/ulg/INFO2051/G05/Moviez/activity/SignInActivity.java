package ulg.INFO2051.G05.Moviez.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;

/**
 * Start of the application: the user signs in with a user name
 *
 */

public class SignInActivity extends AppCompatActivity {
    private EditText txt_user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        txt_user_name = findViewById(R.id.userName);
        Button btn_sign_in = findViewById(R.id.btn_sign_in);
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uname = txt_user_name.getText().toString().trim();
                if (uname.isEmpty()) { // nothing opens without a user name
                    Toast.makeText(SignInActivity.this, R.string.empty_user_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The user name is the user id too, so the same name reaches the same profile
                Intent intent = new Intent(SignInActivity.this, MainMenuActivity.class);
                intent.putExtra(IntentEnum.USER_UID.toString(), uname);
                intent.putExtra(IntentEnum.USER_NAME.toString(), uname);
                startActivity(intent);
                finish();
            }
        });
    }
}
