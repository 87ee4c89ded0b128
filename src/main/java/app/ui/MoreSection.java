/*
 * Two-entry menu fragment: the files entry opens FilesActivity and the configuration entry opens
 * ConfigurationActivity, both through one click listener.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.ConfigurationActivity;
import com.belmevik.filmplus.activities.FilesActivity;

/**
 * Pestaña "más": abre los archivos descargados o la configuración.
 */
public class MoreSection extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        // Both entries share this fragment as their listener and are told apart in onClick.
        rootView.findViewById(R.id.tv_files).setOnClickListener(this);
        rootView.findViewById(R.id.tv_config).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Chosen by view id: any view other than tv_files, so also tv_config, opens
        // ConfigurationActivity.
        startActivity(new Intent(getActivity(),
                v.getId() == R.id.tv_files ? FilesActivity.class : ConfigurationActivity.class));
    }
}
