/*
 * Lets the user pick phone contacts and send them as invites through the REST route service.
 * onCreate wires the buttons and search box, then addContactsInList reads phone rows on a
 * background thread into the static ContactsListClass.phoneList, skipping rows without a number or
 * with a number already seen, sorts them by name and hands a copy to ContactsAdapter. The adapter
 * lists and the static list hold the same InviteContact objects, so a check made in the list view
 * is seen by the counting and sending methods. Pressing OK turns the checked contacts into
 * InviteContactHash objects and posts them; on success this screen closes and HomeActivity opens.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.model.ContactsListClass;
import com.norsavel.firstmyle.consumer.model.InviteContact;
import com.norsavel.firstmyle.consumer.model.InviteContactHash;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle.consumer.rest.RestClient;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The loader thread hides the search box and the All, None and OK buttons while it runs, and
 * hidePB shows them again only once objAdapter exists.
 */
public class ShowContactActivity extends AppCompatActivity {
    Context context = null;
    ListView lv = null;
    /**
     * Last count from selectedContactCount, used only to build the OK label, for example
     * INVITE(3).
     */
    int selectedCount = 0;
    EditText edtSearch = null;
    LinearLayout llContainer = null;
    Button btnOK = null;
    TextView btnAll = null;
    TextView btnNone = null;
    private Toolbar toolbar;
    RelativeLayout rlPBContainer = null;
    /**
     * Assigned on the loader thread and read by click handlers on the UI thread.
     */
    ContactsAdapter objAdapter;
    private MixpanelAPI mixpanel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_contact);
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");

        context = this;
        rlPBContainer = (RelativeLayout) findViewById(R.id.pbcontainer);
        llContainer = (LinearLayout) findViewById(R.id.data_container);
        ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOK = (Button) findViewById(R.id.ok_button);
        btnAll = (TextView) findViewById(R.id.btnAll);
        btnNone = (TextView) findViewById(R.id.btnNone);
        edtSearch = (EditText) findViewById(R.id.input_search);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Rebuilt from every checked entry of phoneList, including rows hidden by the
                // current search; on an empty result getSelectedContacts has already shown a
                // toast, so nothing is sent.
                contacts = getSelectedContacts();
                if (contacts.isEmpty()) {
                    return;
                }
                // Kept in a field so callback_sms_invite can dismiss it when the request ends
                // either way.
                progress = new ProgressDialog(ShowContactActivity.this);
                progress.setTitle("Updating Your Interests");
                progress.setMessage("Wait while loading...");
                progress.show();
                // The result arrives later through callback_sms_invite rather than as a return
                // value.
                RestClient.getRouteService().sendInvites(contacts, callback_sms_invite);
            }
        });
        btnAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // selectAll marks only the rows currently shown, so with a search active only
                // matching contacts get checked.
                objAdapter.selectAll();
                // The All label is tinted while everything is selected and set back by None.
                btnAll.setTextColor(Color.parseColor("#FF9800"));
            }
        });
        btnNone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears only the visible rows; checked contacts hidden by a search stay checked
                // and still count toward the OK label.
                objAdapter.selectNone();
                btnAll.setTextColor(Color.parseColor("#4d4d4d"));
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Reads the field text and lower-cases it with the device locale; filter
                // lower-cases it again, which changes nothing.
                String text = edtSearch.getText().toString()
                        .toLowerCase(Locale.getDefault());
                objAdapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // Loading starts last so every view field it touches is already set.
        addContactsInList();
        try {
            mixpanel.track("ShowContactActivity - onCreate ");
            System.out.println("MIX: " + mixpanel.getSuperProperties());
        } catch (Exception e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
    }

    /**
     * Background colors for the initial badge, picked at random in getView.
     */
    private int[] arrColor = {
            -10056968, -13275284, -7835613, -10402839, -11081582, -15007200,
            -1411444, -3839332, -5953971, -5154422, -10513936, -7414930,
            -16399966, -4034280, -6903322, -10696350, -13845685, -13140081,
            -16373282, -8638754, -14037006, -15419339, -11285395, -11893827,
            -14423832, -7227197
    };

    @Override
    public void onDestroy() {
        // flush sends queued events before the activity goes away.
        if (mixpanel != null) {
            mixpanel.flush();
        }
        super.onDestroy();
    }
    /**
     * Counts checked entries in phoneList, which keeps every loaded contact during a search.
     */
    private int selectedContactCount() {
        int selectedContacts = 0;
        int count = ContactsListClass.phoneList.size();
        for (int i = 0; i < count; i++) {
            InviteContact o = ContactsListClass.phoneList.get(i);
            if (o.isSelected()) {
                selectedContacts++;
            }
        }
        return selectedContacts;
    }

    /**
     * Holds the last list handed to sendInvites.
     */
    private ArrayList<InviteContactHash> contacts;

    /**
     * Walks the full static list, not the filtered adapter list, so a search never drops checked
     * contacts from the request. For two checked contacts Ann 555 and Bo 777 the result has two
     * InviteContactHash entries and sb becomes "Ann 555,Bo 777,".
     */
    private ArrayList<InviteContactHash> getSelectedContacts() {
        ArrayList<InviteContactHash> selectedContacts = new ArrayList<InviteContactHash>();
        StringBuffer sb = new StringBuffer();
        int count = ContactsListClass.phoneList.size();
        for (int i = 0; i < count; i++) {
            InviteContact o = ContactsListClass.phoneList.get(i);
            if (o.isSelected()) {
                InviteContactHash cont = new InviteContactHash();
                cont.setName(o.getName());
                cont.setNumber(o.getNumber());
                selectedContacts.add(cont);
                sb.append(o.getName() + " " + o.getNumber());
                sb.append(",");
            }
        }
        String strContacts = sb.toString().trim();
        // Every checked entry appends a comma, so the string is empty exactly when nothing was
        // selected; the toast is then the only feedback the OK button gives.
        if (TextUtils.isEmpty(strContacts)) {
            Toast.makeText(context, "Select atleast one Contact",
                    Toast.LENGTH_SHORT).show();
        }
        return selectedContacts;

    }

    private ProgressDialog progress;
    /**
     * Both branches dismiss the dialog from the OK button, which is created before the request is
     * sent and so is set here.
     */
    private final Callback<RetroResponse> callback_sms_invite = new Callback<RetroResponse>() {
        @Override
        public void success(RetroResponse data, Response response) {
            progress.dismiss();
            Log.d("ShowContactActivity", "SMS INVITE SUCCESS");
            // finish removes this screen, so going back from HomeActivity does not return to it.
            finish();
            Intent intent = new Intent(getBaseContext(), HomeActivity.class);
            startActivity(intent);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // On failure the screen stays open with the selection kept, so the user can press OK
            // again.
            progress.dismiss();
            retrofitError.printStackTrace();
            System.out.println("Failed,Try again later");
            Toast.makeText(context, "Failed,Try again later", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reading the contacts provider can be slow, so it runs on a plain thread. Every view change
     * is posted with runOnUiThread, and the posts run in the order queued: progress shown, list
     * view added, adapter attached, progress hidden.
     */
    private void addContactsInList() {
        Thread t = new Thread() {
            public void run() {
                showPB();
                try {
                    ContentResolver cr = getContentResolver();
                    Cursor phones = cr
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, null, null, null);
                    HashMap<String, String> data = new HashMap<String, String>();
                    try {
                        // The list is static, so earlier contents are cleared to stop a second
                        // visit from appending the previous load again.
                        ContactsListClass.phoneList.clear();
                    } catch (Exception e) {

                    }
                    try {
                        while (phones.moveToNext()) {
                            phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                            String phoneName = phones
                                    .getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                            String phoneNumber = phones
                                    .getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            InviteContact cp = new InviteContact();
                            // data maps display name to the whitespace-stripped number. The check
                            // strips the cursor value the same way before comparing, and skips
                            // rows without a number.
                            if (phoneNumber != null
                                    && !data.containsValue(phoneNumber.replaceAll("\\s+", ""))) {
                                // Example: "555 0100" becomes "5550100", the same form that was
                                // checked against data above.
                                phoneNumber = phoneNumber.replaceAll("\\s+", "");
                                cp.setName(phoneName);
                                cp.setNumber(phoneNumber);
                                // Only the values of data are consulted, as the set of numbers
                                // already taken.
                                data.put(phoneName, phoneNumber);
                                if (phoneNumber != null) {
                                    ContactsListClass.phoneList.add(cp);
                                }
                            }

                        }
                    } finally {
                        phones.close();// close cursor
                    }
                    // Built here but attached on the UI thread, because views may only be added to
                    // the hierarchy from that thread.
                    lv = new ListView(context);
                    lv.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.MATCH_PARENT));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llContainer.addView(lv);
                        }
                    });

                    // Sorting happens before the adapter copy is made, so the adapter sees the
                    // sorted order. String.compareTo is case-sensitive: "Zoe" sorts before "adam".
                    Collections.sort(ContactsListClass.phoneList,
                            new Comparator<InviteContact>() {
                                public int compare(InviteContact obj1,
                                                   InviteContact obj2) {
                                    // Ascending order by name
                                    return obj1.getName().compareTo(
                                            obj2.getName());
                                }
                            });
                    // The adapter filters its own copy of ContactsListClass.phoneList, so the
                    // static list keeps every contact. selectedContactCount and
                    // getSelectedContacts therefore also see checked rows hidden by a search.
                    objAdapter = new ContactsAdapter(ShowContactActivity.this,
                            new ArrayList<InviteContact>(ContactsListClass.phoneList));
                    // Queued after the addView post, so the list is in the container before it
                    // gets its adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lv.setAdapter(objAdapter);
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View view,
                                                        int pos, long id) {
                                    // Changing the box fires the OnCheckedChangeListener set in
                                    // getView, which also stores the state and updates the OK
                                    // label.
                                    CheckBox chk = (CheckBox) view
                                            .findViewById(R.id.contactcheck);
                                    // pos indexes the adapter's list, so it stays in step with
                                    // the visible rows after filtering.
                                    InviteContact bean = objAdapter.getItem(pos);
                                    if (bean.isSelected()) {
                                        bean.setSelected(false);
                                        chk.setChecked(false);
                                    } else {
                                        bean.setSelected(true);
                                        chk.setChecked(true);
                                    }
                                }
                            });
                        }
                    });

                } catch (Exception e) {
                    // A failure, for example a SecurityException when contacts permission is
                    // missing, only prints the trace; if it happens before objAdapter is set,
                    // hidePB keeps the controls hidden.
                    e.printStackTrace();
                }
                // Runs after success and after a caught failure, so the progress area is removed
                // in both cases.
                hidePB();
            }
        };
        t.start();
    }

    /**
     * The backing list and arraylist hold the same InviteContact objects as
     * ContactsListClass.phoneList, so selection state is shared by all three.
     */
    class ContactsAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context mContext;
        /**
         * Rows currently shown; filter rebuilds it.
         */
        private ArrayList<InviteContact> mainDataList = null;
        private ViewHolder holder;
        /**
         * Full snapshot taken in the constructor; filter always rebuilds from it.
         */
        private ArrayList<InviteContact> arraylist;

        public ContactsAdapter(Context context, ArrayList<InviteContact> list) {
            mContext = context;
            this.mainDataList = list;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<InviteContact>();
            // A second list over the same objects, so clearing mainDataList in filter keeps the
            // full set.
            this.arraylist.addAll(list);
        }


        @Override
        public int getCount() {
            return mainDataList.size();
        }

        @Override
        public InviteContact getItem(int pos) {
            return mainDataList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Positions change after each filter, so ids do not stay the same across searches.
            return pos;
        }

        /**
         * Rows are recycled: a new row gets a ViewHolder and one checkbox listener, while a reused
         * row only has its fields rebound.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            View rowView;
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.contact_list_row, null);
                holder.name = (TextView) rowView
                        .findViewById(R.id.contactname);
                holder.number = (TextView) rowView
                        .findViewById(R.id.contactno);
                holder.check = (CheckBox) rowView
                        .findViewById(R.id.contactcheck);
                holder.image = (ImageView) rowView.findViewById(R.id.contactimage);
                holder.user_initial = (TextView) rowView.findViewById(R.id.user_initial);
                // getView reads back only this plain tag; the keyed tags store the single views as
                // well.
                rowView.setTag(holder);
                rowView.setTag(R.id.contactname, holder.name);
                rowView.setTag(R.id.contactno, holder.number);
                rowView.setTag(R.id.contactcheck, holder.check);
                holder.check
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton vw,
                                                         boolean isChecked) {
                                // The tag is the adapter position last bound to this row, so the
                                // change lands on the contact now shown in it.
                                int getPosition = (Integer) vw.getTag();
                                mainDataList.get(
                                        getPosition).setSelected(
                                        vw.isChecked());

                                // Counts over the full static list, so the label includes checked
                                // contacts hidden by a search.
                                selectedCount = selectedContactCount();
                                if (selectedCount != 0) {
                                    btnOK.setText("INVITE(" + selectedCount + ")");
                                } else {
                                    btnOK.setText("INVITE");
                                }
                            }
                        });
            } else {
                holder = (ViewHolder) convertView.getTag();
                rowView = convertView;
            }
            // Must come before setChecked below, which can fire the listener that writes to
            // mainDataList at the tagged position. With the old tag, a row reused from item 2 for
            // item 9 would copy item 9's state onto item 2.
            holder.check.setTag(position);
            holder.name.setText(mainDataList.get(position).getName());
            holder.number.setText(mainDataList.get(position).getNumber());

            // The badge shows the first letter of the name in upper case: "bo" shows "B".
            char name_initial = holder.name.getText().toString().toUpperCase().charAt(0);
            holder.user_initial.setText(String.valueOf(name_initial));
            Random rand = new Random();
            // nextInt(20) yields 0 to 19, so the color comes from the first twenty entries of
            // arrColor and can change each time the row is rebound.
            int i = rand.nextInt(20);
            int colors = arrColor[i];
            holder.user_initial.setVisibility(View.VISIBLE);
            // Set the color
            GradientDrawable drawable = (GradientDrawable) holder.image.getBackground();
            // The cast needs the image background from the row layout to be a GradientDrawable.
            drawable.setColor(colors);

            // Restores the stored state on every bind, since a recycled checkbox would otherwise
            // show the previous contact's state.
            holder.check.setChecked(mainDataList.get(position).isSelected());

            return rowView;
        }

        // Filters the list by contact name
        public void filter(String charText) {
            // Matches a substring anywhere in the name, ignoring case: "an" keeps "Anna" and "Dan"
            // but not "Bo". An empty string restores the whole snapshot.
            charText = charText.toLowerCase(Locale.getDefault());
            mainDataList.clear();
            if (charText.length() == 0) {
                mainDataList.addAll(arraylist);
            } else {
                for (InviteContact wp : arraylist) {
                    if (wp.getName()
                            .toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        mainDataList.add(wp);
                    }
                }
            }
            // The list redraws its rows; positions now index the filtered list.
            notifyDataSetChanged();
        }

        /**
         * Only rows visible under the current search are cleared, then the OK label is recomputed
         * from the full list.
         */
        public void selectNone() {
            int sz = mainDataList.size();
            for (int i = 0; i < sz; i++) {
                mainDataList.get(i).setSelected(false);
            }
            selectedCount = selectedContactCount();
            if (selectedCount != 0) {
                btnOK.setText("INVITE(" + selectedCount + ")");
            } else {
                btnOK.setText("INVITE");
            }
            // Makes the list redraw the visible checkboxes from the new state.
            notifyDataSetInvalidated();
        }

        /**
         * Checks every currently shown row; the OK label is not recomputed here.
         */
        public void selectAll() {
            int sz = mainDataList.size();
            for (int i = 0; i < sz; i++) {
                mainDataList.get(i).setSelected(true);
            }
            notifyDataSetInvalidated();
        }

        /**
         * Queries the photo subdirectory of a contact and decodes its blob into a Bitmap. Returns
         * null when the query gives no cursor, no row or a null blob; a contactId that is not a
         * number makes Long.parseLong throw NumberFormatException.
         */
        public Bitmap getByteContactPhoto(String contactId) {
            Uri contactUri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI,
                    Long.parseLong(contactId));
            Uri photoUri = Uri.withAppendedPath(contactUri,
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            String photoColumn = ContactsContract.Contacts.Photo.PHOTO;
            String columns[] = {photoColumn};
            Cursor c = mContext.getContentResolver().query(photoUri,
                    columns, null, null, null);
            if (c == null)
                return null;
            try {
                if (c.moveToFirst()) {
                    byte[] photoBlob = c.getBlob(0);
                    if (photoBlob == null)
                        return null;
                    return BitmapFactory.decodeStream(new ByteArrayInputStream(
                            photoBlob));
                }
            } finally {
                // Closes the cursor on every path after the null check, including the early return
                // for a null blob.
                c.close();
            }
            return null;
        }

        /**
         * Caches the row's child views so a recycled row skips findViewById.
         */
        class ViewHolder {
            protected TextView name;
            protected TextView number;
            protected CheckBox check;
            protected TextView user_initial;
            protected ImageView image;

        }

    }

    /**
     * Called from the loader thread, so the changes are posted to the UI thread; the inputs are
     * hidden so nothing acts on the list before the adapter exists.
     */
    void showPB() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlPBContainer.setVisibility(View.VISIBLE);
                edtSearch.setVisibility(View.GONE);
                btnOK.setVisibility(View.GONE);
                btnNone.setVisibility(View.GONE);
                btnAll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the search box and buttons again after loading, unless loading failed before
     * objAdapter was created.
     */
    void hidePB() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlPBContainer.setVisibility(View.GONE);
                if (objAdapter == null) {
                    return;
                }
                edtSearch.setVisibility(View.VISIBLE);
                btnOK.setVisibility(View.VISIBLE);
                btnNone.setVisibility(View.VISIBLE);
                btnAll.setVisibility(View.VISIBLE);
            }
        });
    }

}
