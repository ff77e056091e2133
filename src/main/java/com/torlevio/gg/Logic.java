package com.torlevio.gg;

/**
 * Tracks one game outcome: the first call to win() or lose() sets its flag and marks the game
 * over, and later calls change nothing until reset() clears all three flags.
 */
public class Logic {
    private boolean lost = false;
    private boolean won = false;
    private boolean over = false;

    public void lose() {
        if (over) return;

        lost = true;
        over = true;
    }
    public void win() {
        if (over) return;

        won = true;
        over = true;
    }
    public boolean isLost() {
        return lost;
    }
    public boolean isWon() {
        return won;
    }
    public boolean isOver() {
        return over;
    }
    public void reset() {
        lost = false;
        won = false;
        over = false;
    }
}
