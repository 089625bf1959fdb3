/*
 * Holds five public integer game tallies, each starting at zero.
 */
package RenveNex;

final class Counters {
    public int lives;
    public int score;
    public int coins;
    public int level;
    public int exp;
}
