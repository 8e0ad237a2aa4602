/*
 * Shows one shop in a full-width dialog pinned to the bottom of the screen, in two stages: a
 * summary row first, then a details section that replaces it once the summary is tapped. The
 * layout is inflated and its child views looked up once, during construction. Each show(Shop) call
 * refills every field and resets to the summary stage, so one instance can be reused across shops.
 * The photo is not part of show; it is supplied separately through setShopImage once it has been
 * fetched.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;

public class ShopBottomDialog extends Dialog implements View.OnClickListener {

    private MuseoTextView shopTitle;
    private MuseoTextView shopScheduler;
    private MuseoTextView shopStatus;
    private MuseoTextView shopAddress;
    private MuseoTextView shopWorkingHours;
    private MuseoTextView shopServices;
    private ImageView shopPhoto;
    private View shopSummary;
    private View shopDetails;
    private View shopPhotoLayout;
    /**
     * Kept for the Shop formatting methods, which need a Context to build the schedule and
     * working-hours text.
     */
    private Context context;

    public ShopBottomDialog(Context context) {
        this(context, R.style.MaterialDialogSheet);
    }

    private ShopBottomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    public void setListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    private void initView() {
        // Back or an outside tap dismisses the dialog, which fires the dismiss listener registered
        // through setListener.
        setCancelable(true);
        // The window is sized and placed before the content is set: it spans the screen width,
        // takes its height from the content, and sits at the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        View view = View.inflate(getContext(), R.layout.shops_bottom_sheet, null);
        shopSummary = view.findViewById(R.id.shop_summary);
        shopDetails = view.findViewById(R.id.shop_details);
        shopTitle = (MuseoTextView) view.findViewById(R.id.shop_title);
        shopScheduler = (MuseoTextView) view.findViewById(R.id.shop_scheduler);
        shopStatus = (MuseoTextView) view.findViewById(R.id.shop_status);
        shopAddress = (MuseoTextView) view.findViewById(R.id.shop_address);
        shopWorkingHours = (MuseoTextView) view.findViewById(R.id.shop_working_hours);
        shopServices = (MuseoTextView) view.findViewById(R.id.shop_services);
        shopPhotoLayout = view.findViewById(R.id.shop_photo_layout);
        shopPhoto = (ImageView) view.findViewById(R.id.shop_photo);
        // Only the summary row listens for clicks, and a click runs onClick, which switches to the
        // details.
        shopSummary.setOnClickListener(this);
        setContentView(view);
    }

    public void show(Shop shop) {
        // Reset to the summary stage, because an earlier shop may have left the details showing.
        shopSummary.setVisibility(View.VISIBLE);
        shopDetails.setVisibility(View.GONE);
        // The title and the address field both show the shop's address.
        shopTitle.setText(shop.getAddress());
        shopScheduler.setText(shop.getScheduleToDisplay(context));
        shopStatus.setText(shop.isOpened() ? R.string.open : R.string.closed);
        shopAddress.setText(shop.getAddress());
        shopWorkingHours.setText(shop.getWorkingHoursToDisplay(context));
        shopServices.setText(shop.getServicesToDisplay());
        // The photo area is hidden when the photo URL is null or empty. show never sets the image
        // itself; that is done by setShopImage.
        shopPhotoLayout.setVisibility(TextUtils.isEmpty(shop.getPhotoUrl()) ? View.GONE : View.VISIBLE);
        // Open shops use the open colour and closed shops the closed colour, chosen by the same
        // isOpened check as the status text.
        int statusColorId = shop.isOpened() ? R.color.colorShopOpen : R.color.colorShopClosed;
        shopStatus.setTextColor(ContextCompat.getColor(getContext(), statusColorId));
        show();
    }

    public void setShopImage(Drawable drawable) {
        shopPhoto.setImageDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        // This switch is one-way; only the next show call brings the summary back.
        shopSummary.setVisibility(View.GONE);
        shopDetails.setVisibility(View.VISIBLE);
    }
}
