package ulg.INFO2051.G05.Moviez.classes;

import android.view.View;
import android.widget.ImageView;

import com.google.firebase.database.DatabaseReference;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Class representing the hearts
 */
public class Hearts implements Serializable{

    public final static int NEWLIFE = 15;                           // Constant representing the delay before having a new life in minutes
    public final static int MAX_HEARTS = 5;                         // Constant representing the maximum number of hearts
    public static final String[] idHeart = {"heart0", "heart1", "heart2", "heart3", "heart4"};

    private int mNbHearts;                                          // Current number of hearts
    private Calendar mHeartWhenAdd;                                 // Date when to add the next hearts
    /**
     * Kept next to mHeartWhenAdd as the value written to the database under "timeToAddHeart".
     */
    private Long mHeartWhenAddMillisec;                             // Date when to add the next hearts in milliseconds


    /**
     * Constructor of the class
     *
     * @param nbH      Current number of hearts
     * @param milli    Date when to add the next hearts in milliseconds
     */
    public Hearts(int nbH, long milli) {
        this.mNbHearts = nbH;
        // The stored time is used as given, so a past time or 0 stays until addHeart or lostAHeart
        // moves it.
        setTime(milli);
    }


    /**
     * Sets the field mHeartWhenAdd and mHeartWhenAddMillisec to 15 minutes after from today
     */
    private void mSetTime() {
        mHeartWhenAdd = Calendar.getInstance();
        mHeartWhenAdd.add(Calendar.MINUTE, NEWLIFE);
        mHeartWhenAddMillisec = mHeartWhenAdd.getTimeInMillis();
    }

    /**
     * Sets the field mHeartWhenAdd to the defined time in milliseconds and mHeartWhenAddMillisec to the defined time
     *
     * @param timeMilliSec the time in milliseconds
     */
    private void setTime (long timeMilliSec) {
        mHeartWhenAdd = Calendar.getInstance();
        mHeartWhenAdd.setTimeInMillis(timeMilliSec);
        mHeartWhenAddMillisec = timeMilliSec;
    }

    /**
     *
     * @return  the time when to add the next hearts in milliseconds
     */
    public long getTime() {
        return mHeartWhenAddMillisec;
    }

    /**
     * Add one hearts when the conditions are respected : current hearts less than a threshold
     * and has not reached the maximum number of hearts. Also sets the new time
     *
     * @param myRef the reference to the database
     */
    public void addHeart(DatabaseReference myRef) {
        if (mNbHearts < MAX_HEARTS){
            ++mNbHearts;
            myRef.child("nbHearts").setValue(mNbHearts);
        }
        // Checked again after the increment. Reaching MAX_HEARTS stops the countdown, so another
        // heart is scheduled only while the count is below the maximum.
        if (mNbHearts < MAX_HEARTS) {
            // Advances from the previous due time, not from now. Example: due at minute 0 and
            // called at minute 20, the next heart is due at minute 15.
            mHeartWhenAdd.add(Calendar.MINUTE, NEWLIFE);
            mHeartWhenAddMillisec = mHeartWhenAdd.getTimeInMillis();
            myRef.child("timeToAddHeart").setValue(mHeartWhenAddMillisec);
        }
    }

    /**
     * Removes one hearts. Sets a new time if the user had the max heart number before.
     *
     * @param myRef the reference to the database
     */
    public void lostAHeart(DatabaseReference myRef) {
        // Only a full set of hearts starts a fresh countdown from now; otherwise the running
        // countdown is kept.
        if (mNbHearts == MAX_HEARTS){
            mSetTime();
            myRef.child("timeToAddHeart").setValue(getTime());
        }
        --mNbHearts;
        myRef.child("nbHearts").setValue(mNbHearts);
    }

    /**
     *
     * @return mNbHearts
     */
    public int getmNbHearts() {
        return mNbHearts;
    }

    /**
     * Method to display the correct number of hearts in game
     *
     * @param imageViews the image arrays containing the hearts
     */
    public void displayHearts(ImageView[] imageViews) {
        // Walks all idHeart.length slots, so imageViews needs at least that many entries. A count
        // of zero or less hides them all.
        for (int i = 0; i<idHeart.length; i++) {
            if (i < mNbHearts) {
                imageViews[i].setVisibility(View.VISIBLE);
            } else {
                imageViews[i].setVisibility(View.GONE);
            }
        }
    }
}
