/*
 * Backs a list of key/value lines. Each item's string form is looked up in either the device-info
 * map or the account map, chosen by comparing the current data type with the first menu entry. A
 * long press reports the row back through the listener. The item list given to the constructor is
 * the same list that notifyDataSetChanged(data, type) later clears and refills, so the caller's
 * list changes with it.
 */
package com.ixtano.tsdk.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtano.tsdk.common.callback.ODevInfoItemClickListener;
import com.ixtano.util.common.SOCommonUtil;

import java.util.HashMap;
import java.util.List;

public class ODevInfoAdapter extends BaseAdapter{

    private Activity mActivity;
    private List<Object> mItemName;
    private ODevInfoItemClickListener mODevInfoItemClickListener;
    private String[] mMenuData;
    private HashMap<String, String> mMapData;
    private HashMap<String, String> mAccountData;
    private String mDataType;

    public ODevInfoAdapter(Activity activity, String[] menuData, List<Object> itemNameData, HashMap<String, String> mapData, HashMap<String, String> accountData, ODevInfoItemClickListener oDevInfoItemClickListener){
        mActivity = activity;
        mMenuData = menuData;
        mItemName = itemNameData;
        mMapData = mapData;
        mAccountData = accountData;
        mODevInfoItemClickListener = oDevInfoItemClickListener;
    }

    /**
     * Replaces the rows in place and records which menu they belong to. This must run once before
     * any row is drawn, because getView compares mDataType and would fail while it is still null.
     */
    public void notifyDataSetChanged(List<Object> data, String type){
        if (mItemName.size() > 0){
            mItemName.clear();
        }
        mItemName.addAll(data);
        mDataType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemName != null ?  mItemName.size() :0;
    }

    @Override
    public Object getItem(int position) {
        return mItemName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DevInfoHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(SOCommonUtil.getRes4Lay(mActivity,"o_layout_oversea_dev_info_item"), parent, false);
            holder = new DevInfoHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (DevInfoHolder) convertView.getTag();
        }

        String itemName = mItemName.get(position).toString();
        String itemText;
        // For the first menu, an item "model" whose map value is "X" shows "model: X", and that
        // full text is what the long press passes on.
        if (mDataType.equals(mMenuData[0])) {
            itemText = itemName + ": " + mMapData.get(itemName);
            itemName = itemText;
        } else {
            // account entries pass only the bare name to the long-click listener
            itemText = itemName + ": [" + mAccountData.get(itemName) + "]";
        }
        holder.mInfoItem.setText(itemText);

        final String finalItemName = itemName;
        // The listener is set again on every bind, so a recycled view reports its current position
        // and text. Returning false leaves the long press unconsumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mODevInfoItemClickListener.onItemLongClickListener(finalItemName, mDataType, position);
                return false;
            }
        });

        return convertView;
    }

    class DevInfoHolder{
        public TextView mInfoItem;

        public DevInfoHolder(View convertView, int position){
            mInfoItem = convertView.findViewById(SOCommonUtil.getRes4Id(mActivity, "o_dev_info_item_text"));
        }
    }
}
