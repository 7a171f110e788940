package ulg.INFO2051.G05.Moviez.classes;

import java.io.Serializable;
import java.util.ArrayList;

import ulg.INFO2051.G05.Moviez.databaseRelated.QuestionDB;

/**
 * Class representing the currently played game
 */

public class Game implements Serializable{

    /**
     * Question numbers count from 1, so after the last of MAXQ questions mQnum equals MAXQ.
     */
    public static final int MAXQ = 5; // CONSTANTS FOR DEFAULT GAME
    private static final int MAXT = 25;

    private int mQnum;
    private int mTimer;

    /**
     * Stored as passed, not copied, so changes made through getQuestions() affect both this game
     * and the caller's list.
     */
    private final ArrayList<QuestionDB> questions;

    /**
     * Constructor of the class
     *
     * @param q The questions of the game
     */
    public Game(ArrayList<QuestionDB> q) {
        mQnum = 1;
        // Each question starts with MAXT ticks, and decTimer removes one per call.
        mTimer = MAXT;
        questions = q;
    }

    /**
     *
     * @return The number of the current question (start at 1 and goes to MAXQ)
     */
    public int getQnum() {
        return mQnum;
    }

    /**
     * Method to increase the current question by one.
     * It is used when the user goes to the next question
     */
    public void incQnum() {
        mQnum++;
    }

    /**
     *
     * @return  the number of seconds remaining for the question
     */
    public int getTimer() {
        return mTimer;
    }

    /**
     * Method to decrease the number of seconds remaining by one.
     * It is used when 1 second has passed
     */
    public void decTimer() {
        mTimer--;
    }

    /**
     * It is used when a new question begins to reset the timer
     */
    public void resetTimer() {
        mTimer = MAXT;
    }

    /**
     *
     * @return  All the question of the game
     */
    public ArrayList<QuestionDB> getQuestions() {
        return questions;
    }

    @Override
    public String toString() {
        return "Game{" +
                "questions= " + questions.toString() + "}";
    }

}
