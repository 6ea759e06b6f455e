/*
 * Shows a list of coupons in a dialog stretched to the full screen width. Each coupon is a group
 * row, and the entries of its ext JSON array are that group's expandable child rows. onCreate
 * sizes the window and then calls initView, which marks every coupon with setGone(true) and hands
 * the same list to the inner CouponAdapter. The adapter parses all ext strings once, at
 * construction, into a parallel list of ExtBean. Both the close icon and the confirm button only
 * dismiss the dialog, so no choice is passed back to the caller.
 */
package com.welbevo.stsdk.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.pay.model.CouponBean;
import com.welbevo.stsdk.pay.model.ExtBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 优惠券展示弹窗
 */
public class CouponDialog extends Dialog {

    private Context mContext;
    /**
     * Held by reference, so the same list is flagged in initView and then read by the adapter.
     */
    private List<CouponBean> mData;

    private ImageView close_iv;
    private ExpandableListView coupon_lv;
    private Button confirm_btn;

    private CouponAdapter couponAdapter;


    public CouponDialog(Context context, List<CouponBean> data) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        mData = data;
        // Because the dialog is not cancelable, the back key does not close it; only the two
        // listeners set in initView dismiss it.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_coupon"));
        final Window window = getWindow();
        // With no window, onCreate returns before initView, so the buttons get no listeners and
        // the list gets no adapter.
        if (window == null){
            return;
        }
        View view = window.getDecorView();
        // Clearing the decor view's padding and using MATCH_PARENT width lets the content reach
        // both screen edges, while the height follows the layout's content.
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        initView();
    }

    private void initView() {
        close_iv = findViewById(ResourceUtil.getId(mContext, "coupon_close"));
        coupon_lv = findViewById(ResourceUtil.getId(mContext, "coupon_lv"));
        confirm_btn = findViewById(ResourceUtil.getId(mContext, "coupon_confirm"));

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs before the adapter is created, so every group is built from coupons that are
        // already flagged; an empty mData just gives an empty list.
        for (CouponBean couponBean : mData) {
            couponBean.setGone(true);
        }

        couponAdapter = new CouponAdapter(mContext,mData);
        coupon_lv.setAdapter(couponAdapter);
    }

    /**
     * mList and childList are read with the same group index, so they must keep equal length and
     * order. childList is only built in the constructor, so later changes to the coupon list are
     * not reflected in the child rows.
     */
    class CouponAdapter extends BaseExpandableListAdapter{

        public Context mContext;
        public List<CouponBean> mList;
        /**
         * Scratch list that the constructor replaces for each coupon; once construction finishes,
         * it refers to the last coupon's children, or stays null if there are no coupons.
         */
        public List<String> extList;
        public List<ExtBean> childList;


        /**
         * childList is built so that childList[j] belongs to mList[j]. Each ext should be a JSON
         * array string. A coupon whose ext fails to parse gets an entry with no children.
         */
        public CouponAdapter(Context mContext, List<CouponBean> newsList) {
            this.mContext = mContext;
            this.mList = newsList;
            childList = new ArrayList<>();

            for (int j = 0; j < mList.size(); j++){
                extList = new ArrayList<>();
                try {
                    String ext = mList.get(j).getExt();
                    // An ext that is not a JSON array throws here, and the catch replaces extList
                    // with a new empty list before the ExtBean is added.
                    JSONArray extArray = new JSONArray(ext);
                    for (int i = 0; i < extArray.length(); i++){
                        // Each element is turned into text with toString, so a number such as 5
                        // becomes "5" and a nested object becomes its JSON text.
                        String str = extArray.get(i).toString();
                        extList.add(str);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    extList = new ArrayList<>();
                }
                ExtBean ext1 = new ExtBean();
                ext1.setExt(extList);
                childList.add(ext1);
            }
        }

        @Override
        public int getGroupCount() {
            return mList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Uses the list fixed at construction, so a coupon whose ext failed to parse reports
            // zero children.
            return childList.get(groupPosition).getExt().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).getExt().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids; because hasStableIds returns false, the list does not rely
            // on them staying the same when the data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup group) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder in the tag, so every view set below must be set
            // on each call; that is why both branches of each if set the same views.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_coupon_listview"),group,false);

                holder.layout = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_layout"));
                holder.amountTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_amount"));
                holder.unitTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_unit"));
                holder.conditionTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_condition"));
                holder.typeTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_type"));
                holder.nameTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_name"));
                holder.validPeriodTv = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_valid_period"));
                holder.selectImg = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_select"));
                holder.arrowImg = convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_arrow_iv"));

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A title of 满减券 shows des_show as an amount in 元; any other title is shown as a
            // discount in 折.
            if (mList.get(groupPosition).getTitle().equals("满减券")){
                holder.unitTv.setText("元");
                holder.typeTv.setText("满减券");
                holder.amountTv.setText(mList.get(groupPosition).getDes_show());
            }else {
                holder.unitTv.setText("折");
                holder.typeTv.setText("折扣券");
                // For des_show 15, the shown value is (100 - 15) / 10 = 8.5; for 20, it is 8.0. A
                // des_show that is not a number makes parseDouble throw NumberFormatException.
                double res = Double.parseDouble(mList.get(groupPosition).getDes_show());
                double result = (100 - res) / 10;
                holder.amountTv.setText(String.valueOf(result));
            }

            holder.conditionTv.setText(mList.get(groupPosition).getDescription());
            holder.nameTv.setText(mList.get(groupPosition).getTicket_name());
            holder.validPeriodTv.setText("有效期至" + mList.get(groupPosition).getValidity_date());

            // The select mark is hidden on every row.
            holder.selectImg.setVisibility(View.GONE);

            if (isLastChild){
                holder.arrowImg.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_coupon_arrow_s")));
                convertView.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_dialog_gradient")));
            }else {
                holder.arrowImg.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_coupon_arrow_n")));
                convertView.setBackground(null);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup group) {
            ChildViewHolder holder;
            if (convertView == null){
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_coupon_ext_listview"),group,false);

                holder.tv = convertView.findViewById(ResourceUtil.getId(mContext, "tv"));

                convertView.setTag(holder);
            }else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.tv.setText(childList.get(groupPosition).getExt().get(childPosition));

            // The last child of a group gets a background with no top radius. Every other child is
            // set to plain white explicitly, because recycled rows could otherwise keep the
            // last-child background.
            if ((childList.get(groupPosition).getExt().size() - 1) == childPosition){
                convertView.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_dialog_window_no_top_radius")));
            }else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public class ViewHolder{
            LinearLayout layout;
            TextView amountTv; // 金额
            TextView unitTv; // 金额单位
            TextView typeTv; // 优惠券类型
            TextView conditionTv; // 优惠券满减条件
            TextView nameTv; // 优惠券名称
            TextView validPeriodTv; // 优惠券有效期
            ImageView selectImg; // 勾选标记
            ImageView arrowImg; // 展开箭头标记
        }


        public class ChildViewHolder{
            TextView tv;

        }

    }

}
