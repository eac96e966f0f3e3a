/*
 * Shows each string of the menu array as one text row and reuses inflated row views through a
 * holder kept in the view tag. A null array yields an empty list.
 */
package com.ixtano.tsdk.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;

public class ODevMenuAdapter extends BaseAdapter {

    private String[] mMenuData;
    private Activity mActivity;

    public ODevMenuAdapter(Activity activity, String[] menuData){
        mMenuData = menuData;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mMenuData != null ? mMenuData.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mMenuData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ODevMenuViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle. Otherwise the holder stored
        // in the tag supplies the text view without another lookup, and only its text is replaced.
        if(convertView == null){
            convertView = LayoutInflater.from(mActivity).inflate(SOCommonUtil.getRes4Lay(mActivity,"o_layout_oversea_dev_menu_item"),parent,false);
            holder = new ODevMenuViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ODevMenuViewHolder) convertView.getTag();
        }

        String menuData = mMenuData[position];
        holder.mMenuItemText.setText(menuData);

        return convertView;
    }

    class ODevMenuViewHolder {

        public TextView mMenuItemText;

        public ODevMenuViewHolder(View view, int position) {
            mMenuItemText = view.findViewById(SOCommonUtil.getRes4Id(mActivity, "o_dev_menu_item_text"));
        }
    }
}
