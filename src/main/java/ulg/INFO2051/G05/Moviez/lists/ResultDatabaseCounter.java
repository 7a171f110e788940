package ulg.INFO2051.G05.Moviez.lists;

import ulg.INFO2051.G05.Moviez.classes.Game;

class ResultDatabaseCounter {
    /* the counter ivolved */
    private int count;
    /* Max limit to be reached */
    private final int MAX;

    /**
     * Initialize the couter and the limit
     */
    public ResultDatabaseCounter() {
        this.count = 0;
        this.MAX = Game.MAXQ;
    }

    public synchronized void incrementCount() {
        this.count++;
    }

    public synchronized int getCount() {
        return this.count;
    }

    public int getMAX() {
        return MAX;
    }
}
