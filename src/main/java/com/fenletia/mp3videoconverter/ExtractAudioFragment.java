package com.fenletia.mp3videoconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The extract-audio tab: one video or several videos, each picked in GalleryActivity. After an
 * extraction the main screen moves to the extracted audio list.
 */
public class ExtractAudioFragment extends Fragment implements View.OnClickListener {

    private static final int EXTRACT_REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_audio, container, false);
        view.findViewById(R.id.singleVideoBtn).setOnClickListener(this);
        view.findViewById(R.id.multipleVideoBtn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        intent.putExtra("IS_MULTIPLE_MODE", view.getId() == R.id.multipleVideoBtn);
        intent.putExtra("COMING_MODE", 1);
        startActivityForResult(intent, EXTRACT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXTRACT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // The list tab is made again, so it reads the output folder that now exists.
            mainActivity.getViewPager().getAdapter().notifyDataSetChanged();
            mainActivity.switchFragment();
        }
    }
}
