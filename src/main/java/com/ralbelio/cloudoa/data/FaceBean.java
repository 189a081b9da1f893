/*
 * Holds the server's face comparison answer; matchData is null when the answer lacks it, and score
 * stays 0.0 when the match data carries none.
 */
package com.ralbelio.cloudoa.data;

/**
 * The server's comparison of an uploaded face with the user's.
 */
public class FaceBean {
    private MatchDataBean matchData;

    public MatchDataBean getMatchData() {
        return matchData;
    }

    public void setMatchData(MatchDataBean matchData) {
        this.matchData = matchData;
    }

    public static class MatchDataBean {
        private double score;

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
