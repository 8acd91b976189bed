/*
 * Shows the posts held in a DynamicResponse, reading mData.getResult() on every call so it follows
 * whatever list the response holds. Each row fills the nickname, date, content and head image, and
 * gets a fresh SelectImgAdapter for the post's image grid. For the user's own posts a delete icon
 * is shown; tapping it asks for confirmation, and then deleteDynamic calls the chat module's
 * delCircle endpoint with the post id. A successful delete does not remove the row here; instead
 * it posts a RefreshUI event on the default EventBus so that a subscriber can reload the data.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.event.RefreshUI;
import com.xc.app.two_two_two.http.response.DynamicResponse;
import com.xc.app.two_two_two.http.response.StateResponse;
import com.xc.app.two_two_two.ui.entity.Dynamic;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DynamicListAdapter extends BaseAdapter {

    private Context mContext;
    private DynamicResponse mData;
    /**
     * When true, rows show the delete icon; this is set once in the constructor.
     */
    private boolean isMyDynamic;

    public DynamicListAdapter(Context context, DynamicResponse data, boolean isMyDynamic) {
        mContext = context;
        mData = data;
        this.isMyDynamic = isMyDynamic;
    }

    @Override
    public int getCount() {
        // The count and the items come from the same getResult list, so they stay consistent as
        // long as the response holds one list.
        return mData.getResult().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the true case sets visibility; when false, the layout's default is kept.
        if (isMyDynamic) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        // The post is final so the click listeners created below capture the post bound in this
        // pass.
        final Dynamic data = mData.getResult().get(position);
        holder.tvName.setText(data.getNickname());
        holder.tvTime.setText(data.getDate());
        holder.tvContent.setText(data.getContent());

        x.image().bind(holder.ivHeadImage, data.getPhoto());

        // A new SelectImgAdapter is made on each bind, so a recycled row's grid shows this post's
        // images rather than the previous post's.
        SelectImgAdapter adapter = new SelectImgAdapter(mContext, data.getImgList(), true);
        holder.gridView.setAdapter(adapter);
        // The listener is replaced on each bind, which ties the delete icon to the post the row
        // shows now.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only from the positive button; the negative button just
                // dismisses the dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("确定删除该动态？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteDynamic(data);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                dialog.create().show();
            }
        });
        return convertView;
    }

    /**
     * Sends a GET with the post id and reports the outcome with a toast: success also posts
     * RefreshUI, a false state shows a failure message, and a network or parse error shows
     * net_error plus the exception message. There is no retry.
     */
    private void deleteDynamic(Dynamic data) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "delCircle"));
        params.addParameter("id", data.getId());
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                // isState carries the server's verdict, so the HTTP call can succeed while the
                // delete itself fails.
                if (result.isState()) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // mData is not changed here; a RefreshUI subscriber must reload the posts and
                    // supply new data.
                    EventBus.getDefault().post(new RefreshUI());
                } else {
                    Toast.makeText(mContext, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, mContext.getString(R.string.net_error) + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Cancellation and completion need no action.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The fields are filled by view id through xUtils injection, once per inflated row.
     */
    static class ViewHolder {
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;
        @ViewInject(R.id.tv_name)
        private TextView tvName;
        @ViewInject(R.id.tv_time)
        private TextView tvTime;
        @ViewInject(R.id.tv_content)
        private TextView tvContent;
        @ViewInject(R.id.gv_img)
        private GridView gridView;

        @ViewInject(R.id.iv_delete)
        private ImageView ivDelete;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
