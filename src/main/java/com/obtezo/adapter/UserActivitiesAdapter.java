/*
 * Fills a feed of user activity rows, each with an avatar, a level, a nickname, a time, and an
 * activity description paired with a coloured badge. Each bind loads the avatar from
 * HttpManager.HEAD_URL plus userImg, puts "LV" before gradeNum, and formats create_time as a date
 * and a time of day. It then colours the badge by randomType and looks up the description and
 * badge-title string resources that match the activityType key. Rows reuse inflated views through
 * a ViewHolder kept in the view's tag.
 */
package com.obtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtezo.activity.R;
import com.obtezo.basebean.UserActivities;
import com.obtezo.utils.HttpManager;
import com.obtezo.view.CircleImageView;
import com.obtezo.view.SuperTextView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserActivitiesAdapter extends BaseAdapter {

    private Context context;
    /**
     * Entries are read by position on each bind, and a null entry is skipped.
     */
    private List<UserActivities> list;
    private LayoutInflater mInflater;

    /**
     * Patterns for the two halves of the shown time: hour-minute here and month-day below.
     */
    private String formatDateHour = "HH:mm";
    private String formatDateYear = "MM-dd";
    // 一开始预定好格式
    private SimpleDateFormat formatHour = new SimpleDateFormat(formatDateHour);
    /**
     * Both formatters are built once per adapter and use the device's default locale and time
     * zone, so the same timestamp can read differently on a device set to another zone.
     */
    private SimpleDateFormat formatYear = new SimpleDateFormat(formatDateYear);

    public UserActivitiesAdapter(Context context, List<UserActivities> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id names whatever entry currently sits at that index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // No parent is passed, so the root layout parameters of item_useractivities are not
            // applied. The six child views are looked up once and cached in the holder.
            convertView = mInflater.inflate(R.layout.item_useractivities, null);
            // 获取布局中的各控件
            holder = new ViewHolder();
            holder.iv_userImg = convertView.findViewById(R.id.iv_userImg);
            holder.supertv_activityType = convertView.findViewById(R.id.supertv_activityType);
            holder.tv_createTime = convertView.findViewById(R.id.tv_createTime);
            holder.tv_gradeNum = convertView.findViewById(R.id.tv_gradeNum);
            holder.tv_nickName = convertView.findViewById(R.id.tv_nickName);
            holder.tv_activityType = convertView.findViewById(R.id.tv_activityType);
            // 用tag标志
            convertView.setTag(holder);
        } else {
            // 唯一不同的是这里，不必再通过inflate映射布局，findView查找控件, 直接取得holder
            holder = (ViewHolder) convertView.getTag();
        }
        UserActivities userActivities = list.get(position);
        if (userActivities != null) {
            // ic_error shows while the avatar loads and if the request fails.
            Picasso.with(context).load(HttpManager.HEAD_URL + userActivities.userImg).placeholder(R.drawable.ic_error)
                    .error(R.drawable.ic_error).into(holder.iv_userImg);

            // A gradeNum of 3, for example, shows as "LV3".
            holder.tv_gradeNum.setText("LV" + userActivities.gradeNum);
            holder.tv_nickName.setText(userActivities.nickName);

            try {
                // create_time is given to Date as milliseconds since the epoch, and the month-day
                // and hour-minute parts are joined by a space, so a timestamp on 5 March at 14:07
                // local time reads "03-05 14:07". Any exception here is swallowed, and the time
                // text is not set on this bind.
                holder.tv_createTime.setText(formatYear.format(new Date(userActivities.create_time)) + " " + formatHour.format(new Date(userActivities.create_time)));
            } catch (Exception e) {
            }
            // randomType picks one of four badge fill colours. Values outside 1 to 4, such as 0 or
            // 7, fall back to the activityType_3 colour, the same as 3.
            switch (userActivities.randomType) {
                case 1:
                    // getColor resolves the colour resource to an ARGB int, which setSolid uses as
                    // the badge fill.
                    holder.supertv_activityType.setSolid(context.getResources().getColor(R.color.activityType_1));
                    break;
                case 2:
                    holder.supertv_activityType.setSolid(context.getResources().getColor(R.color.activityType_2));
                    break;
                case 3:
                    holder.supertv_activityType.setSolid(context.getResources().getColor(R.color.activityType_3));
                    break;
                case 4:
                    holder.supertv_activityType.setSolid(context.getResources().getColor(R.color.activityType_4));
                    break;
                default:
                    holder.supertv_activityType.setSolid(context.getResources().getColor(R.color.activityType_3));
            }

            // Each recognised key sets two strings: the row description from the resource named
            // after the key, and the badge text from the same name with "_title" added. Keys are
            // matched case-sensitively with equals, and the literal is the receiver, so a null
            // activityType matches no branch and throws nothing. A key not in this chain sets
            // neither text.
            if ("everyDaySignin".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.everyDaySignin));
                holder.supertv_activityType.setText(context.getString(R.string.everyDaySignin_title));
            } else if ("readInformation".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.readInformation));
                holder.supertv_activityType.setText(context.getString(R.string.readInformation_title));
            } else if ("openGoodsLink".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.openGoodsLink));
                holder.supertv_activityType.setText(context.getString(R.string.openGoodsLink_title));
            } else if ("roomLeaveMsg".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.roomLeaveMsg));
                holder.supertv_activityType.setText(context.getString(R.string.roomLeaveMsg_title));
            } else if ("obtezoCommunity".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.obtezoCommunity));
                holder.supertv_activityType.setText(context.getString(R.string.obtezoCommunity_title));
            } else if ("shareObtezoApp".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.shareObtezoApp));
                holder.supertv_activityType.setText(context.getString(R.string.shareObtezoApp_title));
            } else if ("shareCameraPicture".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.shareCameraPicture));
                holder.supertv_activityType.setText(context.getString(R.string.shareCameraPicture_title));
            } else if ("shareLookReport".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.shareLookReport));
                holder.supertv_activityType.setText(context.getString(R.string.shareLookReport_title));
            } else if ("rename".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.rename));
                holder.supertv_activityType.setText(context.getString(R.string.rename_title));
            } else if ("uploadHeadImg".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.uploadHeadImg));
                holder.supertv_activityType.setText(context.getString(R.string.uploadHeadImg_title));
            } else if ("openShareCamera".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.openShareCamera));
                holder.supertv_activityType.setText(context.getString(R.string.openShareCamera_title));
            } else if ("choiceLookShops".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.choiceLookShops));
                holder.supertv_activityType.setText(context.getString(R.string.choiceLookShops_title));
            } else if ("obtezoDoctor".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.obtezoDoctor));
                holder.supertv_activityType.setText(context.getString(R.string.obtezoDoctor_title));
            } else if ("everyDayLogin".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.everyDayLogin));
                holder.supertv_activityType.setText(context.getString(R.string.everyDayLogin_title));
            } else if ("registerGive".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.registerGive));
                holder.supertv_activityType.setText(context.getString(R.string.registerGive_title));
            } else if ("upgrade".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.upgrade));
                holder.supertv_activityType.setText(context.getString(R.string.upgrade_title));
            } else if ("bindDevice".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.bindDevice));
                holder.supertv_activityType.setText(context.getString(R.string.bindDevice_title));
            } else if ("bindCamera".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.bindCamera));
                holder.supertv_activityType.setText(context.getString(R.string.bindCamera_title));
            } else if ("warningByTemperature".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.warningByTemperature));
                holder.supertv_activityType.setText(context.getString(R.string.warningByTemperature_title));
            } else if ("reminderByChangeWater".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.reminderByChangeWater));
                holder.supertv_activityType.setText(context.getString(R.string.reminderByChangeWater_title));
            } else if ("merchantsSettled".equals(userActivities.activityType)) {
                holder.tv_activityType.setText(context.getString(R.string.merchantsSettled));
                holder.supertv_activityType.setText(context.getString(R.string.merchantsSettled_title));
            }
        }

        return convertView;
    }

    /**
     * Caches the row's six child views so reused rows skip findViewById.
     */
    class ViewHolder {
        CircleImageView iv_userImg;
        SuperTextView supertv_activityType;
        TextView tv_createTime;
        TextView tv_activityType;
        TextView tv_gradeNum;
        TextView tv_nickName;
    }
}
