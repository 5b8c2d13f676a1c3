/*
 * One static list of invite contacts shared across the whole process; the reference is final but
 * its contents can change.
 */
package com.norsavel.firstmyle.consumer.model;

import java.util.ArrayList;

public class ContactsListClass {

    public static final ArrayList<InviteContact> phoneList = new ArrayList<>() ;

}
