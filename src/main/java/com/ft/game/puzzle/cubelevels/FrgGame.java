/*
 * Game screen that places the single shared GameView from GameView.getInstance inside the game
 * layout. After the view is created, it passes the view the best score held by MainActivity. The
 * fragment instance is retained across configuration changes.
 */
package com.ft.game.puzzle.cubelevels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FrgGame extends Fragment{

    GameView game;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.game, container,false);
        // The same view object comes back on each call, so it has to be detached from any earlier
        // parent before it is added here.
        game = GameView.getInstance(getActivity());
        // the shared game view may still be attached to a previous layout
        if(game.getParent() != null) {
            ((ViewGroup) game.getParent()).removeView(game);
        }
        linearLayout.addView(game);
        return linearLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The best score is only passed on while the fragment is attached to an activity.
        if(getActivity() != null) {
            long bestScore = ((MainActivity) getActivity()).getBestScore();
            game.setBestScore(bestScore);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

}
