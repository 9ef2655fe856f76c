/*
 * Shared keys for fragment tags and stored preferences, plus the request codes for the leaderboard
 * screen and the sign-in result.
 */
package com.ft.game.puzzle.cubelevels;

public interface Constants {
    final String FRG_ENTRANCE_TAG = "ENTRANCE_FRAGMENT";
    final String FRG_GAME_TAG = "GAME_FRAGMENT";
    final String FRG_SETTINGS_TAG = "SETTINGS_FRAGMENT";
    final String FRG_TUTORIAL_TAG = "TUTORIAL_FRAGMENT";

    final String MY_PREFERENCES = "MyPrefs";
    final String SETTINGS_PREF = "SETTINGS";
    final String SAVED_GAME = "SAVED_GAME";
    final String BEST_SCORE = "BEST_SCORE";

    final int RC_LEADERBOARD_UI = 9004;
    final int RC_SIGN_IN = 100;
}
