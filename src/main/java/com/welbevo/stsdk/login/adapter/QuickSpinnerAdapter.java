/*
 * Backs the quick-login account list: each row shows an icon chosen by the account's login type, a
 * display name from UserManager and a delete button. Tapping delete opens a DeleteDialog that gets
 * this adapter and the row position. delete removes that account from the database helper and from
 * the shared list, then refreshes the views.
 */
package com.welbevo.stsdk.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbevo.stsdk.db.DBUserBean;
import com.welbevo.stsdk.db.DataHelperUtil;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.utils.STAnalyticsEventInvoke;
import com.welbevo.stsdk.widget.dialog.DeleteDialog;

import java.util.List;

/**
 * 功能: 快速登录账号列表的 Adapter
 */
public class QuickSpinnerAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The caller's list itself, so removals in delete are seen by whoever passed it in.
     */
    private List<DBUserBean> mList;
    private DeleteDialog dialog;
    /**
     * May be null; delete then only updates the list and views.
     */
    private DataHelperUtil dataHelperUtil;

    public QuickSpinnerAdapter(Context context, List<DBUserBean> list,DataHelperUtil dataHelperUtil) {
        mContext = context;
        mList = list;
        this.dataHelperUtil = dataHelperUtil;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and looks up the row views only when no recycled view is given, caching them in a
     * ViewHolder tag so reused rows skip findViewById.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"item_login_spinner"),parent,false);
            holder.img = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext,"login_item_img"));
            holder.psdTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext,"login_item_pst"));
            holder.deleteImg = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext,"login_item_delete"));
            holder.arrowImg = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext,"login_item_arrow"));
            holder.vv = convertView.findViewById(ResourceUtil.getId(mContext,"login_item_view"));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String loginType=mList.get(position).getLoginType();
        // An account with no stored login type is treated as type "1", the plain account, for both
        // the icon and the display name below.
        if(loginType==null){
            loginType="1";
        }
        // Maps the stored type string to an icon index, e.g. "3" gives 1 and the QQ icon. Any
        // unlisted string leaves -1 and falls to the default account icon, the same as "1".
        int type = -1;
        switch(loginType) {
            case "1":
                type = 4;
                break;
            case "5"://tap
                type = 3;
                break;
            case "2":
                type = 0;
                break;
            case "3":
                type = 1;
                break;
            case "4"://iphone(手机登录)
                type = 2;
                break;
        }
        switch (type) {
            case 0:
                holder.img.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_weixin")));
                break;
            case 1:
                holder.img.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_qq")));
                break;
            case 2:
                holder.img.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_iphone")));
                break;
            case 3:
                holder.img.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_tap")));
                break;
            default:
                holder.img.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_account")));
                break;
        }
        String showUser=UserManager.getInstance(mContext).getSDKShowUserToUI(loginType,mList.get(position).getShowUser());
        holder.psdTv.setText(showUser);
        // The listener captures the position from this bind, and the dialog receives the adapter
        // together with that position.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new DeleteDialog(mContext,position,QuickSpinnerAdapter.this);
                dialog.show();

                // The analytics report gets a null activity when the context is not an Activity,
                // and any Throwable from it is swallowed so the dialog already shown is
                // unaffected.
                try{
                    Activity activity = null;
                    if(mContext instanceof Activity) {
                        activity = (Activity)mContext;
                    }
                    STAnalyticsEventInvoke.reportClickEvent(activity,v,"登录","点击","快速登录","删除账号");
                }catch (Throwable t){

                }
                
            }
        });
        return convertView;
    }

    /**
     * Deletes the database record by the row's uid before removing the list entry the uid is read
     * from. notifyDataSetChanged then rebinds the rows, so later positions drop by one and their
     * listeners get the new positions.
     */
    public void delete(int position) {
        if(dataHelperUtil!=null)
        dataHelperUtil.delete(mList.get(position).getUid());
        mList.remove(position);
        notifyDataSetChanged();

    }

    /**
     * Holds a row's views, looked up once per inflated row.
     */
    public class ViewHolder {
        ImageView img;
        TextView psdTv;
        ImageView deleteImg;
        ImageView arrowImg;
        View vv;
    }
}
