/*
 * Pairs one fixed issue text with whether the user has ticked it, starting unticked.
 */
package com.qualator.photocollage.model;

/**
 * One feedback issue the user can tick.
 */
public class Feedback {
    private final String issue;
    private boolean selected;

    public Feedback(String issue) {
        this.issue = issue;
    }

    public String getIssue() {
        return issue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
