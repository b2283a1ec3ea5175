/*
 * Tracks which list positions are checked: each click flips the button's selected state and adds
 * or removes its position in a set to match.
 */
package com.lanvitia.cfl.app.common;

import android.view.View;
import android.widget.Button;

import java.util.HashSet;
import java.util.Set;

public class CheckButtonListener implements View.OnClickListener {
    protected Set<Integer> selectedPositions = new HashSet<Integer>();

    @Override
    public void onClick(View v) {
        Button checkButton = (Button) v;
        // The button's tag must hold its row position as an Integer; the button's selected state,
        // not the set, decides whether to add or remove.
        int position = (Integer) checkButton.getTag();
        if (checkButton.isSelected()) {
            selectedPositions.remove(position);
            checkButton.setSelected(false);
        } else {
            selectedPositions.add(position);
            checkButton.setSelected(true);
        }
    }

    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Keeps the caller's set by reference, so later clicks change that same set.
     */
    public void setSelectedPositions(Set<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    public void addSelectedPosition(Integer position) {
        this.selectedPositions.add(position);
    }

    public void clearSelection() {
        this.selectedPositions.clear();
    }
}
