/*
 * Shows the coupons passed in the launching intent, lets the user pick a single one, and returns
 * the chosen position to the caller. onCreate reads the list and a preselected index, then
 * initView marks that entry, flags every bean with setGone(true), and binds an expandable list. In
 * that list each group is a coupon and its children are the strings parsed from the coupon's ext
 * JSON array. Tapping a row's select icon toggles the choice through the shared lastIndex field,
 * and closing or confirming hands lastIndex back through setResult with code 2001.
 */
package com.welbevo.stsdk.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.pay.model.CouponBean;
import com.welbevo.stsdk.pay.model.ExtBean;
import com.welbevo.stsdk.widget.swipe.SwipeBackDirection;
import com.welbevo.stsdk.widget.swipe.SwipeBackNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Description:优惠券选择界面
 */
public class CouponActivity extends BaseActivity {
    private Button couponBtn;
    private ExpandableListView couponLv;
    private CouponAdapter couponAdapter;
    private List<CouponBean> couponList;
    /**
     * Position of the chosen coupon in couponList, or -1 for none; it is seeded from the "index"
     * extra, changed by the select icon handler and returned by blackOrder.
     */
    private int lastIndex = -1;
    private ImageView closeIv;
    private SwipeBackNode swipeBackNode;
    private SwipeBackDirection mSwipeBackDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_coupon"));
        // Must be assigned before onStart, which passes it to SwipeBackNode.inject.
        this.mSwipeBackDirection = SwipeBackDirection.BOTTOM;
        // getParcelableArrayListExtra gives null when the extra is absent, which the null check in
        // initView handles.
        couponList = getIntent().getParcelableArrayListExtra("couponList");
        // Defaults to -1, meaning no preselected coupon, when the caller passes no index.
        lastIndex = getIntent().getIntExtra("index", -1);
        initView();
    }

    @Override
    public void onStart() {
        // A new node is built and injected each time onStart runs, before the superclass call.
        this.swipeBackNode = new SwipeBackNode(this);
        this.swipeBackNode.inject(this.mSwipeBackDirection);
        super.onStart();
    }

    private void initView() {
        closeIv = (ImageView) findViewById(ResourceUtil.getId(this, "coupon_close"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blackOrder();
            }
        });
        // Marks the preselected coupon so the adapter draws its checked icon; the index must lie
        // inside couponList.
        if (lastIndex >= 0) {
            couponList.get(lastIndex).setSelected(true);
        }
        // With no list there is nothing to show, so the screen closes without setting a result.
        if (couponList == null) {
            finish();
            return;
        }else {
            for (CouponBean bean : couponList) {
                bean.setGone(true);
            }
        }
        couponLv = (ExpandableListView) findViewById(ResourceUtil.getId(this, "coupon_lv"));
        couponAdapter = new CouponAdapter(this, couponList);
        View couponRootView = LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "item_coupon_root_view"), null);
        // The footer is added before setAdapter; on older Android versions, adding a footer after
        // the adapter is set throws.
        couponLv.addFooterView(couponRootView);
        couponLv.setAdapter(couponAdapter);

        if (lastIndex >= 0) {
            // No group is expanded yet, so flat positions equal group indexes and this scrolls to
            // the preselected coupon.
            couponLv.setSelection(lastIndex);
        }

        couponBtn = (Button) findViewById(ResourceUtil.getId(this, "coupon_confirm"));
        couponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blackOrder();
            }
        });
    }

    /**
     * Both the close icon and the confirm button call this, so closing also keeps the current
     * choice; "index" is -1 when no coupon is chosen.
     */
    private void blackOrder() {
        Intent intent = new Intent();
        intent.putExtra("index", lastIndex);
        setResult(2001, intent);
        finish();
    }

    /**
     * Group i is mList.get(i), and its children are the strings in childList.get(i); the two lists
     * share indexes, so mList must keep its size while this adapter is in use.
     */
    class CouponAdapter extends BaseExpandableListAdapter {
        public List<CouponBean> mList;
        public Context mContext;
        /**
         * Scratch list rebuilt for each coupon in the constructor; after construction it holds the
         * last coupon's entries.
         */
        public List<String> extList;
        /**
         * One ExtBean per coupon, in mList order.
         */
        public List<ExtBean> childList;

        public CouponAdapter(Context context, List<CouponBean> list) {
            mContext = context;
            mList = list;
            childList = new ArrayList<>();

            // Each coupon gets one entry, in mList's order; an "ext" that is not a JSON array gives
            // an entry with no children.
            for (int i = 0; i < mList.size(); i++) {
                extList = new ArrayList<>();
                try {
                    String ext = mList.get(i).getExt();
                    // For example, ext ["a","b"] yields the two children "a" and "b"; each element
                    // goes through toString, so a number or nested object becomes its JSON text.
                    JSONArray jsonArray = new JSONArray(ext);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        extList.add(jsonArray.get(j).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    extList = new ArrayList<>();
                }
                ExtBean bean = new ExtBean();
                bean.setExt(extList);
                childList.add(bean);
            }
        }

        @Override
        public int getGroupCount() {
            return mList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reads the list parsed in the constructor, so a coupon whose ext failed to parse
            // reports zero children.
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
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, so child ids repeat from group to group; hasStableIds below
            // returns false.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: the holder is built once per inflated row and kept as its tag,
            // and every branch below resets each styled field so a reused row drops another
            // coupon's look.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_coupon_listview"), parent, false);
                //整体部分
                holder.left = (LinearLayout) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_left"));
                holder.amountTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_amount"));
                holder.unitTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_unit"));
                holder.conditionTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_condition"));
                holder.typeTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_type"));
                holder.nameTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_name"));
                holder.validPeriodTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_valid_period"));
                holder.selectImg = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_select"));
                //获取底部控件
                holder.arrowImg = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_arrow_iv"));
                holder.illustrateTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_illustrate"));
                //获取可用状态控件
                holder.unavailableRv = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_unavailable"));
                //获取横线控件
                holder.dottedLine = convertView.findViewById(ResourceUtil.getId(mContext, "dotted_line"));
                holder.unavailableLine = convertView.findViewById(ResourceUtil.getId(mContext, "dotted_line_unavailable"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置整体部分
            if (mList.get(groupPosition).getTitle().equals("满减券")) {
                holder.unitTv.setText("元");
                holder.typeTv.setText("满减券");
                holder.amountTv.setText(mList.get(groupPosition).getDes_show());
            } else {
                holder.unitTv.setText("折");
                holder.typeTv.setText("折扣券");
                // des_show must parse as a number here; for example "20" gives (100.0 - 20) / 10.0
                // = 8.0, shown as "8.0".
                double dis = Double.parseDouble(mList.get(groupPosition).getDes_show());
                double dis_d = ((100.0 - dis)) / 10.0;
                holder.amountTv.setText(String.valueOf(dis_d));
            }
            holder.conditionTv.setText(mList.get(groupPosition).getDescription());
            holder.nameTv.setText(mList.get(groupPosition).getTicket_name());
            holder.validPeriodTv.setText("有效期至" + mList.get(groupPosition).getValidity_date());

            //是否可用判断
            if (mList.get(groupPosition).getUse_flag().equals("0")) {
                //设置可用状态控件可见
                holder.unavailableRv.setVisibility(View.VISIBLE);
                holder.unavailableLine.setVisibility(View.VISIBLE);
                holder.selectImg.setVisibility(View.GONE);
                holder.dottedLine.setVisibility(View.GONE);
                holder.left.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "coupon_left_gray")));
                holder.typeTv.setTextColor(Color.parseColor("#FFFFFF"));
                holder.typeTv.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "bg_coupon_type_unavailable")));
                holder.nameTv.setTextColor(Color.parseColor("#9A9A9A"));
                holder.validPeriodTv.setTextColor(Color.parseColor("#9A9A9A"));
                holder.illustrateTv.setTextColor(Color.parseColor("#9A9A9A"));
            } else {
                holder.unavailableRv.setVisibility(View.GONE);
                holder.unavailableLine.setVisibility(View.GONE);
                holder.selectImg.setVisibility(View.VISIBLE);
                holder.dottedLine.setVisibility(View.VISIBLE);
                holder.left.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "coupon_left")));
                holder.typeTv.setTextColor(Color.parseColor("#FF2C28"));
                holder.typeTv.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "bg_coupon_type")));
                holder.nameTv.setTextColor(Color.parseColor("#333333"));
                holder.validPeriodTv.setTextColor(Color.parseColor("#9D9EAF"));
                holder.illustrateTv.setTextColor(Color.parseColor("#9D9EAF"));
            }

            //是否勾选判断
            if (mList.get(groupPosition).isSelected()) {
                holder.selectImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "pay_gou_s")));
            } else {
                holder.selectImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "pay_gou_n")));
            }

            //是否展开判断
            if (isExpanded) {
                holder.arrowImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_coupon_arrow_s")));
                convertView.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_dialog_gradient")));
            } else {
                holder.arrowImg.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_coupon_arrow_n")));
                convertView.setBackground(null);
            }
            // A fresh listener is attached on each bind and captures this row's groupPosition. It
            // first clears every flag and, when a coupon was selected, records its index in
            // lastIndex. It then toggles: tapping the selected row clears the choice to -1, and
            // tapping any other row makes that row the only selected one. Example: with row 2
            // selected, tapping row 2 leaves nothing selected and lastIndex at -1, while tapping
            // row 4 selects row 4 and sets lastIndex to 4.
            holder.selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isSelected()) {
                            lastIndex = i;
                        }
                        mList.get(i).setSelected(false);
                    }
                    if (lastIndex == groupPosition) {
                        mList.get(groupPosition).setSelected(false);
                        lastIndex = -1;
                    } else {
                        mList.get(groupPosition).setSelected(true);
                        lastIndex = groupPosition;
                    }
                    // Redraws every group so the previously checked icon switches off.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_coupon_ext_listview"), parent, false);
                childViewHolder.tv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "tv"));
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            childViewHolder.tv.setText(childList.get(groupPosition).getExt().get(childPosition));

            // The last child of a group gets the drawable background and all others get plain
            // white; comparing against the list size keeps this right for any child count.
            if ((childList.get(groupPosition).getExt().size() - 1) == childPosition) {
                convertView.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_dialog_window_no_top_radius")));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the group row's subviews, looked up once when the row is inflated.
         */
        public class ViewHolder {
            //整体部分
            LinearLayout left;
            TextView amountTv;
            TextView unitTv;
            TextView conditionTv;
            TextView typeTv;
            TextView nameTv;
            TextView validPeriodTv;
            ImageView selectImg;
            //获取底部控件
            ImageView arrowImg;
            TextView illustrateTv;
            //获取可用状态控件
            RelativeLayout unavailableRv;
            //虚线
            View dottedLine;
            View unavailableLine;
        }

        /**
         * Caches the single text view of a child row.
         */
        public class ChildViewHolder {
            TextView tv;
        }
    }

    /**
     * Takes a View, so it can serve as a click handler; it returns the same result as the close
     * icon.
     */
    public void externalClick(View view) {
        blackOrder();
    }
}
