package app.render;

/**
 * One row of the records table: rank, player name and score. The constructor takes name, then rank, then score.
 */
public final class RatesRecord {
    public int score;
    public String name;
    public int rank;

    public RatesRecord(String name, int rank, int score) {
        this.rank = rank;
        this.score = score;
        this.name = name;
    }
}
