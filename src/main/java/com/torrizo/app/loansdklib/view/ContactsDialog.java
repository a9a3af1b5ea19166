/*
 * A dialog that shows one contact's name and lists its numbers through a ContactsAdapter, which
 * also receives the list's item clicks. The adapter exists only if a non-null Contacts was given,
 * so getAdapter returns null otherwise. Callers register their number-click listener on the
 * returned adapter.
 */
package com.torrizo.app.loansdklib.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.torrizo.app.loansdklib.R;
import com.torrizo.app.loansdklib.mode.Contacts;

public class ContactsDialog extends Dialog {

    private Context mContext;
    private TextView mName;
    private ListView mNumbers;
    private ContactsAdapter mAdapter;
    private Contacts mContacts;
    
    public ContactsDialog(Context context, Contacts contacts) {
        super(context, R.style.Custom_Dialog);
        setContentView(R.layout.contacts_dialog);
        mContext = context;
        mContacts = contacts;
        // findView must run before initView, which writes into the found views.
        findView();
        initView();
    }
    
    public ContactsAdapter getAdapter() {
        return mAdapter;
    }

    private void findView() {
        mName = (TextView) findViewById(R.id.TextView_Name);
        mNumbers = (ListView) findViewById(R.id.ListView_Numbers);
    }

    private void initView() {
        if (mContacts != null) {
            String name = mContacts.getDisplayName();
            // An empty or null display name is replaced by a fixed prompt to pick a number.
            if (TextUtils.isEmpty(name)) {
                name = "请选择号码";
            }
            mName.setText(name);
            mAdapter = new ContactsAdapter(mContext, mContacts.getNumbers());
            mNumbers.setAdapter(mAdapter);
            // The adapter is both the data source and the click handler, so taps go to its
            // OnDialogListViewClickListener.
            mNumbers.setOnItemClickListener(mAdapter);
        }
    }

}
