package com.norsavel.firstmyle_lib.chat.model;

/**
 * The server's answer to a sent chat message. Declares no fields or methods, since no caller reads
 * the answer.
 */
public class ReplyMessage {
}
