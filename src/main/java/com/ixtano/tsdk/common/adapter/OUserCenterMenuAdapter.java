/*
 * Feeds a list of menu models into rows built entirely in code as UserCenterMenuView instances, so
 * no layout is inflated. A null list gives an empty menu.
 */
package com.ixtano.tsdk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtano.tsdk.common.model.OUserCenterMenuModel;
import com.ixtano.tsdk.common.view.UserCenterMenuView;

import java.util.List;

public class OUserCenterMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<OUserCenterMenuModel> menuModels;

    public OUserCenterMenuAdapter(Context context, List<OUserCenterMenuModel> menuModels) {
        this.mContext = context;
        this.menuModels = menuModels;
    }

    @Override
    public int getCount() {
        return menuModels != null ? menuModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return menuModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserCenterMenuViewHolder holder = null;
        if(convertView == null){
            convertView = new UserCenterMenuView(mContext);
            holder = new UserCenterMenuViewHolder();
            // The row view itself is the only thing the holder keeps, so a recycled row is reached
            // through its tag without a new cast.
            holder.userCenterMenuView = (UserCenterMenuView) convertView;

            convertView.setTag(holder);
        } else {
            holder = (UserCenterMenuViewHolder) convertView.getTag();
        }

        OUserCenterMenuModel model = menuModels.get(position);
        // setModel and build run on every bind, including for recycled rows, so each row redraws
        // from its current model instead of keeping the previous one.
        holder.userCenterMenuView.setModel(model).build();

        return convertView;
    }

    class UserCenterMenuViewHolder {
        UserCenterMenuView userCenterMenuView;
    }
}
