/*
 * Holds the list of leaderboard rows; scores stays null until setScores is called.
 */
package com.zalvevik.leaderboard;

import java.util.ArrayList;

public class LeaderboardJSONModel {
    ArrayList<SingleEntry> scores;

    public ArrayList<SingleEntry> getScores() {
        return scores;
    }

    public void setScores(ArrayList<SingleEntry> scores) {
        this.scores = scores;
    }
}
