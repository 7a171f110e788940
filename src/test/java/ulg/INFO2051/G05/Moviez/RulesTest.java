/*
 * Robolectric tests of the single rules and error branches that the scenarios rely on: drawing
 * questions and answers, typing media, adding and losing hearts with their 15-minute schedule,
 * timeouts, missing data, and adapter rows reused by list views. Some tests call model classes
 * directly and read what they wrote under a Tests/ path; others drive screens through the Screens
 * helper and check toasts, views and the stored Users/ data. Like the scenario tests, they call
 * Screens.destroyAll after each test.
 */
package ulg.INFO2051.G05.Moviez;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ulg.INFO2051.G05.Moviez.activity.EndGameActivity;
import ulg.INFO2051.G05.Moviez.activity.GameActivity;
import ulg.INFO2051.G05.Moviez.activity.MainMenuActivity;
import ulg.INFO2051.G05.Moviez.activity.MarketActivity;
import ulg.INFO2051.G05.Moviez.activity.ProfileActivity;
import ulg.INFO2051.G05.Moviez.activity.ShowCategoriesActivity;
import ulg.INFO2051.G05.Moviez.activity.SignInActivity;
import ulg.INFO2051.G05.Moviez.classes.Game;
import ulg.INFO2051.G05.Moviez.classes.Hearts;
import ulg.INFO2051.G05.Moviez.databaseRelated.CategoryDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.MediaDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.QuestionDB;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ulg.INFO2051.G05.Moviez.Screens.text;

/**
 * The rules and branches that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Time between two hearts, 15 * 60 * 1000 = 900000 ms.
     */
    private static final long FIFTEEN_MINUTES = 15 * 60 * 1000;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void fiveRandomQuestionsAreFiveDistinctIdsOfTheCategory() {
        CategoryDB category = new CategoryDB();
        // From 8 ids, 50 draws must each give 5 distinct ids of the category.
        category.Questions = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
        for (int draw = 0; draw < 50; draw++) {
            List<Integer> questions = category.getFiveRandomQ();
            assertEquals(5, new HashSet<>(questions).size());
            assertTrue(category.Questions.containsAll(questions));
        }
        // Drawing must leave the category's own list unchanged, still in order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), category.Questions);
    }

    @Test
    public void theProposedAnswersAreTheGoodOneAndThreeDistinctWrongOnesInAnyPlace() {
        QuestionDB question = new QuestionDB();
        question.goodAnswer = "good";
        // With 5 wrong propositions, each draw gives the good answer plus 3 distinct wrong ones.
        question.propositions = Arrays.asList("a", "b", "c", "d", "e");
        HashSet<Integer> places = new HashSet<>();
        for (int draw = 0; draw < 100; draw++) {
            List<String> proposed = question.getProposedAns();
            assertEquals(4, new HashSet<>(proposed).size());
            places.add(proposed.indexOf("good"));
            proposed.remove("good");
            assertTrue(question.propositions.containsAll(proposed));
        }
        // Over 100 draws the good answer must have appeared at each of the 4 places, so its place
        // is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), places);
    }

    @Test
    public void eachTypeOfMediaIsKnownAndAnUnknownOneIsAnImage() {
        // Each known type string maps to its constant, and an unknown one such as poster falls
        // back to image.
        String[] types = {"video", "image", "song", "quote", "poster"};
        int[] expected = {MediaDB.VIDEO, MediaDB.IMAGE, MediaDB.SONG, MediaDB.QUOTE, MediaDB.IMAGE};
        for (int i = 0; i < types.length; i++) {
            MediaDB media = new MediaDB(1, types[i], "url", null, null);
            media.setTypeOfMedia();
            assertEquals(expected[i], media.getType());
        }
    }

    @Test
    public void aHeartIsAddedBelowTheMaximumAndTheNextOneOnlyScheduledBelowIt() {
        long due = 1000000L;
        String path = "Tests/" + Screens.newName();
        // With 3 hearts a heart is added, and since 4 is still below the maximum the next one is
        // scheduled at due + 900000 ms.
        Hearts three = new Hearts(3, due);
        three.addHeart(FirebaseDatabase.getInstance().getReference(path + "/three"));
        assertEquals(4, three.getmNbHearts());
        assertEquals(4L, (long) Screens.read(path + "/three/nbHearts").getValue(Long.class));
        assertEquals(due + FIFTEEN_MINUTES, (long) Screens.read(path + "/three/timeToAddHeart").getValue(Long.class));

        // Reaching the maximum of 5 writes the count but schedules nothing, so no time is stored.
        Hearts four = new Hearts(4, due);
        four.addHeart(FirebaseDatabase.getInstance().getReference(path + "/four"));
        assertEquals(5L, (long) Screens.read(path + "/four/nbHearts").getValue(Long.class));
        assertNull(Screens.read(path + "/four/timeToAddHeart").getValue(Long.class));

        // At 5 hearts nothing changes and nothing is written at that path.
        Hearts five = new Hearts(5, due);
        five.addHeart(FirebaseDatabase.getInstance().getReference(path + "/five"));
        assertEquals(5, five.getmNbHearts());
        assertNull(Screens.read(path + "/five").getValue(Long.class));
    }

    @Test
    public void losingAHeartStartsTheCountdownOnlyFromFull() {
        String path = "Tests/" + Screens.newName();
        long before = System.currentTimeMillis();
        // Dropping from a full 5 starts the countdown: the stored time lies 900000 ms after a
        // moment between the two clock readings.
        Hearts full = new Hearts(5, 0);
        full.lostAHeart(FirebaseDatabase.getInstance().getReference(path + "/full"));
        assertEquals(4L, (long) Screens.read(path + "/full/nbHearts").getValue(Long.class));
        long time = Screens.read(path + "/full/timeToAddHeart").getValue(Long.class);
        assertTrue(time >= before + FIFTEEN_MINUTES && time <= System.currentTimeMillis() + FIFTEEN_MINUTES);

        // Below full a countdown is already running, so losing a heart keeps the old time and
        // stores none.
        Hearts three = new Hearts(3, 1000000L);
        three.lostAHeart(FirebaseDatabase.getInstance().getReference(path + "/three"));
        assertEquals(2L, (long) Screens.read(path + "/three/nbHearts").getValue(Long.class));
        assertEquals(1000000L, three.getTime());
        assertNull(Screens.read(path + "/three/timeToAddHeart").getValue(Long.class));
    }

    @Test
    public void aMainMenuThatWasLeftNoLongerWritesItsHearts() throws InterruptedException {
        String name = Screens.newName();
        SignInActivity signIn = Screens.typeName(name);
        // A heart falls due three seconds after the menu opens.
        long due = System.currentTimeMillis() + 3000;
        UserDB stored = new UserDB(new ArrayList<>(Arrays.asList("Disney")), name, name);
        stored.nbHearts = 3;
        stored.timeToAddHeart = due;
        FirebaseDatabase.getInstance().getReference("Users/" + name).setValue(stored);
        Screens.next(signIn, MainMenuActivity.class);
        // After the menus are closed the count is set to 2 by hand; two seconds past the due time
        // it must still be 2, so no left-over timer wrote a heart.
        Screens.destroyAll();

        FirebaseDatabase.getInstance().getReference("Users/" + name + "/nbHearts").setValue(2);
        Thread.sleep(Math.max(0, due + 2000 - System.currentTimeMillis()));
        assertEquals(2, Screens.user(name).nbHearts);
    }

    @Test
    public void aQuestionLeftUnansweredMovesOnAndCountsAsWrong() throws InterruptedException {
        GameActivity screen = Screens.startGame(Screens.newName(), "Disney");
        Game game = Screens.game(screen);
        // Runs the clock down to its last second by hand instead of waiting 25 seconds.
        while (game.getTimer() > 1) {
            game.decTimer();
        }
        long deadline = System.currentTimeMillis() + 5000;
        // The move to the next question happens on a timer, so this polls for up to five seconds
        // while idling the main looper.
        while (text(screen, R.id.questNum).equals("1/5") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2/5", text(screen, R.id.questNum));
        for (int n = 2; n <= 5; n++) {
            Screens.answer(screen, true);
        }
        // The timed-out first question counts as wrong, leaving the 4 later right answers.
        assertEquals("Right answers: 4 Congratulations!", text(Screens.next(screen, EndGameActivity.class), R.id.answer1));
    }

    @Test
    public void aCategoryWithAMissingQuestionOrNoneAtAllStopsLoadingAndSaysSo() {
        String name = Screens.newName();
        // Question 99998 is missing from the database, so loading this category cannot complete.
        Screens.ownCategory(name, "Gap", Arrays.asList(1, 2, 3, 4, 99998));
        ShowCategoriesActivity categories = Screens.fromMenu(name, R.id.btn_game, ShowCategoriesActivity.class);
        // Row 1 is the made-up category, after Disney.
        Screens.rows(categories, R.id.listViewCategory).get(1).findViewById(R.id.btn_choose).performClick();
        // The category itself is then removed, so the second try on a fresh screen finds no
        // category at all.
        FirebaseDatabase.getInstance().getReference("Categories/Gap").removeValue();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed load must hide the progress bar, show the toast, start no game and disable
        // every choose button.
        assertEquals(View.GONE, categories.findViewById(R.id.progress_bar_category).getVisibility());
        assertEquals("Loading failed, please try again later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(categories).getNextStartedActivity());
        for (View row : Screens.rows(categories, R.id.listViewCategory)) {
            assertFalse(row.findViewById(R.id.btn_choose).isEnabled());
        }

        categories = Screens.fromMenu(name, R.id.btn_game, ShowCategoriesActivity.class);
        Screens.rows(categories, R.id.listViewCategory).get(1).findViewById(R.id.btn_choose).performClick();
        assertEquals(View.GONE, categories.findViewById(R.id.progress_bar_category).getVisibility());
        // The second failure must show a second toast and again hide the progress bar.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aQuestionWhoseMediaIsMissingShowsTheFallbackQuote() {
        // Question 99999 points at media 99999, which is not stored.
        QuestionDB question = new QuestionDB();
        question.id = 99999;
        question.media = 99999;
        question.questionAsk = "Which movie is this from?";
        question.goodAnswer = "Up";
        question.propositions = Arrays.asList("Cars", "Coco", "Brave");
        FirebaseDatabase.getInstance().getReference("Questions/99999").setValue(question);
        String name = Screens.newName();
        Screens.ownCategory(name, "NoMedia", Arrays.asList(1, 2, 3, 4, 99999));
        GameActivity screen = Screens.startGame(name, "NoMedia");
        FirebaseDatabase.getInstance().getReference("Categories/NoMedia").removeValue();
        Game game = Screens.game(screen);
        // Answers questions until the one without media is current; the question number counts
        // from 1, hence the minus one.
        while (game.getQuestions().get(game.getQnum() - 1).id != 99999) {
            Screens.answer(screen, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getFragmentManager().findFragmentById(R.id.mediaFragment);
        // Missing media must not stop the game; a quote with this apology is shown in its place.
        assertEquals("We are sorry, a problem occurred.", ((TextView) shown.getView()).getText().toString());
    }

    @Test
    public void losingAGameCostsAHeartAndPaysTwoCoins() {
        String name = Screens.newName();
        GameActivity screen = Screens.startGame(name, "Disney");
        for (int n = 1; n <= 5; n++) {
            // Only the first two are right, giving 2 right answers: a loss that pays 2 coins, 1000
            // becomes 1002, and costs a heart, 5 becomes 4.
            Screens.answer(screen, n <= 2);
        }
        EndGameActivity end = Screens.next(screen, EndGameActivity.class);
        assertEquals("You lost", text(end, R.id.gameStatus));
        assertEquals("Right answers: 2", text(end, R.id.answer1));
        assertEquals("Coins earned: 2 !", text(end, R.id.earned));
        assertEquals(View.VISIBLE, end.findViewById(R.id.lives).getVisibility());
        assertEquals(4, Screens.hearts(end));
        UserDB user = Screens.user(name);
        assertEquals(4, user.nbHearts);
        assertEquals(1002, user.coins);
        assertEquals(1, user.lostGame);
        assertEquals(0, user.wonGame);

        end.onBackPressed();
        assertEquals("1002", text(Screens.next(end, MainMenuActivity.class), R.id.coinsNum));
    }

    @Test
    public void theMainMenuRepairsHeartsAndCoinsAndClosesTheGameWithoutHearts() {
        String name = Screens.newName();
        UserDB stored = new UserDB(new ArrayList<>(Arrays.asList("Disney")), name, name);
        // Out-of-range stored values: 9 hearts and -5 coins.
        stored.nbHearts = 9;
        stored.coins = -5;
        FirebaseDatabase.getInstance().getReference("Users/" + name).setValue(stored);
        long before = System.currentTimeMillis();

        MainMenuActivity menu = Screens.signIn(name);
        UserDB user = Screens.user(name);
        // The menu writes both back as 0, starts a heart countdown of at least 900000 ms, and
        // disables the game button with the no-life label.
        assertEquals(0, user.nbHearts);
        assertEquals(0, user.coins);
        assertTrue(user.timeToAddHeart >= before + FIFTEEN_MINUTES);
        assertEquals("0", text(menu, R.id.coinsNum));
        assertEquals(0, Screens.hearts(menu));
        Button game = menu.findViewById(R.id.btn_game);
        assertEquals("no more life", game.getText().toString());
        assertFalse(game.isEnabled());
    }

    @Test
    public void aUserWithoutANameIsRemovedAndSentToSignIn() {
        String uid = Screens.newName();
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("Users/" + uid);
        // A user stored with coins but no name must be deleted by the menu, which then returns to
        // sign-in.
        user.child("coins").setValue(10);
        MainMenuActivity menu = Screens.signIn(uid);
        assertNull(Screens.user(uid));
        Screens.next(menu, SignInActivity.class);
    }

    @Test
    public void theMarketRefusesACategoryDearerThanTheCoins() {
        String name = Screens.newName();
        MarketActivity market = Screens.fromMenu(name, R.id.btn_market, MarketActivity.class);
        // Classics costs 1500 but a new user has 1000 coins.
        View classics = Screens.rows(market, R.id.listViewMarket).get(2);
        assertEquals("Classics", ((TextView) classics.findViewById(R.id.categoryName)).getText().toString());
        Button buy = classics.findViewById(R.id.btn_buy);
        buy.performClick();
        assertEquals("Not enough coins to buy this category", ShadowToast.getTextOfLatestToast());
        // Refused purchase shows a toast and disables the button but must leave coins and owned
        // categories untouched.
        assertFalse(buy.isEnabled());
        UserDB user = Screens.user(name);
        assertEquals(1000, user.coins);
        assertEquals(Arrays.asList("Disney"), user.ownedCategories);
    }

    @Test
    public void aRecycledProfileRowShowsOnlyItsOwnValueAndButton() {
        ProfileActivity profile = Screens.fromMenu(Screens.newName(), R.id.btn_profile, ProfileActivity.class);
        List<String> fields = new ArrayList<>();
        for (View row : Screens.rows(profile, R.id.listViewProfile)) {
            fields.add(((TextView) row.findViewById(R.id.profileField)).getText().toString());
        }
        int coins = fields.indexOf("coins");
        int categories = fields.indexOf("ownedCategories");
        ListView list = profile.findViewById(R.id.listViewProfile);
        Adapter rows = list.getAdapter();
        // A coins row is reused twice for the categories row; it must hold 3 children with an
        // empty value, so the reuse neither adds a second button nor keeps the old value.
        ViewGroup row = (ViewGroup) rows.getView(categories, rows.getView(categories, rows.getView(coins, null, list), list), list);
        assertEquals(3, row.getChildCount());
        assertEquals("", ((TextView) row.findViewById(R.id.profileValue)).getText().toString());
        // Reused back for coins, the row must lose the button again and show the coin count.
        row = (ViewGroup) rows.getView(coins, row, list);
        assertEquals(2, row.getChildCount());
        assertEquals("1000", ((TextView) row.findViewById(R.id.profileValue)).getText().toString());
    }

    @Test
    public void aRecycledMarketRowShowsWhetherItsCategoryIsOwned() {
        MarketActivity market = Screens.fromMenu(Screens.newName(), R.id.btn_market, MarketActivity.class);
        ListView list = market.findViewById(R.id.listViewMarket);
        Adapter rows = list.getAdapter();
        // A row first built for the unowned Action and reused for the owned Disney must disable
        // buying, and the opposite reuse must enable it.
        assertFalse(rows.getView(0, rows.getView(1, null, list), list).findViewById(R.id.btn_buy).isEnabled());
        assertTrue(rows.getView(1, rows.getView(0, null, list), list).findViewById(R.id.btn_buy).isEnabled());
    }
}
