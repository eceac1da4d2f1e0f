/*
 * Orders startup levels by rank; isAtLeast compares ranks, so PREVIEW satisfies every level.
 */
package app.task;

public enum StartLevel {
    OFF(0),
    ENGINE(1),
    BIND(2),
    PREVIEW(3);
    public int rank;

    StartLevel(int rank) {
        this.rank = rank;
    }

    public boolean isAtLeast(StartLevel min) {
        return this.rank >= min.rank;
    }

}
