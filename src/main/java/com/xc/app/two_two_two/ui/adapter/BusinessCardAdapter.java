/*
 * Lists business cards and, in invite mode (type 2), lets the user tick cards as members. Each
 * bind fills the company, name, phone, industry and head image, then sets the row's checkbox from
 * mChecked, the adapter's own record of ticked cards, so ticks survive row recycling. Ticking or
 * unticking updates mChecked first and then reports the card to the SelectInviteListener through
 * addMember or deleteMember. Only the four-argument constructor supplies that listener.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.listener.SelectInviteListener;
import com.xc.app.two_two_two.ui.entity.BusinessSummary;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusinessCardAdapter extends BaseAdapter {

    private Context mContext;
    private List<BusinessSummary> mData;
    private SelectInviteListener mListener;
    /**
     * The two-argument constructor sets 1, and only the value 2 changes anything in getView.
     */
    private int type;       // 1.名片列表  2.邀请发起人列表
    private List<BusinessSummary> mChecked = new ArrayList<>();    // cards ticked in type 2

    /**
     * List-only mode sets no listener and fixes type at 1.
     */
    public BusinessCardAdapter(Context context, List<BusinessSummary> data) {
        mContext = context;
        mData = data;
        type = 1;
    }

    /**
     * Invite mode: with type 2 the checkboxes are shown, and the listener hears every tick change.
     */
    public BusinessCardAdapter(Context context, List<BusinessSummary> data, SelectInviteListener listener, int type) {
        mContext = context;
        mData = data;
        mListener = listener;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_business_card, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The card is final so the checkbox listener made in this bind captures this row's card.
        final BusinessSummary summary = (BusinessSummary) getItem(position);
        holder.tv_company.setText(summary.getCompanyName());
        holder.tv_card_name.setText(summary.getRealName());
        holder.tv_phone_number.setText(summary.getContactNumber());
        holder.tv_industry.setText(summary.getIndustryName());
        String imgUrl = summary.getThumbnailPhoto();
        // With no thumbnail path the bundled head icon is set instead of a network load; either
        // branch replaces a recycled row's previous image.
        if (imgUrl != null) {
            x.image().bind(holder.iv_head_image, "https://www.genealogy-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + summary.getThumbnailPhoto());
        } else {
            holder.iv_head_image.setImageResource(R.mipmap.ic_wode);
        }
        // Only type 2 makes the checkbox visible; any other value leaves the visibility set in the
        // layout.
        if (type == 2) {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // A recycled row gets the tick of the card it now shows; the old listener is taken off
        // first, so setting the tick neither adds nor deletes a member.
        holder.checkBox.setOnCheckedChangeListener(null);
        // contains relies on BusinessSummary.equals, so whether a re-fetched card shows as ticked
        // depends on that method.
        holder.checkBox.setChecked(mChecked.contains(summary));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // CompoundButton calls this only when the checked state actually changes, so each
                // tick adds the card once and each untick removes it once, in both mChecked and
                // the listener.
                if (isChecked) {
                    mChecked.add(summary);
                    mListener.addMember(summary);
                } else {
                    mChecked.remove(summary);
                    mListener.deleteMember(summary);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_head_image)
        ImageView iv_head_image;
        @ViewInject(R.id.tv_card_name)
        TextView tv_card_name;
        @ViewInject(R.id.tv_company)
        TextView tv_company;
        @ViewInject(R.id.tv_phone_number)
        TextView tv_phone_number;
        @ViewInject(R.id.tv_industry)
        TextView tv_industry;
        @ViewInject(R.id.checkbox)
        CheckBox checkBox;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
