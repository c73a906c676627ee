/*
 * One leaderboard row made of public fields for identity, names, run time and score.
 */
package com.zalvevik.leaderboard;

public class SingleEntry {
    public String name;
    public String player_id;
    public String fname, lname, fbid;
    public float runtime;
    public int score;
}
