/*
 * Builds a rules dialog whose body is a swipeable pager filled by RulePagerAdapter. One button
 * opens a second alert with the full rule text, and the cancel button just closes the dialog. The
 * pager field carries a binding annotation, but onCreateDialog creates the pager itself and
 * assigns it directly.
 */
package com.lorlador.sympathy.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lorlador.sympathy.R;
import com.lorlador.sympathy.helper.RulePagerAdapter;

public class RuleDialogFragment extends DialogFragment {
    /**
     * Filled in onCreateDialog with a pager made in code, not looked up by this id.
     */
    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.rule_page, null);
        viewPager = new ViewPager(getActivity());
        // The adapter gets the host activity as its context, so onCreateDialog must only run while
        // the fragment is attached.
        viewPager.setAdapter(new RulePagerAdapter(getActivity()));
        builder.setView(viewPager);
        builder.setPositiveButton(getString(R.string.alert_openRule), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The rule text is joined in a fixed order with nothing added between the parts:
                // game, process, then the heading and body of the theme check, discussion and vote
                // sections.
                String text = getString(R.string.ruleExplain_gameText) +
                        getString(R.string.ruleExplain_processText) +
                        getString(R.string.ruleExplain_themeCheck) +
                        getString(R.string.ruleExplain_themeCheckText) +
                        getString(R.string.ruleExplain_discuss) +
                        getString(R.string.ruleExplain_discussText) +
                        getString(R.string.ruleExplain_vote) +
                        getString(R.string.ruleExplain_voteText);
                new AlertDialog.Builder(getActivity())
                        .setMessage(text)
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
        // With a null listener, cancel only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.alert_cancel), null);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
