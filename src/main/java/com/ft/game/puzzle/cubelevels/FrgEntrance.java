/*
 * Entrance menu screen. It inflates the entrance layout and forwards each button click to the
 * hosting MainActivity as that button's view id. It shows either the leaderboard button or the
 * sign-in button, depending on the activity's sign-in state, and shows the resume button only when
 * the activity allows it. updateUI runs only while the view is being created, so the visibility
 * reflects the state at that moment.
 */
package com.ft.game.puzzle.cubelevels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FrgEntrance extends Fragment{
    /**
     * Kept so that updateUI can find the buttons after inflation.
     */
    View view;

    public FrgEntrance(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.entrance, container,false);
        // getActivity returns null once the fragment is detached, and in that case the click is
        // ignored.
        view.findViewById(R.id.btnNewGame).setOnClickListener(view -> {
            MainActivity activity = (MainActivity) getActivity();
            if(activity != null){
                activity.actionPerformed(R.id.btnNewGame);
            }
        });

        view.findViewById(R.id.btnResumeGame).setOnClickListener(view -> {
            MainActivity activity = (MainActivity) getActivity();
            if(activity != null){
                activity.actionPerformed(R.id.btnResumeGame);
            }
        });

        view.findViewById(R.id.btnLeaderboard).setOnClickListener(view -> {
            MainActivity activity = (MainActivity) getActivity();
            if(activity != null){
                activity.actionPerformed(R.id.btnLeaderboard);
            }
        });

        view.findViewById(R.id.btnTutorial).setOnClickListener(view -> {
            MainActivity activity = (MainActivity) getActivity();
            if(activity != null){
                activity.actionPerformed(R.id.btnTutorial);
            }
        });

        view.findViewById(R.id.btnSignIn).setOnClickListener(view -> {
            MainActivity activity = (MainActivity) getActivity();
            if(activity != null){
                activity.actionPerformed(R.id.btnSignIn);
            }
        });
        // This must follow the inflate above, because updateUI does nothing while view is null.
        updateUI();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * If the activity or the view is missing, the visibility is left unchanged.
     */
    private void updateUI(){
        MainActivity activity = (MainActivity) getActivity();
        if(activity != null && view != null) {
            if(activity.isSignedIn()){
                view.findViewById(R.id.btnLeaderboard).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btnSignIn).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.btnLeaderboard).setVisibility(View.GONE);
                view.findViewById(R.id.btnSignIn).setVisibility(View.VISIBLE);
            }

            if(activity.isResumeVisible()){
                view.findViewById(R.id.btnResumeGame).setVisibility(View.VISIBLE);
            }else{
                view.findViewById(R.id.btnResumeGame).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The empty body means this fragment writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
