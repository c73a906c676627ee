/*
 * A leaderboard row holding a player's id, display name and score, set once in the constructor and
 * read through getters. The score is a float, so a whole score such as 1500 prints as 1500.0.
 */
package com.zalvevik.leaderboard;

public class ScoreboardEntry {
    private String id;
    private String name;
    private float score;

    public ScoreboardEntry(String id, String name, float score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }
}
