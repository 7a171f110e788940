package ulg.INFO2051.G05.Moviez.databaseRelated;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ulg.INFO2051.G05.Moviez.classes.Game;

/**
 * Class representing how a category looks like in the database
 */

public class CategoryDB implements Serializable{

    public Integer id;                  // Id of the category
    public String name;                 // Name of the category
    public Integer price;               // Price of the category
    public List<Integer> Questions;     // Every possible questions in this category

    /**
     * Method used to shuffle and insert random questions
     *
     * @return  ArrayList containing the 5 questions for the game
     */
    public ArrayList<Integer> getFiveRandomQ() {

        ArrayList <Integer> Q = new ArrayList<>();
        // Works on a copy so that removing picked ids leaves Questions untouched.
        ArrayList <Integer> questionCopy = new ArrayList<>();

        for (int j = 0; j < Questions.size(); j++) {
            questionCopy.add(Questions.get(j));
        }

        int n;
        // Removing each pick keeps it from being drawn again. Needs at least five ids: with fewer,
        // the copy empties and nextInt(0) throws IllegalArgumentException.
        for (int l = 0; l<Game.MAXQ; l++) {
            n = new Random().nextInt(questionCopy.size());
            if (!Q.contains(questionCopy.get(n))) {
                Q.add(questionCopy.get(n));
                questionCopy.remove(n);
            }
        }
        return Q;
    }

    @Override
    public String toString() {
        return "Category " + name + " : id[" + id +
                "] Price : " + price.toString() +
                " Questions=" + Questions.toString();
    }


}
