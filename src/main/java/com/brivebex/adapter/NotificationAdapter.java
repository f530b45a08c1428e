/*
 * Lists notifications that ask the user to rate a visited place, each inside a swipe layout that
 * pulls out a delete action. SwipeItemRecyclerMangerImpl tracks which rows are open, so opening
 * one closes the rest, and each bind ends by registering the row with it. Delete asks for
 * confirmation, then, if online, reports the bound position and place id to ItemListenerCallback.
 * Tapping the row logs an analytics event and, if online, reports the place id and the
 * notification id. swapData swaps in a new list and redraws everything.
 */
package com.brivebex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.brivebex.R;
import com.brivebex.activity.HomeActivity;
import com.brivebex.callback_interface.ItemListenerCallback;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.iaccessplacelisting.Datum;
import com.brivebex.utils.Helpers;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements SwipeAdapterInterface {

    private ArrayList<Datum> mNotificationList;
    private ItemListenerCallback mClickListener;
    private Context mContext;
    /**
     * The manager is built with this adapter and finds each row's swipe layout through
     * getSwipeLayoutResourceId.
     */
    private SwipeItemRecyclerMangerImpl mItemManger;

    public NotificationAdapter(Context context, ArrayList<Datum> list, ItemListenerCallback listener) {
        mContext = context;
        mNotificationList = list;
        this.mClickListener = listener;
        mItemManger = new SwipeItemRecyclerMangerImpl(this);
    }
    /**
     * The list reference is replaced rather than copied, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void swapData(ArrayList<Datum> notificationData) {
        mNotificationList = notificationData;
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is only one view type, so every holder created here is a
            // NotificationViewHolder.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_notification, parent, false);
            return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof NotificationViewHolder) {
            final NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            final Datum notification = mNotificationList.get(position);

            // In PullOut mode, the delete view slides in beside the surface as the row is swiped.
            notificationViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            // A null entry skips all binding for this holder, including the manager's bindView.
            if(notification != null) {
                // The place title is wrapped in <b> and parsed by Html.fromHtml, so it appears in
                // bold inside the sentence.
                String title="How was your experience? Please rate your visit to " + "<b>" + notification.getGoogle_place_title() + "</b> ";
                notificationViewHolder.title.setText(Html.fromHtml(title));


                if(!TextUtils.isEmpty(notification.getAddress())) {
                    notificationViewHolder.address.setVisibility(View.VISIBLE);
                    notificationViewHolder.address.setText(notification.getAddress());
                } else
                    notificationViewHolder.address.setVisibility(View.GONE);

                // An is_read value of 1 hides the bullet with INVISIBLE, which keeps its space so
                // the row layout does not shift. Any other value shows the bullet.
                if(notification.getIs_read()==1) {
                    notificationViewHolder.dot.setVisibility(View.INVISIBLE);
                }else{
                    notificationViewHolder.dot.setText(Html.fromHtml("<font>&bull; </font>"));
                    notificationViewHolder.dot.setVisibility(View.VISIBLE);
                }

                // A null or empty createdAt hides the date view. Otherwise the text is formatted
                // by Helpers.formatDateTimeNew.
                if(!TextUtils.isEmpty(notification.getCreatedAt())) {
                    notificationViewHolder.dateTime.setVisibility(View.VISIBLE);
                    notificationViewHolder.dateTime.setText(Helpers.getInstance().formatDateTimeNew(notification.getCreatedAt()));
                } else
                    notificationViewHolder.dateTime.setVisibility(View.GONE);


                //add Swipe Listener, once per holder: it reads only the layout it is given, so it
                // serves every row the holder is rebound to
                if (!notificationViewHolder.swipeListenerAdded) notificationViewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        // Closing every other open layout as soon as one starts opening keeps at
                        // most one row pulled out at a time.
                        mItemManger.closeAllExcept(layout);
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {

                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {

                    }

                    @Override
                    public void onClose(SwipeLayout layout) {

                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                    }

                    @Override
                    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                    }
                });
                // The flag is set after the first bind, so later rebinds skip adding another
                // listener.
                notificationViewHolder.swipeListenerAdded = true;

                notificationViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is dropped from the manager's shown set and closed before the
                        // dialog appears, so it is not left open behind it.
                        mItemManger.removeShownLayouts(notificationViewHolder.swipeLayout);
                        notificationViewHolder.swipeLayout.close();

                        AlertDialog.Builder builderSingle = Helpers.getInstance().displaySettingAlert(mContext, mContext.getString(R.string.app_name),
                                mContext.getString(R.string.are_you_sure_you_want_to_remove_notification), R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                    if (!Helpers.getInstance().isNetworkAvailable(mContext)) {
                                        ((HomeActivity) mContext).showToast(mContext.getString(R.string.network_alert_string));
                                    } else {
                                        if (mClickListener != null) {
                                            mClickListener.onDeleteItemClick(position, notification.getGooglePlaceId());
                                        }
                                    }

                                }, (dialog, which) -> {
                                    dialog.dismiss();
                                });

                        // A cancelable dialog can be dismissed with back or an outside tap, which
                        // reports nothing.
                        builderSingle.setCancelable(true);
                        final AlertDialog alert = builderSingle.create();
                        if (!alert.isShowing())
                            alert.show();
                    }
                });

                notificationViewHolder.llItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickListener != null) {
                            // The event is logged on each tap while a listener is set, including
                            // when the device is offline.
                            GoogleAnalyticsController.with().setEvent(mContext, "Read_notification", "notification_viewed_option_clicked");
                            if (!Helpers.getInstance().isNetworkAvailable(mContext)) {
                                Toast.makeText(mContext, mContext.getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                            } else {
                                // The row tap reports the place id together with the
                                // notification's own id.
                                mClickListener.onRecyclerViewItemClick(notification.getGooglePlaceId(), notification.getId());
                            }
                        }
                    }
                });
                // Registering the row by position lets the manager restore its open or closed
                // state when the holder is recycled.
                mItemManger.bindView(holder.itemView, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Precondition: the list is non-null, from the constructor or from swapData.
        return mNotificationList.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextViewWithCustomFont title, address, dot, dateTime;
        private TextViewWithCustomFont tvDelete;
        SwipeLayout swipeLayout;
        /**
         * This flag tracks whether the swipe listener has been attached to this holder's layout.
         * It stays with the holder across rebinds.
         */
        private boolean swipeListenerAdded;
        private LinearLayout llItemView;

        private NotificationViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tvItNotificationTitle);
            address = itemView.findViewById(R.id.tvItNotificationAddress);
            swipeLayout = itemView.findViewById(R.id.swipe);
            tvDelete = itemView.findViewById(R.id.tvDelete);
            llItemView = itemView.findViewById(R.id.llItemView);
            dot = itemView.findViewById(R.id.tvItNotificationDot);
            dateTime = itemView.findViewById(R.id.tvNotificationDate);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same swipe layout id, matching the id looked up in
        // NotificationViewHolder.
        return R.id.swipe;
    }

}
