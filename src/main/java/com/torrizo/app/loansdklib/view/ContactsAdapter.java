/*
 * Supplies a list of phone-number strings to a ListView and reports which number was tapped.
 * getView inflates or reuses a row, keeps its TextView in a ViewHolder under the default tag, and
 * stores the number under TAG_KEY on the row. onItemClick reads that keyed tag from the clicked
 * row and passes it to the registered OnDialogListViewClickListener. A null list shows as an empty
 * list because getCount returns 0.
 */
package com.torrizo.app.loansdklib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrizo.app.loansdklib.R;

import java.util.List;

public class ContactsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface OnDialogListViewClickListener {
        void onDialogListViewClick(String item);
    }

    private LayoutInflater mInflater;
    private List<String> mNumbers;
    private Context mContext;
    private OnDialogListViewClickListener mListener;

    /**
     * A keyed tag separate from the ViewHolder tag, so the row can carry both the holder and its
     * current number.
     */
    public static final int TAG_KEY = R.id.TextView_Number;
    
    public ContactsAdapter(Context context, List<String> numbers) {
        mContext = context;
        mNumbers = numbers;
        mInflater = LayoutInflater.from(mContext);
    }
    
    public void setOnDialogListViewClickListener(OnDialogListViewClickListener listener) {
        mListener = listener;
    }
    
    @Override
    public int getCount() {
        return mNumbers == null ? 0 : mNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns null; with a list, an out-of-range position throws from
        // List.get.
        return mNumbers == null ? null : mNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // A new row is inflated only when there is no recycled view; a recycled row already
        // carries its ViewHolder.
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = mInflater.inflate(R.layout.number_item, null);
            holder.number = (TextView) view.findViewById(R.id.TextView_Number);
            view.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        String number = mNumbers.get(position);
        
        // Rows are recycled, so the number is reset on each bind; otherwise a tap could report the
        // number a reused row showed before.
        view.setTag(TAG_KEY, number);
        
        holder.number.setText(number);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on getView having set TAG_KEY on this row view. With no listener the tap has no
        // effect.
        String number = (String) view.getTag(TAG_KEY);
        if (mListener != null) {
            mListener.onDialogListViewClick(number);
        }
    }

    class ViewHolder {
        TextView number;
    }
    
}
