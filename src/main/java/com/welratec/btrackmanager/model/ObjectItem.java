package com.welratec.btrackmanager.model;

/**
 * An object type row for the add-object form. No member is read yet, so it has none.
 */
public class ObjectItem {
}
