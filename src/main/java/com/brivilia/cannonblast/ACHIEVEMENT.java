/*
 * Lists the game's achievements, each pairing a target count with an identifier string. The
 * constructor only stores both values in final fields, so every constant is fixed once the enum
 * loads. Callers pass a constant to the Play services manager, as onButtenShare does when the game
 * is shared.
 */
package com.brivilia.cannonblast;

public enum ACHIEVEMENT {
    Collect_10_Level_Stars(10, "CgkI08bGwIIFEAIQAQ"),
    Collect_20_Level_Stars(20, "CgkI08bGwIIFEAIQAg"),
    Collect_40_Level_Stars(40, "CgkI08bGwIIFEAIQAw"),
    Fall_100_Times(100, "CgkI08bGwIIFEAIQBA"),
    Finish_A_Level_Without_Falling(1, "CgkI08bGwIIFEAIQBQ"),
    Find_All_Thingy_Wingy_Boxes(15, "CgkI08bGwIIFEAIQBg"),
    Finish_Level_5_With_4_Stars(1, "CgkI08bGwIIFEAIQBw"),
    Finish_Level_10(1, "CgkI08bGwIIFEAIQCA"),
    Finish_Level_10_With_4_Stars(1, "CgkI08bGwIIFEAIQCQ"),
    Finish_In_Under_10_Seconds(1, "CgkI08bGwIIFEAIQCg"),
    Finish_In_Under_6_Seconds(1, "CgkI08bGwIIFEAIQCw"),
    Finish_In_Under_4_Seconds(1, "CgkI08bGwIIFEAIQDA"),
    Collect_100_Coins(100, "CgkI08bGwIIFEAIQDQ"),
    Collect_500_Coins(500, "CgkI08bGwIIFEAIQDg"),
    Unlock_Chocolate_Marble(1, "CgkI08bGwIIFEAIQDw"),
    Unlock_Silver_Marble(1, "CgkI08bGwIIFEAIQEA"),
    Unlock_Gold_Marble(1, "CgkI08bGwIIFEAIQEQ"),
    Unlock_Mystery_Marble(1, "CgkI08bGwIIFEAIQEg"),
    Share_This_Game_With_A_Friend(1, "CgkI08bGwIIFEAIQEw"),
    Big_Boy_Marble(1, "CgkI08bGwIIFEAIQGA"),
    Crush_The_Switch(1, "CgkI08bGwIIFEAIQGQ"),
    Collect_10_Racetrack_Stars(10, "CgkI08bGwIIFEAIQGg"),
    Collect_20_Racetrack_Stars(20, "CgkI08bGwIIFEAIQGw"),
    Complete_Racetrack_5(1, "CgkI08bGwIIFEAIQHQ"),
    Racetrack_5_Superstar(1, "CgkI08bGwIIFEAIQHA"),
    Racetrack_ThingyWingySeeker(1, "CgkI08bGwIIFEAIQHg");

    /**
     * The count needed to earn the achievement; it is 1 for the one-off entries and larger for
     * cumulative ones such as coins or stars.
     */
    public final int total;
    /**
     * The identifier string stored for this achievement, kept exactly as written here.
     */
    public final String playId;

    ACHIEVEMENT(int total, String playId) {
        this.total = total;
        this.playId = playId;
    }
}
