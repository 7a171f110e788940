/*
 * Drives the app's screens under Robolectric as a user would: typing a name to sign in, pressing
 * main-menu buttons, choosing a category and answering questions, where each new screen is built
 * from the Intent that the previous one started. Every activity it starts is recorded in one
 * static list, so a test should end with destroyAll to tear them down. The database helpers write
 * and read paths of the shared FirebaseDatabase tree directly, outside any screen.
 */
package ulg.INFO2051.G05.Moviez;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ulg.INFO2051.G05.Moviez.activity.GameActivity;
import ulg.INFO2051.G05.Moviez.activity.MainMenuActivity;
import ulg.INFO2051.G05.Moviez.activity.ShowCategoriesActivity;
import ulg.INFO2051.G05.Moviez.activity.SignInActivity;
import ulg.INFO2051.G05.Moviez.classes.Game;
import ulg.INFO2051.G05.Moviez.classes.Hearts;
import ulg.INFO2051.G05.Moviez.databaseRelated.CategoryDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's screens as the app does, and reads the database.
 */
final class Screens {

    /**
     * Controllers in the order they were started; it is static, so it persists between tests until
     * destroyAll clears it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Button ids in the order that answer scans them, so the first matching button is the one
     * pressed.
     */
    static final int[] ANSWERS = {R.id.btn_ans1, R.id.btn_ans2, R.id.btn_ans3, R.id.btn_ans4};
    private static int users;

    /** @return a user name that no other test uses */
    static String newName() {
        // A counter plus the clock: the third call gives "player3_" followed by the current
        // nanoTime.
        return "player" + (++users) + "_" + System.nanoTime();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views and listeners exist before any click.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** @return the screen that the activity started, built from its Intent */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // This takes the Intent off the queue, so a second call sees the next one; with none
        // queued the intent is null and the following line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Destroys every screen started, which stops a game's timer. */
    static void destroyAll() {
        for (ActivityController<?> controller : started) {
            // Pause, stop and destroy run in the order of the real lifecycle.
            controller.pause().stop().destroy();
        }
        // Emptying the list keeps the next test from destroying these controllers again.
        started.clear();
    }

    static SignInActivity typeName(String name) {
        SignInActivity signIn = start(SignInActivity.class, null);
        ((EditText) signIn.findViewById(R.id.userName)).setText(name);
        // The name must already be in the field when the click runs.
        signIn.findViewById(R.id.btn_sign_in).performClick();
        return signIn;
    }

    /** @return the main menu that signing in with that name opens */
    static MainMenuActivity signIn(String name) {
        return next(typeName(name), MainMenuActivity.class);
    }

    /** @return the rows that a list screen shows */
    static List<View> rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        List<View> rows = new ArrayList<>();
        // Only the rows the ListView has laid out as children are counted, not every item of its
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Signs that user in and gives them a new category of those questions */
    static void ownCategory(String name, String category, List<Integer> questions) {
        CategoryDB stored = new CategoryDB();
        stored.name = category;
        stored.Questions = questions;
        // The category node is written before signing in and the owned list after it, so any write
        // that signing in makes to that node happens first.
        FirebaseDatabase.getInstance().getReference("Categories/" + category).setValue(stored);
        signIn(name);
        // setValue stores the list as children "0" and "1".
        FirebaseDatabase.getInstance().getReference("Users/" + name + "/ownedCategories").setValue(Arrays.asList("Disney", category));
    }

    /** @return the screen that a button of that user's main menu opens */
    static <T extends Activity> T fromMenu(String name, int button, Class<T> screen) {
        MainMenuActivity menu = signIn(name);
        menu.findViewById(button).performClick();
        return next(menu, screen);
    }

    /** @return the game that choosing that category from the main menu starts */
    static GameActivity startGame(String name, String category) {
        ShowCategoriesActivity categories = fromMenu(name, R.id.btn_game, ShowCategoriesActivity.class);
        for (View row : rows(categories, R.id.listViewCategory)) {
            Button choose = row.findViewById(R.id.btn_choose);
            // With no match nothing is clicked and next fails; with several matches every one is
            // clicked, but next reads only the first Intent.
            if (choose.getText().toString().equals(category)) {
                choose.performClick();
            }
        }
        return next(categories, GameActivity.class);
    }

    static Game game(GameActivity screen) {
        return (Game) screen.getIntent().getSerializableExtra(IntentEnum.GAME.toString());
    }

    /** Presses the right answer of the current question, or a wrong one */
    static void answer(GameActivity screen, boolean right) {
        Game game = game(screen);
        // getQnum counts from 1, so when it returns 1 the question is read from index 0.
        String correct = game.getQuestions().get(game.getQnum() - 1).getCorrectAns();
        for (int id : ANSWERS) {
            Button button = screen.findViewById(id);
            // With right true this presses the first button showing the correct text, with false
            // the first showing any other; if none fits, nothing is pressed.
            if (button.getText().toString().equals(correct) == right) {
                button.performClick();
                return;
            }
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** @return how many hearts the screen shows */
    static int hearts(Activity screen) {
        int shown = 0;
        for (String heart : Hearts.idHeart) {
            int id = screen.getResources().getIdentifier(heart, "id", screen.getPackageName());
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }

    static UserDB user(String uid) {
        // Null when the user's node is absent, since getValue returns null then.
        return read("Users/" + uid).getValue(UserDB.class);
    }

    static DataSnapshot read(String path) {
        // A one-element array because the anonymous listener can only capture effectively final
        // locals.
        final DataSnapshot[] data = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                data[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Already set, since addListenerForSingleValueEvent calls onDataChange before it returns
        // and never calls onCancelled.
        return data[0];
    }
}
