package com.norsavel.firstmyle.consumer.model;

/**
 * A business name offered for tagging. Declares no fields or methods, since no caller reads it.
 */
public class BizTag {
}
