package ulg.INFO2051.G05.Moviez.databaseRelated;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.classes.Hearts;

/**
 * Class to represents the database's field about users
 */
public class UserDB implements Serializable {

    public static final String DEFAULT_USERNAME = "hacker";                     // CONSTANTS for default value
    public static final String INITIAL_CATEGORY = "Disney";
    public static final int NB_HEARTS_DEFAULT = 5;
    /**
     * 0 works as a start value because, with a full set of hearts, the time is only used after
     * lostAHeart resets it from now.
     */
    public static final int TIME_TO_ADD_DEFAULT = 0;
    private static final int LOST_GAME_DEFAULT = 0;
    private static final int WON_GAME_DEFAULT = 0;
    private static final int INITIAL_NB_COINS_DEFAULT = 1000;


    public long timeToAddHeart;         // Time when to add the next heart in milliseconds
    public int nbHearts;          // Current number of hearts
    public int lostGame;                // Number of lost games
    public int wonGame;                 // Number of won games
    public int coins;                   // Coins of the user
    public ArrayList<String> ownedCategories; // List of categories owned
    public String userName;             // User choosed username
    public String uid;


    private Hearts ht;                  // Class containing the hearts to display

    public UserDB() {}

    /**
     * Constructor for a new account
     *
     * @param ownedCategories   First category after creating a new account
     * @param userName  Chosen user name
     * @param uid       User ID
     */
    public UserDB(ArrayList<String> ownedCategories, String userName, String uid) {
        this.timeToAddHeart = TIME_TO_ADD_DEFAULT;
        this.nbHearts = NB_HEARTS_DEFAULT;
        this.lostGame = LOST_GAME_DEFAULT;
        this.wonGame = WON_GAME_DEFAULT;
        this.coins = INITIAL_NB_COINS_DEFAULT;
        this.ownedCategories = ownedCategories;
        this.userName = userName;
        this.uid = uid;
    }

    /**
     * Method to initialize the hearts class with the correct number of hearts
     * and the time to add next heart
     */
    public void setValues() {
            // Copies nbHearts and timeToAddHeart as they are now. Later changes made through
            // Hearts go to the database but not back into these fields. getHt() returns null until
            // this runs.
            ht = new Hearts(nbHearts, timeToAddHeart);
    }

    @Override
    public String toString() {
        // ownedCategories must be non-null here or toString() throws.
        return "userID :" + uid
                +  "\nnbHearts :" + nbHearts
                + "\nlostGame :" + lostGame
                + "\nmaxCoinsCollected :" + coins
                + "\nownedCategories :" + ownedCategories.toString()
                + "\ntimeToAddHeart :" + timeToAddHeart
                + "\nuserName :" + userName
                + "\nwonGame :" + wonGame + "\n";
    }

    /**
     * Returns a map of the structure used to update profile
     *
     * @param context   the activity calling this function
     * @return  a map with all the field to modify or Update
     */
    public Map<String, Object> profileStructure(Activity context) {
        // Keys come from string resources and must match the database field names. Heart fields
        // are left out because Hearts writes them itself.
        Map<String, Object> result = new HashMap<>();
        result.put(context.getResources().getString(R.string.username), userName);
        result.put(context.getResources().getString(R.string.lostgame), lostGame);
        result.put(context.getResources().getString(R.string.wongame), wonGame);
        result.put(context.getResources().getString(R.string.coins), coins);
        result.put(context.getResources().getString(R.string.categories), ownedCategories);
        return result;
    }

    public Hearts getHt() {
        return ht;
    }

    public void setHt(Hearts ht) {
        this.ht = ht;
    }
}
