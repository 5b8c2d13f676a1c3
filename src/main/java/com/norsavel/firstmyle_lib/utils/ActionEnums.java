/*
 * Declares the fixed set of action kinds as plain enum constants, with no fields or methods.
 */
package com.norsavel.firstmyle_lib.utils;

public enum ActionEnums {
    LIKE,
    COMMENT,
    DETAIL,
    PUBLISHER,
    SHARE,
    CREATE,
    CHAT,
    BLOCK,
    MUTE,
    MENTION,
    COMMENT_PUBLISHER,
    CONTENT_MENTIONS,
    NOTIFICATION,
    SUBJECT,
    PREDICATE,
    SHAREPOST,
    NEIGHBOURHOOD,
    SUMMARY_COMMENT_BLOCK
};
