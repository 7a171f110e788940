/*
 * Robolectric scenarios that each drive the app through one whole job, from typing a name on the
 * sign-in screen to the screens that follow, and check both what is shown and what ends up under
 * Users/ and Categories/ in the Firebase database. Each test opens screens through the Screens
 * helper and reads stored users back with Screens.user. The Screens.destroyAll call after each
 * test runs between scenarios. Several tests idle the main looper or poll with a deadline, because
 * database answers and image loads arrive some time after the click that asks for them.
 */
package ulg.INFO2051.G05.Moviez;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ulg.INFO2051.G05.Moviez.activity.AboutUsActivity;
import ulg.INFO2051.G05.Moviez.activity.EndGameActivity;
import ulg.INFO2051.G05.Moviez.activity.GameActivity;
import ulg.INFO2051.G05.Moviez.activity.MainMenuActivity;
import ulg.INFO2051.G05.Moviez.activity.MarketActivity;
import ulg.INFO2051.G05.Moviez.activity.ProfileActivity;
import ulg.INFO2051.G05.Moviez.activity.ShowCategoriesActivity;
import ulg.INFO2051.G05.Moviez.classes.Game;
import ulg.INFO2051.G05.Moviez.databaseRelated.CategoryDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.MediaDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.QuestionDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.IntentEnum;
import ulg.INFO2051.G05.Moviez.fragment.ImageFragment;
import ulg.INFO2051.G05.Moviez.fragment.QuoteFragment;
import ulg.INFO2051.G05.Moviez.fragment.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ulg.INFO2051.G05.Moviez.Screens.text;

/**
 * One test a job of the app, each started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @After
    public void tearDown() {
        // Runs after every test, also when an assertion fails, so screens opened by one scenario
        // are handled before the next begins.
        Screens.destroyAll();
    }

    @Test
    public void signInOpensTheProfileOfThatNameAndRefusesAnEmptyOne() {
        String name = Screens.newName();
        // The first sign-in creates the user, so the greeting must already hold the typed name.
        assertEquals("welcome " + name, text(Screens.signIn(name), R.id.playerName));
        // The coins are changed in the database between two sign-ins; the second menu must show
        // 321, so an existing user is read back rather than reset to the starting amount.
        FirebaseDatabase.getInstance().getReference("Users/" + name + "/coins").setValue(321);
        assertEquals("321", text(Screens.signIn(name), R.id.coinsNum));

        Screens.destroyAll();
        // A single space trims to an empty name, so the sign-in screen must start nothing and show
        // only the empty-name toast.
        assertNull(shadowOf(Screens.typeName(" ")).getNextStartedActivity());
        assertEquals("Please enter a user name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMainMenuCreatesANewUser() {
        String name = Screens.newName();
        MainMenuActivity menu = Screens.signIn(name);
        // The menu stores a new user on first sign-in, and these values are the starting profile.
        UserDB user = Screens.user(name);
        assertEquals(name, user.userName);
        // A new user owns just Disney, starts with 1000 coins and a full 5 hearts.
        assertEquals(Arrays.asList("Disney"), user.ownedCategories);
        assertEquals(1000, user.coins);
        assertEquals(5, user.nbHearts);
        assertEquals("welcome " + name, text(menu, R.id.playerName));
        assertEquals("1000", text(menu, R.id.coinsNum));
        assertEquals(5, Screens.hearts(menu));
        assertTrue(menu.findViewById(R.id.btn_game).isEnabled());
        // With full hearts there is no countdown, so the next-heart timer stays hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.lifeIn).getVisibility());
    }

    @Test
    public void aHeartComesBackOnceItsTimeHasPassed() throws InterruptedException {
        String name = Screens.newName();
        // The due time lies one second in the past, so a heart is already owed when the menu opens
        // with 3 of 5 hearts.
        long due = System.currentTimeMillis() - 1000;
        UserDB stored = new UserDB(new ArrayList<>(Arrays.asList("Disney")), name, name);
        stored.nbHearts = 3;
        stored.timeToAddHeart = due;
        FirebaseDatabase.getInstance().getReference("Users/" + name).setValue(stored);

        MainMenuActivity menu = Screens.signIn(name);
        assertEquals(3, Screens.hearts(menu));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lifeIn).getVisibility());
        // The countdown is shown as minutes and seconds; with the due time passed it reads 0
        // minutes.
        assertTrue(text(menu, R.id.lifeIn).matches("0:\\d\\d"));

        // The new heart is written some time after the menu opens, so this polls every 100 ms for
        // up to five seconds before checking.
        long deadline = System.currentTimeMillis() + 5000;
        while (Screens.user(name).nbHearts == 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals(4, Screens.user(name).nbHearts);
        // The next heart is scheduled from the old due time, not from now: due + 900000 ms.
        assertEquals(due + 15 * 60 * 1000, Screens.user(name).timeToAddHeart);
        // Lets the main thread run the view updates that follow the database change before the
        // hearts are counted on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, Screens.hearts(menu));
        // About 15 minutes minus the second already past remain, so the timer reads 14 and a
        // number of seconds.
        assertTrue(text(menu, R.id.lifeIn).matches("14:[0-5]\\d"));
    }

    @Test
    public void choosingACategoryLoadsFiveOfItsQuestionsWithTheirMedia() {
        ShowCategoriesActivity categories = Screens.fromMenu(Screens.newName(), R.id.btn_game, ShowCategoriesActivity.class);
        List<View> rows = Screens.rows(categories, R.id.listViewCategory);
        // A new user owns one category, so the list has a single row.
        assertEquals(1, rows.size());
        Button disney = rows.get(0).findViewById(R.id.btn_choose);
        assertEquals("Disney", disney.getText().toString());
        disney.performClick();

        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen game travels to the game screen as a serialized extra, which lets the test
        // inspect its questions directly.
        Game game = (Game) intent.getSerializableExtra(IntentEnum.GAME.toString());
        List<Integer> disneyQuestions = Screens.read("Categories/Disney").getValue(CategoryDB.class).Questions;
        HashSet<Integer> ids = new HashSet<>();
        for (QuestionDB question : game.getQuestions()) {
            assertTrue(disneyQuestions.contains(question.id));
            ids.add(question.id);
            // Each question's media must be loaded and linked by its id, with a type set, before
            // the game starts.
            assertEquals(question.media, question.getMedia().id);
            assertTrue(question.getMedia().getType() != 0);
        }
        // Five distinct ids show no question was drawn twice.
        assertEquals(5, ids.size());
    }

    @Test
    public void aGameAsksFiveQuestionsThenCountsTheRightAnswers() {
        GameActivity screen = Screens.startGame(Screens.newName(), "Disney");
        Game game = Screens.game(screen);
        // A question starts with 25 on its timer.
        assertEquals("25", text(screen, R.id.timeView));
        for (int n = 1; n <= 5; n++) {
            QuestionDB question = game.getQuestions().get(n - 1);
            assertEquals(n + "/5", text(screen, R.id.questNum));
            assertEquals(question.getQText(), text(screen, R.id.questField));
            List<String> answers = new ArrayList<>();
            // The four answer buttons must hold the right answer once and three different wrong
            // ones taken from the question's propositions.
            for (int id : Screens.ANSWERS) {
                answers.add(text(screen, id));
            }
            assertTrue(answers.remove(question.getCorrectAns()));
            assertEquals(3, new HashSet<>(answers).size());
            assertTrue(question.propositions.containsAll(answers));
            // Odd-numbered questions are answered right, so 3 of the 5 are right, which the end
            // screen must greet with congratulations.
            Screens.answer(screen, n % 2 == 1);
        }
        EndGameActivity end = Screens.next(screen, EndGameActivity.class);
        assertEquals("Right answers: 3 Congratulations!", text(end, R.id.answer1));
    }

    @Test
    public void backLeavesAGameForAHeart() {
        String name = Screens.newName();
        GameActivity screen = Screens.startGame(name, "Disney");
        // Leaving a running game counts as a loss and costs one of the 5 hearts, and the menu
        // shown next must already show 4.
        screen.onBackPressed();
        UserDB user = Screens.user(name);
        assertEquals(4, user.nbHearts);
        assertEquals(1, user.lostGame);
        assertEquals(4, Screens.hearts(Screens.next(screen, MainMenuActivity.class)));
    }

    @Test
    public void winningAGamePaysTenCoins() {
        String name = Screens.newName();
        GameActivity screen = Screens.startGame(name, "Disney");
        for (int n = 1; n <= 5; n++) {
            // Every question but the first is answered right, giving 4 right answers.
            Screens.answer(screen, n != 1);
        }
        EndGameActivity end = Screens.next(screen, EndGameActivity.class);
        assertEquals("You won", text(end, R.id.gameStatus));
        // A win pays 10 coins, 1000 becomes 1010, and no heart is lost, so the hearts row is
        // hidden.
        assertEquals("Coins earned: 10 !", text(end, R.id.earned));
        assertEquals(View.GONE, end.findViewById(R.id.lives).getVisibility());
        UserDB user = Screens.user(name);
        assertEquals(1010, user.coins);
        assertEquals(1, user.wonGame);
        assertEquals(5, user.nbHearts);

        // The menu reached from the end screen must show the new balance, not the one from before
        // the game.
        end.findViewById(R.id.btn_home).performClick();
        assertEquals("1010", text(Screens.next(end, MainMenuActivity.class), R.id.coinsNum));
    }

    @Test
    public void theProfileShowsTheUserAndTheirCategories() {
        String name = Screens.newName();
        ProfileActivity profile = Screens.fromMenu(name, R.id.btn_profile, ProfileActivity.class);
        Map<String, View> rows = new HashMap<>();
        for (View row : Screens.rows(profile, R.id.listViewProfile)) {
            rows.put(((TextView) row.findViewById(R.id.profileField)).getText().toString(), row);
        }
        // The profile lists exactly these five fields; hearts and the heart timer are not shown
        // there.
        assertEquals(new HashSet<>(Arrays.asList("userName", "lostGame", "wonGame", "coins", "ownedCategories")), rows.keySet());
        assertEquals(name, ((TextView) rows.get("userName").findViewById(R.id.profileValue)).getText().toString());
        assertEquals("1000", ((TextView) rows.get("coins").findViewById(R.id.profileValue)).getText().toString());

        ViewGroup categoriesRow = rows.get("ownedCategories").findViewById(R.id.profileLayout);
        // The categories row carries a button as its last child, after its field and value.
        Button show = (Button) categoriesRow.getChildAt(categoriesRow.getChildCount() - 1);
        assertEquals("Show categories", show.getText().toString());
        show.performClick();
        ShowCategoriesActivity categories = Screens.next(profile, ShowCategoriesActivity.class);
        Button disney = Screens.rows(categories, R.id.listViewCategory).get(0).findViewById(R.id.btn_choose);
        assertEquals("Disney", disney.getText().toString());
        // Opened from the profile, the category screen labels its home button for the profile and
        // returns there instead of to the menu.
        assertEquals("Back to profile", text(categories, R.id.btn_home));
        categories.findViewById(R.id.btn_home).performClick();
        Screens.next(categories, ProfileActivity.class);
    }

    @Test
    public void theMarketSellsACategoryForItsPrice() {
        String name = Screens.newName();
        MarketActivity market = Screens.fromMenu(name, R.id.btn_market, MarketActivity.class);
        List<String> shown = new ArrayList<>();
        Map<String, Button> buy = new HashMap<>();
        for (View row : Screens.rows(market, R.id.listViewMarket)) {
            String category = ((TextView) row.findViewById(R.id.categoryName)).getText().toString();
            shown.add(category + " " + ((TextView) row.findViewById(R.id.categoryValue)).getText());
            buy.put(category, (Button) row.findViewById(R.id.btn_buy));
        }
        // Rows follow this order with their prices; Disney costs nothing.
        assertEquals(Arrays.asList("Disney 0", "Action 500", "Classics 1500"), shown);
        // Disney is already owned by a new user, so it cannot be bought again.
        assertFalse(buy.get("Disney").isEnabled());

        // Buying Action takes 500 of the 1000 coins, appends it after Disney and disables its
        // button.
        buy.get("Action").performClick();
        assertEquals("Category bought!", ShadowToast.getTextOfLatestToast());
        assertFalse(buy.get("Action").isEnabled());
        UserDB user = Screens.user(name);
        assertEquals(500, user.coins);
        assertEquals(Arrays.asList("Disney", "Action"), user.ownedCategories);
    }

    @Test
    public void theCreditsLeadBackToTheMainMenu() {
        String name = Screens.newName();
        AboutUsActivity credits = Screens.fromMenu(name, R.id.btn_credit, AboutUsActivity.class);
        // Both the home button and a back press must lead to the menu for the same user, so both
        // paths are checked.
        credits.findViewById(R.id.btn_home).performClick();
        MainMenuActivity menu = Screens.next(credits, MainMenuActivity.class);
        assertEquals("welcome " + name, text(menu, R.id.playerName));

        menu.findViewById(R.id.btn_credit).performClick();
        credits = Screens.next(menu, AboutUsActivity.class);
        credits.onBackPressed();
        assertEquals("welcome " + name, text(Screens.next(credits, MainMenuActivity.class), R.id.playerName));
    }

    @Test
    public void eachQuestionShowsItsMedia() throws Exception {
        // A category of five questions that hold a song, a video, two images and a quote
        String name = Screens.newName();
        // The user is given a made-up category whose questions are ids 1 to 5.
        Screens.ownCategory(name, "Media", Arrays.asList(1, 2, 3, 4, 5));

        GameActivity screen = Screens.startGame(name, "Media");
        // The game already holds its questions once started, so the made-up category is taken out
        // of the shared database here.
        FirebaseDatabase.getInstance().getReference("Categories/Media").removeValue();
        // The player is a private field of the video fragment, read by reflection to check
        // playback.
        Field player = VideoFragment.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        for (QuestionDB question : Screens.game(screen).getQuestions()) {
            MediaDB shown = question.getMedia();
            // Applies the pending fragment change for the current question before the fragment is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = screen.getFragmentManager().findFragmentById(R.id.mediaFragment);
            if (shown.getType() == MediaDB.IMAGE) {
                assertTrue(fragment instanceof ImageFragment);
                ImageView image = (ImageView) fragment.getView();
                // Picasso loads the picture off the main thread, so this polls every 50 ms for up
                // to five seconds until a drawable arrives.
                long deadline = System.currentTimeMillis() + 5000;
                while (image.getDrawable() == null && System.currentTimeMillis() < deadline) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertNotNull(image.getDrawable());
            } else if (shown.getType() == MediaDB.QUOTE) {
                assertTrue(fragment instanceof QuoteFragment);
                // A quote fragment shows the media's url field as its text.
                assertEquals(shown.url, ((TextView) fragment.getView()).getText().toString());
            } else {
                // Any media that is neither image nor quote, here the video and the song, goes to
                // the video fragment.
                assertTrue(fragment instanceof VideoFragment);
                YouTubePlayer video = (YouTubePlayer) player.get(fragment);
                // Playback must begin within a second of the clip's start time.
                assertTrue(video.getCurrentTimeMillis() - shown.startTime < 1000);
                // Running the clock past the clip's end plus two seconds must leave the player
                // beyond the end time, and five more seconds must not move it, so the clip
                // stopped.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown.endTime - shown.startTime + 2000));
                int pausedAt = video.getCurrentTimeMillis();
                assertTrue(pausedAt > shown.endTime);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                assertEquals(pausedAt, video.getCurrentTimeMillis());
            }
            Screens.answer(screen, true);
        }
    }
}
