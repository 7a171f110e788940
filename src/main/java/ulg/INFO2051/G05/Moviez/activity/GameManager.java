package ulg.INFO2051.G05.Moviez.activity;

import android.os.Handler;

import com.google.firebase.database.DatabaseReference;

import java.util.Calendar;

import ulg.INFO2051.G05.Moviez.classes.Game;
import ulg.INFO2051.G05.Moviez.classes.Hearts;

/**
 * Cette classe se charge de gérer le timer des questions d'un jeu et de la régénération des coeurs si un utilisateur ne possède pas le nombre maximum.
 */
class GameManager extends Thread {

    /**
     * The constructor picks one of two modes: a question timer or heart regeneration. Exactly one
     * flag is true.
     */
    private final Handler statusHandler;
    private final boolean mIsHeartUpdate;
    private final boolean mIsTimerUpdate;
    private Game mGame;
    private Hearts mHearts;
    private boolean active = true;
    /**
     * Must be set before start, because every posted runnable calls it.
     */
    private OnStateUpdate stateUpdate;
    /**
     * Used only in heart mode. addHeart receives whatever setRef stored, or null if it was never
     * called.
     */
    private DatabaseReference myRef;

    public void setStateUpdate(OnStateUpdate stateUpdate) {
        this.stateUpdate = stateUpdate;
    }

    public void setRef(DatabaseReference ref){
        myRef = ref;
    }
    GameManager(Handler mainHandler, Game g) {
        mIsHeartUpdate = false;
        mIsTimerUpdate = true;
        this.mGame = g;
        statusHandler = mainHandler;
    }

    GameManager( Handler mainHandler,Hearts hearts) {
        mIsHeartUpdate = true;
        mIsTimerUpdate = false;
        statusHandler = mainHandler;
        mHearts = hearts;
    }

    @Override
    public void run() {
        while (active) {
            if (mIsHeartUpdate) {
                try {
                    // Each loop iteration ticks about once per second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the loop continues; only setInactive ends
                    // it.
                    Thread.currentThread().interrupt();
                }
                Calendar now = Calendar.getInstance();
                // A heart is added once the current time passes mHearts.getTime().
                if(now.getTimeInMillis() > mHearts.getTime()) {
                    mHearts.addHeart(myRef);
                }
                statusHandler.post(new Runnable() { //the parameter is responsible for making the code to run in main thread

                    @Override
                    public void run() {
                        stateUpdate.stateUpdated();
                    }
                });
            }else if (mIsTimerUpdate) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The timer never goes below zero. At zero, updates keep being posted every
                // second.
                if (mGame.getTimer() > 0) { //As long as timer is not zero I decrement
                    mGame.decTimer();

                }
                statusHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stateUpdate.stateUpdated();
                    }
                });
            }
        }
        if (!active)
            interrupted();
    }

    public void setInactive() { this.active = false; }

    /**
     * Interface de rappel appelée sur le thread principal à chaque mise à jour.
     */
    public interface OnStateUpdate {
        void stateUpdated();
    }

}
