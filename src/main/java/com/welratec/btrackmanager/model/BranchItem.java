package com.welratec.btrackmanager.model;

/**
 * A branch row for the add-object form. No member is read yet, so it has none.
 */
public class BranchItem {
}
