/*
 * The speech service's policy notice, shown before the in-app voice input is used the first time:
 * accepting it is remembered (show_policy_info 1) and starts the voice input; cancelling does
 * nothing.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.app.galaxyfinder.GalaxyFinderActivity;
import com.samsung.android.app.galaxyfinder.R;

public class NuanceVoicePolicyInfoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.voice_search)
                .setMessage(R.string.voice_policy_info)
                .setNegativeButton(R.string.menu_cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NuanceVoiceSettings.putIntSetting(getActivity(), "show_policy_info", 1);
                        ((GalaxyFinderActivity) getActivity()).startNuanceVoiceSearch();
                    }
                })
                .create();
    }
}
