package ulg.INFO2051.G05.Moviez.databaseRelated;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A class representing how a question looks like in the database
 */
public class QuestionDB implements Serializable {

    public Integer id;
    public Integer media;
    public String questionAsk;
    public List<String> propositions;
    public String goodAnswer;
    public MediaDB mediaDB;
    private final static int MAX_PROPOSITIONS = 3;

    /**
     * Constructor of the class
     */
    public QuestionDB() {
    }

    /**
     * @return the media of this question
     */
    public MediaDB getMedia() {
        return mediaDB;
    }

    /**
     * @return the question as text to display in the game
     */
    public String getQText() {
        return questionAsk;
    }

    /**
     * @return The good answer in String to compare when the user chooses
     */
    public String getCorrectAns() {
        return goodAnswer;
    }

    /**
     * Method to pick 3 random wrong answers and insert the good answer at a random position
     *
     * @return The 3 wrong answers and the good answer
     */
    public ArrayList<String> getProposedAns() {

        ArrayList<String> propositions = new ArrayList<>();
        ArrayList<Integer> indexes = new ArrayList<>();

        int rand;
        // Needs at least MAX_PROPOSITIONS entries: with fewer, the loop below never finds an
        // unused index and does not end.
        int nbProposed = this.propositions.size();
        for (int i = 0; i<MAX_PROPOSITIONS; i++) {
            rand = (int)(Math.random()*nbProposed);
            // Redraws until the index is unused, so no wrong answer is offered twice.
            while (indexes.contains(rand)) {
                rand = (int)(Math.random()*nbProposed);
            }
            indexes.add(rand);
            propositions.add(this.propositions.get(rand));
        }

        // Draws from 0 to MAX_PROPOSITIONS inclusive. With 3 wrong answers already in the list, 0
        // puts the good answer first and 3 appends it last, giving four possible slots.
        int rdnCorrect = (int)(Math.random()*(MAX_PROPOSITIONS+1));
        propositions.add(rdnCorrect,goodAnswer);

        return propositions;

    }

    @Override
    public String toString() {
        // Requires mediaDB to be set, otherwise getType() is called on null.
        return "id : " + id + "\nMedia id : " + media
                + "\nMedia type : " + mediaDB.getType()
                + "\nAsk : " + questionAsk + "\nPropositions " + propositions.toString() + "\nAnswer : " + goodAnswer;
    }

    /**
     * Method to set the media of this Question
     *
     * @param mediaDB the media that is in this Question
     */
    public void setMediaDB(MediaDB mediaDB) {
        this.mediaDB = mediaDB;
    }
}
